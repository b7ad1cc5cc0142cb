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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import host.AppLauncher;
import host.BindingContextShadow;

/** The start as a user makes it: the launcher icon, the Application, the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class StartTest {

    @Test
    public void launcherStartsTheApplicationAndReachesTheMainScreen() {
        assertTrue(AppLauncher.application() instanceof ObletecApplication);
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
