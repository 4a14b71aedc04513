package id.dorbedor.papaya.host

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part of a phone, under Robolectric: starts the launcher activity, follows each activity the app starts or
 * finishes (results go back to the caller), and carries out a user's actions on the screen on top.
 */
class Phone(private val log: (String) -> Unit = ::println) {

    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, var requestCode: Int, val caller: Screen?) {
        val activity: Activity get() = controller.get()
    }

    private val stack = ArrayList<Screen>()

    val app get() = RuntimeEnvironment.getApplication()

    init {
        // A phone creates the app's content providers as it starts the app's process; Robolectric leaves them out. A new
        // process has FileProvider's cache of shared folders empty; Robolectric keeps it from one test's folders to the next.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    private val sensors get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** The intents the app started that no activity of its own takes (a chooser, a dialler...), oldest first. */
    val outside = ArrayList<Intent>()

    /** The activity on top, or null when the app has none open. */
    val top: Activity? get() = stack.lastOrNull()?.activity

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    fun launch(): Phone {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        open(intent, -1, null)
        return this
    }

    /** Starts [intent] as the app would (for tests that enter a job part-way). */
    fun start(intent: Intent): Phone { open(intent, -1, stack.lastOrNull()); settle(0); return this }

    private fun open(intent: Intent, requestCode: Int, caller: Screen?, resultFor: Intent = intent) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = name?.let { runCatching { Class.forName(it, true, javaClass.classLoader) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            log("outside the app: $intent ${intent.dataString ?: ""}")
            outside.add(intent)
            return
        }
        val launchMode = runCatching { app.packageManager.getActivityInfo(ComponentName(app, cls), 0).launchMode }.getOrDefault(0)
        val existing = stack.indexOfLast { it.activity.javaClass == cls }
        val single = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && existing == stack.size - 1)
        if (existing >= 0 && single && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK == 0) {
            // singleTask / singleTop: the instance there gets the intent, once those above it are closed
            val wasTop = existing == stack.size - 1
            stack.subList(existing + 1, stack.size).toList().forEach { close(it, deliver = false) }
            val c = stack[existing].controller
            if (wasTop) c.pause().newIntent(intent).resume() else runCatching { c.newIntent(intent).restart().resume() }
            log("-> ${cls.simpleName} (new intent)")
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().forEach { close(it, deliver = false) }
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            if (existing >= 0) stack.subList(existing, stack.size).toList().forEach { close(it, deliver = false) }
        }
        stack.lastOrNull()?.let { runCatching { it.controller.pause().stop() } }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent)
        stack.add(Screen(controller, resultFor, requestCode, caller))
        controller.setup()
        log("-> ${cls.simpleName}")
    }

    private fun close(screen: Screen, deliver: Boolean) {
        val a = screen.activity
        stack.remove(screen)
        runCatching { screen.controller.pause().stop().destroy() }
        if (deliver && screen.requestCode >= 0 && screen.caller != null && screen.caller in stack) {
            val sa = shadowOf(a)
            shadowOf(screen.caller.activity).receiveResult(screen.intent, sa.resultCode, sa.resultIntent)
        }
        log("<- ${a.javaClass.simpleName}")
    }

    private val instrumentation get() = Shadow.extract<ShadowInstrumentation>(ShadowInstrumentation.getInstrumentation())

    /** Each activity started since the last call, in the order started (Robolectric logs each start twice, newest first). */
    private fun takeStarted(): List<ShadowActivity.IntentForResult> {
        val next = ShadowInstrumentation::class.java.getDeclaredMethod("getNextStartedActivityForResult").apply { isAccessible = true }
        val started = generateSequence { next.invoke(instrumentation) as ShadowActivity.IntentForResult? }.toList().asReversed()
        while (shadowOf(app).nextStartedActivity != null) continue
        return started
    }

    /** Whether [activity] started one for a result since it was last asked (Activity.mStartedActivity, which a phone clears). */
    private fun startedForResult(activity: Activity): Boolean {
        val flag = Activity::class.java.getDeclaredField("mStartedActivity").apply { isAccessible = true }
        return flag.getBoolean(activity).also { flag.setBoolean(activity, false) }
    }

    /** Opens what the app started (a result goes to the screen that asked for it) and closes what it finished, until nothing changes. */
    private fun follow() {
        var changed = true
        while (changed) {
            changed = false
            for (started in takeStarted()) {
                val from = stack.lastOrNull()
                if (from != null && started.intent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0) {
                    // the starter hands its caller over: the new screen's result goes where the starter's would have
                    open(started.intent, from.requestCode, from.caller, from.intent); from.requestCode = -1; changed = true; continue
                }
                val caller = if (started.requestCode < 0) null else stack.lastOrNull { startedForResult(it.activity) }
                open(started.intent, started.requestCode, caller ?: stack.lastOrNull()); changed = true
            }
            stack.filter { it.activity.isFinishing }.forEach {
                val wasTop = it === stack.lastOrNull()
                close(it, deliver = true)
                if (wasTop) stack.lastOrNull()?.let { s -> runCatching { s.controller.start().resume() } }
                changed = true
            }
        }
    }

    /**
     * Lets the app run for [millis] of its own time: the main looper's clock moves on in small steps, and stands still
     * while a request is on its way (an OkHttp call runs on a thread named after its URL, and a call queued for a thread
     * has one of OkHttp's dispatcher threads awake; an AsyncTask thread is busy),
     * so replies arrive at the same app time as on a phone, without waiting out the time in real life. While a thread of
     * the app sleeps (a poller's pause), the clock keeps pace with real time, as that thread's does.
     */
    fun settle(millis: Long = 500): Phone {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        var quiet = 0
        val giveUp = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < giveUp) {
            val threads = Thread.getAllStackTraces()
            if (backgroundBusy(threads)) {
                quiet = 0
                looper.idle()
                Thread.sleep(2)
            } else if (left > 0) {
                val step = minOf(left, 50L)
                looper.idleFor(Duration.ofMillis(step))
                if (appThreadSleeps(threads)) Thread.sleep(step)
                left -= step
            } else {
                looper.idle()
                if (++quiet >= 3) break
                Thread.sleep(2)
            }
            follow()
        }
        looper.idle()
        follow()
        return this
    }

    private fun backgroundBusy(threads: Map<Thread, Array<StackTraceElement>>): Boolean = threads.any { (thread, stack) ->
        thread.isAlive && (thread.name.startsWith("OkHttp http") || (thread.name == "OkHttp Dispatcher" && !waitsForWork(stack)) ||
            (thread.name.startsWith("AsyncTask #") && thread.state in setOf(Thread.State.RUNNABLE, Thread.State.BLOCKED)))
    }

    private fun appThreadSleeps(threads: Map<Thread, Array<StackTraceElement>>): Boolean = threads.values.any { stack ->
        val caller = stack.indexOfFirst { it.className != "java.lang.Thread" }
        caller > 0 && stack.take(caller).any { it.methodName.startsWith("sleep") } &&
            listOf("app.", "com.mivivel.", "id.dorbedor.").any { stack[caller].className.startsWith(it) }
    }

    /** An idle pool thread waits in its pool's queue; one that was handed a call is still parked there until it wakes. */
    private fun waitsForWork(stack: Array<StackTraceElement>): Boolean =
        stack.any { it.methodName == "getTask" } && stack.firstOrNull()?.methodName == "park"


    /** The dialog on top: one of the top activity's (a closed activity's dialogs went with its window). */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.activity().let { a -> a == null || a === top } }

    private fun Dialog.activity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) { if (c is Activity) return c; c = c.baseContext }
        return null
    }

    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, top?.window?.decorView)

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id < 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun all(v: View, out: MutableList<View> = ArrayList()): List<View> {
        if (v.visibility != View.VISIBLE) return out
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) all(v.getChildAt(i), out)
        return out
    }

    /** The first visible view called [name] (its id's name), else the first input hinted [name], the dialog on top first. */
    fun view(name: String): View = roots().flatMap { all(it) }.firstOrNull { idName(it) == name }
        ?: roots().flatMap { all(it) }.filterIsInstance<EditText>().firstOrNull { it.hint?.toString() == name }
        ?: error("no visible view '$name' on ${top?.javaClass?.simpleName}")

    /** The text of the view [view] finds for [name]. */
    fun text(name: String): String = (view(name) as TextView).text.toString()

    /** Taps the [n]th visible view called [name] (from 1), for rows that share one id. */
    fun tap(name: String, n: Int = 1): Phone {
        click(if (n == 1) view(name) else roots().flatMap { all(it) }.filter { idName(it) == name }.getOrNull(n - 1)
            ?: error("no visible view '$name' number $n on ${top?.javaClass?.simpleName}"))
        return settle()
    }

    /** Taps the visible view showing [text]: where it isn't clickable, its nearest clickable parent, or its list row. */
    fun tapText(text: String): Phone {
        val v = roots().flatMap { all(it) }.filterIsInstance<TextView>().firstOrNull { it.text?.toString()?.trim() == text }
            ?: roots().flatMap { all(it) }.filterIsInstance<TextView>().firstOrNull { it.text?.toString()?.contains(text) == true }
            ?: error("no visible text '$text' on ${top?.javaClass?.simpleName}")
        var c: View = v
        while (!c.isClickable && c.parent is View && c.parent !is AdapterView<*>) c = c.parent as View
        val list = c.parent as? AdapterView<*>
        val row = list?.getPositionForView(c)
        if (!c.isClickable && row != null) list.performItemClick(c, row, list.getItemIdAtPosition(row))
        else click(if (c.isClickable) c else v)
        return settle()
    }

    /** The keyboard's action key (search, done) on the field [name]. */
    fun enter(name: String): Phone {
        val field = view(name) as? TextView ?: error("'$name' takes no text")
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        return settle()
    }

    /** Picks the item showing [text] in the spinner [name], once, as a user's pick (the listener is told once). */
    fun pick(name: String, text: String): Phone {
        val spinner = view(name) as? Spinner ?: error("'$name' is no spinner")
        val position = (0 until spinner.count).firstOrNull { spinner.getItemAtPosition(it).toString().trim() == text }
            ?: error("'$name' has no item '$text'")
        spinner.setSelection(position, false)
        return settle()
    }

    /** Pulls the SwipeRefreshLayout [name] down: it shows that it refreshes and tells its listener. */
    fun pull(name: String): Phone {
        val layout = view(name) as? SwipeRefreshLayout ?: error("'$name' can't be pulled")
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
            as SwipeRefreshLayout.OnRefreshListener?)?.onRefresh()
        return settle()
    }

    /** Shakes the phone: its accelerometer reads 3 g sideways. */
    fun shake(): Phone {
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
            .setValues(floatArrayOf(3 * SensorManager.GRAVITY_EARTH, 0f, 0f)).setTimestamp(System.nanoTime()).build())
        return settle()
    }

    /** A checkable view that a click left as it was (one with no click handling of its own) is toggled. */
    private fun click(v: View) {
        val checked = (v as? Checkable)?.isChecked
        if (!v.performClick() && v is Checkable && v.isChecked == checked) v.toggle()
    }

    fun type(name: String, text: String): Phone {
        val v = view(name)
        v.requestFocus()
        (v as? TextView ?: error("'$name' takes no text")).text = text
        return settle()
    }

    /** The phone turns: the screen on top is made again from its saved state, its dialog fragments too. */
    fun turn(): Phone {
        stack.last().controller.recreate()
        return settle()
    }

    fun back(): Phone {
        val d = dialog()
        if (d != null) d.onBackPressed() else top?.onBackPressed()
        return settle()
    }

    /** The activity on top and each visible view that has an id or shows text: id name, class and text. */
    fun screen(): String {
        val sb = StringBuilder("== ${top?.javaClass?.name ?: "(no activity)"}\n")
        dialog()?.let { sb.append("  [dialog]\n") }
        for (root in roots()) for (v in all(root)) {
            val id = idName(v)
            val text = (v as? TextView)?.let { if (it is EditText && it.text.isNullOrEmpty()) "hint: ${it.hint ?: ""}" else it.text?.toString() }
                ?: (v as? WebView)?.url?.let { "$it: ${pageText(it)}" }
            if (id == null && text.isNullOrEmpty()) continue
            sb.append("  ${id ?: "-"} ${v.javaClass.simpleName}${if (text.isNullOrEmpty()) "" else " \"${text.replace("\n", "\\n")}\""}")
            (v as? TextView)?.error?.let { sb.append(" error: \"$it\"") }
            sb.append("\n")
        }
        ShadowToast.getTextOfLatestToast()?.let { sb.append("  [toast] $it\n") }
        return sb.toString()
    }

    fun screenshot(file: File): Phone {
        val root = roots().firstOrNull() ?: error("nothing on screen")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        log("screenshot: $file")
        return this
    }
}
