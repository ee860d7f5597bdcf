package vmax.com.peerzadiguda.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file. The launcher stores them; the screens read
 * them by name.
 */
public class PrefManager {

    private final SharedPreferences prefs;

    private PrefManager(Context context) {
        prefs = context.getSharedPreferences("peerzadiguda", Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    /** The stored value, or "" when nothing is stored under that name. */
    public String getPref(String key) {
        return prefs.getString(key, "");
    }

    public void setPref(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
