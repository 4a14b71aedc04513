package id.dorbedor.papaya.shared.supportclasses

import android.content.Context
import app.storage.getUser
import id.dorbedor.papaya.app.R
import java.net.URLEncoder

/**
 * What the screens show and send for the stored user and for a biller type.
 */
object BillerTypes {

    /** Types whose payments have no number to pay again: QR and shop payments, top-ups and cash movements. */
    private val typesWithoutFavourite = listOf("PAYMENT_QR", "BAYAR_TOKO", "TOP_UP", "CASH_IN", "CASH_OUT", "CASHOUT", "ATM", "OTM")

    /** The stored user's name, or the phone number while no name is stored. */
    fun getValidName(context: Context): String {
        val user = getUser(context)
        return if (user.name.isNotBlank()) user.name else user.msisdn
    }

    /** The wallet's account name: its owner's valid name. */
    fun getAccountName(context: Context): String = getValidName(context)

    /** The wallet's title: the app's name. */
    fun getTitle(context: Context): String = context.getString(R.string.app_name)

    /**
     * The text of the user's own payment QR: "PAPAYA:<msisdn>:<seconds since 1970, UTC>", or "" while no
     * phone number is stored.
     */
    fun getQrCode(context: Context): String {
        val msisdn = getUser(context).msisdn
        return if (msisdn.isEmpty()) "" else "PAPAYA:" + msisdn + ":" + System.currentTimeMillis() / 1000
    }

    /** Whether a payment of [type] can be kept as a favourite (matched by prefix, ignoring case). */
    fun isFavouriteSupported(type: String): Boolean = typesWithoutFavourite.none { type.startsWith(it, true) }

    /**
     * [param] with each %msisdn, %token, %userName, %name, %email and %uid replaced by the stored user's
     * value, URL-encoded; other text is kept.
     */
    fun formatParam(context: Context, param: String): String {
        val user = getUser(context)
        val values = mapOf("msisdn" to user.msisdn, "token" to user.token, "userName" to user.name,
            "name" to user.name, "email" to user.email, "uid" to user.uid)
        return Regex("%(\\w+)").replace(param) { match ->
            values[match.groupValues[1]]?.let { URLEncoder.encode(it, "UTF-8") } ?: match.value
        }
    }

    fun buildParams(context: Context, param: String): String = formatParam(context, param)
}
