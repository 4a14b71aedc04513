/*
 * Base activity that checks, on every resume, whether the app must be updated and, if so, shows a
 * non-cancelable dialog whose button opens the store link. The fetched result arrives through a
 * listener, VersionChecker decides whether the fetched Android version is newer than the installed
 * one, and the dialog field keeps a second dialog from stacking on a visible one. Separately, it
 * passes a back_to_main result up the activity stack: when a child returns RESULT_OK carrying that
 * extra, this activity finishes with the same extra, unless resultHandled has been set.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.resources.id.ResourceIds
import app.ui.toolbar.ToolbarActivity
import app.update.ForceUpdateChecker
import app.update.model.ForceUpdateResult
import app.version.VersionChecker
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

open class ForceUpdateActivity : ToolbarActivity() {

    /**
     * Holds the latest update dialog so later checks can see whether it is still showing.
     */
    private var dialog: Dialog? = null
    /**
     * When true, onActivityResult stops forwarding back_to_main results; subclasses set it through
     * setResultHandled.
     */
    private var resultHandled = false

    fun setResultHandled(handled: Boolean) {
        resultHandled = handled
    }

    private fun checkForceUpdate() {
        val checker = ForceUpdateChecker()
        checker.fetchForceUpdate(
            this,
            object : ForceUpdateChecker.UpdateListener {
                override fun onResult(forceUpdate: ForceUpdateResult) {
                    val installedVersion = "1.1.14"
                    val latestVersion = forceUpdate.androidVersion

                    DebugLogger.instance.log(
                        "isForceUpdate-jsonForceUpdate",
                        "$latestVersion == $installedVersion"
                    )

                    // True only when the fetched androidVersion is newer than installedVersion;
                    // only then is a dialog considered.
                    val isForceUpdate = VersionChecker().isVersionNewer(
                        forceUpdate.androidVersion,
                        installedVersion
                    )

                    if (isForceUpdate) {
                        // Because the check reruns on each onResume, this stops a new dialog from
                        // opening over one that is already visible.
                        if (this@ForceUpdateActivity.dialog?.isShowing != true)
                        showUpdateDialog(forceUpdate)
                    }
                }
            },
            3600L,
            false,
            "prod"
        )
    }

    private fun showUpdateDialog(forceUpdate: ForceUpdateResult) {
        dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setContentView(R.layout.dialog_alert_logout)
        // Back presses and outside taps cannot close it; only the button dismisses it.
        dialog?.setCancelable(false)
        dialog?.findViewById<TextView>(ResourceIds.lblDialogTitle)?.text = forceUpdate.title
        dialog?.findViewById<TextView>(ResourceIds.lblDialogDesc)?.text = forceUpdate.message
        // After the store link opens, the next onResume reruns the check, so the dialog returns if
        // the version is still older.
        dialog?.findViewById<Button>(ResourceIds.btnDialogOK)?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(forceUpdate.playStoreLink)
            startActivity(intent)
            dialog?.dismiss()
        }
        // Skips showing while the activity is finishing, when attaching a dialog window would
        // fail.
        if (!this.isFinishing) dialog?.show()
    }

    /**
     * The parent receives this extra in its own onActivityResult and repeats the step, so the
     * chain unwinds until an activity with resultHandled set stops it.
     */
    fun returnToMain() {
        val resultIntent = Intent()
        resultIntent.putExtra("back_to_main", true)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards only when the result is RESULT_OK, resultHandled is false, and back_to_main is
        // present and true; a missing extra reads as false.
        if (resultCode == RESULT_OK && !resultHandled) {
            if (data != null && data.hasExtra("back_to_main") && data.getBooleanExtra(
                    "back_to_main",
                    false
                )
            ) {
                returnToMain()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        checkForceUpdate()
    }
}
