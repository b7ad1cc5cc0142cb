/*
 * Handles a request reply for the pay manager; on success it passes the response text to
 * StringUtils2.parseInt.
 */
package com.obletec.bplusc.sunshinepay;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

final class LogResponseCallback extends RequestCallback
{
    final SunshinePayManager util;

    LogResponseCallback(SunshinePayManager util)
    {
        this.util = util;
    }

    @Override
    public final void onSuccess(int reqId, String res, Object arg2, Bundle exData)
    {
        StringUtils2.parseInt(res);
    }
}
