/*
 * Handles parser-setup messages on the looper it was created on. 5 forwards progress state 5 to
 * the listener. 6 arrives once a parser exists: it creates the message handler if needed, reports
 * progress 0 and starts a new BookLoadThread.
 */
package com.obletec.reader.localbook;

import android.os.Handler;
import android.os.Message;

final class ParseHandler extends Handler {
    final PageDataProvider provider;

    ParseHandler(final PageDataProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 5:
                if (provider.progressListener != null) {
                    provider.progressListener.onProgress(5);
                }
                break;
            case 6:
                if (provider.bookParser != null) {
                    if (provider.context != null && null == provider.messageHandler) {
                        provider.messageHandler = new LocalBookHandler(provider);
                    }
                    // Any earlier load thread is interrupted and dropped, so the provider tracks
                    // only one chapter-list load.
                    if (provider.loadThread != null) {
                        provider.loadThread.interrupt();
                        provider.loadThread = null;
                    }

                    provider.loadThread = new BookLoadThread(provider);
                    provider.progressListener.onProgress(0);
                    provider.loadThread.start();
                }
                break;
            default:
                break;
        }
    }
}
