package id.dorbedor.papaya.host

import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The address the web view on top loaded. */
fun Phone.loadedUrl(): String = shadowOf(view("wvSimple") as WebView).lastLoadedUrl

/** The page the web view on top loaded, fetched as the web view would (the pages come from the server stand-in). */
fun Phone.loadedPage(): String = fetch(loadedUrl()).second

/** The web view follows [url] (a link or form on its page), then the page it ends on (after redirects) finishes. */
fun Phone.follow(url: String): Phone {
    val web = view("wvSimple") as WebView
    shadowOf(web).webViewClient.onPageFinished(web, fetch(URL(URL(loadedUrl()), url).toString()).first)
    return settle(1000)
}

/** GETs [address] following redirects: the final address and its text. */
private fun fetch(address: String): Pair<String, String> {
    val connection = URL(address.replace(" ", "%20")).openConnection() as HttpURLConnection
    val text = connection.inputStream.bufferedReader().readText()
    return connection.url.toString() to text
}
