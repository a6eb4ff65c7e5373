/*
 * Records microphone audio to an AAC-encoded MPEG-4 file through a lazily created shared instance.
 * startRecording builds the output path, creates the directory if needed, and then prepares and
 * starts a fresh MediaRecorder. stopRecording measures the elapsed time and releases the recorder.
 * The public fields recorder, recording, outputPath and startTime carry state between the two
 * calls, so a stop must follow a start on the same instance.
 */
package app.util;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class RecorderUtil {

    public final String TAG = "RecorderUtil";
    public String outputPath = null;
    public MediaRecorder recorder = null;
    public boolean recording;
    public long startTime;
    public long duration;

    public static RecorderUtil instance;

    public RecorderUtil() {
    }

    /**
     * Uses double-checked lazy creation. The constructor is public, so other instances can still
     * be made directly.
     */
    public static RecorderUtil getInstance() {
        if (instance == null) {
            synchronized (RecorderUtil.class) {
                if (instance == null) {
                    instance = new RecorderUtil();
                }
            }
        }
        return instance;
    }


    public boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }


    public void startRecording(String path, String fileName) {
        // With an empty path or file name, nothing happens: no directory, recorder or state
        // change.
        if (!TextUtils.isEmpty(path)&&!TextUtils.isEmpty(fileName)) {

            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The path and name are joined without a separator, so path must end with one. For
            // example, "/sdcard/rec/" + "a.m4a" gives "/sdcard/rec/a.m4a".
            outputPath = path + fileName;// 设置文件名

            // A recorder still running from an earlier start is released before a new one replaces
            // it.
            if (recording) {
                recorder.release();
                recorder = null;
            }

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(outputPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // startTime is taken before prepare(), so the measured duration also counts
            // preparation time.
            startTime = System.currentTimeMillis();
            try {
                recorder.prepare();
                recorder.start();
                recording = true;
            } catch (Exception e) {
                Log.e(TAG, "prepare() failed");
            }
        }
    }

    public void stopRecording() {
        if (outputPath == null) {
            return;
        }
        duration = System.currentTimeMillis() - startTime;
        try {
            // 录音时间过短时不调用 stop()
            if (duration > 1000) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
            recording = false;
        } catch (Exception e) {
            Log.e(TAG, "release() failed");
        }
    }




}
