/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): one dictation result as JSON text,
 * {"sn":n,"ls":last,"ws":[{"cw":[{"w":"词"}]}, ...]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
