/*
 * Holds one download's URL, cache directory, file name, tag, content, callback and headers, set
 * through chained setters that return the request. DownloadTask reads these values and writes into
 * the shared header map, while RequestHandle flips the pause flag from other threads.
 * RequestQueue2 sets the owning queue when it adds the request, which lets removeFromQueue drop
 * the request from that queue's tracked set.
 */
package com.obletec.network.queue;

import com.obletec.network.presenter.nativerequest.downloadContent;

import java.util.HashMap;
import java.util.Map;

public final class Request2 {

    /**
     * request download url
     */
    private String url;
    private String cacheName; // image save directory path
    private String fileName;  // image file name
    private String tag;

    private downloadContent content; //obletec downloadContent encapsulation

    private RequestQueue2 requestQueue;

    private ResponseCallback listener;

    /**
     * Defaults to true. When false, DownloadTask reads the whole body into memory and treats a 416
     * as failure.
     */
    private boolean rangeSupported = true;
    /**
     * Defaults to true, and no setter clears it. While true, a range that ends short of the total
     * triggers another download pass.
     */
    private boolean resumeDownload = true;
    /**
     * It is volatile so that a pause from another thread is seen by the dispatcher's read loop
     * between buffers.
     */
    private volatile boolean paused = false;

    /**
     * A shared, mutable map: each download pass writes Range and Action into it.
     */
    protected Map<String, String> headers = new HashMap<String, String>();

    public Request2(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final String getCacheName() {
        return cacheName;
    }

    public final Request2 setCacheName(String cacheName) {
        this.cacheName = cacheName;
        return this;
    }

    public final String getTag() {
        return tag;
    }

    public final Request2 setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public final downloadContent getContent() {
        return content;
    }

    public final Request2 setContent(downloadContent content) {
        this.content = content;
        return this;
    }

    public final boolean isRangeSupported() {
        return rangeSupported;
    }

    public final Request2 setRangeSupported(boolean rangeSupported) {
        this.rangeSupported = rangeSupported;
        return this;
    }

    public final ResponseCallback getListener() {
        return listener;
    }

    public final Request2 setListener(ResponseCallback listener) {
        this.listener = listener;
        return this;
    }

    public final String getFileName() {
        return fileName;
    }

    public final Request2 setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final Request2 setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * Merges into the current map, and later values replace earlier ones under the same key.
     */
    public final Request2 addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public final boolean isResumeDownload() {
        return resumeDownload;
    }

    public final Request2 enableResume() {
        this.resumeDownload = true;
        return this;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setQueue(RequestQueue2 requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Does nothing until setQueue has run. It removes the request only from the tracked set, not
     * from the dispatch queue.
     */
    final void removeFromQueue() {
        if (requestQueue != null){
            requestQueue.remove(this);
        }
    }

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
    }

}
