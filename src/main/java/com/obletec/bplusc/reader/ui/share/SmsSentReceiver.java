/*
 * Counts the result broadcast of each SMS sent by SendSMSService, tallying sentCount and
 * errorCount and collecting the numbers that were sent. When sentCount plus errorCount reaches
 * sendTotal, it shows a failure message if any message failed. It also passes "0" (some failed) or
 * "1" (all sent) to notifyShareResult on a CommonWebPage at the top of the stack when shareFlag is
 * set. It reports the sent numbers for a logged-in user unless shareObj is "6" or "10", and
 * finally stops the service.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.uilib.activity.ActivityStack;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

import java.util.ArrayList;

final class SmsSentReceiver extends BroadcastReceiver {
    final SendSMSService service;

    SmsSentReceiver(SendSMSService service){
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        new StringBuilder("onReceive...").append(intent.getStringExtra("number"));
        // Only RESULT_OK counts as sent, and any other result code counts as an error.
        switch (getResultCode()) {
        case Activity.RESULT_OK:
            service.sentCount++;
            // numberList is created on the first success. Only successes that carry a "number"
            // extra are recorded.
            if(service.numberList==null){
                service.numberList = new ArrayList<String>();
            }
            if(intent.getStringExtra("number")!=null){
                service.numberList.add(intent.getStringExtra("number"));
            }
            new StringBuilder("send sms ok resultCode = ").append(getResultCode());
            break;
        default:
            service.errorCount++;
            new StringBuilder("send sms not ok resultCode = ").append(getResultCode());
            break;
        }

        // The finishing steps run once the last result arrives. For example, with sendTotal 3, two
        // successes and one failure give 2 + 1 = 3, and the message reads "2", then the toast2
        // text, then "1", then the toast3 text.
        if (service.sendTotal == service.sentCount + service.errorCount) {
            if (service.errorCount != 0) {
                // 发送完毕，提示用户发送结果
                if (service.sendTotal == 1) {
                    String temp = service.getBaseContext().getResources().getString(R.string.share_sms_send_fail_toast1);
                    ToastUtil.showToastWithDuration(service.getBaseContext(), temp, Toast.LENGTH_LONG);
                } else {
                    String temp = service.sentCount + service.getResources().getString(R.string.share_sms_send_fail_toast2)
                            + service.errorCount + service.getResources().getString(R.string.share_sms_send_fail_toast3);
                    ToastUtil.showToastWithDuration(service.getBaseContext(), temp, Toast.LENGTH_LONG);
                }
                if (ActivityStack.getInstance().getTopActivity() != null) {
                    if (ActivityStack.getInstance().getTopActivity() instanceof CommonWebPage && service.shareFlag) {
                        ((CommonWebPage)(ActivityStack.getInstance().getTopActivity())).notifyShareResult("0");
                    }
                }
            } else {
                if (ActivityStack.getInstance().getTopActivity() != null) {
                    if (ActivityStack.getInstance().getTopActivity() instanceof CommonWebPage && service.shareFlag) {
                        ((CommonWebPage)(ActivityStack.getInstance().getTopActivity())).notifyShareResult("1");
                    }
                }
            }
            // The report runs after the notice to the page and before stopSelf. It sends
            // numberList, which holds only numbers that were sent successfully.
            if(LoginManager.isLoggedIn() && 
                    (!(service.shareObj.equalsIgnoreCase("6"))
                            && !(service.shareObj.equalsIgnoreCase("10")))) {
                SendSMSService.reportRecommendResult(service, service.numberList);
            }
            service.stopSelf();
        }
    }
}
