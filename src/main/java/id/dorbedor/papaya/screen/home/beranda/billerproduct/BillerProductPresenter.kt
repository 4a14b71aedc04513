/*
 * Loads biller categories of a given type and hands the result or error to an attached view,
 * showing loading while a request runs. attachView must be called before fetchCategories, because
 * it sets up the API client and gate. Each fetch acquires the gate first and releases it on the
 * main thread after the result or error reaches the view.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.content.Context
import android.os.Handler
import android.os.Looper
import id.dorbedor.baseapp.supportclasses.IdleCallbackGate
import id.dorbedor.papaya.model.api.PapayaApi

class BillerProductPresenter(private val context: Context) {

    private lateinit var dispatchGroup: IdleCallbackGate
    private var view : BillerCategoryView? = null
    private lateinit var API : PapayaApi

    fun attachView(theView : BillerCategoryView) {
        view = theView
        API = PapayaApi(context)

        dispatchGroup = IdleCallbackGate()
        // The callback holds the view passed here, not the nullable field, so detachView does not
        // clear it.
        dispatchGroup.setCallback(Runnable {
            theView.hideLoading()
        })
    }

    fun detachView() {
        view = null
    }

    fun fetchCategories(type : String) {
        view?.showLoading()
        dispatchGroup.acquire()
        API.fetchBillerListByType(type, { categories, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showBillerCategories(categories)
                } else {
                    view?.showError(status)
                }
                dispatchGroup.release()
            }

        })
    }

}
