/*
 * Drives chapter navigation from the bottom indicator bar. Dragging jumps the comic view to the
 * chosen page and refreshes the indicator, the panel text and the auto-hide timer. The previous
 * and next buttons open a neighbouring chapter or the content end page, and each records an
 * analytics event.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.analytics.PerformanceTracker;

final class ChapterBarListener implements AbsScrollableIndicatorBar.IndicatorListener {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	ChapterBarListener(ComicReader reader) {
		this.reader = reader;
	}

	/**
	 * 跳转到滚动条所在的位置---参数min为滚动条已经达到的位置
	 */
	@Override
	public final void onRangeChanged(int min, int max) {
		int tempIndex = min;
		// The bar position is one-based and page indexes are zero-based: position 5 opens page
		// index 4, while updateIndicator still receives 5.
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

		// Cancelling before starting restarts the countdown, so the visible tools bar stays up
		// after each range change.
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

			PerformanceTracker.trackEvent(reader.context,
					"comic_reader_menu_previous_chapter");
			break;
		}

		case NEXTBUTTON: // 下一章
		{
			PerformanceTracker.trackEvent(reader.context,
					"comic_reader_menu_next_chapter");
			// A book name that is null, or the text null in any letter case, leads to the end page
			// instead; the reader closes only when openContentEndPage returns true.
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
