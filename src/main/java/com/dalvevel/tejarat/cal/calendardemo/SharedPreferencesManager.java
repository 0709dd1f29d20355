/*
 * Typed getters and setters over the private "settings" SharedPreferences file. Each setter
 * commits at once, so the value is on disk when it returns. Both fields are static, so every
 * constructor call rebinds them for all callers, and one instance must be built before any method
 * is used.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    private static SharedPreferences manager;
    private static SharedPreferences.Editor prefEditor;

    public SharedPreferencesManager(Context context) {
        manager = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefEditor = manager.edit();

    }

    public void setPreferenceString(String key, String value) {
        prefEditor.putString(key, value);
        prefEditor.commit();
    }

    public String getPreferenceString(String key) {
        return manager.getString(key, null);
    }

    public void setPreferenceBoolean(String key, boolean value) {
        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }

    public boolean getPreferenceBoolean(String key) {
        return manager.getBoolean(key, false);
    }

    public void setPreferenceInteger(String key, int value) {
        prefEditor.putInt(key, value);
        prefEditor.commit();
    }

    /**
     * Missing keys read as -1 here, null for strings, false for booleans and 0 for longs; callers
     * treat -1 as "not set".
     */
    public int getPreferenceInteger(String key) {
        return manager.getInt(key, -1);
    }

    public void setPreferenceLong(String key, long value) {
        prefEditor.putLong(key, value);
        prefEditor.commit();
    }

    public long getPreferenceLong(String key) {
        return manager.getLong(key, 0);
    }

    public void removePreference(String key) {
        prefEditor.remove(key);
        prefEditor.commit();
    }

}
