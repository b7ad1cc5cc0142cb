/*
 * Hides the activity's loadingLayout by setting it GONE. ShowSsoViewRunnable sets the same view
 * VISIBLE, so whichever runs last decides.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class HideSsoViewRunnable implements Runnable {
    private AbstractSsoBaseActivity activity;

    public HideSsoViewRunnable(AbstractSsoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
