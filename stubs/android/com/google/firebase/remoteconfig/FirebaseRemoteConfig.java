/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig); no package
 * registry serves it, and remote config is an outside service. The values served are the in-app defaults
 * that the app hands in with k(XML resource id) (res/xml/remote_config_defaults.xml, in the Firebase
 * defaults format <defaultsMap><entry><key>..</key><value>..</value></entry></defaultsMap>), unless a value
 * was published on the remote side with publish(key, value) (the console's part, for runs and tests): a
 * fetch then brings it and a() activates it. A fetch completes at once, successfully. The returned Task is
 * the real one (play-services-tasks).
 * Only the members the app calls, under the names it calls them: j sets the settings, k the defaults,
 * c gives the info, a activates what was fetched, f reads a value.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private static final Map<String, String> remote = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().d();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void j(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Sets the defaults from the app's XML resource; they replace those set before. */
    public void k(int xmlResourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = application().getResources().getXml(xmlResourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        values.put(key, value != null ? value : "");
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("unreadable remote config defaults", e);
        } finally {
            parser.close();
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(values);
        }
    }

    public FirebaseRemoteConfigInfo c() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** Publishes a value on the remote side (as the console would); null takes it back. */
    public static void publish(String key, String value) {
        synchronized (remote) {
            if (value == null) {
                remote.remove(key);
            } else {
                remote.put(key, value);
            }
        }
    }

    /** Brings the values published on the remote side; the task completes at once, successfully. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (remote) {
            synchronized (defaults) {
                fetched.clear();
                fetched.putAll(remote);
            }
        }
        return Tasks.forResult(null);
    }

    /** Activates the fetched values in place of those active before; true when that changed anything. */
    public boolean a() {
        synchronized (defaults) {
            boolean changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
            return changed;
        }
    }

    /** The active value under key, else the default, or "" when there is none. */
    public String f(String key) {
        synchronized (defaults) {
            String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
            return value != null ? value : "";
        }
    }

    /** The running application, whose resources hold the defaults (the real library finds it through its start-up provider). */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
