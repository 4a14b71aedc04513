package app.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.FileProvider
import com.squareup.picasso.Picasso
import id.dorbedor.papaya.app.R
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

// The extension and plain spellings of the view, format and device helpers; the view ones end in ViewUtils.

fun View.show() = ViewUtils.show(this)
fun View.hide() = ViewUtils.hide(this)
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/** Visible, or gone when set to false. */
var View.isVisible: Boolean
    get() = ViewUtils.isVisible(this)
    @JvmName("setVisibleProperty") set(value) = ViewUtils.setVisible(this, value)

fun View.enable() = ViewUtils.enable(this)
fun View.disable() = ViewUtils.disable(this)
fun View.setTopMargin(topMargin: Int) = ViewUtils.setTopMargin(this, topMargin)
fun inflate(context: Context, @LayoutRes layoutRes: Int): View = ViewUtils.inflate(context, layoutRes)
fun showKeyboard(context: Context, editText: EditText) = ViewUtils.showKeyboard(context, editText)
fun hideKeyboard(activity: Activity) = ViewUtils.hideKeyboard(activity)
fun getStatusBarHeight(context: Context): Int = ViewUtils.getStatusBarHeight(context)
fun Context.statusBarHeight(): Int = ViewUtils.getStatusBarHeight(this)
fun Context.screenHeight(): Int = ViewUtils.getScreenHeight(this)
fun Context.getScreenWidth(): Int = ViewUtils.getScreenWidth(this)

/** [dp] in pixels of this device's screen. */
fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

/** A width in pixels; the height follows the image's proportions. */
fun ImageView.setImageWidth(width: Int) {
    adjustViewBounds = true
    val params = layoutParams
    params.width = width
    layoutParams = params
}

/** Shows the view by fading it in. */
fun animateIn(view: View) {
    view.alpha = 0f
    view.visibility = View.VISIBLE
    view.animate().alpha(1f).setDuration(500).start()
}

/** Whether the context's theme is a light one (the isLightTheme attribute of the AppCompat themes). */
fun isLightTheme(context: Context): Boolean {
    val value = TypedValue()
    return context.theme.resolveAttribute(R.attr.isLightTheme, value, true) && value.data != 0
}

/** Dark status-bar icons over this view on a light theme, light ones otherwise. */
fun View.applyTheme(lightTheme: Boolean) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
    systemUiVisibility = if (lightTheme) systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    else systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
}

fun showLongToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

fun showShortToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

fun Context.vibrate2(milliseconds: Long) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(milliseconds)
    }
}

/** Sets this window's brightness to [percent] of the maximum. */
fun setScreenBrightness(activity: Activity, percent: Int) {
    val params = activity.window.attributes
    params.screenBrightness = percent / 100f
    activity.window.attributes = params
}

fun hasFlash(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

private val suPaths = listOf(
    "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
    "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
)

/** Signs of root: a build signed with test keys, or an su binary in one of the usual places. */
fun isRooted(context: Context): Boolean =
    Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }

/** The class name of the activity on top of this app's task, or "" when there is none. */
fun getRunningActivityName(context: Context): String {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    @Suppress("DEPRECATION")
    return activityManager.getRunningTasks(1).firstOrNull()?.topActivity?.className ?: ""
}

/** Draws the whole content of [scrollView] on white and writes it as a JPEG into the app's cache. */
fun saveScrollViewScreenshot(context: Context, scrollView: ScrollView, fileName: String): File {
    val content = scrollView.getChildAt(0)
    val bitmap = Bitmap.createBitmap(scrollView.width, content.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    content.draw(canvas)
    val file = File(context.externalCacheDir ?: context.cacheDir, fileName)
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}

/** Offers [file] (in the app's cache) to the apps that take an image, as a content:// Uri of the app's FileProvider, under a chooser titled [title]. */
fun shareImage(context: Context, file: File, title: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "image/jpeg"
    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(intent, title))
}

/** Rupiah grouping: thousands separated by "." and no decimals, e.g. 1500000.0 -> "1.500.000". */
fun Double.formatNumber(): String {
    val symbols = DecimalFormatSymbols(Locale.ROOT)
    symbols.groupingSeparator = '.'
    symbols.decimalSeparator = ','
    return DecimalFormat("#,##0", symbols).format(this)
}

/** The date in this text, read with [inPattern], written with [outPattern]; the text itself when it does not match. */
fun String.formatDate(inPattern: String, outPattern: String): String {
    val locale = Locale("id", "ID")
    return try {
        val date = SimpleDateFormat(inPattern, locale).parse(this) ?: return this
        SimpleDateFormat(outPattern, locale).format(date)
    } catch (e: ParseException) {
        this
    }
}

/** The first letters of the first two words, upper-cased: "budi santoso" -> "BS". */
fun String.getInitials(): String =
    trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.substring(0, 1) }.uppercase()

/** Each word capitalised and the rest lower-cased: "SYARAT DAN KETENTUAN" -> "Syarat Dan Ketentuan". */
fun String.toTitleCase(): String =
    lowercase().split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase() } }

/** The input without surrounding blanks and with inner runs of blanks made single spaces. */
fun trimInput(input: String): String = input.trim().replace(Regex("\\s+"), " ")

fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/** An http or https address. */
fun isValidUrl(url: String): Boolean = URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches()

private fun load(context: Context, url: String, imageView: ImageView, placeholder: Int, fade: Boolean) {
    // Picasso refuses an empty path; a null one shows the placeholder.
    val request = Picasso.with(context).load(if (url.isBlank()) null else url)
    if (placeholder != 0) request.placeholder(placeholder).error(placeholder)
    if (!fade) request.noFade()
    request.into(imageView)
}

/** Loads [url] into [imageView], fading it in over [placeholder] (0 for none). */
fun Context.loadImage(url: String, imageView: ImageView, placeholder: Int) = load(this, url, imageView, placeholder, true)

/** As loadImage, without the fade. */
fun loadImageFast(context: Context, url: String, imageView: ImageView, placeholder: Int) =
    load(context, url, imageView, placeholder, false)
