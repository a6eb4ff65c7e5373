/*
 * Reads and writes int, long and string values in private SharedPreferences files. Each short
 * method works on the "Preferences" file by calling a variant that takes a file name. Every call
 * opens the file through AppContext, so AppContext.init must run first. Writes use apply on API 9
 * and above and commit below.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    /**
     * Public and mutable; changing it sends every short method to another file.
     */
    public static String preferencesName = "Preferences";

    public static void putInt(String k, int v) {
        putIntTo(preferencesName, k, v);
    }

    public static void putIntTo(String n, String k, int v) {
        // apply, added in API 9, updates memory at once and writes to disk in the background;
        // commit writes synchronously and is the only option on older levels.
        if (SdkUtil.isSdkAtLeast(9))
            getPreferences(n).edit().putInt(k, v).apply();
        else
            getPreferences(n).edit().putInt(k, v).commit();
    }

    public static void putLong(String k, long v) {
        putLongTo(preferencesName, k, v);
    }

    public static void putLongTo(String n, String k, long v) {
        if (SdkUtil.isSdkAtLeast(9))
            getPreferences(n).edit().putLong(k, v).apply();
        else
            getPreferences(n).edit().putLong(k, v).commit();
    }

    public static void putString(String k, String v) {
        putStringTo(preferencesName, k, v);
    }

    public static void putStringTo(String n, String k, String v) {
        if (SdkUtil.isSdkAtLeast(9))
            getPreferences(n).edit().putString(k, v).apply();
        else
            getPreferences(n).edit().putString(k, v).commit();
    }

    public static int getInt(String k, int v) {
        return getIntFrom(preferencesName, k, v);
    }

    public static int getIntFrom(String n, String k, int v) {
        // A missing key returns the given default; a key stored under another type throws
        // ClassCastException.
        return getPreferences(n).getInt(k, v);
    }

    public static long getLong(String k, long v) {
        return getLongFrom(preferencesName, k, v);
    }

    public static long getLongFrom(String n, String k, long v) {
        return getPreferences(n).getLong(k, v);
    }

    public static String getString(String k, String v) {
        return getStringFrom(preferencesName, k, v);
    }

    public static String getStringFrom(String n, String k, String v) {
        return getPreferences(n).getString(k, v);
    }

    public static void remove(String k) {
        removeFrom(preferencesName, k);
    }

    public static void removeFrom(String n, String k) {
        if (SdkUtil.isSdkAtLeast(9))
            getPreferences(n).edit().remove(k).apply();
        else
            getPreferences(n).edit().remove(k).commit();
    }

    /**
     * MODE_PRIVATE makes the file readable only by this app.
     */
    public static SharedPreferences getPreferences(String n) {
        return AppContext.getContext().getSharedPreferences(n, Context.MODE_PRIVATE);
    }
}
