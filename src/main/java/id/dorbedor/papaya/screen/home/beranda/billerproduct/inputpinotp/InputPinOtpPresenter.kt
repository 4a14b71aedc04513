/*
 * Requests a one-time code and reports the outcome to an attached view. attachView must run before
 * requestOtp, because it sets the view and creates the lateinit API client. A success status calls
 * onVerificationSuccess; any other status goes to showStatus.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.inputpinotp

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.api.PapayaApi

class InputPinOtpPresenter(private val context: Context) {

    private lateinit var API: PapayaApi
    private var view: OtpVerificationView? = null

    fun attachView(view: OtpVerificationView) {
        this.view = view
        API = PapayaApi(context)
    }

    fun requestOtp() {
        view?.showLoading()

        API.requestOtpNonTransaction { response: String, status: StatusResponse ->
            // The result is delivered off the main thread
            Handler(Looper.getMainLooper()).post({
                if (status.isSuccess) {
                    view?.onVerificationSuccess()
                } else {
                    view?.showStatus(status)
                }
            })
        }
    }
}
