package id.dorbedor.papaya.shared.supportclasses

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import app.storage.getUser
import app.utils.dpToPx

/** The blanks, dashes, dots and brackets written between the digits of a phone number. */
private val phoneSeparators = Regex("[\\s\\-.()]")

/**
 * An Indonesian phone number in the local form the app keeps: blanks, dashes, dots and brackets are
 * dropped, and "+62"/"62" (or a bare leading "8") becomes "0": "+62 812-3456-7890" -> "081234567890".
 */
fun convertPhoneNumberID(phoneNumber: String): String {
    val digits = phoneNumber.replace(phoneSeparators, "")
    return when {
        digits.startsWith("+62") -> "0" + digits.substring(3)
        digits.startsWith("62") -> "0" + digits.substring(2)
        digits.startsWith("8") -> "0$digits"
        else -> digits
    }
}

/** An Indonesian mobile number in local form: "08", a non-zero digit, then 7 to 10 more digits. */
fun isValidPhoneNumber(phoneNumber: String): Boolean = Regex("08[1-9][0-9]{7,10}").matches(phoneNumber)

/**
 * For [region] "ID", the number in any of its Indonesian forms (see convertPhoneNumberID); for another
 * region, an international number of 7 to 15 digits.
 */
fun isValidPhoneNumber(context: Context, phoneNumber: String, region: String): Boolean =
    if (region.equals("ID", true)) isValidPhoneNumber(convertPhoneNumberID(phoneNumber))
    else Regex("\\+?[1-9][0-9]{6,14}").matches(phoneNumber.replace(phoneSeparators, ""))

/** Gives [button] a margin of [marginDp] on its left, right and bottom. */
fun setupButtonMargin(activity: Activity, button: Button, marginDp: Int) {
    val params = button.layoutParams as ViewGroup.MarginLayoutParams
    val margin = dpToPx(marginDp)
    params.setMargins(margin, params.topMargin, margin, margin)
    button.layoutParams = params
}

/** Clips [view] to a rectangle whose corners are rounded by [radiusDp]. */
fun applyRoundedCorners(context: Context, view: View, radiusDp: Int) {
    val radius = dpToPx(radiusDp).toFloat()
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    view.clipToOutline = true
}

/** The stored user's name. */
fun Context.getUserName(): String = getUser(this).name
