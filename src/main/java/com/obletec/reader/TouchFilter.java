package com.obletec.reader;

import android.view.View;

import com.obletec.reader.flip.PageTouchFilter;

final class TouchFilter implements PageTouchFilter {
    final LocalBookReader reader;

    TouchFilter(LocalBookReader readerActivity) {
        this.reader = readerActivity;
    }

    @Override
    public final boolean accept(View view) {
        if (view == this.reader.pageView) {
            if (this.reader.popupView != null && this.reader.popupView.isShowing()) {
                return false;
            }
            if (this.reader.toolsBar != null && this.reader.toolsBar.isShown()) {
                return false;
            }
            if ((this.reader.ttsController == null || !this.reader.ttsController.getSelection()) && (this.reader.bottomSlideView == null || !this.reader.bottomSlideView.isShown())) {
                return true;
            }
            return false;
        } else if (view != this.reader.popupView) {
            return true;
        } else {
            return false;
        }
    }
}
