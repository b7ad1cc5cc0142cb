package com.obletec.bplusc.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.config.UrlConfig;
import com.renvilia.reader.ui.R;
import host.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help list: a help topic opens the help page with that topic's text; the copyright topic
 * opens the statement page on the web instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMainPageTest {

    @Test
    public void aTopicOpensItsHelpTextAndTheCopyrightOpensTheStatement() {
        HelpMainPage page = Robolectric.buildActivity(HelpMainPage.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list);

        AppLauncher.tap(list.getChildAt(0 - list.getFirstVisiblePosition()));
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(HelpPage.class.getName(), topic.getComponent().getClassName());
        assertEquals(0, topic.getIntExtra("page", -1));
        assertEquals(page.getString(com.obletec.web.R.string.help_software), topic.getStringExtra("page_name"));
        HelpPage help = Robolectric.buildActivity(HelpPage.class, topic).setup().get();
        String text = ((TextView) help.findViewById(R.id.help_content)).getText().toString();
        assertTrue(text, text.startsWith(help.getString(com.obletec.web.R.string.helppage_text_1)));
        // its title bar names the topic, and a finger on the bar's back arrow closes it
        assertEquals(topic.getStringExtra("page_name"), ((TextView) help.findViewById(com.obletec.uilib.R.id.titlebar_text)).getText().toString());
        AppLauncher.tap(help.findViewById(com.obletec.uilib.R.id.titlebar_level_2_back_button));
        assertTrue(help.isFinishing());

        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.tap(list.getChildAt(3 - list.getFirstVisiblePosition()));
        Intent statement = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebPage.class.getName(), statement.getComponent().getClassName());
        assertEquals(UrlConfig.statementUrl, statement.getStringExtra("URL"));
        assertTrue(statement.getBooleanExtra("isFromHelp", false));
        AppLauncher.tap(page.findViewById(com.obletec.uilib.R.id.titlebar_level_2_back_button));
        assertTrue(page.isFinishing());
    }
}
