package id.dorbedor.baseapp.supportclasses

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Watches the screen's activity for the developer gesture, a shake of the phone, while it is resumed, and tells the
 * callback when it happens. The owner forwards onResume and onPause.
 */
class ActivityHelper(activity: Activity) : SensorEventListener {

    interface Callback {
        fun onDevModeTriggered()
    }

    private val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var callback: Callback? = null
    private var lastShake = 0L

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun onResume() {
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun onPause() {
        sensorManager?.unregisterListener(this)
    }

    /** A shake is an acceleration of more than 2.7 g; shakes closer than a second apart count once. */
    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0] / SensorManager.GRAVITY_EARTH
        val y = event.values[1] / SensorManager.GRAVITY_EARTH
        val z = event.values[2] / SensorManager.GRAVITY_EARTH
        val now = System.currentTimeMillis()
        if (sqrt(x * x + y * y + z * z) > 2.7f && now - lastShake > 1000) {
            lastShake = now
            callback?.onDevModeTriggered()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
