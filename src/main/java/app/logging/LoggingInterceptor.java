package app.logging;

import android.text.TextUtils;

import com.example.mywhaleai.library.okhttp.interceptor.logging.Level;

import d.a0;
import d.b0;
import d.c0;
import d.s;
import d.u;
import d.v;
import d.z;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adds the configured headers to each request and, when enabled and the level is not NONE, logs
 * the request and response through HttpLogPrinter.
 */
public class LoggingInterceptor implements u {

    public Builder logger;
    public boolean enabled;

    public LoggingInterceptor(Builder logger){
        this.logger = logger;
        // Read once here, so calling setEnabled on the Builder afterwards does not change this
        // interceptor.
        enabled = Builder.isEnabled(logger);
    }

    @Override
    public b0 intercept(u.a_2 chain) throws IOException {
        z request = chain.c();

        //若存在添加的Header键值对,则添加request的新构造器
        if (logger.buildHeaders().h() > 0) {
            s headers = request.d();
            Iterator<String> iterator = headers.f().iterator();
            z.a_2 requestBuilder = request.g();
            requestBuilder.e(logger.buildHeaders());
            while (iterator.hasNext()) {
                String name = iterator.next();
                requestBuilder.a(name, headers.c(name));
            }
            request = requestBuilder.b();
        }
        //判断是否要记录请求体日志记录
        if (!enabled || logger.getLevel() == Level.NONE) {
            b0 response = chain.e(request);
            return response;
        }

        //是否输出请求头日志记录
        a0 requestBody = request.a();
        v mediaType = requestBody != null ? request.a().contentType() : null;
        String contentType = mediaType != null ? mediaType.e() : null;

        //判断是否需要记录MediaType为可读文本的请求体转换后的日志
        if (contentType != null && (contentType.contains("json") || contentType.contains("xml")
                || contentType.contains("plain") || contentType.contains("html"))) {
            HttpLogPrinter.logRequestBody(logger, request);
        } else {
            HttpLogPrinter.logRequest(logger, request);
        }
        // startMs holds System.nanoTime, not milliseconds; tookMs converts the difference, e.g.
        // 250,000,000 ns becomes 250 ms. Timing starts after the request is logged.
        long startMs = System.nanoTime();
        b0 response = chain.e(request);

        List<String> segments = request.j().i();
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startMs);
        String url = response.g().toString();
        int code = response.c();
        boolean isSuccess = response.h();
        c0 originBody = response.a();
        v contentType1 = originBody.d();
        String contentType2 = contentType1 != null ? contentType1.e() : null;
        // Same readable-text test as for the request body.
        if (contentType2 != null && (contentType2.contains("json") || contentType2.contains("xml")
                || contentType2.contains("plain") || contentType2.contains("html"))) {
            String responseBody = originBody.i();
            String format = HttpLogPrinter.formatBody(responseBody);
            HttpLogPrinter.logResponseBody(logger, tookMs, isSuccess, code, url, format, segments);
            // The string read from originBody is wrapped again with contentType1 and placed on a
            // rebuilt response, which is returned instead of the original one.
            c0 body = c0.f(contentType1, responseBody);
            b0.a_2 responseBuilder = response.j();
            responseBuilder.b(body);
            return responseBuilder.c();
        } else {
            HttpLogPrinter.logResponse(logger, tookMs, isSuccess, code, url, segments);
            return response;
        }
    }

    /**
     * Settings for LoggingInterceptor. The defaults are level BASIC, headerCount 4, logging
     * disabled and no extra headers.
     */
    public static class Builder {

        /**
         * Static, so changing it affects every Builder and every interceptor.
         */
        public static String defaultTag = "LoggingI";
        public String requestTag;
        public String responseTag;
        public LogWriter logger;
        public int headerCount = 4;
        public Level level = Level.BASIC;
        public s.a_2 headers = new s.a_2();
        public boolean enabled;

        public static boolean isEnabled(Builder builder){
            return builder.enabled;
        }

        public Builder addHeader(String key, String value){
            headers.g(key, value);
            return this;
        }

        public LoggingInterceptor build(){
            return new LoggingInterceptor(this);
        }

        public s buildHeaders(){
            return headers.e();
        }

        public Level getLevel(){
            return level;
        }

        public LogWriter getLogger(){
            return logger;
        }

        /**
         * A null or empty tag falls back to defaultTag, checked separately for requests and
         * responses.
         */
        public String getTag(boolean isRequest){
            if (isRequest){
                return TextUtils.isEmpty(requestTag) ? defaultTag : requestTag;
            } else {
                return TextUtils.isEmpty(responseTag) ? defaultTag : responseTag;
            }
        }

        public int getHeaderCount(){
            return headerCount;
        }

        public Builder setHeaderCount(int icount) {
            this.headerCount = icount;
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
