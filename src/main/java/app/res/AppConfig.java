package app.res;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The settings that the host gave the SDK through e_2: debug logging, the minimum amount, the
 * server and the API key.
 */
public class AppConfig {
    private static boolean debug;
    private static int minAmount;
    private static String serverUrl;
    private static String apiKey;

    /**
     * The SDK speaks English on an English device and Indonesian on any other.
     */
    public static AppManager.Language getLanguage() {
        return "en".equals(Locale.getDefault().getLanguage()) ? AppManager.Language.ENGLISH : AppManager.Language.INDONESIAN;
    }

    /**
     * Applies the SDK language to a screen as it comes back to the front, whatever the host set
     * meanwhile.
     */
    public static void applyConfig(Activity activity) {
        Locale locale = new Locale(getLanguage() == AppManager.Language.ENGLISH ? "en" : "in");
        Configuration config = activity.getResources().getConfiguration();
        if (!config.locale.getLanguage().equals(locale.getLanguage())) {
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Whether errors go to the host's dialog callback instead of the SDK's own screens. The host
     * API (e_2) has no switch for it, so the SDK shows its own screens.
     */
    public static boolean useErrorCallback() {
        return false;
    }

    public static int getMinAmount() {
        return minAmount;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getApiKey() {
        return apiKey;
    }

    static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void setMinAmount(int amount) {
        minAmount = amount;
    }

    static void setServerUrl(String url) {
        serverUrl = url;
    }

    static void setApiKey(String key) {
        apiKey = key;
    }
}
