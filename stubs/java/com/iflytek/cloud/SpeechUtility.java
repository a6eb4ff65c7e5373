/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the SDK's set-up. Recognizers and
 * synthesizers can be created only after createUtility has been given an appid.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /** params such as "appid=12345678"; without an appid nothing is set up and null comes back. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (params != null && params.contains("appid=")) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
