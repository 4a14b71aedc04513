/*
 * Runs the inbox network calls for an attached InboxContractView. Each call acquires the gate
 * before the request. The result is posted to the main looper, the view is updated there, and then
 * the gate is released. Both the success and the error branch release, so acquires and releases
 * stay paired. attachView must come first, because it creates the api and the gate.
 */
package id.dorbedor.papaya.screen.home.beranda.inbox

import android.content.Context
import android.os.Handler
import android.os.Looper

import id.dorbedor.baseapp.supportclasses.IdleCallbackGate
import id.dorbedor.papaya.model.api.PapayaApi

/**
 * context is used only to build PapayaApi in attachView.
 */
class InboxPresenter(private val context: Context) {
    private  var view: InboxContractView? = null
    /**
     * Calling loadNotifications, fetchUnread or markAsRead before attachView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: PapayaApi
    private lateinit var dispatchGroup: IdleCallbackGate

    fun loadNotifications() {
        view?.showLoading()
        dispatchGroup.acquire()

        api.fetchNotifications { listNotification, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.showNotifications(listNotification)
                } else view?.showError(status)
                dispatchGroup.release()
            }
        }
    }

    fun fetchUnread() {
        view?.showLoading()
        dispatchGroup.acquire()

        api.fetchUnreadNotificationCount { hasUnread, status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onUnreadFetched(hasUnread)
                } else view?.showError(status)

                dispatchGroup.release()
            }
        }
    }

    fun markAsRead(messageId: String) {
        // Unlike the other two calls, this one does not call showLoading, but it still holds the
        // gate until the result arrives.
        dispatchGroup.acquire()

        api.markNotificationRead(messageId) { status ->
            Handler(Looper.getMainLooper()).post {
                if (status.isSuccess) {
                    view?.onMessageMarked()
                } else view?.showError(status)

                dispatchGroup.release()
            }
        }
    }

    fun attachView(view: InboxContractView) {
        this.view = view

        // Every attachView call builds a new api and a new gate, replacing the earlier ones.
        api = PapayaApi(context)
        this.dispatchGroup = IdleCallbackGate()
        // Hides the loading indicator of the view passed in here
        this.dispatchGroup.setCallback {
            view.hideLoading()
        }
    }

    fun detachView() {
        // Once the view is null, results that arrive later are dropped by the safe calls.
        this.view = null
    }
}
