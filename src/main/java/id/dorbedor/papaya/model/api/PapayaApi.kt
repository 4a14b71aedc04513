/*
 * Wraps each backend operation in a method that builds a JSON body, sends it through one shared
 * ApiClient to baseUrl plus a fixed path, and hands a model object and a StatusResponse to a
 * Kotlin callback. The body usually carries the stored user's msisdn and token along with the
 * operation's own fields, and most methods use POST while three list fetches use GET. Most success
 * replies pass through handleResponse, which finds the status and message, renames codes through
 * mapStatusCode and reports a success flag to a ResultListener. On token expiry or a security-key
 * mismatch it also broadcasts an intent. Transport failures skip that path and go straight to the
 * caller with an empty model. The methods share only the context, the requester and the base URL
 * fixed at construction, so no call order is required, but most of them read a stored user with a
 * token.
 */
package id.dorbedor.papaya.model.api

import android.content.Context

import app.storage.getNotifToken
import app.storage.getUser
import app.storage.removeToken
import app.transaction.util.getBaseUrl
import app.utils.PaymentPresenter

import id.dorbedor.papaya.model.AccountHistory
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.BankInfo
import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.Device
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.Notification
import id.dorbedor.papaya.model.Otp
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.Profile
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.Questions
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.model.RequestTicket
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.model.UpdateProfile
import id.dorbedor.papaya.model.User
import id.dorbedor.papaya.screen.StatusBroadcastReceiver
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

import org.json.JSONObject

/**
 * Encapsulates the backend operations (auth, payments, profile, etc.) and response-status handling.
 */
class PapayaApi(val context: Context) {
    /**
     * Used only as the DebugLogger tag in transferBank and payBiller.
     */
    private val tag: String = PapayaApi::class.java.simpleName

    /**
     * One ApiClient per PapayaApi, built from the same context and shared by every request here;
     * postMethod and getMethod are read from it rather than written as literals.
     */
    private val requester = ApiClient(context)
    /**
     * Read once when the object is built, so a base URL that changes later is not seen by this
     * instance; every endpoint path below starts with a slash and is appended to it unchanged.
     */
    private val baseUrl = getBaseUrl(context)

    /** Maps backend response codes to a normalized set used by callbacks (e.g. VALID/SUCCESS/000 → PROCESSED). */
    private fun mapStatusCode(status: String): String {
        // Codes not matched below come back unchanged, so TOKEN_EXPIRED, FAILED or ERROR reach
        // handleResponse's switch as they are. Comparisons are exact and case-sensitive, so a
        // lowercase success is not renamed. Only an empty input gives an empty result.
        var newStatus = status
        if (status == "UID_NOT_MATCH") {
            // Renaming UID_NOT_MATCH lets it share the INVALID_SECURITY_KEY branch in
            // handleResponse, which sends that broadcast; for example UID_NOT_MATCH becomes
            // INVALID_SECURITY_KEY, a broadcast goes out, and the listener gets false.
            newStatus = "INVALID_SECURITY_KEY"
        } else if (status == "VALID"
            || status == "SUCCESS"
            || status == "000"
        ) {
            // Three different success codes collapse into one, so handleResponse needs a single
            // success case; for example a reply with status 000 is mapped to PROCESSED and the
            // listener gets true.
            newStatus = "PROCESSED"
        } else if (status == "BLOCKED_CREDENTIALS") {
            // BLOCKED has no case in handleResponse's switch, so it falls through to the final
            // success report; login therefore checks the parsed user's status itself to report a
            // block as a failure.
            newStatus = "BLOCKED"
        } else if (status == "MEMBER_IS_REGISTERED" || status == "MEMBER_ALREADY_REGISTER") {
            // Both server spellings end up as MEMBER_ALREADY_REGISTERED, which handleResponse
            // reports as success alongside PROCESSED.
            newStatus = "MEMBER_ALREADY_REGISTERED"
        }
        return newStatus
    }

