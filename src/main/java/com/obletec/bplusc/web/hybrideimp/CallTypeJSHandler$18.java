/*
 * Login callback that opens the RecommendBook screen with recommend_style set to 1, using the
 * handler's activity context.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.uilib.activity.CMActivity;

class CallTypeJSHandler$18 
extends LoginCallback
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$18(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void execute() {
        CMActivity context = this.handler.getActivityContext();
        // If the handler has no activity context at this point, nothing is opened and no error is
        // raised.
        if (context != null) {
            Intent intent = new Intent(context, RecommendBook.class);
            intent.putExtra("recommend_style", 1);
            context.startActivity(intent);
        }
    }

}
