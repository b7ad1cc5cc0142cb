/*
 * Retry handler with the same mapping as BindResendCallback: when the user agrees, it resends the
 * activity request chosen by the stored request code.
 */
package com.obletec.bplusc.layout;

import com.obletec.utils.ResendListener;

final class BindResendCallbackAlt implements ResendListener {
    final RelationAccountBindActivity activity;
    final int requestCode;
    
    BindResendCallbackAlt(RelationAccountBindActivity activity, int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }
    
    @Override
    public final void resendRequest(boolean yes) {
        // When the answer is false, nothing is resent.
        if(!yes) {
            return;
        }
        // 150 maps to smsAction, 151 to upgradeAction and 152 to userLevelAction; other codes are
        // ignored.
        if(this.requestCode == 150) {
            this.activity.sendRequest(this.activity.smsAction);
        }
        else {
            if(this.requestCode == 151) {
                this.activity.sendRequest(this.activity.upgradeAction);
            }
            else {
                if(this.requestCode == 152) {
                    this.activity.sendRequest(this.activity.userLevelAction);
                }
            }
        }
    }
}
