/*
 * Covers the home tab of a member signed up through Members and brought there by Members.openHome.
 * One test walks the balance, promos, unread dot and menu down to a product form. Another opens a
 * promo's web page. A third shows the cached balance while the server cannot be reached, then the
 * fresh one after a pull to refresh. Balances show in rupiah with dots as thousands separators, so
 * 25000 appears as "Rp 25.000".
 */
package id.dorbedor.papaya.screen.home.beranda

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.storage.getBalance
import app.storage.saveBalance
import app.utils.ConfigHelper
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.loadedUrl
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerProductFieldView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.FeaturesView
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.papaya.PapayaServer

/** The home tab after login, its promo banners and its menu. */
@RunWith(RobolectricTestRunner::class)
class BerandaJobTest {
    private val phone = Phone()

    @Before
    fun setUp() = Servers.start(phone.app)

    @After
    fun tearDown() = Servers.stop()

    @Test
    fun homeShowsTheBalancePromosUnreadDotAndMenuOfANewMember() {
        Members.signUp(phone.app, "081234567890", balance = 25000)
        Members.openHome(phone)

        assertEquals("Budi Santoso", phone.text("lblUserBeranda"))
        assertEquals("Rp 25.000", phone.text("lblPaymentAmount"))
        // The promo pager holds three pages and the home menu six entries for this new member.
        assertEquals(3, (phone.view("vpBerandaPromo") as ViewPager).adapter!!.count)
        // Only looked up: the inbox's unread dot must be on the screen.
        phone.view("imgInboxBeranda")
        assertEquals(6, (phone.view("rvBerandaMenu") as RecyclerView).adapter!!.itemCount)

        phone.tapText("Lainnya")
        assertTrue(phone.top is FeaturesView)
        // Back from the feature list to the home tab, then into a category that has children, then
        // into one of its products.
        phone.back().tapText("Listrik PLN")
        assertTrue(phone.top is MenuChildView)
        phone.tapText("Token Listrik")
        assertTrue(phone.top is BillerProductFieldView)
    }

    @Test
    fun tappingAPromoOpensItsPage() {
        Members.signUp(phone.app, "081234567891")
        Members.openHome(phone).tap("cardPromo")
        assertTrue(phone.top is PromoView)

        phone.tap("imgPromo")
        assertTrue(phone.top is SimpleWebViewActivity)
        assertEquals("Cashback 10% Pulsa", phone.text("lblToolbarTitle"))
        // The page URL is built on PapayaServer's base URL, so it follows wherever that server
        // runs.
        assertEquals("${PapayaServer.baseUrl()}/web/promo/1", phone.loadedUrl())
    }

    @Test
    fun cachedValuesShowFirstAndFreshOnesReplaceThemOnRefresh() {
        Members.signUp(phone.app, "081234567892", balance = 40000)
        // The cached balance is saved before the home opens, so the home has 15000 to show while
        // the member really holds 40000.
        saveBalance(phone.app, BalanceInquiry(accountBalance = "15000"))
        val server = ConfigHelper.getString(phone.app, "BASE_URL")
        // The base URL is swapped before the home opens, so its fetches fail: the cached 15000
        // stays on screen and a toast reports the failure.
        ConfigHelper.put(phone.app, "BASE_URL", "http://127.0.0.1:9")
        Members.openHome(phone)
        assertEquals("Rp 15.000", phone.text("lblPaymentAmount"))
        assertTrue(ShadowToast.shownToastCount() > 0)
        phone.pull("swipeBeranda").settle(1000)
        // The refresh indicator must stop even when the refresh fails.
        assertFalse((phone.view("swipeBeranda") as SwipeRefreshLayout).isRefreshing)

        // Restoring the saved URL lets the next pull reach the server, which replaces both the
        // shown and the stored balance with 40000.
        ConfigHelper.put(phone.app, "BASE_URL", server)
        phone.pull("swipeBeranda").settle(1000)
        assertEquals("Rp 40.000", phone.text("lblPaymentAmount"))
        assertEquals("40000", getBalance(phone.app).accountBalance)
    }
}
