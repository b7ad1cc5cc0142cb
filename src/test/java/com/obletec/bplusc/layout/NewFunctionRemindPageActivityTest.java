package com.obletec.bplusc.layout;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import host.RealViewAnimator;
import host.Waits;

/**
 * The reading interests asked at the first start: the choice (or a skip) is kept and the page
 * closes. The page is a ViewFlipper (with the platform's ViewAnimator, host.RealViewAnimator).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealViewAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewFunctionRemindPageActivityTest {

    private ActivityController<NewFunctionRemindPageActivity> controller;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the shelf sync after the choice goes to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        // no interest chosen yet, as at the first start
        ReaderPreferences.setInterestSelection("");
        controller = Robolectric.buildActivity(NewFunctionRemindPageActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        ReaderPreferences.setInterestSelection("");
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theChosenInterestsAreKeptAndThePageCloses() {
        NewFunctionRemindPageActivity page = controller.get();
        AppLauncher.tap(page.findViewById(R.id.radio_button_preference_publishing));
        AppLauncher.tap(page.findViewById(R.id.radio_button_preference_man));
        AppLauncher.tap(page.findViewById(R.id.start_reading));
        shadowOf(Looper.getMainLooper()).idle();

        // publishing and men's books together
        assertEquals("4", ReaderPreferences.getInterestSelection());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAChoiceThePageStaysAndSaysSoUntilSkipped() {
        NewFunctionRemindPageActivity page = controller.get();
        AppLauncher.tap(page.findViewById(R.id.start_reading));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(R.string.start_reading_button_no_interest_selected), ShadowToast.getTextOfLatestToast());
        assertEquals("", ReaderPreferences.getInterestSelection());
        assertFalse(page.isFinishing());

        // skipped: every kind of book
        AppLauncher.tap(page.findViewById(R.id.interest_jump_next_step_iv));
        assertEquals("7", ReaderPreferences.getInterestSelection());
        assertTrue(page.isFinishing());
    }
}
