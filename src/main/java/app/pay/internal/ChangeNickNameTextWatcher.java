package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;

// 昵称输入监听
public final class ChangeNickNameTextWatcher implements TextWatcher {

    private ChangeNickNameActivity activity;

    public ChangeNickNameTextWatcher(ChangeNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The stored value is trimmed, and the check below tests the trimmed text, so input of only
        // spaces counts as empty.
        ChangeNickNameActivity.setNickName(this.activity, s.toString().trim());
        if (TextUtils.isEmpty(s.toString().trim())) {
            ChangeNickNameActivity.getTitleBar(this.activity).rightButton.setEnabled(false);
        } else {
            ChangeNickNameActivity.getTitleBar(this.activity).rightButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
