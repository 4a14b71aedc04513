/*
 * Shows a static About screen: onCreate sets the layout, records an "About" screen view, then
 * builds the toolbar and version label in setupToolbar. The version text comes from values written
 * in this code rather than from the installed package, so it changes only when these literals are
 * edited. Back navigation sets the transition flag before the default back handling runs.
 */
package id.dorbedor.papaya.screen.home.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.shared.supportclasses.Analytics

class AboutAppView : ForceUpdateActivity() {

    companion object {
        fun createIntent(context: Context) =
                Intent(context, AboutAppView::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_app)

        Analytics.ScreenTracker.trackScreen(this, "About")
        setupToolbar()
    }

    @SuppressLint("SetTextI18n")
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        val lblToolbarTitle = findViewById<TextView>(ResourceIds.lblToolbarTitle)
        val toolbarTitle = resources.getString(R.string.setting_about_app)
        // The cast throws if getDrawable returns null for the back icon, so this resource must
        // exist.
        val navIconDrawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        initToolbar(toolbar, lblToolbarTitle, toolbarTitle, navIconDrawable)
        // Applied after initToolbar so this colour is the last one set on the title.
        findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.purple_dark))
        // Hides the toolbar background image on this screen.
        ViewUtils.hide(findViewById<ImageView>(ResourceIds.imgToolbarBg))

        val versionName = "1.1.14"
        val versionCode = 36
        val env = "prod"
        // The environment name is only appended for dev builds
        val finalVersion = if (env.equals("dev", ignoreCase = true))
            versionName + "(" + versionCode + ")" + env
        else
            versionName + "(" + versionCode + ")"
        // With env set to "prod" the else branch runs, so versionName "1.1.14" and versionCode 36
        // give the label "1.1.14(36)". A "dev" env would give "1.1.14(36)dev".
        findViewById<TextView>(ResourceIds.lblAboutVersionNumber).text = finalVersion
    }

    override fun onBackPressed() {
        setAnimateTransition(true)
        super.onBackPressed()
    }
}
