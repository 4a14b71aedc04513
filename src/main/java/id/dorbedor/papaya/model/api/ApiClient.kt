/*
 * Sends HTTP requests through OkHttp and reports the result to an ApiCallback asynchronously. A
 * GET request carries only the URL. Any other method value posts the JSON object as the body and
 * adds a SecurityKey header, which is computed from the body's fields and the stored user's uid.
 * On HTTP 200 the response text is wrapped in JsonResponse and passed to onSuccess, while network
 * errors and other status codes go to onFailure with a StatusResponse. Each request replaces
 * currentCall, so only the most recent call is held.
 */
package id.dorbedor.papaya.model.api

import android.content.Context
import h.a.a as JsonResponse
import app.network.HttpClientProvider
import app.storage.getUser
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

class ApiClient (val context: Context) {

    val getMethod: String = "get"
    val postMethod: String = "post"
    private val httpClient: OkHttpClient
    private var currentCall: Call? = null

    init {
        // One client is created per ApiClient and is shared by every request it sends.
        httpClient = HttpClientProvider.createClient(context, null, 120L, 120L, 120L)
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body gives an empty
     * string, and an IOException gives a fixed text instead of throwing.
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (request != null) {
                request.writeTo(buffer)
            } else {
                return ""
            }
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }

    // MD5 of the body values sorted by key (without "param" and "receiptFields"), joined by "|", followed by the token
    private fun computeSecurityKey(body: RequestBody?, token: String): String {
        val keys = java.util.ArrayList<String>()
        val params = JSONObject()
        val stringBuffer = StringBuffer()

        try {
            // If the body text is not a JSON object, for example the fixed error text from
            // bodyToString, the exception is caught and only the token is hashed.
            val jsonObject = JSONObject(bodyToString(body))
            val iter = jsonObject.keys()

            while (iter.hasNext()) {
                val key = iter.next()
                keys.add(key)
            }
            // Sorting makes the key independent of JSONObject's iteration order. For example, a
            // body of {"b":"2","a":"1","param":"x"} hashes "1|2|" followed by the token.
            keys.sort()

            for (i in 0 until keys.size) {
                val key = keys[i]
                val value = jsonObject.getString(keys[i])
                val valuesArray = JSONArray()
                valuesArray.put(value)
                params.put(key, valuesArray)

                if (key != "param" && key != "receiptFields") {
                    stringBuffer.append(jsonObject.getString(keys[i]) + "|")
                }
            }
        } catch (e: Exception) {
            // Values appended before a failure stay in the buffer, so the hash then covers that
            // prefix plus the token.
            println(e)
        }
        // The token always ends the hashed text, so an empty body hashes the token alone.
        stringBuffer.append(token)
        return CredentialEncryptor.encryptMd5(stringBuffer.toString())
    }

    fun sendRequest(url: String, jsonObject: JSONObject?, httpMethod: String, delegate: ApiCallback) {
        var request: Request? = null

        // The method is compared with "get" ignoring case, and anything else is sent as a POST.
        if (httpMethod.equals(getMethod, ignoreCase = true)) {
            request = Request.Builder().url(url).build()
        } else {
            val postBody = jsonObject.toString().toRequestBody(JSON_MEDIA_TYPE)
            request = Request.Builder()
                        .url(url)
                        .post(postBody)
                        .header("SecurityKey" , computeSecurityKey(postBody , getUser(context).uid))
                        .build()
        }

        currentCall = httpClient.newCall(request!!)

        // enqueue returns at once, and OkHttp calls these callbacks on a background thread, so the
        // delegate is not called on the main thread.
        currentCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                try {
                    if (jsonObject != null) {
                        DebugLogger.instance.log("onServiceCall-onFailure", "URL : $url, Params : ${jsonObject.toString()}" )
                    } else {
                        DebugLogger.instance.log("onServiceCall-onFailure", "URL : $url" )
                    }

                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

                // Network failures always report the localized generic error text, not the
                // exception.
                val err = context.resources.getString(R.string.error_message_failed_get_response)
                delegate.onFailure(StatusResponse(false, err))
            }
            override fun onResponse(call: Call, response: Response) {
                DebugLogger.instance.log("onServiceCall-onResponse", "sukses")
                // string() consumes the body. A missing body is replaced by a fixed JSON error
                // text.
                val responseJson = response.body?.string() ?: "{ \"status\":\"ERROR\", \"description\":\"ERROR\"}"
                // isSuccessful accepts any 2xx code, but only exactly 200 reaches onSuccess. For
                // example, 204 goes to onFailure with the message "204".
                if (response.isSuccessful && response.code == 200) {
                    DebugLogger.instance.log("onServiceCall-onResponse", "onCallSuccess")
                    val responsePojo = JsonResponse(responseJson)
                    delegate.onSuccess(responsePojo)
                    response.body?.close()
                } else {
                    DebugLogger.instance.log("onServiceCall-onResponse", "onCallFailed")
                    delegate.onFailure(StatusResponse(false, response.code.toString()))
                }
            }
        })
    }

    companion object {
        /**
         * Media type of every POST body.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        private val FORM_MEDIA_TYPE = "application/x-www-form-urlencoded".toMediaType()
    }
}
