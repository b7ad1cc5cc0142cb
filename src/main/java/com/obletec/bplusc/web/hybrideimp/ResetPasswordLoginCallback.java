/*
 * Login callback that, after a password reset, sends the JSWebView to the shared success URL when
 * one is set, setting mLoginB first. With no URL, or when the web view is missing or not a
 * JSWebView, the owner refreshes its view instead.
 */
package com.obletec.bplusc.web.hybrideimp;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.view.JSWebView;

class ResetPasswordLoginCallback extends LoginCallback {

    /**
     * the root activity of the WebView
     */
    private final CMActivity context;

    /**
     * the owning CallTypeJSHandler
     */
    private final CallTypeJSHandler owner;

    ResetPasswordLoginCallback(CallTypeJSHandler owner,
    		      CMActivity context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void execute() {
        AdvancedWebView webview = owner.getWebView();
        if (webview != null && webview instanceof JSWebView) {
            if (JSWebView.mSuccessUrl != null && !JSWebView.mSuccessUrl.equalsIgnoreCase("")) {
                ((JSWebView) webview).mLoginB = true;
                // A CommonWebPage host loads through the two-argument AdvancedWebView overload;
                // other hosts use the JSWebView single-argument loadUrl.
                if (context != null && context instanceof CommonWebPage) {
                	webview.loadUrl(JSWebView.mSuccessUrl, true);
                } else {
                    ((JSWebView) webview).loadUrl(JSWebView.mSuccessUrl);
                }
            } else {
            		owner.refreshView();
            }
        } else {
        		owner.refreshView();
        }
    }
}
