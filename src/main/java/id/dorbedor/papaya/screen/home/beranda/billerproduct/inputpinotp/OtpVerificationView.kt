/*
 * Callbacks the presenter uses to show loading, failure status and success.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.inputpinotp

import id.dorbedor.papaya.model.StatusResponse

interface OtpVerificationView {
    fun showStatus(statusResponse: StatusResponse)
    fun showLoading()
    fun onVerificationSuccess()
}
