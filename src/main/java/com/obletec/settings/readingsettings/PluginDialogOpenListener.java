/*
 * OK button of the plugin finish dialog: it closes the dialog and starts the TTS plugin on the
 * settings screen that holds the receiver.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PluginDialogOpenListener implements View.OnClickListener {

    final PluginUnzipReceiver receiver;
    final ReaderFinishDialog dialog;
    final String pluginId;

    PluginDialogOpenListener(PluginUnzipReceiver receiver, ReaderFinishDialog dialog, String pluginId) {
        this.receiver = receiver;
        this.dialog = dialog;
        this.pluginId = pluginId;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // The dialog closes before the TTS plugin starts with the plugin id captured when the broadcast
        // arrived.
        dialog.dismiss();

        // The activity comes from the receiver, so the plugin starts from that
        // ReaderSettingMoreActivity and not from the dialog.
        ReaderSettingMoreActivity.startTtsPlugin(receiver.activity, pluginId);

        NBSEventTraceEngine.onClickEventExit();
    }
}
