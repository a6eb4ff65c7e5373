package login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import app.http.HttpUtil;
import app.util.LoginManager;

import com.alibaba.fastjson.JSON;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import java.util.Map;

import testsupport.TestApi;

/** Steps the login and settings tests share. */
public final class Flows {

    private Flows() {
    }

    /** The newest code the SMS gateway stand-in has sent to the phone for this type. */
    public static String sms(ApiServer server, String phone, String type) {
        String code = null;
        for (Map<String, Object> row : server.findAll("sms", "phone", phone)) {
            if (type.equals(row.get("type"))) {
                code = (String) row.get("code");
            }
        }
        return code;
    }

    public static String awaitSms(ApiServer server, String phone, String type) {
        TestApi.await(() -> sms(server, phone, type) != null);
        // the app's own answer to the request may still be on its way: let it arrive
        TestApi.await(() -> HttpUtil.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return sms(server, phone, type);
    }

    /** Stores the server's user as a login would. */
    public static void loginAs(ApiServer server, String id) {
        Map<String, Object> row = server.find("users", "id", id);
        LoginManager.INSTANCE.saveUserInfo(JSON.parseObject(JSON.toJSONString(row), GetUserInfoBean.UserInfoBean.class));
    }

    /**
     * The next screen of this app the activity started, or null; intents for other apps (album
     * picker, permission dialog) are passed over.
     */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits until the activity has started the target screen, and returns its intent. */
    public static Intent awaitStarted(Activity from, Class<?> target) {
        Intent[] started = new Intent[1];
        TestApi.await(() -> (started[0] = nextStarted(from)) != null);
        if (!target.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + target.getName());
        }
        return started[0];
    }

    /** The view under root that shows this text (buttons the layouts leave without an id). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
