/*
 * Click listener that forwards any click on its view to the payment activity's onBackClick,
 * whichever view was clicked.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseActivity;

public final class BaseActivityClickListener implements View.OnClickListener {
    private BaseActivity activity;

    public BaseActivityClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackClick();
    }
}
