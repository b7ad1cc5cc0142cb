/*
 * Receiver for a request's result code, type, parsed result and parameter bundle.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;

public interface RequestCallBack {
    void handleResult(String resultCode, int reqType, Object result, Bundle paramBundle);
}
