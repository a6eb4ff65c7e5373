package home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import apiserver.ApiServer;

import com.example.mywhaleai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import login.Flows;
import testsupport.TestApi;

/**
 * Starts the app as its user does: the API stand-in, then the launcher under Robolectric. Prints each
 * screen it reaches with the texts it shows, and saves a screenshot of it in target/screens/.
 * mvn -B test -Dtest=home.StartApp [-Duser=1] (user: the id of a user stored as logged in)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer api = TestApi.server();
        System.out.println("API stand-in at " + api.baseUrl());
        if (!System.getProperty("user", "").isEmpty()) {
            Flows.loginAs(api, System.getProperty("user"));
        }
        Home.media();
        Intent next = Home.app().getPackageManager().getLaunchIntentForPackage(Home.app().getPackageName());
        while (next != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            for (int i = 0; i < 20; i++) {
                // four seconds on the screen: the stand-in's answers arrive, the intro video ends
                Home.pass(Duration.ofMillis(200));
                Thread.sleep(50);
            }
            show(screen);
            VideoView boot = screen.findViewById(R.id.boot_videoplayer);
            if (boot != null) {
                // the device plays the boot video to its end
                shadowOf(boot).getOnCompletionListener().onCompletion(null);
            }
            do {
                next = shadowOf(screen).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
        }
    }

    private static void show(Activity screen) throws IOException {
        System.out.println("== " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        texts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
