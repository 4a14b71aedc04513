package id.dorbedor.papaya.shared.supportclasses

import android.app.Activity
import app.config.RemoteConfigResources
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import h.a.a

/**
 * Reads a list the app keeps in Firebase Remote Config (the home menu "menu_list_v2", the top-up
 * methods "topup_method_list") and hands it to the callback as a JSON node, the way
 * app/update/ForceUpdateChecker reads the force-update value.
 */
class MenuFetcher {

    /** Receives the fetched node. */
    interface Callback {
        fun onSuccess(result: a)
    }

    fun fetchMenu(activity: Activity, configKey: String, callback: Callback) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.k(RemoteConfigResources.remote_config_defaults)
        remoteConfig.fetch(3600L).addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) remoteConfig.a()
            callback.onSuccess(a(remoteConfig.f(configKey)))
        }
    }
}
