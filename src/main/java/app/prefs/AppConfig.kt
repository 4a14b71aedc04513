package app.prefs

/**
 * Names of the app's SharedPreferences file and of the key that holds the stored user; the
 * application sets both from its string resources before ConfigHelper.setupConfig runs.
 */
object AppConfig {
    var prefFileName: String = ""
    var prefKey: String = ""
}
