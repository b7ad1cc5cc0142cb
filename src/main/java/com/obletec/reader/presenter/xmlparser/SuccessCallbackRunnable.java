/*
 * Posted task that parses a successful response through the presenter, then passes the result code
 * and the parsed object to the presenter's callback with no bundle.
 */
package com.obletec.reader.presenter.xmlparser;

import java.util.Map;

final class SuccessCallbackRunnable implements Runnable
{
    final GetReloadChapterInfoPresenter presenter;
    final String resultCode;
    final Map headers;
    final String responseBody;

    SuccessCallbackRunnable(GetReloadChapterInfoPresenter presenter, String resultCode, Map headers, String responseBody)
    {
        this.presenter = presenter;
        this.resultCode = resultCode;
        this.headers = headers;
        this.responseBody = responseBody;
    }

    @Override
    public final void run()
    {
        // Parsing runs here, on the thread that runs this task, not on the thread that received
        // the response.
        this.presenter.mRequestCallBack.handleResult(this.resultCode, this.presenter.mRequestType,
                this.presenter.parseSuccessResult(this.headers, this.responseBody), null);
    }
}
