/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): an error code with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The microphone heard no speech in the listening time. */
    public static final int NO_SPEECH = 10118;

    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    /** The description, with the code appended when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(错误码:" + code + ")" : getMessage();
    }
}
