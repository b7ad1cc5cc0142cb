/*
 * Finishes the activity passed as the second constructor argument when callback() runs; the caller
 * receives whatever result that activity set before.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ImageCheckActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 关闭图形验证码页面
 *
 */
public final class ImageCheckFinishCallback implements ICallBack {

    private ImageCheckActivity parentActivity;

    private ImageCheckActivity activity;

    public ImageCheckFinishCallback(ImageCheckActivity parentActivity, ImageCheckActivity activity) {
        this.parentActivity = parentActivity;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        activity.finish();
    }

}
