package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;
import app.http.HttpUtil;
import okhttp3.Dispatcher;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** One API stand-in per test run; the app reads its address from api.base when ApiUrls loads. */
public final class TestApi {

    private static ApiServer server;

    private TestApi() {
    }

    /**
     * The running stand-in with its seed data restored; call it before the app touches ApiUrls.
     * Answers still on their way to an earlier test's screens are dropped first.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base", server.baseUrl());
        }
        // after api.base is set: HttpUtil loads the app's settings (AppConfig reads api.base)
        Dispatcher calls = HttpUtil.getClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            pause();
        }
        HttpUtil.getHandler().removeCallbacksAndMessages(null);
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pause();
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
