/*
 * Sends an authorised merchant payment and reports the outcome to a MerchantPaymentConfirmView.
 * attachView stores the view and creates the PapayaApi, so it must be called before submitPayment;
 * detachView only clears the view. submitPayment adds the OTP when present, along with the user,
 * trace and encrypted credential fields, to the inquiry's JSON. It then sends the result with
 * payMerchant and posts the answer to the main thread.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.getUser
import app.utils.IdUtils
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.api.PapayaApi
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor

class MerchantPaymentConfirmPresenter(private val context: Context) {

    private var view: MerchantPaymentConfirmView? = null
    private lateinit var api: PapayaApi

    fun attachView(view: MerchantPaymentConfirmView) {
        this.view = view

        // A new PapayaApi is built on every attach.
        api = PapayaApi(context)
    }

    fun detachView() {
        this.view = null
    }

    fun submitPayment(merchantPaymentInquiry: MerchantPaymentInquiry, credential: String, otp: String) {
        view?.showLoading()

        val paymentInquiryJSON = h.a.a(merchantPaymentInquiry.jsonMerchantPaymentInquiry)

        // An empty otp, as passed on the PIN-only route, leaves the otp field out.
        if (otp.isNotEmpty()) {
            paymentInquiryJSON.a("otp", otp)
        }

        paymentInquiryJSON.a("token", getUser(context).token)
        paymentInquiryJSON.a("msisdn", getUser(context).msisdn)
        // A new trace number is generated for each submission.
        paymentInquiryJSON.a("traceNumber", IdUtils.generateId())
        paymentInquiryJSON.a("credentials", CredentialEncryptor.encrypt(context, credential))
        paymentInquiryJSON.a("apps", "papaya")

        api.payMerchant(paymentInquiryJSON.toString(), { billerPayment, statusResponse ->
            // Deliver the result on the UI thread
            Handler(Looper.getMainLooper()).post {
                // A successful response still has its status checked by showPaymentResult, which
                // can turn it into an alert.
                if (statusResponse.isSuccess) {
                    view?.showPaymentResult(billerPayment)
                } else {
                    view?.showError(statusResponse)
                }
            }
        })
    }
}
