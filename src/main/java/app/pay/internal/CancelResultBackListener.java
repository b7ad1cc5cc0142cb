/*
 * Makes the view's click behave like the back key by calling onBackPressed() on the stored
 * cancel-result activity.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.CancelResultActivity;

// 返回
public final class CancelResultBackListener implements View.OnClickListener {

    private CancelResultActivity activity;

    public CancelResultBackListener(CancelResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
