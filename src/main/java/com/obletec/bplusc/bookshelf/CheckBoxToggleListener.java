/*
 * Click listener for the single-item dialog's checkbox row. Each tap flips the checkbox, whose
 * state ConfirmDeleteTask later reads as the delete-file flag.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CheckBoxToggleListener implements View.OnClickListener {
    final BookshelfDeleter owner;
    final CheckBox checkBox;

    CheckBoxToggleListener(BookshelfDeleter ownr, CheckBox chkBox) { owner = ownr; checkBox = chkBox;
    }
    
    @Override
    public final void onClick(View v) {
        // The toggle sits between the tracing engine's enter and exit hooks for this click.
        NBSEventTraceEngine.onClickEventEnter(v, this);    	
        
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        NBSEventTraceEngine.onClickEventExit();

        }
}
