package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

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

/**
 * What the old screens send on the user's behalf: a book recommended to a friend's number
 * (recommendedContent), a book shared to the microblog (shareContentWibo), and a WLAN password
 * reset for the number typed (resetPassword), and the microblog binding's sign-in page (bindSinawibo).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendToOthersTest {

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
        extras.put(RecommendBook.BOOKNAME, "Valley Days");
        extras.put(RecommendBook.CONTENTID, "c100");
        extras.put("BOOKNAME_TAG", "Valley Days");
        extras.put("CONTENT_ID_TAG", "c100");
        return extras;
    }

    @Test
    public void aBookIsRecommendedToTheNumberTyped() throws Exception {
        service.answer("recommendedContent", "0", "<Response/>");
        Activity page = AppLauncher.start(RecommendBook.class.getName(), book());
        // each field takes a finger and says what it is for; no blank button stands above them
        for (int id : new int[] { R.id.recommendbook_friendsnum, R.id.recommendbook_sendinfo }) {
            EditText field = page.findViewById(id);
            AppLauncher.tap(field);
            assertTrue(field.getWidth() + " px", field.hasFocus() && field.getWidth() > 160 && field.getHint().length() > 0);
        }
        assertFalse(page.findViewById(R.id.title_button).isShown());
        ((EditText) page.findViewById(R.id.recommendbook_friendsnum)).setText("13800000000");
        ((EditText) page.findViewById(R.id.recommendbook_sendinfo)).setText("Read this");
        AppLauncher.tap(page.findViewById(R.id.recommendbook_send));
        OldUiService.await(page::isFinishing);

        assertEquals(page.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        String sent = service.body.get("recommendedContent");
        assertTrue(sent, sent.contains("<contentID>c100</contentID>") && sent.contains("13800000000") && sent.contains("Read this"));
    }

    @Test
    public void aRecommendationNeedsOneNumber() {
        Activity page = AppLauncher.start(RecommendBook.class.getName(), book());
        AppLauncher.tap(page.findViewById(R.id.recommendbook_send));
        assertEquals(page.getString(R.string.rcm_book_send_need_phonenum), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.recommendbook_friendsnum)).setText("13800000000,13900000000");
        AppLauncher.tap(page.findViewById(R.id.recommendbook_send));
        assertEquals(page.getString(R.string.rcm_book_send_many_phonenums), ShadowToast.getTextOfLatestToast());
        assertFalse(service.body.containsKey("recommendedContent"));
    }

    @Test
    public void aBookIsSharedToTheMicroblogWithItsNameWhenNothingIsTyped() throws Exception {
        service.answer("shareContentWibo", "0", "<Response/>");
        Activity page = AppLauncher.start(ShareSinaWiboActivity.class.getName(), book());
        AppLauncher.tap(page.findViewById(R.id.share_wibo_send));
        OldUiService.await(page::isFinishing);

        assertEquals(page.getString(R.string.sharewibo_success), ShadowToast.getTextOfLatestToast());
        String sent = service.body.get("shareContentWibo");
        assertTrue(sent, sent.contains("<contentID>c100</contentID>")
                && sent.contains("Valley Days" + page.getString(R.string.share_sinawibo_hint)));
    }

    @Test
    public void theWlanPasswordIsResetForTheNumberTyped() throws Exception {
        service.answer("resetPassword", "0", "<Response/>");
        Activity page = AppLauncher.start(WLanResetPassword.class.getName(), new LinkedHashMap<String, String>());
        ((EditText) page.findViewById(R.id.phonepwdtext)).setText("13800000000");
        AppLauncher.tap(page.findViewById(R.id.savephonepwd));
        OldUiService.await(page::isFinishing);

        assertEquals(page.getString(R.string.wlan_password_reset_success), ShadowToast.getTextOfLatestToast());
        assertTrue(service.uri.containsKey("resetPassword"));
    }
    @Test
    public void bindingTheMicroblogOpensTheSignInPageTheServiceNames() throws Exception {
        service.answer("bindSinawibo", "0", "<Response><BindSinawiboResponse>"
                + "<tokenUrl>https://microblog.example/oauth?token=t1</tokenUrl></BindSinawiboResponse></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("BIND_SINAWIBO_TAG", "COMMENT_ISSUE");
        Activity page = AppLauncher.start(BindSinaWiboActivity.class.getName(), extras);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.bind_wibo_webview);
        OldUiService.await(() -> "https://microblog.example/oauth?token=t1".equals(shadowOf(web).getLastLoadedUrl()));

        assertEquals("https://microblog.example/oauth?token=t1", shadowOf(web).getLastLoadedUrl());
        assertTrue(service.uri.containsKey("bindSinawibo"));
    }
}
