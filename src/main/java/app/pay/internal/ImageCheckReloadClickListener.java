/*
 * Each click calls ImageCheckActivity.c(activity) and does nothing else; the clicked view is not
 * examined.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ImageCheckActivity;

/**
 * 图形验证码加载失败，点击重新加载按钮
 *
 */
public final class ImageCheckReloadClickListener implements View.OnClickListener {
    private ImageCheckActivity activity;

    public ImageCheckReloadClickListener(ImageCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ImageCheckActivity.c(activity);
    }
}
