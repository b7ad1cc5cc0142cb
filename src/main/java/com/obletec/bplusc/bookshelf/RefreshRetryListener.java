/*
 * Retry-prompt handler that retries whichever of the screen's two loaders exists and is still
 * running. The resend flag is never read, so both answers lead to the same retries.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.ResendListener;

final class RefreshRetryListener implements ResendListener {

    final LocalBookShelfFascicleList activity;

    RefreshRetryListener(LocalBookShelfFascicleList activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean resend) {
        if (activity.primaryLoader != null && activity.primaryLoader.isRunning())
            activity.primaryLoader.retry();
        if (activity.secondaryLoader != null && activity.secondaryLoader.isRunning())
            activity.secondaryLoader.retry();
    }
}
