/*
 * Pauses the AudioPlayer it was built with when a call starts ringing or is answered.
 * AudioPlayer.initPlayer registers it, and release unregisters it.
 */
package app.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util.LogUtil;

public class PhoneCallListener extends PhoneStateListener {
    public AudioPlayer player;

    public PhoneCallListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (player == null) {
            return;
        }
        LogUtil.log("监听接听电话状态:" + state);
        // Idle and any other state fall to default, so playback is not resumed when a call ends.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: // 1.铃响状态
            case TelephonyManager.CALL_STATE_OFFHOOK: // 2.通话状态
                if (player.isPlaying()) {
                    player.pause();
                }
                break;
            default:
                break;
        }
    }
}
