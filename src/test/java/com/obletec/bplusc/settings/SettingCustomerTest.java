package com.obletec.bplusc.settings;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.obletec.settings.help.HelpAbout;
import com.obletec.settings.systemsetting.SystemSettingPage;
import com.renvilia.reader.ui.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings list: each row opens its page; a second tap within a moment of the last opens
 * nothing, so a double tap opens one page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCustomerTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirPagesAndARepeatedTapIsDropped() throws Exception {
        SettingCustomer settings = Robolectric.buildActivity(SettingCustomer.class).setup().get();
        while (next() != null) {
            // what the screen itself started
        }
        Thread.sleep(2600); // the rows ignore taps within 2.5 s of the last one taken

        AppLauncher.tap(settings.findViewById(R.id.system_setting_layout));
        assertEquals(SystemSettingPage.class.getName(), next().getComponent().getClassName());
        AppLauncher.tap(settings.findViewById(R.id.setting_customer_help_about));
        assertNull(next());

        Thread.sleep(2600);
        AppLauncher.tap(settings.findViewById(R.id.setting_customer_help_about));
        assertEquals(HelpAbout.class.getName(), next().getComponent().getClassName());
    }
}
