/*
 * Login callback that, once execute is called, does nothing except ask the outer handler to
 * refreshView.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.login.LoginCallback;

class CallTypeJSHandler$21 
extends LoginCallback
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$21(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void execute() {
        this.handler.refreshView();
    }

}
