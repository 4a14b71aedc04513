/*
 * Requests a top-up ticket for a chosen bank and amount and reports the result to an attached
 * TopUpView2, showing loading first and leaving hideLoading to an IdleCallbackGate callback.
 * attachView must run before requestBankTransfer, since it creates the lateinit api and gate.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.IdleCallbackGate
import id.dorbedor.papaya.model.RequestTicket
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.model.api.PapayaApi

class TopUpPresenter(private val context: Context) {

    private var view: TopUpView2? = null
    private lateinit var api: PapayaApi
    private lateinit var dispatchGroup: IdleCallbackGate

    fun attachView(view: TopUpView2) {
        this.view = view
        this.api = PapayaApi(context)
        this.dispatchGroup = IdleCallbackGate()
        dispatchGroup.setCallback(Runnable { view.hideLoading() })
    }

    fun detachView() { this.view = null }

    fun requestBankTransfer(bankInfo: SubCategory,  amount: String) {

        view?.showLoading()

        dispatchGroup.acquire()
        api.requestTopupTicket(bankInfo, amount) {
            transfer: RequestTicket, response: StatusResponse ->
            Handler(Looper.getMainLooper()).post {

                if(response.isSuccess) {
                    view?.onRequestSuccess(transfer)
                } else {
                    view?.onRequestFailed(response)
                }
                dispatchGroup.release()
            }
        }
    }

}
