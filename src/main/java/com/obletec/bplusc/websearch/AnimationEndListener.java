/*
 * When the dialog's animation finishes, posts message what 1 to the activity's handler after 100
 * ms, and skips the post when the handler is null.
 */
package com.obletec.bplusc.websearch;

import com.obletec.uilib.view.ScrawlDialog;

final class AnimationEndListener implements ScrawlDialog.OnAnimationEndListener {

    private WebSearchActivity activity;

    AnimationEndListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void onAnimationEnd() {
        if (this.activity.handler != null) {
            this.activity.handler.sendEmptyMessageDelayed(1, 100);
        }
    }
}
