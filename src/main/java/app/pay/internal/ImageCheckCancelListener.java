/*
 * Closes ImageCheckActivity on click without setting a result, so the caller gets RESULT_CANCELED
 * unless a result was set earlier.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ImageCheckActivity;

/**
 * 图形验证码activity取消按钮点击事件
 *
 */
public final class ImageCheckCancelListener implements View.OnClickListener {
    private ImageCheckActivity activity;

    public ImageCheckCancelListener(ImageCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
