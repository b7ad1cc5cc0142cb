package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.appcore.SmsCodeReader;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;
import com.renvilia.reader.ui.ObletecApplication;

final class SmsReceiver
    extends BroadcastReceiver {
  final RelationAccountBindActivity activity;

  SmsReceiver(RelationAccountBindActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(paramIntent.getAction()))
    {
      Bundle localBundle = paramIntent.getExtras();
      if (localBundle != null)
      {
        String verifyCode = SmsCodeReader.extractVerifyCode(localBundle, "", ":");
        String sourceNumber = "";
        if ((verifyCode == null) || (verifyCode.equals("")))
        {
          verifyCode = SmsCodeReader.extractVerifyCode(localBundle, "", ":");
        }
        if ((verifyCode == null) || (verifyCode.equals("")))
        {
          verifyCode = SmsCodeReader.extractVerifyCode(localBundle, "", ":");
        }
        if ((verifyCode == null) || (verifyCode.equals("")))
        {
          verifyCode = SmsCodeReader.extractVerifyCode(localBundle, "", "");
        }

        String sms_content = SmsCodeReader.getLastSmsBody();
        // 对短信作滤波
        if (sms_content.contains(activity.getString(R.string.SMS_contain_string_verify_code))){

            PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(),
                    "successRate_verificationCode", "true");
            if (verifyCode != null) {
                String org_text = activity.getResources().getString(
                        R.string.Intercept_calling_number_text);
                String sms_text = activity.getResources().getString(
                        R.string.sms_content_text);
                ToastUtil.showToastWithDuration(activity, org_text
                        + sourceNumber + "\n" + sms_text + "\n" + sms_content, 1);
            }
            if (!"".equals(verifyCode)) {
                activity.verifyCodeEdit.setText(verifyCode);
            }
        }
      }
    }
  }
}
