/*
 * Login callback whose execute only asks the outer handler to refresh its view, with no other
 * state change.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.login.LoginCallback;

class CallTypeJSHandler$20 
extends LoginCallback
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$20(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void execute() {
        this.handler.refreshView();
    }

}
