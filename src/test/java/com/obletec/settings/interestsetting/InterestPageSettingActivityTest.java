package com.obletec.settings.interestsetting;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.settings.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The interest page as the settings and the web pages open it ("set_setting"): a changed choice is
 * kept, announced and shown when the page opens again; on the welcome page ("welcome_setting") the
 * start button asks for a choice first, and the skip goes on without one.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestPageSettingActivityTest {

    private InterestPageSettingActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestPageSettingActivity.class)
                .putExtra("interest_setting", from);
        return Robolectric.buildActivity(InterestPageSettingActivity.class, intent).setup().get();
    }

    /** The app's toasts carry their text in a view of their own. */
    private static String toastText() {
        android.view.ViewGroup view = (android.view.ViewGroup) ShadowToast.getLatestToast().getView();
        return ((android.widget.TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void aChangedChoiceIsKeptAnnouncedAndShownAgain() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.setInterestSelection("1");
        InterestPageSettingActivity page = open("set_setting");
        assertTrue(page.findViewById(R.id.boy_img3).isSelected());

        AppLauncher.tap(page.findViewById(R.id.girl_img2));
        AppLauncher.tap(page.findViewById(R.id.start_reading));
        assertTrue(page.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("INTEREST_UPDATE_ACTIONcom.ophone.reader.ui", sent.get(sent.size() - 1).getAction());

        InterestPageSettingActivity again = open("set_setting");
        assertTrue(again.findViewById(R.id.boy_img3).isSelected());
        assertTrue(again.findViewById(R.id.girl_img2).isSelected());
        assertFalse(again.findViewById(R.id.publish_img1).isSelected());
    }

    @Test
    public void theTitleBarNamesThePageAsTheSettingsRowDoes() {
        InterestPageSettingActivity page = open("set_setting");
        assertEquals("Reading interests", ((android.widget.TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
    }

    @Test
    public void theWelcomePageAsksForAChoiceOrASkipAndAnUnchangedOneIsNotSaved() {
        InterestPageSettingActivity welcome = open("welcome_setting");
        AppLauncher.tap(welcome.findViewById(R.id.start_reading));
        assertFalse(welcome.isFinishing());
        assertEquals(welcome.getString(R.string.start_reading_button_no_interest_selected), toastText());
        AppLauncher.tap(welcome.findViewById(R.id.interest_jump_next_step_iv));
        assertTrue(welcome.isFinishing());

        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.setInterestSelection("3");
        InterestPageSettingActivity page = open("set_setting");
        // publishing off and on again: the kept choice, nothing to save
        AppLauncher.tap(page.findViewById(R.id.publish_img1));
        AppLauncher.tap(page.findViewById(R.id.publish_img1));
        AppLauncher.tap(page.findViewById(R.id.start_reading));
        assertFalse(page.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStartButtonIsDrawnAsAThinOutlineUntilAChoice() {
        android.view.View start = open("welcome_setting").findViewById(R.id.start_reading);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(start.getWidth(), start.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        start.draw(new android.graphics.Canvas(drawn));
        int inked = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                inked += android.graphics.Color.alpha(drawn.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        // the outline and the words, not a band over the button
        assertTrue(inked + " of " + drawn.getWidth() * drawn.getHeight(), inked < drawn.getWidth() * drawn.getHeight() / 4);
    }
}
