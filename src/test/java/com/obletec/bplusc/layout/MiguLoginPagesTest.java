package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.View;

import com.obletec.bplusc.login.AbstractTask;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.upgrade.UpgradeDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.cmcc.util.ResourceUtil;

import host.AppLauncher;
import host.SsoPages;

/** The sign-in page of the app and the page that acts on the sign-in's result. */
@RunWith(RobolectricTestRunner.class)
public class MiguLoginPagesTest {

    /** What the task waiting for the sign-in was told. */
    private final List<String> told = new ArrayList<String>();

    @After
    public void tearDown() {
        MiguLoginManager.getInstance().setLoginListener(null);
    }

    private void waitForTheLogin() {
        MiguLoginManager.getInstance().setLoginListener(new AbstractTask() {
            @Override
            public void onLoginFail(String message) {
                told.add("fail " + message);
            }

            @Override
            public void onLoginSuccess() {
                told.add("success");
            }
        });
    }

    private MiguLoginResultHandleActivity result(int what, int code) {
        return Robolectric.buildActivity(MiguLoginResultHandleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MiguLoginResultHandleActivity.class)
                        .putExtra("msg_what", what).putExtra("msg_result_code", code))
                .setup().get();
    }

    @Test
    public void theSignInPageIsKnownShownUntilClosedAndThenDropsTheWaitingTask() {
        waitForTheLogin();
        ActivityController<MiguLoginActivity> controller = Robolectric.buildActivity(MiguLoginActivity.class).setup();
        assertTrue(AccountPageActivity.loginPageShown);

        controller.pause().stop().destroy();
        assertFalse(AccountPageActivity.loginPageShown);
        assertNull(MiguLoginManager.getInstance().getLoginListener());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThirdPartySignInsShowApartAndATapAsksTheirPlatform() {
        // the app's sign-in manager sets the SDK up (its third-party sign-ins too) before the page opens
        MiguLoginManager.getInstance();
        MiguLoginActivity page = Robolectric.buildActivity(MiguLoginActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // the app's three (QQ, WeChat, Weibo): each shows, in a colour of its own on the white page
        Set<Integer> shown = new HashSet<Integer>();
        for (int i = 1; i <= 3; i++) {
            Rect icon = new Rect();
            assertTrue(page.findViewById(ResourceUtil.getId(page, "sso_login_thirdlogin_iv_" + i)).getGlobalVisibleRect(icon));
            shown.add(shot.getPixel(icon.centerX(), icon.centerY()));
        }
        shown.remove(0xFFFFFFFF);
        assertEquals(3, shown.size());

        // QQ's sign-in is asked; its server is not reachable from this host
        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_login_thirdlogin_iv_1")));
        assertTrue(SsoPages.told("授权失败"));
    }

    @Test
    public void aSignInRefreshesTheWebPagesAndCloses() {
        MiguLoginResultHandleActivity page = result(1, 0);

        assertTrue(page.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(String.valueOf(sent), sent.stream()
                .anyMatch(i -> "WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(i.getAction())));
    }

    @Test
    public void aFailedSignInTellsTheWaitingTaskItsCode() {
        waitForTheLogin();
        MiguLoginResultHandleActivity page = result(5, 7001);

        assertEquals("[fail 7001]", told.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedSignInWithoutThePhonePermissionStillTellsTheWaitingTask() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        waitForTheLogin();
        MiguLoginResultHandleActivity page = result(5, 7001);

        assertEquals("[fail 7001]", told.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailureWithCode9011DoesNotEndTheWaitingTask() {
        waitForTheLogin();
        result(5, 9011);

        assertTrue(told.toString(), told.isEmpty());
    }

    @Test
    public void aSignInNeedingAnUpgradeOpensTheUpgradeDialog() {
        MiguLoginResultHandleActivity page = result(2, 0);

        ShadowActivity.IntentForResult upgrade = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(UpgradeDialog.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(1, upgrade.intent.getIntExtra(UpgradeDialog.dialogTypeKey, 0));
        assertEquals(1, upgrade.requestCode);
    }
}
