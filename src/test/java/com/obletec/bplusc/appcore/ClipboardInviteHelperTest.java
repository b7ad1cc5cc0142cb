package com.obletec.bplusc.appcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.obletec.bplusc.web.MemberGainWebPage;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import host.AppLauncher;
import host.BindingContextShadow;

/**
 * An invite code that the user copied elsewhere: when the app comes to the front it opens the
 * member page for that code, once; other clips open nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = BindingContextShadow.class)
public class ClipboardInviteHelperTest {

    private Application app;

    @After
    public void tearDown() {
        // the count of started screens is static: start the next test from the background
        ClipboardInviteHelper.unregisterLifecycle(app);
    }

    private Intent bringAppToFrontWith(ClipData clip) {
        app = AppLauncher.application();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        AppLauncher.start("com.obletec.bplusc.help.HelpMainPage", Collections.<String, String>emptyMap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(app).getNextStartedActivity();
    }

    private String clipText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aCopiedInviteCodeOpensTheMemberPageForIt() {
        Intent opened = bringAppToFrontWith(ClipData.newPlainText("chat", "AB12CD34EF56GH78"));

        assertNotNull(opened);
        assertEquals(MemberGainWebPage.class.getName(), opened.getComponent().getClassName());
        assertEquals(ClipboardInviteHelper.shareUrlPrefix + "AB12CD34EF56GH78", opened.getStringExtra("URL"));
        // the clip is marked as the app's own, so the code does not open the page again
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Migu Reader code for member", clipboard.getPrimaryClip().getDescription().getLabel());
    }

    @Test
    public void digitsOnlyOrAnotherLengthOrTheAppsOwnClipOpenNothing() {
        assertNull(bringAppToFrontWith(ClipData.newPlainText("chat", "1234567890123456")));
        assertEquals("1234567890123456", clipText());
        ClipboardInviteHelper.unregisterLifecycle(app);
        ClipboardInviteHelper.registerLifecycle(app);

        assertNull(bringAppToFrontWith(ClipData.newPlainText("chat", "AB12CD34EF56GH78X")));
        ClipboardInviteHelper.unregisterLifecycle(app);
        ClipboardInviteHelper.registerLifecycle(app);

        assertNull(bringAppToFrontWith(ClipData.newPlainText("Migu Reader code for member", "AB12CD34EF56GH78")));
    }
}
