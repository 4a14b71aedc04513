/*
 * Shows a URL inside an in-app WebView, configured entirely from the Intent extras that
 * createIntent writes. onCreate reads those extras, plays the entry transition, and then builds
 * the toolbar and the web view. The WebViewClient shows and hides a progress bar and checks each
 * finished page for a status=SUCCESS query parameter, which ends the screen with RESULT_OK. On
 * every progress change the WebChromeClient updates the progress bar, the back and forward buttons
 * and the toolbar labels. The screen is left through onBackPressed, which can report RESULT_OK,
 * and onPause plays an exit animation that matches the entry one.
 */
package id.dorbedor.papaya.screen.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.utils.dpToPx
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.shared.supportclasses.Analytics
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import java.lang.reflect.InvocationTargetException
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class SimpleWebViewActivity : ForceUpdateActivity(), View.OnClickListener {

    /**
     * Becomes an empty string when the extra is absent; it is used as the initial toolbar title
     * and in the analytics event name.
     */
    lateinit var title: String
    /**
     * The first page loaded, and the text sent by the share button; it is not updated as the user
     * moves to other pages.
     */
    lateinit var url: String
    /**
     * Controls whether the back, forward and share bar is visible, and through updateNavButtons
     * also whether the title labels follow the loaded page.
     */
    private var openNav = false
    /**
     * The initial true is always overwritten by readIntentExtras, whose default is false.
     */
    private var showUrl = true
    /**
     * When true, leaving through onBackPressed reports RESULT_OK to the caller.
     */
    private var setResultOnExit = false

    private val logTag = SimpleWebViewActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read from Intent Extras
        readIntentExtras()

        // The extras must be read first because animateTransition comes from "is_push": true
        // slides in from the right, false slides up from the bottom.
        if (animateTransition) {
            overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim)
        } else {
            overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_web_view)

        // This second read assigns the same values again and requests the options menu once more,
        // now that the layout exists.
        readIntentExtras()

        // Toolbar
        setupToolbar()

        // Web View Setup
        setupWebView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_webview, menu)
        menu?.let {
            // Item 0 of menu_webview is treated as the close action. It is hidden in push style,
            // where the toolbar's back arrow set up in setupToolbar is the exit control instead.
            val miClose = it.getItem(0)
            miClose?.let { miClose_ ->
                miClose_.isVisible = !animateTransition
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item returns true, including unknown ones, so no selection reaches the base class
        // handler.
        when (item.itemId) {
            R.id.action_close -> onBackPressed()
        }

        return true
    }

    override fun onBackPressed() {
        // Otherwise no result is set, and the caller receives the default RESULT_CANCELED.
        if (setResultOnExit) {
            setResult(Activity.RESULT_OK)
        }

        finish()
    }

    override fun onPause() {
        // The exit animation mirrors the entry chosen in onCreate, so push style leaves to the
        // right and the other style slides down.
        if (animateTransition) {
            overridePendingTransition(R.anim.no_anim, R.anim.exit_to_right)
        } else {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
        }

        super.onPause()
    }

    override fun onClick(view: View?) {
        // Compares the clicked view by identity against each button looked up in the current
        // layout.
        if (view === findViewById<ImageButton>(ResourceIds.btnWVBack)) {
            if (findViewById<WebView>(ResourceIds.wvSimple).canGoBack()) {
                findViewById<WebView>(ResourceIds.wvSimple).goBack()
            }
        } else if (view === findViewById<ImageButton>(ResourceIds.btnWVForward)) {
            if (findViewById<WebView>(ResourceIds.wvSimple).canGoForward()) {
                findViewById<WebView>(ResourceIds.wvSimple).goForward()
            }
        } else if (view === findViewById<ImageButton>(ResourceIds.btnWVShare)) {
            // Shares the original url field and the current toolbar title, not the address of the
            // page shown now.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, findViewById<TextView>(ResourceIds.lblToolbarTitle).text)
            intent.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(intent, "Share link to :"))
        }
    }

    private fun readIntentExtras() {
        // Missing string extras fall back to "", so both lateinit fields are always initialized
        // once this returns.
        title = intent.getStringExtra("title") ?: ""
        url = intent.getStringExtra("url") ?: ""
        animateTransition = intent.getBooleanExtra("is_push", false)
        openNav = intent.getBooleanExtra("is_open_nav", false)
        showUrl = intent.getBooleanExtra("is_show_url", false)
        setResultOnExit = intent.getBooleanExtra("is_set_result", false)

        // Force rendering option
        invalidateOptionsMenu()
    }

    private fun setupToolbar() {
        // Setup toolbar
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))

        findViewById<TextView>(ResourceIds.lblToolbarTitle).text = title

        supportActionBar?.setTitle("")

        // In push style the toolbar shows the back arrow; otherwise the navigation icon is null
        // and the close menu item is the exit.
        supportActionBar?.setDisplayHomeAsUpEnabled(animateTransition)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<Toolbar>(ResourceIds.toolbar).setNavigationIcon(
            if (animateTransition) {
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay)
            } else null
        )

        findViewById<Toolbar>(ResourceIds.toolbar).setNavigationOnClickListener { onBackPressed() }
        // Adds top padding equal to the status bar height.
        ViewUtils.setPaddingTop(findViewById<Toolbar>(ResourceIds.toolbar), ViewUtils.getStatusBarHeight(this))

        // Navigation Stuff
        ViewUtils.setVisible(findViewById<ConstraintLayout>(ResourceIds.constWVNav), openNav)

        // Attach Event
        findViewById<ImageButton>(ResourceIds.btnWVBack).setOnClickListener(this)
        findViewById<ImageButton>(ResourceIds.btnWVForward).setOnClickListener(this)
        findViewById<ImageButton>(ResourceIds.btnWVShare).setOnClickListener(this)
        // deviceHeight is read only for the log line below.
        val displayMetrics = DisplayMetrics()
        val wm = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(displayMetrics)
        val deviceHeight = displayMetrics.heightPixels
        DebugLogger.log(logTag, "deviceHeight : " + deviceHeight)
        // Move the web view's bottom margin when the listener reports a state change
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(z: Boolean) {
                // When z is true, the bottom margin is the screen height minus the bottom of the
                // visible window frame, i.e. the space covered by the keyboard. Otherwise it is 0.
                // The web view is refocused afterwards.
                val paddingBottom = if (z) {
                    ViewUtils.getKeyboardHeight(this@SimpleWebViewActivity)
                } else {
                    dpToPx(0)
                }
                // The keyboard height is applied as the web view's bottom margin. For example, an
                // 800 px keyboard shrinks the view by 800 px, and hiding the keyboard sets the
                // margin back to 0.
                findViewById<WebView>(ResourceIds.wvSimple).let{
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, paddingBottom)
                    // Assigning the params back makes the view lay out again with the new margin;
                    // changing the params object alone would not.
                    it.layoutParams = params
                    it.requestFocus(View.FOCUS_DOWN)
                }
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // JavaScript runs, but scripts cannot open windows automatically, and with multiple
        // windows off, links aimed at a new window load in this same view.
        findViewById<WebView>(ResourceIds.wvSimple).settings.javaScriptEnabled = true
        findViewById<WebView>(ResourceIds.wvSimple).settings.javaScriptCanOpenWindowsAutomatically = false
        findViewById<WebView>(ResourceIds.wvSimple).settings.setSupportMultipleWindows(false)

        // we register our webview client here
        setupWebViewClient()

        // we register our chrome client here
        setupChromeClient()

        DebugLogger.log(logTag, "loadUrl = " + url)

        findViewById<WebView>(ResourceIds.wvSimple).let{
            // true also deletes the cache files on disk, not just the in-memory cache.
            it.clearCache(true)
            it.loadUrl(url)
            it.requestFocus(View.FOCUS_DOWN)

            // jangan direcache, force semua dari server
            it.settings.setAppCacheEnabled(false)
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE

            // Runs after loadUrl on the same settings object, so it applies to requests made after
            // this point.
            enableHtml5Features(it.settings)
        }

        // Track the page for non-local URLs
        if (!url.startsWith("file:")) {
            Analytics.track(this,
                "In App Browser - {Title} - {URL}"
                    .replace("{Title}", title).replace("{URL}", url))
        }
    }

    private fun setupWebViewClient() {
        findViewById<WebView>(ResourceIds.wvSimple).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                DebugLogger.log(logTag, "onPageStarted : " + url)
                // Show the loading indicator
                ViewUtils.show(findViewById<ProgressBar>(ResourceIds.progressBarWV))

                // Reset the indicator
                findViewById<ProgressBar>(ResourceIds.progressBarWV).progress = 0
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                DebugLogger.log(logTag, "onPageFinished : " + url)
                // handleStatusUrl may call finish, but the progress bar is still hidden afterwards
                // because finish does not return early.
                handleStatusUrl(url)
                // Hide the loading indicator when page finished
                ViewUtils.hide(findViewById<ProgressBar>(ResourceIds.progressBarWV))
            }

        }
    }

    private fun setupChromeClient() {
        findViewById<WebView>(ResourceIds.wvSimple).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // update navigation buttons
                updateNavButtons(view)

                // Set the progress of the loading indicator
                findViewById<ProgressBar>(ResourceIds.progressBarWV).progress = newProgress
            }
        }
    }

    /**
     * Changes the drawable passed in and returns that same instance; SRC_ATOP recolours the opaque
     * pixels and keeps their alpha.
     */
    private fun tintDisabled(drawable: Drawable): Drawable {
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.btn_disable), PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    private fun tintEnabled(drawable: Drawable): Drawable {
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.peach), PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    private fun updateNavButtons(view: WebView?) {
        // BACK Button
        if (view != null && view.canGoBack()) {
            // Each state gets a newly fetched icon, which is tinted peach and enabled, or tinted
            // grey and disabled. A null view leaves both buttons disabled.
            val btnBack = findViewById<ImageButton>(ResourceIds.btnWVBack)
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_before) as Drawable
            tintEnabled(drawable)
            btnBack.setImageDrawable(drawable)
            ViewUtils.enable(btnBack)
        } else {
            val btnBack = findViewById<ImageButton>(ResourceIds.btnWVBack)
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_before) as Drawable
            tintDisabled(drawable)
            btnBack.setImageDrawable(drawable)
            ViewUtils.disable(btnBack)
        }

        // FORWARD Button
        if (view != null && view.canGoForward()) {
            val btnForward = findViewById<ImageButton>(ResourceIds.btnWVForward)
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_next) as Drawable
            tintEnabled(drawable)
            btnForward.setImageDrawable(drawable)
            ViewUtils.enable(btnForward)
        } else {
            val btnForward = findViewById<ImageButton>(ResourceIds.btnWVForward)
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_nav_next) as Drawable
            tintDisabled(drawable)
            btnForward.setImageDrawable(drawable)
            ViewUtils.disable(btnForward)
        }

        // Title and URL
        if (ViewUtils.isVisible(findViewById<ConstraintLayout>(ResourceIds.constWVNav)) ||
            view != null && ((view.url?.startsWith("http") ?: false) || (view.url?.startsWith("https") ?: false))
        ) {
            // Runs when the nav bar is visible or the page URL starts with "http", a prefix that
            // https URLs also match. Otherwise, for example a file: page with the bar hidden, the
            // title from the extras stays.
            findViewById<TextView>(ResourceIds.lblToolbarTitle).text = view?.title
            findViewById<TextView>(ResourceIds.lblToolbarUrl).text = view?.url
            // The URL label is shown only when "is_show_url" was true.
            ViewUtils.setVisible(findViewById<TextView>(ResourceIds.lblToolbarUrl), showUrl)
        }
    }

    private fun handleStatusUrl(statusUrl: String?) {
        // Parses the query part of the finished page's URL; getValue returns null when there is no
        // status parameter. For example, a URL ending in ?status=success matches, because the
        // comparison ignores case.
        val sanitizer = UrlQuerySanitizer(statusUrl)
        val status = sanitizer.getValue("status")
        DebugLogger.log(logTag, "status : " + status)
        if (status != null && status.equals("SUCCESS", ignoreCase = true)) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The setters are called by name through reflection. If any call throws one of the three
     * caught exceptions, that call and all the setters after it are skipped and the failure is
     * only logged.
     */
    private fun enableHtml5Features(wvSettings: WebSettings) {
        try {
            DebugLogger.log(logTag, "Enabling HTML5-Features")

            // Invoke the setters through reflection
            WebSettings::class.java.getMethod("setDomStorageEnabled", Boolean::class.javaPrimitiveType)
                .invoke(wvSettings, true)
            WebSettings::class.java.getMethod("setDatabaseEnabled", Boolean::class.javaPrimitiveType)
                .invoke(wvSettings, true)
            // The database and app cache paths are both built under the app's own data directory
            // from packageName.
            WebSettings::class.java.getMethod("setDatabasePath", String::class.java)
                .invoke(wvSettings, "/data/data/" + packageName + "/databases/")
            WebSettings::class.java.getMethod("setAppCacheMaxSize", Long::class.javaPrimitiveType)
                .invoke(wvSettings, 1024 * 1024 * 8)
            WebSettings::class.java.getMethod("setAppCachePath", String::class.java)
                .invoke(wvSettings, "/data/data/" + packageName + "/cache/")
            WebSettings::class.java.getMethod("setAppCacheEnabled", Boolean::class.javaPrimitiveType)
                .invoke(wvSettings, false)

            DebugLogger.log(logTag, "Enabled HTML5-Features")
        } catch (ex: NoSuchMethodException) {
            DebugLogger.log(logTag, "Reflection fail : " + ex)
        } catch (ex: InvocationTargetException) {
            DebugLogger.log(logTag, "Reflection fail : " + ex)
        } catch (ex: IllegalAccessException) {
            DebugLogger.log(logTag, "Reflection fail : " + ex)
        }
    }

    companion object {
        /**
         * The extra keys must match the ones readIntentExtras reads; isShowUrl and isSetResult
         * default to false when omitted.
         */
        fun createIntent(
            context: Context, title: String, url: String, isPush: Boolean,
            isOpenNav: Boolean, isShowUrl: Boolean = false, isSetResult: Boolean = false
        ): Intent {
            val intent = Intent(context, SimpleWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("is_push", isPush)
            intent.putExtra("is_open_nav", isOpenNav)
            intent.putExtra("is_show_url", isShowUrl)
            intent.putExtra("is_set_result", isSetResult)
            return intent
        }
    }
}
