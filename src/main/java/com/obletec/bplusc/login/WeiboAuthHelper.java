package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * Weibo login for the third-party login page: the authorisation and the user's data come from
 * WeiboLoginManager, and the page's handler hears the outcome.
 */
public final class WeiboAuthHelper {

    private final WeiboLoginManager manager;

    public WeiboAuthHelper(Activity activity) {
        manager = new WeiboLoginManager(activity);
    }

    public void authorize(Handler handler) {
        manager.start(handler);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        manager.release();
    }
}
