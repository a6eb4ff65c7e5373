/*
 * Each test builds the login screen and clicks an agreement link. It catches the intent that
 * starts WebViewCommonActivity, launches that activity with the intent, and reads the URL its
 * WebView was last asked to load. The page is then fetched over HTTP and its heading is checked.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import apiserver.ApiServer;

import com.example.mywhaleai.R;
import com.example.mywhaleai.common.WebViewCommonActivity;
import com.example.mywhaleai.login.LoginRegisterActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import login.Flows;
import testsupport.TestApi;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private ApiServer api;

    @Before
    public void setUp() {
        // The server is kept so the expected page URL can be derived from its base URL.
        api = TestApi.server();
    }

    /** Taps the link on the login screen; returns the page that the opened screen loads. */
    private static String open(LoginRegisterActivity login, int link) {
        login.findViewById(link).performClick();
        Intent intent = Flows.awaitStarted(login, WebViewCommonActivity.class);
        // The screen is launched with the caught intent, so it reads the page URL from that
        // intent.
        WebViewCommonActivity page = Robolectric.buildActivity(WebViewCommonActivity.class, intent).setup().get();
        // The Robolectric WebView does not render pages, so the shadow only reports the requested
        // URL.
        return shadowOf((WebView) page.findViewById(R.id.activity_common_webview)).getLastLoadedUrl();
    }

    /** The page as the stand-in serves it to the WebView. */
    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginLinksShowTheAgreementPages() throws IOException {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        String protocol = open(login, R.id.link_user_protocol);
        // The agreement page sits in app_html: the base URL with its index.php/api/ part replaced.
        assertEquals(api.baseUrl().replace("index.php/api/", "app_html/user_agreement.html"), protocol);
        assertTrue(fetch(protocol).contains("<h1>用户协议</h1>"));
        assertTrue(fetch(open(login, R.id.link_privacy_policy)).contains("<h1>隐私政策</h1>"));
    }
}
