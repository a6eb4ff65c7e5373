/*
 * Drives the profile set-up screen from start to finish for a user logged in as id 3. It takes the
 * first suggested name and picks an album avatar through a faked pick result. It then steps
 * through the sex and birthday pages with the next button. Once home starts, it checks both the
 * server's users row and the user info held by LoginManager. Each step depends on the one before,
 * because the next button moves through the pages in order.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.util.LoginManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.infosetting.InfoSignActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class InfoSignActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        // The screen sends its requests to this server, and the final assertions read its users
        // table.
        server = TestApi.server();
    }

    @Test
    public void profileWithNameSexBirthdayAndAlbumAvatarIsStoredThenTheAppOpens() throws IOException {
        // Logging in first gives the screen a user to update; id "3" is also the row the final
        // lookup reads.
        Flows.loginAs(server, "3");
        InfoSignActivity screen = Robolectric.buildActivity(InfoSignActivity.class).setup().get();

        // name: a suggestion fills the field
        RecyclerView suggestions = screen.findViewById(R.id.suggestion_list);
        // Suggestions arrive asynchronously, so the test waits for at least one row before reading
        // the first.
        TestApi.await(() -> suggestions.getChildCount() > 0);
        TextView suggested = suggestions.getChildAt(0).findViewById(R.id.tv_2);
        String name = suggested.getText().toString();
        suggested.performClick();
        assertEquals(name, ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
        assertEquals(1, suggestions.getAdapter().getItemCount()); // the tapped name is replaced in its row

        // avatar from the album
        screen.findViewById(R.id.refresh_icon_1).performClick();
        View popup = screen.findViewById(R.id.popupLayout);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Tapping the album entry makes the screen start an ACTION_PICK activity for result, which
        // Robolectric records instead of launching.
        Flows.withText(popup, "从相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is a file in the screen's cache directory; its name is what the
        // head_portrait check at the end matches.
        File photo = new File(screen.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // RESULT_OK with the file's Uri is the answer an album picker returns, and handling it
        // must also close the popup.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.GONE, popup.getVisibility());

        // sex, then birthday
        screen.findViewById(R.id.nextBtn).performClick();
        // Idling the main looper runs the posted page change, so the next tap reaches a view on
        // the new page.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_second).performClick();
        screen.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePicker) screen.findViewById(R.id.date_picker)).updateDate(2018, 5, 1);

        screen.findViewById(R.id.nextBtn).performClick();
        // Waiting for the home screen to start means the submit has been handled, so the server
        // row and the stored user can be read.
        Flows.awaitStarted(screen, PageHomeActivity.class);
        Map<String, Object> user = server.find("users", "id", "3");
        assertEquals(name, user.get("user_name"));
        assertEquals("2", user.get("sex"));
        assertEquals("2018-6-1", user.get("birthday"));
        assertTrue(String.valueOf(user.get("head_portrait")).endsWith("face.png"));
        GetUserInfoBean.UserInfoBean stored = LoginManager.INSTANCE.getUserInfo();
        assertEquals(name, stored.getUser_name());
        assertEquals("2", stored.getSex());
        assertEquals("2018-6-1", stored.getBirthday());
    }
}
