/*
 * Downloads one image and reports to a caller's Handler. initRequest makes the image content and a
 * callback bound to this presenter. onRequestPrepared hands the content, the callback and this
 * presenter to the shared ImageDownloadQueue rather than RequestManager. Results arrive at
 * sendResult, which posts a Message with what 1 and arg2 parsed from arg.
 */
package com.obletec.network.presenter.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.network.download.core.ImageDownloadQueue;
import com.obletec.network.presenter.CommonHeaderPresenter;
import com.obletec.network.presenter.nativerequest.ImageDownloadContent;
import com.obletec.utils.DownloadTypes.DownloadAction;

/**
 * 图片下载Presenter;
 */
public class ImageDownloadPresenter extends CommonHeaderPresenter {
	private final String TAG = "ObleTecImageDownloadPresenter";
	
	protected Handler handler = null;

	/**
	 * 下载图片
	 * @param handler
	 * @param downloadType
	 */
	public ImageDownloadPresenter(Handler handler, DownloadAction downloadType) {
		super(downloadType);
		this.handler = handler;
	}

	/**
	 * initRequest;
	 */
	@Override
	protected final void initRequest() {
		contentDownloader = new ImageDownloadContent();
		contentDownloader.setmDownloadType(callback);
		networkRequest = new ImageDownloadCallback(this);
	}

    protected synchronized void sendResult(String arg, Bundle b) {
        Message msg = Message.obtain();
        msg.what = 1;
        // A null arg becomes -1; a non-numeric arg throws NumberFormatException.
        msg.arg2 = Integer.valueOf(arg == null ? "-1" : arg);
        msg.setData(b);
        if (handler != null)
            handler.sendMessage(msg);
    }
    
    @Override
    public void destroy() {
        // With handler cleared, sendResult no longer posts, so results that arrive after destroy
        // are dropped.
        super.destroy();
        if(handler != null)
        	handler = null;
    }

	/**
	 * onPrepared;
	 */
	@Override
	protected final void onRequestPrepared() {
		if (contentDownloader != null) {
			ImageDownloadQueue dq = ImageDownloadQueue.getInstance();
			dq.enqueue(contentDownloader, networkRequest, this);
		}
	}
	
}
