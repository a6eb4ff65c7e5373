/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): cloud text-to-speech. The voice and
 * the speaker are a device here: speaking a text takes CHAR_MS per character, after which its
 * audio is written as a WAV to tts_audio_path and the listener is told of the completion.
 * Callbacks arrive on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    static final long CHAR_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.handler.post(() -> initListener.onInit(0));
        }
        return synthesizer;
    }

    /** "params" with null clears every parameter; a null value clears one. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Speaks text, replacing what is being spoken; 0 = started. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        long ms = CHAR_MS * text.length();
        String path = params.get("tts_audio_path");
        handler.postDelayed(() -> {
            Wav.write(path, ms, 0, ms);
            if (listener != null) {
                listener.onCompleted(null);
            }
        }, ms);
        return 0;
    }
}
