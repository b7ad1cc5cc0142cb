package com.obletec.network.download.core;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards handler messages to the owning downloader.
 */
final class DownloadHandlerCallback implements Handler.Callback {

    /**
     * 宿主
     */
    final AbstractDownloader mOwner;

    /**
     * DownloadHandlerCallback
     * 
     * @param owner
     *            the owner to set
     */
    DownloadHandlerCallback(AbstractDownloader owner) {
        super();
        mOwner = owner;
    }

    /**
     * @return boolean
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Runs on the downloader's handler thread; returning true tells the Handler the message
        // was consumed.
        return mOwner.handleDownloadMessage(msg);
    }
}
