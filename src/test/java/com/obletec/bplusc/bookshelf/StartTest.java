package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.utils.MainRouter;
import com.renvilia.reader.ui.ObletecApplication;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppLauncher;

/** The start as a user makes it: the launcher icon, the Application, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheApplicationAndReachesTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ObletecApplication);
        Activity main = AppLauncher.start(null, Collections.<String, String>emptyMap());
        assertTrue(main instanceof LocalMainActivity);
    }

    @Test
    public void routerActionRegisteredAtStartOpensItsScreen() {
        Activity main = AppLauncher.start(null, Collections.<String, String>emptyMap());
        MainRouter.launchSettings(main);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingCustomer.class.getName(), next.getComponent().getClassName());
    }
}
