package com.obletec.settings.help;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.settings.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The about page: it shows the download address as a QR code, its help row opens the help list,
 * and three quick taps on the version show the build's version dialog (taps spread over more than
 * 1.5 s do not).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void theHelpRowOpensTheHelpListAndThreeQuickVersionTapsShowTheBuild() {
        // an earlier test's accepted click would make this first click count as a rapid one
        ReflectionHelpers.setStaticField(com.obletec.utils.ClickThrottle.class, "lastTime", Long.MIN_VALUE / 2);
        ActivityController<HelpAbout> controller = Robolectric.buildActivity(HelpAbout.class).setup();
        HelpAbout page = controller.get();
        assertTrue(((ImageView) page.findViewById(R.id.dimensional_2Image)).getDrawable() instanceof BitmapDrawable);

        AppLauncher.tap(page.findViewById(R.id.helpLayout));
        assertEquals(HelpMainPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        TextView version = (TextView) page.findViewById(R.id.versionTxt);
        AppLauncher.tap(version);
        AppLauncher.tap(version);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        AppLauncher.tap(version);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("taps spread over more than 1.5 s count again from one", ShadowDialog.getLatestDialog());

        AppLauncher.tap(version);
        AppLauncher.tap(version);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String text = ((TextView) dialog.findViewById(com.obletec.uilib.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("TAG NUM: "));
        controller.pause().stop().destroy();
    }
}
