/*
 * Implements f_2 so that an e_2 object created in start can call back into it, and forwards those
 * callbacks to a PayByQrListener. start configures that object with a server URL chosen from
 * ServerEnvironment and stores the activity, API key and listener, which openSdk, stop and the
 * callbacks then use. Most callbacks log and notify the listener; a, d and f also set the activity
 * result to RESULT_CANCELED. l turns an invoice into a DimoInquiryBody carrying the stored API key
 * and hands it to the listener.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import app.res.e_2
import app.res.f_2
import app.res.ResultCallback

import id.dorbedor.papaya.model.DimoInquiryBody
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

/**
 * start must be called before stop, openSdk or any callback. paySdk, activity, apiKey and
 * listener are lateinit and throw until assigned.
 */
class PayByQrManager : f_2 {

    private val tag = PayByQrManager::class.java.simpleName

    private lateinit var paySdk: e_2

    private lateinit var activity: Activity
    private lateinit var apiKey: String
    private lateinit var listener: PayByQrListener

    /**
     * Marks the activity result as cancelled, as d and f do; b and c only notify the listener.
     */
    override fun a() {
        DebugLogger.log(tag, "callbackLostConnection")
        listener.onConnectionLost()
        activity.setResult(Activity.RESULT_CANCELED)
    }

    override fun b() {
        DebugLogger.log(tag, "callbackSDKClosed")
        listener.onSdkClosed()
    }

    override fun c() {
        DebugLogger.log(tag, "callbackUserHasCancelTransaction")
        listener.onTransactionCancelled()
    }

    /**
     * Returns false after notifying; e and k also always return false.
     */
    override fun d(): Boolean {
        DebugLogger.log(tag, "callbackUnknowError")
        listener.onUnknownError()
        activity.setResult(Activity.RESULT_CANCELED)
        return false
    }

    override fun e(): Boolean {
        DebugLogger.log(tag, "callbackInvalidQRCode")
        listener.onInvalidQrCode()
        return false
    }

    override fun f() {
        DebugLogger.log(tag, "callbackAuthenticationError")
        listener.onAuthenticationError()
        activity.setResult(Activity.RESULT_CANCELED)
    }

    /**
     * The state is only logged, as are the arguments of h and j.
     */
    override fun g(state: Boolean) {
        DebugLogger.log(tag, "callbackEULAStateChanged")

    }

    override fun h(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLogger.log(tag, "callbackActivityResult")

    }

    // Hands the API key to the SDK when it asks for it
    override fun i(callback: ResultCallback?) {
        // A null callback is skipped; apiKey must already be set by start, or this throws.
        callback?.onResult(apiKey)
    }

    override fun j(context: Context?, code: Int, message: String?, data: app.res.model.LoyaltyData?) {
        DebugLogger.log(tag, "callbackShowDialog")
    }

    override fun k(code: Int, message: String?): Boolean {
        DebugLogger.log(tag, "callbackTransactionStatus")
        return false
    }

    // Converts the SDK's invoice into the inquiry body passed to the listener
    override fun l(invoiceModel: e.b.a.q.b?) {

        // A null invoice makes the cast throw before the listener is called; once the cast passes,
        // the invoice is non-null, so the later fields need no ?. and numbers become strings
        // through toString.
        val dimoInquiryBody = DimoInquiryBody(
            invoiceID = invoiceModel?.a as String,
            originalAmount = invoiceModel.b.toString(),
            paidAmount = invoiceModel.c.toString(),
            amountOfDiscount = invoiceModel.d.toString(),
            numberOfCoupons = invoiceModel.e.toString(),
            discountType = invoiceModel.g,
            loyaltyProgramName = invoiceModel.h,
            tipAmount = invoiceModel.i.toString(),
            pointsRedeemed = invoiceModel.j.toString(),
            amountRedeemed = invoiceModel.k.toString(),
            merchantName = invoiceModel.f,
            type = "dimo",
            apiKey = apiKey
        )
        // The log comes after the listener call, so a listener that throws skips it.
        listener.onPayInvoice(dimoInquiryBody)
        DebugLogger.log(tag, "callbackPayInvoice")
    }

    override fun m(): Fragment {
        DebugLogger.log(tag, "callbackActivityResult")
        // Returns a new, empty Fragment on every call.
        return Fragment()
    }


    interface PayByQrListener {
        fun onConnectionLost()
        fun onSdkClosed()
        fun onTransactionCancelled()
        fun onUnknownError()
        fun onInvalidQrCode()
        fun onAuthenticationError()
        fun onPayInvoice(dimoInquiryBody: DimoInquiryBody)
    }

    fun stop() {
        paySdk.a()
    }

    fun start(
        activity: Activity,
        apiKey: String,
        listener: PayByQrListener,
        server: ServerEnvironment
    ) {
        // The e_2 object is built and configured before the fields are assigned; stop and openSdk
        // rely on paySdk from here.
        paySdk = e_2(activity, this)
        paySdk.d(true)
        paySdk.e(5000)
        // An exhaustive when over ServerEnvironment, so a new enum value without a branch will not
        // compile.
        val serverUrl = when (server) {
            ServerEnvironment.DEV -> e_2.b.SERVER_URL_DEV
            ServerEnvironment.UAT -> e_2.b.SERVER_URL_UAT
            ServerEnvironment.LIVE -> e_2.b.SERVER_URL_LIVE
        }
        paySdk.f(serverUrl)
        this.apiKey = apiKey
        this.activity = activity
        this.listener = listener
    }

    fun openSdk() {
        paySdk.g(1)
    }

    enum class ServerEnvironment {
        DEV,
        UAT,
        LIVE
    }

}
