/*
 * Requests a PIN-reset message and shows either that message or the error on the main thread. An
 * IdleCallbackGate is acquired before the call and released after the result is handled. Neither
 * branch hides the progress indicator; that job is left to the HideProgressTask registered with
 * the gate. attachView must run before requestForgotPin because it creates both the API client and
 * the gate.
 */
package id.dorbedor.papaya.screen.loginregister.login

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.IdleCallbackGate
import id.dorbedor.papaya.model.api.PapayaApi

class ForgotPINPresenter(private val context: Context) {
    private var view: ForgotPINView? = null
    private lateinit var API : PapayaApi
    private lateinit var dispatchGroup: IdleCallbackGate

    fun attachView(view: ForgotPINView) {
        this.view = view
        this.API = PapayaApi(context)
        dispatchGroup = IdleCallbackGate()
        dispatchGroup.setCallback(HideProgressTask(view))
    }

    fun requestForgotPin() {
        this.view?.showProgress()
        dispatchGroup.acquire()
        API.forgotPin { message, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showMessage(message)
                } else {
                    this.view?.showError(status)
                }
                // Released after either branch, so every acquire is matched whether the request
                // succeeds or fails.
                dispatchGroup.release()
            }
        }
    }

    /**
     * Holds the view passed to attachView rather than the nullable field.
     */
    private class HideProgressTask(private val view: ForgotPINView) : Runnable {
        override fun run() {
            view.hideProgress()
        }

    }
}
