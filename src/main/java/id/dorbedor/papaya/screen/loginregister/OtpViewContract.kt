/*
 * Callbacks for an OTP screen: progress, errors, resend countdown, navigation, and presenter
 * attach and detach.
 */
package id.dorbedor.papaya.screen.loginregister

import id.dorbedor.papaya.model.StatusResponse

interface OtpViewContract {

    fun navigateByUserStatus()

    fun showProgress()

    fun showError(statusResponse: StatusResponse)

    fun startResendTimer()

    fun initPresenter()

    fun detachPresenter()

    fun hideProgress()
}
