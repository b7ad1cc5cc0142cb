package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Answer to the listening screen's query of how many listen to the chapter; the screen stops
 * waiting for it.
 */
final class InitialReadingNumCallback extends RequestCallback
{
    final ListeningBookActivity activity;

    InitialReadingNumCallback(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int type, String status, Object result, Bundle data)
    {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onFailure(int type, String status, Object result, Bundle data)
    {
        activity.dismissLoadingDialog();
    }
}
