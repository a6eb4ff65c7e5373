/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): cloud dictation from the
 * microphone. The microphone is a device here: what the child says is handed in as text with
 * setMicrophoneInput. While listening the recognizer reports the volume every 100 ms, the begin
 * of speech, a result in the SDK's JSON shape once the words are said, and at the end (stopListening,
 * or vad_eos ms of silence after speech) the end of speech and the last result; with nothing said
 * it reports the no-speech error (at the end, or after vad_bos ms). The listening time is written
 * as a WAV to asr_audio_path. Callbacks arrive on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Speech starts this long after the microphone opens; each character takes CHAR_MS. */
    static final long SPEECH_DELAY_MS = 300;
    static final long CHAR_MS = 250;
    /** Time the cloud takes to answer after the microphone closes. */
    static final long CLOUD_MS = 200;

    private static final ArrayDeque<String> microphone = new ArrayDeque<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private String words;
    private long startedAt;
    private boolean begun;
    private boolean partialSent;

    /** What the child says: one utterance for each of the next listening sessions; none or "" is silence. */
    public static void setMicrophoneInput(String... utterances) {
        synchronized (microphone) {
            microphone.clear();
            microphone.addAll(Arrays.asList(utterances));
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(() -> initListener.onInit(0));
        }
        return recognizer;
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

    public int startListening(RecognizerListener l) {
        cancel();
        synchronized (microphone) {
            String next = microphone.poll();
            words = next == null ? "" : next;
        }
        listener = l;
        startedAt = SystemClock.uptimeMillis();
        begun = false;
        partialSent = false;
        handler.post(this::tick);
        return 0;
    }

    public void stopListening() {
        if (listener != null) {
            finish();
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private long speechEnd() {
        return SPEECH_DELAY_MS + CHAR_MS * words.length();
    }

    private void tick() {
        RecognizerListener l = listener;
        long t = SystemClock.uptimeMillis() - startedAt;
        boolean speaking = !words.isEmpty() && t >= SPEECH_DELAY_MS && t < speechEnd();
        if (speaking && !begun) {
            begun = true;
            l.onBeginOfSpeech();
        }
        if (listener == l) {
            l.onVolumeChanged(speaking ? 14 + (int) (t / 100 % 8) * 2 : 0, new byte[3200]);
        }
        if (listener == l && begun && !partialSent && t >= speechEnd()) {
            partialSent = true;
            l.onResult(new RecognizerResult(json(1, false, words)), false);
        }
        if (listener != l) {
            return; // the app stopped or restarted listening from a callback
        }
        if ((!begun && t >= vad("vad_bos")) || (partialSent && t - speechEnd() >= vad("vad_eos"))) {
            finish();
        } else {
            handler.postDelayed(this::tick, 100);
        }
    }

    private long vad(String key) {
        try {
            return Long.parseLong(params.get(key));
        } catch (NumberFormatException e) {
            return 5000;
        }
    }

    /** The microphone closes: the WAV is written and the cloud answers. */
    private void finish() {
        RecognizerListener l = listener;
        long t = SystemClock.uptimeMillis() - startedAt;
        Wav.write(params.get("asr_audio_path"), t, begun ? SPEECH_DELAY_MS : 0, begun ? Math.min(t, speechEnd()) : 0);
        cancel();
        if (!begun) {
            handler.postDelayed(() -> l.onError(new SpeechError(SpeechError.NO_SPEECH, "您好像没有说话哦")), CLOUD_MS);
            return;
        }
        l.onEndOfSpeech();
        String last = json(partialSent ? 2 : 1, true, partialSent ? "" : words);
        handler.postDelayed(() -> l.onResult(new RecognizerResult(last), true), CLOUD_MS);
    }

    /** The dictation JSON: one ws entry per character, each with its one candidate word. */
    static String json(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < text.length(); i++) {
                JSONObject cw = new JSONObject().put("w", text.substring(i, i + 1)).put("sc", 0);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
