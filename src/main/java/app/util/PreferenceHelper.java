/*
 * Wraps the app's default SharedPreferences to hold one boolean flag. The night-mode and overlay
 * accessors all read and write that same key. A static helper wipes a separately named private
 * preferences file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public SharedPreferences preferences = null;

    /**
     * With a null context, preferences stays null, and every instance accessor below dereferences
     * it. A real context is therefore a precondition.
     */
    public PreferenceHelper(Context context) {
        if (context != null) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public boolean isNightMode() {
        return preferences.getBoolean("set_tye_mode", false);
    }

    public void setNightMode(boolean isNightMode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("set_tye_mode", isNightMode);
        // apply() writes to disk asynchronously, but the new value is visible to isNightMode() at
        // once.
        editor.apply();
    }

    // The overlay (eye-care layer) switch is stored as the night-mode flag.
    public boolean isActive() { return isNightMode(); }

    public boolean isOverlayEnabled() { return isNightMode(); }

    public void setOverlayEnabled(boolean enabled) { setNightMode(enabled); }

    /**
     * 清空 SharedPreference中的内容
     */
    public static void clearPreferences(Context context) {
        // This clears the file named "my_sp", not the default preferences used by the instance
        // methods, so the night-mode flag is untouched. commit() blocks until the write finishes.
        SharedPreferences sp = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); // 清空SharedPreferences内容
        // 提交修改
        editor.commit();
    }
}
