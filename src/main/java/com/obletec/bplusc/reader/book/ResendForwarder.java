/*
 * Adapts a ResendListener to a ResultCallback: resendRequest hands its flag straight to
 * callback.onResult, and the flag is dropped when no callback was given.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.reader.callback.ResultCallback;
import com.obletec.utils.ResendListener;

/**
 * 重发请求监听转发类
 */
final class ResendForwarder implements ResendListener
{
    final ReaderSubscribeController presenter;

    final ResultCallback callback;

    ResendForwarder(ReaderSubscribeController controller, ResultCallback resultCallback)
    {
        this.presenter = controller;
        this.callback = resultCallback;
    }

    @Override
    public final void resendRequest(boolean userAgain)
    {
        if (this.callback != null)
        {
            this.callback.onResult(userAgain);
        }
    }
}
