package com.obletec.bplusc.reader.book.picshare;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.utils.AppInitializer;
import com.obletec.utils.storage.StorageManager;
import com.renvilia.reader.ui.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/** A quote shared as a picture: the card is drawn, kept as an image and handed to a share screen. */
@RunWith(RobolectricTestRunner.class)
public class PicShareDialogTest {

    @Test
    public void aQuoteCardIsDrawnSavedAndHandedToTheQqShare() {
        // the app's first screen (a CMActivity, as the reader and the notes page are) has set the app up
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        try {
            PicShareDialog dialog = new PicShareDialog(controller.get(), "Sea Stories", "A. Writer",
                    "The sea was calm.", "my note", null, "Chapter 1", "http://example.com/b/42", "42",
                    "BookNoteSecondPage");
            dialog.show();
            File dir = new File(StorageManager.getPicShareBmpDir());
            int before = dir.exists() ? dir.list().length : 0;

            AppLauncher.tap(dialog.findViewById(R.id.pic_share_button_confirm));
            AppLauncher.tap(dialog.confirmDialog.findViewById(R.id.pic_share_to_qq_layout));
            shadowOf(Looper.getMainLooper()).idle();

            // the card is kept as a picture, and the QQ share screen is opened for it
            assertEquals(before + 1, dir.list().length);
            Intent share = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(TencentQQShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(5, share.getIntExtra("picShareType", 0));
            assertFalse(dialog.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The card's white colour choice is drawn filled with the card's white. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the choice is drawn
    public void theWhiteColourChoiceIsDrawnWhite() {
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        try {
            PicShareDialog dialog = new PicShareDialog(controller.get(), "Sea Stories", "A. Writer",
                    "The sea was calm.", "my note", null, "Chapter 1", "http://example.com/b/42", "42",
                    "BookNoteSecondPage");
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            View white = dialog.findViewById(R.id.pic_share_color_white);
            Bitmap drawn = Bitmap.createBitmap(white.getWidth(), white.getHeight(), Bitmap.Config.ARGB_8888);
            white.draw(new Canvas(drawn));

            assertEquals(Integer.toHexString(0xfffbfaf7),
                    Integer.toHexString(drawn.getPixel(white.getWidth() / 2, white.getHeight() / 2)));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
