/*
 * Cancel button of the plugin finish dialog. It only dismisses the dialog it was built with, so
 * the TTS plugin is not started.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PluginDialogDismissListener implements View.OnClickListener {
    final PluginUnzipReceiver receiver;
    final ReaderFinishDialog dialog;

    PluginDialogDismissListener(PluginUnzipReceiver receiver, ReaderFinishDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        dialog.dismiss();

        NBSEventTraceEngine.onClickEventExit();
    }
}
