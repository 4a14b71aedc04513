/*
 * Callbacks a register screen implements to show loading, loaded questions, or a failed request.
 */
package id.dorbedor.papaya.screen.loginregister.register

import id.dorbedor.papaya.model.Questions
import id.dorbedor.papaya.model.StatusResponse

interface RegisterView2 {

    fun showLoading()
    fun onQuestionsLoaded(response : Questions)
    fun onRegisterFailed(response : StatusResponse)

}
