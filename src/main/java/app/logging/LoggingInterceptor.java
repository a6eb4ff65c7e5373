/*
 * OkHttp interceptor that merges headers set on a Builder into every outgoing request. When
 * enabled and the level is not NONE, it also logs the request, times the call and logs the
 * response through HttpLogPrinter. The interceptor keeps a reference to its Builder and reads
 * headers, level and tags from it on every call, but copies the enabled flag only once, at
 * construction. Bodies whose media subtype contains json, xml, plain or html are logged with their
 * text. Other bodies are logged without content and passed through unread.
 */
package app.logging;

import android.text.TextUtils;
import android.util.Log;

import com.example.mywhaleai.library.okhttp.interceptor.logging.Level;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoggingInterceptor implements Interceptor {

    /**
     * This is the same object that built the interceptor, not a copy, so later changes to its
     * headers, level or tags apply to later requests.
     */
    public Builder builder;
    /**
     * Snapshot taken in the constructor, so calling setEnabled on the builder after build() has no
     * effect on this interceptor.
     */
    public boolean enabled;

    public LoggingInterceptor(Builder builder){
        this.builder = builder;
        enabled = Builder.isEnabled(builder);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        //若存在添加的Header键值对,则添加request的新构造器
        if (builder.buildHeaders().size() > 0) {
            Headers headers = request.headers();
            Iterator<String> iterator = headers.names().iterator();
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.headers(builder.buildHeaders());
            while (iterator.hasNext()) {
                String name = iterator.next();
                requestBuilder.addHeader(name, headers.get(name));
            }
            request = requestBuilder.build();
        }
        //判断是否要记录请求体日志记录
        if (!enabled || builder.getLevel() == Level.NONE) {
            return chain.proceed(request);
        }

        //是否输出请求头日志记录
        RequestBody requestBody = request.body();
        // Null when there is no body or the body declares no content type; either case falls
        // through to logRequest.
        MediaType mediaType = requestBody != null ? request.body().contentType() : null;
        String contentType = mediaType != null ? mediaType.subtype() : null;

        //判断是否需要记录MediaType为可读文本的请求体转换后的日志
        if (contentType != null && (contentType.contains("json") || contentType.contains("xml")
                || contentType.contains("plain") || contentType.contains("html"))) {
            HttpLogPrinter.logRequestBody(builder, request);
        } else {
            HttpLogPrinter.logRequest(builder, request);
        }
        // tookMs converts the nanoTime difference, e.g. 250,000,000 ns becomes 250 ms. Timing
        // starts after the request is logged.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);

        List<String> segments = request.url().encodedPathSegments();
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        String headers = response.headers().toString();
        int code = response.code();
        boolean isSuccess = response.isSuccessful();
        ResponseBody originBody = response.body();
        MediaType responseMediaType = originBody.contentType();
        String responseContentType = responseMediaType != null ? responseMediaType.subtype() : null;
        if (responseContentType != null && (responseContentType.contains("json") || responseContentType.contains("xml")
                || responseContentType.contains("plain") || responseContentType.contains("html"))) {
            // string() reads the whole body and consumes it, so the original response can no
            // longer be read by callers; this is why a new body is built below.
            String responseBody = originBody.string();
            String format = HttpLogPrinter.formatBody(responseBody);
            // The printer gets the formatted text, while the rebuilt body below uses the raw
            // string unchanged.
            HttpLogPrinter.logResponseBody(builder, tookMs, isSuccess, code, headers, format, segments);
            // The string read from originBody is wrapped again with responseMediaType and placed on a
            // rebuilt response, which is returned instead of the original one.
            ResponseBody body = ResponseBody.create(responseMediaType, responseBody);
            Response.Builder responseBuilder = response.newBuilder();
            responseBuilder.body(body);
            return responseBuilder.build();
        } else {
            // For non-text types the body is never read, so the original response can be returned
            // as is.
            HttpLogPrinter.logResponse(builder, tookMs, isSuccess, code, headers, segments);
            return response;
        }
    }

    /**
     * Settings for LoggingInterceptor. The defaults are level BASIC, priority Log.INFO, logging
     * disabled and no extra headers.
     */
    public static class Builder {

        /**
         * Static and shared by every builder, so changing it alters the fallback tag of all
         * interceptors that have no tag of their own.
         */
        public static String defaultTag = "LoggingI";
        public String requestTag;
        public String responseTag;
        public LogWriter logger;
        public int priority = Log.INFO;
        public Level level = Level.BASIC;
        /**
         * Mutated by addHeader. buildHeaders snapshots it on each call.
         */
        public Headers.Builder headers = new Headers.Builder();
        public boolean enabled;

        public static boolean isEnabled(Builder builder){
            return builder.enabled;
        }

        /**
         * set replaces any earlier value for the same name, so addHeader("A","1") followed by
         * addHeader("A","2") sends only A: 2.
         */
        public Builder addHeader(String key, String value){
            headers.set(key, value);
            return this;
        }

        /**
         * Passes this builder itself. Its later edits are seen by the interceptor, except for
         * enabled.
         */
        public LoggingInterceptor build(){
            return new LoggingInterceptor(this);
        }

        public Headers buildHeaders(){
            return headers.build();
        }

        public Level getLevel(){
            return level;
        }

        public LogWriter getLogger(){
            return logger;
        }

        /**
         * A null or empty tag falls back to defaultTag, "LoggingI".
         */
        public String getTag(boolean isRequest){
            if (isRequest){
                return TextUtils.isEmpty(requestTag) ? defaultTag : requestTag;
            } else {
                return TextUtils.isEmpty(responseTag) ? defaultTag : responseTag;
            }
        }

        public int getPriority(){
            return priority;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setEnabled(boolean enabled){
            this.enabled = enabled;
            return this;
        }

        public Builder setRequestTag(String tag){
            this.requestTag = tag;
            return this;
        }

        public Builder setResponseTag(String tag){
            this.responseTag = tag;
            return this;
        }

        public Builder setLevel(Level level){
            this.level = level;
            return this;
        }
    }
}
