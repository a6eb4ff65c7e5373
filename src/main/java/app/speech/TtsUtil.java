/*
 * Speaks text through the shared iFlytek synthesizer and saves each utterance as a wav file named
 * by its key in the external files "msc" folder. If that file already exists, it is played through
 * the shared AudioPlayer instead of being synthesized again. initSynthesizer must run before the
 * first speak of an uncached key; otherwise the exception is caught and only printed. stop and
 * isNotPaused act on the AudioPlayer only and never call the synthesizer. requestPermissions asks
 * for storage, audio, contacts, phone state and location permissions at runtime.
 */
package app.speech;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.SpeechSynthesizer;

import java.io.File;

import app.media.AudioPlayer;
import app.util.AppContext;

public class TtsUtil {
    /**
     * Created once by initSynthesizer and shared by every caller.
     */
    public static SpeechSynthesizer synthesizer;

    /**
     * Used only when engineType is "cloud". The local branch sets an empty voice name.
     */
    public static String voiceName = "x2_xiaofang";
    public static String engineType = "cloud";

    public static void initSynthesizer(){
        if (null == synthesizer){
            // No init listener is passed, so the synthesizer's init result is not reported.
            synthesizer = SpeechSynthesizer.createSynthesizer(AppContext.getContext(),null);
        }
    }

    public static void stop(){
        // release also clears the shared AudioPlayer instance, so the next call creates a new
        // player.
        AudioPlayer.getInstance(AppContext.getContext()).release();
    }

    public static boolean isNotPaused(){
        return !AudioPlayer.getInstance(AppContext.getContext()).isPaused();
    }

    public static void speak(String key, String text) {
        try {
            // Same path formula as tts_audio_path in applyParams: key "greeting" maps to
            // ".../msc/greeting.wav". A first call therefore synthesizes and saves the file, and
            // later calls with that key play it.
            String tempPath = AppContext.getContext().getExternalFilesDir("msc").getAbsolutePath() + "/" + key + ".wav";
            File file = new File(tempPath);
            if (file.exists()) {
                AudioPlayer.getInstance(AppContext.getContext()).play(tempPath,null);
            } else {
                applyParams(synthesizer, key);
                // The null listener means no progress or completion events are delivered to the
                // caller.
                synthesizer.startSpeaking(text, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestPermissions(Activity activity) {
        try {
            // Runtime permission requests only run on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.LOCATION_HARDWARE, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE}, 0x0010);
                }

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS}, 0x0010);
                }

                // This reuses the storage check from above rather than checking location, so
                // location is requested only when write storage was missing.
                if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 0x0010);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyParams(SpeechSynthesizer mSpeechSynthesizer, String key) {
        mSpeechSynthesizer.setParameter("params", null);
        if (engineType.equals("cloud")) {
            mSpeechSynthesizer.setParameter("engine_type", "cloud");
            mSpeechSynthesizer.setParameter("tts_data_notify", "1");
            mSpeechSynthesizer.setParameter("voice_name", voiceName);
            mSpeechSynthesizer.setParameter("speed", "50");
            mSpeechSynthesizer.setParameter("pitch", "50");
            mSpeechSynthesizer.setParameter("volume", "50");
        } else {
            mSpeechSynthesizer.setParameter("engine_type", "local");
            mSpeechSynthesizer.setParameter("voice_name", "");
        }

        mSpeechSynthesizer.setParameter("stream_type", "3");
        mSpeechSynthesizer.setParameter("request_audio_focus", "false");
        mSpeechSynthesizer.setParameter("audio_format", "wav");
        // Must match the path built in speak, or cached files would never be found.
        mSpeechSynthesizer.setParameter("tts_audio_path", AppContext.getContext().getExternalFilesDir("msc").getAbsolutePath() + "/" + key + ".wav");
    }
}
