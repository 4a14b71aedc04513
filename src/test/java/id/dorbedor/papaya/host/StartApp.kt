package id.dorbedor.papaya.host

import android.Manifest
import app.storage.getUser
import id.dorbedor.barcodescanner.BarcodeCapture
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.papaya.PapayaServer
import java.io.File

/**
 * The start command (build-tools/start.sh [script]): runs the app as a phone would, with the server stand-ins on
 * 127.0.0.1, and carries out the script's user actions, one per line:
 *   tap <id>            tap the view with that id name        text <text>        tap the view showing that text
 *   type <id> <text>    type text into a view                 back               the back key
 *   wait [ms]           let the app run (default 1000)        print              print the screen
 *   screenshot <file>   save the screen as PNG                scan <text>        the camera scans this text
 *   otp <id> [msisdn]   type the last OTP the server sent (to the stored user's number by default)
 * Lines starting with # are comments. With no script it starts the app, waits past the splash and prints the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun run() {
        val phone = Phone()
        Servers.start(phone.app)
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION)
        try {
            phone.launch()
            val script = System.getProperty("script")?.takeIf { it.isNotBlank() }
            if (script == null) {
                phone.settle(4000)
                println(phone.screen())
                return
            }
            for (raw in File(script).readLines()) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                println("> $line")
                val cmd = line.substringBefore(' ')
                val arg = line.substringAfter(' ', "").trim()
                when (cmd) {
                    "tap" -> phone.tap(arg)
                    "text" -> phone.tapText(arg)
                    "type" -> phone.type(arg.substringBefore(' '), arg.substringAfter(' ', ""))
                    "back" -> phone.back()
                    "wait" -> phone.settle(arg.toLongOrNull() ?: 1000)
                    "print" -> println(phone.screen())
                    "screenshot" -> phone.screenshot(File(arg))
                    "scan" -> { check(BarcodeCapture.deliver(arg)) { "no scanner is open" }; phone.settle() }
                    "otp" -> {
                        val msisdn = arg.substringAfter(' ', "").ifEmpty { getUser(phone.app).msisdn }
                        phone.type(arg.substringBefore(' '), PapayaServer.lastOtp(msisdn) ?: error("no OTP sent to $msisdn"))
                    }
                    else -> error("unknown action: $line")
                }
            }
        } finally {
            Servers.stop()
        }
    }
}
