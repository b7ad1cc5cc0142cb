/*
 * Callback pair for reporting a task's integer progress and its end.
 */
package com.obletec.common.thread;

public interface TaskCallback {

    public void onProgress(int progress);

    public void onFinish();

}
