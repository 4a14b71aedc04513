/*
 * Handles app-wide status broadcasts by their action. Logout actions end the session through the
 * API and open onboarding or PIN entry. Token and security-key events open a status screen,
 * notifications open home, and push-id registration sends the id to the server. The companion
 * builds the matching intents, each aimed at this receiver with one extra: "message", "notif_type"
 * or "push_id". Every action that opens a screen first removes dynamic launcher shortcuts on API
 * 25 and newer.
 */
package id.dorbedor.papaya.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import app.utils.getRunningActivityName
import app.storage.getUser
import app.storage.removeToken
import app.storage.removeUser
import id.dorbedor.papaya.model.api.PapayaApi
import id.dorbedor.papaya.screen.home.HomeView
import id.dorbedor.papaya.screen.loginregister.login.InputPINView
import id.dorbedor.papaya.screen.onboarding.OnBoardingView
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

class StatusBroadcastReceiver : BroadcastReceiver() {

    private val tag = StatusBroadcastReceiver::class.java.simpleName
    /**
     * Reassigned with a new PapayaApi on every broadcast received.
     */
    private lateinit var apiClient: PapayaApi

    private fun clearShortcuts(context: Context) {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context.getSystemService(ShortcutManager::class.java).removeAllDynamicShortcuts()
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            apiClient = PapayaApi(context)
            val action = intent.action
            var message: String = ""
            var type: String = ""
            var pushId: String = ""

            // Only the first extra present is read, in the order message, type, push id. An intent
            // carrying several extras leaves the others empty.
            if (intent.hasExtra("message")) {
                message = intent.getStringExtra("message") ?: ""
            } else if (intent.hasExtra("notif_type")) {
                type = intent.getStringExtra("notif_type") ?: ""
            } else if (intent.hasExtra("push_id")) {
                pushId = intent.getStringExtra("push_id") ?: ""
            }

            when (action) {
                "id.dorbedor.papaya.app.LOGOUT" -> {
                    // The callback ignores its result argument, so the token is removed whatever
                    // logout reports.
                    apiClient.logout { _ ->
                        run {
                            removeToken(context)
                        }
                    }

                    clearShortcuts(context)
                    context.startActivity(OnBoardingView.createIntent(context, true))
                }

                "id.dorbedor.papaya.app.FORCE_LOGOUT" -> {
                    // This works like LOGOUT, except that it opens PIN entry instead of
                    // onboarding.
                    apiClient.logout { _ ->
                        run {
                            removeToken(context)
                        }
                    }

                    clearShortcuts(context)
                    context.startActivity(InputPINView.
                            createIntentWithFlags(context, false, true))
                }

                "id.dorbedor.papaya.app.TOKEN_EXPIRED" -> {
                    // This is the only action that uses the message extra, passing it and the
                    // action to the home screen.
                    clearShortcuts(context)
                    context.startActivity(
                        HomeView.newStatusIntent(context, action, message, true))
                }

                "id.dorbedor.papaya.app.CHANGE_NUMBER" -> {
                    // The push token is set to "NONE" before logout, and the callback removes the
                    // whole stored user rather than just the token.
                    apiClient.updatePushToken("NONE")

                    apiClient.logout { _ ->
                        run {
                            removeUser(context)
                        }
                    }

                    clearShortcuts(context)
                    context.startActivity(OnBoardingView.createIntent(context, true))
                }

                "id.dorbedor.papaya.app.INVALID_SECURITY_KEY" -> {
                    // Unlike the logout actions, logout is not called here; the push token is
                    // reset and onboarding is shown with the action as status.
                    apiClient.updatePushToken("NONE")
                    clearShortcuts(context)
                    context.startActivity(
                        OnBoardingView.createIntentWithStatus(context, action, true))
                }

                "id.dorbedor.papaya.app.NOTIFICATION" -> {
                    DebugLogger.instance.log(tag, "NOTIFICATION-type : " + type)
                    // An empty type opens home only if the running activity's name contains
                    // HomeView's TAG. A non-empty type always opens home.
                    if (type.isEmpty()) {
                        if (getRunningActivityName(context).contains(HomeView().TAG)) {
                            context.startActivity(HomeView.newNotificationIntent(context, type, true))
                        }
                    } else {
                        context.startActivity(HomeView.newNotificationIntent(context, type, true))
                    }
                }

                "id.dorbedor.papaya.app.REGISTER_PUSH_ID" -> {
                    // The push id is sent only when the stored user has a non-empty msisdn, uid
                    // and token. Otherwise the broadcast is dropped.
                    if (getUser(context).msisdn.isNotEmpty()
                        && getUser(context).uid.isNotEmpty()
                        && getUser(context).token.isNotEmpty()) {

                        apiClient.updatePushToken(pushId)
                    }
                }
            }
        }
    }

    companion object IntentFactory {

        /**
         * This is the only builder that sets the "message" extra, which the TOKEN_EXPIRED branch
         * reads.
         */
        fun createMessageIntent(context: Context, message: String, action: String): Intent {
            val intent = Intent(context, StatusBroadcastReceiver::class.java)
            intent.action = action
            intent.putExtra("message", message)
            return intent
        }

        /**
         * Used by the OneSignal handlers with the NOTIFICATION action. An empty type is a valid
         * value.
         */
        fun createNotificationIntent(context: Context, type: String, action: String): Intent {
            val intent = Intent(context, StatusBroadcastReceiver::class.java)
            intent.putExtra("notif_type", type)
            intent.action = action
            return intent
        }

        /**
         * The push id travels under "push_id", which onReceive reads only when the intent carries
         * neither other extra.
         */
        fun createPushIntent(context: Context, pushId: String, action: String): Intent {
            val intent = Intent(context, StatusBroadcastReceiver::class.java)
            intent.putExtra("push_id", pushId)
            intent.action = action
            return intent
        }
    }
}
