package id.dorbedor.papaya.screen.home.beranda

import android.content.Context
import app.storage.getUser
import app.storage.saveMSISDN
import app.storage.saveUID
import app.storage.saveUserRegister
import id.dorbedor.papaya.model.Register
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.model.User
import id.dorbedor.papaya.model.api.PapayaApi
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.shared.supportclasses.CredentialEncryptor
import stubs.server.papaya.PapayaServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A member for the home and payment job tests, signed up on the server stand-in through the app's own registration
 * calls (OTP, validation, registration) and stored as the app stores it, with [balance] topped up by a paid ticket.
 */
object Members {
    fun signUp(context: Context, msisdn: String, pin: String = "123456", balance: Long = 0): User {
        val api = PapayaApi(context)
        val uid = "device-$msisdn"
        saveMSISDN(context, msisdn)
        saveUID(context, uid)
        await<Any> { done -> api.registerOtp(msisdn, uid) { otp, status -> done(otp, status) } }
        await<Any>(false) { done -> api.validateRegistrationOtp(msisdn, PapayaServer.lastOtp(msisdn)!!) { otp, status -> done(otp, status) } }
        val register = Register("Budi Santoso", "budi@mail.example", "1990-01-01", msisdn, uid, CredentialEncryptor.encrypt(context, pin))
        saveUserRegister(context, await { done -> api.register(register, done) })
        if (balance > 0) {
            val bank = SubCategory().apply { destinationId = "008"; title = "Bank Mandiri" }
            await<Any> { done -> api.requestTopupTicket(bank, balance.toString()) { ticket, status -> done(ticket, status) } }
            PapayaServer.payTicket(msisdn)
        }
        return getUser(context)
    }

    /** Starts the app as the member opens it and closes the one-time welcome: the home tab is on top. */
    fun openHome(phone: Phone): Phone = phone.launch().settle(4000).tap("btnWelcomeAction").tap("btnEnjoyAction")

    private fun <T> await(mustSucceed: Boolean = true, call: ((T, StatusResponse) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        var status: StatusResponse? = null
        call { r, s -> result = r; status = s; latch.countDown() }
        check(latch.await(10, TimeUnit.SECONDS)) { "no reply from the server" }
        check(!mustSucceed || status!!.isSuccess) { status!!.message }
        return result!!
    }
}
