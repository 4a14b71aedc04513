package id.dorbedor.papaya.host

import android.Manifest
import android.location.Location
import app.storage.getUser
import com.google.android.gms.location.LocationServices
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
 *   tap <id> [n]        tap the (nth) view with that id name  text <text>        tap the view showing that text
 *   type <id> <text>    type text into a view                 fill <hint>=<text> type text into the field so hinted
 *   enter <id>          the keyboard's action key on a field  pick <id> <text>   pick that item in a spinner
 *   pull <id>           pull a SwipeRefreshLayout down        shake              shake the phone
 *   back                the back key                          wait [ms]          let the app run (default 1000)
 *   print               print the screen and web pages' text  screenshot <file>  save the screen as PNG
 *   scan <text>         the camera scans this text            location <lat> <lon>  the device's location fix
 *   otp <id> [msisdn]   type the last OTP the server sent (to the stored user's number by default)
 *   payticket [msisdn]  the bank pays the latest top-up ticket (of the stored user's number by default)
 *   web <link>          the web view follows a link or form of its page (relative to the page loaded)
 *   form [name=value&...]  submit the page's form with its own fields and these typed over them
 *   config <key> <value>   the remote config console publishes that value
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
                    "tap" -> phone.tap(arg.substringBefore(' '), arg.substringAfter(' ', "").ifEmpty { "1" }.toInt())
                    "text" -> phone.tapText(arg)
                    "type" -> phone.type(arg.substringBefore(' '), arg.substringAfter(' ', ""))
                    "fill" -> phone.type(arg.substringBefore('='), arg.substringAfter('=', ""))
                    "enter" -> phone.enter(arg)
                    "pick" -> phone.pick(arg.substringBefore(' '), arg.substringAfter(' ', ""))
                    "pull" -> phone.pull(arg)
                    "shake" -> phone.shake()
                    "location" -> {
                        val (lat, lon) = arg.split(Regex("\\s+")).map { it.toDouble() }
                        LocationServices.FusedLocationApi.setMockLocation(null, Location("gps").apply { latitude = lat; longitude = lon })
                        phone.settle()
                    }
                    "back" -> phone.back()
                    "turn" -> phone.turn()
                    "wait" -> phone.settle(arg.toLongOrNull() ?: 1000)
                    "print" -> println(phone.screen())
                    "screenshot" -> phone.screenshot(File(arg))
                    "scan" -> { check(BarcodeCapture.deliver(arg)) { "no scanner is open" }; phone.settle() }
                    "otp" -> {
                        val msisdn = arg.substringAfter(' ', "").ifEmpty { getUser(phone.app).msisdn }
                        phone.type(arg.substringBefore(' '), PapayaServer.lastOtp(msisdn) ?: error("no OTP sent to $msisdn"))
                    }
                    "payticket" -> { PapayaServer.payTicket(arg.ifEmpty { getUser(phone.app).msisdn }); phone.settle() }
                    "web" -> phone.follow(arg)
                    "form" -> phone.submitForm(arg)
                    "config" -> { FirebaseRemoteConfig.publish(arg.substringBefore(' '), arg.substringAfter(' ', "")); phone.settle() }
                    else -> error("unknown action: $line")
                }
            }
        } finally {
            Servers.stop()
        }
    }
}
