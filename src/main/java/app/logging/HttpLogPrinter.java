/*
 * Formats request and response summaries for LoggingInterceptor. Each message goes to the
 * Builder's custom logger, or to LogUtils when none is set. Header text is appended only at the
 * HEADERS or BODY level, and the body variants add the body after a newline. Requests are printed
 * under the request tag and responses under the response tag.
 */
package app.logging;

import com.example.mywhaleai.library.okhttp.interceptor.logging.Level;

import java.util.List;

import okhttp3.Request;
import okio.Buffer;

/**
 * Writes LoggingInterceptor's request and response lines, at the Builder's priority and tags.
 */
public class HttpLogPrinter {

    public static void logRequestBody(LoggingInterceptor.Builder builder, Request request) {
        String body = "";
        try {
            Buffer buffer = new Buffer();
            // writeTo copies the body into a separate in-memory buffer. A null body or a failed
            // write lands in the catch. The exception message is then logged in place of the body;
            // it may itself be null, which formatBody turns into "".
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        } catch (Exception e) {
            body = e.getMessage();
        }
        print(builder, true, request.method() + " " + request.url() + headers(builder, request.headers().toString())
                + "\n" + formatBody(body));
    }

    public static void logRequest(LoggingInterceptor.Builder builder, Request request) {
        print(builder, true, request.method() + " " + request.url() + headers(builder, request.headers().toString()));
    }

    public static String formatBody(String body) {
        return body == null ? "" : body.trim();
    }

    public static void logResponseBody(LoggingInterceptor.Builder builder, long tookMs, boolean isSuccess, int code,
                                       String headers, String body, List<String> segments) {
        // segments is printed with List.toString, so a line reads like "[api, login] 200 ok
        // (35ms)".
        print(builder, false, segments + " " + code + (isSuccess ? " ok" : " failed") + " (" + tookMs + "ms)"
                + headers(builder, headers) + "\n" + body);
    }

    public static void logResponse(LoggingInterceptor.Builder builder, long tookMs, boolean isSuccess, int code,
                                   String headers, List<String> segments) {
        print(builder, false, segments + " " + code + (isSuccess ? " ok" : " failed") + " (" + tookMs + "ms)"
                + headers(builder, headers));
    }

    private static String headers(LoggingInterceptor.Builder builder, String headers) {
        // Any other level returns "", so only the first summary line is printed.
        return builder.getLevel() == Level.HEADERS || builder.getLevel() == Level.BODY ? "\n" + headers : "";
    }

    private static void print(LoggingInterceptor.Builder builder, boolean isRequest, String message) {
        if (builder.getLogger() != null) {
            builder.getLogger().log(builder.getPriority(), builder.getTag(isRequest), message);
        } else {
            LogUtils.log(builder.getPriority(), builder.getTag(isRequest), message);
        }
    }
}
