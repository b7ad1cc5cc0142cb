/*
 * Opens the book detail screen from the reader menu. The tools bar is always hidden first. With a
 * connection the popup is closed and the reader opens the detail view; without one, a network
 * error toast is shown instead.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DetailClickListener implements View.OnClickListener {
    final ComicReader reader;

    DetailClickListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.reader.hideToolsBar();
        if (NetworkManager.getInstance().isConnected()) {
            this.reader.toolsBar.hidePopView();
            this.reader.openBookDetail();
        } else {
            ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), 1);
        }
        // The event is logged after both branches, so offline taps are counted too.
        PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_detail");
        NBSEventTraceEngine.onClickEventExit();
    }
}
