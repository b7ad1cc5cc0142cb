package com.cmcc.migusso.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.view.TimerTextView;

/**
 * Verifies the cancel of an account with the code sent to its phone ("msisdn") or mail ("email");
 * the code may be sent again, or to the other address. A right code opens CancelCommitActivity.
 */
public class CancelAuthActivity extends AbstractBaseCancelAuthActivity {
    /** Where the code goes now: the phone number, or the mail when there is no number. */
    private String address;

    @Override
    protected final void prepareSubclass() {
        handler = new CancelAuthHandler<CancelAuthActivity>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasPhone = !TextUtils.isEmpty(msisdn);
        boolean hasMail = !TextUtils.isEmpty(email);
        address = hasPhone ? msisdn : email;
        username = address;
        showAddress();

        leftTimerView.configure("", "%d秒后重新获取", "重新获取验证码");
        leftTimerView.listener = new TimerTextView.OnTimerClickListener() {
            @Override
            public void onTimerClick() {
                requestValidCode(leftTimerView, address);
            }
        };
        if (hasPhone && hasMail) {
            rightTimerView.setVisibility(View.VISIBLE);
            showSwitchText();
            rightTimerView.listener = new TimerTextView.OnTimerClickListener() {
                @Override
                public void onTimerClick() {
                    address = address.equals(msisdn) ? email : msisdn;
                    username = address;
                    showAddress();
                    showSwitchText();
                    rightTimerView.setClickable(true);
                    validCodeView.clearCodes();
                    requestValidCode(leftTimerView, address);
                }
            };
        }
        if (autoGetValidCode) {
            requestValidCode(leftTimerView, address);
        } else {
            // The page before sent the first code.
            leftTimerView.startCountdown();
        }
    }

    private void showAddress() {
        validToTextView.setText("验证码已发送至 " + (address == null ? "" : address));
    }

    private void showSwitchText() {
        boolean toMail = address.equals(msisdn);
        String text = toMail ? mobileChangeText : emailChangeText;
        if (TextUtils.isEmpty(text)) {
            text = toMail ? "手机号码已停用？改用邮箱验证" : "改用手机号码验证";
        }
        rightTimerView.setText(text);
    }
}
