package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cmcc.migusso.sdk.view.ValidCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import host.BindingContextShadow;
import host.SsoPages;

/**
 * Finding a forgotten password: the number (filled in from the login page), the SMS code, the new
 * password. Each step's request goes to the sign-in service, which cannot reach its server here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class FindPasswordPagesTest {

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    @Test
    public void theNumberFromTheLoginPageAsksForACode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputPhone4FindPasswordActivity.class)
                .putExtra("INPUT_PHONENUMBER", "13800000000");
        InputPhone4FindPasswordActivity page =
                Robolectric.buildActivity(InputPhone4FindPasswordActivity.class, intent).setup().get();
        assertEquals("13800000000", page.phoneEditText.getText().toString());

        AppLauncher.tap(page.nextButton);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aTypedCodeIsCheckedAndTheAnswerShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidCode4FindPasswordActivity.class)
                .putExtra("INPUT_PHONENUMBER", "13800000000").putExtra("validcode_length", 6);
        ActivityController<ValidCode4FindPasswordActivity> controller =
                Robolectric.buildActivity(ValidCode4FindPasswordActivity.class, intent).setup();
        ValidCode4FindPasswordActivity page = controller.get();
        for (int i = 0; i < 6; i++) {
            ValidCodeView.getCodeInput(page.validCodeView, i).setText("7");
        }

        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
        assertEquals("", ValidCodeView.getCodeInput(page.validCodeView, 0).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
        // the resend countdown's timer stops with the page
        controller.pause().stop().destroy();
    }

    @Test
    public void theNewPasswordIsSentAndTheAnswerShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPassword4FindPasswordActivity.class)
                .putExtra("INPUT_PHONENUMBER", "13800000000").putExtra("validcode", "777777");
        SetPassword4FindPasswordActivity page =
                Robolectric.buildActivity(SetPassword4FindPasswordActivity.class, intent).setup().get();
        page.passwordEditText.setText("newpass123");

        AppLauncher.tap(page.nextButton);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
    }
}
