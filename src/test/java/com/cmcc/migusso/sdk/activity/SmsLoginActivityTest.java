package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;
import host.BindingContextShadow;

/**
 * Signing in with an SMS code: the phone number and code go to the sign-in service as a login by
 * condition; the service's answer (here it cannot reach its server) is shown and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class SmsLoginActivityTest {

    @Test
    public void anSmsCodeLoginThatTheServiceCannotTakeShowsItsAnswer() throws Exception {
        // the SDKs' native library is the stand-in KeyHandlerNative: it counts as loaded (as on the host)
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        ResultJsonBuilder.getInstance().appId = "app1";
        ResultJsonBuilder.getInstance().accountName = "key1";
        // as LoginActivity opens it, with the number typed there
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsLoginActivity.class)
                .putExtra("INPUT_PHONENUMBER", "13800000000");
        SmsLoginActivity activity = Robolectric.buildActivity(SmsLoginActivity.class, intent).setup().get();
        View login = activity.findViewById(ResourceUtil.getId(activity, "sso_smsmlogin_login_btn"));
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(ResourceUtil.getId(activity, "sso_smslogin_smscode_edt"))).setText("123456");
        assertTrue(login.isEnabled());

        AppLauncher.tap(login);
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
    public void theNumberStepAsksForALoginCodeAndShowsTheServicesAnswer() throws Exception {
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        ResultJsonBuilder.getInstance().appId = "app1";
        ResultJsonBuilder.getInstance().accountName = "key1";
        SmsLoginPhoneActivity page = Robolectric.buildActivity(SmsLoginPhoneActivity.class).setup().get();
        page.phoneEditText.setText("13800000000");

        AppLauncher.tap(page.nextButton);
        host.SsoPages.waitForAnswer(host.SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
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
}
