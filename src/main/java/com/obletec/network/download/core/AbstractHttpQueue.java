package com.obletec.network.download.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.CommonHeaderPresenter;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.request2.DownloadCallback;
import com.obletec.network.request2.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * <p>
 * Base class for HTTP request queues that run their work on handler threads.
 * </p>
 */
public abstract class AbstractHttpQueue implements Handler.Callback {

    private final String tag = "AbsHttpQueue";

    private DownloadCallback responseListener;

    /**
     * main Thread
     */
    protected HandlerThread primaryThread;

    protected Handler primaryHandler;

    protected Looper primaryLooper;

    /**
     * second thread
     */
    protected HandlerThread secondaryThread;

    protected Handler secondaryHandler;

    protected Looper secondaryLooper;

    protected String resultCode;

    /**
     * handler message bundle
     */
    protected Bundle requestBundle;

    /**
     * 读写超时重发间隔时间
     */
    protected int timeoutMillis = 12000;

    protected final String presenterKey = "downloadPresenter";

    protected CommonHeaderPresenter presenter;

    protected boolean hasError = false;

    /**
     * constructor for init instance
     */
    protected AbstractHttpQueue() {
        super();

        // Every request sent by this queue reports back through this one listener, which writes
        // into this queue's presenter, hasError and saveContent.
        responseListener = new QueueResultListener(this);
    }

    /**
     * construct for start request queue
     * 
     * @param threadName
     */
    protected AbstractHttpQueue(String threadName) {
        this();

        primaryThread = new HandlerThread(threadName);
        // start thread for handler message
        primaryThread.start();
        // HandlerThread.getLooper() returns null until the thread is started, so start() must come
        // first; once started, it waits until the looper is ready.
        primaryLooper = primaryThread.getLooper();
        // Messages on this handler go to this instance's handleMessage, which subclasses override.
        primaryHandler = new Handler(primaryLooper, this);
    }

    /**
     * reset handler looper
     * 
     * @param threadName
     * @param callback
     */
    protected final void startPrimaryQueue(String threadName,
            android.os.Handler.Callback callback) {
        // Replaces the primary thread, looper and handler fields; messages then go to the given
        // callback instead of this instance.
        primaryThread = new HandlerThread(threadName);
        // start thread for handler message
        primaryThread.start();
        primaryLooper = primaryThread.getLooper();
        primaryHandler = new Handler(primaryLooper, callback);
    }

    /**
     * 创建第二个请求队列
     * 
     * @param threadName
     * @param callback
     */
    protected final void startSecondaryQueue(String threadName,
            android.os.Handler.Callback callback) {
        secondaryThread = new HandlerThread(threadName);
        // start thread for handler message
        secondaryThread.start();
        secondaryLooper = secondaryThread.getLooper();
        secondaryHandler = new Handler(secondaryLooper, callback);
    }

    /*
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks the message as unhandled, so the Handler falls back to its own
        // handleMessage.
        return false;
    }

    /**
     * save the content that received in buffer
     *
     * @return
     * @throws IOException
     * @throws NullPointerException */
    protected abstract boolean saveContent(String url,
            Map<String, String> respHeaders,
            InputStream newBis) throws IOException;

    /**
     * send request by the presenter client
     * 
     * @param request
     * @throws IOException
     *             if an error occurs during the request
     * @throws NullPointerException */
    protected final boolean sendRequest(CommonHeaderPresenter request)throws IOException, NullPointerException {
        // The timeout is applied to every request before it is queued, 12000 ms unless a subclass
        // changes it.
        request.setRetryPolicy(timeoutMillis);
        DownloadCallback callback = responseListener;
        // The return value only says whether the request was queued; the response arrives later
        // through responseListener.
        return RequestManager.getInstance().sendImageRequest(request, callback);
    }

    /**
     *
     * @param nativeRequest
     * @param listen
     * @param presenter
     * @return
     */
    public final boolean enqueue(NativeRequest nativeRequest,
            DownloadListener2 listen, CommonHeaderPresenter presenter) {
        // Set before enqueueWithPresenter so the subclass can read it; the shared listener also
        // reads this field, so each enqueue replaces it for later callbacks.
        this.presenter = presenter;
        return enqueueWithPresenter(nativeRequest, listen);
    }

    /**
     * enqueue the object to be execute
     * @param nativeRequest
     * @param listen
     */
    public abstract boolean enqueueWithPresenter(NativeRequest nativeRequest,
            DownloadListener2 listen);
}
