/*
 * Presenter that runs payment-method requests for a screen and hands the results to an attachable
 * view. attachView stores the view and builds the API client. Each request method shows loading,
 * calls the API asynchronously, then posts the result to the main thread. There it calls a success
 * method on the view or showStatusError. Loading also shows a locally cached payment method first
 * and saves each freshly fetched one.
 */
package id.dorbedor.papaya.screen.home.paymentmethod

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.getPaymentMethod
import app.storage.savePaymentMethod
import app.utils.ConfigHelper
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.api.PapayaApi

class PaymentMethodPresenter(private val context: Context) {
    private var view : PaymentMethodView? = null
    /**
     * Assigned only in attachView, so calling any request method before attachView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var API : PapayaApi

    fun detachView(){
        // Pending callbacks reach the view through view?., so a response arriving after detach is
        // dropped instead of touching a destroyed screen.
        view = null
    }

    fun attachView(view: PaymentMethodView){
        this.view = view
        // Each attach builds a fresh client, replacing the previous one.
        API = PapayaApi(context)
    }

    fun deletePaymentMethod(sofId : String){
        view?.showLoading()
        API.deletePaymentMethod(sofId){status ->
            Handler(Looper.getMainLooper()).post {
                when(status.isSuccess()){
                    // No data comes back on success, only a refresh signal to the view.
                    true -> view?.onRefresh()
                    else ->view?.showStatusError(status)
                }
            }
        }
    }

    fun loadPaymentMethods(){
        // Show the cached payment method first, if one is stored
        if(ConfigHelper.contains(context, "payment_method")) {
            view?.showPaymentMethod(
                getPaymentMethod(context)
            )
        }
        // Loading starts after the cached value is shown, so stale data stays visible while the
        // fresh request runs.
        view?.showLoading()
        API.fetchPaymentMethods{paymentMethod: PaymentMethod, status: StatusResponse ->
            Handler(Looper.getMainLooper()).post {
                when(status.isSuccess()){
                    true ->{
                        // Saving before display keeps the cache in step with the screen for the
                        // next early display.
                        savePaymentMethod(context, paymentMethod)
                        view?.showPaymentMethod(paymentMethod)
                    }
                    else -> view?.showStatusError(status)
                }
            }
        }
    }

    fun registerEcashCallback(paymentMethodId: String){
        view?.showLoading()
        API.registerEcashCallback(paymentMethodId) { response, status ->
            Handler(Looper.getMainLooper()).post {
                when (status.isSuccess()) {
                    true -> view?.onAddPaymentStatus(response)
                    else -> view?.showStatusError(status)
                }
            }
        }
    }

    fun setPrimaryPaymentMethod(paymentMethod: String){
        view?.showLoading()
        API.setPrimaryPaymentMethod(paymentMethod){ status ->
            Handler(Looper.getMainLooper()).post {
                when(status.isSuccess()){
                    true -> view?.onRefresh()
                    else -> view?.showStatusError(status)
                }
            }
        }
    }

    fun addPaymentMethod(){
        view?.showLoading()
        API.requestMandiriEcashTicket{ ticket, status ->
            Handler(Looper.getMainLooper()).post {
                when(status.isSuccess()){
                    true-> view?.openRegisterWebView(ticket)
                    else-> view?.showStatusError(status)
                }
            }
        }

    }
}
