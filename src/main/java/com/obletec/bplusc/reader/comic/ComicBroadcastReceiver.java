/*
 * Reacts to four broadcast actions, and only while reader.context is set. The reader error action
 * shows an error dialog whose callback reloads the page or exits. A connectivity change updates
 * the network label and may start online loading. Screen unlock schedules a page refresh, and the
 * download-finished action marks the current chapter as downloaded in the more view.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.network.monitor.NetworkMonitor;

// 以下接收来自后台程序的广播接收类Begin
final class ComicBroadcastReceiver extends BroadcastReceiver {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	ComicBroadcastReceiver(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onReceive(final Context context, Intent intent) {
		
		if(reader.context != null){
			if (intent.getAction().equals("com.renvilia.reader.ui.COMICREADER")) {
				// 没有已显示的错误提示框时，弹出错误提示
				if (!ErrorDialogManager.dismissDialogs(null)) {
					new ErrorDialogManager(reader.context).handleErrorStatus(
							"-1", new ResendRequestCallback(ComicBroadcastReceiver.this));
				}
			}
			// 网络状态变化
			else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent
					.getAction())) {
				if(reader.context != null){
					ConnectivityManager mConnectivityManager = (ConnectivityManager) reader.context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mNetworkInfo = mConnectivityManager
							.getActiveNetworkInfo();
					if (mNetworkInfo != null && reader.toolsBar != null && reader.toolsBar.statusBar != null && reader.toolsBar.statusBar.networkType != null) {
						String t=NetworkMonitor.getNetworkGeneration();
						reader.toolsBar.statusBar.networkType.setText(t);
					}
					// updateNetworkState runs only while networkStateUpdated is false. Content
					// loading starts only if the reader has not initialized yet and is in online
					// mode.
					if (mNetworkInfo != null
							&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
						if (!reader.networkStateUpdated) {
							reader.updateNetworkState();
						}
						if (!reader.hasInitialized && ComicReader.isOnLine) {
							reader.loadOnlineInfo();
							reader.showContent();
						}
					}
				}
			}
			else if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
				// The refresh is delayed by 500 ms through DelayedRequestRunnable, and only while
				// a comic view exists and a login is in progress.
				if( reader.comicView != null && reader.isLoggingIn){
				Handler handler = new Handler();
				handler.postDelayed(new DelayedRequestRunnable(this)
						, 500); // 延时500ms
				}
			}
			else if (intent.getAction().equals("action_download_finishcom.ophone.reader.ui")) {
				String bId = intent.getStringExtra("contentID");
				String chapterId = intent.getStringExtra("chapterID");
				// Only a broadcast carrying this reader's own content and chapter ids marks the
				// download finished; other downloads are ignored.
				if(reader.contentId.equals(bId) && reader.chapterId.equals(chapterId)) {
					reader.moreView.setDownloadFinished(true);
				}
			}
		}

	}
}
