/*
 * A Robolectric test checks that getTransactionIcon and getTransactionTitle choose by prefix. The
 * longer prefix wins over a shorter one it starts with, letter case is ignored, and types that
 * match no prefix fall back to a default.
 */
package app.transaction.util

import android.app.Application
import id.dorbedor.papaya.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The icon and title of a history or favourite row, chosen by the first matching type prefix. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // AppApplication is not in the build yet
class TransactionUtilsTest {

    @Test
    fun longerPrefixesWinOverTheShorterOnesTheyStartWith() {
        assertEquals(R.drawable.ic_bank_transfer, getTransactionIcon("TRANSFER_BANK_BCA"))
        // A lower-case type still matches, so the prefix comparison ignores case.
        assertEquals(R.drawable.ic_wallet_color, getTransactionIcon("transfer_p2p"))
        assertEquals(R.drawable.ic_pay_scanqr, getTransactionIcon("PAYMENT_QR_MERCHANT"))
        assertEquals(R.drawable.ic_menu_bill_large, getTransactionIcon("PAYMENT_PLN"))
        // An empty type matches no prefix and gets the default icon.
        assertEquals(R.drawable.ic_menu_shop_large, getTransactionIcon(""))

        // Titles are read from string resources and so need a context, while the icons are only
        // resource ids.
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Transfer Bank", getTransactionTitle(context, "TRANSFER_BANK_BCA"))
        // TRANSFER_OTHER gets the fallback title, so TRANSFER_ on its own is not a title prefix.
        assertEquals("Transaksi Lainnya", getTransactionTitle(context, "TRANSFER_OTHER"))
        assertEquals("Pulsa Prabayar", getTransactionTitle(context, "PULSA_PRABAYAR_10"))
        // A type without the longer prefix falls to the shorter one.
        assertEquals("Pulsa", getTransactionTitle(context, "pulsa_10"))
    }
}
