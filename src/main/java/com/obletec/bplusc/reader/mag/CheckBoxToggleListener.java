/*
 * Flips a checkbox each time its view is clicked and saves the new checked state as the
 * show-hint-window preference. The saved value always equals the box's new state. The reader's
 * in-memory showHintWindow flag is not touched here.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 提示窗复选框切换监听
 *
 */
@NBSInstrumented
final class CheckBoxToggleListener implements View.OnClickListener {
    final CheckBox checkBox;
    final MagazineReader reader;
    CheckBoxToggleListener(MagazineReader reader, CheckBox checkBox) {
        this.reader = reader;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // The trace enter and exit calls bracket the whole handler, so the exit call comes after
        // the commit.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // 切换选框状态
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            AppPreferences.setShowHintWindow(false);
        } else {
            checkBox.setChecked(true);
            AppPreferences.setShowHintWindow(true);
        }
        // One commit after either branch writes whichever value was set.
        AppPreferences.commitEditor();
        NBSEventTraceEngine.onClickEventExit();
    }
}
