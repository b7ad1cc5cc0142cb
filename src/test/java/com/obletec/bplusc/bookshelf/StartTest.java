package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.utils.MainRouter;
import com.renvilia.reader.ui.ObletecApplication;
import com.renvilia.reader.ui.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import host.AppLauncher;
import host.BindingContextShadow;

/** The start as a user makes it: the launcher icon, the Application, the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class StartTest {

    @After
    public void closeTheApp() {
        AppLauncher.closeAll();
    }

    @Test
    public void launcherStartsTheApplicationAndReachesTheMainScreen() {
        assertTrue(AppLauncher.application() instanceof ObletecApplication);
        Activity main = AppLauncher.start(null,
                Collections.singletonMap(LocalMainActivity.EXTRA_TAB, "TAB_TAG_BOOKSHELF"));
        assertTrue(main instanceof LocalMainActivity);
        // the welcome page ends (behind its signature check, see the next test): the shelf tab shows
        AppLauncher.step(main, "call:startMainPage");
        assertEquals(View.GONE, main.findViewById(R.id.welcome_container).getVisibility());
        assertNotNull(main.findViewById(R.id.bookshelf_container));
    }

    @Test
    public void aCopyNotSignedAsTheOfficialBuildStaysOnTheWelcomePage() {
        Activity main = AppLauncher.start(null, Collections.<String, String>emptyMap());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(main.getString(com.obletec.web.R.string.check_sign_notice),
                ((TextView) notice.findViewById(R.id.message)).getText().toString());
        AppLauncher.step(main, "click:welcome_count_down");
        assertEquals(View.VISIBLE, main.findViewById(R.id.welcome_container).getVisibility());
    }

    @Test
    public void routerActionRegisteredAtStartOpensItsScreen() {
        Activity main = AppLauncher.start(null, Collections.<String, String>emptyMap());
        MainRouter.launchSettings(main);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingCustomer.class.getName(), next.getComponent().getClassName());
    }
}
