package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network facts sent as request headers by HttpUtil.
 */
public class NetworkUtil {

    /**
     * "wifi", "mobile", "other" or "none"; never null, since OkHttp rejects a null header value.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static String getOperatorName() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
