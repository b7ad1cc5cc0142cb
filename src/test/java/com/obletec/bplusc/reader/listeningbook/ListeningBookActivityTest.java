package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest {

    /**
     * "Back to reading" on the listening screen, with nothing playing, leaves for the reader it came
     * from.
     */
    @Test
    public void backToReadingLeavesTheListeningScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningBookActivity.class)
                .putExtra("CONTENT_ID_TAG", "100001").putExtra("BOOKNAME_TAG", "Book");
        ListeningBookActivity activity = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());

        activity.findViewById(com.renvilia.reader.ui.R.id.listening_btn_read).performClick();

        assertTrue(activity.isFinishing());
        // it goes back, and opens no book page on the way (that is the details button's job)
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            assertFalse(started.toString(), started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("NewCommonWebPage"));
        }
    }
}
