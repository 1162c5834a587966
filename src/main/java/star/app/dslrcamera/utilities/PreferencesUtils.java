/*
 * Stores and reads single string values in the app's default shared preferences, which are
 * separate from SharedPreferencesManager's camera_settings file. Writes use apply, so a following
 * read in the same process already sees them.
 */
package star.app.dslrcamera.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static void saveStringPreferences(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringPreference(String key, Context context, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
