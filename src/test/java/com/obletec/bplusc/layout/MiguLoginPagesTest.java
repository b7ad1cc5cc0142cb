package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletec.bplusc.login.AbstractTask;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.upgrade.UpgradeDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
