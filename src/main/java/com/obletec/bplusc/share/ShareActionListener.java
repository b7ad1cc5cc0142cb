/*
 * Receives the QQ share outcome for the share activity. Success and cancel both submit share
 * feedback, read the numeric channel from shareRequest.shareType, delete any picture-share image,
 * finish the activity, then dispatch "6" for channel 5 or "7" for channel 6. Success also records
 * a user-behavior share event. Failure shows a toast, deletes the image, finishes and dispatches
 * "0".
 */
package com.obletec.bplusc.share;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.web.R;
import com.neusoft.track.util.Logger;

final class ShareActionListener implements TencentQQShareManager.ShareCallback {
    final TencentQQShareActivity activity;
    
    ShareActionListener(TencentQQShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // Stays -1 unless this is a picture share, whose channel comes from the intent extra read
        // below.
        int picShareType = -1;
        TencentQQShareActivity.submitShareFeedback(activity);
        int shareChannel = -1;
        try {
            if (activity.shareRequest != null) {
                // A null or non-numeric shareType throws NumberFormatException and returns early.
                // The activity is then neither finished nor sent a result. Without a shareRequest,
                // the channel stays -1.
                shareChannel = Integer.valueOf(activity.shareRequest.shareType);
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            return;
        }
        if (activity.picShareData != null) {
            TencentQQShareActivity.deletePicShareImage(activity);
            picShareType = activity.getIntent().getIntExtra("picShareType", -1);
        }

        // The picture share's object wins over the request's objectId. The value is null when both
        // are absent.
        String shareObjectID = null;
        if (activity.picShareData != null) {
            shareObjectID = activity.picShareData.shareObj;
        } else if (activity.shareRequest != null) {
            shareObjectID = activity.shareRequest.objectId;
        }

        // Either source selects the event: 5 reports "03" and 6 reports "04"; any other value
        // reports nothing.
        if (shareChannel == 5 || picShareType == 5) {
            UserBehaviorEvents.reportShare(activity, shareObjectID, "03");
        } else if (shareChannel == 6 || picShareType == 6) {
            UserBehaviorEvents.reportShare(activity, shareObjectID, "04");
        }
        activity.finish();
        // Only shareChannel picks the dispatched result. A picture share whose 5 or 6 came only
        // from the intent extra dispatches nothing here.
        if (shareChannel == 5) {
            TencentQQShareActivity.dispatchShareResult(activity, "6");
        } else if (shareChannel == 6) {
            TencentQQShareActivity.dispatchShareResult(activity, "7");
        }
    }

    @Override
    public final void onCancel() {
        TencentQQShareActivity.submitShareFeedback(activity);
        int shareChannel = -1;
        try {
            if (activity.shareRequest != null) {
                shareChannel = Integer.valueOf(activity.shareRequest.shareType);
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            return;
        }
        if (activity.picShareData != null) {
            TencentQQShareActivity.deletePicShareImage(activity);
        }
        activity.finish();
        if (shareChannel == 5) {
            Logger.info(TencentQQShareActivity.logTag, "dev.tester qq share success cancel");
            TencentQQShareActivity.dispatchShareResult(activity, "6");
        } else if (shareChannel == 6) {
            Logger.info(TencentQQShareActivity.logTag, "dev.tester qzone share success cancel");
            TencentQQShareActivity.dispatchShareResult(activity, "7");
        }
    }

    @Override
    public final void onFailure() {
        TencentQQShareActivity.dismissProgressDialog(activity);
        ToastUtil.showToastWithDuration(activity.getApplicationContext(),
                activity.getString(R.string.share_failure), 1);
        if (activity.picShareData != null) {
            TencentQQShareActivity.deletePicShareImage(activity);
        }

        activity.finish();
        // Failure dispatches "0" whatever the channel, and submits no share feedback.
        TencentQQShareActivity.dispatchShareResult(activity, "0");
    }
}
