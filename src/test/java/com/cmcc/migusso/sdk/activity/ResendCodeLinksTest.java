package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import host.BindingContextShadow;
import host.SsoPages;
import host.Waits;

/**
 * The resend links of the sign-in SDK's code pages (registration, finding a password, binding a
 * mail account's number): once the minute's countdown is over, the link asks the sign-in service
 * for a new code; the service cannot reach its server here, its answer is shown and the link can
 * be tapped again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class ResendCodeLinksTest {
    private static final String RESEND = "重新获取验证码";

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    private static Intent codePage(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("INPUT_PHONENUMBER", "13800000000").putExtra("msisdn", "13800000000")
                .putExtra("userName", "reader@example.com").putExtra("validcode_length", 4);
    }

    /** The page's timer ticks a minute through its handler; the link is then tapped. */
    private static void resendAfterAMinute(AbstractBaseValidCodeActivity page, Handler ticks) throws Exception {
        Waits.waitFor(() -> page.rightLinkView.getText().toString().endsWith("秒后重新获取"));
        for (int i = 0; i < 60; i++) {
            ticks.sendEmptyMessage(17);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RESEND, page.rightLinkView.getText().toString());

        AppLauncher.tap(page.rightLinkView);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertTrue(page.rightLinkView.isEnabled());
    }

    @Test
    public void theRegistrationCodeIsSentAgainAfterTheCountdown() throws Exception {
        RegisterValidActivity page = Robolectric.buildActivity(RegisterValidActivity.class,
                codePage(RegisterValidActivity.class)).setup().get();
        assertTrue(page.rightLinkView.getText().toString().endsWith("秒后重新获取"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(RESEND, page.rightLinkView.getText().toString());
        AppLauncher.tap(page.rightLinkView);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertTrue(page.rightLinkView.isEnabled());
    }

    @Test
    public void thePasswordCodeIsSentAgainAfterTheCountdown() throws Exception {
        ActivityController<ValidCode4FindPasswordActivity> controller = Robolectric.buildActivity(
                ValidCode4FindPasswordActivity.class, codePage(ValidCode4FindPasswordActivity.class)).setup();
        ValidCode4FindPasswordActivity page = controller.get();
        try {
            resendAfterAMinute(page, ValidCode4FindPasswordActivity.getHandler(page));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theMailAccountsNumberCodeIsSentAgainAfterTheCountdown() throws Exception {
        ActivityController<EmailBindPhoneActivty> controller = Robolectric.buildActivity(
                EmailBindPhoneActivty.class, codePage(EmailBindPhoneActivty.class)).setup();
        EmailBindPhoneActivty page = controller.get();
        try {
            resendAfterAMinute(page, EmailBindPhoneActivty.getHandler(page));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
