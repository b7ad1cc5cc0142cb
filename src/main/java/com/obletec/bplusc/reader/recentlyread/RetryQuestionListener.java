/*
 * Error-dialog listener for the security question request that submits the question again when
 * called with true; called with false, it does nothing and leaves the screen open.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.utils.ResendListener;

final class RetryQuestionListener implements ResendListener {
    final MySpaceSetSecurityQuestionActivity activity;

    RetryQuestionListener(final MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void resendRequest(final boolean cancel) {
        if (cancel) {
        	MySpaceSetSecurityQuestionActivity.submitSecurityQuestion(activity);
        }
    }
}
