/*
 * Progress callback for the chapter list page control. Each handler works only while the network
 * is connected and in chapter-list mode 0, and otherwise a disconnected network shows a toast.
 * Before moving, each saves the current page as previousPageNum and then refreshes the grid view.
 * The timeout dialog listener rolls back to that saved page.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.obletec.bplusc.reader.widget.ProgressCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * 操作进度进度回调
 */
final class ChapterGridViewPageListener implements ProgressCallback {
	final ChapterGridView gridView;

	ChapterGridViewPageListener(ChapterGridView chapterGridView) {
		gridView = chapterGridView;
	}

	/* (non-Javadoc)
	 * @see com.obletec.bplusc.reader.widget.ProgressCallback#onProgressUpdate(int, int)
	 */
	@Override
	public void onProgressUpdate(int page, int totalPage) {
		if (NetworkMonitor.getInstance().isConnected()) {
			// Bookmark mode ignores page changes without any toast.
			if(gridView.listMode != 0){
				return ;
			}
			
			// A page equal to the current one causes no refresh and leaves previousPageNum as it
			// was.
			if (gridView.currentPageNum != page) {
				ChapterGridView.emptyHook();
				gridView.previousPageNum = gridView.currentPageNum;
				gridView.currentPageNum = page;
				gridView.refresh();
			}
		} else {
			ToastUtil.showToastWithDuration(gridView.context, gridView.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obletec.bplusc.reader.widget.ProgressCallback#onTouchEnd()
	 */
	@Override
	public void onTouchEnd() {
		new StringBuilder("BookChapterList.gotoPrevChapter() entered, isOnLine=").append(gridView.online);
		if (NetworkMonitor.getInstance().isConnected()) {
			if(gridView.listMode != 0)
				return ;
			// previousPageNum is updated even when the step below is clamped and no refresh
			// happens.
			gridView.previousPageNum = gridView.currentPageNum;				
			 --gridView.currentPageNum;
			 // From page 1 the page drops to 0, is reset to 1 and is not refreshed. From page 3 it
			 // goes to 2 and refreshes.
			 if(gridView.currentPageNum <= 0){
				 gridView.currentPageNum = 1;
			 } else {
				 gridView.refresh();
			 }
		} else {
			ToastUtil.showToastWithDuration(gridView.context, gridView.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
		}
	}

	/* (non-Javadoc)
	 * @see com.obletec.bplusc.reader.widget.ProgressCallback#onTouchStart()
	 */
	@Override
	public void onTouchStart() {
		if (NetworkMonitor.getInstance().isConnected()) {
			if(gridView.listMode != 0)
				return ;
			// A page of 0 or less is raised to 1 before stepping forward.
			if(gridView.currentPageNum <= 0){
				gridView.currentPageNum = 1;
			}
			gridView.previousPageNum = gridView.currentPageNum;				
			gridView.currentPageNum++;
			// With pageCount 5 and page 5, the page becomes 6 and is clamped back to 5 with no
			// refresh. With page 4 it becomes 5 and refreshes.
			if(gridView.currentPageNum > gridView.pageCount){
				gridView.currentPageNum = gridView.pageCount;
			} else {
				gridView.refresh();
			}
		} else {
			ToastUtil.showToastWithDuration(gridView.context, gridView.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
		}
	}
}
