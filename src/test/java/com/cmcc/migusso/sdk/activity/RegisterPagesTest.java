package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cmcc.migusso.sdk.view.ValidCodeView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.pay.internal.RegisterPhoneTokenListener;
import host.BindingContextShadow;
import host.SsoPages;

/**
 * Registering an account with the sign-in SDK: the number (after the terms are agreed), the SMS
 * code, then the password. Each step's request goes to the sign-in service, whose server cannot be
 * had here: its answer is shown and nothing is registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class RegisterPagesTest {

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    @Test
    public void theNumberStepAsksForACodeAndShowsTheServicesAnswer() throws Exception {
        RegisterPhoneActivity page = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        SsoPages.clickInDialog("同意并继续");
        page.phoneEditText.setText("13800000000");
        assertTrue(page.nextButton.isEnabled());

        AppLauncher.tap(page.nextButton);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aSentCodeOpensTheCodeStepForTheNumber() throws Exception {
        RegisterPhoneActivity page = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        SsoPages.clickInDialog("同意并继续");
        page.phoneEditText.setText("13800000000");
        AppLauncher.tap(page.nextButton);

        // the service's answer when the code was sent
        new RegisterPhoneTokenListener(page).onGetTokenComplete(
                new JSONObject("{\"resultCode\":102000,\"validcode_length\":4}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterValidActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("INPUT_PHONENUMBER"));
        assertEquals(4, next.getIntExtra("validcode_length", 0));
    }

    @Test
    public void aNumberAlreadyRegisteredOffersTheLogin() throws Exception {
        RegisterPhoneActivity page = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        SsoPages.clickInDialog("同意并继续");
        page.phoneEditText.setText("13800000000");
        AppLauncher.tap(page.nextButton);

        new RegisterPhoneTokenListener(page).onGetTokenComplete(new JSONObject("{\"resultCode\":103265}"));
        SsoPages.waitForDialog("该手机号码已注册，是否直接登录？");
    }

    @Test
    public void aTypedCodeIsCheckedAndARefusalClearsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterValidActivity.class)
                .putExtra("INPUT_PHONENUMBER", "13800000000").putExtra("validcode_length", 4);
        RegisterValidActivity page = Robolectric.buildActivity(RegisterValidActivity.class, intent).setup().get();
        ValidCodeView codes = page.validCodeView;
        for (int i = 0; i < 4; i++) {
            ValidCodeView.getCodeInput(codes, i).setText(String.valueOf(i + 1));
        }

        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertEquals("", ValidCodeView.getCodeInput(codes, 0).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void thePasswordStepRegistersAndShowsTheServicesAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("INPUT_PHONENUMBER", "13800000000").putExtra("validcode", "1234");
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        page.passwordEditText.setText("abc12345");

        AppLauncher.tap(page.nextButton);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aRegisteredAccountIsSignedInAndThePageCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("INPUT_PHONENUMBER", "13800000000").putExtra("validcode", "1234");
        final RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        // the service's answer to the sign-in that follows the registration
        RegisterActivity.handleTokenResult(page, new JSONObject("{\"resultCode\":102000}"));
        SsoPages.waitForDialog("注册成功");
        host.Waits.waitFor(page::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
