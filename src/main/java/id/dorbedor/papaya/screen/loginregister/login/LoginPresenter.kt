/*
 * Sends an encrypted credential through the API. On the main thread, it then either saves the
 * returned user and reports success, or passes the error status to the view. attachView creates
 * the API client and must run before login.
 */
package id.dorbedor.papaya.screen.loginregister.login

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.saveUser
import id.dorbedor.papaya.model.api.PapayaApi

class LoginPresenter(private val context: Context) {
    private var view: LoginResultView? = null
    private lateinit var API : PapayaApi

    fun login(credentials: String) {
        view?.showProgress()
        API.login(credentials) { user, statusResponse ->
            Handler(Looper.getMainLooper()).post {
                if (statusResponse.isSuccess) {
                    // The user is stored before onLoginSuccess is called.
                    saveUser(context, user)
                    view?.onLoginSuccess()
                } else {
                    view?.showError(statusResponse)
                }
            }
        }
    }

    fun attachView(view: LoginResultView) {
        this.view = view
        this.API = PapayaApi(context)
    }

    /**
     * Results that arrive after this are dropped, because every view call is null-safe.
     */
    fun detachView() {
        this.view = null
    }
}
