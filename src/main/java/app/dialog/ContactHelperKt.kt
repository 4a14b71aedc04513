/*
 * Shows a title-less dialog listing contact channels, one inflated row per entry of an ordered map
 * from label to target. Each target is sorted the same way twice: a valid URL opens in a viewer, a
 * valid e-mail address opens a mail chooser with a preset subject, and anything else is dialled as
 * a phone number. That check decides whether the row's description is visible and which private
 * Context helper runs on tap, after which the dialog is dismissed.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.id.ResourceIds
import app.utils.ViewUtils
import app.utils.isValidEmail
import app.utils.isValidUrl
import id.dorbedor.papaya.app.R

/**
 * Hands the URL to whatever activity handles ACTION_VIEW; startActivity throws
 * ActivityNotFoundException if none can handle it.
 */
private fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    startActivity(intent)
}

/**
 * Uses ACTION_DIAL with a tel: URI, which opens the dialer prefilled instead of placing the call,
 * so no call permission is needed.
 */
private fun Context.dialPhoneNumber(phoneNumber: String) {
    val url = "tel:$phoneNumber"
    val callPhone = Intent(Intent.ACTION_DIAL)
    callPhone.data = Uri.parse(url)
    startActivity(callPhone)
}

/**
 * Uri.fromParts builds the mailto URI from the raw address, and ACTION_SENDTO limits the chooser
 * to apps that handle that scheme.
 */
private fun Context.composeEmail(email: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
    intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.setting_contact_email_subject))
    startActivity(Intent.createChooser(intent, resources.getString(R.string.setting_contact_share_email_title)))
}

fun showContactDialog(context: Context) {
    val dialog = Dialog(context, R.style.DialogSlideAnim)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setContentView(R.layout.dialog_contact_app)
    // Clears whatever rows the layout already holds so the container ends up with only the rows
    // added below.
    dialog.findViewById<LinearLayout>(ResourceIds.linContact).removeAllViews()

    // linkedMapOf keeps insertion order, so rows appear in the order the entries are put.
    val contactMap = linkedMapOf<String, String>()
    contactMap["WhatsApp"] = "https://api.whatsapp.com/send?phone=620000000000&text=Hi&source=papaya_android&data="
    contactMap["Email"] = "help@contact.example"

    contactMap.map { (tittle, desc) ->
        val item = ViewUtils.inflate(context, R.layout.item_contact_center)
        item.findViewById<TextView>(ResourceIds.lblContactCall).text = tittle

        // links and e-mails hide the description, phone numbers show it
        if (isValidUrl(desc)) {
            ViewUtils.hide(item.findViewById<TextView>(ResourceIds.lblContactDesc))
        } else if (isValidEmail(desc)) {
            ViewUtils.hide(item.findViewById<TextView>(ResourceIds.lblContactDesc))
        } else {
            ViewUtils.show(item.findViewById<TextView>(ResourceIds.lblContactDesc))
            item.findViewById<TextView>(ResourceIds.lblContactDesc).text = context.resources.getString(R.string.setting_contact_call_desc)
        }

        // Only the title label is clickable; the branch order matches the one above, so a row with
        // a visible description is always one that dials.
        item.findViewById<TextView>(ResourceIds.lblContactCall).setOnClickListener {
            if (isValidUrl(desc)) {
                context.openUrl(desc)
            } else if (isValidEmail(desc)) {
                context.composeEmail(desc)
            } else {
                context.dialPhoneNumber(desc)
            }
            dialog.dismiss()
        }

        dialog.findViewById<LinearLayout>(ResourceIds.linContact).addView(item)
    }

    // The cancel label only dismisses, with no intent started.
    dialog.findViewById<TextView>(ResourceIds.lblContactCancel).setOnClickListener { dialog.dismiss() }
    dialog.show()
}
