/*
 * Runnable that makes the activity's security question layout visible; the layout must already be
 * set, since it is used here without a null check.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class ShowContentRunnable implements Runnable{
    final MySpaceSetSecurityQuestionActivity activity;

    ShowContentRunnable(final MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.securityQuestionLayout.setVisibility(View.VISIBLE);
    }
}
