/*
 * Covers the Settings tab's jobs and every way a session can end. The jobs are profile edits, PIN
 * change, favourites, devices, help, about and share. The session can end by logout, by changing
 * number, by an expired token, by a rejected security key or by a forced-logout broadcast. Most
 * tests call settings() with their own msisdn, which registers the user, dismisses the welcome
 * screens and opens the tab. Results are checked through the screen on top, the latest toast or
 * dialog text, and the user record that getUser reads from local storage. One test checks that
 * only a dev build answers a shake on onboarding. Phone reports its events into log, and the share
 * test reads that log to see the intent that leaves the app.
 */
package id.dorbedor.papaya.screen.home.setting

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.getListFavourite
import app.storage.getUser
import app.storage.removeToken
import app.storage.saveFavourite
import app.storage.saveUID
import app.transaction.util.getBaseUrl
import app.utils.ConfigHelper
import id.dorbedor.barcodescanner.BarcodeCapture
import id.dorbedor.papaya.app.BuildConfig
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.keypad
import id.dorbedor.papaya.host.register
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.screen.StatusBroadcastReceiver
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.home.setting.changepin.CreatePINView
import id.dorbedor.papaya.screen.home.setting.devices.DeviceAddView
import id.dorbedor.papaya.screen.home.setting.devices.DevicesView
import id.dorbedor.papaya.screen.home.setting.favourite.FavouriteView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.screen.onboarding.OnBoardingView
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.papaya.PapayaServer

