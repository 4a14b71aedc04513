/*
 * Exercises PapayaApi end to end against PapayaServer, which Servers starts before each test. Each
 * test begins with a member created by RegisteredMember with 75000 and logged in, then makes one
 * or two calls and checks the StatusResponse, the stored user and the broadcasts the app sends.
 * Calls answer on another thread, so each one goes through RegisteredMember.await, which blocks
 * until the callback runs or fails the test after 20 seconds. Broadcasts are read from
 * Robolectric's shadow of the application, which keeps the intents sent during the test.
 */
package id.dorbedor.papaya.model.api

import app.storage.getUser
import app.storage.saveUID
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.User
import id.dorbedor.papaya.model.api.RegisteredMember.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.papaya.PapayaServer

/** PapayaApi and ApiClient against the server stand-in: a signed call that succeeds, and the error paths. */
@RunWith(RobolectricTestRunner::class)
class PapayaApiTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Servers.start(app)
        // Needs the servers already running, because create signs up and logs in over the API.
        RegisteredMember.create(app, balance = 75000)
    }

    @After
    fun stop() = Servers.stop()

    /**
     * Packs the two callback arguments into one Pair so that the single-value await can hand both
     * back.
     */
    private fun balance() = await<Pair<BalanceInquiry, StatusResponse>> { done ->
        PapayaApi(app).fetchBalanceInquiry { balance, status -> done(balance to status) }
    }

    private fun broadcasts() = shadowOf(app).broadcastIntents.map { it.action }

    @Test
    fun signedCallReadsTheBalanceTheServerKeeps() {
        val (inquiry, status) = balance()
        assertTrue(status.isSuccess)
        assertEquals("75000", inquiry.accountBalance)
    }

    @Test
    fun wrongPinFailsWithTheServersMessageAndStatus() {
        // "000000" is not RegisteredMember.PIN, so the server rejects the login, and the status
        // carries its error code and message unchanged.
        val (_, status) = await<Pair<User, StatusResponse>> { done ->
            PapayaApi(app).login(RegisteredMember.credentials(app, "000000")) { user, status -> done(user to status) }
        }
        assertFalse(status.isSuccess)
        assertEquals("INVALID", status.errorCode)
        assertTrue(status.message, status.message.startsWith("PIN salah"))
    }

    @Test
    fun expiredTokenFailsRemovesTheTokenAndBroadcasts() {
        PapayaServer.expireToken(getUser(app).msisdn)
        val status = await<StatusResponse> { done -> PapayaApi(app).fetchAccountHistory(0, 10, "", "", "") { _, s -> done(s) } }
        assertFalse(status.isSuccess)
        // The stored token is cleared to the empty string rather than kept.
        assertEquals("", getUser(app).token)
        assertTrue(broadcasts().contains("id.dorbedor.papaya.app.TOKEN_EXPIRED"))
    }

    @Test
    fun badSecurityKeyAndOtherDeviceFailAndBroadcast() {
        val uid = getUser(app).uid
        // A uid the member did not register with; the next signed call fails, and
        // INVALID_SECURITY_KEY is the only broadcast so far.
        saveUID(app, "999999999999999")
        assertFalse(balance().second.isSuccess)
        assertEquals(listOf("id.dorbedor.papaya.app.INVALID_SECURITY_KEY"), broadcasts())

        // the login carries its uid, so the key checks out, but the number belongs to another device: UID_NOT_MATCH
        val (_, status) = await<Pair<User, StatusResponse>> { done ->
            PapayaApi(app).login(RegisteredMember.credentials(app, RegisteredMember.PIN)) { user, s -> done(user to s) }
        }
        assertFalse(status.isSuccess)
        // The rejected login adds a second INVALID_SECURITY_KEY, so the count goes from one to
        // two.
        assertEquals(2, broadcasts().count { it == "id.dorbedor.papaya.app.INVALID_SECURITY_KEY" })
        // Puts back the uid read at the start of the test.
        saveUID(app, uid)
    }

    @Test
    fun unreachableServerFailsWithTheAppsMessage() {
        // With the server down the request itself fails, so the message comes from the app's
        // resources rather than from any reply.
        PapayaServer.stop()
        val (_, status) = balance()
        assertFalse(status.isSuccess)
        assertEquals(app.getString(R.string.error_message_failed_get_response), status.message)
    }
}
