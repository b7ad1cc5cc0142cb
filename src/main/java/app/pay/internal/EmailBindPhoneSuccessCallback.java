/*
 * Returns the phone number held by EmailBindPhoneActivty to the caller under the "newbindphone"
 * extra with RESULT_OK, then closes the activity.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 返回新绑定的手机号并关闭页面
 *
 */
public final class EmailBindPhoneSuccessCallback implements ICallBack {
    private EmailBindPhoneActivty.BindHandler bindState;
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneSuccessCallback(EmailBindPhoneActivty.BindHandler bindState, EmailBindPhoneActivty activity) {
        this.bindState = bindState;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        Intent mIntent = new Intent();
        // The number is read when callback() runs, not when the callback is built, so it reflects
        // the activity's state at that moment.
        mIntent.putExtra("newbindphone", EmailBindPhoneActivty.getPhoneNumber(activity));
        // setResult must come before finish(). The caller reads getPhoneNumber(activity) from the
        // "newbindphone" extra.
        activity.setResult(Activity.RESULT_OK, mIntent);
        activity.finish();
    }
}