/** The Settings tab's jobs, the dev build's shake, and how a session ends. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * The share test reads the last entry here to find the chooser intent that left the app.
     */
    private val log = ArrayList<String>()
    /**
     * Phone passes each event it reports to this lambda, which appends it to log.
     */
    private val phone = Phone { log.add(it) }
    /**
     * This is a getter, so it always reads the app of the current Phone.
     */
    private val app get() = phone.app

    @Before fun setUp() {
        Servers.start(app)
        // The device test adds its second device by scanning, and that needs the camera
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After fun tearDown() = Servers.stop()

    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * This returns null when no dialog exists, when the latest dialog is already closed, or when
     * the dialog lacks the view. The logout test relies on that null.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(id)?.text?.toString()

    /** A registered user on the Settings tab, the welcome dismissed. */
    private fun settings(msisdn: String): Phone =
        phone.register(msisdn).tap("btnWelcomeAction").tap("btnEnjoyAction").tap("imgOther").settle(1000)

    @Test fun profileShowsTheServersDataAndAnEmailChangeSticks() {
        settings("081222220001")
        // The name is the one the server returns for this msisdn.
        assertEquals("Budi Santoso", phone.text("lblProfileName"))
        assertEquals("081222220001", phone.text("lblProfileNumber"))
        phone.tap("constUpdateProfile")
        assertEquals("budi@example.com", phone.text("txtProfileEmail"))
        phone.type("txtProfileEmail", "budi.baru@example.com").tap("action_save").settle(1000)
        assertEquals("Profile berhasil di update", toast())
        phone.back()
        // Settings is a tab of HomeView, so going back from the profile lands on home.
        assertTrue(phone.top is HomeView)
        phone.tap("constUpdateProfile")
        assertEquals("budi.baru@example.com", phone.text("txtProfileEmail"))
        // The new email is also written to the locally stored user, not only to the screen and the
        // server.
        assertEquals("budi.baru@example.com", getUser(app).email)
    }

    @Test fun afterAPinChangeOnlyTheNewPinLogsIn() {
        // The old PIN has to be entered before the new-PIN screen opens.
        settings("081222220002").tap("constChangePIN").keypad("123456")
        assertTrue(phone.top is CreatePINView)
        phone.tap("action_next")
        // Pressing next with nothing typed shows a toast asking for the new PIN.
        assertEquals(app.getString(R.string.setting_create_new_pin), toast())
        // A repeat, 222222, that differs from the first entry, 111111, is rejected with the
        // "again" toast.
        phone.keypad("111111").tap("action_next").keypad("222222").tap("action_next")
        assertEquals(app.getString(R.string.setting_create_new_pin_again), toast())
        phone.keypad("111111").tap("action_next").settle(1000)
        // Only when the repeat matches does the success dialog appear.
        assertEquals(app.getString(R.string.setting_create_new_pin_success), dialogText(R.id.lblDialogDesc))
        phone.tap("btnDialogOK")
        assertTrue(phone.top is HomeView)

        // Removing the token means the PIN screen must log in with the server again instead of
        // reusing the session.
        removeToken(app)
        phone.start(InputPINView.createIntentWithFlags(app, false, true)).keypad("123456").settle(1000)
        // The old PIN is refused and the PIN screen stays on top.
        assertTrue(phone.top is InputPINView)
        phone.keypad("111111").settle(1000)
        assertTrue(phone.top is HomeView)
    }

    @Test fun favouritesListDeleteRenameAndPickATransfer() {
        settings("081222220003")
        saveFavourite(app, Favourite("TRANSFER_BANK|0987654321|014", "Siti Rahayu", "0987654321", "TRANSFER_BANK", "014"))
        // One favourite is a bank transfer and one is an electricity token. They are built with
        // five and three arguments respectively.
        saveFavourite(app, Favourite("Listrik Rumah", "12345678901", "TOKEN_LISTRIK"))
        phone.tap("constFavourite")
        assertTrue(phone.top is FavouriteView)
        assertTrue(phone.screen().contains("Siti Rahayu"))
        // In edit mode the first favourite's delete icon is tapped and confirmed. The rename below
        // shows that the transfer favourite is the one left.
        phone.tap("action_change").tap("imgFavourite").tap("btnDialogFavOK")
        assertEquals(1, getListFavourite(app).size)
        phone.tapText("Ubah").type("txtFavouriteEditName", "Siti Arisan").tap("action_save")
        assertEquals(listOf("Siti Arisan"), getListFavourite(app).map { it.name })
        phone.tap("action_cancel").tapText("Siti Arisan").type("txtTransferAmount", "60000").tap("action_next_transfer").settle(1000)
        // The transfer confirmation shows the account holder's name from the favourite, not the
        // new nickname "Siti Arisan".
        assertEquals("Siti Rahayu", phone.text("lblConfirmPlaceHolder"))
    }

    @Test fun aDeviceAddedBySerialTypedOrScannedListsAndDeletes() {
        settings("081222220004").tap("constDeviceList").settle(1000)
        assertTrue(phone.top is DevicesView)
        // An empty form is refused for its serial number first, and only then for the name.
        phone.tap("btnAddDevice").tap("btnDeviceAdd")
        assertEquals(app.getString(R.string.devices_number_alert), toast())
        phone.type("txtDeviceAddNumber", "sn-1001").tap("btnDeviceAdd")
        assertEquals(app.getString(R.string.devices_name_alert), toast())
        phone.type("txtDeviceAddName", "Kasir 1").tap("btnDeviceAdd").settle(1000)
        phone.tap("btnAddDevice").tap("constCameraScan")
        // The scanned serial goes to the scanner that constCameraScan opened and comes back into
        // the add form.
        assertTrue(BarcodeCapture.deliver("SN-2002"))
        phone.settle()
        assertTrue(phone.top is DeviceAddView)
        assertEquals("SN-2002", phone.text("txtDeviceAddNumber"))
        phone.type("txtDeviceAddName", "Kasir 2").tap("btnDeviceAdd").settle(1000)
        assertEquals(2, (phone.view("rvDeviceList") as RecyclerView).adapter!!.itemCount)
        // The top row holds the first device added, and its typed lower-case serial is listed
        // upper-case.
        assertEquals("SN-1001", phone.text("lblDeviceNumber"))
        // Deleting the top row leaves only the scanned device.
        phone.tap("btnDeleteDevice").tap("btnDialogOK").settle(1000)
        assertEquals(1, (phone.view("rvDeviceList") as RecyclerView).adapter!!.itemCount)
        assertEquals("SN-2002", phone.text("lblDeviceNumber"))
    }

    @Test fun logoutLeavesTheUserForThePinScreen() {
        settings("081222220005").tap("btnToolbarLogout").tap("btnDialogOK").settle(1000)
        assertTrue(phone.top is OnBoardingView)
        // After logout no dialog is still showing.
        assertEquals(null, dialogText(R.id.lblDialogDesc))
        // Logout clears only the token. The user is kept, so the onboarding buttons lead to the
        // PIN screen, not to registration.
        assertEquals("", getUser(app).token)
        phone.tap("btnOnboardingLoginRegis").tap("btnOnboardingLoginRegis")
        assertTrue(phone.top is InputPINView)
    }

    @Test fun aLogoutTheServerNeverHearsStillEndsTheSession() {
        settings("081222220011")
        // Pointing the base URL at this local address means the logout request never reaches the
        // server, yet the token is still cleared.
        ConfigHelper.put(app, "BASE_URL", "http://127.0.0.1:9")
        phone.tap("btnToolbarLogout").tap("btnDialogOK").settle(1000)
        assertTrue(phone.top is OnBoardingView)
        assertEquals("", getUser(app).token)
    }

    @Test fun changeNumberClearsTheUser() {
        settings("081222220006").tap("constLogoutChangeNumber").tap("btnDialogOK").settle(1000)
        assertTrue(phone.top is OnBoardingView)
        // Changing number clears the stored msisdn, not just the token.
        assertEquals("", getUser(app).msisdn)
    }

    @Test fun anExpiredTokenShowsTheSessionDialogThenThePinScreen() {
        settings("081222220007")
        // The server now rejects this member's token, so the next call the device list makes gets
        // a session error.
        PapayaServer.expireToken("081222220007")
        phone.tap("constDeviceList").settle(1500)
        // The session dialog appears over home, and only its OK button moves on to the PIN screen.
        assertTrue(phone.top is HomeView)
        assertEquals(app.getString(R.string.setting_logout_dialog_out_of_session), dialogText(R.id.lblDialogDesc))
        phone.tap("btnDialogOK")
        assertTrue(phone.top is InputPINView)
        assertEquals("", getUser(app).token)
    }

    @Test fun aSecurityKeyTheServerRejectsEndsAtOnboardingWithTheUserRemoved() {
        settings("081222220009")
        // The stored UID is replaced with one the server rejects on the next call.
        saveUID(app, "000000000000000")
        phone.tap("constDeviceList").settle(1500)
        assertTrue(phone.top is OnBoardingView)
        // The expected message is formatted with the app's name.
        assertEquals(app.getString(R.string.setting_logout_dialog_invalid_security_key, app.getString(R.string.app_name)), dialogText(R.id.lblDialogDesc))
        phone.tap("btnDialogOK")
        assertEquals("", getUser(app).msisdn)
    }

    @Test fun aForcedLogoutGoesToThePinScreen() {
        settings("081222220010")
        // The broadcast carries the FORCE_LOGOUT action with an empty message, and the receiver
        // sends the user to the PIN screen with the token cleared.
        app.sendBroadcast(StatusBroadcastReceiver.createMessageIntent(app, "", "id.dorbedor.papaya.app.FORCE_LOGOUT"))
        phone.settle(1500)
        assertTrue(phone.top is InputPINView)
        assertEquals("", getUser(app).token)
    }

    /** Only a dev build (APP_VARIANT=dev) answers a shake on the onboarding with the base-URL dialog. */
    @Test fun aShakeOnADevBuildsOnboardingSetsTheBaseUrl() {
        phone.launch().settle(4000)
        // A dev build is recognised in two ways, and both must agree: by the environment variable
        // and by the ".dev" suffix of the application id.
        val dev = System.getenv("APP_VARIANT") == "dev"
        assertEquals(dev, BuildConfig.APPLICATION_ID.endsWith(".dev"))
        // On a non-dev build a shake must open no dialog.
        assertEquals(dev, phone.shake().screen().contains("[dialog]"))
        if (dev) {
            // The typed URL is the server's own address with the host written as localhost.
            // getBaseUrl must return exactly that string afterwards.
            val url = PapayaServer.baseUrl().replace("127.0.0.1", "localhost")
            // The field is found by its hint text, and button1 is the dialog's positive button.
            phone.type("contoh (http://192.168.1.7:8888)", url).tap("button1")
            assertEquals(url, getBaseUrl(app))
        }
    }

    @Test fun helpAboutContactAndShareOpen() {
        settings("081222220008").tap("constServiceHelp").tap("constHelpFAQ")
        assertTrue(phone.top is SimpleWebViewActivity)
        phone.back().back().tap("constAboutTWC")
        // The about screen is expected to show this exact version text.
        assertEquals("1.1.14(36)", phone.text("lblAboutVersionNumber"))
        phone.back().tap("constServiceCall")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        phone.back().tap("constShareApp")
        // Sharing leaves the app through a chooser intent, which shows up only in Phone's log.
        assertTrue(log.last(), log.last().startsWith("outside the app: Intent { act=android.intent.action.CHOOSER"))
    }
}
