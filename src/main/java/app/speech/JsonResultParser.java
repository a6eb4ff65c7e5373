package app.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of one dictation result: the first candidate word of each ws entry, joined.
 */
public class JsonResultParser {

    public static String parseResult(String iatJson) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(iatJson).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
