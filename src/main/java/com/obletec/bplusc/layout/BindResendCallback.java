package com.obletec.bplusc.layout;

import com.obletec.utils.ResendListener;

final class BindResendCallback implements ResendListener {
    final RelationAccountBindActivity activity;
    final int requestCode;
    
    BindResendCallback(RelationAccountBindActivity activity, int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }
    
    @Override
    public final void resendRequest(boolean yes) {
        if(this.requestCode == 150) {
            this.activity.sendVerifyRequest(this.activity.bindPhoneType);
        }
        else {
            if(this.requestCode == 151) {
                this.activity.sendVerifyRequest(this.activity.bindEmailType);
            }
            else {
                if(this.requestCode == 152) {
                    this.activity.sendVerifyRequest(this.activity.bindPasswordType);
                }
            }
        }
    }
}
