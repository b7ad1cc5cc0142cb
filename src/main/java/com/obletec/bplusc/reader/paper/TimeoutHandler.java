/*
 * Treats any message as a load timeout: it stops the reader's web view, runs the client's error
 * path to show the error page, then hides loading even when either is null.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {

    final MnPaperRichReader reader;

    TimeoutHandler(MnPaperRichReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (reader.webView != null) {
            reader.webView.stopLoading();

            if (reader.webViewClient != null) {
                reader.webViewClient.onReceivedError(reader.webView, 0, null, null);
            }
        }

        reader.hideLoading();
    }
}
