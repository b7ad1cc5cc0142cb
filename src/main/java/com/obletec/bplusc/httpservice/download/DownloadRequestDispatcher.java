package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.network.download.core.AbstractHttpQueue;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Single shared dispatcher. Control actions go to DownloadContentService; GENERALIZATION_HTTP goes
 * to the primary queue handler.
 */
public final class DownloadRequestDispatcher extends AbstractHttpQueue{
    private static final String HTTP_QUEUE = "HTTP_QUEUE";

    private static final String HTTP_QUEUE_UPLOADACTIVE = "HTTP_QUEUE_UPLOADACTIVE";

    public static DownloadRequestDispatcher instance;

    private Handler.Callback queueCallback = new MessageCallback();
    private Handler.Callback uploadCallback = new MessageCallback();

    /**
     * Starts both queues, each with its own MessageCallback.
     */
    private DownloadRequestDispatcher()
    {
        startPrimaryQueue( HTTP_QUEUE, queueCallback);
        startSecondaryQueue( HTTP_QUEUE_UPLOADACTIVE, uploadCallback);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static DownloadRequestDispatcher getInstance()
    {
        if(null == instance)
        {
            instance = new DownloadRequestDispatcher();
        }
        return instance;
    }
    
	/**
	 * Writes nothing and always reports success.
	 */
	@Override
	protected boolean saveContent(String cid, Map<String, String> headers,
			InputStream in) throws IOException {
		
		return true;
	}



    @Override
    public  boolean enqueueWithPresenter(final NativeRequest reqInfo, DownloadListener2 callback)
    {
        // Routing runs under the instance lock. A null request returns false.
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
                // These actions are sent to the service under the extra "download", and they
                // return false even when the service starts.
                case DOWNLOAD_START_FASCICLE:
                case DOWNLOAD_START_SERIAL:
                case DOWNLOAD_START:
                case DOWNLOAD_UPDATE:
                case DOWNLOAD_ALL_PAUSE:
                case DOWNLOAD_DELETE:
                case DOWNLOAD_PAUSE:
                    Intent intent = new Intent(NetworkConfig.getContext(),
                            DownloadContentService.class);
                    intent.putExtra("download",
                            reqInfo);
                    // A failure to start the service, Error included, is caught and dropped.
                    try {
                        NetworkConfig.getContext().startService(intent);
                    } catch (Exception e) {
                        e.getMessage();
                    } catch (Error error) {
                        error.getMessage();

                    }
                    break;
                case GENERALIZATION_HTTP:
                    // The callback goes in msg.obj and the request goes in the bundle under
                    // "reqInfo". The result is whether sendMessage queued the message.
                    Message msg = Message.obtain();
                    msg.obj = callback;
                    Bundle data = new Bundle();
                    data.putSerializable("reqInfo", reqInfo);
                    msg.setData(data);

                    handleRequestSuccess =  primaryHandler.sendMessage(msg);
                // Any other action is ignored and returns false.
                default:
                    break;
            }

            return handleRequestSuccess;
        }
    }

    /**
     * Runs a queued request (GENERALIZATION_HTTP) on its queue's thread: it goes out through the
     * presenter that enqueue was given, and its answer comes back through the queue's result
     * listener. A request that cannot be sent is answered "-1" to the listener in msg.obj.
     */
    private final class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            boolean sent = false;
            try {
                sent = presenter != null && sendRequest(presenter);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (!sent && msg.obj instanceof DownloadListener2) {
                ((DownloadListener2) msg.obj).deliverResult("-1", msg.getData());
            }
            return true;
        }
    }
}
