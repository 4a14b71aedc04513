/*
 * Covers the top-up flows a newly registered user can reach from the plus button on home. In the
 * bank-transfer flow the app opens a receipt page on the test server. The test then has the server
 * pay the ticket and follows the page's done link back home, where the new balance must show. The
 * virtual-account and minimarket flows are only checked for the page they load and, for
 * minimarket, that its done link returns home. Each test registers a user and dismisses the two
 * welcome screens before it starts.
 */
package id.dorbedor.papaya.screen.home.beranda.topup

import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.follow
import id.dorbedor.papaya.host.loadedPage
import id.dorbedor.papaya.host.loadedUrl
import id.dorbedor.papaya.host.register
import id.dorbedor.papaya.screen.home.HomeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.papaya.PapayaServer

/** Top up the balance by bank transfer through a ticket the bank then pays, or by virtual account or minimarket. */
@RunWith(RobolectricTestRunner::class)
class TopUpJobTest {
    private val phone = Phone()

    @Before
    fun setUp() = Servers.start(phone.app)

    @After
    fun tearDown() = Servers.stop()

    @Test
    fun aNewUserTopsUpByBankTheTicketPageShowsTheAmountAndTheBalanceRisesOnceTheBankPays() {
        // The first tap dismisses the welcome screen and the second dismisses the one after it,
        // which leaves home on top.
        phone.register("081234567890", name = "Rina Lestari").tap("btnWelcomeAction").tap("btnEnjoyAction")
        phone.tap("constTopUpPlus").tapText("Transfer Bank").tapText("BCA")
        // The settle lets the web view load the ticket page before its URL and contents are read.
        phone.tapText("50.000").tap("btnTopUp").settle(1000)

        // The URL is passed as the assertion message, so a failure prints where the web view
        // actually went.
        assertTrue(phone.loadedUrl(), phone.loadedUrl().startsWith(PapayaServer.baseUrl() + "/web/topup-receipt/"))
        val page = phone.loadedPage()
        assertTrue(page, page.contains("Rina Lestari") && page.contains("Rp. 50.000") && page.contains("5270123456"))

        // payTicket settles the member's open ticket on the server and returns the amount it
        // credited, which is 50000 as a Long.
        assertEquals(50000L, PapayaServer.payTicket("081234567890"))
        phone.follow("/web/topup-receipt/done?status=SUCCESS").settle(1000)
        assertEquals(HomeView::class.java, phone.top!!.javaClass)
        // The new user started at zero, so after the ticket is paid the balance on home is exactly
        // the 50.000 top-up.
        assertEquals("Rp 50.000", phone.text("lblPaymentAmount"))
    }

    @Test
    fun theVaPageShowsTheUsersVaNumberAndTheMinimarketPagesDoneLinkReturnsHome() {
        phone.register("081234567891").tap("btnWelcomeAction").tap("btnEnjoyAction")
        phone.tap("constTopUpPlus").tapText("Transfer Bank").tapText("BNI Virtual Account").settle(1000)
        // The expected number ends with this user's msisdn, so it only matches the account of the
        // user who registered in this test.
        assertTrue(phone.loadedPage(), phone.loadedPage().contains("8808081234567891"))
        // Going back returns to home, and the test then starts the minimarket flow from the plus
        // button again.
        phone.back().tap("constTopUpPlus").tapText("Minimarket").settle(1000)

        assertTrue(phone.loadedUrl(), phone.loadedUrl().startsWith(PapayaServer.baseUrl() + "/web/topup-receipt/minimarket?"))
        assertTrue(phone.loadedPage().contains("Minimarket"))
        phone.follow("/web/topup-receipt/done?status=SUCCESS").settle(1000)
        assertEquals(HomeView::class.java, phone.top!!.javaClass)
    }
}
