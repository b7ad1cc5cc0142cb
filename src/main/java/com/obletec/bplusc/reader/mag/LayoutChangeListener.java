/*
 * Watches global layout passes on the magazine view. When its height changes by exactly the
 * navigation-bar height, it restores the last position and relays out the page container. The
 * canvas refreshes on every pass.
 */
package com.obletec.bplusc.reader.mag;

import android.view.ViewTreeObserver;

final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MagazineReader reader;
    LayoutChangeListener(MagazineReader reader) {
        this.reader = reader;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        String tag = reader.tag;

        if (null != reader.magView) {
            int navigationBar = MagazineReader.getNavigationBarHeight(reader.context);

            int magViewHeight = reader.magView.getHeight();
            // Absolute height change; for example, 1920 to 1776 gives 144, which triggers the
            // relayout if the bar is 144 px.
            int diffHei = reader.lastViewHeight > magViewHeight ? reader.lastViewHeight - magViewHeight
                    : magViewHeight - reader.lastViewHeight ;
            // The height is stored before the check, so the next pass compares against this pass.
            reader.lastViewHeight = magViewHeight;
            // A zero bar height skips the match; otherwise any unchanged height would equal it.
            if (navigationBar != 0) {
                // 高度变化恰为导航栏高度时重新布局
                if (diffHei == navigationBar) {
                    reader.restorePosition(reader.lastPosition);
                    reader.pageContainer.relayout();
                    // 重置整页
                    reader.resetPageLayout();
                }
            }
        }
        // Runs on every layout pass, even when magView is null.
        reader.pageContainer.pageCanvas.refresh();
    }
}
