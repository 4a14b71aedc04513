/*
 * Drives the app's start through Phone, against servers started before each test and stopped after
 * it. The tests cover the launcher's route to splash, then onboarding, home or PIN entry. They
 * also cover HomeView's tab fragments and its welcome dialog, and a tapped push notification that
 * brings back the home tab. Two blocking dialogs are tested as well: the force update read from
 * the remote config key "force_update", and the rooted-build check. The force_update value is
 * published as null after every test so it cannot carry into the next one.
 */
package id.dorbedor.papaya.screen.home

import android.app.Dialog
import app.storage.removeToken
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.register
import id.dorbedor.papaya.screen.home.beranda.BerandaFragment
import id.dorbedor.papaya.screen.home.setting.SettingFragment
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.screen.onboarding.OnBoardingView
import id.dorbedor.papaya.screen.splashscreen.SplashScreenView
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

/** The start: launcher, splash, HomeView's routing and shell, the force-update and root checks. */
@RunWith(RobolectricTestRunner::class)
class HomeViewTest {
    private val phone = Phone { }

    @Before fun setUp() = Servers.start(phone.app)

    @After fun tearDown() {
        FirebaseRemoteConfig.publish("force_update", null)
        Servers.stop()
    }

    /**
     * Returns null when there is no latest dialog, when that dialog is no longer showing, or when
     * it lacks a view with [id]; so null means no such text is on screen.
     */
    private fun shownText(id: Int) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<android.widget.TextView>(id)?.text?.toString()

    @Test fun launcherShowsSplashThenOnboardingForNoUser() {
        // The splash is on top shortly after launch and gives way to onboarding after a few
        // seconds, because no user is stored.
        phone.launch().settle(200)
        assertTrue(phone.top is SplashScreenView)
        phone.settle(3500)
        assertTrue(phone.top is OnBoardingView)
    }

    @Test fun loggedInUserGetsTheFourTabsAndTheWelcomeOnce() {
        phone.register("081200000001")
        val home = phone.top as HomeView
        // Only fragments whose tag starts with "tab" are the tab pages; exactly one of them is
        // visible at a time, which single enforces.
        val tabs = home.supportFragmentManager.fragments.filter { it.tag?.startsWith("tab") == true }
        assertEquals(4, tabs.size)
        assertTrue(tabs.single { !it.isHidden } is BerandaFragment)
        assertEquals("Budi Santoso", phone.text("lblWelcomeName"))
        // The two welcome buttons close the one-time dialog before the settings tab can be tapped.
        phone.tap("btnWelcomeAction").tap("btnEnjoyAction").tap("imgOther")
        assertTrue(tabs.single { !it.isHidden } is SettingFragment)
        // Back from another tab returns to the home tab instead of leaving HomeView.
        phone.back()
        assertTrue(tabs.single { !it.isHidden } is BerandaFragment)

        // Starting HomeView again for the same user must not show the welcome dialog a second
        // time.
        phone.start(HomeView.newIntent(phone.app, true)).settle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<android.view.View>(R.id.btnWelcomeAction) != null })
    }

    @Test fun aTappedTopUpPushBringsTheHomeTabBack() {
        phone.register("081200000003").tap("btnWelcomeAction").tap("btnEnjoyAction").tap("imgOther")
        val tabs = (phone.top as HomeView).supportFragmentManager.fragments.filter { it.tag?.startsWith("tab") == true }
        // The second argument marks the notification as tapped; deliverNotification must report
        // that it was handled.
        assertTrue(OneSignal.deliverNotification(JSONObject().put("type", "NOTIFICATION_TOP_UP"), true))
        phone.settle()
        assertTrue(tabs.single { !it.isHidden } is BerandaFragment)
    }

    @Test fun registeredUserWithoutTokenGoesToPinEntry() {
        phone.register("081200000002")
        // The member is still stored but has no token, so HomeView routes to PIN entry instead of
        // the tabs.
        removeToken(phone.app)
        phone.start(HomeView.newIntent(phone.app, true)).settle()
        assertTrue(phone.top is InputPINView)
    }

    @Test fun newerVersionInRemoteConfigBlocksWithTheUpdateDialog() {
        FirebaseRemoteConfig.publish("force_update", """{"android":"1.1.15","title":"Update","message":"Versi baru","playstore_link":"https://play.example/app"}""")
        phone.launch().settle(4000)
        // The update dialog shows over onboarding rather than replacing it; "1.1.15" blocks here,
        // while "1.1.14" in the next test does not.
        assertTrue(phone.top is OnBoardingView)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Versi baru", shownText(R.id.lblDialogDesc))
        // Back does not dismiss the dialog, so the update cannot be skipped.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test fun sameVersionInRemoteConfigShowsNoUpdateDialog() {
        FirebaseRemoteConfig.publish("force_update", """{"android":"1.1.14","title":"Update","message":"Versi baru"}""")
        phone.launch().settle(4000)
        assertEquals(null, shownText(R.id.lblDialogDesc))
    }

    @Test fun rootedDeviceGetsTheBlockingDialogInsteadOfHome() {
        // Build tags of "test-keys" are what the root check must catch in this test.
        ShadowBuild.setTags("test-keys")
        phone.launch().settle(4000)
        // Launch stops at the splash with the blocking dialog instead of going on.
        assertTrue(phone.top is SplashScreenView)
        assertEquals(phone.app.getString(R.string.error_message_device_root_title), shownText(R.id.lblDialogTitle))
        phone.tap("btnDialogOK")
        // OK leaves no activity on top, so the app has closed.
        assertEquals(null, phone.top)
    }
}
