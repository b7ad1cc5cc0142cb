/*
 * Runs input-reset requests on the main thread for the initial-password screen: what 11 clears the
 * password entry, and every other message is ignored once the base Handler has seen it.
 */
package app.pay.internal;

import android.os.Handler;
import android.os.Message;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

public final class InitPwdHandler extends Handler {

    private MiguMoneyInitPwdActivity activity;

    public InitPwdHandler(MiguMoneyInitPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 11:// 修改页面UI
                MiguMoneyInitPwdActivity.resetInput(activity);
                break;
            default:
                break;
        }
    }
}
