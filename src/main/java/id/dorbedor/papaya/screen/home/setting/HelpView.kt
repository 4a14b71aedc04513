/*
 * Shows a Help menu with two rows, FAQ and terms, and each row opens a bundled HTML page in
 * SimpleWebViewActivity. setupToolbar registers the activity as the click listener for both rows,
 * and onClick tells them apart by comparing the clicked view with a fresh findViewById lookup.
 * Each opened page is logged as its own screen view after the web view is started, in addition to
 * the "Help" view logged in onCreate.
 */
package id.dorbedor.papaya.screen.home.setting

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import id.dorbedor.papaya.shared.supportclasses.Analytics

class HelpView : ForceUpdateActivity(), View.OnClickListener {
    companion object {
        fun createIntent(context: Context) =
                Intent(context, HelpView::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        Analytics.ScreenTracker.trackScreen(this, "Help")
        setupToolbar()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        val lblToolbarTitle = findViewById<TextView>(ResourceIds.lblToolbarTitle)
        val toolbarTitle = resources.getString(R.string.setting_service_help)
        val navIconDrawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        initToolbar(toolbar, lblToolbarTitle, toolbarTitle, navIconDrawable)
        // Both rows share this listener, so every row registered here needs a matching branch in
        // onClick. A row added without a branch does nothing when clicked.
        findViewById<ConstraintLayout>(ResourceIds.constHelpFAQ).setOnClickListener(this)
        findViewById<ConstraintLayout>(ResourceIds.constTNC).setOnClickListener(this)
    }

    override fun onBackPressed() {
        setAnimateTransition(true)
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        // Views are matched by equality against the looked-up rows. A null or any other view
        // matches neither branch and does nothing.
        when (view) {
            findViewById<ConstraintLayout>(ResourceIds.constHelpFAQ) -> {
                val title = resources.getString(R.string.setting_service_faq)
                // The page loads from the app's assets folder through a file URL, so the HTML
                // ships inside the APK.
                startActivity(SimpleWebViewActivity.createIntent(this, title, "file:///android_asset/faq-ID.html", false, false))

                Analytics.ScreenTracker.trackScreen(this, "FAQ")
            }
            findViewById<ConstraintLayout>(ResourceIds.constTNC) -> {
                val title = resources.getString(R.string.setting_service_tnc)
                startActivity(SimpleWebViewActivity.createIntent(this, title, "file:///android_asset/tnc-ID.html", false, false))

                Analytics.ScreenTracker.trackScreen(this, "Terms and Conditions")
            }
        }
    }

}
