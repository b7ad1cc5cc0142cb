package com.obletec.settings.systemsetting;

import android.view.View;

import com.obletec.settings.R;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.DefaultSetView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Starts the restore-defaults flow on a click. It logs an analytics event and shows a two-button
 * dialog whose body is a DefaultSetView. The confirm, cancel and dialog-created listeners it
 * passes to that dialog each receive this listener.
 */
@NBSInstrumented
final class RestoreDefaultsClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    RestoreDefaultsClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        page.trackEventName = "set_recDefauSetting";
        page.trackEventValue = "";
        page.startTrackOnEvent(page.trackEventName, page.trackEventValue);
        // Labels and listeners are passed in the same confirm-then-cancel order, and the last
        // listener makes the dialog cancelable once it has been created.
        CommonDialogs.showTwoButtonViewDialog(this.page, new DefaultSetView(this.page), this.page.getString(R.string.button_confirm), this.page.getString(R.string.button_cancel), new RestoreDefaultsConfirmListener(this), new RestoreDefaultsCancelListener(this), new RestoreDefaultsDialogCreatedListener(this));
        NBSEventTraceEngine.onClickEventExit();
    }
}
