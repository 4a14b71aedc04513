package id.dorbedor.papaya.shared.supportclasses

import android.util.Log
import id.dorbedor.papaya.app.BuildConfig

object DebugLogger{
    /** The logger itself, for the callers that reach it as DebugLogger.instance. */
    val instance: DebugLogger get() = this

    /**
     * Release builds never write to logcat.
     */
    private val enabled = BuildConfig.DEBUG

    public fun log(tag : String, msg : String){
        if (enabled) {
            Log.d(tag,msg)
        }
    }
}
