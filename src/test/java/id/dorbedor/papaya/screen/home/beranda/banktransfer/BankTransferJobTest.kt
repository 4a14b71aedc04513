/*
 * Sends bank transfers from a member created with 100000 and checks the refusals on the way. The
 * path runs from the bank list through account entry, the amount form, the confirmation and the
 * PIN keypad to the receipt. The transfer helper fills both entry steps for the same bank. The
 * account is only checked once the amount form is submitted, which is why the failure cases still
 * end on BankTransferAmountView.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.keypad
import id.dorbedor.papaya.model.api.RegisteredMember
import id.dorbedor.papaya.screen.home.beranda.Members
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Transfer to a bank account, and the amount and account checks on the way. */
@RunWith(RobolectricTestRunner::class)
class BankTransferJobTest {
    private val phone = Phone()

    @Before
    fun setUp() {
        Servers.start(phone.app)
        RegisteredMember.create(phone.app, balance = 100000)
    }

    @After
    fun tearDown() = Servers.stop()

    /** Picks BCA, types [account], then the recipient's name and [amount], and goes on. */
    private fun transfer(account: String, amount: String): Phone {
        // First step: bank and account number; second step: recipient name, amount and message,
        // each step closed by the same next action.
        phone.tapText("BCA").type("txtNoRekBank", account).tap("action_next_transfer")
        return phone.type("txtTransferName", "Siti").type("txtTransferAmount", amount)
            .type("txtTransferMessage", "Arisan").tap("action_next_transfer").settle(1000)
    }

    @Test
    fun aTransferIsConfirmedWithTheAccountNameThenPaidWithThePin() {
        Members.openHome(phone).tap("constTopUpPlus").tap("action_withdraw")
        transfer("0987654321", "60000")
        assertEquals(BillerConfirmationView::class.java, phone.top!!.javaClass)
        assertEquals("Siti Rahayu", phone.text("lblConfirmPlaceHolder"))
        // The total adds a fee of 6500 to the 60000 sent, giving 66500.
        assertEquals("Rp 66.500", phone.text("lblBillerConfirmTotalPrice"))

        phone.tap("btnBillerConfirmAction").keypad(RegisteredMember.PIN).settle(1500)
        assertEquals(StructView::class.java, phone.top!!.javaClass)
        phone.tap("lblPurchaseDone").settle(1500)
        // After paying, the home balance is 100000 less that total: 100000 - 66500 = 33500.
        assertEquals("Rp 33.500", phone.text("lblPaymentAmount"))
    }

    @Test
    fun anAmountUnderTheMinimumIsRefusedWithTheAppsMessage() {
        // Opens the bank list directly and skips the home tab.
        phone.start(BankTransferListView.createIntent(phone.app)).settle(1000)
        transfer("0987654321", "49000")
        // 49000 is refused by the app's own minimum check with the app's dialog text, before any
        // confirmation.
        assertEquals(phone.app.getString(R.string.bank_transfer_minimal_amount), phone.text("lblDialogDesc"))
        assertEquals(BankTransferAmountView::class.java, phone.top!!.javaClass)
        // ten digits, past an Int's range, go on to the confirmation
        phone.tap("btnDialogOK").type("txtTransferAmount", "3000000000").tap("action_next_transfer").settle(1000)
        assertEquals(BillerConfirmationView::class.java, phone.top!!.javaClass)
    }

    @Test
    fun anUnknownAccountShowsTheServersMessage() {
        phone.start(BankTransferListView.createIntent(phone.app)).settle(1000)
        transfer("111222333", "60000")
        assertEquals("Rekening 111222333 di BCA tidak ditemukan", ShadowToast.getTextOfLatestToast())
        assertTrue(phone.top is BankTransferAmountView)
    }
}
