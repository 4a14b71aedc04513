package id.dorbedor.papaya.screen.loginregister.register

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.saveUserRegister
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.model.api.ApiClient

class RegisterPresenter(
    private val context: Context
) {
    private var view: RegisterView? = null
    private lateinit var API: ApiClient

    /**
     * attach() must run before register(), or the lateinit API throws. Each attach creates a new
     * ApiClient.
     */
    fun attach(view: RegisterView) {
        this.view = view
        API = ApiClient(context)
    }

    fun detach() {
        this.view = null
    }

    fun register(register: Register) {
        view?.showLoading()
        API.register(register) { user, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    saveUserRegister(context, user)
                    view?.onRegisterSuccess(user)
                } else {
                    view?.onRegisterFailed(status)
                }
            }
        }
    }
}
