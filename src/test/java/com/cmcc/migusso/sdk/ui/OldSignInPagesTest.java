package com.cmcc.migusso.sdk.ui;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cmcc.migusso.sdk.auth.AuthnHelper;
import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.renvilia.reader.ui.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.BindingContextShadow;
import host.SsoPages;
import host.Waits;

/**
 * The sign-in SDK's default pages (AuthnHelper's UI): signing in with an account and password,
 * registering and finding a password. Their requests go to the sign-in service, which cannot reach
 * its server here: the answer is shown on the page and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class OldSignInPagesTest {
    private Activity host;

    @Before
    public void openTheDefaultUi() {
        SsoPages.sdkReady();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK's entry with no account: its own login page opens
        new AuthnHelper(host).getAccessTokenByCondition("app1", "key1", 2, null, null, null);
    }

    private static EditText nthEdit(View root, int[] n) {
        if (root instanceof EditText && n[0]-- == 0) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = nthEdit(((ViewGroup) root).getChildAt(i), n);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText edit(Activity page, int index) {
        return nthEdit(page.getWindow().getDecorView(), new int[] {index});
    }

    private static void waitForTheServicesAnswer(final Activity page) throws Exception {
        Waits.waitFor(() -> SsoPages.holdsText(page.getWindow().getDecorView(), SsoPages.NETWORK_FAILURE)
                || SsoPages.told(SsoPages.NETWORK_FAILURE));
    }

    @Test
    public void anAccountAndPasswordAreSentAndTheAnswerShown() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        page.usernameEt.setText("13800000000");
        edit(page, 1).setText("abc12345");

        AppLauncher.tap(page.findViewById(R.id.send_message));
        waitForTheServicesAnswer(page);
    }

    @Test
    public void aMissingPasswordIsRefusedOnThePage() throws Exception {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        page.usernameEt.setText("13800000000");

        // the login button stays off without a password: a tap on it sends nothing
        View login = page.findViewById(R.id.send_message);
        assertFalse(login.isEnabled());
        AppLauncher.tap(login);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theOneTapSignInSaysSoAndAsksTheService() throws Exception {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // its white word shows on its fill: an app id of the app's own that set no colour gets the grey
        // of one without, not MiguUI's unset 0 (clear, on the white page)
        Button oneTap = (Button) page.findViewById(R.id.et_message);
        assertEquals("一键登录（中国移动用户）", oneTap.getText().toString());
        int fill = ((GradientDrawable) oneTap.getBackground().getCurrent()).getColor().getDefaultColor();
        assertEquals(0xff, Color.alpha(fill));
        assertNotEquals(oneTap.getCurrentTextColor(), fill);
        // the service's answer (resultCode, resultString) is read as the password sign-in's is
        AppLauncher.tap(oneTap);
        Waits.waitFor(() -> SsoPages.NETWORK_FAILURE.equals(page.messageTv.getText().toString()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLogoAndTheAppsThirdPartiesShowAndATapHandsTheAppItsSignIn() throws Exception {
        List<Integer> asked = new CopyOnWriteArrayList<>();
        // the app's QQ (1), Weibo (2) and WeChat (3) sign-ins
        for (int id = 1; id <= 3; id++) {
            new AuthnHelper(host).setThirdAuthn(id, new ThirdEventListener() {
                public void onCallBack(int eventId, Context context) {
                    asked.add(eventId);
                }

                public JSONObject onThirdLoginComplete(String token, String user, String id1, String id2) {
                    return null;
                }
            });
        }
        try {
            LoginActivity page = Robolectric.buildActivity(LoginActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // the logo and the three icons show, each in a colour of its own
            Set<Integer> colours = new HashSet<>();
            for (int id : new int[] {R.id.migu_prompt_1, R.id.migu_prompt_info, R.id.btnConfirm, R.id.migu_prompt_img_top}) {
                colours.add(((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0));
            }
            assertEquals(4, colours.size());

            // the middle one is QQ's
            AppLauncher.tap(page.findViewById(R.id.migu_prompt_info));
            assertEquals(Arrays.asList(1), asked);
        } finally {
            MiguUI.getInstance().unregisterCallBacks();
        }
    }

    @Test
    public void registeringAsksForACodeAndShowsTheAnswer() throws Exception {
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        edit(page, 0).setText("13800000000");

        AppLauncher.tap(page.findViewById(R.id.send_message));
        waitForTheServicesAnswer(page);
    }

    @Test
    public void findingAPasswordAsksForACodeAndShowsTheAnswer() throws Exception {
        FindPasswordActivity page = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        edit(page, 0).setText("13800000000");

        AppLauncher.tap(page.findViewById(R.id.send_message));
        waitForTheServicesAnswer(page);
    }

    @Test
    public void anOldAccountIsUpgradedWithItsPasswordAndTheAnswerShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeUserActivity.class)
                .putExtra("USER_NAME", "reader01");
        UpgradeUserActivity page = Robolectric.buildActivity(UpgradeUserActivity.class, intent).setup().get();
        edit(page, 0).setText("abc12345");

        AppLauncher.tap(SsoPages.findByText(page.getWindow().getDecorView(), "升级"));
        waitForTheServicesAnswer(page);
    }
}
