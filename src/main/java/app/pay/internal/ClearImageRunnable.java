/*
 * Posted work that clears the image view's animation before hiding it with GONE, so the hidden
 * view is not left animating. The view is fixed at construction.
 */
package app.pay.internal;

import android.view.View;
import android.widget.ImageView;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class ClearImageRunnable implements Runnable {
    private AbstractSsoBaseActivity activity;
    private ImageView imageView;

    public ClearImageRunnable(AbstractSsoBaseActivity activity, ImageView imageView) {
        this.activity = activity;
       this.imageView = imageView;
    }

    @Override
    public final void run() {
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
    }
}
