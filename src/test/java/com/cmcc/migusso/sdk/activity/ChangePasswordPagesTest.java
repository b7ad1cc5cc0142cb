package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.BindingContextShadow;
import host.SsoPages;

/**
 * Changing the password of an account (the current one checked first, then the new one), and
 * setting one for an account signed in by SMS code. The sign-in service cannot reach its server here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class ChangePasswordPagesTest {

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    @Test
    public void theCurrentPasswordIsCheckedAndARefusalClearsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputOldPassword4ChangePwdActivity.class)
                .putExtra("userName", "13800000000");
        InputOldPassword4ChangePwdActivity page =
                Robolectric.buildActivity(InputOldPassword4ChangePwdActivity.class, intent).setup().get();
        page.passwordEditText.setText("oldpass123");

        AppLauncher.tap(page.nextButton);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertEquals("", page.passwordEditText.getText().toString());
    }

    @Test
    public void aRightCurrentPasswordOpensTheNewPasswordStep() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputOldPassword4ChangePwdActivity.class)
                .putExtra("userName", "13800000000");
        InputOldPassword4ChangePwdActivity page =
                Robolectric.buildActivity(InputOldPassword4ChangePwdActivity.class, intent).setup().get();
        page.passwordEditText.setText("oldpass123");

        // the service's answer: the password is right
        InputOldPassword4ChangePwdActivity.onCheckPasswordResult(page, new JSONObject("{\"resultCode\":102000}"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(InputNewPassword4ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("userName"));
        assertEquals("oldpass123", next.getStringExtra("password"));
    }

    @Test
    public void theNewPasswordIsSentAndTheAnswerShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputNewPassword4ChangePwdActivity.class)
                .putExtra("userName", "13800000000").putExtra("password", "oldpass123");
        InputNewPassword4ChangePwdActivity page =
                Robolectric.buildActivity(InputNewPassword4ChangePwdActivity.class, intent).setup().get();
        page.passwordEditText.setText("newpass123");

        AppLauncher.tap(page.nextButton);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPasswordForAnSmsAccountIsSentAndTheAnswerShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("userName", "13800000000").putExtra("FLAG_NEED_LOGIN", true);
        SetPasswordActivity page = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        ((EditText) page.findViewById(ResourceUtil.getId(page, "sso_login_password_Et"))).setText("newpass123");

        AppLauncher.tap(SetPasswordActivity.getDoneButton(page));
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
    }
}
