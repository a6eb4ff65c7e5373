package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.config.ApiUrls;
import com.example.mywhaleai.R;
import com.example.mywhaleai.home.bean.ListRankingBean;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    private <T> ResultCallback<T> callback() {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                success.set(result);
            }

            @Override
            public void onError(String message) {
                error.set(message);
            }
        };
    }

    @Before
    public void setUp() {
        TestApi.server();
    }

    @Test
    public void getParsesTheGoldRankingHighestFirst() {
        HttpUtil.getWithTag(ApiUrls.goldRankingUrl, new HashMap<>(), ListRankingBean.class, "test", callback());
        TestApi.await(() -> success.get() != null || error.get() != null);

        ListRankingBean bean = (ListRankingBean) success.get();
        assertNotNull(error.get(), bean);
        assertEquals(3, bean.getData().size());
        assertEquals("小红", bean.getData().get(0).getUser_name());
        assertEquals("300", bean.getData().get(0).getGold());
        assertEquals("1", bean.getData().get(0).getRownum());
        assertEquals("乐乐", bean.getData().get(2).getUser_name());
    }

    @Test
    public void postSendsFormParametersAndParsesTheUser() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "2");
        HttpUtil.postWithTag(ApiUrls.getUserByIdUrl, params, GetUserInfoBean.class, "test", callback());
        TestApi.await(() -> success.get() != null || error.get() != null);

        GetUserInfoBean bean = (GetUserInfoBean) success.get();
        assertEquals(0, bean.getError_code());
        assertEquals("小红", bean.getData().get(0).getUser_name());
        assertEquals("13800000002", bean.getData().get(0).getPhone());
    }

    @Test
    public void noServerListeningReportsTheNetworkFailureText() throws IOException {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        HttpUtil.post2("http://127.0.0.1:" + port + "/index.php/api/AppUsers/getUserById", new HashMap<>(),
                GetUserInfoBean.class, callback());
        TestApi.await(() -> error.get() != null);

        String expected = RuntimeEnvironment.getApplication().getString(R.string.network_request_failed);
        assertEquals(expected, error.get());
        assertEquals(2131755142, R.string.network_request_failed);
    }
}
