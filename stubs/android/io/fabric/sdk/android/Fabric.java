/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), the start-up entry of the Crashlytics kit; no
 * package registry serves it. with() starts the one kit the app hands it, once; p() gives the logger that
 * the crash-report files use (it writes to the Android log). Nothing leaves the app. Only the members the
 * app calls, under the names it calls them.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;
import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;
    private static final Logger logger = new Logger();

    private final Crashlytics kit;

    private Fabric(Crashlytics kit) {
        this.kit = kit;
    }

    /** Starts Fabric with the kit; a later call keeps the Fabric already started. */
    public static synchronized Fabric with(Context context, Crashlytics kit) {
        if (singleton == null) {
            singleton = new Fabric(kit);
        }
        return singleton;
    }

    /** The kit that with() started, or null before then. */
    public static synchronized Crashlytics startedKit() {
        return singleton != null ? singleton.kit : null;
    }

    public static Logger p() {
        return logger;
    }

    public static class Logger {
        public void j(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
