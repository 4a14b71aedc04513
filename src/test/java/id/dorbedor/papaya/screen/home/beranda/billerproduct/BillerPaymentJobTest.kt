/*
 * Buys products from the home menu as a member signed up through Members. Each test then checks
 * the confirmation total, the PIN or OTP step, the receipt and the balance that is left. The
 * balance after paying is the starting balance less the confirmed total. The contacts permission
 * is granted before each test, and the last test registers PhoneBook under the contacts authority
 * so that the pulsa form's lookups reach it. The form's input checks are covered by both field
 * error text and toasts.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.OpenableColumns
import android.widget.EditText
import app.storage.getListFavourite
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.keypad
import id.dorbedor.papaya.screen.home.beranda.Members
import id.dorbedor.papaya.screen.home.beranda.billerproduct.confirmation.BillerConfirmationView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.contact.ChooseContactView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.inputpinotp.InputPINOTPView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.struct.StructView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.papaya.PapayaServer
import java.io.File

/** Pay a bill or buy pulsa or a PLN token from the home menu (or its "Lainnya"), with PIN or OTP, and the receipt. */
@RunWith(RobolectricTestRunner::class)
class BillerPaymentJobTest {
    private val phone = Phone()

    @Before
    fun setUp() {
        Servers.start(phone.app)
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    @After
    fun tearDown() = Servers.stop()

    /** The phone number input of the pulsa form, by its hint (the form makes its inputs without ids). */
    private val numberHint = "08xxxxxxxxxx"

    @Test
    fun buyPulsaWithThePinThenShareTheReceiptAndKeepTheNumberAsFavourite() {
        Members.signUp(phone.app, "081234567894", balance = 50000)
        Members.openHome(phone).tapText("Lainnya").tapText("Pulsa")
        // The prefix of the typed number picks the provider shown on the form.
        phone.type(numberHint, "081234567894").tap("action_next")
        assertEquals("Telkomsel", phone.text("lblProvider"))

        // The 10.000 denomination costs 11000 in total, so 50000 - 11000 leaves the 39000 checked
        // later.
        phone.tapText("10.000").tap("action_next").settle(1000)
        assertTrue(phone.top is BillerConfirmationView)
        assertEquals("Rp 11.000", phone.text("lblBillerConfirmTotalPrice"))

        phone.tap("btnBillerConfirmAction").keypad("123456").settle(1000)
        assertTrue(phone.top is StructView)
        assertEquals("Transaksi berhasil", phone.text("lblPurchaseTitle"))
        phone.tap("lblPurchaseShare")
        // The share tap sends a chooser intent out of the app; the intent it wraps carries the
        // receipt as a content URI in EXTRA_STREAM.
        val shared = phone.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", shared.scheme)
        // The receipt image is written as struct.jpg to the external cache dir, or to the internal
        // cache dir when there is none.
        val screenshot = File(phone.app.externalCacheDir ?: phone.app.cacheDir, "struct.jpg")
        assertTrue(screenshot.length() > 0)
        // Querying the shared URI must report the same size as the file on disk.
        phone.app.contentResolver.query(shared, null, null, null, null)!!.use {  // the app's FileProvider serves it
            assertTrue(it.moveToFirst())
            assertEquals(screenshot.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
        phone.tap("constAddFavorite").settle(500)
        assertEquals("Sudah di favorit", phone.text("lblAddFavorite"))
        // The favourite is stored with the number typed on the form.
        assertEquals("081234567894", getListFavourite(phone.app).single().number)

        phone.tap("lblPurchaseDone").settle(1000)
        assertEquals("Rp 39.000", phone.text("lblPaymentAmount"))
        phone.tap("imgTransaction").settle(1500)
        phone.view("rvHistoryTransaction")
        // The purchase shows in the transaction history under its product name.
        phone.tapText("Pulsa Telkomsel 10.000")
    }

    @Test
    fun aBillWithoutDenominationsGoesStraightToItsInquiry() {
        Members.signUp(phone.app, "081234567895", balance = 100000)
        Members.openHome(phone).tapText("Air PDAM")
        phone.type("Nomor pelanggan PDAM", "12345").tap("action_next").settle(1000)     // five digits, the fewest it takes
        // The server's own message for an unknown customer number is shown as a toast.
        assertEquals("Nomor pelanggan 12345 tidak ditemukan", ShadowToast.getTextOfLatestToast())
        phone.type("Nomor pelanggan PDAM", "10020030").tap("action_next").settle(1000)
        // A known number goes on to the confirmation, with the customer name from the inquiry and
        // a total of 89300.
        assertTrue(phone.top is BillerConfirmationView)
        assertEquals("Joko Prasetyo", phone.text("lblConfirmPlaceHolder"))
        assertEquals("Rp 89.300", phone.text("lblBillerConfirmTotalPrice"))
    }

    @Test
    fun aReservedInquiryAsksForTheOtpBeforePaying() {
        Members.signUp(phone.app, "081234567896", balance = 1500000)
        Members.openHome(phone).tapText("Listrik PLN").tapText("Token Listrik")
        // Buying the 1.000.000 token leads to the OTP screen as well as the PIN.
        phone.type("Nomor meter / ID pelanggan", "14234567890").tap("action_next").tapText("1.000.000").tap("action_next").settle(1000)

        phone.tap("btnBillerConfirmAction").settle(1000)
        assertTrue(phone.top is InputPINOTPView)
        // The OTP is the last one the server made for this member's number.
        phone.type("txtVerificationOTP", PapayaServer.lastOtp("081234567896")!!).type("txtVerificationPIN", "123456")
        phone.tap("action_next").settle(1000)
        assertTrue(phone.top is StructView)
        phone.tap("lblPurchaseDone").settle(1000)
        // 1500000 less 498500 means the token's total was 1001500.
        assertEquals("Rp 498.500", phone.text("lblPaymentAmount"))
    }

    @Test
    fun aWrongPinAndTooLittleBalanceShowTheAppsMessages() {
        Members.signUp(phone.app, "081234567897", balance = 10000)
        Members.openHome(phone).tapText("Pulsa")
        phone.type(numberHint, "081234567897").tap("action_next").tapText("10.000").tap("action_next").settle(1000)

        // 654321 is not the PIN that Members signs up with, 123456, so the payment is refused.
        phone.tap("btnBillerConfirmAction").keypad("654321").settle(1000)
        assertEquals("PIN yang Anda masukkan salah", phone.text("lblDialogDesc"))
        phone.tap("btnDialogOK").tap("btnBillerConfirmAction").keypad("123456").settle(1000)
        // With the right PIN, the 10000 balance cannot cover the 11000 total.
        assertEquals("Saldo Anda tidak cukup", phone.text("lblDialogDesc"))
        // Both failures leave the confirmation on top for another try.
        assertTrue(phone.top is BillerConfirmationView)
    }

    @Test
    fun anEmptyOrInvalidNumberShowsTheAppsMessages() {
        Members.signUp(phone.app, "081234567898", balance = 10000)
        Members.openHome(phone).tapText("Pulsa")
        // With nothing typed, the form shows its own error text and stays put.
        phone.tap("action_next")
        assertEquals("Data belum lengkap", phone.text("lblBillerProductFieldError"))
        // Four digits are too short, which gets a toast.
        phone.type(numberHint, "0812").tap("action_next")
        assertEquals("Masukan tidak valid", ShadowToast.getTextOfLatestToast())
        // The prefix 07 fails the phone-number check.
        phone.type(numberHint, "0712345678").tap("action_next")
        assertEquals("Nomor ponsel tidak valid", ShadowToast.getTextOfLatestToast())
        // Thirteen digits get the field error with the app's check-your-number text, and the form
        // stays on top.
        phone.type(numberHint, "0899123456789").tap("action_next")
        assertEquals(phone.app.getString(id.dorbedor.papaya.app.R.string.login_check_your_mobile_number), phone.text("lblBillerProductFieldError"))
        assertTrue(phone.top is BillerProductFieldView)
        // the 0817 (XL's) inside a Telkomsel number doesn't make it XL's
        phone.type(numberHint, "081208171234").tap("action_next")
        assertEquals("Telkomsel", phone.text("lblProvider"))
    }

    @Test
    fun aContactFromThePhoneBookFillsTheNumber() {
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        Members.signUp(phone.app, "081234567899")
        Members.openHome(phone).tapText("Pulsa").settle(1000)
        // Typing part of a name shows the matching contact's number normalised: "+62
        // 813-1111-2222" becomes "081311112222", with +62 turned into 0 and dashes and spaces
        // dropped.
        phone.type(numberHint, "Ani")
        assertEquals("081311112222", phone.text("lblContactNumber"))
        // Spaces are dropped as well: "0812 6200 1234" becomes "081262001234".
        phone.type(numberHint, "Rina")
        assertEquals("081262001234", phone.text("lblContactNumber"))

        phone.tap("constChooseContact")
        assertTrue(phone.top is ChooseContactView)
        // Picking a contact in the chooser writes its normalised number into the form's input.
        phone.tapText("Joko")
        assertEquals("085733334444", (phone.view(numberHint) as EditText).text.toString())
    }

    /** The phone book of the contacts provider: three contacts, numbers written as people write them. */
    class PhoneBook : ContentProvider() {
        /**
         * Returning true reports the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Ignores the URI, the selection and the sort, and returns the same three rows for every
         * query; each row's id, name and number fill the projection's columns in that order.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                addRow(arrayOf(1L, "Ani Wijaya", "+62 813-1111-2222"))
                addRow(arrayOf(2L, "Joko", "0857 3333 4444"))
                addRow(arrayOf(3L, "Rina", "0812 6200 1234"))
            }
        override fun getType(uri: Uri): String? = null
        /**
         * Writes change nothing: insert returns no URI, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
