package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/** A book's comments: the list (getComment) and writing one (submitComment), and the feedback page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommentsTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static Map<String, String> book() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CONTENTID", "c100");
        return extras;
    }

    @Test
    public void aBooksCommentsAreListedFromTheService() throws Exception {
        service.answer("getComment", "0", "<Response><GetCommentRsp><totalRecordCount>2</totalRecordCount><CommentList>"
                + "<Comment><commentID>m1</commentID><fromUser>13800000001</fromUser><nickName>Ann</nickName>"
                + "<time>2026-12-15 10:00:00</time><content>Lovely</content><flowerValue>3</flowerValue><eggValue>0</eggValue></Comment>"
                + "<Comment><commentID>m2</commentID><fromUser>13800000002</fromUser><nickName>Bob</nickName>"
                + "<time>2026-12-15 11:00:00</time><content>Too long</content><flowerValue>0</flowerValue><eggValue>1</eggValue></Comment>"
                + "</CommentList></GetCommentRsp></Response>");

        Activity page = AppLauncher.start(CommentMain.class.getName(), book());
        ListView list = (ListView) page.findViewById(R.id.commentmain_list);
        OldUiService.await(() -> list.getAdapter() != null);

        assertTrue(list.getAdapter().getCount() >= 2);
        String total = ((TextView) page.findViewById(R.id.commentmain_totalcomment)).getText().toString();
        assertTrue(total, total.contains("2"));
        assertTrue(service.uri.get("getComment"), service.uri.get("getComment").contains("c100"));
    }

    @Test
    public void aWrittenCommentIsSentAndTheCommentsOpen() throws Exception {
        service.answer("submitComment", "0", "<Response><SubmitCommentRsp></SubmitCommentRsp></Response>");
        Activity page = AppLauncher.start(CommentIssue.class.getName(), book());

        AppLauncher.tap(page.findViewById(R.id.commentissue_issue));
        assertEquals(page.getString(R.string.comment_issue_not_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.commentissue_info)).setText("A fine book");
        AppLauncher.tap(page.findViewById(R.id.commentissue_issue));
        OldUiService.await(page::isFinishing);

        assertEquals(page.getString(R.string.comment_issue_success), ShadowToast.getTextOfLatestToast());
        String sent = service.body.get("submitComment");
        assertTrue(sent, sent.contains("<contentID>c100</contentID>") && sent.contains("A fine book"));
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentMain.class.getName(), comments.getComponent().getClassName());
        assertEquals("c100", comments.getStringExtra("CONTENTID"));
    }

    @Test
    public void withoutABookTheTextGoesAsFeedback() throws Exception {
        service.answer("feedback", "0", "<Response/>");
        Activity page = AppLauncher.start(CommentIssue.class.getName(), new LinkedHashMap<String, String>());

        ((EditText) page.findViewById(R.id.commentissue_info)).setText("The font is small");
        AppLauncher.tap(page.findViewById(R.id.commentissue_issue));
        OldUiService.await(page::isFinishing);

        assertEquals(page.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(service.body.get("feedback"), service.body.get("feedback").contains("The font is small"));
    }

    /** Feedback the service answers with an error: its message shows and the page stays with the text. */
    @Test
    public void feedbackTheServiceRefusesStaysWithItsText() throws Exception {
        service.answer("feedback", "500", "<Response/>");
        Activity page = AppLauncher.start(CommentIssue.class.getName(), new LinkedHashMap<String, String>());

        ((EditText) page.findViewById(R.id.commentissue_info)).setText("The font is small");
        AppLauncher.tap(page.findViewById(R.id.commentissue_issue));
        OldUiService.await(() -> ShadowToast.shownToastCount() > 0);

        assertEquals(page.getString(R.string.server_response_500), ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());
        assertEquals("The font is small", ((EditText) page.findViewById(R.id.commentissue_info)).getText().toString());
    }
}
