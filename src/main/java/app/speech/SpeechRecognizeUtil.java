/*
 * Runs an iFlytek speech recognition session. The constructor creates the recognizer and sets its
 * parameters, start clears earlier text and begins listening, and stop and destroy end the
 * session. The recognizer listener forwards volume, speech start and end, partial text, final text
 * and errors to a single RecognizeCallback, so setCallback should be called before start. Partial
 * results are stored by their sentence number in arrival order and joined, so each callback
 * receives the full text recognized so far. The recorded audio is saved as a wav file under the
 * external cache directory.
 */
package app.speech;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.mywhaleai.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppContext;

public class SpeechRecognizeUtil {
    public static final String cacheDir = AppContext.getContext().getExternalCacheDir() + "/school/";
    /**
     * 0 selects the cloud engine, 1 selects local, and any other value selects mixed. The
     * constructor sets it to 0 before initialize, so configure gets "cloud".
     */
    public int engineType;
    public RecognizeCallback callback;
    public SpeechRecognizer recognizer;
    public Context context;
    /**
     * Key is the result's "sn" value. A LinkedHashMap keeps first-arrival order, which fixes the
     * order in which fragments are joined.
     */
    public HashMap<String, String> results = new LinkedHashMap<String, String>();

    public InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("SpeechRecognizeUtil", "SpeechRecognizer init() code = " + code);
            // A code of 0 means success. Any other code is appended to the localized error
            // message.
            if (code != 0 && callback != null){
                callback.onInitError(context.getResources().getString(R.string.speech_recognise_init_error)+code);
            }
        }
    };

    public RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (callback != null){
                callback.onVolumeChanged(volume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            if (callback != null){
                callback.onBeginOfSpeech2();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (callback != null){
                callback.onEndOfSpeech2();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean islast) {

            if (null == results) {
                return;
            }
            Log.d("SpeechRecognizeUtil", results.getResultString());
            String text = accumulate(results);
            if (callback != null){
                callback.onResult2(text);
            }
            // On the last result, the same joined text already sent to onResult2 is also sent as
            // the final result.
            if (islast) {
                if (callback != null){
                    callback.onFinalResult(text);
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}

        @Override
        public void onError(SpeechError speechError) {
            if (callback != null){
                callback.onError2(speechError.getPlainDescription(true));
                // Nothing heard (or no answer from the cloud) ends the session with no text.
                callback.onFinalResult("");
            }
        }
    };

    public interface RecognizeCallback{
        void onBeginOfSpeech2();

        void onEndOfSpeech2();

        void onError2(String error);

        void onVolumeChanged(int volume);

        void onResult2(String result);

        void onFinalResult(String result);

        void onInitError(String error);
    }

    public void setCallback(RecognizeCallback callback) {
        this.callback = callback;
    }

    public SpeechRecognizeUtil(Context context){
        // Must be set before initialize(), which reads it to choose the engine.
        this.engineType = 0;
        this.context = context;
        initialize();
    }

    /**
     * 参数设置
     *
     * @param engine
     */
    public final void configure(String engine) {
        // Passing null clears any earlier value before the new parameters are set.
        recognizer.setParameter("params", null);
        recognizer.setParameter("cloud_grammar", null);
        recognizer.setParameter("subject", null);
        recognizer.setParameter("engine_type", engine);
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "20000");
        recognizer.setParameter("vad_eos", "20000");
        recognizer.setParameter("asr_ptt", "0");
        recognizer.setParameter("audio_format", "wav");
        // The current time in milliseconds plus ".wav" is computed once here, and configure only
        // runs from initialize, so every session on this instance writes to the same file name.
        String path = System.currentTimeMillis() + ".wav";
        setAudioPath("", path);
    }

    public final void initialize() {
        // The init outcome is reported asynchronously to initListener, not through a return code.
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);

        String engine_type = "mixed";
        if (engineType == 0) engine_type = "cloud";
        else if (engineType == 1) engine_type = "local";
        configure(engine_type);
    }

    public final String accumulate(RecognizerResult results) {
        String text = JsonResultParser.parseResult(results.getResultString());

        // If the JSON cannot be parsed, sn stays null, and all such results share the single null
        // key, each overwriting the last.
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn replaces the earlier text but keeps its position: with sn 1 "hello" and sn
        // 2 "world", the joined text is "helloworld", and a later sn 1 "hi" gives "hiworld".
        this.results.put(sn, text);

        StringBuffer sb = new StringBuffer();
        for (String key : this.results.keySet()) {
            sb.append(this.results.get(key));
        }
        return sb.toString();
    }

    // 解绑
    public void destroy(){
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    public void start(){
        if (recognizer == null || recognizerListener == null) {
            if (callback != null){
                callback.onInitError(context.getResources().getString(R.string.speech_recognise_not_instance));
            }
            return;
        }

        // Clearing here keeps text from an earlier session out of the new one.
        results.clear();

        // A non-zero code means listening did not start, and it is reported through onInitError
        // with the code appended.
        int code = recognizer.startListening(recognizerListener);
        if (code != 0) {
            if (callback != null){
                callback.onInitError(context.getResources().getString(R.string.speech_recognise_start_error)+code);
            }
        }
    }

    public void stop() {
        if (recognizer != null) recognizer.stopListening();
    }

    public void setAudioPath(String path, String name) {
        if (recognizer == null) return;

        // An empty path falls back to the "msc" folder inside the external cache directory.
        if (TextUtils.isEmpty(path)) {
            path = context.getExternalCacheDir() + "/msc/";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Plain string joining, so path must end with a slash. The default "/msc/" does.
        path = path + name;
        recognizer.setParameter("asr_audio_path", path);
    }
}
