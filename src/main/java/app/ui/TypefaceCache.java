/*
 * Keeps one Typeface per asset path for the life of the process, creating it from the app's assets
 * on the first request.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(String assetPath, Context ctx) {
        Typeface t = cache.get(assetPath);
        if (t == null) {
            try {
                t = Typeface.createFromAsset(ctx.getAssets(), assetPath);
            } catch (Exception e) {
                // A failure returns null and is not cached, so a later call tries the asset again.
                return null;
            }
            cache.put(assetPath, t);
        }
        return t;
    }
}
