package id.dorbedor.papaya.screen.home.beranda

import android.Manifest
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExploreTest {
    private val phone = Phone()
    @Before fun setUp() { Servers.start(phone.app); shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CONTACTS) }
    @After fun tearDown() = Servers.stop()

    @Test
    fun explore() {
        Members.signUp(phone.app, "081234567890", balance = 100000)
        phone.launch().settle(4000)
        println(phone.screen())
        val steps = (System.getProperty("steps") ?: "").split(";").filter { it.isNotBlank() }
        for (s in steps) {
            println("> $s")
            val cmd = s.substringBefore(' '); val arg = s.substringAfter(' ', "")
            when (cmd) {
                "tap" -> phone.tap(arg); "text" -> phone.tapText(arg); "back" -> phone.back()
                "type" -> phone.type(arg.substringBefore(' '), arg.substringAfter(' '))
                "wait" -> phone.settle(arg.toLong()); "print" -> println(phone.screen())
                "shot" -> phone.screenshot(java.io.File(arg))
            }
        }
    }
}
