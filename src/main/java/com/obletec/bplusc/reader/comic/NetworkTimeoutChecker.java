/*
 * Polls every 50 ms for as long as the view's retry handler exists. When a reload is needed, it
 * adds 50 to fetchCount until the count exceeds sampleRate. It then cancels the idle task, shows a
 * network error toast and finishes the reader, logging a bad-network event for online reading.
 * When no reload is needed, it only cancels the idle task.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

final class NetworkTimeoutChecker implements Runnable {
    final ComicPlayerView2 view;

    NetworkTimeoutChecker(ComicPlayerView2 playerView) {
        this.view = playerView;
    }

    @Override
    public final void run() {
        if (this.view.retryHandler != null) {
            this.view.retryHandler.postDelayed(this, 50);
            if (this.view.needsReload) {
                // For example, with a sampleRate of 1000 and fetchCount starting at 0, the count
                // reaches 1050 on the 21st step, and the next run takes the timeout branch.
                if (this.view.fetchCount <= this.view.sampleRate) {
                    this.view.fetchCount += 50;
                } else {
                    this.view.retryHandler.removeCallbacks(this.view.idleTask);
                    ToastUtil.showToastWithDuration(this.view.context, this.view.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                    if (ComicReader.getInstance() != null) {
                        if (ComicReader.isOnLine) {
                            PerformanceTracker.trackEventWithLabel(this.view.context, "successRate_comic_online", "bad_network");
                        }
                        ComicReader.getInstance().finish();
                    }
                }
            } else {
                this.view.retryHandler.removeCallbacks(this.view.idleTask);
            }
        }
    }
}
