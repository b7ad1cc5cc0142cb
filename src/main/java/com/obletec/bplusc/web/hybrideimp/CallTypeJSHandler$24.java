/*
 * Login callback whose execute refreshes the handler's view when JSWebView.mSuccessUrl is empty,
 * or otherwise loads that URL in the handler's web view.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.text.TextUtils;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.view.JSWebView;

class CallTypeJSHandler$24 
extends LoginCallback
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$24(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(JSWebView.mSuccessUrl)) {
            this.handler.refreshView();
            return;
        }
        AdvancedWebView webView = this.handler.getWebView();
        if (webView != null) {
            // mLoginB is set before loadUrl, so the JSWebView already carries the flag when the
            // load starts; other web view types load without it.
            if (webView instanceof JSWebView) {
                ((JSWebView) webView).mLoginB = true;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("----jl----").append("手动登陆后 加载了新的URL by ").append(webView.toString());
            webView.loadUrl(JSWebView.mSuccessUrl, true);
        }
    }

}
