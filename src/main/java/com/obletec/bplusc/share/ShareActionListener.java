package com.obletec.bplusc.share;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.web.R;
import com.neusoft.track.util.Logger;

/**
 * Turns a QQ SDK result into activity cleanup, analytics and a result notice.
 */
final class ShareActionListener implements TencentQQShareManager.ShareCallback {
    final TencentQQShareActivity activity;
    
    ShareActionListener(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        int picShareType = -1;
        activity.onShareEnd();
        int shareChannel = -1;
        // Channel 5 is QQ friend and 6 is QQ Zone. A non-numeric channel returns straight after
        // onShareEnd, skipping release, finish and notify.
        try {
            if (activity.shareInfo != null) {
                shareChannel = Integer.valueOf(activity.shareInfo.shareChannel);
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            return;
        }
        // picShareType is read only for picture shares. Text shares keep -1, so only shareChannel
        // decides the report.
        if (activity.sharePicture != null) {
            activity.releaseSharePicture();
            picShareType = activity.getIntent().getIntExtra("picShareType", -1);
        }

        String shareObjectID = null;
        if (activity.sharePicture != null) {
            shareObjectID = activity.picShareObjectId;
        } else if (activity.shareInfo != null) {
            shareObjectID = activity.shareInfo.objectId;
        }

        // Analytics code "03" is for QQ friend and "04" for QQ Zone. Other channels report
        // nothing.
        if (shareChannel == 5 || picShareType == 5) {
            UserBehaviorEvents.reportShare(activity, shareObjectID, "03");
        } else if (shareChannel == 6 || picShareType == 6) {
            UserBehaviorEvents.reportShare(activity, shareObjectID, "04");
        }
        activity.finish();
        // The result codes "6" and "7" are the same as those sent on cancel.
        if (shareChannel == 5) {
            activity.notifyShareResult("6");
        } else if (shareChannel == 6) {
            activity.notifyShareResult("7");
        }
    }

    @Override
    public final void onCancel() {
        activity.onShareEnd();
        int shareChannel = -1;
        try {
            if (activity.shareInfo != null) {
                shareChannel = Integer.valueOf(activity.shareInfo.shareChannel);
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            return;
        }
        if (activity.sharePicture != null) {
            activity.releaseSharePicture();
        }
        activity.finish();
        if (shareChannel == 5) {
            Logger.info(TencentQQShareActivity.TAG, "dev.tester qq share success cancel");
            activity.notifyShareResult("6");
        } else if (shareChannel == 6) {
            Logger.info(TencentQQShareActivity.TAG, "dev.tester qzone share success cancel");
            activity.notifyShareResult("7");
        }
    }

    @Override
    public final void onFailure() {
        // Failure always finishes and sends "0", whatever the channel.
        activity.onShareError();
        ToastUtil.showToastWithDuration(activity.getApplicationContext(),
                activity.getString(R.string.share_failure), 1);
        if (activity.sharePicture != null) {
            activity.releaseSharePicture();
        }

        activity.finish();
        activity.notifyShareResult("0");
    }
}
