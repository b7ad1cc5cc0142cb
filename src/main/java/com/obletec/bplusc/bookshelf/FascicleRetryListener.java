/*
 * Retry-prompt handler for the fascicle list screen, tied to one request code. Only code 23 in
 * folder mode reacts. A retry refreshes the primary loader and then reloads the fascicles, while
 * declining closes the screen. Every other case does nothing.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.ResendListener;

final class FascicleRetryListener implements ResendListener {

    final LocalBookShelfFascicleList activity;
    final int code;

    FascicleRetryListener(LocalBookShelfFascicleList activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (resend) {
            // 请求重试
            if (code == 23
                    && activity.inFolderMode) {
                activity.primaryLoader.refresh();
                activity.loadFascicles();
            }
        }
        else {
            // 取消重试按钮
            if (code == 23
                    && activity.inFolderMode)
                activity.finish();
        }
    }
}
