/*
 * Drives the ranking list and the medal grid from the home screen against the test API server. It
 * checks rendered rows, medal selection across pages, sharing to WeChat, and recovery when a page
 * request fails. Each test starts from a reset server returned by TestApi.server() and may edit
 * its tables before a screen opens, to shape the answers. HTTP answers arrive on other threads, so
 * every check on loaded data goes through TestApi.await, which idles the main looper until the
 * condition holds or fails after 10 s.
 */
package shopmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.home.ListRankingActivity;
import com.example.mywhaleai.home.MyMedalActivity;
import com.example.mywhaleai.home.bean.MedalResultBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land") // a phone held sideways: the medal grid shows three rows, the next page waits for a scroll
public class RankingMedalTest {

    private ApiServer api;

    @Before
    public void setUp() {
        api = TestApi.server();
    }

    /**
     * A RecyclerView binds holders only for laid-out positions once data has arrived, so this
     * waits for the holder before reading it; the lookup is repeated because await returns only a
     * boolean.
     */
    private static View row(RecyclerView list, int position) {
        TestApi.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scans user 1's user_medals rows and returns the status of the row whose medal_id equals
     * medalId. It returns null when no row matches, so a wait on it keeps polling until the app's
     * write lands.
     */
    private String readState(String medalId) {
        for (Map<String, Object> row : api.findAll("user_medals", "user_id", "1")) {
            if (medalId.equals(row.get("medal_id"))) {
                return (String) row.get("status");
            }
        }
        return null;
    }

    @Test
    public void rankingListsUsersByGoldWithRankNameAndScore() {
        // Raising user 3's gold to 500 makes the expected top row carry rank 1 and score 500.
        api.find("users", "id", "3").put("gold", "500");
        ListRankingActivity ranking = FromHome.open(FromHome.home(api, "1"), R.id.layout_ranking, ListRankingActivity.class);
        RecyclerView list = ranking.findViewById(R.id.ranking_list);
        // Rows are read only after all three users are in the adapter, so positions 0 and 2 are
        // stable.
        TestApi.await(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.tv_score_sort));
        assertEquals("乐乐", text(first, R.id.tv_user_name));
        assertEquals("500", text(first, R.id.tv_user_score));
        assertEquals("小明", text(row(list, 2), R.id.tv_user_name));
    }

    @Test
    public void medalsLoadByPagesSelectTheFirstEarnedAndShare() {
        List<Object> weChat = FromHome.weChat();
        MyMedalActivity medals = FromHome.open(FromHome.home(api, "1"), R.id.btn_medal_page, MyMedalActivity.class);
        RecyclerView grid = medals.findViewById(R.id.rlv_medal);
        TestApi.await(() -> medals.getMedalDatas().size() >= 12);
        // medal 1 is not earned, medal 2 is: the first earned one is selected, shown and (new) marked read
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.iv_medal_quest).getVisibility());
        // The quest mark shows on medal 1, which is not earned, and is gone on medal 2, which is
        // earned and selected.
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.iv_medal_quest).getVisibility());
        assertTrue(row(grid, 1).findViewById(R.id.iv_medal_bg).isSelected());
        assertEquals("2", medals.getSelectedId());
        assertEquals(View.VISIBLE, medals.findViewById(R.id.iv_view_medal).getVisibility());
        // The read mark is written to the server asynchronously, so the status is polled rather
        // than asserted once.
        TestApi.await(() -> "1".equals(readState("2")));

        // choose medal 5; scrolling to the end loads the second page and the choice stays
        grid.scrollToPosition(4);
        // The scroll just above is needed because in landscape only the visible rows have holders;
        // position 4 is medal 5.
        row(grid, 4).performClick();
        // Selecting does not fetch: still one page of 12.
        assertEquals(12, medals.getMedalDatas().size());
        // Reaching position 12, past the first page, triggers the second page, which brings the
        // total to 15 (three more medals).
        grid.scrollToPosition(12);
        TestApi.await(() -> medals.getMedalDatas().size() == 15);
        // Counting IsSeclected over both pages checks that the new page neither added a second
        // selection nor dropped medal 5's.
        int selected = 0;
        for (MedalResultBean.MedalBean medal : medals.getMedalDatas()) {
            selected += Boolean.TRUE.equals(medal.IsSeclected) ? 1 : 0;
        }
        assertEquals(1, selected);
        assertEquals("5", medals.getSelectedId());

        // view it and share it to WeChat
        grid.scrollToPosition(0);
        // The scroll to 0 just above makes medal 1's holder exist before the click.
        row(grid, 0).performClick(); // medal 1 is not earned: the choice stays
        assertEquals("5", medals.getSelectedId());
        medals.findViewById(R.id.iv_view_medal).performClick();
        assertEquals(View.VISIBLE, medals.findViewById(R.id.rl_share).getVisibility());
        medals.findViewById(R.id.iv_share_btn).performClick();
        // FromHome.weChat() collects the requests sent to WeChat, so exactly one entry means one
        // share was sent.
        TestApi.await(() -> weChat.size() == 1);
        assertTrue(((SendMessageToWX.Req) weChat.get(0)).message.title.contains("故事大王"));
    }

    @Test
    public void aFailedPageIsAskedAgainAndAnEmptyPageEndsTheList() throws Exception {
        // Removing rows 12 to 14 leaves exactly one full page, so the second request returns
        // nothing.
        api.table("medals").subList(12, 15).clear(); // twelve medals: the second page is empty
        MyMedalActivity medals = FromHome.open(FromHome.home(api, "1"), R.id.btn_medal_page, MyMedalActivity.class);
        RecyclerView grid = medals.findViewById(R.id.rlv_medal);
        TestApi.await(() -> medals.getMedalDatas().size() == 12);
        // The port is kept so the server comes back at the same address the app already read from
        // api.base.
        int port = URI.create(api.baseUrl()).getPort();
        api.stop(); // the network goes while the next page is asked for
        // The finally block restarts the server even if the toast never appears, so later tests
        // can still reach it.
        try {
            grid.scrollToPosition(12);
            TestApi.await(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            api.listen(port);
        }
        // After the failure, position 12 holds a footer row whose click asks for the page again.
        row(grid, 12).performClick(); // the footer
        // Back to 12 items means the footer was removed once the retried page came back empty.
        TestApi.await(() -> grid.getAdapter().getItemCount() == 12); // page 2 was empty: no footer
        // After one failure and one retry, the page reads 2, meaning the failed page was asked
        // again, not skipped.
        assertEquals(2, medals.getPage());
    }
}
