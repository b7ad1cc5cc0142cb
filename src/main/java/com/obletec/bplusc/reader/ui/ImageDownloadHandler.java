package com.obletec.bplusc.reader.ui;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.obletec.utils.ToastUtils;
import com.obletec.web.R;

/**
 * The end of the share image's download (ImageDownloadPresenter: what 1, arg2 the result, 0 when
 * the file is saved at bigLogoUrl): the share goes on as loadShareImage does for an image already
 * on disk; a failed download ends the share.
 */
final class ImageDownloadHandler extends Handler {
    final ShareWeiboActivity activity;

    ImageDownloadHandler(ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != 1 || activity.isFinishing()) {
            return;
        }
        if (msg.arg2 == 0) {
            ShareWeiboActivity.markImageLoaded(activity);
            activity.shareBitmap = BitmapFactory.decodeFile(activity.bigLogoUrl);
            if ("13".equals(activity.shareObj) || "15".equals(activity.shareObj)) {
                activity.prepareShare();
            } else {
                activity.requestShareLink();
            }
        } else {
            activity.hideLoading();
            ToastUtils.show(activity, activity.getResources().getString(R.string.wx_share_fail));
            activity.finish();
        }
    }
}
