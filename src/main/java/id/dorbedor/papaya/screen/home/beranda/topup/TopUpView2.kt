/*
 * Callbacks TopUpPresenter uses to toggle loading and report whether a top-up ticket request
 * succeeded or failed.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import id.dorbedor.papaya.model.RequestTicket
import id.dorbedor.papaya.model.StatusResponse

interface TopUpView2 {
    fun onRequestSuccess(ticket: RequestTicket)
    fun onRequestFailed(status: StatusResponse)
    fun showLoading()
    fun hideLoading()
    fun attachPresenter()
    fun detachPresenter()
}
