/*
 * Posted work that hides the progress bar given at construction by setting it GONE, which also
 * frees its layout space. ShowProgressBarRunnable makes the same bar visible again.
 */
package app.pay.internal;

import android.view.View;
import android.widget.ProgressBar;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class HideProgressBarRunnable implements Runnable {
    private AbstractSsoBaseActivity activity;
    private ProgressBar progressBar;

    public HideProgressBarRunnable(AbstractSsoBaseActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        progressBar.setVisibility(View.GONE);
    }
}
