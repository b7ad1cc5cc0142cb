/*
 * Handles a tap on the sign-in success dialog: it records an analytics event, opens the dialog's
 * lottery page in the common web page when a lottery URL is present, and then dismisses the dialog
 * in every case.
 */
package com.obletec.mypage.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obletec.utils.MainRouter;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SignInClickListener implements View.OnClickListener {
    SignInClickListener(SignSuccessDialog dialog) {
        this.dialog = dialog;
    }

    final SignSuccessDialog dialog;

    @Override
    public final void onClick(View view) {
        // The enter and exit trace calls bracket the whole handler, and both run on every click
        // because nothing returns early.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        PerformanceTracker.trackEvent(dialog.getContext(), "signIn_lottery_onClick");
        if (!TextUtils.isEmpty(dialog.signResult.lotteryUrl)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromMyspace", true);
            MainRouter.launchCommonWebpage(dialog.getContext(), dialog.signResult.lotteryUrl, bundle);
        }
        dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
