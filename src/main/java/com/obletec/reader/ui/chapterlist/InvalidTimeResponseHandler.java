/*
 * Turns the description request's outcome into listener calls on the fetcher. A success with id 29
 * is parsed into fetcher.invalidTime and reported, even when that value is null; any exception
 * while parsing, any other id, and onFailure all report failure instead.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Bundle;

import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.net.RequestCallback;

final class InvalidTimeResponseHandler extends RequestCallback
{
    final InvalidTimeFetcher fetcher;
    
    InvalidTimeResponseHandler(InvalidTimeFetcher fetcher)
    {
        this.fetcher = fetcher;
    }

    @Override
    public final void onSuccess(int id, String url, Object result, Bundle extra)
    {
        switch (id)
        {
            case 29:
                try
                {
                    // A result that is not a GetDescriptionsRsp throws ClassCastException here,
                    // which the catch turns into a failure report.
                    fetcher.handleInvalidTime((GetDescriptionsRsp) result);
                    if (null != fetcher.listener)
                    {
                        fetcher.listener.onInvalidTimeReceived(fetcher.invalidTime);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (null != fetcher.listener)
                    {
                        fetcher.listener.onInvalidTimeFailed();
                    }
                }
                break;
            default:
                if (null != fetcher.listener)
                {
                    fetcher.listener.onInvalidTimeFailed();
                }
                break;
        }
    }

    @Override
    public final void onFailure(int transactionId, String url, Object result, Bundle extras)
    {
        // The base class runs first, then the listener hears of the failure.
        super.onFailure(transactionId, url, result, extras);
        if (null != fetcher.listener)
        {
            fetcher.listener.onInvalidTimeFailed();
        }
    }
}
