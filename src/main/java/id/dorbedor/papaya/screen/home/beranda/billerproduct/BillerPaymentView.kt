/*
 * Callbacks BillerPresenter drives: cached and fetched payment methods, inquiry results, failure
 * statuses, and showing or hiding loading around requests.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.StatusResponse

interface BillerPaymentView {
    fun showBillerInquiry3(billerInquiry: BillerInquiry)
    fun showError(status: StatusResponse)
    fun showLoading()
    fun hideLoading()
    fun showPaymentMethod(paymentMethod: PaymentMethod)
}
