package com.obletec.booknote.ui;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notes list's pull-up footer: its "no more" tip shows 800 ms after it is asked for. */
@RunWith(RobolectricTestRunner.class)
public class NoteRefreshLayoutTest {

    @Test
    public void aTipDueAfterTheLayoutIsClearedIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        NoteRefreshLayout layout = new NoteRefreshLayout(context);
        layout.setListView(new ListView(context));
        layout.showLoadingTip("No more notes", false);
        layout.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(layout.mListViewFooter);
    }
}
