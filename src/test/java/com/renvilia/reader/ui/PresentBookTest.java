package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import host.AppLauncher;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Presenting a book to a friend's number (the book's present page, reached from the reader and the abstract). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PresentBookTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        service.answer("getPresentBookInfo", "0", "<Response><GetPresentBookInfoRsp>"
                + "<description>Give A Book to a friend</description></GetPresentBookInfoRsp></Response>");
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private PresentBook open() throws Exception {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(PresentBook.CONTENTID, "c100");
        PresentBook page = (PresentBook) AppLauncher.start(PresentBook.class.getName(), extras);
        OldUiService.await(() -> "Give A Book to a friend".contentEquals(
                ((TextView) page.findViewById(R.id.present_book_desc)).getText()));
        assertEquals("Give A Book to a friend",
                ((TextView) page.findViewById(R.id.present_book_desc)).getText().toString());
        return page;
    }

    private static void send(PresentBook page, String number) {
        ((EditText) page.findViewById(R.id.present_friend_num)).setText(number);
        AppLauncher.tap(page.findViewById(R.id.present_send_btn));
    }

    @Test
    public void theBookIsPresentedToTheNumberTypedAndTheServersWordIsShown() throws Exception {
        service.answer("presentBook", "0", "<Response><PresentBookReqRsp>"
                + "<description>Sent to 13800000000</description></PresentBookReqRsp></Response>");
        PresentBook page = open();
        // each field takes a finger and says what it is for; no blank button stands above them
        for (int id : new int[] { R.id.present_friend_num, R.id.present_sendinfo }) {
            EditText field = page.findViewById(id);
            AppLauncher.tap(field);
            assertTrue(field.getWidth() + " px", field.hasFocus() && field.getWidth() > 160 && field.getHint().length() > 0);
        }
        assertFalse(page.findViewById(R.id.title_button).isShown());
        ((EditText) page.findViewById(R.id.present_sendinfo)).setText("enjoy it");
        send(page, "13800000000");
        OldUiService.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Sent to 13800000000".contentEquals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sent to 13800000000", String.valueOf(shadowOf(done).getMessage()));
        String sent = service.body.get("presentBook");
        assertTrue(sent, sent.contains("<contentId>c100</contentId>"));
        assertTrue(sent, sent.contains("<msisdn>13800000000</msisdn>"));
        assertTrue(sent, sent.contains("enjoy it"));
        assertTrue(PresentBook.PRESENT_SUCCESS);
    }

    @Test
    public void noNumberOrMoreThanOneIsRefusedHereAndTheServersRefusalIsSaid() throws Exception {
        service.answer("presentBook", "2049", "<Response/>");
        PresentBook page = open();

        send(page, "");
        assertEquals(page.getString(R.string.toast_number_not_null), ShadowToast.getTextOfLatestToast());
        send(page, "13800000000,13900000000");
        assertEquals(page.getString(R.string.toast_present_only_one), ShadowToast.getTextOfLatestToast());
        assertFalse(service.uri.containsKey("presentBook"));

        send(page, "13800000000");
        OldUiService.await(() -> page.getString(R.string.server_response_2049)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.server_response_2049), ShadowToast.getTextOfLatestToast());
    }
}
