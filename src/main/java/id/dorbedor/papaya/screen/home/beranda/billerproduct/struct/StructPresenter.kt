/*
 * Runs a receipt inquiry for a biller payment and reports the outcome to the attached
 * StructContract view. Call attachView first, because it also creates the API client that
 * inquireReceipt uses. After detachView, results are dropped.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.struct

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.papaya.model.BillerPayment
import id.dorbedor.papaya.model.api.PapayaApi

class StructPresenter(private val context: Context) {

    private var view: StructContract? = null
    private lateinit var api: PapayaApi

    fun attachView(view: StructContract) {
        this.view = view
        api = PapayaApi(context)
    }

    fun detachView() {
        view = null
    }

    fun inquireReceipt(transaction: BillerPayment) {
        view?.hidePurchaseView()

        api.inquireReceipt(transaction) { response, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) view?.showReceipt(response)
                else view?.showError(status)
            }
        }
    }
}
