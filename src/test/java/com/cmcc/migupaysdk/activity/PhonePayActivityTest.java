package com.cmcc.migupaysdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying by phone bill with an SMS code: the code must have six digits before the phone-bill SDK is
 * asked; the SDK's answer is shown on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePayActivityTest {

    private PhonePayActivity open() {
        // the extras as UnionPayCashierActivity.launchPhonePay puts them; policy 8 = SMS code
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhonePayActivity.class)
                .putExtra("totalPrice", "1.00")
                .putExtra("phoneNo", "13800000000")
                .putExtra("phonePayBean", new PhonePayBean())
                .putExtra("policy", "8");
        return Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
    }

    private PhonePayActivity openWithCode(String code) {
        PhonePayActivity activity = open();
        ((EditText) activity.findViewById(ResourceUtil.getId(activity, "phone_pay_edt_verification_code"))).setText(code);
        AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "phone_pay_tv_go_to_Pay")));
        return activity;
    }

    @Test
    public void anSmsCodePaymentGoesToTheBillingSdkWhoseRefusalThePageShows() {
        PhonePayActivity activity = openWithCode("123456");

        // the phone-bill SDK is not in this host: it refuses the order as not validated (CT0002),
        // which the page reads as a wrong code; the page stays for another try and nothing is paid
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "pay_ver_code_error")),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void askingForTheSmsCodeShowsTheBillingSdkRefusal() {
        PhonePayActivity activity = open();
        AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "phone_pay_tv_verification_code")));

        // the phone-bill SDK is not in this host: it answers that it is not started
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "pay_ver_code_error")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeWithoutSixDigitsIsNotSent() {
        PhonePayActivity activity = openWithCode("123");

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(ResourceUtil.getStringId(activity, "pay_ver_code_length")),
                ShadowToast.getTextOfLatestToast());
    }
}
