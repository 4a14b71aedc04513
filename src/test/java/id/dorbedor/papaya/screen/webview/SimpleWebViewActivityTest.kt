/*
 * Opens SimpleWebViewActivity on a stub-server page and calls its WebViewClient's onPageFinished
 * by hand through Robolectric's shadow WebView. It checks that the page it started on leaves the
 * activity open, while an address with status=SUCCESS finishes it with RESULT_OK.
 */
package id.dorbedor.papaya.screen.webview

import android.app.Activity
import android.webkit.WebView
import id.dorbedor.papaya.host.Phone
import id.dorbedor.papaya.host.Servers
import id.dorbedor.papaya.host.loadedUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.papaya.PapayaServer

/** The web view loads the page it is given and closes with OK once a page's address says status=SUCCESS. */
@RunWith(RobolectricTestRunner::class)
class SimpleWebViewActivityTest {
    private val phone = Phone()

    @Before
    fun setUp() = Servers.start(phone.app)

    @After
    fun tearDown() = Servers.stop()

    @Test
    fun aPageWithStatusSuccessClosesTheViewWithOk() {
        val page = "${PapayaServer.baseUrl()}/web/topup-receipt?amount=50000"
        phone.start(SimpleWebViewActivity.createIntent(phone.app, "Top Up", page, true, false))
        val activity = phone.top!!
        val web = phone.view("wvSimple") as WebView
        assertEquals(page, phone.loadedUrl())

        shadowOf(web).webViewClient.onPageFinished(web, page)
        // The first page's address has no status parameter, so finishing it must not close the
        // view.
        assertFalse(activity.isFinishing)
        shadowOf(web).webViewClient.onPageFinished(web, "${PapayaServer.baseUrl()}/web/topup-receipt/done?status=SUCCESS")
        assertTrue(activity.isFinishing)
        // The result code is read from the shadow because it is set before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
