/*
 * Wraps one SharedPreferences file as a lazily created singleton, with string, int and boolean
 * getters that fall back to a default ("" and 0 in the one-argument forms) and setters that write
 * through apply; clear drops one key and clearAll empties the whole file.
 */
package com.cyretro.amis.screen.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyretro.amis.AMISApplication;

/**
 * Key-value cache of the chat and assistant screens (chat user, company code, tabs), kept in the
 * app's shared preferences. A missing string reads as "".
 */
public class MISACache {
    private static MISACache instance;
    private final SharedPreferences preferences;

    private MISACache(Context context) {
        // All entries go to their own private preferences file, named "MISACache".
        preferences = context.getSharedPreferences("MISACache", Context.MODE_PRIVATE);
    }

    public static synchronized MISACache getInstance() {
        if (instance == null) {
            instance = new MISACache(AMISApplication.mInstance);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clear(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }
}
