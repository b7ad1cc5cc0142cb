/*
 * Finishes RelationAccountBindActivity when the dialog it is registered on is cancelled, such as
 * by the back key, and sets no result before doing so.
 */
package com.obletec.bplusc.layout;

import android.content.DialogInterface;

final class BindDismissOnCancelListener implements DialogInterface.OnCancelListener {
    final RelationAccountBindActivity activity;
    
    BindDismissOnCancelListener(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
