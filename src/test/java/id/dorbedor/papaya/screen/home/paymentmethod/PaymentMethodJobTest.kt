/*
 * Covers adding, promoting and deleting a Mandiri E-Cash payment method, and checks each step
 * against what the server holds rather than what the screen shows. setUp creates one member under
 * a fixed msisdn. Because of this, the e-cash account that registration makes is expected under
 * that same number. A method can be added from the wallet tab or from the Pay screen. Either route
 * leads to a web registration page, whose form the test submits as it stands. After each step,
 * ecash() reads the member's accounts from the server as pairs of number and primary flag.
 */
package id.dorbedor.papaya.screen.home.paymentmethod

import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.submitForm
import id.dorbedor.papaya.host.loadedPage
import id.dorbedor.papaya.host.loadedUrl
import id.dorbedor.papaya.model.api.RegisteredMember
import id.dorbedor.papaya.screen.home.beranda.Members
import id.dorbedor.papaya.screen.home.beranda.shoppayment.ShopPaymentView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.papaya.PapayaServer

/** The wallet tab's payment methods (add through the linkage page, make primary, delete) and adding e-cash. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodJobTest {
    private val phone = Phone()
    /**
     * The registration form is expected to submit this number, so it is also the number every
     * e-cash assertion looks for.
     */
    private val msisdn = "081234567890"

    @Before
    fun setUp() {
        Servers.start(phone.app)
        // The member is created before either test, so both tests begin as a registered user.
        RegisteredMember.create(phone.app, msisdn)
    }

    @After
    fun tearDown() = Servers.stop()

    /** The e-cash accounts the server holds for the member, by number, with whether each is the primary one. */
    private fun ecash() = RegisteredMember.paymentMethods(phone.app).data.first { it.name == "Mandiri E-Cash" }.sof
        .map { it.sofNumber to it.isPrimary }

    /** Sends the registration form of the page on top, which holds the member's number. */
    private fun registerOnThePage() {
        // The page title is checked first, so submitting the wrong page fails here with a clear
        // reason.
        assertTrue(phone.loadedPage().contains("Registrasi Mandiri E-Cash"))
        phone.submitForm()
    }

    @Test
    fun theWalletTabAddsAMethodThroughTheLinkagePageThenMakesItPrimaryAndDeletesIt() {
        Members.openHome(phone).tap("imgWallet").settle(1000)
        phone.tap("btnAddPaymentMethod")
        registerOnThePage()
        // The new account is stored under the member's number and is not yet primary.
        assertEquals(listOf(msisdn to false), ecash())

        // Tapping the account's row by its number makes it the primary one.
        phone.tapText(msisdn).settle(1000)
        assertEquals(listOf(msisdn to true), ecash())

        // The delete needs a confirmation, which is the "Hapus" choice.
        phone.tap("btnDeleteSof").tapText("Hapus").settle(1000)
        assertEquals(emptyList<Pair<String, Boolean>>(), ecash())
    }

    @Test
    fun addingEcashFromThePayScreenRegistersThroughTheTicketPage() {
        phone.start(ShopPaymentView.createIntent(phone.app, "")).settle(1000)
        phone.tap("btnAddPaymentMethod").tapText("Mandiri E-Cash").settle(1000)
        // From the Pay screen, registration goes through a server URL that carries a ticket query
        // parameter.
        assertTrue(phone.loadedUrl().startsWith(PapayaServer.baseUrl() + "/web/h2h-register/Main/register?ticket="))
        registerOnThePage()
        // Once the form is sent, the page closes and the Pay screen is back on top.
        assertEquals(ShopPaymentView::class.java, phone.top!!.javaClass)
        assertEquals(listOf(msisdn to false), ecash())
    }
}
