/*
 * Callbacks made by MerchantPaymentConfirmPresenter: showLoading before the request, then
 * showPaymentResult or showError on the main thread.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.StatusResponse

interface MerchantPaymentConfirmView {
    fun showLoading()
    fun showError(statusResponse: StatusResponse)
    fun showPaymentResult(billerPayment: BillerPayment)
}
