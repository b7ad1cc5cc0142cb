package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;

import host.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Flowers: one for a comment (submitCommentVote, the comment page) and one for a book (submitVote, the reader's exit hint). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VotesTest {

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

    @Test
    public void aFlowerForACommentIsCountedByTheService() throws Exception {
        service.answer("submitCommentVote", "0", "<Response><SubmitCommentVoteRsp><Comment><commentID>m1</commentID>"
                + "<flowerValue>4</flowerValue><eggValue>0</eggValue></Comment></SubmitCommentVoteRsp></Response>");
        Intent open = new Intent().setComponent(new ComponentName(AppLauncher.application(), CommentDetail.class));
        open.putExtra("COMMENTID", "m1");
        open.putExtra("FLOWER", 3);
        open.putExtra("EGG", 0);
        open.putExtra("CONTENT", "Lovely");
        open.putExtra("FROMUSER", "13800000001");
        open.putExtra("TIME", "2026-12-15 10:00:00");
        open.putExtra("CONTENTID", "c100");
        Activity page = AppLauncher.start(open);

        AppLauncher.tap(page.findViewById(R.id.commentdetail_flower));
        OldUiService.await(() -> ((TextView) page.findViewById(R.id.commentdetail_flower_content)).getText().toString().contains("4"));

        assertEquals(page.getString(R.string.comment_sendFlower_success), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) page.findViewById(R.id.commentdetail_flower_content)).getText().toString().contains("4"));
        assertTrue(service.uri.get("submitCommentVote"), service.uri.get("submitCommentVote").contains("m1"));
    }

    @Test
    public void aFlowerForTheBookIsSentFromTheReadersExitHint() throws Exception {
        service.answer("submitVote", "0", "<Response/>");
        Intent open = new Intent().setComponent(new ComponentName(AppLauncher.application(), ReaderExitHint.class));
        open.putExtra("BOOKNAME_TAG", "Valley Days");
        open.putExtra("CONTENT_ID_TAG", "c100");
        open.putExtra("CHAPTER_ID_TAG", "ch1");
        Activity page = AppLauncher.start(open);

        AppLauncher.tap(page.findViewById(R.id.flower_layout));
        String sent = page.getString(R.string.uilit_send_flower) + page.getString(R.string.success);
        OldUiService.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        assertTrue(service.uri.get("submitVote"), service.uri.get("submitVote").contains("c100"));
    }
}
