/*
 * Flips the checked state of a checkbox stored in the clicked view's tag, letting a different view
 * toggle that box.
 */
package com.obletec.reader.tts;

import android.view.View;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * CheckBox toggle listener: toggles checkbox checked state via view tag.
 */
@NBSInstrumented
final class CheckBoxToggleListener implements View.OnClickListener {
    final TtsBottomBar owner;

    CheckBoxToggleListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A view with no tag is ignored; a tag of any other type throws ClassCastException.
        CheckBox checkBox = (CheckBox) view.getTag();
        if (checkBox != null) {
            // setChecked notifies the box's change listener, as a direct tap would.
            checkBox.setChecked(!checkBox.isChecked());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
