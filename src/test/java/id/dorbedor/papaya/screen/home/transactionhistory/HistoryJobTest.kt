/*
 * Covers the History tab. It lists transactions newest first, loads more as the list scrolls,
 * narrows them by type or date range, and opens a receipt when a row is tapped. Every test starts
 * from memberWhoPaid. It creates a member whose history begins with a 300.000 top-up, pays each
 * given merchant QR directly through RegisteredMember and not through the UI, and then opens the
 * tab from home. The tests then read the list in two ways: titles() gives the rows currently laid
 * out, and the adapter count gives every row loaded so far.
 */
package id.dorbedor.papaya.screen.home.transactionhistory

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.model.api.RegisteredMember
import id.dorbedor.papaya.screen.home.beranda.Members
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDatePickerDialog
import java.util.Calendar

/** The History tab, newest first, paged as it scrolls, narrowed by a filter, each row opening its receipt. */
@RunWith(RobolectricTestRunner::class)
class HistoryJobTest {
    private val phone = Phone()

    @Before
    fun setUp() = Servers.start(phone.app)

    @After
    fun tearDown() = Servers.stop()

    /**
     * A getter, so each use looks the list up again after screens have changed.
     */
    private val list get() = phone.view("rvHistoryTransaction") as RecyclerView

    /** The titles of the rows the list shows, top first. */
    private fun titles() = (0 until list.childCount).map { (list.getChildAt(it).findViewById(R.id.lblHistoryTitle) as TextView).text.toString() }

    /** A member who topped up 300.000 at sign-up, then paid each of [qrStrings] in turn. */
    private fun memberWhoPaid(vararg qrStrings: String) {
        RegisteredMember.create(phone.app, balance = 300000)
        // The payments go straight to the server in the order given, so the last QR is the newest
        // transaction.
        qrStrings.forEach { RegisteredMember.payQr(phone.app, it) }
        Members.openHome(phone).tap("imgTransaction").settle(1000)
    }

    @Test
    fun paymentsAreListedNewestFirstAndARowOpensItsReceipt() {
        memberWhoPaid("PAPAYA-QR:M001:25000", "PAPAYA-QR:M002:150000")
        // M002 was paid last, so "Toko Buku Cerdas" comes first. The sign-up top-up is the oldest
        // row and comes last.
        assertEquals(listOf("Bayar Toko Buku Cerdas", "Bayar Warung Kopi Nusantara", "Top Up Bank Mandiri"), titles())

        phone.tapText("Bayar Toko Buku Cerdas").settle(1000)
        assertEquals(StructView::class.java, phone.top!!.javaClass)
        // The receipt screen shows the merchant name inside quotes.
        assertTrue(phone.screen().contains("\"Toko Buku Cerdas\""))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // The member has 11 payments plus the top-up, which makes 12 transactions, and the first
        // page holds 10 of them.
        memberWhoPaid(*Array(11) { "PAPAYA-QR:M001:25000" })
        assertEquals(10, list.adapter!!.itemCount)

        // Scrolling to row 9, the last row loaded, fetches the next page: 10 + 2 = 12.
        list.scrollToPosition(9)
        phone.settle(1500)
        assertEquals(12, list.adapter!!.itemCount)
        list.scrollToPosition(11)
        phone.settle(500)
        // After the last page, the bottom row is the oldest transaction, the top-up.
        assertEquals("Top Up Bank Mandiri", titles().last())
    }

    @Test
    fun aTypeOrADateRangeNarrowsTheList() {
        memberWhoPaid("PAPAYA-QR:M001:25000")
        // With the Top Up type chosen, the payment row drops out.
        phone.tap("btnFilterTransaction").tapText("Top Up").tap("btnFilterFilter").settle(1000)
        assertEquals(listOf("Top Up Bank Mandiri"), titles())
        // the filter stays on when the tab is shown again
        phone.tap("imgHome").tap("imgTransaction").settle(1000)
        assertEquals(listOf("Top Up Bank Mandiri"), titles())

        // Both ends of the range are set to the same day a week back. Every transaction here was
        // made today, so the range holds none.
        val weekAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -7) }
        // Reset clears the Top Up type first, so only the dates narrow the list.
        phone.tap("btnFilterTransaction").tap("btnFilterReset")
        for (label in listOf("lblFilterCalendarFrom", "lblFilterCalendarTo")) {
            phone.tap(label)
            // The latest date picker is the one that tapping this label has just opened.
            val picker = ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH))
            // Calling the positive-button handler commits the date as if OK had been pressed.
            // Dismissing the picker then means the next label's picker becomes the latest dialog.
            picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
            picker.dismiss()
        }
        phone.tap("btnFilterFilter").settle(1000)
        // With nothing in range, the empty-history message is shown instead of rows.
        assertEquals(phone.app.getString(R.string.pay_history_empty), phone.text("constNoHistoryTransaction"))
    }
}
