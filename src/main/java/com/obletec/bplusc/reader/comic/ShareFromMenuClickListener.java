/*
 * Shares the comic from the menu. Unlike the other share listener, it hides the popup before the
 * connectivity check, so the popup closes even offline. The offline message is a long toast shown
 * through the reader's context.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareFromMenuClickListener implements View.OnClickListener {
    final ComicReader reader;

    ShareFromMenuClickListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The tracking event fires on every tap, whatever the connection state.
        this.reader.startTrackOnEvent("comi_more_share", "");
        this.reader.toolsBar.hidePopView();
        if (NetworkManager.getInstance().isConnected()) {
            this.reader.toolsBar.hidePopView();
            this.reader.share();
        } else {
            ToastUtil.showToastWithDuration(this.reader.context, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
