package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.cmcc.migusso.sdk.view.ValidCodeView;
import com.cmcc.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.pay.internal.ThirdPartyLoginListener;
import host.BindingContextShadow;
import host.SsoPages;

/**
 * Binding a phone number or a third-party account to an account, or changing the bound number, on
 * the sign-in SDK's pages: each page's request goes to the sign-in service, which cannot reach its
 * server here; its answer is shown and nothing is bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class PhoneBindPagesTest {

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> page) {
        intent.setClass(RuntimeEnvironment.getApplication(), page);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static EditText edit(Activity page, String id) {
        return (EditText) page.findViewById(ResourceUtil.getId(page, id));
    }

    @Test
    public void bindingANumberAsksForItsCode() throws Exception {
        BindPhoneNumActivity page = open(new Intent().putExtra("userName", "reader").putExtra("bindType", 1),
                BindPhoneNumActivity.class);
        edit(page, "sso_bind_phone_usernameEt").setText("13800000000");

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_bind_phone_getSmsBt")));
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
    }

    @Test
    public void changingTheNumberFirstChecksTheOldOne() throws Exception {
        VerifyOldPhoneActivity page = open(new Intent().putExtra("msisdn", "13800000000"),
                VerifyOldPhoneActivity.class);

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_change_phone_getSmsBt")));
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void theNewNumberAsksForItsCode() throws Exception {
        NewPhoneCheckActivity page = open(new Intent().putExtra("userName", "reader").putExtra("bindType", 2)
                .putExtra("oldmsisdn", "13800000000"), NewPhoneCheckActivity.class);
        page.phoneEditText.setText("13900000000");

        AppLauncher.tap(page.nextButton);
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void aThirdPartyAccountAsksForTheNumbersCode() throws Exception {
        ThirdBindCheckActivity page = open(new Intent().putExtra("openID", "open1").putExtra("openIDType", "4")
                .putExtra("bindType", "1"), ThirdBindCheckActivity.class);
        edit(page, "sso_bind_phone_num_et").setText("13800000000");

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_get_valid_code_btn")));
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void theBoundAccountsPageShowsTheAccountAndAsksForItsDetails() throws Exception {
        BindAccountActivity page = open(new Intent().putExtra("LoginId", "13800000000").putExtra("nickname", "Reader"),
                BindAccountActivity.class);
        assertEquals("Reader", ((android.widget.TextView) page.findViewById(
                ResourceUtil.getId(page, "sso_bind_account_nicknameTV"))).getText().toString());

        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void aMailAccountAsksForItsDetailsBeforeBindingANumber() throws Exception {
        open(new Intent().putExtra("username", "reader@example.com"), EmailBindMobileActivity.class);

        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void aMailAccountsNumberIsBoundWithTheTypedCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailBindPhoneActivty.class)
                .putExtra("userName", "reader@example.com").putExtra("msisdn", "13800000000")
                .putExtra("validcode_length", 4);
        ActivityController<EmailBindPhoneActivty> controller =
                Robolectric.buildActivity(EmailBindPhoneActivty.class, intent).setup();
        EmailBindPhoneActivty page = controller.get();
        for (int i = 0; i < 4; i++) {
            ValidCodeView.getCodeInput(page.validCodeView, i).setText("5");
        }

        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
        // the resend countdown's timer stops with the page
        controller.pause().stop().destroy();
    }

    @Test
    public void aThirdPartyAccountIsSignedInWithAndThenBound() throws Exception {
        BindAccountActivity page = open(new Intent().putExtra("LoginId", "13800000000"), BindAccountActivity.class);
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "btn_bind_qq")));
        AppLauncher.tap(SsoPages.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定QQ"));
        // QQ cannot be reached here: no sign-in with it
        SsoPages.waitForAnswer("授权失败");

        // QQ's answer of a sign-in: its account is bound to the signed-in one
        Platform qq = ShareSDK.getPlatform(page, QQ.NAME);
        new ThirdPartyLoginListener(page, 1, true).onComplete(qq, Platform.ACTION_USER_INFOR, new HashMap<String, Object>());
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
    }
}
