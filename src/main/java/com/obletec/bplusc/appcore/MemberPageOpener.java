/*
 * Runnable posted by the clipboard check that shows the member page for an invite code on
 * whichever activity is current when it runs. It falls back to the activity that ran the check if
 * the current one is finishing or destroyed. An open member page is reloaded with the share URL
 * rather than stacking another one, and a login screen is left alone. Otherwise it starts the
 * member page with the URL under the "URL" extra and request code 666.
 */
package com.obletec.bplusc.appcore;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.obletec.bplusc.web.MemberGainWebPage;
import com.obletec.uilib.activity.ActivityStack;

final class MemberPageOpener implements Runnable {
    final Activity hostActivity;
    final String inviteCode;

    MemberPageOpener(Activity activity, String inviteCode) {
        this.hostActivity = activity;
        this.inviteCode = inviteCode;
    }

    @Override
    public final void run() {
        ActivityStack.getInstance();
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity.isFinishing() || activity.isDestroyed()) {
            activity = hostActivity;
        }

        if (activity instanceof MemberGainWebPage) {
            String tag = ClipboardInviteHelper.TAG;
            ((MemberGainWebPage) activity).refrenshByOutSide(
                    ClipboardInviteHelper.buildShareUrl(inviteCode));
        } else if (activity instanceof LoginActivity) {
            String tag = ClipboardInviteHelper.TAG;
        } else {
            String tag = ClipboardInviteHelper.TAG;
            new StringBuilder("会员页面父Activity current ").append(activity.toString());
            Intent intent = new Intent(activity, MemberGainWebPage.class);
            intent.putExtra("URL",
                    ClipboardInviteHelper.buildShareUrl(inviteCode));
            activity.startActivityForResult(intent, 666);
        }
    }
}
