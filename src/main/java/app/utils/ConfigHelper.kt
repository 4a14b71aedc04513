package app.utils

import android.content.Context
import android.content.SharedPreferences
import app.prefs.AppConfig

/**
 * The app's settings: plain SharedPreferences in the file named by AppConfig.prefFileName, with the
 * stored user's JSON under the key AppConfig.prefKey.
 */
object ConfigHelper {

    private const val SECURE_SCREEN = "secure_screen"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(AppConfig.prefFileName, Context.MODE_PRIVATE)

    /** Called once at start, after AppConfig is set; [secureScreen] turns FLAG_SECURE on for every screen. */
    fun setupConfig(context: Context, secureScreen: Boolean) {
        put(context, SECURE_SCREEN, secureScreen)
    }

    fun isSecureScreenEnabled(context: Context): Boolean = getBoolean(context, SECURE_SCREEN)

    fun contains(context: Context, key: String): Boolean = preferences(context).contains(key)

    fun put(context: Context, key: String, value: String) {
        preferences(context).edit().putString(key, value).apply()
    }

    fun put(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    /** The text under [key], or "" when there is none. */
    fun getString(context: Context, key: String): String = preferences(context).getString(key, null) ?: ""

    /** The flag under [key], or false when there is none. */
    fun getBoolean(context: Context, key: String): Boolean = preferences(context).getBoolean(key, false)

    fun remove(context: Context, key: String) {
        preferences(context).edit().remove(key).apply()
    }

    /** The stored user's JSON, or "{}" (a user with empty fields) when none is stored. */
    fun getUserJson(context: Context): String = preferences(context).getString(AppConfig.prefKey, null) ?: "{}"

    fun setUserJson(context: Context, json: String) = put(context, AppConfig.prefKey, json)

    fun removeUserJson(context: Context) = remove(context, AppConfig.prefKey)
}
