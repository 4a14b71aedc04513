/*
 * Defines the callbacks InboxPresenter uses to hand results, errors and loading state back to a
 * screen.
 */
package id.dorbedor.papaya.screen.home.beranda.inbox

import id.dorbedor.papaya.model.Notification
import id.dorbedor.papaya.model.StatusResponse

import java.util.ArrayList

interface InboxContractView {

    fun showNotifications(notifications: ArrayList<Notification>)
    fun showError(statusResponse: StatusResponse)
    fun showLoading()
    fun hideLoading()
    /**
     * Called after a successful markAsRead on the server.
     */
    fun onMessageMarked()
    /**
     * hasUnread is the value produced by fetchUnreadNotificationCount in fetchUnread.
     */
    fun onUnreadFetched(hasUnread: Boolean)

}
