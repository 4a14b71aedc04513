package id.dorbedor.papaya.shared.supportclasses

import android.content.Context

/**
 * Screen and event tracking. No analytics service is part of the app, so nothing leaves the device:
 * each event goes to the debug log, marked with whether a user is logged in.
 */
object Analytics {

    /** The tracker itself, for the callers that reach it as Analytics.ScreenTracker or Analytics.screenTracker. */
    val ScreenTracker: Analytics get() = this
    @get:JvmName("getScreenTrackerInstance")
    val screenTracker: Analytics get() = this

    private var trackingEnabled = true
    private var loggedIn = false

    fun track(context: Context, event: String) {
        if (trackingEnabled) DebugLogger.log("Analytics", if (loggedIn) "$event (logged in)" else event)
    }

    fun trackScreen(context: Context, screenName: String) = track(context, "Screen: $screenName")

    fun setLoggedIn(context: Context, isLoggedIn: Boolean) {
        loggedIn = isLoggedIn
    }

    /** Once off, no event is tracked until the app starts again. */
    fun setTrackingEnabled(context: Context, enabled: Boolean) {
        trackingEnabled = enabled
    }

    /** The [template] with "{Type}" replaced by [type]: ("Transaction Form - {Type}", "Pulsa") -> "Transaction Form - Pulsa". */
    fun buildEventName(template: String, type: String): String = template.replace("{Type}", type)
}
