/*
 * Drives a BillerPaymentView through two requests: loading payment methods and sending a biller
 * inquiry. attachView must run first, because it creates the lateinit PapayaApi and
 * IdleCallbackGate and either request would throw without them. Each request shows loading and
 * acquires the gate. Its API callback then posts to the main looper, updates the view and releases
 * the gate. The gate holds the callback that calls hideLoading.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.utils.ConfigHelper
import app.storage.getPaymentMethod
import app.storage.getUser
import app.storage.savePaymentMethod
import id.dorbedor.baseapp.supportclasses.IdleCallbackGate
import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.BillerField
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.api.PapayaApi
import java.lang.reflect.Type

class BillerPresenter(private val context: Context) {
    private var view: BillerPaymentView? = null
    private lateinit var API: PapayaApi
    private lateinit var dispatchGroup: IdleCallbackGate

    fun attachView(view: BillerPaymentView) {
        this.view = view
        API = PapayaApi(context)
        dispatchGroup = IdleCallbackGate().apply {
            setCallback( Runnable {
                view.hideLoading()
            } )

        }
    }

    fun detachView() {
        this.view = null
    }

    fun fetchPaymentMethod() {
        // A cached payment method is shown at once, and the server is still queried.
        // showPaymentMethod may therefore be called twice, first with the cached value and then
        // with the server response.
        if (ConfigHelper.contains(context, "payment_method")) {
            this.view?.showPaymentMethod(getPaymentMethod(context))
        }

        view?.showLoading()
        dispatchGroup.acquire()
        API.fetchPaymentMethods(
            { response, status->
                Handler(Looper.getMainLooper())
                    .post(Runnable{
                        if (status.isSuccess) {
                            // Saved before display so that the cached branch of the next call sees
                            // this response.
                            savePaymentMethod(context, response)
                            view?.showPaymentMethod(response)
                        } else {
                            view?.showError(status)
                        }
                        dispatchGroup.release()
                    })
            }
        )
    }

    private class MapTypeToken: com.google.gson.reflect.TypeToken<Map<String, String>>(){

    }

    // Replaces "#"-prefixed placeholders of the param template with field values, the category value or the user's msisdn
    private fun buildParam(category: BillerCategory, fields: ArrayList<BillerField>): String {
        // paramJSON is built from the raw template even when that template is empty. In that case
        // the Gson parsing and matching are skipped, and paramJSON.toString() is returned with no
        // substitution.
        val paramJSON = h.a.a(category.info.param)
        if (category.info.param.isNotEmpty()) {
            val token: Type = MapTypeToken().type
            val paramMap: Map<String, String> = com.google.gson.Gson().fromJson(paramJSON.toString(), token)
            for ((key, value) in paramMap) {
                if (fields.size > 0) {
                    for (field in fields) {
                        // The match is case-insensitive on "#" plus the field name. For example, a
                        // field named custNo matches the template value #CUSTNO, and its value is
                        // passed with that key to paramJSON.a.
                        if (("#" + field.field).equals(value, ignoreCase = true))
                            paramJSON.a(key, field.value)
                    }
                }
                if (value.equals("#_category", ignoreCase = true)) {
                    paramJSON.a(key, category.value)
                }
                if (value.equals("#_ecashNo", ignoreCase = true)) {
                    paramJSON.a(key, getUser(context).msisdn)
                }
            }
        }
        return paramJSON.toString()
    }

    fun inquire(category: BillerCategory, listFieldSorted: ArrayList<BillerField>, paymentMethodPrimary: PaymentMethodDetail) {
        // Inside apply, category still refers to the parameter, because the new val is not in
        // scope in its own initializer. fields and info belong to the new object.
        val category = BillerCategory().apply {
            fields.addAll(listFieldSorted)
            info.param = buildParam(category, listFieldSorted)
            info.billerId = category.info.billerId
            info.suspendTransferType = category.info.suspendTransferType
            info.transferType = category.info.transferType
            info.billerGroup = category.info.billerGroup
            info.paymentMethodId = paymentMethodPrimary.paymentMethod
            info.sofId = paymentMethodPrimary.id
        }

        view?.showLoading()
        dispatchGroup.acquire()
        API.inquireBiller(category,
            { response, status->
                Handler(Looper.getMainLooper())
                    .post(Runnable{
                        if (status.isSuccess) {
                            // Copies the chosen paymentMethodPrimary's paymentMethod and id onto
                            // the response, so the view receives them with the inquiry result.
                            response.paymentMethodId = paymentMethodPrimary.paymentMethod
                            response.sofId = paymentMethodPrimary.id
                            view?.showBillerInquiry3(response)
                        } else {
                            view?.showError(status)
                        }
                        dispatchGroup.release()
                    })
            }
        )
    }
}
