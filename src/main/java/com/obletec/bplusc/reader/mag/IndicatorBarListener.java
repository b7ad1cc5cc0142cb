/*
 * Reacts to the scrollable indicator bar. A range change jumps the magazine view to the page and
 * records the page it left. It also turns the progress bar's reset option on when the target
 * differs from the current page. Progress drags only update the page popup, and the hide, button
 * and reset callbacks do nothing.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;

/**
 * 指示条滚动监听处理
 *
 */
final class IndicatorBarListener implements
        AbsScrollableIndicatorBar.IndicatorListener {
    final MagazineReader reader;
    IndicatorBarListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onRangeChanged(int page, int extra) {
        // 跳到指定整页
        if (reader.magazineView != null) {
            // 记录page跳转前位置
            reader.pageBeforeJump = reader.magazineView.getCurrentPage();
            String tag = reader.logTag;
            new StringBuilder("page before jump: ").append(reader.pageBeforeJump);

            // The previous page is recorded before the jump, so pageBeforeJump holds the page left
            // behind.
            reader.magazineView.jumpToPage(page);
        }
		// 更新进度栏和理查进度百分比
        if (reader.progressBar != null) {
            // Reset is enabled only when the target differs from currentPage; returning to the
            // current page disables it again.
            if (reader.currentPage != page) {
                reader.progressBar.setResetEnabled(true);
            } else {
                reader.progressBar.setResetEnabled(false);
            }
        }
        // The popup is shown even when magazineView or progressBar is null.
        MagazineReader.showProgressPopup(reader, page);
    }

    @Override
    public final void onBarHidden() {
    }

    @Override
    public final void onProgressChanged(int progress) {
        // The check keeps a zero maximum from dividing by zero; in that case no popup is shown.
        if (reader.progressBar.getMaxProgress() > 0) {
            // The page is scaled from progress; for example, 200 pages, progress 50 and max 100
            // give page 100. Multiplying first keeps integer division from truncating early.
            int page = (reader.totalPages * progress)
                    / reader.progressBar.getMaxProgress();
            MagazineReader.showProgressPopup(reader, page);
        }
    }

    @Override
    public final void onButtonClicked(ReaderAction action) {
    }

    @Override
    public final void onResetRequested() {
    }

}
