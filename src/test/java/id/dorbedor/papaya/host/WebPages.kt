package id.dorbedor.papaya.host

import android.text.Html
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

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

/**
 * Submits the form of the page on top with its own fields, hidden ones included, and [typed] (name=value&...) over them,
 * then goes on as [follow] does.
 */
fun Phone.submitForm(typed: String = ""): Phone {
    val form = Regex("<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", RegexOption.DOT_MATCHES_ALL).find(loadedPage())
        ?: error("no form on ${loadedUrl()}")
    val fields = LinkedHashMap<String, String>()
    Regex("<input[^>]*>").findAll(form.groupValues[2]).forEach { input ->
        val attr = { name: String -> Regex("$name=\"([^\"]*)\"").find(input.value)?.groupValues?.get(1) }
        attr("name")?.let { fields[it] = Html.fromHtml(attr("value") ?: "", Html.FROM_HTML_MODE_LEGACY).toString() }
    }
    typed.split("&").filter { "=" in it }.forEach { fields[it.substringBefore("=")] = it.substringAfter("=") }
    return follow(form.groupValues[1] + "?" + fields.entries.joinToString("&") { (k, v) ->
        URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") })
}

/** GETs [address] following redirects: the final address and its text. */
private fun fetch(address: String): Pair<String, String> {
    val connection = URL(address.replace(" ", "%20")).openConnection() as HttpURLConnection
    val text = connection.inputStream.bufferedReader().readText()
    return connection.url.toString() to text
}
