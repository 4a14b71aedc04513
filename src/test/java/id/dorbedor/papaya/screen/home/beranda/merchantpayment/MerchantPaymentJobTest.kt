package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import android.Manifest
import android.os.Handler
import android.os.Looper
import androidx.test.runner.lifecycle.ActivityLifecycleCallback
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.mivivel.PayByQR.activity.InvoiceDetailActivity
import com.mivivel.PayByQR.activity.MainActivity
import com.mivivel.PayByQR.activity.PaymentSuccessActivity
import id.dorbedor.barcodescanner.BarcodeCapture
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.keypad
import id.dorbedor.papaya.model.api.RegisteredMember
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import id.dorbedor.papaya.screen.home.beranda.shoppayment.ShopPaymentView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pay a merchant's invoice, scanned in the QR-payment SDK, which hands it to the app. */
@RunWith(RobolectricTestRunner::class)
class MerchantPaymentJobTest {
    private val phone = Phone()

    @Before
    fun setUp() {
        Servers.start(phone.app)
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = Servers.stop()

    @Test
    fun anInvoiceScannedInTheSdkIsPaidWithThePinAndReachesTheReceipt() {
        RegisteredMember.create(phone.app, balance = 100000)
        val pay = phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000).top!!
        phone.tap("cardMerchantPayment").tap("action_next").tap("action_done").settle(1000)
        phone.tap("fragment_eula_btn_accept")       // a new phone's first start of the SDK shows the EULA
        assertEquals(MainActivity::class.java, phone.top!!.javaClass)

        // the SDK's pay action opens its camera, which reads the invoice's QR: the invoice, less its 10% discount,
        // with a Rp 2,000 tip; the SDK shows what is to be paid, and that is what is charged
        phone.tap("header_bar_action_pay")
        assertTrue(BarcodeCapture.deliver("INV-0001"))
        phone.settle(1500)
        assertEquals(InvoiceDetailActivity::class.java, phone.top!!.javaClass)
        phone.tap("header_bar_action_tip").tap("dialog_tip_proposition_1").tap("dialog_tip_btn_ok")
        assertEquals("Rp 42,500", phone.text("activity_invoiceDetail_paidAmount"))
        phone.tap("activity_invoiceDetail_btn_pay").settle(1500)
        phone.keypad(RegisteredMember.PIN).settle(1500)
        // the payment reaches the SDK's server too, whose invoice status the SDK polls a second apart: its success
        // screen comes over the app's receipt
        assertEquals(PaymentSuccessActivity::class.java, phone.top!!.javaClass)
        assertEquals("Rp 42,500", phone.text("activity_success_detail_total_bayar"))
        phone.tap("activity_success_btn_OK")
        assertEquals(StructView::class.java, phone.top!!.javaClass)
        val receipt = phone.screen()
        assertTrue(receipt, receipt.contains("\"Kopi Tugu Tani\"") && receipt.contains("\"INV-0001\"") && receipt.contains("\"Rp 42.500\""))
        assertEquals("57500", RegisteredMember.balance(phone.app))
        // the Pay screen takes the payment's result as it takes its own receipt's: it refreshes and returns to home,
        // so no Pay screen is left showing the old balance
        phone.tap("lblPurchaseDone")
        assertTrue(pay.isFinishing)
    }

    /** From the Pay screen, the SDK (its EULA accepted) opens its camera, which reads [qr]. */
    private fun scanInTheSdk(qr: String): Phone {
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        phone.tap("cardMerchantPayment").tap("action_next").tap("action_done").settle(1000)
        phone.tap("fragment_eula_btn_accept").tap("header_bar_action_pay")
        assertTrue(BarcodeCapture.deliver(qr))
        return phone.settle(1500)
    }

    @Test
    fun leavingThePinUnenteredReturnsToTheInvoiceUnpaid() {
        RegisteredMember.create(phone.app, balance = 100000)
        scanInTheSdk("INV-0001").tap("activity_invoiceDetail_btn_pay").settle(1500)
        phone.back()
        assertEquals(InvoiceDetailActivity::class.java, phone.top!!.javaClass)
        assertEquals("100000", RegisteredMember.balance(phone.app))
    }

    @Test
    fun anOfflineQrsDialogsOutliveATurnAndItsPaymentClosesTheScanner() {
        RegisteredMember.create(phone.app, balance = 200000)
        // Sate Pak Kumis's QR, the amount typed by the user
        scanInTheSdk("QR-M002").type("activity_offlineQR_amount_edit", "120000").tap("activity_offlineQR_btn_lanjut").settle(1500)
        // the tip, the breakdown and the points dialogs are made again, with their amounts, when the phone turns
        phone.tap("header_bar_action_tip").turn().tap("dialog_tip_proposition_1").tap("dialog_tip_btn_ok")
        assertEquals("Rp 122,000", phone.text("activity_invoiceDetail_paidAmount"))
        phone.tap("activity_invoiceDetail_btn_rincian").turn()
        assertEquals("Rp 122,000", phone.text("dialog_payment_detail_total_bayar"))
        phone.tap("dialog_payment_detail_btn_ok").tap("activity_invoiceDetail_btn_pay").settle(1500)
        phone.keypad(RegisteredMember.PIN).settle(1500)
        phone.tap("activity_success_btn_info_loyalty").turn()
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", phone.text("dialog_loyalty_info_label"))
        // the invoice's result reaches the scan screen, which closes with it
        phone.tap("dialog_loyalty_info_btn_close").tap("activity_success_btn_OK").tap("lblPurchaseDone")
        assertEquals(MainActivity::class.java, phone.top!!.javaClass)
    }

    @Test
    fun aPaymentsReplyAfterThePhoneTurnedReachesNoDestroyedScreen() {
        RegisteredMember.create(phone.app, balance = 100000)
        scanInTheSdk("INV-0001").tap("activity_invoiceDetail_btn_pay").settle(1500)
        // a wrong PIN's payment goes out, and the phone turns before its reply comes
        var turned = false
        val turnOnResume = ActivityLifecycleCallback { screen, stage ->
            if (screen is MerchantPaymentConfirmActivity && stage == Stage.RESUMED && !turned) {
                turned = true
                Handler(Looper.getMainLooper()).postAtFrontOfQueue { phone.turn() }      // before a reply already queued
            }
        }
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(turnOnResume)
        try {
            phone.keypad("999999").settle(1500)
        } finally {
            ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(turnOnResume)
        }
        // the screen made again asks for the PIN anew, and the destroyed one shows no wrong-PIN dialog
        assertTrue(turned)
        assertEquals(InputPINView::class.java, phone.top!!.javaClass)
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }
}
