/*
 * Screen callbacks used by MerchantPaymentPresenter: showLoading runs before each request, then
 * each reply calls either its matching result method or showError.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import id.dorbedor.papaya.model.BillerInquiry
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.MerchantPaymentInquiry
import id.dorbedor.papaya.model.StatusResponse

interface MerchantPaymentView {
    fun showMerchantInquiry(response: MerchantPaymentInquiry)
    fun showError(status: StatusResponse)
    fun showLoading()
    fun showBillerInquiry(response: BillerInquiry)
    fun showBillerPayment(response: BillerPayment)
}
