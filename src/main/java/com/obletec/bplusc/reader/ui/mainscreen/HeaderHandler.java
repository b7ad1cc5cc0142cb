/*
 * Delivers the refresh callback: any message it receives, regardless of content, triggers
 * onRefresh on the header's listener. If release() has already nulled the listener, nothing
 * happens.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class HeaderHandler extends Handler {
    final PullRefreshHeader header;

    HeaderHandler(PullRefreshHeader pullRefreshHeader) {
        header = pullRefreshHeader;
    }

    @Override
    public final void handleMessage(Message message1) {
        if (header.listener != null) {
            header.listener.onRefresh();
        }
    }
}
