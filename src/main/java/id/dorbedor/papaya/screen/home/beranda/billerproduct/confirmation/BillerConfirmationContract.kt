/*
 * Callbacks the biller confirmation presenter uses to show loading, report a failed status, or
 * deliver a successful payment.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation

import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.StatusResponse

interface BillerConfirmationContract {

    fun showLoading()
    fun showError(status: StatusResponse)
    fun onPaymentSuccess(payment: BillerPayment)
}
