/*
 * Click listener for the list dialog's checkbox row. Each tap flips the checkbox, and
 * ListDeleteTask reads its state as the delete-file flag when deletion is confirmed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ListCheckBoxToggleListener implements View.OnClickListener {
    final CheckBox checkBox;
    final BookshelfDeleter owner;

    ListCheckBoxToggleListener(BookshelfDeleter ownr, CheckBox chkBox) { owner = ownr; checkBox = chkBox;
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
