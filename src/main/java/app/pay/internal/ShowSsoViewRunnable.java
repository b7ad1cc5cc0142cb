/*
 * Posted work that shows the activity's loadingLayout, reading the field when it runs. The hide
 * runnables set the same view GONE.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class ShowSsoViewRunnable implements Runnable {
    private AbstractSsoBaseActivity activity;

    public ShowSsoViewRunnable(AbstractSsoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }
}
