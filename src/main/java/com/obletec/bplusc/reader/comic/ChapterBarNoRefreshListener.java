/*
 * Handles the chapter indicator bar with the same steps as ChapterBarListener but records no
 * analytics events. Dragging moves the comic view to the chosen page and refreshes the indicator,
 * the panel text and the hide timer. The buttons open the previous or next chapter, or the content
 * end page.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;

final class ChapterBarNoRefreshListener implements AbsScrollableIndicatorBar.IndicatorListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	ChapterBarNoRefreshListener(ComicReader reader) {
		this.reader = reader;
	}

	/**
	 * 跳转到滚动条所在的位置---参数min为滚动条已经达到的位置
	 */
	@Override
	public final void onRangeChanged(int min, int max) {
		int tempIndex = min;
		// Converts the one-based bar position to a zero-based page index; for example, position 1
		// gives page 0.
		tempIndex = (int) (tempIndex - 1);
		if (reader.comicView != null) {
			reader.comicView.gotoPage(tempIndex);
			if (reader.comicView != null) {
				reader.updateIndicator(min, reader.comicView.getPageCount());
			}
		}
		// 强制更新一次数据项
		if (reader.toolsBar.popView != null) {
			reader.updateControlPanelText();
		}

		if (reader.toolsBar.getVisibility() == View.VISIBLE) {
			// 更新隐藏倒计时
			ComicReader.cancelHideTimer(reader);
			ComicReader.startHideTimer(reader);
			// 使seekbar能够拖动的关键代码
			reader.bottomIndicatorBar.refreshProgress();
		}
	}

	@Override
	public void onButtonClicked(ReaderAction action) {
		switch (action) {
		case PREBUTTON: // 上一章
		{
			ComicReader.openPreviousChapter(reader);
			break;
		}

		case NEXTBUTTON: // 下一章
		{
			// Without a usable book name (null, or the text null ignoring case) the end page is
			// opened, and finishReader(false) runs only if that call returns true.
			if (reader.chapterInfo != null
					&& reader.chapterInfo.getBookName() != null
					&& !reader.chapterInfo.getBookName().equalsIgnoreCase("null")) {
				reader.openNextChapter();
			} else {
				if (reader.openContentEndPage(reader.contentId)) {
					reader.finishReader(false);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(int value) {
		// 强制更新一次数据项
		if (reader.toolsBar.popView != null) {
			reader.updateControlPanelText();
		}
	}

	@Override
	public void onResetRequested() {
	}

	@Override
	public final void onBarHidden() {

	}
}
