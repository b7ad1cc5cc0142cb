/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no registry serves.
 */
package com.iflytek.cloud;

/** Told when an engine has started: code 0 on success, else an error code. */
public interface InitListener {
    void onInit(int code);
}
