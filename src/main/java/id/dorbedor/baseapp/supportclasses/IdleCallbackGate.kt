package id.dorbedor.baseapp.supportclasses

// Runs the callback whenever a release leaves no acquisitions pending.
class IdleCallbackGate {
    private var count = 0
    private var callback: Runnable? = null

    private fun runIfIdle() {
        if (count > 0) return
        if (callback == null) return
        // Runs on the releasing thread while that thread holds the gate's lock.
        callback?.run()
    }

    @Synchronized
    fun acquire() {
        count++
    }

    @Synchronized
    fun release() {
        // Extra releases push count below zero, and the callback still fires on each one.
        count--
        runIfIdle()
    }

    fun setCallback(r: Runnable) {
        callback = r
    }
}
