/*
 * Handles the menu's vote entry. It hides the tools bar and logs an event, then checks the
 * network: when connected it closes any open pop-up and asks for login with the reader's login
 * callback, and when offline it shows a network error toast. In both cases it records a
 * performance event.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ComicMenuClickListener implements View.OnClickListener {
    final ComicReader reader;

    ComicMenuClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        reader.hideToolsBar();
        reader.startTrackOnEvent("comi_more_submtVote", "");
        if (NetworkMonitor.getInstance().isConnected()) {
            // The pop-up is closed only on the connected path, before login starts.
            reader.toolsBar.hidePopView();
            // 登录认证接口
            LoginManager.requireLogin(reader.context, reader.loginCallback);
        } else {
            ToastUtil.show(reader.getString(R.string.network_error_hint), 1);
        }
        PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_monthlyticket");
        NBSEventTraceEngine.onClickEventExit();
    }
}
