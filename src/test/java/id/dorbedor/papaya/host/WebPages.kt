package id.dorbedor.papaya.host

import android.text.Html
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The address the web view on top loaded. */
fun Phone.loadedUrl(): String = shadowOf(view("wvSimple") as WebView).lastLoadedUrl

/** The page the web view on top loaded, fetched as the web view would (the pages come from the server stand-in). */
fun Phone.loadedPage(): String = fetch(loadedUrl()).second

/** The web view follows [url] (a link or form on its page) and shows the page it ends on (after redirects), which finishes. */
fun Phone.follow(url: String): Phone {
    val web = view("wvSimple") as WebView
    val page = fetch(URL(URL(loadedUrl()), url).toString()).first
    web.loadUrl(page)
    shadowOf(web).webViewClient.onPageFinished(web, page)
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

/** The visible text of the page at [address], as a web view shows it: tags, the head and scripts left out. */
fun pageText(address: String): String = Html.fromHtml(fetch(address).second.replace(Regex("<(head|script|style)\\b.*?</\\1>",
    RegexOption.DOT_MATCHES_ALL), "").replace("</tr>", "<br>").replace(Regex("</t[hd]>"), " "), Html.FROM_HTML_MODE_COMPACT).toString().trim()

/** GETs [address] following redirects (an app asset is read): the final address and its text, a refusal's page too. */
private fun fetch(address: String): Pair<String, String> {
    if (address.startsWith("file:///android_asset/"))
        return address to RuntimeEnvironment.getApplication().assets.open(address.substring(22)).bufferedReader().readText()
    val connection = URL(address.replace(" ", "%20")).openConnection() as HttpURLConnection
    val text = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
    return connection.url.toString() to text
}
