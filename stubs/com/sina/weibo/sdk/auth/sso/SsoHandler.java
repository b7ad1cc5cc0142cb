/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/** Signs in through the Weibo client or web page; here the service is not reachable. */
public class SsoHandler {
    static final String NOT_REACHABLE = "the Weibo service is not reachable";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
    }

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(final WbAuthListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onFailure(new WbConnectErrorMessage("-1", NOT_REACHABLE));
            }
        });
    }

    public void authorizeClientSso(WbAuthListener listener) {
        authorize(listener);
    }

    public void authorize(final WeiboAuthListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onWeiboException(new WeiboException(NOT_REACHABLE));
            }
        });
    }

    /** Hands on the result of the sign-in screen; none is started here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
