package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.network.monitor.NetworkManager;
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
        // Controls are hidden on every tap, before the connectivity check.
        this.reader.hideControls();
        if (NetworkManager.NetworkMonitor.getInstance().isConnected()) {
            this.reader.readerMenu.dismissMenu();
            // When offline, a toast is shown and the menu is left open.
            this.reader.detailLauncher.showDetail(this.reader);
        } else {
            ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), 1);
        }
        // Tracked whether or not the detail view was shown.
        PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_detail");
        NBSEventTraceEngine.onClickEventExit();
    }
}
