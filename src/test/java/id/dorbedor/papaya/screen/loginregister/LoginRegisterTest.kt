/*
 * Drives the login and registration screens under Robolectric through the Phone helper, with the
 * servers started before each test and stopped after it. Tests either register through
 * phone.register or use registeredWithoutToken to reach a registered but logged-out state, then
 * tap, type and enter PINs on views found by their id names. settle is called after actions whose
 * outcome arrives later, before anything is checked. Each test uses its own msisdn.
 */
package id.dorbedor.papaya.screen.loginregister

import android.widget.EditText
import android.widget.TextView
import app.storage.getUser
import app.storage.removeToken
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.keypad
import id.dorbedor.papaya.host.register
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.screen.loginregister.register.RegisterActivity
import id.dorbedor.papaya.screen.onboarding.OnBoardingView
import id.dorbedor.papaya.shared.supportclasses.InputPINOTPView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.papaya.PapayaServer

/** Log in, register, forgot PIN and change number, and the checks on what the user types. */
@RunWith(RobolectricTestRunner::class)
class LoginRegisterTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets a fresh Phone.
     */
    private val phone = Phone { }
    private val app get() = phone.app

    /**
     * Servers are bound to this test's app, so they must be started before any screen is opened
     * and stopped after, or the next test would find them still running.
     */
    @Before fun setUp() = Servers.start(app)
    @After fun tearDown() = Servers.stop()

    /** A registered user whose session token is gone: the app opens on the PIN screen. */
    private fun registeredWithoutToken(msisdn: String): Phone {
        phone.register(msisdn)
        // Only the token goes, so getUser still holds the msisdn; starting HomeView then lands on
        // InputPINView, as logInWithThePinAfterTheTokenIsCleared checks.
        removeToken(app)
        // Returns the Phone so callers can chain keypad or tap onto it.
        return phone.start(HomeView.newIntent(app, true)).settle()
    }

    @Test fun registerANewNumber() {
        phone.register("081211110001")
        assertTrue(phone.top is HomeView)
        val user = getUser(app)
        assertEquals("081211110001", user.msisdn)
        assertTrue(user.token.isNotEmpty())
        assertEquals("Budi Santoso", user.name)
    }

    @Test fun logInWithThePinAfterTheTokenIsCleared() {
        registeredWithoutToken("081211110002")
        assertTrue(phone.top is InputPINView)
        // The tests expect 123456 to be accepted for a number set up by phone.register, and 999999
        // to be refused.
        phone.keypad("123456").settle(1000)
        assertTrue(phone.top is HomeView)
        assertTrue(getUser(app).token.isNotEmpty())
    }

    @Test fun aWrongPinShowsTheErrorAndClearsTheBox() {
        registeredWithoutToken("081211110003").keypad("999999").settle(1000)
        assertTrue(phone.top is InputPINView)
        // Only checks that some error title is shown, not its wording.
        assertTrue(phone.text("lblNotifTitle").isNotEmpty())
        assertTrue((phone.view("inputOTPPINView") as InputPINOTPView).isFirstFieldEmpty())
    }

    @Test fun forgotPinShowsTheServersMessage() {
        registeredWithoutToken("081211110004").tap("lblForgotPIN").settle(1000)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The expected text contains the msisdn, so it must be the reply for this number and not a
        // fixed string.
        assertEquals("PIN baru telah dikirim lewat SMS ke 081211110004", dialog.findViewById<TextView>(R.id.lblDialogDesc).text.toString())
    }

    @Test fun changeNumberClearsTheUserAndReturnsToOnboarding() {
        registeredWithoutToken("081211110005").tap("lblChangeNumber")
        assertTrue(phone.top is OnBoardingView)
        // After changing the number the stored user stays, with an empty msisdn rather than none.
        assertEquals("", getUser(app).msisdn)
    }

    @Test fun phoneNumberChecks() {
        phone.start(LoginRegisterView.createIntent(app))
        phone.tap("btnNext")
        // An empty box and a five-digit "08123" get different alerts, and neither one leaves
        // LoginRegisterView.
        assertEquals(app.getString(R.string.login_input_your_mobile_number), phone.text("lblMobileNumberAlert"))
        phone.type("txtInputMobileNumber", "08123").tap("btnNext")
        assertEquals(app.getString(R.string.login_check_your_mobile_number), phone.text("lblMobileNumberAlert"))
        assertTrue(phone.top is LoginRegisterView)
    }

    @Test fun anEmptyOrWrongOtpIsRefused() {
        phone.start(LoginRegisterView.createIntent(app)).type("txtInputMobileNumber", "081211110006").tap("btnNext").settle(1000)
        // Tapping next with no code shows a toast. Typing six wrong digits with no tap is then
        // expected to be refused, which empties the box and stays on InputOTPView.
        phone.tap("action_next")
        assertEquals(app.getString(R.string.input_otp_alert_empty), ShadowToast.getTextOfLatestToast())
        phone.type("txtInputOTP", "000000").settle(1000)
        assertEquals("", phone.text("txtInputOTP"))
        assertTrue(phone.top is InputOTPView)
    }

    @Test fun profileAndPinChecksOfRegistration() {
        phone.start(LoginRegisterView.createIntent(app)).type("txtInputMobileNumber", "081211110007").tap("btnNext").settle(1000)
        // The right OTP is read from the stub server for this number; the !! makes the test fail
        // if none was sent.
        phone.type("txtInputOTP", PapayaServer.lastOtp("081211110007")!!).settle(1000)
        assertTrue(phone.top is RegisterActivity)
        // Name and agreement are filled, so "budi@", which has no domain, is the only reason for
        // the email error.
        phone.type("txtInfoNama", "Budi").type("txtInfoEmail", "budi@").tap("cbInfoAgreement").tap("action_next")
        assertEquals(app.getString(R.string.register_invalid_email), (phone.view("txtInfoEmail") as EditText).error.toString())
        phone.type("txtInfoEmail", "budi@example.com").tap("action_next")
        // The create and confirm PINs differ, so a repeat-PIN toast is expected, the first field
        // is cleared and registration stays open.
        phone.keypad("123456").tap("action_next").keypad("654321").tap("action_next")
        assertEquals(app.getString(R.string.register_input_pin_repeate_please), ShadowToast.getTextOfLatestToast())
        assertTrue(phone.top is RegisterActivity)
        assertTrue((phone.view("createPIN") as InputPINOTPView).isFirstFieldEmpty())
    }
}
