/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the events of one listening session.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    /** volume 0..30 while the microphone is open. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
