/*
 * Click handler for the "don't ask again" row. It flips a checkbox and keeps the box's background
 * drawable in step with its new state, all inside the trace engine's enter and exit calls.
 */
package com.obletec.uilib.dialog;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.uilib.R;
import com.obletec.utils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented

final class CheckBoxToggleListener implements View.OnClickListener
{
    CheckBoxToggleListener(CheckBox checkbox)
    {
        this.checkBox = checkbox;
    }

    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The drawable is set for the target state before setChecked. A checked box gets the
        // unchecked drawable and becomes false, and the reverse for an unchecked box.
        if (checkBox.isChecked()) 
        {
            ViewUtils.setBackgroundResource(checkBox, R.drawable.transparent_checkbox_unchecked);
            checkBox.setChecked(false);
        }
        else
        {
            ViewUtils.setBackgroundResource(checkBox, R.drawable.transparent_checkbox_checked);
            checkBox.setChecked(true);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    final CheckBox checkBox;
}
