/*
 * Sets up the application on create, in a fixed order: it reads preference names from string
 * resources, initializes the contact repository, turns on Crashlytics through Fabric and starts
 * OneSignal push handling. Both OneSignal handlers turn push events into NOTIFICATION broadcasts
 * to StatusBroadcastReceiver. A received notification sends an empty type, while an opened one
 * sends the payload's "type" field. The receiver then decides from that type whether to open the
 * home screen.
 */
package id.dorbedor.papaya.screen

import android.os.StrictMode
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import android.app.Application as b
import app.prefs.AppConfig
import app.utils.ConfigHelper
import app.utils.ContactRepository
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.shared.supportclasses.DebugLogger
import io.fabric.sdk.android.Fabric

class AppApplication : b() {

    /**
     * Simple class name, used as the log tag.
     */
    private val tag = AppApplication::class.java.simpleName

    inner class NotificationReceivedHandler : OneSignal.NotificationReceivedHandler {
        override fun notificationReceived(notif: OSNotification) {
            // The type is empty here, so the receiver opens home only when it is already the
            // running activity.
            sendBroadcast(
                    StatusBroadcastReceiver
                            .createNotificationIntent(baseContext, "", "id.dorbedor.papaya.app.NOTIFICATION")
            )
        }
    }

    inner class NotificationOpenedHandler : OneSignal.NotificationOpenedHandler {
        override fun notificationOpened(result: OSNotificationOpenResult) {
            val data = result.notification.payload.additionalData
            DebugLogger.instance.log(tag, "==== data: $data")
            // A null payload or a missing "type" field both give an empty string.
            val type = data?.optString("type") ?: ""
            sendBroadcast(
                            StatusBroadcastReceiver
                                    .createNotificationIntent(baseContext, type, "id.dorbedor.papaya.app.NOTIFICATION")
                        )
        }
    }

    private fun initContactRepository() {
        ContactRepository.initialize(this)
    }

    private fun setupNotifications() {
        // The Notification in-focus option shows notifications even while the app is in the
        // foreground.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .e(true)
                .setNotificationOpenedHandler(NotificationOpenedHandler())
                .setNotificationReceivedHandler(NotificationReceivedHandler())
                .init()

        OneSignal.J(true)
        OneSignal.I(true)

        // Installs a VM policy built with no checks enabled, which replaces any VM policy set
        // before.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
    }

    private fun initPreferences() {
        // The preference file name and key come from string resources and are stored in
        // AppConfig's shared fields before setupConfig runs.
        AppConfig.prefFileName = resources.getString(R.string.pref_name)
        AppConfig.prefKey = resources.getString(R.string.password_pref)

        ConfigHelper.setupConfig(this, false)
    }

    private fun initCrashlytics() {
        val crashlytics = Crashlytics.Builder()
                    .core(CrashlyticsCore.Builder().disabled(false).build())
                    .build()
        Fabric.with(this, crashlytics)
    }

    override fun onCreate() {
        super.onCreate()

        initPreferences()
        initContactRepository()
        initCrashlytics()
        setupNotifications()
    }
}
