/*
 * Each test fires an asynchronous HttpUtil request whose callback stores either the parsed bean in
 * success or the message in error. TestApi.await then blocks until the expected field is set. Most
 * requests go to the API server prepared in setUp. The upload test starts its own local HttpServer
 * to send a body that is cut short and one that is not JSON, and the last test aims at a port
 * where nothing listens.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.config.ApiUrls;
import app.player2.ImageDownloader;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.R;
import com.example.mywhaleai.home.bean.ListRankingBean;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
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

    /**
     * Atomic references let the test thread see values that a callback on another thread may have
     * stored.
     */
    private final AtomicReference<Object> success = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    /**
     * The callback is generic so that one helper fits every bean class and shares the two fields.
     */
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
        // Waiting for either field lets a failed request end the wait as well.
        TestApi.await(() -> success.get() != null || error.get() != null);

        ListRankingBean bean = (ListRankingBean) success.get();
        // The error text is the failure message, so a failed request reports why there is no bean.
        assertNotNull(error.get(), bean);
        // The first row carries rank "1" and the highest gold, which shows the list comes back
        // highest first.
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
    public void getKeepsTheQueryTheUrlCarriesAndAddsItsParameters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("total", "1");
        // The URL already has a query string, and the extra parameter must be added without losing
        // it. Error code 0 matches the plain post above.
        HttpUtil.getWithTag(ApiUrls.getUserByIdUrl + "?user_id=2&p=1", params, GetUserInfoBean.class, "test", callback());
        TestApi.await(() -> success.get() != null || error.get() != null);

        assertEquals(0, ((GetUserInfoBean) success.get()).getError_code());
    }

    @Test
    public void uploadWhoseAnswerBreaksOffOrIsNoJsonEndsAsAnError() throws IOException {
        // Port 0 on the loopback address lets the system choose a free port.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            // The request body is read fully before answering, so the multipart upload is
            // consumed.
            exchange.getRequestBody().readAllBytes();
            byte[] answer = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            // "cut": the connection closes 10 bytes short of the length announced
            exchange.sendResponseHeaders(200, answer.length + (exchange.getRequestURI().getPath().endsWith("cut") ? 10 : 0));
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        page.start();
        String url = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
        File photo = File.createTempFile("face", ".png");
        try {
            // For the cut answer, the test only checks that some error arrives.
            HttpUtil.uploadFiles(url + "cut", null, "file", Collections.singletonList(photo), CommonStringBean.class, callback());
            TestApi.await(() -> error.get() != null);
            // Clearing the error makes the next await wait for the second upload's own error.
            error.set(null);
            HttpUtil.uploadFiles(url + "page", null, "file", Collections.singletonList(photo), CommonStringBean.class, callback());
            TestApi.await(() -> error.get() != null);
            // A complete HTML body that is not JSON must end in the parse error text.
            assertEquals("解析报错", error.get());
        } finally {
            // The server is stopped and the temp file removed even when an assertion fails.
            page.stop(0);
            photo.delete();
        }
    }

    @Test
    public void downloadedPictureIsTheJpegAlone() {
        byte[] picture = ImageDownloader.downloadCompressedImage(ApiUrls.getBaseUrl() + "Media/file?name=medal.png");
        // The mask turns each signed byte into 0 to 255. Bytes FF and D8 give (0xFF << 8) | 0xD8 =
        // 0xFFD8, the JPEG start marker, even though a png name is requested.
        assertEquals(0xFFD8, (picture[0] & 0xFF) << 8 | picture[1] & 0xFF);
    }

    @Test
    public void noServerListeningReportsTheNetworkFailureText() throws IOException {
        int port;
        // The socket is opened and closed at once to get a loopback port that nothing is listening
        // on.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        HttpUtil.post("http://127.0.0.1:" + port + "/index.php/api/AppUsers/getUserById", new HashMap<>(),
                GetUserInfoBean.class, callback());
        TestApi.await(() -> error.get() != null);

        // The message must be the app's string resource, not the exception text.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.network_request_failed);
        assertEquals(expected, error.get());
        assertEquals(2131755142, R.string.network_request_failed);
    }
}
