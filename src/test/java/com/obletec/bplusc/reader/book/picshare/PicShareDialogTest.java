package com.obletec.bplusc.reader.book.picshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obletec.utils.storage.StorageManager;
import com.renvilia.reader.ui.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A quote shared as a picture: the card is drawn and kept as an image on the phone. */
@RunWith(RobolectricTestRunner.class)
public class PicShareDialogTest {

    @Test
    public void aQuoteCardIsSavedAsAPicture() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        try {
            PicShareDialog dialog = new PicShareDialog(controller.get(), "Sea Stories", "A. Writer",
                    "The sea was calm.", "my note", null, "Chapter 1", "http://example.com/b/42", "42",
                    "BookNoteSecondPage");
            dialog.show();
            File dir = new File(StorageManager.getPicShareBmpDir());
            int before = dir.exists() ? dir.list().length : 0;

            dialog.findViewById(R.id.pic_share_button_confirm).performClick();
            dialog.confirmDialog.findViewById(R.id.pic_share_save_to_local_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(controller.get().getString(com.obletec.web.R.string.pic_share_save_to_local_success),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(before + 1, dir.list().length);
            assertTrue(!dialog.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
