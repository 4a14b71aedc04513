package id.dorbedor.papaya.screen.loginregister

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.saveMSISDN
import app.storage.saveUID
import app.storage.saveUserStatus
import id.dorbedor.papaya.model.api.PapayaApi

class RegisterPresenter(private val context: Context) {
    private var view: OtpViewContract? = null
    private lateinit var API:PapayaApi

    fun attachView(view: OtpViewContract) {
        this.view = view
        this.API = PapayaApi(context)
    }

    fun detachView() {
        this.view = null
    }

    fun registerAccount(msisdn:String, uid: String) {
        this.view?.showLoading()
        // The number and UID are stored before the request, so they stay saved even when
        // registration fails.
        saveMSISDN(context, msisdn)
        saveUID(context, uid)
        API.registerOtp(msisdn, uid) { otp, status ->
            Handler(Looper.getMainLooper()).post {
                // Results are posted to the main looper before any view call; a detached view
                // (null) only skips the UI update.
                if (status.isSuccess) {
                    // On success the server's UID replaces the one saved before the request.
                    saveUID(context, otp.uid)
                    this.view?.onRegisterSuccess()
                } else {
                    this.view?.showError(status)
                }
            }
        }
    }

    fun verifyOtp(msisdn: String, otp: String) {
        this.view?.showLoading()
        API.validateRegistrationOtp(msisdn, otp) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    saveUserStatus(context, response.status)
                    this@RegisterPresenter.view?.onOtpVerified()
                } else {
                    this@RegisterPresenter.view?.showError(status)
                }
            }
        }
    }
}
