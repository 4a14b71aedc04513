/*
 * Sends a PIN change to the API for a PinChangeView, in the same way SettingPresenter works.
 * attachView creates the client and must run before changePin. The callback moves to the main
 * looper, then passes the response string to showResult on success or the status to showError, and
 * does nothing once detached.
 */
package id.dorbedor.papaya.screen.home.setting.changepin

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.papaya.model.api.PapayaApi

class PinChangePresenter(private val context: Context) {
    private var view: PinChangeView? = null
    private lateinit var API: PapayaApi

    fun attachView(view: PinChangeView) {
        this.view = view
        API = PapayaApi(context)
    }

    fun detachView() {
        view = null
    }

    fun changePin(credentials: String, newCredentials: String) {
        view?.showLoading()
        API.changeCredentials(credentials, newCredentials) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showResult(response)
                } else {
                    view?.showError(status)
                }
            }
        }
    }
}
