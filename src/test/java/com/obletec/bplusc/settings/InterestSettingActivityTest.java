package com.obletec.bplusc.settings;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.renvilia.reader.ui.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reading interests: the chosen kinds are kept under their code and announced; the start
 * button does nothing while the choice equals the kept one.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestSettingActivityTest {

    @Test
    public void aChangedChoiceIsKeptAndAnnouncedAnUnchangedOneIsNot() {
        ReaderPreferences.setInterestSelection("1");
        InterestSettingActivity activity = Robolectric.buildActivity(InterestSettingActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.boy_img3).isSelected());
        // each kind shows an image, a chosen one other than one not chosen
        android.widget.ImageButton boy = (android.widget.ImageButton) activity.findViewById(R.id.boy_img3);
        android.widget.ImageButton girl = (android.widget.ImageButton) activity.findViewById(R.id.girl_img2);
        assertTrue(boy.getDrawable() != null && girl.getDrawable() != null);
        assertFalse(boy.getDrawable().getCurrent().getConstantState().equals(girl.getDrawable().getCurrent().getConstantState()));

        // girl on, then off again: back to the kept choice, the start button does nothing
        AppLauncher.tap(activity.findViewById(R.id.girl_img2));
        AppLauncher.tap(activity.findViewById(R.id.girl_img2));
        AppLauncher.tap(activity.findViewById(R.id.start_reading));
        assertFalse(activity.isFinishing());

        // publishing on besides boy: code 4
        AppLauncher.tap(activity.findViewById(R.id.publish_img1));
        AppLauncher.tap(activity.findViewById(R.id.start_reading));
        assertTrue(activity.isFinishing());
        assertEquals("4", ReaderPreferences.getInterestSelection());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("INTEREST_UPDATE_ACTIONcom.ophone.reader.ui", sent.get(sent.size() - 1).getAction());
    }
}
