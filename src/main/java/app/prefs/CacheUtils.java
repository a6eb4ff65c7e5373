/*
 * Reads and writes ints in the private "Cache" SharedPreferences file; writes use commit, which
 * saves synchronously before it returns.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {

  public static int getInt(Context context, String key, Integer defaultVal) {
    SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    // defaultVal is unboxed here, so it must not be null.
    return sp.getInt(key, defaultVal);
  }

  public static void putInt(Context context, String key, int value) {
    SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(key, value);
    editor.commit();
  }

  private static final String CONFIG_NAME = "Cache";
}
