/*
 * Lists the user's notifications and handles opening them. onCreate attaches a presenter,
 * configures the views and starts a load. The presenter reports back through showNotifications,
 * showError, showLoading and hideLoading. Tapping a row marks it read, both in the adapter and on
 * the server, then opens either a web view or InboxDetailView. Pulling to refresh reloads the
 * whole list. The presenter is attached again on each onResume and detached in onStop.
 */
package id.dorbedor.papaya.screen.home.beranda.inbox

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.dialog.ForceUpdateActivity
import app.utils.setVisible
import app.utils.showLongToast
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Notification
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import id.dorbedor.papaya.shared.supportclasses.Analytics
import kotlinx.android.synthetic.main.activity_inbox.*

import java.net.URLDecoder
import java.util.ArrayList

class InboxView: ForceUpdateActivity(), InboxContractView {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, InboxView::class.java)
        }
    }

    /**
     * Replaced by initPresenter in onCreate and again on every onResume.
     */
    private lateinit var presenter: InboxPresenter
    /**
     * A new adapter is built for each loaded list.
     */
    private lateinit var adapter: InboxAdapter

    private fun setupViews() {
        initToolbar(toolbar, lblToolbarTitle, resources.getString(R.string.inbox_title).toUpperCase(), ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        // The pull-to-refresh spinner also serves as the loading indicator that showLoading and
        // hideLoading toggle.
        swipeInbox.setSize(SwipeRefreshLayout.DEFAULT)
        swipeInbox.setColorSchemeResources(R.color.peach)
        swipeInbox.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.loadNotifications()
            }

        })

        rvInbox.layoutManager = LinearLayoutManager(this)
        rvInbox.setHasFixedSize(true)
    }

    override fun showNotifications(listNotification: ArrayList<Notification>) {
        // Results can arrive after the activity starts finishing, so views are touched only while
        // it is alive.
        if (!isFinishing) {
            // An empty list hides rvInbox and shows constNoInbox; a list of three items does the
            // opposite.
            rvInbox.setVisible(listNotification.size > 0)
            constNoInbox.setVisible(listNotification.size == 0)

            // Replacing the adapter means a refresh shows only the new list; nothing is merged
            // with the old one.
            adapter = InboxAdapter(listNotification, object : InboxAdapter.ItemClickListener {
                override fun onItemClick(notification: Notification, position: Int) {
                    // The row is marked locally first so it turns white at once. The server call
                    // reports back only through onMessageMarked or showError.
                    adapter.markAsRead(notification, position)
                    presenter.markAsRead(notification._id)

                    val data = notification.msg_object.data
                    // Notifications carrying a URL open in the web view, others in the detail screen
                    val intent = if (data.url.isNotEmpty()) {
                        // "a%20b" is decoded to "a b". A malformed escape such as "%zz" makes
                        // decode throw IllegalArgumentException, and the raw url is used instead.
                        SimpleWebViewActivity.createIntent(this@InboxView, data.notificationTitle, try { URLDecoder.decode(data.url, "UTF-8") } catch (e: IllegalArgumentException) { data.url }, false, false)
                    } else {
                        InboxDetailView.createIntent(this@InboxView, notification)
                    }
                    startActivity(intent)
                }
            })
            rvInbox.adapter = adapter
        }
    }

    fun initPresenter() {
        presenter = InboxPresenter(this)
        presenter.attachView(this)
    }

    fun releasePresenter() {
        presenter.detachView()
    }

    /**
     * Needs no action, because onItemClick already updated the row.
     */
    override fun onMessageMarked() {
    }

    /**
     * This screen never calls fetchUnread, so this callback has nothing to handle.
     */
    override fun onUnreadFetched(hasUnread: Boolean) {
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            // The server's status message is shown as a long toast.
            showLongToast(this, statusResponse.message)
        }
    }

    override fun showLoading() {
        if (!isFinishing) {
            swipeInbox.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            swipeInbox.isRefreshing = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbox)

        Analytics.ScreenTracker.trackScreen(this, "Notification List")

        // Must come before loadNotifications, because attachView creates the api and gate that the
        // load needs.
        initPresenter()
        setupViews()

        presenter.loadNotifications()
    }

    override fun onPause() {
        super.onPause()
        if (swipeInbox != null) {
            // Stops the spinner when the screen pauses.
            swipeInbox.isRefreshing = false
            swipeInbox.destroyDrawingCache()
            swipeInbox.clearAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        // Attaches a fresh presenter after onStop detached the previous one, so later refreshes
        // and clicks have a view to report to.
        initPresenter()
    }

    override fun onStop() {
        // Detaching means results that finish after stop are not delivered to this screen.
        releasePresenter()
        super.onStop()
    }

}
