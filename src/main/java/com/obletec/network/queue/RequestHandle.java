/*
 * Lets callers pause, resume, or delete a request's file through a handle. Each action re-enqueues
 * the request through RequestManager when the queue's tracked set no longer holds it. The
 * re-enqueued request is then dispatched again, and its DownloadTask reports the current state.
 */
package com.obletec.network.queue;

import android.text.TextUtils;

import com.obletec.utils.FileUtils;

import java.io.File;

/**
 * RequestHandle Query and Control methods
 */
public final class RequestHandle {

    Request2 request;

    /**
     * only called by RequestManager
     * @param request
     */
    public RequestHandle(Request2 request) {
        if (request == null) {
            throw new IllegalArgumentException("request can not null");
        }
        this.request = request;
    }

    public final void resume() {
        if ( request.isPaused()) {
            request.resume();
        }
        ensureQueued();
    }

    public final void pause() {
        request.pause();
        ensureQueued();
    }

    /**
     * Pauses first so that a running read loop stops at its next buffer. It then deletes the file
     * named as saveRangeContent names it: fileName, plus "." and the custom suffix when one is
     * set.
     */
    public final void deleteFile() {
        request.pause();
        ensureQueued();
        StringBuilder builder = new StringBuilder(request.getFileName());
        String customSuffix = request.getContent().getCustomSuffix();
        if ( !TextUtils.isEmpty(customSuffix)){
            builder.append('.').append(customSuffix);
        }
        File file = new File(request.getCacheName(), builder.toString());
        FileUtils.deleteRecursively(file);
    }

    private void ensureQueued() {
        // if request not in queue, enqueue again,
        if ( !RequestManager.getInstance().getQueue().contains(request) ) {
            RequestManager.getInstance().restart(this);
        }
    }
}
