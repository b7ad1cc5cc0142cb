/*
 * Reacts to each finished page draw, skipping the draw when there is no page view or the reader is
 * destroyed or inactive. While reading, it restarts the read timer and sends a one-off
 * time-consumption report for the chapter's uuid, then stops the timer and posts ReloadChapterTask
 * to LooperThread. A pending restore instead resumes the timer and posts ChapterRefreshTask.
 * Unless the delay is skipped, PageEndTask runs 100 ms later on the reader's handler.
 */
package com.obletec.reader;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.common.presenter.TimeConsumeFeedbackPresenter;
import com.obletec.reader.page.PageListener;
import com.obletec.utils.LooperThread;

final class PageDrawListener implements PageListener {
    PageDrawListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPageReady() {
        if ((reader.pageView == null) || reader.isDestroyed || !reader.isActive) {
            return;
        }

        BookReader.updateReadTime(reader);

        if (reader.isInReading) {
            BookReader.pauseReadTimer(reader);
            BookReader.resumeReadTimer(reader);

            // A positive pageStartTime means a start was recorded; the report carries milliseconds
            // since then, e.g. a start at 1000 and a draw at 1450 give "450".
            if (reader.pageStartTime > 0) {
                if ((reader.currentChapter != null)
                        && !TextUtils.isEmpty(reader.currentChapter.getUuid())) {
                    long timeConsume = System.currentTimeMillis() - reader.pageStartTime;

                    String logTag = reader.logTag;
                    TimeConsumeFeedbackPresenter feedbackPresenter =
                            new TimeConsumeFeedbackPresenter(216,
                                    new FeedbackCallback(this),
                                    null);

                    Bundle args = new Bundle();
                    args.putString("type", "3");
                    args.putString("uuid", reader.currentChapter.getUuid());
                    args.putString("timeInterval", reader.currentChapter.getTimeInterval());
                    args.putString("timeConsume", String.valueOf(timeConsume));

                    String feedbackTag = reader.logTag;
                    new StringBuilder("onDrawPageEnd -- feedback params: ").append(args);
                    // Clearing uuid and time interval before sending means a later draw finds an
                    // empty uuid and sends no second report for the chapter.
                    reader.currentChapter.setUuid(null);
                    reader.currentChapter.setTimeInterval(null);
                    feedbackPresenter.sendRequest(args);
                }

                BookReader.onFeedbackSent(reader);
            }

            reader.stopReadTimer();
            LooperThread.getInstance().post(new ReloadChapterTask(this));
        } else if (reader.isPendingRestore) {
            BookReader.resumeReadTimer(reader);
            LooperThread.getInstance().post(new ChapterRefreshTask(this));
        }

        // update the reading state for the new page after 100 millis
        if (!reader.isSkipDelay) {
            reader.handler.postDelayed(new PageEndTask(this), 100);
        }
    }

    final BookReader reader;
}
