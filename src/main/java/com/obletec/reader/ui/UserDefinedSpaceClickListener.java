/*
 * Handles a click on the user-defined spacing button: stores format type 4, sets the shared
 * userDefinedSelected flag, and calls the owning view's onUserDefinedSelected if a listener is
 * set.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class UserDefinedSpaceClickListener implements View.OnClickListener {
    final LineSpaceSettingView owner;

    UserDefinedSpaceClickListener(LineSpaceSettingView lineSpaceSettingView) {
        owner = lineSpaceSettingView;
    }

    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        // Runs on every click, even when the button is already checked, whereas the group's change
        // listener only fires on a change.
        AppPreferences.setReaderFormatType(4);
        LineSpaceSettingView.userDefinedSelected = true;

        if (owner.listener != null)
            owner.listener.onUserDefinedSelected();
        NBSEventTraceEngine.onClickEventExit();
    }
}
