package com.obletec.bplusc.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.SimpleWebPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppLauncher;

/** A tapped push notice opens its page (through the main screen when the app is not running). */
@RunWith(RobolectricTestRunner.class)
public class GexinWakeupTest {

    @After
    public void closeTheApp() {
        AppLauncher.closeAll();
    }

    @Test
    public void informationNoticeOpensItsPageThroughTheMainScreen() {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), GexinWakeup.class)
                .putExtra("jump_information", true)
                .putExtra("URL", "http://127.0.0.1:1/news/7");
        GexinWakeup wakeup = Robolectric.buildActivity(GexinWakeup.class, notice).setup().get();

        assertTrue(wakeup.isFinishing());
        Intent next = shadowOf(wakeup).getNextStartedActivity();
        Intent page = next;
        if (LocalMainActivity.getInstance() == null) {
            // the app is not running: the main screen starts first and opens the page
            assertEquals(LocalMainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("SMS_wakeup", false));
            page = next.getParcelableExtra("SMS_wakeupintent");
        }
        assertEquals(SimpleWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/news/7", page.getStringExtra("URL"));
    }

    @Test
    public void theMainScreenOpensTheNoticesPageOnceItsWelcomeEnds() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SimpleWebPage.class)
                .putExtra("URL", "http://127.0.0.1:1/news/7");
        Activity main = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), LocalMainActivity.class)
                .putExtra("SMS_wakeup", true).putExtra("SMS_wakeupintent", page));
        Activity front = AppLauncher.step(main, "call:startMainPage");

        assertTrue(front instanceof SimpleWebPage);
        assertEquals("http://127.0.0.1:1/news/7", front.getIntent().getStringExtra("URL"));
    }
}
