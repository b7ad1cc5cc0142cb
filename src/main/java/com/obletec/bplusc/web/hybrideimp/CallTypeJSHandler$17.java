/*
 * Dialog listener whose click does nothing but dismiss the dialog it was called for, leaving the
 * handler's state alone.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.uilib.dialog.CommonReaderDialog;

class CallTypeJSHandler$17 
implements CommonReaderDialog.DialogClickListener
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$17(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }

}
