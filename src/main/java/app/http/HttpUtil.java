/*
 * Builds OkHttp GET, form-encoded POST and multipart upload requests, sends them asynchronously
 * through one shared client, and hands parsed results back on the main thread. A request is first
 * built by buildGetRequest or buildFormRequest, which add the common headers and log the url. It
 * is then passed to commonGet or commonPost, which enqueue it. Their network callbacks run off the
 * main thread, read the body as a string, parse it with JsonParser into the caller's class, and
 * post onSuccess or onError through mainHandler. Requests built with a tag can be cancelled as a
 * group by cancelRequests.
 */
package app.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.config.AppConfig;
import app.logging.LoggingInterceptor;
import app.util.AppContext;
import app.util.JsonParser;
import app.util.LogUtil;
import app.util.NetworkUtil;

import com.example.mywhaleai.R;
import com.example.mywhaleai.library.okhttp.interceptor.logging.Level;
import com.google.gson.JsonSyntaxException;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HttpUtil {
    /**
     * Bound to the main looper. Every result is posted through it, so onSuccess and onError run on
     * the main thread rather than on OkHttp's worker threads.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until getClient first runs, so code that reads this field directly can see null.
     */
    public static OkHttpClient httpClient;

    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * Content type given to every file part in uploadFiles, so each file is sent as raw bytes
     * whatever its kind.
     */
    public static final MediaType OCTET_STREAM_TYPE = MediaType
            .parse("application/octet-stream");

    /**
     * The params become a query on the url, and the tag is attached so cancelRequests can match
     * the call. A null or empty url gives a null request, which commonGet drops without any
     * callback.
     */
    public static <T> void getWithTag(String url, HashMap<String, String> params,
                                  final Class<T> clazz, Object tag, final ResultCallback<T> callback) {
        Request request = buildGetRequest(url, params, tag);
        commonGet(request, clazz, callback);
    }

    /**
     * Form-encoded POST with a tag. A null or empty url ends silently, and because results go
     * through commonPost, onSuccess can receive null.
     */
    public static <T> void postWithTag(String url, HashMap<String, String> params, final Class<T> clazz, Object tag, final ResultCallback<T> callback) {
        Request request = buildPostRequest(url, params, tag);
        commonPost(request, clazz, callback);
    }

    /**
     * Same as postWithTag but without a tag, so cancelRequests can never match this call.
     */
    public static <T> void post(String url, HashMap<String, String> params, final Class<T> clazz,
                             final ResultCallback<T> callback) {
        Request request = buildPostRequest(url, params, null);
        commonPost(request, clazz, callback);
    }

    /**
     * Enqueues the request and reports through the callback on the main thread: onSuccess only
     * with a non-null parsed result, otherwise onError. A null request returns at once with no
     * callback. With a null callback the body is still read and logged, but nothing is reported.
     */
    public static <T> void commonGet(Request request, final Class<T> clazz, final ResultCallback<T> callback) {
        if (request == null) {
            return;
        }

        getClient().newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // onFailure covers connection errors and the 20-second timeouts set in
                        // getClient. The user gets the localized failed-request string rather than
                        // the IOException text.
                        try {
                            if (null != callback && null != getHandler()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // string resource for a failed request
                                        callback.onError(AppContext.getContext().getResources().getString(R.string.network_request_failed));
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            if (null != callback && null != getHandler()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(ex.getMessage());
                                    }
                                });
                            }
                            ex.printStackTrace();
                            LogUtil.log("HttpUtil----commonGet()---onFailure()--->"
                                    + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The HTTP status is not checked, so an error response body is parsed
                            // like any other. string() reads the whole body into memory. A read
                            // failure or a null body falls to the outer catch and becomes onError
                            // with the exception message.
                            String resultStr = response.body().string();
                            LogUtil.log("返回数据 = " + resultStr);
                            // Stays null when parsing throws, so the check below takes the error
                            // branch.
                            T result = null;
                            try {
                                result = JsonParser.fromJsonSafe(resultStr, clazz);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                if (null != callback && null != getHandler()) {
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError("解析报错");
                                        }
                                    });
                                }
                            }
                            // Success needs a callback, the handler and a non-null result. Any
                            // null result is reported as the parse-error message, whatever the
                            // cause.
                            if (null != callback && null != getHandler() && null != result) {
                                // result is reassigned above and so is not effectively final; this
                                // final copy is what lets the anonymous Runnable capture it.
                                final T resultCopy = result;
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(resultCopy);
                                    }
                                });
                            } else {
                                // A non-null result reaches this branch only when the callback or
                                // the handler is null. In that case the result's toString is
                                // logged and nothing is posted.
                                LogUtil.log(
                                        "HttpUtil----commonGet()---onResponse()--->"
                                                + (result == null ? "" : result.toString()));
                                if (null != callback && null != getHandler()) {
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError("解析报错");
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // The message passed on is the exception's own and may be null.
                            if (null != callback && null != getHandler()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e.getMessage());
                                    }
                                });
                            }
                            e.printStackTrace();
                            LogUtil.log("HttpUtil----commonGet()---onResponse()--->"
                                    + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Unlike commonGet, onSuccess runs even when parsing yields null. The body is read and parsed
     * only when a callback is given.
     */
    public static <T> void commonPost(Request request, final Class<T> clazz, final ResultCallback<T> callback) {

        if (request == null) {
            return;
        }

        // Unlike commonGet, a null request body or null parse result is not an error here. Only
        // exceptions from reading or parsing lead to onError.
        getClient().newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (null != callback && null != getHandler()) {
                                String resultStr = response.body().string();
                                LogUtil.log("返回数据 = " + resultStr);
                                final T result = JsonParser.fromJsonSafe(resultStr, clazz);
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(result);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A null body or a read or parse failure arrives here and becomes
                            // onError with the exception's message, which may itself be null.
                            if (null != callback && null != getHandler()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(e.getMessage());
                                    }
                                });
                            }
                            e.printStackTrace();
                            LogUtil.log("HttpUtil----commonPost()---onResponse()--->" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        try {
                            if (null != callback && null != getHandler()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // string resource for a failed request
                                        callback.onError(AppContext.getContext().getResources().getString(R.string.network_request_failed));
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            if (null != callback && null != getHandler()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(ex.getMessage());
                                    }
                                });
                            }
                            ex.printStackTrace();
                            LogUtil.log("HttpUtil----commonPost()---onFailure()--->" + ex.getMessage());
                        }
                    }
                });

    }

    /**
     * Cancels every call whose request tag equals the given tag, first the queued calls and then
     * the running ones. A null tag does nothing. Cancelled enqueued calls still reach onFailure,
     * so their callbacks receive the failed-request message. Tags from HttpRequestBase are
     * Activity class names, so one call cancels requests from all instances of that Activity
     * class.
     */
    public static void cancelRequests(Object tag) {
        if (tag == null) {
            return;
        }

        // The dispatcher returns copies of its call lists, so cancelling inside the loop does not
        // disturb the iteration.
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : getClient().dispatcher().runningCalls()) {

            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Form POST that carries only the common headers, with no extra ones.
     */
    public static Request buildPostRequest(String url, HashMap<String, String> params, Object tag) {
        return buildFormRequest(url, null, params, tag);
    }

    // Content-Type: application/x-www-form-urlencoded，表单的值发到服务器时会自动编码转换。这也是表单的提交方式。
    public static Request buildFormRequest(String url, HashMap<String, String> headers, HashMap<String, String> params, Object tag) {

        // A null or empty url is only logged and null is returned. commonPost then skips the call
        // without notifying the callback.
        if (url == null || "".equals(url)) {
            LogUtil.log("HttpUtil----getRequestForPost()---->url地址为空 无法执行网络请求!!!");
            return null;
        }

        // A null params map still yields an empty form body, so the request is always a POST with
        // a body.
        if (params == null) {
            params = new HashMap<>();
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> map : params.entrySet()) {
            // Null values are sent as empty strings, so an entry a=null goes out as "a=".
            formBuilder.add(map.getKey(), map.getValue() == null ? "" : map.getValue());
        }

        FormBody body = formBuilder.build();

        Request request;
        Request.Builder builder = new Request.Builder();
        // The common headers go on first. Caller headers use addHeader, so a repeated name adds a
        // second value rather than replacing the common one.
        addCommonHeaders(builder);

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> map : headers.entrySet()) {
                builder.addHeader(map.getKey(), map.getValue());
            }
        }

        // The two branches differ only in setting the tag. Without a tag, cancelRequests cannot
        // match the request.
        if (tag != null) {
            builder.url(url);
            builder.post(body);
            builder.tag(tag);
            request = builder.build();
        } else {
            builder.url(url);
            builder.post(body);
            request = builder.build();
        }
        // Logs the raw url and params rather than the encoded body, and only when AppConfig.debug
        // is set.
        logRequestUrl(url, params);

        return request;
    }

    /**
     * Params are appended to the url by buildUrlWithParams, and the common headers are added. As
     * in buildFormRequest, a null or empty url returns null. Null or empty params add nothing to
     * the url.
     */
    public static Request buildGetRequest(String url, HashMap<String, String> params, Object tag) {

        if (url == null || "".equals(url)) {
            LogUtil.log("HttpUtil----getRequestForGet()---->url地址为空 无法执行网络请求!!!");
            return null;
        }

        Request request;
        if (tag != null) {
            Request.Builder builder = new Request.Builder();
            addCommonHeaders(builder);
            //拼接参数
            LogUtil.log("HttpUtil----getRequestForGet()---->str = " + buildUrlWithParams(url, params));
            builder.url(buildUrlWithParams(url, params));
            builder.tag(tag);
            request = builder.build();
        } else {
            Request.Builder builder = new Request.Builder();
            addCommonHeaders(builder);
            //拼接参数
            builder.url(buildUrlWithParams(url, params));
            request = builder.build();
        }
        logRequestUrl(url, params);

        return request;
    }

    /**
     * Each param is appended as &key=value, with the value URL-encoded as UTF-8 and the key left
     * as is. The first "&" becomes "?" when the url has no query yet. Example: "/p" with {q=a b}
     * gives "/p&q=a+b", then "/p?q=a+b". Params follow HashMap iteration order, so their order in
     * the url is not fixed.
     */
    public static String buildUrlWithParams(String url, HashMap<String, String> params) {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(url);

        if (params != null && params.size() > 0) {

            for (Map.Entry<String, String> param : params.entrySet()) {
                try {
                    sbUrl.append("&");
                    sbUrl.append(param.getKey());
                    sbUrl.append("=");
                    sbUrl.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    sbUrl.append("&");
                    sbUrl.append(param.getKey());
                    sbUrl.append("=");
                    sbUrl.append(param.getValue());
                }
            }
        }

        // A url that carries its own query keeps it; the added params follow with "&".
        return url.contains("?") ? sbUrl.toString() : sbUrl.toString().replaceFirst("&", "?");
    }

    /**
     * Adds fixed client headers, the current network type and the device brand and model to every
     * request built here. Only the operator name is guarded. If that lookup fails, or OkHttp's
     * addHeader rejects characters in the value, only that one header is skipped.
     */
    public static void addCommonHeaders(Request.Builder builder) {
        builder.addHeader("Accept-Language", "zh-CN,zh");
        builder.addHeader("User-Agent", "android");
        builder.addHeader("network-type", NetworkUtil.getNetworkType());
        builder.addHeader("device-name", Build.BRAND + " " + Build.MODEL);
        try {
            builder.addHeader("network_operator", NetworkUtil.getOperatorName()); // 运营商
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.addHeader("brand_model", Build.MODEL);
        builder.addHeader("clientType", "android");
        builder.addHeader("clientId", "appService");
    }

    /**
     * Builds the single shared client lazily with double-checked locking. The outer check skips
     * the lock once the client exists. The inner check stops two threads that both saw null from
     * each building a client.
     */
    public static OkHttpClient getClient() {
        if (httpClient == null) {
            synchronized (HttpUtil.class) {
                if (httpClient == null) {

                    LoggingInterceptor.Builder builder = new LoggingInterceptor
                            .Builder();
                    // Request and response logging follows AppConfig.debug.
                    builder.setEnabled(AppConfig.debug);
                    builder.setLevel(Level.BASIC);
                    builder.setPriority(Log.INFO);//LOG输出日志的priority
                    builder.setRequestTag("Request");
                    builder.setResponseTag("Response");
                    builder.addHeader("version", "1.1.7");
                    LoggingInterceptor logInterceptor = builder.build();

                    OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
                    // Connect, write and read each get 20 seconds. Exceeding any of them fails the
                    // call, and the failure arrives through onFailure.
                    newBuilder.connectTimeout(20L, TimeUnit.SECONDS);
                    newBuilder.writeTimeout(20L, TimeUnit.SECONDS);
                    newBuilder.readTimeout(20L, TimeUnit.SECONDS);
                    newBuilder.addInterceptor(logInterceptor);
                    httpClient = newBuilder.build();
                }
            }
        }

        return httpClient;
    }
    /**
     * Params and files go out as one multipart body, and every file uses the same key. No tag is
     * set, so cancelRequests cannot reach this call. An answer that cannot be read or parsed
     * reaches the callback as an error.
     */
    public static <T> void uploadFiles(String url, Map<String, String> params, String key, List<File> f, final Class<T> clazz, final ResultCallback<T> callback) {
        // FORM makes the body multipart/form-data, which servers expect for mixed field and file
        // parts.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String name : keySet) {
                String value = params.get(name);
                builder.addFormDataPart(name, value);
            }
        }

        if (f != null) {

            for (File file : f) {

                // Each file becomes its own part named key, carrying the file's name.
                // RequestBody.create reads the file only when the body is written, not here.
                builder.addFormDataPart(key, file.getName(), RequestBody.create(OCTET_STREAM_TYPE, file));
            }
        }


        // logRequestUrl takes a HashMap while params here can be any Map, so the same log text is
        // built inline.
        if (AppConfig.debug) {
            StringBuilder sb = new StringBuilder();
            String urlLog = url;
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    sb.append(param.getKey());
                    sb.append("=");
                    sb.append(param.getValue());
                    sb.append("&");
                    sb.append("\n");
                }
                sb.deleteCharAt(sb.length() - 1);
                urlLog = url + "?\n" + sb.toString();
            }
            LogUtil.log(urlLog);
        }

        MultipartBody requestBody = builder.build();
        Request.Builder newBuilder = new Request.Builder();
        newBuilder.url(url);
        newBuilder.post(requestBody);
        // Common headers are added after the url and body. Builder call order does not affect the
        // built request.
        addCommonHeaders(newBuilder);
        Request request = newBuilder.build();

        if (request == null) {
            return;
        }

        getClient().newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        try {
                            if (null != callback && null != getHandler()) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // string resource for a failed request
                                        callback.onError(AppContext.getContext().getResources().getString(R.string.network_request_failed));
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LogUtil.log("HttpUtil----commonGet()---onFailure()--->"
                                    + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String resultStr = response.body().string();
                            LogUtil.log(resultStr);
                            // Unlike commonPost, a null parse result counts as an error here, so
                            // success needs a non-null result.
                            T result = JsonParser.fromJsonSafe(resultStr, clazz);
                            if (null != callback && null != getHandler()
                                    && null != result) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(result);
                                    }
                                });
                            } else {
                                LogUtil.log(
                                        "HttpUtil----commonGet()---onResponse()--->"
                                                + (result == null ? "" : result.toString()));
                                // an answer that does not parse ends the upload as an error
                                if (null != callback && null == result) {
                                    getHandler().post(() -> callback.onError("解析报错"));
                                }
                            }
                        } catch (Exception e) {
                            // A body that cannot be read ends the upload as an error too.
                            if (null != callback && null != getHandler()) {
                                getHandler().post(() -> callback.onError(e.getMessage()));
                            }
                            e.printStackTrace();
                            LogUtil.log("HttpUtil----commonGet()---onResponse()--->"
                                    + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Runs only when AppConfig.debug is set, and values are logged as given. Example: {a=1} logs
     * "url?\na=1&". deleteCharAt drops only the last newline, so the trailing "&" stays.
     */
    public static void logRequestUrl(String url, HashMap<String, String> params) {
        if(AppConfig.debug){
            StringBuilder sb = new StringBuilder();
            String urlLog = url;
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    sb.append(param.getKey());
                    sb.append("=");
                    sb.append(param.getValue());
                    sb.append("&");
                    sb.append("\n");
                }
                // Removes the last character, which is always the final newline because each param
                // appends one.
                sb.deleteCharAt(sb.length() - 1);
                urlLog = url + "?\n" + sb.toString();
            }
            LogUtil.log(urlLog);
        }
    }
}
