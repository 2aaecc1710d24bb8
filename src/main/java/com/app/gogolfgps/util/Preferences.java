package com.app.gogolfgps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app settings in the shared preferences file
 * CommonUtilities.PREFERENCE_FILE_KEY. Writes use apply(), whose values the next read sees at once.
 */
public class Preferences {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CommonUtilities.PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
}
