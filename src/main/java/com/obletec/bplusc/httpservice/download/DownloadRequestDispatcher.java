/*
 * Single dispatcher that routes native requests by their action. Download actions (start, fascicle
 * and serial start, update, pause, pause all, delete) are wrapped in an intent for
 * DownloadContentService. GENERALIZATION_HTTP requests are posted to the primary queue thread,
 * where MessageCallback turns each one into a NativeXmlRequest, sends it through RequestManager
 * and reports the result code to the listener carried in the message. The private constructor
 * starts both queue threads, so the first getInstance call creates the handler that
 * enqueueWithPresenter posts to.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.network.download.core.AbstractHttpQueue;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class DownloadRequestDispatcher extends AbstractHttpQueue{
    /**
     * Thread name for the primary queue, the only queue that enqueueWithPresenter posts to.
     */
    private static final String HTTP_QUEUE = "HTTP_QUEUE";

    /**
     * Thread name for the secondary queue, which is started with its own MessageCallback.
     */
    private static final String HTTP_QUEUE_UPLOADACTIVE = "HTTP_QUEUE_UPLOADACTIVE";

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static DownloadRequestDispatcher instance;

    /**
     * Each queue gets its own MessageCallback; the callback has no fields of its own, so both
     * queue threads handle a message in the same way.
     */
    private Handler.Callback queueCallback = new MessageCallback();
    private Handler.Callback uploadCallback = new MessageCallback();

    private DownloadRequestDispatcher()
    {
        startPrimaryQueue( HTTP_QUEUE, queueCallback);
        startSecondaryQueue( HTTP_QUEUE_UPLOADACTIVE, uploadCallback);
    }

    public static DownloadRequestDispatcher getInstance()
    {
        if(null == instance)
        {
            instance = new DownloadRequestDispatcher();
        }
        return instance;
    }
    
	/**
	 * Reports success without reading the headers or the stream; this dispatcher writes no content
	 * of its own.
	 */
	@Override
	protected boolean saveContent(String cid, Map<String, String> headers,
			InputStream in) throws IOException {
		
		return true;
	}



    /**
     * Returns true only when a GENERALIZATION_HTTP message is accepted by the primary handler.
     * Service-bound actions return false even when the service starts, and a null request returns
     * false at once. The whole body holds the instance lock, so concurrent callers enqueue one at
     * a time.
     */
    @Override
    public  boolean enqueueWithPresenter(final NativeRequest reqInfo, DownloadListener2 callback)
    {
        synchronized (this) {
            if (reqInfo == null) {
                return false;
            }

            boolean handleRequestSuccess = false;
            DownloadAction requestMsgType = reqInfo.getRequestMsgType();
            reqInfo.getDownloadFromWhere();

            new StringBuilder("request type is ").append(requestMsgType.toString());

            switch (requestMsgType)
            {
                case DOWNLOAD_START_FASCICLE:
                case DOWNLOAD_START_SERIAL:
                case DOWNLOAD_START:
                case DOWNLOAD_UPDATE:
                case DOWNLOAD_ALL_PAUSE:
                case DOWNLOAD_DELETE:
                case DOWNLOAD_PAUSE:
                    // NativeRequest is Serializable (it is also stored with putSerializable
                    // below), which lets it travel to the service as the "download" extra.
                    Intent intent = new Intent(NetworkConfig.getContext(),
                            DownloadContentService.class);
                    intent.putExtra("download",
                            reqInfo);
                    // A failure to start the service, Error included, is caught and logged.
                    try {
                        NetworkConfig.getContext().startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();

                    }
                    break;
                case GENERALIZATION_HTTP:
                    // Message.obtain reuses a pooled message. The listener travels in obj and the
                    // request in the data bundle under "reqInfo", the same keys MessageCallback
                    // reads back.
                    Message msg = Message.obtain();
                    msg.obj = callback;
                    Bundle data = new Bundle();
                    data.putSerializable("reqInfo", reqInfo);
                    msg.setData(data);

                    // sendMessage returns false when the queue's looper is exiting, and that
                    // becomes the caller's result.
                    handleRequestSuccess =  primaryHandler.sendMessage(msg);
                default:
                    break;
            }

            return handleRequestSuccess;
        }
    }

    /**
     * Runs a queued request (GENERALIZATION_HTTP) on its queue's thread: the request under
     * "reqInfo" goes out as the XML requests do (to its own URL when it names one, else to the
     * portal). Its answer is kept in the response cache file that the presenter reads
     * (Class_id[_suffix].xml), and the listener in msg.obj gets the result code ("-1" when no
     * answer came or the request could not be sent) with the data, "reqInterfaceName" naming the
     * request.
     */
    private final class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            final Bundle data = msg.getData();
            final DownloadListener2 listener = (DownloadListener2) msg.obj;
            NativeRequest request = (NativeRequest) data.getSerializable("reqInfo");
            // The name is written into the bundle that is later passed to the listener, so the
            // listener can tell which request answered.
            data.putString("reqInterfaceName", request.getClass().getSimpleName());
            RequestCallback answer = new RequestCallback() {
                @Override
                public void onSuccess(int id, String code, Object result, Bundle args) {
                    // A null listener is allowed: the request is still sent, and only the delivery
                    // is skipped.
                    if (listener != null) {
                        // An empty code becomes "-1", the same code sent below when the request
                        // cannot be built or sent.
                        listener.deliverResult(StringUtils2.isEmpty(code) ? "-1" : code, data);
                    }
                }
            };
            // Only a RuntimeException from building or sending is caught; it is reported through
            // the same callback with code "-1", so the listener still gets an answer.
            try {
                NativeXmlRequest xmlRequest = new NativeXmlRequest(request, answer);
                RequestManager.getInstance().sendRequest(xmlRequest.getRequestType(), xmlRequest);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.onSuccess(0, "-1", null, data);
            }
            return true;
        }
    }

    /** A NativeRequest as the XML request client sends it: its headers and body, the common headers. */
    private static final class NativeXmlRequest extends XmlPresenter {
        /**
         * The wrapped request, which supplies the name, headers and body for every override below.
         */
        private final NativeRequest request;

        NativeXmlRequest(NativeRequest request, RequestCallback callback) {
            super(0, callback, null);
            // The field must be set before the cache file name is built, because getReqName reads
            // it.
            this.request = request;
            setRemoveRspRequest(false);
            String suffix = request.getCustomSuffix();
            // The file name joins the class name, request id and optional suffix: a request class
            // Foo with id 12 and suffix "a" saves to Foo_12_a.xml, and with an empty suffix to
            // Foo_12.xml, both in the response cache directory.
            setSaveRsp(StorageManager.getResponseCacheDir() + getReqName() + "_" + request.getmReq_Id()
                    + (StringUtils2.isEmpty(suffix) ? "" : "_" + suffix) + ".xml");
            // Without a valid URL, the presenter keeps its default address.
            if (NetworkConfig.isValidUrl(request.getRequestURL())) {
                setAbsoluteURL(request.getRequestURL());
            }
        }

        @Override
        public String getReqName() {
            return request.getClass().getSimpleName();
        }

        @Override
        public void addCustomHeaders() {
            // putAll overwrites any header already in mHeaders that has the same name as one of
            // the request's headers.
            mHeaders.putAll(request.getReqHeader());
        }

        @Override
        public Object getParamsBody() {
            // A post entity, when present, is used as the body instead of the XML parameters.
            return request.getPostEntity() != null ? request.getPostEntity() : request.getXMLParam();
        }

        @Override
        public byte[] getPostByteArrayEntity() {
            return request.getPostByteArrayEntity();
        }

        /**
         * Does nothing here; the parameters come from the wrapped request's body and headers
         * instead.
         */
        @Override
        public void setRequestParams(Bundle params) {
        }
    }
}
