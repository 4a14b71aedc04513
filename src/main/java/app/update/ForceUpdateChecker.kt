/*
 * Fetches the force-update settings from Firebase Remote Config and passes them to an
 * UpdateListener as a ForceUpdateResult. fetchForceUpdate configures the shared Remote Config
 * instance from the debug and flavor flags, picks a cache expiration and starts an asynchronous
 * fetch. FetchCompleteCallback then reads the key for the flavor, converts it and calls the
 * listener.
 */
package app.update

import android.app.Activity
import app.config.RemoteConfigResources
import app.update.model.ForceUpdateResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import h.a.a

/**
 * Check Force Update on Firebase Remote Config
 */
class ForceUpdateChecker {

    interface UpdateListener {
        fun onResult(result: ForceUpdateResult)
    }

    /**
     * Case-insensitive: "dev", "Dev" and "DEV" all count; an empty or any other flavor does not.
     */
    private fun isDevFlavor(flavor: String): Boolean {
        return flavor.isNotEmpty() && flavor.equals("dev", true)
    }

    /**
     * Fetches the force update config and passes the result to the listener
     */
    fun fetchForceUpdate(activity: Activity, listener: UpdateListener,
                         cacheExpiration: Long, isDebug: Boolean, flavorName: String) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The builder flag is true for a debug build or the dev flavor. For example, isDebug=false
        // with flavorName "Dev" still gives true.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .e(isDevFlavor(flavorName) || isDebug)
                .d()
        remoteConfig.j(configSettings)
        remoteConfig.k(RemoteConfigResources.remote_config_defaults)

        val info = remoteConfig.c()
        var cacheExp = cacheExpiration
        // When this check holds, the fetch uses expiration 0 so cached values are bypassed;
        // otherwise cacheExpiration is used as given.
        if (info.a().c()) cacheExp = 0

        // Passing the activity makes the Task API remove the listener when that activity stops, so
        // a fetch that finishes later never reaches the listener.
        remoteConfig
                .fetch(cacheExp)
                .addOnCompleteListener(activity, FetchCompleteCallback(remoteConfig, flavorName, listener))
    }

    /**
     * onComplete listener for when the asynchronous task fetch is done
     */
    private class FetchCompleteCallback(private val remoteConfig: FirebaseRemoteConfig, private val flavor: String, private val listener: UpdateListener) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            // onComplete also runs when the fetch fails. In that case a() is skipped, but a result
            // is still built and delivered.
            if (task.isSuccessful) {
                remoteConfig.a()
            }

            val configStr: String
            // Only a dev flavor, in any case, reads force_update_dev. An empty or other flavor
            // reads force_update; for example, "prod" falls to the else branch.
            configStr = when {
                flavor.isEmpty() -> remoteConfig.f("force_update")
                flavor.equals("dev", true) -> remoteConfig.f("force_update_dev")
                else -> remoteConfig.f("force_update")
            }

            // The string read above is passed to a, and the ForceUpdateResult(a) constructor fills
            // its fields from that object.
            val data = a(configStr)
            listener.onResult(ForceUpdateResult(data))
        }
    }
}