    /** Fetches the user's payment methods.
     * @param callback provides payment methods or status on completion.
     */
    fun fetchPaymentMethods(
        callback: (PaymentMethod, StatusResponse) -> Unit
    ) {
        // The stored user is read separately for each field; msisdn and token identify the caller
        // and apps is fixed to papaya, the same pattern most request bodies below follow.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        // The body's string form is parsed into an org.json JSONObject, the type sendRequest
        // takes; this pattern repeats throughout the file.
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/payment-method/list"

        // The full URL is baseUrl followed by the path, and the anonymous ApiCallback receives
        // either the reply or a failure StatusResponse from the client.
        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            httpMethod = requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The stored user is read again when the reply arrives, not when the request
                    // was built; if the token is empty by then, the method returns and the
                    // callback is never called, so the caller gets no result at all.
                    if (getUser(context).token.isEmpty()) return

                    // Only the nested response object is passed in; handleResponse itself unwraps
                    // a response key when present, so passing either the whole reply or its inner
                    // object lets it read the same status.
                    val params = PaymentPresenter.getJsonObject(response, "response")
                    handleResponse(params, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The PaymentMethod is built from the reply's data object on both
                                // outcomes, so a failed call still hands over whatever data held,
                                // together with success false and the message.
                                callback(PaymentMethod(PaymentPresenter.getJsonObject(response, "data")),
                                    StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    // A transport failure gives an empty PaymentMethod and passes the client's
                    // StatusResponse through unchanged.
                    callback(PaymentMethod(), statusResponse)
                }
            })
    }

    /** Sets the primary payment method.
     * @param id payment method id.
     * @param callback status of the change.
     */
    fun setPrimaryPaymentMethod(
        id: String,
        callback: (StatusResponse) -> Unit
    ) {
        // Besides the user fields, only the payment method id the caller chose is sent.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "id", id,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/payment-method/set-primary"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            httpMethod = requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The whole reply goes to handleResponse, and the caller learns only the
                    // success flag and message it derives; no data is parsed here.
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                callback(
                                    StatusResponse(success, message)
                                )
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    // The client's failure status is passed through untouched.
                    callback(
                        statusResponse
                    )
                }
            })
    }

    /** Fetches the user's profile.
     * @param callback provides the profile or status on completion.
     */
    fun fetchProfile(callback: (Profile, StatusResponse) -> Unit) {
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/profile"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // Same late token check as fetchPaymentMethods: with an empty stored token the
                    // reply is dropped and the callback does not run.
                    if (getUser(context).token.isEmpty()) return

                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // Profile is built from the whole reply in both outcomes, so on
                                // failure the caller still gets a Profile alongside success false.
                                callback(Profile(response),
                                    StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    // Only the transport failure path gives a default-constructed Profile.
                    callback(Profile(), statusResponse)
                }
            })
    }

    /** Confirms a QR payment.
     * @param qrString encoded QR payment string.
     * @param paymentMethodPrimary selected payment method.
     * @param credential payer credentials.
     * @param callback provides the biller payment or status on completion.
     */
    fun confirmQrPayment(
        qrString: String,
        paymentMethodPrimary: PaymentMethodDetail,
        credential: String,
        callback: (BillerPayment, StatusResponse) -> Unit
    ) {

        // The credential is passed through CredentialEncryptor.encrypt with the context before it
        // goes into the body; the QR string and the selected method's paymentMethod and id travel
        // as paymentMethodId and sofId.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya",
            "qrString", qrString,
            "paymentMethodId", paymentMethodPrimary.paymentMethod,
            "sofId", paymentMethodPrimary.id,
            "credentials", CredentialEncryptor.encrypt(context, credential)))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/qr/confirmation"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // handleResponse receives the whole reply and unwraps its response object if
                    // present.
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    // The payment is built from the data object, then its status
                                    // is overwritten with the raw status from the response object,
                                    // not the mapped one; for example a 000 reply passes
                                    // handleResponse as PROCESSED, but par.status still holds 000.
                                    val par = BillerPayment(PaymentPresenter.getJsonObject(response, "data"))
                                    par.status = PaymentPresenter.getString(
                                        PaymentPresenter.getJsonObject(response, "response"), "status")
                                    // On success the StatusResponse is built with no arguments
                                    // rather than from handleResponse's flag and message.
                                    callback(par, StatusResponse())
                                } else {
                                    // On failure the caller gets an empty BillerPayment, not the
                                    // partially parsed one, plus the success flag and message from
                                    // handleResponse.
                                    callback(BillerPayment(), StatusResponse(success, message))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    // Network or client failure: empty BillerPayment and the client's status.
                    callback(BillerPayment(), statusResponse)
                }
            })
    }

    /** Inquires an QR payment.
     * @param qrString encoded QR payment string.
     * @param paymentMethodPrimary selected payment method.
     * @param callback provides inquiry result or status.
     */
    fun inquireQrPayment(
        qrString: String,
        paymentMethodPrimary: PaymentMethodDetail,
        callback: (BillerInquiry, StatusResponse) -> Unit
    ) {

        // Same fields as confirmQrPayment except that no credential is sent; only the QR string
        // and the chosen source of funds are needed for the inquiry.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya",
            "qrString", qrString,
            "paymentMethodId", paymentMethodPrimary.paymentMethod,
            "sofId", paymentMethodPrimary.id))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/qr/inquiry"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The nested response object is passed explicitly; the data object is read
                    // separately below, so status and payload come from two siblings of the reply.
                    handleResponse(PaymentPresenter.getJsonObject(response, "response"), endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    // BillerInquiry is built from data only when handleResponse
                                    // reports success, with a no-argument StatusResponse.
                                    callback(
                                        BillerInquiry(PaymentPresenter.getJsonObject(response, "data")),
                                            StatusResponse())
                                } else {
                                    // A failed inquiry gives an empty BillerInquiry so no data
                                    // from a rejected reply reaches the caller.
                                    callback(BillerInquiry(),
                                        StatusResponse(success, message))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BillerInquiry(), statusResponse)
                }
            })
    }

    /** Inquires a receipts  payment.
     * @param transaction biller payment reference with transaction number.
     * @param callback provides updated payment details or status.
     */
    fun inquireReceipt(
        transaction: BillerPayment,
        callback: (BillerPayment, StatusResponse) -> Unit
    ) {
        // Only the transaction number of the given payment is sent; the rest of that BillerPayment
        // is not used here.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "transactionNumber", transaction.transactionNumber,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/receipt-inquiry"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // A fresh BillerPayment built from the whole reply is returned on
                                // both outcomes, together with handleResponse's flag and message,
                                // so callers must check the success flag before trusting it.
                                callback(
                                    BillerPayment(response),
                                            StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BillerPayment(), statusResponse)
                }
            })
    }

    /** Registers a new user.
     * @param register registration data.
     * @param callback provides the created user or status on result.
     */
    fun register(register: Register, callback: (User, StatusResponse) -> Unit) {

        // Gson serializes the Register model into a JSON string; this is the one request whose
        // body starts from a Gson-serialized model instead of listed key and value strings.
        val body = com.google.gson.Gson().toJson(register)
        val bodyParam = h.a.a(body)
        bodyParam.a("pushId", getNotifToken(context))
        bodyParam.a("apps", "papaya")

        // pushId from getNotifToken and apps are passed to bodyParam.a before this parse, and no
        // token is sent, since registration happens before the user has one.
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/registration"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The request json is passed as handleResponse's param argument here, unlike
                    // most calls, which pass an empty JSONObject.
                    handleResponse(response, endPoint, json, object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            if (success) {
                                val user = User(response)
                                // handleResponse reports MEMBER_ALREADY_REGISTERED, from either
                                // source spelling, as success. This second test, on the status
                                // User parsed, turns any user status other than PROCESSED, matched
                                // case-insensitively, into a failure that carries that status as
                                // errorCode.
                                if (user.status !=
                                    null && user.status?.equals("PROCESSED", ignoreCase = true) == true
                                ) {
                                    // Only a PROCESSED user status gets the parsed User and a
                                    // no-argument StatusResponse.
                                    callback(user, StatusResponse())
                                } else {
                                    callback(User(),
                                        StatusResponse(errorCode = user.status,
                                            message = message, success = false))
                                }
                            } else {
                                // When handleResponse already reports failure, the User is not
                                // parsed and the caller gets an empty one.
                                callback(User(),
                                    StatusResponse(success, message))
                            }
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(User(), statusResponse)
                }
            })
    }

    /** Registers a device serial number.
     * @param name device name.
     * @param serialNumber device serial number.
     * @param callback status result.
     */
    fun registerSerialNumber(
        name: String,
        serialNumber: String,
        callback: (StatusResponse) -> Unit
    ) {
        // The device name and serial number are sent with type fixed to device.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "name", name,
            "type", "device",
            "serialNumber", serialNumber,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/serial-number/register"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The caller learns only handleResponse's success flag and
                                // message.
                                callback(
                                    StatusResponse(success, message)
                                )
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(
                        statusResponse
                    )
                }
            })
    }

    /** Requests a Mandiri e-cash registration ticket.
     * @param callback provides the ticket string or status.
     */
    fun requestMandiriEcashTicket(
        callback: (String, StatusResponse) -> Unit
    ) {
        // The request carries only the user fields; the ticket is what the server returns.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/register-ticket-mandiri-ecash"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    // The ticket is read from the top level of the reply, not from
                                    // a data object, and only when handleResponse reports success.
                                    val params = PaymentPresenter.getString(response, "ticket")
                                    callback(params, StatusResponse())
                                } else {
                                    // Both failure paths hand over an empty string instead of a
                                    // ticket.
                                    callback("", StatusResponse(success, message))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback("", statusResponse)
                }
            })
    }

    /** Requests a non-transaction OTP.
     * @param callback provides the request status or status response.
     */
    fun requestOtpNonTransaction(
        callback: (String, StatusResponse) -> Unit
    ) {
        // Only the user fields are sent, with no purpose or transaction details.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/otp-request-non-transaction"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // This reply does not go through handleResponse: the status is read directly,
                    // so no code renaming, token-expiry handling or broadcast takes place.
                    val status =
                        PaymentPresenter.getString(h.a.a(response), "status")
                    // Only OTP_REQUEST_PROCESSED, in any letter case, counts as success, and the
                    // status itself is handed back as the string result.
                    if (status.equals("OTP_REQUEST_PROCESSED", ignoreCase = true)) {
                        callback(status, StatusResponse())
                    } else {
                        // Any other status, including an empty one, becomes the failure message
                        // with an empty string result.
                        callback("", StatusResponse(success = false, message = status))
                    }
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback("", statusResponse)
                }
            })
    }

    /** Requests a top-up ticket for the given bank and amount.
     * @param bank selected top-up bank.
     * @param amount top-up amount.
     * @param callback provides request ticket or status.
     */
    fun requestTopupTicket(
        bank: SubCategory,
        amount: String,
        callback: (RequestTicket, StatusResponse) -> Unit
    ) {
        // bankCode comes from the sub-category's destinationId and bankName from its title; the
        // amount goes through as the caller's string, with no parsing or checking here.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "amount", amount,
            "bankCode", bank.destinationId,
            "bankName", bank.title,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/topup/request-ticket"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // Status is read from the nested response object, while the ticket comes from
                    // the sibling data object.
                    handleResponse(PaymentPresenter.getJsonObject(response, "response"), endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // A RequestTicket is built from data on both outcomes, so callers
                                // need the success flag to know whether it is usable.
                                callback(
                                    RequestTicket(PaymentPresenter.getJsonObject(response, "data")),
                                            StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(RequestTicket(), statusResponse)
                }
            })
    }

    /** Unregisters a device by serial number.
     * @param serialNumber device serial number.
     * @param callback status result.
     */
    fun unregisterSerialNumber(
        serialNumber: String,
        callback: (StatusResponse) -> Unit
    ) {
        // Only the serial number to remove is sent with the user fields; no device name or type is
        // needed here, unlike registration.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "serialNumber", serialNumber,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/serial-number/unregister"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The result is only handleResponse's flag and message.
                                callback(
                                    StatusResponse(success, message)
                                )
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(
                        statusResponse
                    )
                }
            })
    }

    /** Updates the user profile information (email).
     * @param email updated email.
     * @param callback provides updated profile or status.
     */
    fun updateProfile(
        email: String,
        callback: (UpdateProfile, StatusResponse) -> Unit
    ) {
        // Only the email is sent as the new value, alongside the user fields.
        val bodyParam = h.a.a.d(h.a.a.e(
            "email", email,
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/profile-update"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // UpdateProfile is built from the whole reply in both outcomes.
                                callback(UpdateProfile(response),
                                        StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(UpdateProfile(), statusResponse)
                }
            })
    }

    /** Updates the push notification token for the current user/device.
     * @param pushId new push token.
     */
    fun updatePushToken(pushId: String) {
        // Unlike most bodies here, no apps field is sent, only the user fields and the new pushId.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "pushId", pushId))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/notification/update-token"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                // Both callbacks are empty, so no result reaches any caller and handleResponse,
                // with its token-expiry handling and broadcasts, does not run for this request.
                override fun onSuccess(response: h.a.a) {}
                override fun onFailure(statusResponse: StatusResponse) {}
            })
    }

    /** Validates user-entered OTP during registration.
     * @param msisdn registering phone number.
     * @param otp OTP entered by user.
     * @param callback provides OTP response or status.
     */
    fun validateRegistrationOtp(
        msisdn: String,
        otp: String,
        callback: (Otp, StatusResponse) -> Unit
    ) {
        // The msisdn comes from the argument because the user is still registering, while uid is
        // read from the stored user; no token is sent.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", msisdn,
            "otp", otp,
            "uid", getUser(context).uid,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/validate-otp-registration"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The request json goes to handleResponse as param, as in register and login.
                    handleResponse(response, "/api/papaya/otp-registration", json,
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    val params = Otp(response)
                                    // The status Otp parsed is checked again for
                                    // OTP_VALIDATION_FAILED, in any letter case. When it matches,
                                    // the parsed Otp is still handed over, together with a failure
                                    // StatusResponse carrying that status as errorCode.
                                    if (params.status != null && params.status?.equals(
                                            "OTP_VALIDATION_FAILED",
                                            ignoreCase = true
                                        ) == true
                                    ) {
                                        callback(params, StatusResponse(
                                            errorCode = params.status, message = message, success = false))
                                    } else {
                                        // Any other parsed status, including null, counts as a
                                        // valid OTP.
                                        callback(params, StatusResponse())
                                    }
                                } else {
                                    // On failure an empty Otp is returned, but the status parsed
                                    // from the reply is still passed as the third StatusResponse
                                    // argument so the caller can see the server's code.
                                    callback(Otp(), StatusResponse(success, message, Otp(response).status))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    // Transport failure: empty Otp and the client's status unchanged.
                    callback(Otp(), statusResponse)
                }
            })
    }

    /** Resolves the response status code, maps it to a result, and dispatches common side effects (token removal, broadcasts).
     * @param response raw API response.
     * @param url request endpoint.
     * @param param request payload.
     * @param delegateAPIValidate listener receiving success flag and message.
     */
    fun handleResponse(
        response: h.a.a,
        url: String,
        param: JSONObject,
        delegateAPIValidate: ResultListener
    ) {
        // A local copy is used so that unwrapping the nested response object does not touch the
        // caller's reference.
        var response1 = response

        // The containment check runs on the reply's string form; when it finds a response key,
        // status and message are read from that nested object, so callers may pass the whole reply
        // or its inner object.
        if (PaymentPresenter.containsKey(response1.toString(), "response")) response1 = PaymentPresenter.getJsonObject(response1, "response")

        // Status lookup tries three keys in order: status, then resultCode, then responseCode.
        var status: String = PaymentPresenter.getString(response1, "status")
        // Message prefers a non-empty description, otherwise message.
        var message = if (PaymentPresenter.getString(response1, "description").isNotEmpty())
            PaymentPresenter.getString(response1, "description") else PaymentPresenter.getString(response1, "message")
        // The message falls back to status before resultCode and responseCode are tried; for
        // example a reply holding only resultCode 000 leaves message empty, status becomes
        // PROCESSED, and the listener gets true with an empty message.
        if (message.isEmpty()) message = status

        if (status.isNullOrEmpty()) {
            // Reached only when status was empty; an empty resultCode leaves status empty for the
            // next lookup.
            status = PaymentPresenter.getString(response1, "resultCode")
        }

        if (status.isNullOrEmpty()) {
            // Last fallback; if responseCode is also absent, status stays empty and the call
            // reports failure below.
            status = PaymentPresenter.getString(response1, "responseCode")
        }

        // Renaming happens after all fallbacks, so a resultCode or responseCode such as 000 is
        // normalized the same way as a status.
        status = mapStatusCode(status)

        if (status.isNullOrEmpty()) {
            // No status from any key means failure, with whatever message was found, possibly
            // empty.
            delegateAPIValidate.onResult(false, message)
            return
        } else {
            // Each listed case calls the listener once and returns; unlisted statuses such as
            // BLOCKED or PENDING leave the switch and reach the success report at the end.
            when (status) {
                "TOKEN_EXPIRED" -> {
                    // Expiry clears the stored token and broadcasts before the listener runs.
                    removeToken(context)
                    // The intent is built by StatusBroadcastReceiver.createMessageIntent with the
                    // message and a TOKEN_EXPIRED action string and sent through the context.
                    context.sendBroadcast(StatusBroadcastReceiver.createMessageIntent(context, message,
                            "id.dorbedor.papaya.app.TOKEN_EXPIRED"))
                    delegateAPIValidate.onResult(false, message)
                    return
                }

                "INVALID_SECURITY_KEY" -> {
                    // UID_NOT_MATCH also arrives here after renaming; unlike token expiry, the
                    // stored token is left in place and only the broadcast is sent.
                    context.sendBroadcast(StatusBroadcastReceiver.createMessageIntent(context, message,
                            "id.dorbedor.papaya.app.INVALID_SECURITY_KEY"))
                    delegateAPIValidate.onResult(false, message)
                    return
                }

                "NO_SERIAL_NUMBER" -> {
                    // No serial number is reported as failure, with no broadcast or stored-state
                    // change.
                    delegateAPIValidate.onResult(false, message)
                    return
                }

                "INVALID_CREDENTIALS", "OTP_VALIDATION_FAILED" -> {
                    // Wrong credentials and a failed OTP check both end here as failures with the
                    // server's message.
                    delegateAPIValidate.onResult(false, message)
                    return
                }
                "ERROR" -> {
                    delegateAPIValidate.onResult(false, message)
                    return
                }

                "PROCESSED","MEMBER_ALREADY_REGISTERED" -> {
                    // Both the renamed success codes and an existing registration count as
                    // success.
                    delegateAPIValidate.onResult(true, message)
                    return
                }

                "FAILED" -> {
                    // FAILED is reported as failure with the server's message.
                    delegateAPIValidate.onResult(false, message)
                    return
                }

                else -> {}
            }
        }

        // Any status not listed above counts as success; for example status INVALID gives true
        // here, which is why login checks the parsed user status itself.
        delegateAPIValidate.onResult(true, message)
    }

    /** Fetches paginated account history.
     * @param onPage current page number.
     * @param pageSize page size.
     * @param dateFrom start date filter.
     * @param dateTo end date filter.
     * @param type transaction type filter.
     * @param callback provides account history or status.
     */
    fun fetchAccountHistory(
        onPage: Int,
        pageSize: Int,
        dateFrom: String,
        dateTo: String,
        type: String,
        callback: (AccountHistory, StatusResponse) -> Unit
    ) {
        // Page number and size are sent as decimal strings under the lowercase keys onpage and
        // pagesize, with the date range and type passed through unchanged.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "onpage", onPage.toString(),
            "pagesize", pageSize.toString(),
            "dateFrom", dateFrom,
            "dateTo", dateTo,
            "type", type,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/account-history"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // If the stored token is empty when the reply arrives, the method returns and
                    // the callback never runs.
                    if (getUser(context).token.isEmpty()) return

                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // AccountHistory is built from the whole reply only on success;
                                // failure gives an empty one with handleResponse's message.
                                if (success) {
                                    callback(
                                        AccountHistory(response),
                                                StatusResponse())
                                } else {
                                    callback(
                                        AccountHistory(),
                                                StatusResponse(success = false, message = message))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(AccountHistory(), statusResponse)
                }
            })
    }

    /** Fetches the current user's balance. Does nothing when no token is stored.
     * @param callback provides balance or status.
     */
    fun fetchBalanceInquiry(
        callback: (BalanceInquiry, StatusResponse) -> Unit
    ) {
        // Only the user fields are sent.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/balance-inquiry"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The request is still sent without a token; only the reply is dropped, and
                    // the callback is skipped when the stored token is empty when the reply
                    // arrives.
                    if (getUser(context).token.isEmpty()) return
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    val balanceInquiry = BalanceInquiry(response)
                                    // A second check on the status BalanceInquiry parsed: only an
                                    // exact, case-sensitive PROCESSED yields the balance, even
                                    // after handleResponse has reported success.
                                    if (balanceInquiry.status == "PROCESSED") {
                                        callback(balanceInquiry,
                                                StatusResponse(true))
                                    } else {
                                        // Any other parsed status becomes a failure carrying that
                                        // status as errorCode and an empty BalanceInquiry.
                                        callback(BalanceInquiry(),
                                            StatusResponse(success = false, message = message,
                                                errorCode = balanceInquiry.status))
                                    }
                                } else {
                                    callback(BalanceInquiry(),
                                        StatusResponse(success = false, message = message))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BalanceInquiry(), statusResponse)
                }
            })
    }

    /** Executes an inter-bank transfer.
     * @param param payment/transfer parameters.
     * @param callback provides payment result or status.
     */
    fun transferBank(param: String,
                     callback: (BillerPayment, StatusResponse) -> Unit
    ) {
        // The caller supplies the complete body as a JSON string; org.json throws JSONException on
        // malformed text before any request is sent, and no user fields are added here.
        val json = JSONObject(param)

        val endPoint = "/api/papaya/transfer-bank"

        // Logs only a fixed marker, not the body.
        DebugLogger.log(tag, "bankTransfer-call")
        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // Status comes from the nested response object, while the payment data is read
                    // from the sibling data object inside the listener.
                    handleResponse( PaymentPresenter.getJsonObject(response, "response"),
                        endPoint,
                        JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The payment is built from data on both outcomes, then given the
                                // raw status string from the response object.
                                val payment = BillerPayment(PaymentPresenter.getJsonObject(response, "data"))
                                payment.status = PaymentPresenter.getString(
                                    PaymentPresenter.getJsonObject(response, "response"), "status")
                                // The flag and message come straight from handleResponse, so a
                                // failed transfer still delivers the parsed BillerPayment.
                                callback(payment, StatusResponse(success, message))
                                // This log line runs after the callback returns.
                                DebugLogger.log(tag, "bankTransfer-callback")
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BillerPayment(), statusResponse)
                }
            })
    }

    /** Inquires a bank transfer.
     * @param bankInfo target bank info and transfer data.
     * @param callback provides inquiry result or status.
     */
    fun inquireBankTransfer(bankInfo: BankInfo,
                            callback: (BillerInquiry, StatusResponse) -> Unit
    ) {
        // BankInfo fields are renamed for the server: noRek is sent as to, message as description,
        // destinationId as bankCode, title as bankName; ecashName is the stored user's name, not
        // an argument.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "accountName", bankInfo.accountName,
            "amount", bankInfo.amount,
            "to", bankInfo.noRek,
            "description", bankInfo.message,
            "bankCode", bankInfo.destinationId,
            "bankName", bankInfo.title,
            "ecashName", getUser(context).name,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/transfer-bank-inquiry"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The nested response object supplies the status, and data is parsed in the
                    // listener.
                    handleResponse(PaymentPresenter.getJsonObject(response, "response"), endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // BillerInquiry is built from data on both outcomes, so callers
                                // must check the success flag before using it.
                                val billerInquiry = BillerInquiry(PaymentPresenter.getJsonObject(response, "data"))
                                callback(billerInquiry,
                                    StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BillerInquiry(), statusResponse)
                }
            })
    }

    /** Inquires a biller/product category before payment.
     * @param category biller category with inquiry params.
     * @param callback provides inquiry result or status.
     */
    fun inquireBiller(
        category: BillerCategory,
        callback: (BillerInquiry, StatusResponse) -> Unit
    ) {
        // Most fields come from category.info, with billerGroup sent under type. The category's
        // own param is passed through h.a.a and sent under param.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "param", h.a.a(category.info.param),
            "billerId", category.info.billerId,
            "suspendTransferType", category.info.suspendTransferType,
            "transferType", category.info.transferType,
            "type", category.info.billerGroup,
            "paymentMethodId", category.info.paymentMethodId,
            "sofId", category.info.sofId,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/biller-inquiry"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The whole reply is passed, and its response object is unwrapped inside
                    // handleResponse if present.
                    handleResponse(response, endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    val billerInquiry = BillerInquiry(response)
                                    // A second, exact and case-sensitive check on the status
                                    // BillerInquiry parsed: anything but PROCESSED gives an empty
                                    // inquiry with success false, even when handleResponse
                                    // reported success.
                                    if(billerInquiry.status == "PROCESSED") {
                                        // Copies the reply-level transferType and
                                        // suspendTransferType into billerInquiry.param, so code
                                        // reading param sees the values the server returned, not
                                        // those from the request.
                                        billerInquiry.param.suspendTransferType =
                                            billerInquiry.suspendTransferType
                                        billerInquiry.param.transferType =
                                            billerInquiry.transferType
                                        callback(billerInquiry, StatusResponse())
                                    } else {
                                        callback(BillerInquiry(),
                                            StatusResponse(false, message))
                                    }
                                } else {
                                    // handleResponse failure: an empty inquiry with its flag and
                                    // message.
                                    callback(BillerInquiry(),
                                        StatusResponse(success, message))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BillerInquiry(), statusResponse)
                }
            })
    }

    /** Submits a biller (bill) payment.
     * @param jsonParam request parameters.
     * @param callback provides payment result or status.
     */
    fun payBiller(
        jsonParam: JSONObject,
        callback: (BillerPayment, StatusResponse) -> Unit
    ) {
        // Logs the full request JSON under tag before sending.
        DebugLogger.log(tag, "billerPayment : $jsonParam")

        val endPoint = "/api/papaya/biller-payment"

        // The caller's JSONObject is sent as given; this method adds no msisdn, token or apps, so
        // the caller must supply everything the endpoint needs.
        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = jsonParam,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // BillerPayment is built from the whole reply on both outcomes,
                                // with handleResponse's flag and message.
                                callback(
                                    BillerPayment(response),
                                            StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BillerPayment(), statusResponse)
                }
            })
    }

    /** Sends the Mandiri e-cash registration callback for a payment method.
     * @param paymentMethodid payment method id.
     * @param callback provides status string or status.
     */
    fun registerEcashCallback(
        paymentMethodid: String, callback: (String, StatusResponse) -> Unit
    ) {
        // ecashNo and msisdn both carry the stored user's msisdn; the payment method id comes from
        // the caller.
        val bodyParam = h.a.a.d(h.a.a.e(
            "ecashNo", getUser(context).msisdn,
            "paymentMethodId", paymentMethodid,
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/callback-register-mandiri-ecash"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    // On success the raw top-level status string is handed back,
                                    // not the code mapStatusCode produced inside handleResponse.
                                    val params = PaymentPresenter.getString(response, "status")
                                    callback(params, StatusResponse())
                                } else {
                                    // Failure hands over an empty string.
                                    callback("", StatusResponse(success, message))
                                }
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback("", statusResponse)
                }
            })
    }

    /** Changes the user's credentials.
     * @param credentials current credentials.
     * @param newCredentials new credentials.
     * @param callback provides status or status response.
     */
    fun changeCredentials(
        credentials: String,
        newCredentials: String,
        callback: (String, StatusResponse) -> Unit
    ) {
        // Both the current and the new credential strings go into the body as passed in.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "credentials", credentials,
            "newCredentials", newCredentials,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/change-credentials"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The raw top-level status is returned on both outcomes alongside
                                // handleResponse's flag and message.
                                callback(
                                    PaymentPresenter.getString(response, "status"),
                                        StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback("", statusResponse)
                }
            })
    }

    /** Initiates the "forgot PIN" flow.
     * @param callback provides a message or status response.
     */
    fun forgotPin(callback: (String, StatusResponse) -> Unit) {
        // Only msisdn and apps are sent, with no token, so this works for a user who cannot log
        // in.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/forgot-pin"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The request json is passed to handleResponse as param, as in other calls
                    // made without a token.
                    handleResponse(response, endPoint, json, object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            // The server message is used twice, as the string result and as the
                            // StatusResponse message; the third argument is an empty string.
                            callback(message, StatusResponse(success, message, ""))
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback("", statusResponse)
                }
            })
    }

    /** Fetches the biller categories filtered by type.
     * @param type biller group type filter.
     * @param callback provides biller categories or status.
     */
    fun fetchBillerListByType(
        type: String,
        callback: (ArrayList<BillerCategory>, StatusResponse) -> Unit
    ) {
        // The type argument is sent under type beside the user fields.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "type", type,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/biller-list-by-type"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(),
                        object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The list is filled from the reply's top-level products array in
                                // both outcomes, so a failed call can still deliver categories
                                // next to success false.
                                val categories = ArrayList<BillerCategory>()
                                for (obj in PaymentPresenter.getObjectList(response, "products")) {
                                    categories.add(BillerCategory(obj))
                                }
                                callback(categories,
                                    StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    // java.util.ArrayList is the same class as Kotlin's ArrayList, so the caller
                    // gets an empty list of the declared type.
                    callback(java.util.ArrayList(), statusResponse)
                }
            })
    }

    /** Fetches the list of questions.
     * @param callback provides questions or status.
     */
    fun fetchQuestions(callback: (Questions, StatusResponse) -> Unit) {

        val endPoint = "/api/papaya/get-list-question"

        // A GET with an empty JSONObject: no user fields are sent, so the list does not depend on
        // being logged in.
        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = JSONObject(),
            requester.getMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // No handleResponse here, so every reply, whatever its status, yields
                    // Questions from the whole reply and a no-argument StatusResponse, and token
                    // expiry is never acted on for this call.
                    callback(Questions(response), StatusResponse())
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(Questions(), statusResponse)
                }
            })
    }

    /** Fetches active promotions. Does nothing when no token is stored.
     * @param callback provides promo or status.
     */
    fun fetchPromo(callback: (Promo, StatusResponse) -> Unit) {

        val endPoint = "/api/papaya/promo"

        // A GET with an empty body, so the token is not sent with the request.
        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = JSONObject(),
            requester.getMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The token is checked only when the reply arrives; with an empty stored token
                    // the reply is dropped and the callback does not run.
                    if (getUser(context).token.isEmpty()) return
                    handleResponse(response,endPoint, JSONObject(), object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            if (success) {
                                val promo = Promo(response)
                                // Promo's own status is compared with SUCCESS, the raw code;
                                // mapStatusCode's renaming to PROCESSED only changes
                                // handleResponse's local status, so it does not affect this check.
                                if (promo.status == "SUCCESS") {
                                    callback(promo, StatusResponse())
                                } else {
                                    // Any other Promo status becomes errorCode on a failure
                                    // StatusResponse, with an empty Promo.
                                    callback(Promo(), StatusResponse(errorCode =  promo.status,success = false, message = message))
                                }
                            } else {
                                callback(Promo(),
                                    StatusResponse(false, message = message))
                            }
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(Promo(), statusResponse)
                }
            })
    }

    /** Fetches the list of bank for inter-bank transfer.
     * @param callback provides list of bank info or status.
     */
    fun fetchBankList(
        callback: (ArrayList<BankInfo>, StatusResponse) -> Unit
    ) {

        val endPoint = "/api/papaya/bank-list"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = JSONObject(),
            requester.getMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // A GET with an empty body; status is read from the nested response object.
                    handleResponse( PaymentPresenter.getJsonObject(response, "response"),endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                val bankList = ArrayList<BankInfo>()
                                // Banks are read from data.bankList and built on both outcomes, so
                                // a failure can still return a list.
                                for (obj in PaymentPresenter.getObjectList(
                                    PaymentPresenter.getJsonObject(response, "data"), "bankList")) {
                                    bankList.add(BankInfo(obj))
                                }
                                callback(bankList,
                                StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(java.util.ArrayList(), statusResponse)
                }
            })
    }

    /** Fetches the user's registered devices.
     * @param callback provides device list or status.
     */
    fun fetchDevices(
        callback: (ArrayList<Device>, StatusResponse) -> Unit
    ) {
        // Only the user fields are sent.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/serial-number/list"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint, JSONObject(), object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            val devices = ArrayList<Device>()
                            // Devices come from the reply's top-level serialNumbers array, parsed
                            // in both outcomes.
                            for (obj in PaymentPresenter.getObjectList(response, "serialNumbers"))
                                devices.add(Device(obj))
                            callback(devices, StatusResponse(success, message))
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(java.util.ArrayList(), statusResponse)
                }
            })
    }

    /** Fetches the user's notification list.
     * @param callback provides list of notification or status.
     */
    fun fetchNotifications(
        callback: (ArrayList<Notification>, StatusResponse) -> Unit
    ) {

        // Only the user fields are sent; there are no paging arguments.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/notification/list"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // Status comes from the nested response object.
                    handleResponse( PaymentPresenter.getJsonObject(response, "response"),endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                val notifications = java.util.ArrayList<Notification>()
                                // Notifications sit three levels deep, at data.notification.data,
                                // and are parsed in both outcomes.
                                for (objData in PaymentPresenter.getObjectList(
                                    PaymentPresenter.getJsonObject(
                                        PaymentPresenter.getJsonObject(response, "data"), "notification"
                                    ), "data"
                                )) {
                                    notifications.add(Notification(objData))
                                }
                                callback(notifications,
                                    StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    // Transport failure yields an empty list.
                    callback(ArrayList(), statusResponse)
                }
            })
    }

    /** Logs the user in with the provided credentials.
     * @param credentials user-entered credentials.
     * @param callback provides the authenticated user or status.
     */
    fun login(credentials: String, callback: (User, StatusResponse) -> Unit) {

        // Login sends the entered credentials with the notification token, msisdn, uid and os
        // fixed to android; no session token is sent because login is what provides one.
        val bodyParam = h.a.a.d(h.a.a.e(
            "credentials", credentials,
            "pushId", getNotifToken(context),
            "msisdn", getUser(context).msisdn,
            "os", "android",
            "uid", getUser(context).uid,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/login"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The request json goes to handleResponse as param.
                    handleResponse(response, endPoint, json, object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            if (success) {
                                val user = User(response)
                                // handleResponse has no case for INVALID or BLOCKED
                                // (BLOCKED_CREDENTIALS is renamed to BLOCKED), so both arrive here
                                // as success. This case-insensitive check on the parsed user
                                // status turns them into failures.
                                if (user.status
                                        ?.equals(
                                            "INVALID",
                                            ignoreCase = true
                                        ) == true || user.status
                                        ?.equals("BLOCKED", ignoreCase = true) == true
                                ) {
                                    // A rejected login still hands over the parsed User, and the
                                    // message comes from user.description rather than
                                    // handleResponse's message, with the status as the third
                                    // argument.
                                    callback(user, StatusResponse(false, user.description, user.status))
                                } else {
                                    // Any other status, including null, counts as a successful
                                    // login.
                                    callback(
                                        user, StatusResponse()
                                    )
                                }
                            } else {
                                // When handleResponse reports failure, an empty User is returned
                                // with an empty third argument.
                                callback(User(), StatusResponse(success, message, ""))
                            }
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(User(), statusResponse)
                }
            })
    }

    /** Logs the user out on the server.
     * @param callback provides a status result.
     */
    fun logout(callback: (StatusResponse) -> Unit) {
        // Only the user fields are sent.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/logout"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // Any reply counts as a completed logout: no handleResponse runs, so the
                    // status is not checked and token expiry is not broadcast for this call.
                    callback(StatusResponse())
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(statusResponse)
                }
            })
    }

    /** Initiates a merchant payment.
     * @param param payment parameters.
     * @param callback provides payment result or status.
     */
    fun payMerchant(
        param: String,
        callback: (BillerPayment, StatusResponse) -> Unit
    ) {
        // As in transferBank, the caller supplies the whole body as a JSON string; JSONException
        // is thrown for malformed text before any request.
        val json = JSONObject(param)
        val endPoint = "/api/papaya/merchant-payment"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    handleResponse(response, endPoint,JSONObject(),object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            // BillerPayment is built from the whole reply on both outcomes.
                            callback(
                                BillerPayment(response),
                                        StatusResponse(success, message))
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(BillerPayment(), statusResponse)
                }
            })
    }

    /** Inquires a merchant payment before completion.
     * @param param inquiry parameters.
     * @param callback provides inquiry result or status.
     */
    fun inquireMerchantPayment(param: h.a.a, callback: (MerchantPaymentInquiry, StatusResponse) -> Unit) {

        // The stored msisdn, token, apps and the user's dimoApiKey are passed to param.a before
        // param's string form is parsed; the inquiry details themselves come from the caller.
        param.a("msisdn", getUser(context).msisdn)
        param.a("token", getUser(context).token)
        param.a("apps", "papaya")
        param.a("apiKey", getUser(context).dimoApiKey)

        val json = JSONObject(param.toString())
        val endPoint = "/api/papaya/merchant-payment-inquiry"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // Status may come from the top level or a nested response object;
                    // handleResponse handles both.
                    handleResponse(response,endPoint,JSONObject(),object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            // MerchantPaymentInquiry is built from the whole reply on both
                            // outcomes.
                            callback(
                                MerchantPaymentInquiry(response),
                                        StatusResponse(success, message))
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(MerchantPaymentInquiry(), statusResponse)
                }
            })
    }

    /** Fetches whether the user has unread notifications. Does nothing when no token is stored.
     * @param callback provides a boolean (has unread) or status.
     */
    fun fetchUnreadNotificationCount(callback: (Boolean, StatusResponse) -> Unit) {
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/notification/unread-count"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The late token check applies here too: with an empty stored token the reply
                    // is dropped and the callback never runs, even though the request was sent.
                    if (getUser(context).token.isEmpty()) return
                    handleResponse( PaymentPresenter.getJsonObject(response, "response"),endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The count is read from the data object, and only a positive
                                // value means unread; for example count 3 gives true, while 0 or a
                                // negative value gives false.
                                val count = PaymentPresenter.getInt(
                                    PaymentPresenter.getJsonObject(response, "data"), "count"
                                )
                                callback(
                                    count > 0, StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(false, statusResponse)
                }
            })
    }

    /** Marks a notification as read.
     * @param messageId notification message id.
     * @param callback provides a status result.
     */
    fun markNotificationRead(messageId: String, callback: (StatusResponse) -> Unit) {
        // The message id is sent beside the user fields.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "apps", "papaya",
            "messageId", messageId))
        val json = JSONObject(bodyParam.toString())

        val endPoint = "/api/papaya/notification/read"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // handleResponse still runs, so token expiry clears the token and broadcasts.
                    handleResponse( PaymentPresenter.getJsonObject(response, "response"),endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                // The listener's flag and message are ignored, so the caller gets
                                // a no-argument StatusResponse for every reply that reaches
                                // onSuccess.
                                callback(
                                    StatusResponse())
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(statusResponse)
                }
            })
    }

    /** Requests a registration OTP to be sent to the given msisdn.
     * @param msisdn registering phone number.
     * @param uid device unique identifier.
     * @param callback provides OTP info or status.
     */
    fun registerOtp(
        msisdn: String, uid: String,
        callback: (Otp, StatusResponse) -> Unit
    ) {

        // msisdn and uid come from the arguments rather than the stored user, since the account is
        // not registered yet; platform is fixed to android.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", msisdn,
            "platform", "android",
            "uid", uid,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/otp-registration"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // The request json goes to handleResponse as param.
                    handleResponse(response, endPoint, json, object : ResultListener {
                        override fun onResult(success: Boolean, message: String) {
                            if (success) {
                                val params = Otp(response)
                                // Success is decided again from the parsed Otp status: only
                                // PROCESSED, in any letter case, counts, and a null status gives
                                // false; no message is set.
                                callback(params, StatusResponse(success = params.status?.equals("PROCESSED", ignoreCase = true) ?: false))
                            } else {
                                // A handleResponse failure yields an empty Otp with its flag and
                                // message.
                                callback(Otp(), StatusResponse(success, message))
                            }
                        }
                    })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(Otp(), statusResponse)
                }
            })
    }

    /** Deletes a saved payment method by its sof id.
     * @param sofId payment method / source of funds id.
     * @param callback provides a status result.
     */
    fun deletePaymentMethod(sofId: String, callback: (StatusResponse) -> Unit) {
        // The source-of-funds id chosen by the caller is sent as sofId beside the user fields.
        val bodyParam = h.a.a.d(h.a.a.e(
            "msisdn", getUser(context).msisdn,
            "token", getUser(context).token,
            "sofId", sofId,
            "apps", "papaya"))
        val json = JSONObject(bodyParam.toString())
        val endPoint = "/api/papaya/payment-method/delete"

        requester.sendRequest(
            url = "$baseUrl$endPoint",
            jsonObject = json,
            requester.postMethod,
            object : ApiCallback {
                override fun onSuccess(response: h.a.a) {
                    // Status is read from the nested response object, and the caller gets only the
                    // flag and message.
                    handleResponse( PaymentPresenter.getJsonObject(response, "response"),endPoint,
                        JSONObject(), object : ResultListener {
                            override fun onResult(success: Boolean, message: String) {
                                callback(
                                    StatusResponse(success, message))
                            }
                        })
                }

                override fun onFailure(statusResponse: StatusResponse) {
                    callback(statusResponse)
                }
            })
    }
}
