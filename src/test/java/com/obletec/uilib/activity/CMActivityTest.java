package com.obletec.uilib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CMActivityTest {

    @Test
    public void aScreenIsOnTheStackWhileOpenAndLeavesItWhenFinished() {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class).setup();
        SupportActivity screen = controller.get();

        assertSame(screen, ActivityStack.getCurrentActivity());

        screen.finish();
        assertFalse(ActivityStack.contains(screen));
    }

    @Test
    public void aScreenTheSystemDestroysLeavesTheStack() {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class).setup();
        SupportActivity screen = controller.get();

        // destroyed without finish, as on a configuration change
        controller.pause().stop().destroy();
        assertFalse(ActivityStack.contains(screen));
    }

    @Test
    public void aReadingRecordThatCannotBeReopenedIsForgotten() {
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
        AppPreferences.init(screen);

        ReaderSettings.setLastReadInfo("{\"CONTENT_ID_TAG\":\"c1\",\"CHAPTER_ID_TAG\":\"ch1\","
                + "\"READER_TYPE_TAG\":\"LocalBookReader\",\"PATH\":\"/nowhere/book.txt\","
                + "\"SMALL_LOGO_TAG\":\"\",\"BIG_LOGO_TAG\":\"\",\"READER_OFFSET\":12,"
                + "\"AUTHOR_NAME_TAG\":\"a\",\"BOOKNAME_TAG\":\"b\"}");
        screen.checkReaderRecordForRestart();
        assertEquals("", ReaderSettings.getReaderRecordJson());

        ReaderSettings.setLastReadInfo("{\"CONTENT_ID_TAG\":\"c1\"}");
        screen.checkReaderRecordForRestart();
        assertEquals("", ReaderSettings.getReaderRecordJson());
    }
}
