/*
 * Dialog listener that, without starting any download, saves the not-prompt preference when the
 * CheckBox is ticked and then dismisses the dialog; an unticked box only closes it.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.widget.CheckBox;

import com.obletec.uilib.dialog.CommonReaderDialog;

class CallTypeJSHandler$16 
implements CommonReaderDialog.DialogClickListener
{
    final CallTypeJSHandler handler;
    final CheckBox box;

    CallTypeJSHandler$16(CallTypeJSHandler callTypeJSHandler, CheckBox checkBox) {
        super();
        this.handler = callTypeJSHandler;
        this.box = checkBox;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        if (this.box.isChecked()) {
            this.handler.saveNotPrompt(true);
        }
        dialog.dismiss();
    }

}
