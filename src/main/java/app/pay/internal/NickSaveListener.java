package app.pay.internal;

import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;

/** The save button of the nickname page: the typed nickname is sent to the account. */
public final class NickSaveListener implements View.OnClickListener {
    private ChangeNickNameActivity activity;

    public NickSaveListener(ChangeNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String nickName = ChangeNickNameActivity.getNickName(activity);
        if (TextUtils.isEmpty(nickName)) {
            activity.showToast("请输入昵称");
            return;
        }
        activity.showLoading();
        ChangeNickNameActivity.getAuthApi(activity).changeNickName(activity.appId, activity.accountName,
                ChangeNickNameActivity.getUserName(activity), nickName, new ChangeNickNameTokenListener(activity));
    }
}
