/*
 * Receives a download's result action, or the exception that ended it.
 */
package com.igexin.push.extension.distribution.basic.http;

import com.igexin.push.core.bean.BaseAction;

public interface DownloadCallback {

    void onResult(BaseAction action);

    void onError(Exception exception);
}
