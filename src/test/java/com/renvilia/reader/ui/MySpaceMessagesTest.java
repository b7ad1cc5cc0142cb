package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;

import host.AppLauncher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My space's message list (getMessage) and the message pages it opens (system, paper, book-update
 * and friends' messages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MySpaceMessagesTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static Map<String, String> message(String data) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("time", "2026-12-15 10:30:00");
        extras.put("sender", "Reader Team");
        extras.put("data", data);
        extras.put("book_id", "c100");
        extras.put("pageId", "-16");
        return extras;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aSystemMessageShowsItsBookApartAndTheBookOpensItsAbstract() {
        Map<String, String> extras = message("Chapter 12 of 《Valley Days》 is out today");
        extras.put("leave_word", "See you");
        Activity page = AppLauncher.start(MySpaceMessageSystem.class.getName(), extras);

        assertEquals("Chapter 12 of ", text(page, R.id.system_message_reserved_update));
        assertEquals("《Valley Days》", text(page, R.id.system_message_bookname));
        assertEquals(" is out today", text(page, R.id.system_message_thirdpart));
        assertTrue(text(page, R.id.system_message_date).endsWith(" 2026-12-15"));
        assertTrue(text(page, R.id.system_message_time).endsWith(" 10:30:00"));
        assertTrue(text(page, R.id.system_message_recev_info).endsWith("Reader Team"));
        assertEquals("See you", text(page, R.id.system_message_leaveword_content));

        AppLauncher.tap(page.findViewById(R.id.system_message_bookname));
        Intent abstractPage = shadowOf(page).getNextStartedActivity();
        assertEquals(BookAbstract.class.getName(), abstractPage.getComponent().getClassName());
        assertEquals("c100", abstractPage.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("-16", abstractPage.getStringExtra("PAGE_ID_TAG"));
    }

    @Test
    public void aPaperMessageWithoutABookShowsItsTextWhole() {
        Map<String, String> extras = message("Today's paper is out");
        extras.remove("book_id");
        extras.remove("sender");
        Activity page = AppLauncher.start(MySpaceMessagePaper.class.getName(), extras);

        assertEquals("Today's paper is out", text(page, R.id.system_message_reserved_update));
        assertTrue(text(page, R.id.system_message_recev_info).endsWith(page.getString(R.string.system_sender)));
        assertFalse(page.findViewById(R.id.system_message_bookname).hasOnClickListeners());
    }

    @Test
    public void cancellingABooksUpdateReminderAsksTheServiceAndClearsTheBooksFlag() throws Exception {
        service.answer("unbookUpdate", "0", "<Response/>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("book_id", "c100");
        extras.put("book_name", "Valley Days");
        extras.put("time", "2026-12-15 10:30:00");
        MySpaceMessageReservedUpdate page = (MySpaceMessageReservedUpdate) AppLauncher.start(
                MySpaceMessageReservedUpdate.class.getName(), extras);
        assertEquals("《Valley Days》", text(page, R.id.message_bookname));
        assertEquals(page.getString(R.string.abstract_reservecancel), text(page, R.id.cancel_reserve_update));

        AppLauncher.tap(page.findViewById(R.id.cancel_reserve_update));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        AppLauncher.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        OldUiService.await(() -> page.getString(R.string.abstract_reservecancel_success)
                .equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(page.getString(R.string.abstract_reservecancel_success), ShadowToast.getTextOfLatestToast());
        assertTrue(service.uri.get("unbookUpdate"), service.uri.get("unbookUpdate").contains("c100"));
        ReaderPreferences.loadBookAbstract(page);
        assertEquals("0", ReaderPreferences.getAbstractValue("c100_" + com.renvilia.reader.midlayer.CM_Utility.getUserID() + "_isupdate"));
    }
    @Test
    public void aFriendsMessageShowsItsSenderAndTimeWithoutAReply() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("time", "2026-12-15 10:30:00");
        Activity page = AppLauncher.start(MySpaceMessageFromFriend.class.getName(), extras);

        assertEquals(page.getString(R.string.util_message_doesnot_contain), text(page, R.id.message_reserved_update));
        assertTrue(text(page, R.id.message_recev_info).endsWith("2026-12-15 10:30:00"));
        assertEquals(android.view.View.GONE, page.findViewById(R.id.cancel_reserve_update).getVisibility());
    }
    /** The service's answer: a list of the given total that holds one message, from the sender. */
    private void answerMessages(int total, String id, String sender) {
        service.answer("getMessage", "0", "<Response><GetMessageRsp><totalRecordCount>" + total + "</totalRecordCount>"
                + "<unreadRecordCount>1</unreadRecordCount><MessageList><Message><messageID>" + id + "</messageID>"
                + "<messageType>1</messageType><isRead>false</isRead><fromUser>10086</fromUser><fromUserName>" + sender + "</fromUserName>"
                + "<time>2026-12-15 10:30:00</time>"
                + "<content>Chapter 12 of &lt;book contentid=\"c100\"&gt;Valley Days&lt;/book&gt; is out today</content>"
                + "</Message></MessageList></GetMessageRsp></Response>");
    }

    /** My space's message tab, opened as the main screen opens it, once it shows the text. */
    private static MySpaceActivity openMessageList(String shown) throws Exception {
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        OldUiService.forgetCachedPages("getMessage"); // no list cached from before
        AppLauncher.start(NewMainScreen.class.getName(), new LinkedHashMap<String, String>());
        MySpaceActivity space = (MySpaceActivity) AppLauncher.start(MySpaceActivity.class.getName(), new LinkedHashMap<String, String>());
        space.startContent("message"); // the "message" tab of my space's tab bar
        OldUiService.await(() -> OldUiService.shows(space, shown));
        assertTrue(AppLauncher.dump(space.getWindow().getDecorView()), OldUiService.shows(space, shown));
        return space;
    }

    @Test
    public void theMessageListShowsTheServicesMessagesAndOpensOne() throws Exception {
        answerMessages(1, "m1", "Reader Team");
        MySpaceActivity space = openMessageList("Reader Team");

        android.widget.ListView list = (android.widget.ListView) space.findViewById(R.id.list);
        AppLauncher.tap(list.getChildAt(0 - list.getFirstVisiblePosition()));
        Intent opened = shadowOf(space).getNextStartedActivity();
        assertEquals(MySpaceMessageSystem.class.getName(), opened.getComponent().getClassName());
        assertEquals("c100", opened.getStringExtra("book_id"));
        assertTrue(opened.getStringExtra("data"), opened.getStringExtra("data").contains("《Valley Days》"));
    }

    /** A listed message shows the text after its book to the last letter. */
    @Test
    public void aListedMessageShowsItsTextToTheLastLetter() throws Exception {
        answerMessages(1, "m1", "Reader Team");
        MySpaceActivity space = openMessageList("Reader Team");

        assertTrue(AppLauncher.dump(space.getWindow().getDecorView()), OldUiService.shows(space, "《Valley Days》 is out today"));
    }

    @Test
    public void theMessageListsLastRowAsksForTheNextPage() throws Exception {
        answerMessages(2, "m1", "Reader Team");
        MySpaceActivity space = openMessageList("Reader Team");
        android.widget.ListView list = (android.widget.ListView) space.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount()); // the message and the "more" row

        answerMessages(2, "m2", "Hill Press");
        AppLauncher.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        OldUiService.await(() -> OldUiService.shows(space, "Hill Press"));

        assertTrue(service.uri.get("getMessage"), service.uri.get("getMessage").contains("start=21"));
        assertTrue(OldUiService.shows(space, "Hill Press") && OldUiService.shows(space, "Reader Team"));
        assertEquals(2, list.getAdapter().getCount()); // both messages, no "more" row
    }

    @Test
    public void aPageThatFailedToComeIsAskedForAgain() throws Exception {
        answerMessages(2, "m1", "Reader Team");
        MySpaceActivity space = openMessageList("Reader Team");
        android.widget.ListView list = (android.widget.ListView) space.findViewById(R.id.list);
        service.answer("getMessage", "-1", "<Response/>"); // the connection drops
        service.uri.remove("getMessage");
        int toasts = ShadowToast.shownToastCount(); // the main screen's own requests failed too
        AppLauncher.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        OldUiService.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(space.getString(R.string.sendRequest_Error), ShadowToast.getTextOfLatestToast());

        answerMessages(2, "m2", "Hill Press");
        AppLauncher.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        OldUiService.await(() -> OldUiService.shows(space, "Hill Press"));

        assertTrue(service.uri.get("getMessage"), service.uri.get("getMessage").contains("start=21"));
        assertTrue(OldUiService.shows(space, "Hill Press"));
    }
}
