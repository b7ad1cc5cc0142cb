package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.TextView;

import com.neusoft.track.util.LabelProvider;

/** The start command's host: it opens a screen of the build, finds a view of its layout by id and clicks it. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    @Test
    public void theLauncherOpensAScreenAndClicksAViewByItsIdName() {
        Activity screen = AppLauncher.start("com.neusoft.track.MainActivity", Collections.<String, String>emptyMap());
        assertTrue(AppLauncher.dump(screen.getWindow().getDecorView()).contains("#test_getPhoneInfo_btn"));

        assertEquals(screen, AppLauncher.step(screen, "click:test_getPhoneInfo_btn"));
        assertEquals(LabelProvider.getLabel(), ((TextView) AppLauncher.find(screen, "test_getPhoneInfo_btn")).getText().toString());
    }
}
