/*
 * Scans QR codes from the camera preview. Once the preview surface exists, the camera opens and
 * sends every frame to onPreviewFrame, which decodes the frame's luminance with zxing's QR reader
 * and drops frames with no code. The first decoded frame closes the camera, vibrates briefly and
 * finishes with the code's text as the result. The camera is also released when the surface goes
 * away.
 */
package com.example.mywhaleai.library.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastUtil;

import com.example.mywhaleai.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览的每一帧交给 zxing 识别二维码，识别到后以 resultCode 1001 和 extra "scan_result" 返回
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The result code the caller checks for; it is set only after a successful scan.
     */
    public static final int RESULT_SCAN = 1001;

    public Camera camera;
    public final QRCodeReader reader = new QRCodeReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView preview = findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // With no back-facing camera, Camera.open() returns null, and the next call throws
            // into the catch below.
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; frames given to onPreviewFrame keep
            // the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            // Registers this activity, so each preview frame is delivered to onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // no camera, or it is busy
            ToastUtil.showLongToast(getString(R.string.tips_no_camera));
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releases the camera whenever the preview surface is destroyed, for example when the page
        // is left.
        closeCamera();
    }

    /** Preview frames come in NV21: the first width*height bytes are the luminance the reader needs. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The crop is the whole frame, so the reader scans the full preview; false means the image
        // is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no QR code in this frame: wait for the next one
            return;
        } finally {
            // Runs on success and failure alike, clearing the reader's state before the next
            // frame.
            reader.reset();
        }
        // Closing first removes the preview callback, so later frames cannot produce a second
        // result while the page finishes.
        closeCamera();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        setResult(RESULT_SCAN, new Intent().putExtra("scan_result", result.getText()));
        finish();
    }

    public void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches a
            // released camera; setting the field to null makes a repeat call do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
