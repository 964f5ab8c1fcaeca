/*
 * Reads settings from the app's default SharedPreferences. getInt takes its default first and the
 * key last, the reverse of SharedPreferences.getInt.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, where every pref_bubble_* setting lives.
 */
public final class PrefsHelper {
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(int defaultValue, Context context, String key) {
        return getPrefs(context).getInt(key, defaultValue);
    }
}
