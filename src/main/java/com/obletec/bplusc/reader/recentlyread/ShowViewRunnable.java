/*
 * Makes the security-question row of the handler's activity visible; it is posted after result
 * code 7155.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final SecurityQuestionHandler handler;

    ShowViewRunnable(SecurityQuestionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.securityQuestionLayout.setVisibility(View.VISIBLE);
    }
    
}
