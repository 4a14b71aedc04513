/*
 * Drives the Pay screen end to end under Robolectric against servers that setUp starts and
 * tearDown stops. The tests cover showing the user's own QR, turning a scanned merchant QR into a
 * PIN-confirmed payment, the QR running out, an unknown merchant, a wrong PIN, an offline start
 * and a typed store amount. Each test creates a member through RegisteredMember and opens the
 * screen either from home or through ShopPaymentView.createIntent. It then drives the one shared
 * Phone by view id. Scans never use a camera frame: BarcodeCapture.deliver hands the code string
 * straight to the open scanner, which is why the camera permission is granted first.
 */
package id.dorbedor.papaya.screen.home.beranda.shoppayment

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import id.dorbedor.barcodescanner.BarcodeCapture
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.keypad
import id.dorbedor.papaya.model.api.RegisteredMember
import id.dorbedor.papaya.screen.home.beranda.Members
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import id.dorbedor.papaya.screen.home.setting.devices.scanbarcode.ScanBarcodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.papaya.PapayaServer
import java.time.Duration

/** The Pay screen shows the user's own QR and pays a merchant by scanning its QR, and a store payment amount. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopPaymentJobTest {
    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own Phone and
     * starts with no screens open.
     */
    private val phone = Phone()

    @Before
    fun setUp() {
        Servers.start(phone.app)
        // This is granted before any screen opens, so tapping the scan button reaches the scanner
        // instead of stopping at a permission request.
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = Servers.stop()

    /** The text of the QR code the Pay screen draws; read as a clean, drawn code, since the finder search misses a few in a thousand. */
    private fun shownQr(): String {
        // The casts assume the screen has put a bitmap drawable into imgQr. If the QR has not been
        // drawn yet, this line throws instead of returning text.
        val bitmap = ((phone.view("imgQr") as ImageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // With PURE_BARCODE the reader treats the whole image as the code and skips locating
        // finder patterns, which is the step the KDoc says misses some codes.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    /** Opens the Pay screen from home and scans [qrString] with the camera. */
    private fun scan(qrString: String): Phone {
        // The scan button belongs to the Pay screen, so callers must already have that screen on
        // top.
        phone.tap("btnShopPaymentScanQr")
        // The delivery is asserted, so a scanner that never opened fails the test here and not at
        // a later view lookup.
        assertTrue(BarcodeCapture.deliver(qrString))
        // The one-second settle lets the merchant lookup finish before callers read the
        // confirmation views.
        return phone.settle(1000)
    }

    @Test
    fun thePayScreenShowsTheUsersQrAndScanningAMerchantQrPaysIt() {
        // The 100000 balance comes back on screen as "Rp 100.000", with a dot as the thousands
        // separator.
        val user = RegisteredMember.create(phone.app, balance = 100000)
        Members.openHome(phone).tap("imgScanQr").settle(1000)
        assertEquals("Rp 100.000", phone.text("lblShopPaymentSaldo"))
        // Only the prefix is fixed, the msisdn between two separators. The rest changes over time,
        // as the expiry test shows.
        assertTrue(shownQr().startsWith("PAPAYA:" + user.msisdn + ":"))

        // The code carries merchant M001 and amount 25000, which the confirmation shows as the
        // merchant's name and "Rp 25.000".
        scan("PAPAYA-QR:M001:25000")
        assertEquals("Warung Kopi Nusantara", phone.text("lblConfirmTitle"))
        assertEquals("Rp 25.000", phone.text("lblBillerConfirmTotalPrice"))
        phone.tap("btnBillerConfirmAction").keypad(RegisteredMember.PIN).settle(1500)
        assertEquals(StructView::class.java, phone.top!!.javaClass)
        phone.tap("lblPurchaseDone").settle(1500)
        // Back on home the balance is 100.000 − 25.000 = "Rp 75.000".
        assertEquals("Rp 75.000", phone.text("lblPaymentAmount"))
    }

    @Test
    fun theUsersQrRunsOutAfterThreeMinutesAndIsMadeAnew() {
        RegisteredMember.create(phone.app)
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        val first = shownQr()
        // Moving the main looper forward three minutes runs the whole countdown without real
        // waiting, and the label then offers to make a new QR.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertEquals(phone.app.getString(R.string.shop_payment_regenerate_qr), phone.text("lblQrProgress"))

        Thread.sleep(1000) // the QR's time is the wall clock's second, which the fake clock doesn't move
        phone.tap("imgRefreshQrProfile")
        // The new QR differs from the first only because at least one real second has passed since
        // the first was drawn.
        assertTrue(first != shownQr())
        // The countdown restarts at three minutes and may already have ticked by the time this
        // line reads it. That is why both 03:xx and 02:xx are accepted.
        assertTrue(phone.text("lblQrProgress").matches(Regex("0[23]:\\d\\d")))
    }

    @Test
    fun anUnknownQrShowsTheServersMessage() {
        RegisteredMember.create(phone.app, balance = 100000)
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        // The server does not know merchant M999. Its message appears as a toast, and no
        // confirmation screen opens.
        scan("PAPAYA-QR:M999:1000")
        assertEquals("Kode QR tidak dikenal", ShadowToast.getTextOfLatestToast())
        assertEquals(ShopPaymentView::class.java, phone.top!!.javaClass)
    }

    @Test
    fun aWrongPinShowsTheWrongPinAlertAndPaysNothing() {
        RegisteredMember.create(phone.app, balance = 100000)
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        // 000000 is not RegisteredMember.PIN, so the server refuses the payment.
        scan("PAPAYA-QR:M001:25000").tap("btnBillerConfirmAction").keypad("000000").settle(1500)
        assertEquals(BillerConfirmationView::class.java, phone.top!!.javaClass)
        assertEquals(phone.app.getString(R.string.biller_product_alert_wrong_pin), phone.text("lblDialogDesc"))
        // The balance is read back as a plain digit string, which stays at its starting 100000.
        assertEquals("100000", RegisteredMember.balance(phone.app))
    }

    @Test
    fun withoutItsPaymentMethodsThePayScreenStillScans() {
        RegisteredMember.create(phone.app)
        PapayaServer.stop()         // no connection, and no payment methods stored on this phone yet
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        phone.tap("btnShopPaymentScanQr")
        // The scanner opens even though the payment methods never loaded.
        assertEquals(ScanBarcodeView::class.java, phone.top!!.javaClass)
    }

    @Test
    fun aStorePaymentAmountGoesOnToItsConfirmation() {
        RegisteredMember.create(phone.app)
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        phone.tap("cardStoreInfo").type("txtInputPrice", "15000").tap("btnStorePayment")
        assertEquals(ShopPaymentConfirmView::class.java, phone.top!!.javaClass)
        // On this path the confirmation shows the raw typed amount, "15000", not the formatted
        // "Rp" text that the QR path shows.
        assertEquals("15000", phone.text("lblBillerConfirmTotalPrice"))
    }
}
