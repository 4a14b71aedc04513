/*
 * Shows one notification's title, date and body on a screen of its own. createIntent stores the
 * notification as an extra. onCreate sets the layout and records the screen view, then reads that
 * extra back and fills the labels.
 */
package id.dorbedor.papaya.screen.home.beranda.inbox

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.core.content.ContextCompat

import app.dialog.ForceUpdateActivity
import app.utils.formatDate
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Notification
import id.dorbedor.papaya.shared.supportclasses.Analytics
import kotlinx.android.synthetic.main.activity_inbox_detail.*

class InboxDetailView : ForceUpdateActivity() {

    companion object {
        /**
         * The key "notification" must match the one read in loadNotificationExtra.
         */
        fun createIntent(context: Context, notification: Notification): Intent {
            val intent = Intent(context, InboxDetailView::class.java)
            intent.putExtra("notification", notification)
            return intent
        }
    }

    private fun loadNotificationExtra() {
        // If the extra is missing, a default Notification() is bound instead, so the screen still
        // opens.
        val notification = intent.getParcelableExtra<Notification>("notification") ?: Notification()
        bindNotification(notification)
    }

    private fun bindNotification(notification: Notification) {
        // Uses the same toolbar title and back icon as the inbox list.
        initToolbar(toolbar, lblToolbarTitle, resources.getString(R.string.inbox_title).toUpperCase(), ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        val data = notification.msg_object.data

        lblInboxDetailTitle.text = data.notificationTitle
        lblInboxDetailDate.text = data.timestamp.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS", "dd MMM yyyy HH:mm")
        lblInboxDetailDesc.text = data.notificationBody
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbox_detail)

        Analytics.ScreenTracker.trackScreen(this, "Notification Detail")

        // Must run after setContentView, because the synthetic labels are looked up in the
        // inflated layout.
        loadNotificationExtra()
    }

}
