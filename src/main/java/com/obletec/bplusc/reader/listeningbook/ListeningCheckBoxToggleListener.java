/*
 * Click listener that flips a CheckBox between checked and unchecked and swaps its background to
 * the matching transparent drawable, wrapped in trace-engine enter and exit calls.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.utils.ViewUtils;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ListeningCheckBoxToggleListener implements View.OnClickListener {
    
    final ListeningBookActivity activity;
    final CheckBox checkBox;
    
    ListeningCheckBoxToggleListener(final ListeningBookActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }
    
    @Override
    public final void onClick(View pView) {
        NBSEventTraceEngine.onClickEventEnter(pView, this);
        // Each branch sets the background together with the checked flag, so the drawn image
        // matches the new state. A checked box becomes unchecked, and an unchecked box becomes
        // checked.
        if (checkBox.isChecked()) {
            ViewUtils.setBackgroundResource(checkBox, R.drawable.transparent_checkbox_unchecked);
            checkBox.setChecked(false);
        }
        else {
            ViewUtils.setBackgroundResource(checkBox, R.drawable.transparent_checkbox_checked);
            checkBox.setChecked(true);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
