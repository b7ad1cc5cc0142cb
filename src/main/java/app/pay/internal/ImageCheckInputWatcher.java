/*
 * Calls setEnabled on the activity's field a after every edit: true while the input holds any
 * text, and false once it is cleared.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.ImageCheckActivity;

/**
 * 图形验证码activity输入框输入事件监听
 *
 */
public final class ImageCheckInputWatcher implements TextWatcher {

    private ImageCheckActivity activity;

    public ImageCheckInputWatcher(ImageCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // TextUtils.isEmpty treats only a zero-length string as empty, so a single space still
        // counts as input and enables a.
        if (TextUtils.isEmpty(s.toString())) {
            activity.a.setEnabled(false);
        } else {
            activity.a.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
