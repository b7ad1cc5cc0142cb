package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import host.AppLauncher;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The old help: a topic tapped in the list opens its page with that topic's title and text. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpPagesTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void aTopicTappedOpensItsPage() {
        ListActivity help = (ListActivity) AppLauncher.start(HelpMainPage.class.getName(), new HashMap<String, String>());
        ListView list = help.getListView();
        AppLauncher.tap(list.getChildAt(2 - list.getFirstVisiblePosition()));
        Intent topic = shadowOf(help).getNextStartedActivity();
        assertEquals(2, topic.getIntExtra(HelpMainPage.PAGE, -1));
        assertEquals(help.getString(R.string.help_set), topic.getStringExtra(HelpMainPage.PAGE_NAME));

        android.app.Activity page = AppLauncher.start(topic);
        assertEquals(help.getString(R.string.help_set), ((TextView) page.findViewById(R.id.help_title)).getText().toString());
        assertFalse(((TextView) page.findViewById(R.id.help_content)).getText().toString().isEmpty());
        // the title bar that the newer copy of the page sets its title in is not shown here (its back arrow needs a CMActivity)
        assertFalse(page.findViewById(com.obletec.uilib.R.id.titlebar_level_2_back_button).isShown());
    }
}
