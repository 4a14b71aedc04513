package app.res;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivivel.PayByQR.activity.MainActivity;

/**
 * The SDK as the host drives it: built with the host activity and its listener, configured, then
 * started with g.
 */
public class e_2 {

    /**
     * The SDK servers, as string resources.
     */
    public static final class b {
        public static final int SERVER_URL_DEV = StringResources.server_dev;
        public static final int SERVER_URL_UAT = StringResources.server_uat;
        public static final int SERVER_URL_LIVE = StringResources.server_live;
    }

    /**
     * A setting (default SharedPreferences) that points the SDK at another server than the one
     * the host chose, e.g. a stand-in on this machine.
     */
    public static final String PREF_SERVER_URL = "com.mivivel.PayByQR.shared.pref.serverUrl";

    private final Activity activity;
    private final f_2 listener;

    public e_2(Activity activity, f_2 listener) {
        this.activity = activity;
        this.listener = listener;
        AppManager.setSdkManager(new SdkManager(listener));
    }

    /**
     * Closes every open SDK screen.
     */
    public void a() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.mivivel.PayByQR.closeSDK"));
    }

    public void d(boolean debug) {
        AppConfig.setDebug(debug);
    }

    public void e(int minAmount) {
        AppConfig.setMinAmount(minAmount);
    }

    /**
     * Takes one of the b servers.
     */
    public void f(int server) {
        AppConfig.setServerUrl(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(PREF_SERVER_URL, activity.getString(server)));
    }

    /**
     * Asks the host for the API key, then opens the SDK's main screen.
     */
    public void g(int sdkType) {
        AppManager.setSdkType(sdkType);
        listener.i(new ResultCallback() {
            @Override
            public void onResult(String apiKey) {
                AppConfig.setApiKey(apiKey);
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        });
    }
}
