/*
 * Helpers for transaction screens: they resolve a service address from configuration, set the font
 * of a toolbar's title, and map a transaction type string to an icon and a title. Both mappers
 * test case-insensitive prefixes in a fixed order, and the first match wins. Because of this, a
 * longer prefix that shares its start with a shorter one must stay above it. A type that matches
 * nothing gets a default.
 */
package app.transaction.util

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.utils.ConfigHelper
import id.dorbedor.papaya.app.R

/**
 * Uses the configured BASE_URL value when ConfigHelper has that key, otherwise the fixed default.
 */
fun getBaseUrl(context: Context): String {
    return getHostUrl(context, "BASE_URL", "https://service.example")
}

/** The fixed host [url] that the code names, or the address that the setting [key] points it at. */
fun getHostUrl(context: Context, key: String, url: String): String =
    if (ConfigHelper.contains(context, key)) ConfigHelper.getString(context, key) else url

/**
 * Sets the title's typeface only on API 26 or newer, because Resources.getFont needs it there. If
 * no child matches, nothing changes.
 */
fun changeToolbarFont(toolbar: Toolbar) {
    val childCount = toolbar.childCount
    loop@ for (i in 0 until childCount) {
        val view: View = toolbar.getChildAt(i)
        if (view is TextView) {
            // Finds the title view by comparing its text with the toolbar title. The first
            // TextView with equal text wins.
            if (view.text == toolbar.title) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    view.typeface = toolbar.resources.getFont(R.font.gotham_medium)
                }
                break@loop
            }
        }
    }
}

/**
 * Returns a drawable id. Unmatched or empty types keep the shop icon.
 */
fun getTransactionIcon(type: String): Int {
    var resId = R.drawable.ic_menu_shop_large
    // Tested before the broader PAYMENT prefix below. For example, "payment_qr_x" gets
    // ic_pay_scanqr, while "PAYMENT_BILL" gets the bill icon.
    if (type.startsWith("PAYMENT_QR", true)) {
        resId = R.drawable.ic_pay_scanqr
    } else if (type.startsWith("BAYAR_TOKO", true)) {
        resId = R.drawable.ic_menu_shop_large
    } else if (type.startsWith("PULSA_PRABAYAR", true)) {
        resId = R.drawable.ic_menu_shop_large
    } else if (type.startsWith("PULSA", true)) {
        resId = R.drawable.ic_menu_shop_large
    } else if (type.startsWith("TOKEN_LISTRIK", true)) {
        resId = R.drawable.ic_menu_shop_large
    } else if (type.startsWith("PURCHASE", true)) {
        resId = R.drawable.ic_menu_shop_large
    } else if (type.startsWith("PAYMENT", true) || type.startsWith(
            "PDAM",
            true
        ) || type.startsWith("BPJS", true) || type.startsWith(
            "PLN_PASCABAYAR",
            true
        ) || type.startsWith("CC", true) || type.startsWith("VA", true) || type.startsWith(
            "LOAN",
            true
        ) || type.startsWith("FIRSTMEDIA", true) || type.startsWith("TELKOM_POSTPAID", true)
    ) {
        // Short prefixes match broadly: "va_topup" starts with VA, so it gets the bill icon.
        resId = R.drawable.ic_menu_bill_large
    } else if (type.startsWith("TRANSFER_BANK", true)) {
        resId = R.drawable.ic_bank_transfer
    } else if (type.startsWith("TRANSFER", true) || type.startsWith("CASH_IN", true) || type.startsWith(
            "CASH_OUT",
            true
        ) || type.startsWith("CASHOUT", true) || type.startsWith("P2P", true) || type.startsWith(
            "OTM",
            true
        ) || type.startsWith("ATM", true) || type.startsWith("TOP_UP", true)
    ) {
        resId = R.drawable.ic_wallet_color
    }
    return resId
}

/**
 * Uses the same prefix order as getTransactionIcon, with transaction_other as the default when
 * nothing matches.
 */
fun getTransactionTitle(context: Context, type: String): String {
    var title = context.resources.getString(R.string.transaction_other)
    if (type.startsWith("PAYMENT_QR", true)) {
        title = context.resources.getString(R.string.transaction_pay_by_qr)
    } else if (type.startsWith("BAYAR_TOKO", true)) {
        title = context.resources.getString(R.string.transaction_payment_merchant)
    } else if (type.startsWith("PULSA_PRABAYAR", true)) {
        title = context.resources.getString(R.string.transaction_pulsa_prepaid)
    } else if (type.startsWith("PULSA", true)) {
        title = context.resources.getString(R.string.transaction_pulsa)
    } else if (type.startsWith("PAKET_DATA", true)) {
        title = context.resources.getString(R.string.transaction_paket_data)
    } else if (type.startsWith("TOKEN_LISTRIK", true)) {
        title = context.resources.getString(R.string.transaction_token_listrik)
    } else if (type.startsWith("PURCHASE", true)) {
        title = context.resources.getString(R.string.transaction_purchase)
    } else if (type.startsWith("PAYMENT", true)) {
        title = context.resources.getString(R.string.transaction_payment)
    } else if (type.startsWith("PDAM", true)) {
        title = context.resources.getString(R.string.transaction_pdam)
    } else if (type.startsWith("BPJS", true)) {
        title = context.resources.getString(R.string.transaction_bpjs)
    } else if (type.startsWith("PLN_PASCABAYAR", true)) {
        title = context.resources.getString(R.string.transaction_pln_pascabayar)
    } else if (type.startsWith("CC", true)) {
        title = context.resources.getString(R.string.transaction_cc)
    } else if (type.startsWith("VA", true)) {
        title = context.resources.getString(R.string.transaction_va)
    } else if (type.startsWith("LOAN", true)) {
        // LOAN, TRANSFER and ATM all end the search with the generic transaction_other title.
        title = context.resources.getString(R.string.transaction_other)
    } else if (type.startsWith("TRANSFER_BANK", true)) {
        title = context.resources.getString(R.string.transaction_transfer_bank)
    } else if (type.startsWith("TRANSFER", true)) {
        title = context.resources.getString(R.string.transaction_other)
    } else if (type.startsWith("CASH_IN", true)) {
        title = context.resources.getString(R.string.transaction_cash_in)
    } else if (type.startsWith("CASH_OUT", true)) {
        title = context.resources.getString(R.string.transaction_cash_out)
    } else if (type.startsWith("CASHOUT", true)) {
        // Both spellings, CASH_OUT and CASHOUT, give the same cash-out title.
        title = context.resources.getString(R.string.transaction_cash_out)
    } else if (type.startsWith("P2P", true)) {
        title = context.resources.getString(R.string.transaction_p2p)
    } else if (type.startsWith("OTM", true)) {
        title = context.resources.getString(R.string.transaction_otm)
    } else if (type.startsWith("ATM", true)) {
        title = context.resources.getString(R.string.transaction_other)
    } else if (type.startsWith("TOP_UP", true)) {
        title = context.resources.getString(R.string.transaction_top_up_wallet)
    }
    return title
}
