/*
 * Resumes the reader's last content request once a login succeeds, and reports the request as
 * failed when there is nothing to resend, the login fails, or the user cancels. Both failure
 * callbacks act only while a reader instance still exists.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.text.StringUtils2;

final class ComicLoginTask extends LoginCallback {
    final ComicReaderWebp reader;

    ComicLoginTask(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void execute() {
        // Cleared first, so the flag stays false when there is no request URL to resend.
        this.reader.reloadAfterLogin = false;
        if (this.reader.lastRequest == null || StringUtils2.isEmpty(this.reader.lastRequest.getRequestUrl())) {
            ComicReaderWebp.handleRequestFailed(this.reader);
            return;
        }
        this.reader.reloadAfterLogin = true;
        // The retry count is reset and `resending` is set before the resend call, so that call
        // starts from zero retries.
        this.reader.retryCount = 0;
        this.reader.resending = true;
        ComicReaderWebp.resendContentRequest(this.reader, this.reader.lastRequest.getRequestUrl());
    }

    @Override
    public final void onLoginFail(String code) {
        super.onLoginFail(code);
        if (ComicReaderWebp.getInstance() != null) {
            if (this.reader.isOnlineReading) {
                // The online success-rate event is recorded only for online reading. The failure
                // is reported in both cases.
                PerformanceTracker.trackEventWithLabel(this.reader.context, "successRate_comic_online", "9009");
            }
            ComicReaderWebp.handleRequestFailed(this.reader);
        }
    }

    @Override
    public final void onCancel() {
        if (ComicReaderWebp.getInstance() != null) {
            ComicReaderWebp.handleRequestFailed(this.reader);
        }
    }
}
