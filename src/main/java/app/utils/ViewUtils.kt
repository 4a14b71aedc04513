package app.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * View helpers called as ViewUtils.x(...), one name each.
 */
object ViewUtils {

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Visible when [visible], otherwise gone. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = if (visible) show(view) else hide(view)

    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    @JvmStatic
    fun enable(view: View) = setEnabled(view, true)

    @JvmStatic
    fun disable(view: View) = setEnabled(view, false)

    @JvmStatic
    fun setChecked(button: CompoundButton, checked: Boolean) {
        button.isChecked = checked
    }

    @JvmStatic
    fun inflate(context: Context, @LayoutRes layoutRes: Int): View =
        LayoutInflater.from(context).inflate(layoutRes, null, false)

    @JvmStatic
    fun showKeyboard(context: Context, editText: EditText) {
        editText.requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Hides the soft keyboard from the focused view of [activity] (or its window when none has focus). */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun setTopMargin(view: View, topMargin: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        view.layoutParams = params
    }

    @JvmStatic
    fun setPaddingTop(view: View, paddingTop: Int) {
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
    }

    private fun systemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = systemDimension(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = systemDimension(context, "navigation_bar_height")

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The height the open soft keyboard covers: the screen height less the bottom of the visible window frame. */
    @JvmStatic
    fun getKeyboardHeight(activity: Activity): Int {
        val visibleFrame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        return getScreenHeight(activity) - visibleFrame.bottom
    }

    /** The room a toolbar leaves at its top for the status bar: its height when the window draws under it, else 0. */
    @JvmStatic
    fun getToolbarOffset(activity: Activity): Int {
        val flags = activity.window.attributes.flags
        val drawsUnderStatusBar = flags and (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0
        return if (drawsUnderStatusBar) getStatusBarHeight(activity) else 0
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE

    /** Enlarges the text by half when [enlarge] is set (as on tablets); otherwise leaves it. */
    @JvmStatic
    fun setTextScale(textView: TextView, enlarge: Boolean) {
        if (enlarge) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize * 1.5f)
    }

    private var torchOn = false
    private var torchWatched = false

    /** Whether a camera's torch is on, as last reported by the camera service (false until it reports). */
    @JvmStatic
    fun isFlashOn(context: Context): Boolean {
        if (!torchWatched && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            torchWatched = true
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            cameraManager.registerTorchCallback(object : CameraManager.TorchCallback() {
                override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                    torchOn = enabled
                }
            }, null)
        }
        return torchOn
    }
}
