/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): told when a text has been spoken
 * (error null) or could not be.
 */
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onCompleted(SpeechError error);
}
