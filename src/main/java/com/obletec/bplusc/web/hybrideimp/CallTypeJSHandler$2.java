/*
 * Dialog listener that asks the handler to open a fixed URL and then dismisses the dialog; the URL
 * is opened before the dismiss call.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.uilib.dialog.CommonReaderDialog;

class CallTypeJSHandler$2 
implements CommonReaderDialog.DialogClickListener
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$2(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        this.handler.openUrl("http://apps.example/pams2/l/s.do?c=1427&j=l&p=72&src=5210069799");
        dialog.dismiss();
    }

}
