/*
 * Builds and shows custom dialogs on an activity. Each function creates a Dialog with the
 * slide-animation style, no title bar and a transparent window background, inflates one of two
 * layouts, fills its labels and wires its buttons. Every button handler runs the caller's optional
 * listener first, then dismisses the dialog. A function only shows the dialog while the activity
 * is not finishing.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.resources.id.ResourceIds
import app.storage.deleteFavourite
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Favourite

/**
 * Shows a one-button alert with the given title and description; OK runs listener.onConfirm()
 * before dismissing, and a null listener just closes the dialog.
 */
fun showCustomDialog(activity: Activity,
    title: String,
    desc: String,
    cancelable: Boolean,
    listener: ConfirmListener?
) = with(activity) {
    val dialog = Dialog(this, R.style.DialogSlideAnim)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // ColorDrawable(0) is fully transparent, so only the layout's own drawn shape is visible
    // around the content.
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    dialog.setContentView(R.layout.dialog_alert_logout)
    dialog.setCancelable(cancelable)
    val lblDialogTitle = dialog.findViewById<TextView>(ResourceIds.lblDialogTitle)
    lblDialogTitle.text = title
    val lblDialogDesc = dialog.findViewById<TextView>(ResourceIds.lblDialogDesc)
    lblDialogDesc.text =desc
    val btnOK = dialog.findViewById<Button>(ResourceIds.btnDialogOK)
    btnOK.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            listener?.onConfirm()
            dialog.dismiss()
        }
    })
    // Skipped once the activity is finishing, because its window may already be going away and
    // showing a dialog on it can fail.
    if (!isFinishing) dialog.show()
}

/**
 * Two-button variant on the favourite-delete layout with caller-supplied texts; cancel calls
 * onCancel and OK calls onOk, and each then dismisses.
 */
fun Activity.showCustomDialog2Action(
    desc: String,
    actionCancel: String,
    actionOk: String,
    cancelable: Boolean,
    listener: FavouriteDialogListener?
) {
    val dialog = Dialog(this, R.style.DialogSlideAnim)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    dialog.setContentView(R.layout.dialog_delete_favourite)
    dialog.setCancelable(cancelable)
    val lblDialogDesc = dialog.findViewById<TextView>(ResourceIds.lblDialogFavDesc)
    lblDialogDesc.text =desc
    val btnCancel = dialog.findViewById<Button>(ResourceIds.btnDialogFavCancel)
    btnCancel.text = actionCancel
    val btnOK = dialog.findViewById<Button>(ResourceIds.btnDialogFavOK)
    btnOK.text = actionOk
    // This looks up the same view as btnCancel above, so the label and the click handler apply to
    // one button.
    val btnDialogFavCancel = dialog.findViewById<Button>(ResourceIds.btnDialogFavCancel)
    btnDialogFavCancel.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            listener?.onCancel()
            dialog.dismiss()
        }
    })
    val btnDialogFavOK = dialog.findViewById<Button>(ResourceIds.btnDialogFavOK)
    btnDialogFavOK.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            listener?.onOk()
            dialog.dismiss()
        }
    })
    if (!isFinishing) dialog.show()
}

/**
 * Confirms deleting one favourite. Cancelable keeps the Dialog default because setCancelable is
 * never called, so back or an outside tap closes it without deleting.
 */
fun showDeleteFavouriteDialog(activity: Activity,
    favourite: Favourite,
    listener: ConfirmListener?
) = with(activity) {
    val dialog = Dialog(this, R.style.DialogSlideAnim)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    dialog.setContentView(R.layout.dialog_delete_favourite)
    val lblDialogDesc = dialog.findViewById<TextView>(ResourceIds.lblDialogFavDesc)
    val desc = resources.getString(R.string.favourite_delete_desc)
    // The resource string is used as a format pattern, and the favourite's name fills its
    // placeholder.
    lblDialogDesc.text = String.format(desc, favourite.name)
    val btnDialogFavCancel = dialog.findViewById<Button>(ResourceIds.btnDialogFavCancel)
    btnDialogFavCancel.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    })
    val btnDialogFavOK = dialog.findViewById<Button>(ResourceIds.btnDialogFavOK)
    btnDialogFavOK.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The deletion call is made before the listener is told, so onConfirm runs after the
            // delete request has been issued.
            deleteFavourite(activity, favourite)
            listener?.onConfirm()
            dialog.dismiss()
        }
    })
    if (!isFinishing) dialog.show()
}

/**
 * Non-cancelable notice titled with the app name; only OK closes it.
 */
fun Activity.showDialogForgotPIN(message: String) {
    val dialog = Dialog(this, R.style.DialogSlideAnim)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    dialog.setContentView(R.layout.dialog_alert_logout)
    dialog.setCancelable(false)
    val lblDialogTitle = dialog.findViewById<TextView>(ResourceIds.lblDialogTitle)
    lblDialogTitle.text = resources.getString(R.string.app_name)
    val lblDialogDesc = dialog.findViewById<TextView>(ResourceIds.lblDialogDesc)
    // An empty message falls back to the stored forgot-PIN text, while any non-empty message is
    // shown as given.
    lblDialogDesc.text = if (message.length > 0) {
        message
    } else {
        resources.getString(R.string.input_pin_forgot_desc)
    }
    val btnOK = dialog.findViewById<Button>(ResourceIds.btnDialogOK)
    btnOK.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    })
    if (!isFinishing) dialog.show()
}

/**
 * Non-cancelable notice that no payment method exists; the title label is left as the layout
 * defines it.
 */
fun Activity.showDialogNoPayment() {
    val dialog = Dialog(this, R.style.DialogSlideAnim)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    dialog.setContentView(R.layout.dialog_alert_logout)
    dialog.setCancelable(false)
    val lblDialogDesc = dialog.findViewById<TextView>(ResourceIds.lblDialogDesc)
    lblDialogDesc.text = resources.getString(R.string.biller_product_alert_no_payment_method)
    val btnOK = dialog.findViewById<Button>(ResourceIds.btnDialogOK)
    btnOK.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    })
    if (!isFinishing) dialog.show()
}
