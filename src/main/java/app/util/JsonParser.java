/*
 * Parses JSON into the given class with fastjson; on any parse exception it prints the stack trace
 * and returns null instead of throwing.
 */
package app.util;

import com.alibaba.fastjson.JSON;

public class JsonParser {

    public static <T> T fromJsonSafe(String json, Class<T> classOfT) {
        try {
            return JSON.parseObject(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
