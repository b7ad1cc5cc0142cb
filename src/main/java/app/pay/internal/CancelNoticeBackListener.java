/*
 * Lets a click on the view act like the system back key: it calls onBackPressed() on the
 * cancel-notice activity stored at construction.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.CancelNoticeActivity;

// 返回
public final class CancelNoticeBackListener implements View.OnClickListener {

    private CancelNoticeActivity activity;

    public CancelNoticeBackListener(CancelNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
