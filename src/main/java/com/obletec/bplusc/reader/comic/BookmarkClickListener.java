/*
 * Handles the bookmark icon. It hides the tools bar and its popup and records a tracking event.
 * When the device is online it passes the reader's bookmark login callback to the login manager's
 * requireLogin.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookmarkClickListener implements View.OnClickListener {
    final ComicReader reader;

    BookmarkClickListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.reader.hideToolsBar();
        this.reader.startTrackOnEvent("comi_click_boMaIco", "");
        this.reader.toolsBar.hidePopView();
        // Offline, no login is requested and a network error toast with duration 1 appears; the
        // menu performance event at the end is logged in both cases.
        if (NetworkManager.getInstance().isConnected()) {
            LoginManager.requireLogin(this.reader.context, this.reader.bookmarkLoginCallback);
        } else {
            ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), 1);
        }
        PerformanceTracker.trackEvent(this.reader.context, "comic_reader_menu_bookmark");
        NBSEventTraceEngine.onClickEventExit();
    }
}
