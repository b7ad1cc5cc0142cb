/*
 * Lets a click on the checkbox area flip OfflineDownloadAlert's "no prompt" box. The new checked
 * state is written to the offline download reminder preference and committed.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OfflineCheckClickListener implements View.OnClickListener {
    final OfflineDownloadAlert alert;
    
    OfflineCheckClickListener(final OfflineDownloadAlert parent) {
        this.alert = parent;
    }
    
    @Override
    public final void onClick(final View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Example: a checked box becomes unchecked and the reminder preference is stored as false.
        // An unchecked box becomes checked and stored as true.
        if (this.alert.noPromptCheckBox.isChecked()) {
            this.alert.noPromptCheckBox.setChecked(false);
            AppPreferences.setOfflineDownloadRemind(false);
        }
        else {
            this.alert.noPromptCheckBox.setChecked(true);
            AppPreferences.setOfflineDownloadRemind(true);
        }
        // The commit happens after either branch, inside the NBS click trace enter and exit calls.
        AppPreferences.commitEditor();
        NBSEventTraceEngine.onClickEventExit();
    }
}
