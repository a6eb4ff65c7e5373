package testsupport;

import com.example.mywhaleai.MyApplication;

/** The app as the tests start it: the API stand-in is up before the app reads its address (api.base). */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        TestApi.server();
        super.onCreate();
    }
}
