/*
 * Handler that reacts only to messages whose what equals 1, by either refreshing the handler's
 * view or loading JSWebView.mSuccessUrl in its web view.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.web.view.JSWebView;

class CallTypeJSHandler$23 
extends Handler
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$23(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what) {
            // A null or empty mSuccessUrl refreshes; otherwise the URL is loaded, with mLoginB set
            // first when the web view is a JSWebView, and a null web view does nothing.
            if (TextUtils.isEmpty(JSWebView.mSuccessUrl)) {
                this.handler.refreshView();
            } else {
                AdvancedWebView webView = this.handler.getWebView();
                if (webView != null) {
                    if (webView instanceof JSWebView) {
                        ((JSWebView) webView).mLoginB = true;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("----jl----").append("后台登录后 加载了新的URL by ").append(webView.toString());
                    webView.loadUrl(JSWebView.mSuccessUrl, true);
                }
            }
        }
    }

}
