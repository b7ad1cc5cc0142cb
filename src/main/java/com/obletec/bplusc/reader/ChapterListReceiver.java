/*
 * Broadcast receiver that refreshes the catalog panel when the chapter list page action arrives,
 * and turns error toasts off for any other action. In bookmark mode it shows the error toast when
 * offline. Otherwise it shows the loading dialog and creates or reloads the bookmark loader. In
 * chapter mode it refreshes when the list is neither loaded nor requesting, and shows the loading
 * dialog while a request is pending.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.recentlyread.BookmarkLoader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;

/**
 * 章节列表广播接收器
 */
final class ChapterListReceiver extends BroadcastReceiver {
	final ChapterGridView gridView;

	ChapterListReceiver(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Case does not matter when the action is compared.
		if ("CHAPTER_LIST_PAGEcom.ophone.reader.ui".equalsIgnoreCase(action)) {
			gridView.showErrorToast = true;
			// 书签列表模式
			if (gridView.listMode == 1) {
				if (!NetworkMonitor.getInstance().isConnected()) { // 断网
					gridView.dismissLoadingDialog();
					if (gridView.showErrorToast) {
						ToastUtil.showToastWithDuration(gridView.context, AppConfig.getStringByName(""),
								Toast.LENGTH_SHORT);
					}
				} else {
					gridView.showLoadingDialog();
					// An existing loader is given the current content id before reloading, because
					// the id may have been filled in after the loader was created.
					if (gridView.recentRead == null)
						gridView.recentRead = new BookmarkLoader(gridView.contentId, gridView.chapterCallback);
					else {
						gridView.recentRead.setContentId(gridView.contentId);
						gridView.recentRead.loadBookmarks();
					}
				}
			} else {
				// 联网加载章节列表
				if (!gridView.chapterListLoaded && !gridView.requesting) {
					gridView.refresh();
				} else if (!gridView.chapterListLoaded) {
					gridView.showLoadingDialog();
				}
			}
		} else {
			gridView.showErrorToast = false;
		}
	}
}
