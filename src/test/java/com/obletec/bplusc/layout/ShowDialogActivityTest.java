package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginController;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import host.BindingContextShadow;

/**
 * The sign-in dialog page (opened with an account and a password, as after a password reset): it
 * signs in through the sign-in service with them while its loading dialog runs, and once the
 * service has answered and the dialog has run out it ends the sign-in and closes. The sign-in
 * service (an SDK) is not here: the tests answer through the callback the page handed to the
 * sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowDialogActivityTest {

    private final Set<Thread> threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    private ActivityController<ShowDialogActivity> controller;

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // the sign-in SDK's client binds its service from the app context kept here
        com.obletec.bplusc.appcore.AppConfig.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** The sign-in SDK's client starts a thread that binds its service: it must end in this test. */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (int i = 0; i < 500 && sdkThreadRunning(); i++) {
            Thread.sleep(10);
        }
        assertFalse("the SDK's thread ends", sdkThreadRunning());
        com.obletec.bplusc.appcore.AppConfig.setAppContext(null);
    }

    private boolean sdkThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (threadsBefore.contains(thread) || !thread.isAlive()) {
                continue;
            }
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("app.pay.internal.TokenFetchRetryRunnable")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the page for an account sign-in and hands it the sign-in service's answer. */
    private ShowDialogActivity signIn(int what, int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDialogActivity.class)
                .putExtra("showDialogType", ShowDialogActivity.TYPE_ACCOUNT_LOGIN)
                .putExtra("accountName", "readerfan").putExtra("password", "tide2024x");
        controller = Robolectric.buildActivity(ShowDialogActivity.class, intent).setup();
        ShowDialogActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // the sign-in went out with the account, while the loading dialog shows
        assertEquals("readerfan", LoginManager2.getUsername());
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("loading"));
        assertFalse(page.isFinishing());
        // the loading dialog's words show whole beside its icon
        TextView words = ((android.support.v4.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("loading"))
                .getDialog().findViewById(com.renvilia.reader.ui.R.id.wlan_loading_textview);
        assertTrue(words.getWidth() + " px", words.getWidth() >= words.getPaint().measureText(words.getText().toString()));

        Message answer = Message.obtain();
        answer.what = what;
        answer.arg1 = code;
        page.handlerCallback.handleMessage(answer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return page;
    }

    @Test
    public void aSignInThatSucceedsEndsOnceTheDialogRunsOutAndRefreshesTheWebPages() {
        ShowDialogActivity page = signIn(1, 0);

        assertTrue(page.isFinishing());
        assertFalse(LoginController.getInstance().loginInProgress);
        boolean refresh = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refresh |= "WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(sent.getAction());
        }
        assertTrue(refresh);
    }

    @Test
    public void aRefusedSignInSaysWhyAndCloses() {
        ShowDialogActivity page = signIn(5, 7076);

        assertTrue(page.isFinishing());
        assertEquals(com.obletec.bplusc.appcore.AppConfig.getMessage(7076),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                        .getText().toString());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(sent.getAction()));
        }
    }
}
