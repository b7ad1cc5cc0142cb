/*
 * Dialog click listener that opens the account-relation bind screen with the listener's scene id,
 * but only when the helper's context is a live Activity.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.layout.RelationAccountBindActivity;
import com.obletec.uilib.dialog.CommonReaderDialog;

class RelateAccountDialogListener implements CommonReaderDialog.DialogClickListener {
    final RelationAccountHelper helper;
    private final int sceneId;

    RelateAccountDialogListener(RelationAccountHelper relationAccountHelper, int sceneId) {
        this.helper = relationAccountHelper;
        this.sceneId = sceneId;
    }

    public void onClick(CommonReaderDialog dialog) {
        // A null context, a non-Activity context or a finishing Activity skips everything,
        // including the tracking event.
        if (this.helper.context != null && (this.helper.context instanceof Activity) && !((Activity) this.helper.context).isFinishing()) {
            RelationAccountHelper.trackEventOnCurrentActivity("upgrade_dialog_onClick_relate_now");
            Intent intent = new Intent(this.helper.context, RelationAccountBindActivity.class);
            intent.putExtra("relate_account_scence_id_tag", this.sceneId);
            // The launch mode is chosen by the helper's scene id, not the listener's. A value of 1
            // starts the screen for a result with the helper's request code; any other value
            // starts it plainly.
            if (1 == this.helper.sceneId) {
                ((Activity) this.helper.context).startActivityForResult(intent, this.helper.requestCode);
            } else {
                this.helper.context.startActivity(intent);
            }
        }
    }
}
