/*
 * Callbacks the forgot-PIN presenter uses to report progress, messages and errors.
 */
package id.dorbedor.papaya.screen.loginregister.login

import id.dorbedor.papaya.model.StatusResponse

interface ForgotPINView {
    fun showError(statusResponse: StatusResponse)
    fun showProgress()
    fun hideProgress()
    fun showMessage(message: String)
}
