/*
 * On click, calls ImageCheckActivity.a with the activity and the values of
 * ImageCheckActivity.a(activity) and b(activity), which are read again at each click.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.ImageCheckActivity;

/**
 * 图形验证码activity刷新按钮
 *
 */
public final class ImageCheckRefreshClickListener implements View.OnClickListener {
    private ImageCheckActivity activity;

    public ImageCheckRefreshClickListener(ImageCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ImageCheckActivity.a(activity, ImageCheckActivity.a(activity), ImageCheckActivity.b(activity));
    }
}
