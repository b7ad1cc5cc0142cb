/*
 * Reads a verification code from an incoming SMS broadcast and types it into the verify-code field
 * of the bind page or the password-reset page. The constructor used fixes which page is served.
 * onReceive extracts the code with SmsCodeReader, checks the last SMS body for the page's
 * verify-code marker text, records a success event, shows a toast with the message and fills the
 * field.
 */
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
  /** The page whose verify-code field gets the code: RelationAccountBindActivity or GetVerifyCode4Reset. */
  final android.app.Activity activity;

  SmsReceiver(RelationAccountBindActivity activity) {
    super();
    this.activity = activity;
    this.bindActivity = activity;
    this.resetActivity = null;
  }

  SmsReceiver(GetVerifyCode4Reset activity) {
    super();
    this.activity = activity;
    this.bindActivity = null;
    this.resetActivity = activity;
  }

  /**
   * Exactly one of these is set, matching the constructor; codeField picks the field by whichever
   * is non-null.
   */
  private final RelationAccountBindActivity bindActivity;
  private final GetVerifyCode4Reset resetActivity;

  /** The verify-code field of the page, or null once it is gone. */
  private com.obletec.bplusc.view.NewEditTextWithDel codeField() {
    if (bindActivity != null) {
      return bindActivity.verifyCodeEdit;
    }
    return resetActivity != null ? resetActivity.verifyCodeEdit : null;
  }


  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Any other action is ignored.
    if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction()))
    {
      Bundle extras = intent.getExtras();
      if (extras != null)
      {
        String verifyCode = SmsCodeReader.extractVerifyCode(extras, "", ":");
        String sourceNumber = "";
        // Each further attempt runs only while the result is still null or empty.
        if ((verifyCode == null) || (verifyCode.equals("")))
        {
          verifyCode = SmsCodeReader.extractVerifyCode(extras, "", ":");
        }
        if ((verifyCode == null) || (verifyCode.equals("")))
        {
          verifyCode = SmsCodeReader.extractVerifyCode(extras, "", ":");
        }
        if ((verifyCode == null) || (verifyCode.equals("")))
        {
          verifyCode = SmsCodeReader.extractVerifyCode(extras, "", "");
        }

        // The marker check uses the last stored SMS body, not the extras, and it must not be null;
        // without the marker nothing is tracked, shown or filled.
        String sms_content = SmsCodeReader.getLastSmsBody();
        // 对短信作滤波
        if (sms_content.contains(activity.getString(R.string.SMS_contain_string_verify_code))){

            PerformanceTracker.trackEventWithLabel(ObletecApplication.getInstance(),
                    "successRate_verificationCode", "true");
            // The toast shows even for an empty code, while filling the field needs a non-empty
            // code and a field that still exists.
            if (verifyCode != null) {
                String org_text = activity.getResources().getString(
                        R.string.Intercept_calling_number_text);
                String sms_text = activity.getResources().getString(
                        R.string.sms_content_text);
                ToastUtil.showToastWithDuration(activity, org_text
                        + sourceNumber + "\n" + sms_text + "\n" + sms_content, 1);
            }
            if (verifyCode != null && !"".equals(verifyCode) && codeField() != null) {
                codeField().setText(verifyCode);
            }
        }
      }
    }
  }
}
