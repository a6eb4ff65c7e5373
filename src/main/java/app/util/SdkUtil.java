/*
 * Tells whether the device's API level is at least the given one.
 */
package app.util;

import android.os.Build;

public class SdkUtil {

    public static boolean isSdkAtLeast(int targetSdkVersion) {
        return Build.VERSION.SDK_INT >= targetSdkVersion;
    }


}
