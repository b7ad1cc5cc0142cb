package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.mypage.net.model.GetUserHeadIconRsp;
import com.obletec.mypage.net.model.UploadUserHeadIconRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

/**
 * Answers of the personal data screen: 17 the user's information, 158 the uploaded avatar, 159 the
 * avatar's address, 170 the user's labels (reading genes).
 */
final class UserInfoCallback extends RequestCallback {
    final PersonalDataActivity activity;

    UserInfoCallback(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestType, String code, Object result, Bundle extras) {
        switch (requestType) {
            case 17:
                PersonalDataActivity.onUserInfoLoaded(activity, code, result);
                break;
            case 158:
                if ("0".equals(code)) {
                    if (result instanceof UploadUserHeadIconRsp) {
                        PersonalDataActivity.onHeadIconUploaded(activity, (UploadUserHeadIconRsp) result);
                    }
                    if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                        activity.uploadDialog.onUploadSuccess();
                    }
                    if (result instanceof UploadUserHeadIconRsp
                            && "1".equals(((UploadUserHeadIconRsp) result).getAvatarAuditSwitch())) {
                        ToastUtil.showToast(activity,
                                activity.getString(R.string.modify_success_avatar_check_before_publish));
                    }
                } else if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                    activity.uploadDialog.onUploadFailed();
                }
                break;
            case 159:
                if ("0".equals(code)) {
                    GetUserHeadIconRsp iconRsp = (GetUserHeadIconRsp) result;
                    // The large avatar comes first, then the third party's.
                    if (iconRsp != null) {
                        String avatarUrl = iconRsp.getLargeAvatarUrl();
                        if (TextUtils.isEmpty(avatarUrl)) {
                            avatarUrl = iconRsp.getThirdPartyAvatarUrl();
                        }
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            if (activity.headImage != null) {
                                activity.loadHeadIcon(avatarUrl);
                            }
                            UserAccount.setAvatarUrl(avatarUrl);
                        }
                    }
                } else if ("4152".equals(code) && activity.headImage != null) {
                    // 头像审核未通过
                    activity.headImage.setImageResource(R.drawable.head_icon_audit_failed_80);
                }
                break;
            case 170:
                PersonalDataActivity.onUserLabelsLoaded(activity, code, result);
                break;
            default:
                break;
        }
    }
}
