/*
 * Drives the merchant payment screen: each request method shows loading on the attached view,
 * calls PapayaApi, and when the reply comes back, passes either the result or the error status to
 * the view. attachView must run before any request, because it creates the api that the lateinit
 * field holds. detachView clears only the view, so replies that arrive later are dropped by the
 * null-safe calls while the api stays in place.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import android.content.Context
import android.os.Handler
import android.os.Looper

import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.DimoInquiryBody
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.PaymentMethodDetail
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.api.PapayaApi

class MerchantPaymentPresenter(private val context: Context) {

    /**
     * Nullable so detachView can drop it; every use goes through ?., so replies that arrive after
     * detaching do nothing.
     */
    private var view: MerchantPaymentView? = null
    /**
     * A new instance is made on each attachView; any request before the first attach throws here.
     */
    private lateinit var api: PapayaApi

    fun inquireDimo(dimoInquiryBody: DimoInquiryBody) {

        // Invoice JSON built from alternating key/value pairs
        val jsonInvoice = h.a.a.d(
            h.a.a.e(
                "invoiceID", dimoInquiryBody.invoiceID,
                "originalAmount", dimoInquiryBody.originalAmount,
                "paidAmount", dimoInquiryBody.paidAmount,
                "amountOfDiscount", dimoInquiryBody.amountOfDiscount,
                "numberOfCoupons", dimoInquiryBody.numberOfCoupons,
                "discountType", dimoInquiryBody.discountType,
                "loyaltyProgramName", dimoInquiryBody.loyaltyProgramName,
                "tipAmount", dimoInquiryBody.tipAmount,
                "pointsRedeemed", "0",
                "amountRedeemed", "0",
                "merchantName", dimoInquiryBody.merchantName,
                "type", "dimo"
            )
        )

        view?.showLoading()
        api.inquireMerchantPayment(jsonInvoice) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess)
                    view?.showMerchantInquiry(response)
                else view?.showError(status)
            }
        }

    }

    fun attachView(view: MerchantPaymentView) {
        this.view = view
        this.api = PapayaApi(context)
    }

    fun detachView() {
        this.view = null
    }

    fun payWithQr(qrString: String, paymentMethodPrimary: PaymentMethodDetail, credentials: String) {

        view?.showLoading()
        api.confirmQrPayment(qrString, paymentMethodPrimary, credentials) { billerPayment, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) view?.showBillerPayment(billerPayment)
                else view?.showError(status)
            }
        }

    }

    fun inquireQr(qrString: String, paymentMethodPrimary: PaymentMethodDetail) {

        view?.showLoading()
        api.inquireQrPayment(qrString, paymentMethodPrimary) { billerInquiry, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) view?.showBillerInquiry(billerInquiry)
                else view?.showError(status)
            }
        }

    }


}
