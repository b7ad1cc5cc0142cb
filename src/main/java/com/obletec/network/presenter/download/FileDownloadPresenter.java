/*
 * Downloads one file to local storage and reports to a caller's Handler. initRequest makes the
 * file content and a callback bound to this presenter. onRequestPrepared passes the save path and
 * suffix to the content, builds a resumable range request and enqueues it. Results return through
 * FileDownloadCallback to sendResult, which posts a Message with what 1. After destroy the handler
 * is null, and later results are dropped.
 */
package com.obletec.network.presenter.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.network.presenter.CommonHeaderPresenterBase;
import com.obletec.network.presenter.nativerequest.FileDownloadContent;
import com.obletec.network.queue.Request2;
import com.obletec.network.queue.RequestManager;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.storage.StorageManager;

/**
 * 手机本地文件下载Presenter;
 */
public class FileDownloadPresenter extends CommonHeaderPresenterBase {
	private String savePath;
	private String suffix;
	
	protected Handler handler = null;
	
	public FileDownloadPresenter(Handler handler, DownloadAction downType,
			String path, String suf) {
		super(downType);
		this.handler = handler;
		savePath = path;
		suffix = suf;
	}

	@Override
	protected void initRequest() {
		contentDownloader = new FileDownloadContent();
		contentDownloader.setmDownloadType(callback);
		networkRequest = new FileDownloadCallback(this);
	}
	
    protected synchronized void sendResult(String arg, Bundle b) {
        Message msg = Message.obtain();
        msg.what = 1;
        // arg2 is arg parsed as an integer, or -1 when arg is null. A non-numeric arg throws
        // NumberFormatException.
        msg.arg2 = Integer.valueOf(arg == null ? "-1" : arg);
        msg.setData(b);
        if (handler != null)
            handler.sendMessage(msg);
    }

	@Override
	public void destroy() {
		super.destroy();
		if(handler != null)
			handler = null;
	}

	/**
	 * onPrepared;
	 */
	@Override
	protected void onRequestPrepared() {
		if (contentDownloader != null) {
			((FileDownloadContent)contentDownloader).setmFileSavePath(savePath);
			((FileDownloadContent)contentDownloader).setmSuffix(suffix);
			RequestManager manager = RequestManager.getInstance();
			Request2 request = null;
			do {
				if (TextUtils.isEmpty(contentDownloader.getRequestURL()))
					request = null;
				else {
					request = new Request2(contentDownloader.getRequestURL());
				
					// With no save path given, the suffix chooses the folder: Lrc for "lrc", the
					// audition directory for "mp3", and Common_File for anything else. The chosen
					// path is kept in the field for later calls.
					if(TextUtils.isEmpty(savePath)){
						if("lrc".equals(suffix))
							savePath = StorageManager.getStorageDir("Reader/Lrc/");
						else if("mp3".equals(suffix))
							savePath = StorageManager.getAuditionDir();
						else
							savePath = StorageManager.getStorageDir("Reader/Common_File/");
					}
					// The file name is the URL's hashCode plus the suffix; for example, hash
					// -12345 with suffix "mp3" gives "-12345.mp3".
					request.setCacheName(savePath).setHeaders(mHeaders)
						   .setFileName(contentDownloader.getRequestURL().hashCode() + "." + suffix)
						   .setRangeSupported(true).enableResume().setContent(contentDownloader)
						   .setListener(networkRequest);
				}
				
			} while (false);

			manager.enqueue(request);
		}
	}
}
