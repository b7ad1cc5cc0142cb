package com.obletec.common.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reader's bottom dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReaderDialogTest {

    /** Made for a screen, it shows over it at the bottom. */
    @Test
    public void itShowsAtTheBottomOfAScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderDialog dialog = new ReaderDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        dialog.release();
    }
}
