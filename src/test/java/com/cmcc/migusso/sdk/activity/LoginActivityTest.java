package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.cmcc.util.ResourceUtil;
import com.obletec.bplusc.login.MiguLoginManager;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.SpHelper;
import host.BindingContextShadow;
import host.SsoPages;

/**
 * The sign-in page: its login button works only while both the account and the password are
 * filled; a password sign-in goes to the sign-in service, whose answer the page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class LoginActivityTest {

    @Test
    public void aPasswordSignInThatTheServiceCannotTakeShowsItsAnswer() throws Exception {
        // the SDKs' native library is the stand-in KeyHandlerNative: it counts as loaded (as on the host)
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        // the app that opened the page (MiguAuthClient sets these before it starts the page)
        ResultJsonBuilder.getInstance().appId = "app1";
        ResultJsonBuilder.getInstance().accountName = "key1";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(ResourceUtil.getId(activity, "sso_login_username_edt"))).setText("13800000000");
        ((EditText) activity.findViewById(ResourceUtil.getId(activity, "sso_login_password_edt"))).setText("secret1");

        AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "sso_login_btn")));
        // the sign-in server cannot be had: the service answers with its network failure, which
        // the page shows (Robolectric's unbind also reports a lost service, as no device does)
        boolean told = false;
        for (int i = 0; i < 200 && !told; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                told |= shown instanceof MessageDialog2
                        && holdsText(shown.getWindow().getDecorView(), "网络连接失败，请检查网络后重试");
            }
        }
        assertTrue(told);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theAppsAnswerToTheSignInIsShownOnThePage() throws Exception {
        SsoPages.sdkReady();
        com.obletec.bplusc.appcore.AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        try {
            // the app's sign-in with the page's token is refused: the app hands the SDK its failure
            MiguLoginManager.getInstance().notifyLoginFailed(4001, "The portal refused the sign-in");
            SsoPages.waitForDialog("The portal refused the sign-in");
            assertFalse(activity.isFinishing());
        } finally {
            com.obletec.bplusc.appcore.AppConfig.setAppContext(null);
        }
    }

    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anSdkSignInWithAPlatformTheSdkLacksLeavesThePageOpen() {
        // the app's Alipay sign-in (3), with the SDK's own third-party sign-in on
        ResultJsonBuilder.getInstance().resultMap = new HashMap<Integer, SpHelper>();
        ResultJsonBuilder.getInstance().resultMap.put(3, new SpHelper(3, "", true, null));
        ResultJsonBuilder.getInstance().loggedIn = true;
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            AppLauncher.tap(activity.findViewById(ResourceUtil.getId(activity, "sso_login_thirdlogin_iv_1")));
            assertFalse(activity.isFinishing());
        } finally {
            ResultJsonBuilder.getInstance().resultMap = null;
            ResultJsonBuilder.getInstance().loggedIn = false;
        }
    }

    @Test
    public void loginButtonNeedsAccountAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = (EditText) activity.findViewById(ResourceUtil.getId(activity, "sso_login_username_edt"));
        EditText password = (EditText) activity.findViewById(ResourceUtil.getId(activity, "sso_login_password_edt"));
        View login = activity.findViewById(ResourceUtil.getId(activity, "sso_login_btn"));

        assertFalse(login.isEnabled());
        account.setText("13800000000");
        assertFalse(login.isEnabled());
        password.setText("secret1");
        assertTrue(login.isEnabled());
        account.setText("  ");
        assertFalse(login.isEnabled());
    }
}
