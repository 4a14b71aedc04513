/*
 * Fetches the balance and promos through PapayaApi, saves each successful result to storage, then
 * shows it on the attached view or passes the failure status to that view. attachView must run
 * before either fetch, because it creates the API object both of them use.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.storage.saveBalance
import app.storage.savePromo
import id.dorbedor.papaya.model.api.PapayaApi

class HomePresenter(private val context: Context) {

    private var view: HomeView2? = null
    private lateinit var API: PapayaApi

    fun fetchBalance() {
        API.fetchBalanceInquiry { balance, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    saveBalance(context, balance)
                    view?.showBalanceInquiry(balance)
                } else {
                    view?.showError(status)
                }
            }
        }
    }

    fun fetchPromos() {
        API.fetchPromo { promo, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    savePromo(context, promo)
                    view?.showPromo(promo)
                } else {
                    view?.showError(status)
                }
            }
        }
    }

    fun attachView(view: HomeView2) {
        this.view = view
        API = PapayaApi(context)
    }

    /**
     * After detaching, later successful results are still saved but are no longer shown.
     */
    fun detachView() {
        view = null
    }
}
