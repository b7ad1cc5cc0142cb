/*
 * Handler that, on any message, hides the loading view and re-enables the control bar when one
 * exists. The message contents are never read.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 隐藏加载视图
 *
 */
final class ListeningHideProgressHandler extends Handler {
    
    final ListeningBookActivity activity;
    
    ListeningHideProgressHandler(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message pMsg) {
        activity.loadingView.setVisibility(View.GONE);
        
        if (activity.controlBar != null) {
            activity.controlBar.setControlEnabled(true);
        }
    }
}
