package app.util;

import android.util.Log;

import app.config.AppConfig;

/**
 * 本地日志打印
 */
public class LogUtil {
	public final static boolean debug = AppConfig.debug;

	/**
	 * Null messages and a false AppConfig.debug print nothing; output goes out at error level
	 * with tag "XLOG=".
	 */
	public static void log(String s) {
		if (null == s)
			return;

		if (debug)
			Log.e("XLOG=", s);
	}



}
