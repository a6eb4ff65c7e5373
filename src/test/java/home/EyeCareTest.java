/*
 * Switching eye care on in settings must tint the background layout of the settings screen and of
 * any new screen with level-30 colour. The setting must survive a simulated restart of the
 * process. Switching it off must leave new screens transparent.
 */
package home;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.CompoundButton;

import apiserver.ApiServer;
import app.config.AppConfig;
import app.util.ColorUtil;

import com.example.mywhaleai.ChargingActivity;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.setting.PageSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class EyeCareTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
        Home.notFirstRun();
    }

    private static int tint(BaseActivity screen) {
        // The background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) screen.backgroundLayout.getBackground()).getColor();
    }

    private static BaseActivity anotherScreen() {
        // ChargingActivity serves only as some other BaseActivity built after the switch changed.
        return Robolectric.buildActivity(ChargingActivity.class).setup().get();
    }

    @Test
    public void everyScreenIsTintedAsTheSettingSays() {
        Flows.loginAs(api, "1");
        PageSettingActivity settings = Robolectric.buildActivity(PageSettingActivity.class).setup().get();
        CompoundButton eyeCare = settings.findViewById(R.id.switch_cpu_warming);
        eyeCare.setChecked(true);
        // Both the screen already open and one built afterwards must take the tint.
        assertEquals(ColorUtil.getLevelColor(30), tint(settings));
        assertEquals(ColorUtil.getLevelColor(30), tint(anotherScreen()));

        // the process starts again and the system opens a screen first: the stored setting still holds
        AppConfig.eyeCareEnabled = false;
        // The in-memory flag is cleared before onCreate runs again, so the tint can only come from
        // the stored setting.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(ColorUtil.getLevelColor(30), tint(anotherScreen()));

        eyeCare.setChecked(false);
        // Once the switch is off, newly built screens are left transparent.
        assertEquals(Color.TRANSPARENT, tint(anotherScreen()));
    }
}
