package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.BaseFreePayActivity;

//弹窗关闭事件
public final class FreePayDismissListener implements View.OnClickListener {

    private BaseFreePayActivity activity;

    public FreePayDismissListener(BaseFreePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // No null check: getPopupWindow() must return an object whenever this view can be clicked.
        BaseFreePayActivity.getPopupWindow(this.activity).dismiss();
    }
}
