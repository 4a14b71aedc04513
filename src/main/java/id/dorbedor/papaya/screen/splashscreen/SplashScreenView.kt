/*
 * Shows the splash layout and, on every resume, either blocks a rooted device with a dialog that
 * cannot be cancelled or runs a 3-second timer that opens HomeView and then finishes. onPause
 * cancels the timer, so each resume restarts the full 3 seconds. The dialog is shown at most once
 * per instance, and onDestroy dismisses it.
 */
package id.dorbedor.papaya.screen.splashscreen

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.ui.toolbar.ToolbarActivity
import app.utils.isRooted
import app.resources.id.ResourceIds
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.screen.home.HomeView

class SplashScreenView : ToolbarActivity() {

    /**
     * Held so onPause can cancel it; startSplashTimer replaces it with a new timer on each
     * non-rooted resume.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Keeps showRootDialog from showing a second dialog when onResume runs again on the same
     * instance.
     */
    private var dialogShown=false
    /**
     * Set only once the dialog is actually shown, so onDestroy can dismiss it before the window
     * goes away.
     */
    private var rootDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        animateTransition = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
    }

    override fun onPause() {
        super.onPause()
        // Without this the timer could still fire while the screen is in the background. Because
        // of it, leaving and returning restarts the countdown from 3000 ms rather than resuming
        // it.
        countDownTimer?.cancel()
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        rootDialog?.dismiss()
        rootDialog = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rooted devices get a blocking dialog instead of the splash timer
        if (isRooted(this)) {
            showRootDialog()
        }else{
            startSplashTimer()
        }
    }
    private fun startSplashTimer() {
        // set a 3 second countdown to show splash screen
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Stops HomeView from being launched when the activity is already closing, for
                // example after the user has backed out.
                if (!isFinishing) {
                    startActivity(HomeView.newIntent(this@SplashScreenView, false))
                    finish()
                }
            }
        }
        countDownTimer?.start()
    }
    private fun showRootDialog() {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_alert_logout)
        // With cancelling off, back presses and outside touches do nothing; the OK button is the
        // only exit, and it closes this activity instead of continuing to HomeView.
        dialog.setCancelable(false)

        val lblTitle = dialog.findViewById<TextView>(ResourceIds.lblDialogTitle)
        lblTitle.text = resources.getString(R.string.error_message_device_root_title)

        val btnOK = dialog.findViewById<Button>(ResourceIds.btnDialogOK)
        btnOK.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        val lblDesc = dialog.findViewById<TextView>(ResourceIds.lblDialogDesc)
        lblDesc.text = resources.getString(R.string.error_message_device_root_desc)

        // A dialog is built on every rooted resume, but only the first one is shown and stored.
        if (!isFinishing && !dialogShown) {
            dialog.show()
            rootDialog = dialog
            dialogShown = true
        }
    }

}
