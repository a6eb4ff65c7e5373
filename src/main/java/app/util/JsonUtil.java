/*
 * Shares one Gson for reading and writing JSON; toJson turns null into an empty string, while
 * fromJson throws on malformed JSON.
 */
package app.util;

/**
 * 用于解析对象
 */
public class JsonUtil {
    public static com.google.gson.Gson gson = new com.google.gson.Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson != null ? gson.fromJson(json, classOfT) : null;
    }

    public static String toJson(Object src) {
        return src != null ? gson.toJson(src) : "";
    }
}
