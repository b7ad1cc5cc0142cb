/*
 * Dismisses the popup window returned by BaseFreePayActivity.getPopupWindow when the bound view is
 * clicked, and changes nothing else.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseFreePayActivity;

/**
 * 弹框消失
 *
 */
public final class FreePayDismissClickListener implements View.OnClickListener {

    private BaseFreePayActivity activity;

    public FreePayDismissClickListener(BaseFreePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BaseFreePayActivity.getPopupWindow(activity).dismiss();
    }
}
