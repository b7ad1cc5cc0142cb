/*
 * Posted work that makes the progress bar given at construction VISIBLE, undone by
 * HideProgressBarRunnable. Since both touch a view, they are meant to run on the UI thread.
 */
package app.pay.internal;

import android.view.View;
import android.widget.ProgressBar;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class ShowProgressBarRunnable implements Runnable {
    private AbstractSsoBaseActivity activity;
    private ProgressBar progressBar;

    public ShowProgressBarRunnable(AbstractSsoBaseActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
