/*
 * Login callback that, once execute runs, either refreshes the handler's view or loads
 * JSWebView.mSuccessUrl in the handler's web view.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.view.JSWebView;

class CallTypeJSHandler$19 
extends LoginCallback
{
    final CallTypeJSHandler handler;
    final CMActivity mContext;

    CallTypeJSHandler$19(CallTypeJSHandler callTypeJSHandler, CMActivity cMActivity) {
        super();
        this.handler = callTypeJSHandler;
        this.mContext = cMActivity;
    }

    @Override
    public void execute() {
        // A null or empty mSuccessUrl goes to refreshView. With a URL, a null context or a
        // LocalMainActivity also just refreshes; any other context loads the URL in the handler's
        // web view, setting mLoginB first when it is a JSWebView.
        if (!(JSWebView.mSuccessUrl == null || JSWebView.mSuccessUrl.equalsIgnoreCase(""))) {
            if (this.mContext == null || (this.mContext instanceof LocalMainActivity)) {
                this.handler.refreshView();
            } else {
                AdvancedWebView webView = this.handler.getWebView();
                // A null web view means neither a load nor a refresh happens.
                if (webView != null) {
                    if (webView instanceof JSWebView) {
                        ((JSWebView) webView).mLoginB = true;
                    }
                    webView.loadUrl(JSWebView.mSuccessUrl, true);
                }
            }
        } else {
            this.handler.refreshView();
        }
    }

}
