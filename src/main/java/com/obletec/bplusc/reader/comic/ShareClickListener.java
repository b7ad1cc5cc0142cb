/*
 * Shares the current comic from the reader. The tracking event is sent before the connectivity
 * check, so offline taps are counted too. Online, the tools bar popup is closed and the reader's
 * share method runs; otherwise a network toast with duration 1 appears.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareClickListener implements View.OnClickListener {
    final ComicReader reader;

    ShareClickListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.reader.startTrackOnEvent("comi_more_share", "");
        if (NetworkManager.getInstance().isConnected()) {
            this.reader.toolsBar.hidePopView();
            this.reader.share();
        } else {
            ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), 1);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
