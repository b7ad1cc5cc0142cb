/*
 * Downloads one part of content and reports to a RequestCallback. initRequest makes the content
 * and a PartDownloadCallback bound to this presenter. onRequestPrepared enqueues a single request
 * with the common headers and range support turned off. Results reach listener.onSuccess through
 * the callback.
 */
package com.obletec.network.presenter.download;

import com.obletec.network.presenter.CommonHeaderPresenterBase;
import com.obletec.network.presenter.nativerequest.PartDownloadContent;
import com.obletec.network.queue.Request2;
import com.obletec.network.queue.RequestManager;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.net.RequestCallback;

/**
 * 下载正文Presenter
 */
public final class PartDownloadPresenter extends CommonHeaderPresenterBase {
	private final String TAG = "ObleTecPartContentDownloadPresenter";

	/**
	 * Read by PartDownloadCallback; when it is null, results are ignored.
	 */
	RequestCallback listener;

	/**
	 * @param type
	 *            : 下载行为
	 * @param listener
	 *            : 回调
	 */
	public PartDownloadPresenter(DownloadAction type, RequestCallback listener) {
		super(type);
		this.listener = listener;
	}

	@Override
	protected void initRequest() {
		contentDownloader = new PartDownloadContent();
		contentDownloader.setmDownloadType(callback);
		networkRequest = new PartDownloadCallback(this);
	}

	@Override
	protected void onRequestPrepared() {
		if (contentDownloader != null) {
			RequestManager manager = RequestManager.getInstance();
			manager.enqueue(new Request2(contentDownloader.getRequestURL())
					.setHeaders(mHeaders).setContent(contentDownloader)
					.setRangeSupported(false).setListener(networkRequest));
		}
	}
}
