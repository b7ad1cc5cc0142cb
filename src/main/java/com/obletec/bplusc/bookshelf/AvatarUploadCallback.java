/*
 * Dispatches network responses for the personal data screen by API number. Numbers 17 and 170 go
 * straight to the activity. 158 finishes an avatar upload: on success it closes the upload dialog
 * and shows a toast, and on failure it shows a failed state and closes the dialog after three
 * seconds. 159 picks which avatar URL to load and stores it as the local head URL, and unlisted
 * numbers are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.mypage.net.model.GetUserHeadIconRsp;
import com.obletec.mypage.net.model.UploadUserHeadIconRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上传头像的回调处理。
 */
final class AvatarUploadCallback extends RequestCallback {
  final PersonalDataActivity activity;

  AvatarUploadCallback(PersonalDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onSuccess(int apiNo, String retCode, Object extraObj,
          Bundle extras) {
    switch (apiNo) {
      case 17: {
        activity.handleUserInfoResult(retCode, extraObj);
        break;
      }

      case 158: {
        if ("0".equals(retCode)) {
          // The uploaded avatar is shown only if the upload dialog was still open; the success
          // toast below appears either way.
          if (activity.avatarDialog != null && activity.avatarDialog.isShowing()) {
            activity.avatarDialog.dismiss();
            if (extraObj != null) {
              activity.showUploadedAvatar((UploadUserHeadIconRsp) extraObj);
            }
          }

          // The instanceof check guards the cast, and only an audit switch of exactly "1" picks
          // the review-pending message.
          if (extraObj != null && extraObj instanceof UploadUserHeadIconRsp
                  && "1".equals(((UploadUserHeadIconRsp) extraObj).getAvatarAuditSwitch())) {
            ToastUtil.showToast(activity,
                    activity.getString(R.string.modify_success_avatar_check_before_publish));
          } else {
            ToastUtil.showToast(activity,
                    activity.getString(com.obletec.web.R.string.icon_upload_success));
          }
        } else { //头像上传失败
          if (activity.avatarDialog != null && activity.avatarDialog.isShowing()) {
            PersonalDataActivity.AvatarUploadDialog uploadDialog = activity.avatarDialog;
            uploadDialog.activity.uploadStateIcon.clearAnimation();
            uploadDialog.activity.uploadStateIcon.setImageBitmap(null);
            uploadDialog.activity.uploadStateIcon.setImageResource(R.drawable.upload_failed);
            uploadDialog.activity.uploadStateText.setText(com.obletec.web.R.string.icon_upload_failed);
            // Restores the last stored avatar, skipped when no URL is stored or the avatar view is
            // missing.
            if (LoginPreferences.getLocalHeadUrl() != null
                    && !"".equals(LoginPreferences.getLocalHeadUrl())
                    && uploadDialog.activity.avatarView != null) {
              uploadDialog.activity.loadAvatar(LoginPreferences.getLocalHeadUrl());
            }
            final Timer timer = new Timer();
            final TimerTask dismissTask = new DismissDialogTask(uploadDialog);
            // After 3000 ms the wrapper runs the dismiss task, and the finally cancels the timer
            // so its background thread ends even if the dismiss throws.
            timer.schedule(new TimerTask() {
              @Override
              public void run() {
                try {
                  dismissTask.run();
                } finally {
                  timer.cancel();
                }
              }
            }, 3000L);
          }
        }
        break;
      }

      case 159: {
        // Only "0" and "4152" change anything here; any other code leaves the avatar as it is.
        if ("0".equals(retCode)) {
          GetUserHeadIconRsp iconRsp = (GetUserHeadIconRsp) extraObj;
          // 优先取大头像，其次取第三方头像
          if (iconRsp != null) {
            String avatarUrl = iconRsp.getLargeAvatarUrl();
            String thirdUrl = iconRsp.getThirdPartyAvatarUrl();
            // The chosen URL is stored even when avatarView is null; if both URLs are empty,
            // nothing is loaded and the stored URL stays as it was.
            if (!TextUtils.isEmpty(avatarUrl)) {
              if (null != activity.avatarView) {
                activity.loadAvatar(avatarUrl);
              }
              LoginPreferences.setLocalHeadUrl(avatarUrl);
            } else if (!TextUtils.isEmpty(thirdUrl)) {
              if (null != activity.avatarView) {
                activity.loadAvatar(thirdUrl);
              }
              LoginPreferences.setLocalHeadUrl(thirdUrl);
            }
          }
        } else if ("4152".equals(retCode)) {
          // 头像审核未通过
          if (null != activity.avatarView) {
            activity.avatarView.setImageResource(R.drawable.head_icon_audit_failed_80);
          }
        }
        break;
      }

      case 170: {
        activity.handleHeadIconResult(retCode, extraObj);
        break;
      }

      default:
    }
  }
}
