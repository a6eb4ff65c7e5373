package shopmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import app.util.ToastUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.mailbox.MailboxPageActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class MailboxTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
    }

    private MailboxPageActivity mailbox(PageHomeActivity home) {
        MailboxPageActivity mailbox = FromHome.open(home, R.id.btnGoMail, MailboxPageActivity.class);
        // Waits until the list shows every loaded letter and there is at least one, so taps by
        // title find their rows.
        TestApi.await(() -> mailbox.recyclerView.getChildCount() == mailbox.letters.size() && !mailbox.letters.isEmpty());
        return mailbox;
    }

    /** Taps the letter with this title in the list. */
    private static void open(MailboxPageActivity mailbox, String title) {
        RecyclerView list = mailbox.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the title with the view's CharSequence without converting it
            // first.
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails with the missing title when no shown row matches.
        throw new AssertionError("no letter " + title);
    }

    private static int mark(MailboxPageActivity mailbox, int position) {
        // Returns the resource the row's mark drawable was made from, which tells the read and
        // unread marks apart.
        return shadowOf(((ImageView) mailbox.recyclerView.getChildAt(position).findViewById(R.id.iv_mark)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void unreadLetterIsReadAndShownAndTheHomeBadgeFollows() {
        ActivityController<PageHomeActivity> homeScreen = FromHome.homeScreen(api, "1");
        PageHomeActivity home = homeScreen.get();
        View badge = home.findViewById(R.id.new_letter_icon);
        // The badge on home shows while user 1 has an unread letter.
        TestApi.await(() -> badge.getVisibility() == View.VISIBLE);
        MailboxPageActivity mailbox = mailbox(home);
        assertEquals(3, mailbox.letters.size());
        // The first row carries the blue mark and the second the red one.
        assertEquals(R.drawable.blue_message_bg, mark(mailbox, 0));
        assertEquals(R.drawable.red_message_bg, mark(mailbox, 1));

        open(mailbox, "签到小能手奖励");
        // Opening a letter hides the list, shows its detail view with the reward of 20, and sets
        // its status to 1 on the server.
        TestApi.await(() -> mailbox.inflatedView.getVisibility() == View.VISIBLE);
        assertEquals("签到小能手奖励", ((TextView) mailbox.inflatedView.findViewById(R.id.title)).getText().toString());
        assertEquals("20", mailbox.goldText.getText().toString());
        assertEquals(View.GONE, mailbox.recyclerView.getVisibility());
        assertEquals("1", api.find("letters", "id", "1").get("status"));

        // Pausing and resuming home makes it check the letters again, and with none unread the
        // badge goes.
        homeScreen.pause().resume();
        TestApi.await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void deletedLetterLeavesTheList() {
        MailboxPageActivity mailbox = mailbox(FromHome.home(api, "1"));
        open(mailbox, "新年红包");
        assertEquals(View.VISIBLE, mailbox.inflatedView.getVisibility());
        mailbox.inflatedView.findViewById(R.id.delbutton).performClick();
        // After a deletion the list holds two letters again and the detail view is hidden, and the
        // server row is gone.
        TestApi.await(() -> mailbox.letters.size() == 2 && mailbox.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mailbox.inflatedView.getVisibility());
        assertEquals(null, api.find("letters", "id", "2"));

        // letter 1 goes elsewhere; deleting letter 3, the last one, empties the list
        api.table("letters").remove(api.find("letters", "id", "1"));
        open(mailbox, "系统通知：欢迎来到小鲸AI");
        ToastUtil.lastToastTime = 0; // toasts show at most one each two seconds
        mailbox.inflatedView.findViewById(R.id.delbutton).performClick();
        // With no letters left the list is empty and the empty-mailbox toast shows.
        TestApi.await(() -> mailbox.letters.isEmpty() && mailbox.recyclerView.getChildCount() == 0);
        assertEquals("信箱空空如也", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardIsClaimedOnceShownAndSharedAsAScreenshot() {
        List<Object> weChat = FromHome.weChat();
        PageHomeActivity home = FromHome.home(api, "1");
        MailboxPageActivity mailbox = mailbox(home);
        // full screen: the screenshot holds no status bar
        assertTrue((mailbox.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        open(mailbox, "签到小能手奖励");
        TestApi.await(() -> mailbox.inflatedView.getVisibility() == View.VISIBLE);
        // Claiming opens the reward dialog showing 20 gold.
        mailbox.actionButton.performClick();
        TestApi.await(() -> mailbox.rewardDialog.isShowing());
        assertEquals("20", mailbox.goldCountText.getText().toString());
        // Runs the layout pass so the positions compared next are final.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mailbox.shareButton.getTop() >= mailbox.goldCountText.getBottom()); // moved up, it leaves the hint and count clear
        // Gold rises by the reward: 120, as the last test shows untouched, plus 20 makes 140, and
        // the claim button is then disabled.
        assertEquals("140", api.find("users", "id", "1").get("gold"));
        assertFalse(mailbox.actionButton.isEnabled());

        mailbox.shareButton.performClick();
        // One share sends one request, and its media is an image.
        assertEquals(1, weChat.size());
        assertTrue(((SendMessageToWX.Req) weChat.get(0)).message.mediaObject instanceof WXImageObject);
        // below a status bar the content starts lower: the screenshot leaves the bar out
        View content = mailbox.findViewById(android.R.id.content);
        ((View) content.getParent()).setPadding(0, 24, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        mailbox.shareButton.performClick();
        byte[] shot = ((WXImageObject) ((SendMessageToWX.Req) weChat.get(1)).message.mediaObject).imageData;
        // The shared image is the decor height less the 24 pixels above the content.
        assertEquals(mailbox.getWindow().getDecorView().getHeight() - 24, BitmapFactory.decodeByteArray(shot, 0, shot.length).getHeight());

        // opened again, the claimed letter offers no second claim
        MailboxPageActivity again = mailbox(home);
        open(again, "签到小能手奖励");
        TestApi.await(() -> again.inflatedView.getVisibility() == View.VISIBLE);
        assertFalse(again.actionButton.isEnabled());
    }

    @Test
    public void rewardClaimedElsewhereIsRefused() {
        MailboxPageActivity mailbox = mailbox(FromHome.home(api, "1"));
        open(mailbox, "新年红包");
        // Marking the reward claimed on the server after the letter is open makes the server
        // refuse the claim.
        api.find("letters", "id", "2").put("already", "1");
        mailbox.actionButton.performClick();
        TestApi.await(() -> "奖励已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim shows the toast, opens no dialog and leaves gold at 120.
        assertFalse(mailbox.rewardDialog.isShowing());
        assertEquals("120", api.find("users", "id", "1").get("gold"));
    }
}
