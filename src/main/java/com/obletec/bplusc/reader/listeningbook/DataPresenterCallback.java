package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Answers to the listening screen's data requests (favourites and the like): the result code
 * goes to the screen with the request type.
 */
final class DataPresenterCallback extends RequestCallback
{
    final ListeningBookActivity activity;

    DataPresenterCallback(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int type, String status, Object result, Bundle data)
    {
        activity.handleResultCode(status, type);
    }
}
