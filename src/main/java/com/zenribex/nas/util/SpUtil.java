package com.zenribex.nas.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenribex.nas.App;

/**
 * Shared preferences of the app. The named files (e.g. "SP_QR_LOGIN") are reached through the App
 * instance; the "simple" store is the default preferences file.
 */
public class SpUtil {

    private static SharedPreferences sp(String spName) {
        return App.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String spName, String key) {
        return sp(spName).getBoolean(key, false);
    }

    public static String get(String spName, String key) {
        return sp(spName).getString(key, null);
    }

    /**
     * Stores a Boolean as a boolean and anything else as its text.
     */
    public static void put(String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(spName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static String getSimple(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putSimple(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
