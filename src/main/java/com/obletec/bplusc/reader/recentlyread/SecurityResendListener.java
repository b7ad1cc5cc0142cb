/*
 * Retry callback for SecurityQuestionHandler's error dialog. A true answer resubmits the question
 * through submitSecurityQuestion on the handler's activity, and a false answer does nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.utils.ResendListener;

final class SecurityResendListener implements ResendListener {
    final SecurityQuestionHandler handler;
    
    SecurityResendListener(SecurityQuestionHandler handler){
        this.handler = handler;
    }

    @Override
    public final void resendRequest(boolean dismiss) {
        // 是否重新请求
        if (dismiss) {
            MySpaceSetSecurityQuestionActivity.submitSecurityQuestion(handler.activity);
        }
    }

}
