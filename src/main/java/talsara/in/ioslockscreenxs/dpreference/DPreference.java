/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each setter applies a
 * single change, visible to later gets at once and written to disk in the background; a get
 * returns the given default when the key is absent.
 */
package talsara.in.ioslockscreenxs.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference store kept in the SharedPreferences file of the given name, so every part of the app
 * that opens the same name reads what another part wrote.
 */
public class DPreference {

    private SharedPreferences mPreferences;

    public DPreference(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getPrefInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void setPrefInt(String key, int value) {
        // SharedPreferences throws ClassCastException when a key is read as another type, so keep
        // each key to one type.
        mPreferences.edit().putInt(key, value).apply();
    }

    public float getPrefFloat(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    public void setPrefFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public String getPrefString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void setPrefString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
