/*
 * Click handler that gives the dialog's selected content to its observer and then dismisses the
 * dialog. This happens only when an observer and content both exist and mFromWhere is 1 or 2; any
 * other value leaves the dialog open and unchanged.
 */
package com.obletec.reader.booknotes;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ParaNoteDialogClickListener implements View.OnClickListener {
	
	final ParaNoteListDialog dialog;
	
	ParaNoteDialogClickListener(ParaNoteListDialog d) {
		 dialog = d;
	}

    @Override
    public final void onClick(final View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (dialog.mObserver != null && dialog.mSelectedContent!=null && dialog.mFromWhere == 1) {
            dialog.mObserver.onSelection(dialog.mSelectedContent);
            // Only the mFromWhere 1 path records this analytics event; the path for 2 is otherwise
            // identical.
            PerformanceTracker.trackEvent(dialog.mActivity, "para_note_dialog_write_note");
            dialog.dismiss();
        }
        
        if (dialog.mObserver != null && dialog.mSelectedContent!=null && dialog.mFromWhere == 2) {
            dialog.mObserver.onSelection(dialog.mSelectedContent);
            dialog.dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
