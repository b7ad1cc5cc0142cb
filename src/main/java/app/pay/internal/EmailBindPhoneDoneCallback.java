/*
 * Closes EmailBindPhoneActivty with RESULT_OK and no result data when callback() runs.
 */
package app.pay.internal;

import android.app.Activity;

import com.cmcc.migusso.sdk.activity.EmailBindPhoneActivty;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 返回成功结果并关闭页面
 *
 */
public final class EmailBindPhoneDoneCallback implements ICallBack {
    private EmailBindPhoneActivty.BindHandler bindState;
    private EmailBindPhoneActivty activity;

    public EmailBindPhoneDoneCallback(EmailBindPhoneActivty.BindHandler bindState, EmailBindPhoneActivty activity) {

        this.bindState = bindState;
        this.activity = activity;
    }

    @Override
    public final void callback() {
        // setResult must run before finish() for RESULT_OK to reach the starting activity's
        // onActivityResult.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
