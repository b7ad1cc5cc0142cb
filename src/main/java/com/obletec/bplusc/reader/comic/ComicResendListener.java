package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

/** Resend listener for ComicReader requests.
 */
final class ComicResendListener implements ResendListener {
    /** The instance of ComicReader. */
    final ComicReader reader;
    
    /** The type of request. */
    final int requestType;
    
    /** 
     * Constructor.
     * 
     * @param reader
     *            The instance of ComicReader.
     * @param requestType
     *            The type of request.
     */
    ComicResendListener(ComicReader reader, int requestType) {
        this.reader = reader;
        this.requestType = requestType;
    }

    /**
     * Callback when the resend succeeded or failed.
     * 
     * @param isSuccess
     *            True if the request should be sent again.
     */
    @Override
    public final void resendRequest(boolean isSuccess) {
        // On success only types 3 and 10 are retried, and other types do nothing. Type 3 needs
        // prepareRetry before the content request is sent again.
        if (isSuccess) {
            if (requestType == 3) {
                reader.showWaitDialog();
                reader.loadOnlineInfo();
            } else if (requestType == 10) {
                reader.requestChapterInfo();
            }
        } else {
            // The bad-network event is counted only while reading online.
            if (ComicReader.isOnLine) {
                PerformanceTracker.trackEventWithLabel(reader.context, "successRate_comic_online",
                    "bad_network");
            }
            
            // The toast appears only when there is no connection, but onResendFailed runs either
            // way.
            if (!NetworkManager.getInstance().isConnected()) {
                ToastUtil.showToastWithDuration(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            }
            reader.finishReader(true);
        }
    }
}
