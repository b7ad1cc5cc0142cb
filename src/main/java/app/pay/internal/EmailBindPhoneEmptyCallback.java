/*
 * Supplies an ICallBack for EmailBindPhoneActivty whose callback() does nothing, so calling it
 * leaves the activity and its result unchanged.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 邮箱绑定手机号activity绑定手机回调监听
 *
 */
public final class EmailBindPhoneEmptyCallback implements ICallBack {
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneEmptyCallback(EmailBindPhoneActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
    }

}
