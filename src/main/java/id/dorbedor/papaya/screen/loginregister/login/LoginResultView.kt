/*
 * Callbacks LoginPresenter uses to report login progress, success and failure.
 */
package id.dorbedor.papaya.screen.loginregister.login

import id.dorbedor.papaya.model.StatusResponse

interface LoginResultView {
    fun onLoginSuccess()
    fun showError(statusResponse: StatusResponse)
    fun showProgress()
}
