package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import app.res.AppManager
import app.res.SdkManager
import app.res.f_2
import com.mivivel.PayByQR.activity.MainActivity
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.keypad
import id.dorbedor.papaya.model.api.RegisteredMember
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import id.dorbedor.papaya.screen.home.beranda.shoppayment.ShopPaymentView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 8: pay a merchant's invoice that the QR-payment SDK hands to the app. */
@RunWith(RobolectricTestRunner::class)
class MerchantPaymentJobTest {
    private val phone = Phone()

    @Before
    fun setUp() = Servers.start(phone.app)

    @After
    fun tearDown() = Servers.stop()

    /** The SDK's part: it asks the app, through the listener the app started it with, to pay an invoice. */
    private fun sdkPaysInvoice(id: String, merchant: String, amount: Int) {
        val listener = SdkManager::class.java.getDeclaredField("listener").apply { isAccessible = true }
        (listener.get(AppManager.getSdkManager()) as f_2).l(e.b.a.q.b().apply { a = id; b = amount; c = amount; f = merchant; g = ""; h = "" })
        phone.settle(1500)
    }

    @Test
    fun anInvoiceFromTheSdkIsPaidWithThePinAndReachesTheReceipt() {
        RegisteredMember.create(phone.app, balance = 100000)
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        phone.tap("cardMerchantPayment").tap("action_next").tap("action_done").settle(1000)
        assertEquals(MainActivity::class.java, phone.top!!.javaClass)

        sdkPaysInvoice("INV-7781", "Kedai Senja", 40000)
        phone.keypad(RegisteredMember.PIN).settle(1500)
        assertEquals(StructView::class.java, phone.top!!.javaClass)
        val receipt = phone.screen()
        assertTrue(receipt, receipt.contains("\"Kedai Senja\"") && receipt.contains("\"INV-7781\"") && receipt.contains("\"Rp 40.000\""))
        assertEquals("60000", RegisteredMember.balance(phone.app))
    }
}
