/*
 * Callbacks a registration screen implements to show loading and the outcome.
 */
package id.dorbedor.papaya.screen.loginregister.register

import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.User

interface RegisterView {
    fun onRegisterSuccess(user: User)
    fun onRegisterFailed(status: StatusResponse)
    fun showLoading()
}
