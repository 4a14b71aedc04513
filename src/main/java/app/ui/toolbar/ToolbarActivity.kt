/*
 * Base activity that makes a Toolbar the action bar, wires its back icon to onBackPressed and can
 * pad it down by the toolbar offset. It plays slide transitions on entry and on back. The
 * animateTransition flag controls both transitions and is kept across recreation through the
 * saved-state bundle. When the config asks for it, onCreate also marks the window secure.
 */
package app.ui.toolbar

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import app.R
import app.utils.ConfigHelper
import app.utils.ViewUtils

open class ToolbarActivity : AppCompatActivity() {

    var animateTransition = true

    /**
     * Shows the title in the separate TextView and blanks the action bar's own title, so only
     * lblToolbarTitle displays it. iconBack may be null, which leaves the toolbar without a
     * navigation icon.
     */
    fun initToolbar(toolbar: Toolbar, lblToolbarTitle: TextView, title: String, iconBack: Drawable?, isResourceDefined: Boolean = true) {
        setSupportActionBar(toolbar)
        lblToolbarTitle.text = title
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.navigationIcon = iconBack
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // When isResourceDefined is false, the toolbar keeps the padding from its layout.
        if (isResourceDefined) {
            ViewUtils.setPaddingTop(toolbar, ViewUtils.getToolbarOffset(this))
        }
    }

    /**
     * Stores the title on the action bar, but setDisplayShowTitleEnabled(false) means the action
     * bar does not draw it.
     */
    fun initToolbar(toolbar: Toolbar, title: String, iconBack: Drawable, isResourceDefined: Boolean = true) {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.navigationIcon = iconBack
        toolbar.setNavigationOnClickListener { onBackPressed() }

        if (isResourceDefined) {
            ViewUtils.setPaddingTop(toolbar, ViewUtils.getToolbarOffset(this))
        }
    }

    /** The flag under the setter name the screens call. */
    @JvmName("applyAnimateTransition")
    fun setAnimateTransition(animate: Boolean) {
        // The property's own JVM setter is already named setAnimateTransition, so @JvmName gives
        // this function the JVM name applyAnimateTransition to avoid a declaration clash.
        animateTransition = animate
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (animateTransition) overridePendingTransition(R.anim.no_anim, R.anim.exit_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before onRestoreInstanceState, so on recreation it sees
        // the field's initial true, not the saved value.
        if (animateTransition) overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim)
        super.onCreate(savedInstanceState)

        if (ConfigHelper.isSecureScreenEnabled(this)) {
            // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        // This setting applies to the whole process, not just to this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getBoolean returns false when the key is absent. The restored value affects only later
        // back presses, because the enter animation already ran in onCreate.
        animateTransition = savedInstanceState.getBoolean("is_enter_from_right")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_enter_from_right", animateTransition)
    }

}
