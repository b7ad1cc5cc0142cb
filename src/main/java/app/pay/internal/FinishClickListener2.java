/*
 * Confirm-button handler for MessageDialog. It dismisses the dialog if it is showing, then
 * finishes the host activity only when canFinish is true and the activity is not already
 * finishing. context5 must be an Activity for the cast to succeed.
 */
package app.pay.internal;

import android.app.Activity;
import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

    private MessageDialog dialog;

    FinishClickListener2(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if(!((Activity)dialog.context5).isFinishing() && dialog.canFinish){
            ((Activity)dialog.context5).finish();
        }
    }

}
