/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves: told when
 * a recognizer has been set up (0 = ready).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
