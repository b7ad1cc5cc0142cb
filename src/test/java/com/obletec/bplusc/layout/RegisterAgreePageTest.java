package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.obletec.web.R;

import host.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The registration agreement page: it shows the agreement's paragraphs, and the back key closes it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAgreePageTest {

    private ActivityController<RegisterAgreePage> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theAgreementIsShownAndBackClosesThePage() {
        controller = Robolectric.buildActivity(RegisterAgreePage.class).setup();
        RegisterAgreePage page = controller.get();

        String text = ((TextView) page.findViewById(com.renvilia.reader.ui.R.id.register_argee_textview)).getText().toString();
        // the first paragraph's heading, then its indented lines, down to the last paragraph's line
        assertTrue(text, text.startsWith(page.getString(R.string.register_argee_text_1) + "\n\u3000\u3000"
                + page.getString(R.string.register_argee_text_2) + "\n"));
        assertTrue(text, text.endsWith("\n\u3000\u3000" + page.getString(R.string.register_argee_text_23)));
        assertEquals(page.getString(R.string.register_agree_tittle),
                ((TextView) page.findViewById(com.obletec.uilib.R.id.titlebar_text)).getText().toString());

        // other keys are kept from the page
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFingerOnTheTitleBarsBackArrowClosesThePage() {
        controller = Robolectric.buildActivity(RegisterAgreePage.class).setup();
        AppLauncher.tap(controller.get().findViewById(com.obletec.uilib.R.id.titlebar_level_2_back_button));
        assertTrue(controller.get().isFinishing());
    }
}
