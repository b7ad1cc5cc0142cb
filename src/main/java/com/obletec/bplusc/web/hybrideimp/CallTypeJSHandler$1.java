/*
 * Dialog click listener that, when its dialog button is clicked, asks the outer handler to send
 * its unbind-pay request.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.uilib.dialog.CommonReaderDialog;

class CallTypeJSHandler$1 
implements CommonReaderDialog.DialogClickListener
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$1(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        this.handler.sendUnBindPayRequest();
    }

}
