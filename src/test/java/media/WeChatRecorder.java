package media;

import app.util.WeChatShare;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** WeChat is outside the app: tests see the requests that the app hands to the WeChat API. */
final class WeChatRecorder {

    private WeChatRecorder() {
    }

    /** Puts an installed WeChat in place for WeChatShare; returns the requests it is sent. */
    static List<Object> install() {
        List<Object> sent = new CopyOnWriteArrayList<>();
        WeChatShare.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return true;
                    }
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
        return sent;
    }
}
