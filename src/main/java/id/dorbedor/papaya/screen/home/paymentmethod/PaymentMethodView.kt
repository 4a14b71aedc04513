/*
 * Callbacks that PaymentMethodPresenter makes on its attached screen: loading, refresh, errors,
 * loaded or empty data, the registration ticket and the add status.
 */
package id.dorbedor.papaya.screen.home.paymentmethod

import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.StatusResponse

interface PaymentMethodView {
    fun showLoading()

    fun onRefresh()

    fun showStatusError(statusResponse: StatusResponse)

    fun showPaymentMethod(paymentMethod: PaymentMethod)

    fun onDataEmpty()

    fun openRegisterWebView(ticket: String)

    fun onAddPaymentStatus(status: String)
}
