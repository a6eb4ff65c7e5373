/*
 * Tests the QR scan path from the home's camera button. The home starts CaptureActivity for a
 * result, and the test feeds the scanner camera frames drawn with ZXing. It then passes the
 * scanner's result back to the home and checks what the home does with the code. setUp stores user
 * 1, opens the home and grants camera and vibrate permissions before any scanner is built.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.home.ScanVideoPlayActivity;
import com.example.mywhaleai.library.player.VideoPlayer;
import com.example.mywhaleai.library.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private ApiServer api;
    private PageHomeActivity home;

    @Before
    public void setUp() {
        api = TestApi.server();
        Home.notFirstRun();
        Flows.loginAs(api, "1");
        home = Home.home().get();
        shadowOf(Home.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
    }

    /** Opens the scanner from the home's camera button, its preview surface ready. */
    private ShadowActivity.IntentForResult openScanner() {
        home.findViewById(R.id.captureButton).performClick();
        // The scanner must be started for a result, since its code reaches the home only through
        // receiveResult. drain then drops any other intents the click started.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        Home.drain(home);
        return scan;
    }

    private static CaptureActivity startScanner(Intent intent) {
        // The fake surface holder does not announce a surface by itself, so every callback the
        // scanner registered is told surfaceCreated by hand, as a device would once the preview
        // surface exists.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** A camera frame (NV21) that shows this text as a QR code, or nothing when text is null. */
    private static byte[] frame(Camera camera, String text) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by half as many interleaved chroma
        // bytes, so the buffer is width × height × 3 / 2 bytes. A 640 by 480 preview, for example,
        // gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Every byte set to 200 gives a flat light frame with no code in it, which is what a null
        // text returns.
        Arrays.fill(nv21, (byte) 200);
        if (text != null) {
            // The code fills the top-left square whose side is the smaller preview dimension. Only
            // luminance bytes are written, indexed by row times the full preview width.
            int side = Math.min(size.width, size.height);
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Dark modules get 20 and light ones keep 200, enough contrast for the scanner
                    // to read the code.
                    nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 20 : 200);
                }
            }
        }
        return nv21;
    }

    @Test
    public void scannedCodeOpensItsVideo() throws WriterException, IOException {
        ShadowActivity.IntentForResult scan = openScanner();
        assertEquals(1000, scan.requestCode);
        CaptureActivity capture = startScanner(scan.intent);
        Camera camera = capture.camera;

        // A blank frame must leave the scanner open. Only the frame with a readable code finishes
        // it, with result code 1001.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(camera, "A1001"));
        assertTrue(capture.isFinishing());
        assertEquals(1001, shadowOf(capture).getResultCode());

        // The home gets the scanner's result code and intent as if the scanner had returned to it.
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent play = Flows.awaitStarted(home, ScanVideoPlayActivity.class);
        String url = play.getStringExtra("url");
        assertEquals(api.baseUrl() + "Media/file?name=scan_whale_song.mp4", url);
        // Opens the URL to check that the server serves a file at that name: the first four bytes
        // must be the RIFF header.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("RIFF", new String(in.readNBytes(4), StandardCharsets.US_ASCII)); // a file, not "文件不存在"
        }

        // ShadowMediaPlayer needs media info for a source before it can prepare it, so the video
        // URL is given a 60 s length before the player is built.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ScanVideoPlayActivity player = Robolectric.buildActivity(ScanVideoPlayActivity.class, play).setup().get();
        // 100 ms on the main looper lets the player prepare and start playing.
        Home.pass(java.time.Duration.ofMillis(100));
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, player.player.getCurrentState());
        player.findViewById(R.id.small_close).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void unknownCodeShowsNotFound() throws WriterException {
        ShadowActivity.IntentForResult scan = openScanner();
        CaptureActivity capture = startScanner(scan.intent);
        // The server knows no resource for this code, so the home answers with a toast that
        // repeats the scanned text.
        shadowOf(capture.camera).invokePreviewCallback(frame(capture.camera, "B 99"));
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestApi.await(() -> "暂未发现资源，扫描结果：B 99".equals(ShadowToast.getTextOfLatestToast()));
    }
}
