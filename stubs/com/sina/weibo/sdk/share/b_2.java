/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves. Weibo cannot be
 * reached from this host: sign-in ends in failure and every request in an error.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.e;

/** Sends a message to the Weibo client for the activity that created it. */
public class b_2 {
    private final Activity activity;
    private boolean registered;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app with the Weibo client. */
    public boolean a() {
        registered = true;
        return registered;
    }

    /** Shares the message: the Weibo client is not there, so the activity hears a failure. */
    public void a(e message) {
        if (activity instanceof a_2) {
            ((a_2) activity).c();
        }
    }
}
