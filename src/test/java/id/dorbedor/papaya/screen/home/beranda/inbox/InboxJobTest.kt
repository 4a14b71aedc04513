/*
 * Opens the inbox of a member topped up at sign-up and reads the two messages the server holds.
 * The welcome message opens its linked web page, and the top-up message opens its detail screen.
 * The test then goes back to the home tab, where the unread dot must be gone.
 */
package id.dorbedor.papaya.screen.home.beranda.inbox

import android.view.View
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.loadedUrl
import id.dorbedor.papaya.screen.home.beranda.Members
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.papaya.PapayaServer

/** The inbox lists the member's messages, a linked one opens its page; reading them marks them read and the home tab's dot goes. */
@RunWith(RobolectricTestRunner::class)
class InboxJobTest {
    private val phone = Phone()

    @Before
    fun setUp() = Servers.start(phone.app)

    @After
    fun tearDown() = Servers.stop()

    @Test
    fun theWelcomeLinksToAPageAndReadingEveryMessageClearsTheUnreadDot() {
        Members.signUp(phone.app, "081234567893", balance = 10000)
        Members.openHome(phone)
        // Both messages start out unread, so the dot is visible when the home tab first appears.
        assertEquals(View.VISIBLE, phone.view("imgInboxBeranda").visibility)

        phone.tap("btnInboxBeranda").settle(1000)
        assertTrue(phone.top is InboxView)
        phone.tapText("Akun Anda sudah aktif. Top up saldo untuk mulai bertransaksi.")
        // The welcome's page is built on PapayaServer's base URL.
        assertEquals("${PapayaServer.baseUrl()}/web/promo/1", phone.loadedUrl())
        // Back from the web page returns to the inbox list, where the second message opens its
        // detail screen.
        phone.back().tapText("Saldo Papaya bertambah")
        assertTrue(phone.top is InboxDetailView)
        assertEquals("Top up berhasil", phone.text("lblInboxDetailTitle"))

        phone.back().back().settle(1000)
        // After both messages are opened and the home tab is on top again, the dot is GONE, not
        // just invisible.
        assertEquals(View.GONE, phone.top!!.findViewById<View>(id.dorbedor.papaya.app.R.id.imgInboxBeranda).visibility)
    }
}
