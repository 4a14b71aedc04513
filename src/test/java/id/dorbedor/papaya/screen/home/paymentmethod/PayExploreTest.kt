package id.dorbedor.papaya.screen.home.paymentmethod

import android.Manifest
import android.content.Intent
import id.dorbedor.barcodescanner.BarcodeCapture
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.register
import id.dorbedor.papaya.model.api.RegisteredMember
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.papaya.PapayaServer
import java.io.File

// SCRATCH: exploration only, not for commit
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PayExploreTest {
    private val phone = Phone()
    @Before fun setUp() { Servers.start(phone.app); shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA) }
    @After fun tearDown() = Servers.stop()

    @Test
    fun explore() {
        val script = System.getProperty("payscript") ?: return
        if (System.getProperty("newuser") != null) { phone.register("081234567890") } else
        RegisteredMember.create(phone.app, balance = (System.getProperty("balance") ?: "100000").toLong())
        for (raw in File(script).readLines()) {
            val line = raw.trim(); if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val cmd = line.substringBefore(' '); val arg = line.substringAfter(' ', "").trim()
            try {
            when (cmd) {
                "launch" -> phone.launch()
                "start" -> phone.start(Intent(phone.app, Class.forName(arg)))
                "tap" -> phone.tap(arg); "text" -> phone.tapText(arg); "back" -> phone.back()
                "type" -> phone.type(arg.substringBefore(' '), arg.substringAfter(' '))
                "wait" -> phone.settle(arg.toLongOrNull() ?: 1000); "print" -> println(phone.screen())
                "shot" -> phone.screenshot(File(arg))
                "scan" -> { check(BarcodeCapture.deliver(arg)); phone.settle() }
                "webdone" -> { val wv = phone.view("wvSimple") as android.webkit.WebView; println("URL " + shadowOf(wv).lastLoadedUrl); shadowOf(wv).webViewClient.onPageFinished(wv, arg); phone.settle() }
                "invoice" -> { val fld = app.res.SdkManager::class.java.getDeclaredField("listener"); fld.isAccessible = true
                    val l = fld.get(app.res.AppManager.getSdkManager()) as app.res.f_2
                    val inv = e.b.a.q.b().apply { a = "INV-" + arg; b = arg.toInt(); c = arg.toInt(); f = "Kedai Senja"; g = ""; h = "" }
                    l.l(inv); phone.settle() }
                "qrpay" -> { val api = id.dorbedor.papaya.model.api.PapayaApi(phone.app)
                    val sof = app.storage.getPaymentMethod(phone.app).data.flatMap { it.sof }.firstOrNull() ?: id.dorbedor.papaya.model.PaymentMethodDetail()
                    repeat(arg.toInt()) { id.dorbedor.papaya.model.api.RegisteredMember.await<Any> { done -> api.confirmQrPayment("PAPAYA-QR:M001:25000", sof, RegisteredMember.PIN) { p, s -> println("qr " + s); done(p) } } } }
                "scroll" -> { val rv = phone.view(arg) as androidx.recyclerview.widget.RecyclerView; rv.scrollToPosition(rv.adapter!!.itemCount - 1); phone.settle(); println("count " + rv.adapter!!.itemCount) }
                "get" -> { val u = java.net.URL(arg.replace(" ", "%20")); val c = u.openConnection() as java.net.HttpURLConnection; c.instanceFollowRedirects = false; println("HTTP " + c.responseCode + " " + c.getHeaderField("Location") + "\n" + runCatching { c.inputStream.bufferedReader().readText() }.getOrNull()) }
                "weburl" -> { val wv = phone.view("wvSimple") as android.webkit.WebView; println("URL " + shadowOf(wv).lastLoadedUrl) }
                "ecash" -> { val wv = phone.view("wvSimple") as android.webkit.WebView; val url = shadowOf(wv).lastLoadedUrl
                    val base = url.substringBefore("/web/"); val ticket = url.substringAfter("ticket=")
                    val c = java.net.URL("$base/web/h2h-register/Main/submit?ticket=$ticket&ecashNo=" + arg).openConnection() as java.net.HttpURLConnection; c.instanceFollowRedirects = false
                    val loc = c.getHeaderField("Location"); println("HTTP " + c.responseCode + " " + loc)
                    shadowOf(wv).webViewClient.onPageFinished(wv, base + loc); phone.settle() }
                "payticket" -> println("paid " + PapayaServer.payTicket("081234567890"))
                "menu" -> { val a = phone.top!!; val m = org.robolectric.shadows.ShadowActivity::class.java; shadowOf(a).clickMenuItem(a.resources.getIdentifier(arg, "id", a.packageName)); phone.settle() }
            }
            } catch (e: Throwable) { println("!! " + e); e.printStackTrace(); println(phone.screen()); throw e }
        }
    }
}
