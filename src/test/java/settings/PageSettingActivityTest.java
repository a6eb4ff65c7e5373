/*
 * Robolectric tests for the settings screen, each reaching it through Gate against a fresh
 * ApiServer from TestApi. A test changes a value through a row editor, dialog, switch or seek bar
 * and then checks the server's tables, the screen's text and the app's stored state such as
 * LoginManager's user info or preferences. setUp also drops CacheManager's static instance and
 * tearDown turns the static eye-care flag off, because both would otherwise carry over into the
 * next test.
 */
package settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import apiserver.ApiServer;
import app.config.AppConfig;
import app.util.CacheManager;
import app.util.ColorUtil;
import app.util.LoginManager;
import app.util.PreferenceHelper;
import app.util.ToastUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.common.WebViewCommonActivity;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.login.LoginRegisterActivity;
import com.example.mywhaleai.service.RestService;
import com.example.mywhaleai.setting.PageSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class PageSettingActivityTest {

    /**
     * A new server per test, so rows changed or removed by one test do not reach another.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApi.server();
        // Drops the static cache manager left by an earlier test, so the cache size shown is taken
        // from this test's files.
        CacheManager.instance = null;
    }

    @After
    public void tearDown() {
        // Reset after every test, including one that fails while the flag is on, so later screens
        // start without the tint.
        AppConfig.eyeCareEnabled = false;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Rows open their editors by the layout's onClick on the row around the value. */
    private static void tapRowOf(Activity a, int valueId) {
        ((View) a.findViewById(valueId).getParent()).performClick();
    }

    @Test
    public void showsStoredProfileVersionAndCacheRefreshedFromServer() throws IOException {
        // Set on the server before settings opens, so only a refresh from the server can bring
        // this name onto the screen.
        server.find("users", "id", "1").put("wechat_name", "鲸鱼爸爸");
        // 2048 bytes is 2048 / 1024 = 2 KB, shown with two decimals as 2.00KB.
        writeCache(2048);
        PageSettingActivity settings = Gate.settings(server);
        assertEquals("小明", text(settings, R.id.user_name_view));
        assertEquals("2018-05-01", text(settings, R.id.birthday_view));
        assertEquals("版本号1.1.7", text(settings, R.id.version_view));
        assertEquals("2.00KB", text(settings, R.id.cache_size_view));
        // Only the WeChat name is awaited: it shows once the server's answer arrives, while the
        // other rows are asserted straight away.
        TestApi.await(() -> "鲸鱼爸爸".equals(text(settings, R.id.weixin_name)));
        assertEquals("13800000001", text(settings, R.id.phone_view));
    }

    @Test
    public void nameBirthdayAndAlbumAvatarChangeOnServerAndScreen() throws IOException {
        PageSettingActivity settings = Gate.settings(server);

        // Tapping the name row opens an inline editor layout rather than a dialog.
        tapRowOf(settings, R.id.user_name_view);
        View nameLayout = settings.findViewById(R.id.change_name_layout);
        assertEquals(View.VISIBLE, nameLayout.getVisibility());
        ((EditText) settings.findViewById(R.id.user_name_edit)).setText("大鲸");
        Flows.withText(nameLayout, "确定").performClick();
        // The server is awaited first, then the screen, and the editor must be hidden once the
        // change is applied.
        TestApi.await(() -> "大鲸".equals(server.find("users", "id", "1").get("user_name")));
        TestApi.await(() -> "大鲸".equals(text(settings, R.id.user_name_view)));
        assertEquals(View.GONE, nameLayout.getVisibility());

        tapRowOf(settings, R.id.birthday_view);
        View birthdayLayout = settings.findViewById(R.id.change_timer_layout);
        assertEquals(View.VISIBLE, birthdayLayout.getVisibility());
        ((DatePicker) settings.findViewById(R.id.birthday_picker)).updateDate(2017, 2, 3);
        Flows.withText(birthdayLayout, "确定").performClick();
        // updateDate counts months from zero, so 2 is March, and the app writes month and day
        // unpadded: 2017, 2, 3 becomes 2017-3-3 on the screen, on the server and in LoginManager.
        TestApi.await(() -> "2017-3-3".equals(text(settings, R.id.birthday_view)));
        assertEquals("2017-3-3", server.find("users", "id", "1").get("birthday"));
        assertEquals("2017-3-3", LoginManager.INSTANCE.getUserInfo().getBirthday());

        settings.findViewById(R.id.avatar_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_view).performClick();
        // The album choice starts an activity for a result, which the shadow records so the test
        // can answer it.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The file lives in the app's cache directory so the app can read it through a file Uri.
        File photo = new File(settings.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Answers the recorded request as if this file had been chosen from the album.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored avatar address ends with the picked file's name, which shows the upload came
        // from that file.
        TestApi.await(() -> String.valueOf(server.find("users", "id", "1").get("head_portrait")).endsWith("face.png"));
        // the new avatar's address answers the picture
        try (InputStream in = new URL(String.valueOf(server.find("users", "id", "1").get("head_portrait"))).openStream()) {
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, in.readAllBytes());
        }

        // the same photo picked from the Downloads folder, whose documents are named "raw:" and a path
        ResolveInfo downloads = new ResolveInfo();
        // Registers a documents provider for the Downloads authority with the package manager, so
        // the document Uri below resolves to a known provider.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        File download = new File(settings.getCacheDir(), "download.png");
        // Moves the same bytes to a new name, so the next server value tells this upload apart
        // from the first one.
        assertTrue(photo.renameTo(download));
        settings.findViewById(R.id.avatar_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_view).performClick();
        // The document id is raw: followed by the file's absolute path, which the app must turn
        // back into that path to read the file.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + download.getPath())));
        // A value ending in download.png shows the path after raw: was used.
        TestApi.await(() -> String.valueOf(server.find("users", "id", "1").get("head_portrait")).endsWith("download.png"));

        // a name the server refuses (the account is gone) is neither shown nor stored
        server.table("users").remove(server.find("users", "id", "1"));
        tapRowOf(settings, R.id.user_name_view);
        ((EditText) settings.findViewById(R.id.user_name_edit)).setText("小鲸");
        // Clears the toast throttle's last time so the refusal toast is not held back by a toast
        // shown just before.
        ToastUtil.lastToastTime = 0;
        Flows.withText(nameLayout, "确定").performClick();
        TestApi.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The screen and LoginManager still hold the name accepted earlier in this test.
        assertEquals("大鲸", text(settings, R.id.user_name_view));
        assertEquals("大鲸", LoginManager.INSTANCE.getUserInfo().getUser_name());
    }

    @Test
    public void phoneChangesAfterTheCodeSentToTheNewNumber() {
        PageSettingActivity settings = Gate.settings(server);
        // The phone row opens a dialog whose weixin_view field takes the new number.
        tapRowOf(settings, R.id.phone_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.weixin_view)).setText("13800000002");
        // A number that is already registered is refused with a toast and no code is sent.
        dialog.findViewById(R.id.send_code_view).performClick();
        TestApi.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) dialog.findViewById(R.id.weixin_view)).setText("13900000077");
        dialog.findViewById(R.id.send_code_view).performClick();
        // Waits for the code sent to the new number; the result is not needed here, only that it
        // was sent.
        Flows.awaitSms(server, "13900000077", "4");
        // closed while the resend countdown runs and opened again: a new code can be asked for
        dialog.findViewById(R.id.close_code_view).performClick();
        // Lets the dismissal and any cleanup it posts run before the row is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        tapRowOf(settings, R.id.phone_view);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.weixin_view)).setText("13900000077");
        dialog.findViewById(R.id.send_code_view).performClick();
        // Two sms rows for the number show that the second request went through although the first
        // countdown had not ended.
        TestApi.await(() -> server.findAll("sms", "phone", "13900000077").size() == 2);
        String code = Flows.awaitSms(server, "13900000077", "4");
        ((EditText) dialog.findViewById(R.id.code_view)).setText(code);
        dialog.findViewById(R.id.unlock_safely_btn).performClick();
        // The screen, the server and LoginManager all take the new number, and the dialog closes
        // on success.
        TestApi.await(() -> "13900000077".equals(text(settings, R.id.phone_view)));
        assertEquals("13900000077", server.find("users", "id", "1").get("phone"));
        assertEquals("13900000077", LoginManager.INSTANCE.getUserInfo().getPhone());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordChangesByTheCodeSentToTheStoredPhoneAndThenLogsIn() {
        PageSettingActivity settings = Gate.settings(server);
        // The password dialog sends its code to the stored phone, so no number is typed, only the
        // new password in weixin_view.
        settings.findViewById(R.id.wechat_row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.weixin_view)).setText("newpass9");
        dialog.findViewById(R.id.send_code_view).performClick();
        String code = Flows.awaitSms(server, "13800000001", "3");
        ((EditText) dialog.findViewById(R.id.code_view)).setText(code);
        dialog.findViewById(R.id.unlock_safely_btn).performClick();
        // The server stores the new password once the code is accepted.
        TestApi.await(() -> "newpass9".equals(server.find("users", "id", "1").get("pass_word")));

        // A fresh login screen proves the change: reaching home with the stored phone and the new
        // password means the server accepted it.
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        login.findViewById(R.id.login).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.username)).setText("13800000001");
        ((EditText) panel.findViewById(R.id.password)).setText("newpass9");
        panel.findViewById(R.id.img_btn_login).performClick();
        Flows.awaitStarted(login, PageHomeActivity.class);
    }

    /**
     * Reads the tint as the plain color of the base screen's background layout; throws
     * ClassCastException if that background is not a ColorDrawable.
     */
    private static int tint(BaseActivity screen) {
        return ((ColorDrawable) screen.backgroundLayout.getBackground()).getColor();
    }

    @Test
    public void eyeCareTintCoversEveryScreenAndIsRemembered() {
        PageSettingActivity settings = Gate.settings(server);
        Switch eyeCare = settings.findViewById(R.id.switch_cpu_warming);
        assertFalse(eyeCare.isChecked());
        // One click turns the switch on; level 30 is the tint color expected on every screen.
        eyeCare.performClick();
        assertEquals(ColorUtil.getLevelColor(30), tint(settings));
        // A screen created after the switch also carries the tint, so the setting is not tied to
        // the settings screen.
        assertEquals(ColorUtil.getLevelColor(30), tint(Robolectric.buildActivity(WebViewCommonActivity.class).setup().get()));
        assertTrue(new PreferenceHelper(RuntimeEnvironment.getApplication()).isOverlayEnabled());
        // A new settings screen reads the stored preference and shows the switch already on.
        PageSettingActivity again = Robolectric.buildActivity(PageSettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.switch_cpu_warming)).isChecked());

        ((Switch) again.findViewById(R.id.switch_cpu_warming)).performClick();
        // Turning it off makes the background transparent on this screen and on screens created
        // afterwards, and clears the preference.
        assertEquals(Color.TRANSPARENT, tint(again));
        assertEquals(Color.TRANSPARENT, tint(Robolectric.buildActivity(WebViewCommonActivity.class).setup().get()));
        assertFalse(new PreferenceHelper(RuntimeEnvironment.getApplication()).isOverlayEnabled());
    }

    @Test
    public void restReminderStartsAndStopsWithTheChosenMinutes() {
        PageSettingActivity settings = Gate.settings(server);
        SeekBar minutes = settings.findViewById(R.id.rest_time_view);
        // The listener is taken from the shadow and called around setProgress, as a user's drag
        // would call it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(minutes).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(minutes);
        minutes.setProgress(15);
        drag.onStopTrackingTouch(minutes);
        Canvas shown = new Canvas();
        minutes.draw(shown);
        // Drawing the seek bar on a shadow Canvas records its text draws; the first one is the
        // minutes label, which reads 30 minutes at progress 15.
        assertEquals("30分钟", shadowOf(shown).getDrawnTextEvent(0).text);

        Switch rest = settings.findViewById(R.id.switch_rest_warming);
        rest.performClick();
        // Turning the switch on starts RestService with the chosen label as its time extra, and
        // LoginManager keeps both the switch and the time.
        Intent started = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(RestService.class.getName(), started.getComponent().getClassName());
        assertEquals("30分钟", started.getStringExtra("time"));
        assertTrue(LoginManager.INSTANCE.getUserInfo().getSwitch_rest());
        assertEquals("30分钟", LoginManager.INSTANCE.getUserInfo().getRest_time());

        rest.performClick();
        // Turning it off again stops the same service and clears the stored switch.
        Intent stopped = shadowOf(settings.getApplication()).getNextStoppedService();
        assertEquals(RestService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(LoginManager.INSTANCE.getUserInfo().getSwitch_rest());
    }

    @Test
    public void clearCacheEmptiesItAndLogoutForgetsTheUserAndReturnsHome() throws IOException {
        writeCache(4096);
        // Opened and passed in two steps so the home screen stays in hand for the last assertion.
        Gate way = Gate.open(server);
        PageSettingActivity settings = way.pass(server);
        // 4096 bytes is 4096 / 1024 = 4 KB, shown as 4.00KB.
        assertEquals("4.00KB", text(settings, R.id.cache_size_view));
        tapRowOf(settings, R.id.cache_size_view);
        // Clearing needs the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty cache is shown with one decimal, 0.0KB, unlike the two decimals of a non-empty
        // size.
        TestApi.await(() -> "0.0KB".equals(text(settings, R.id.cache_size_view)));
        assertFalse(new File(settings.getCacheDir(), "cached.bin").exists());

        // Logout ends the login and closes settings but leaves the home screen open.
        settings.findViewById(R.id.logout_btn).performClick();
        assertFalse(LoginManager.INSTANCE.isLogin());
        assertTrue(settings.isFinishing());
        assertFalse(way.home.isFinishing());
    }

    /**
     * Writes the given number of zero bytes to cached.bin in the app's cache directory, replacing
     * any earlier file of that name.
     */
    private static void writeCache(int bytes) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.bin"))) {
            out.write(new byte[bytes]);
        }
    }
}
