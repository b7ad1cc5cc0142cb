/*
 * A task that, when executed, opens the batch chapter download picker with the saved bundle as its
 * extras, unless the content named by the "contentID" entry of the saved parameters is already
 * downloading, in which case it only shows a short toast. The enclosing JSWebView supplies the
 * context for both paths.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.stat.action.ActionStatLogger;
import com.obletec.bplusc.batchchapterdownload.BatchDownloadPickActivity;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.AbstractTask;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

/**
 * 分册下载
 * 
 */
class JSWebView$9 extends AbstractTask {
	final JSWebView this$0;
	final HashMap val$params;
	final Bundle val$bundle4SerialDownload;

	JSWebView$9(JSWebView jswebview, HashMap params, Bundle bundle4SerialDownload) {
		super();
		this.this$0 = jswebview;
		this.val$params = params;
		this.val$bundle4SerialDownload = bundle4SerialDownload;
	}

	@Override
	public void execute() {
		// The parameter map is untyped, so the entry is cast to String before the download check.
		if (AppConfig.isDownloading((String) this.val$params.get("contentID")))
			Toast.makeText(this.this$0.mContext, this.this$0.mContext.getString(R.string.book_downloading), Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(this.this$0.mContext, BatchDownloadPickActivity.class);
			intent.putExtras(this.val$bundle4SerialDownload);
			ActionStatLogger.recordSource("JS");
			this.this$0.mContext.startActivity(intent);
		}
	}
}
