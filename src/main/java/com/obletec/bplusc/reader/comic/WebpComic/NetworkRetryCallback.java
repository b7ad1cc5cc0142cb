/*
 * Retry handler bound to one request type. When told the network is fine, type 3 resets and
 * re-requests content info, type 10 reloads the catalog with the reader's stored catalog request,
 * and any other type does nothing.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ResendListener;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

final class NetworkRetryCallback implements ResendListener {
    final int requestType;
    final ComicReaderWebp reader;

    NetworkRetryCallback(ComicReaderWebp reader, int requestType) {
        this.reader = reader;
        this.requestType = requestType;
    }

    @Override
    public final void resendRequest(boolean isNetworkAlreadyOK) {
        if (isNetworkAlreadyOK) {
            if (requestType == 3) {
                reader.resetContentInfo();
                reader.requestContentInfo();
            } else if (requestType == 10) {
                reader.loadCatalog(reader.catalogRequest);
            }
        } else {
            // On failure, online reading logs a bad-network label, and a long toast appears only
            // if the monitor also reports no connection. handleNetworkError runs on every failure.
            if (reader.onlineReading) {
                PerformanceTracker.trackEventWithLabel(reader.context,
                        "successRate_comic_online", "bad_network");
            }
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtil.showToastWithDuration(reader.context,
                        reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            }
            reader.handleNetworkError();
        }
    }
}
