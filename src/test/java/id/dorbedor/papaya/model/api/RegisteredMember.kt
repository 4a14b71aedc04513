package id.dorbedor.papaya.model.api

import android.content.Context
import app.storage.getUser
import app.storage.saveUser
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.User
import id.dorbedor.papaya.screen.home.beranda.Members
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import org.junit.Assert.assertTrue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A member signed up on the server stand-in (Members) who then logs in with the PIN, as the PIN screen does, so the
 * app keeps the whole user (token and QR-payment key).
 */
object RegisteredMember {
    const val PIN = "135790"

    fun create(context: Context, msisdn: String = "081234567890", balance: Long = 0): User {
        Members.signUp(context, msisdn, PIN, balance)
        val (user, status) = await<Pair<User, StatusResponse>> { done ->
            PapayaApi(context).login(credentials(context, PIN)) { user, status -> done(user to status) }
        }
        assertTrue(status.message, status.isSuccess)
        saveUser(context, user)
        return getUser(context)
    }

    /** The member's balance as the server holds it. */
    fun balance(context: Context): String =
        await { done -> PapayaApi(context).fetchBalanceInquiry { balance, _ -> done(balance.accountBalance) } }

    /** The stored member's payment methods as the server holds them. */
    fun paymentMethods(context: Context): PaymentMethod = await { done -> PapayaApi(context).fetchPaymentMethods { methods, _ -> done(methods) } }

    /** Pays the merchant of [qrString] from the member's first source of funds, as the QR confirmation does. */
    fun payQr(context: Context, qrString: String) {
        val sof = paymentMethods(context).data.flatMap { it.sof }.first()
        val status = await<StatusResponse> { done -> PapayaApi(context).confirmQrPayment(qrString, sof, PIN) { _, s -> done(s) } }
        assertTrue(status.message, status.isSuccess)
    }

    /** The login credential the PIN screen sends: "PIN|seconds,3", encrypted. */
    fun credentials(context: Context, pin: String) =
        CredentialEncryptor.encrypt(context, "$pin|${System.currentTimeMillis() / 1000},3")

    /** Runs [call] and waits for the value it hands on (PapayaApi answers on OkHttp's thread). */
    fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        call { result = it; latch.countDown() }
        assertTrue("no answer from PapayaApi", latch.await(20, TimeUnit.SECONDS))
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
