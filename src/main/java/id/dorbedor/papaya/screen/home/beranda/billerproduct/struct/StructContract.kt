/*
 * Callbacks through which a presenter hands the screen a receipt result, an error, or a request to
 * hide the purchase view.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.struct

import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.StatusResponse

interface StructContract {
    fun showReceipt(billerPayment: BillerPayment)
    fun showError(statusResponse: StatusResponse)
    fun hidePurchaseView()
}
