package id.dorbedor.papaya.screen.home.transactionhistory

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.utils.ConfigHelper
import app.storage.savePaymentMethod
import app.storage.getPaymentMethod
import id.dorbedor.baseapp.supportclasses.IdleCallbackGate
import id.dorbedor.papaya.model.api.PapayaApi

class AccountHistoryPresenter(
    private val context: Context
) {

    private var view: AccountHistoryView? = null

    private lateinit var API: PapayaApi

    private lateinit var dispatchGroup: IdleCallbackGate

    /**
     * Must be called before either load method, because the API and the gate are lateinit and are
     * set only here.
     */
    fun attachView(view: AccountHistoryView) {
        this.view = view
        this.API = PapayaApi(context)
        this.dispatchGroup = IdleCallbackGate().apply {
            // The runnable keeps this view, so hideLoading can still reach it after detachView
            // clears the field.
            callback = HideLoadingRunnable(view)
        }
    }

    fun detachView() {
        this.view = null
    }

    fun loadHistory(page: Int, dateFrom: String = "", dateTo: String = "", type: String = "", limit:Int = 10) {
        view?.showLoading()

        dispatchGroup.enter()

        API.fetchAccountHistory(page, limit, dateFrom, dateTo, type) { response, e ->
            Handler(Looper.getMainLooper()).post {
                when (e.isSuccess) {
                    true -> view?.showHistory(response)
                    else -> view?.showError(e)
                }

                // Leave runs on success and on failure alike, so every enter gets a matching
                // leave.
                dispatchGroup.leave()
            }
        }
    }

    fun loadPaymentMethod() {
        // A cached payment method is shown at once and replaced if the fetch succeeds. If the
        // fetch fails, the cached one stays on screen.
        if (ConfigHelper.contains(context, "payment_method")) {
            view?.showPaymentMethod(getPaymentMethod(context))
        }

        view?.showLoading()

        dispatchGroup.enter()

        API.fetchPaymentMethods { response, e ->
            Handler(Looper.getMainLooper()).post {
                when (e.isSuccess) {
                    true -> {
                        savePaymentMethod(context, response)
                        view?.showPaymentMethod(response)
                    }
                    else -> view?.showError(e)
                }

                dispatchGroup.leave()
            }
        }
    }

    // Run by the dispatch group to hide the loading indicator
    private class HideLoadingRunnable(private val view: AccountHistoryView): Runnable {

        override fun run() {
            view.hideLoading()
        }

    }

}
