package com.obletec.bplusc.web.hybrideimp;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletec.bplusc.reader.book.picshare.PicShareDialog;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;
import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivityTest;
import com.obletec.bplusc.reader.ui.share.ShareSMSActivity;
import com.obletec.bplusc.reader.ui.share.ShareToFXActivity;
import com.obletec.bplusc.share.ShareParams;
import com.obletec.bplusc.share.SharedBookDataModel;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.IntentKeys;
import com.renvilia.reader.ui.wxapi.WXEntryActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import host.Waits;

/** A page's share calls: each way of sharing opens its screen with what the page gave. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsShareTest extends PageCallTestBase {

    private void shareBook(String shareType, String detailType) throws Exception {
        call("shareContentEx", "shareType", shareType, "detailType", detailType, "contentType", "1",
                "bookType", "1", "contentId", "b1", "chapterId", "c2", "title", "Book", "description", "Read it",
                "bigLogo", "http://127.0.0.1/cover.jpg", "URL", base + "b1.html");
    }

    @Test
    public void aBookSharedBySmsOpensTheSmsScreen() throws Exception {
        shareBook("1", "");

        Intent next = started();
        assertEquals(ShareSMSActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("contentID"));
        assertEquals("Read it", next.getStringExtra(IntentKeys.contentKey));
        assertEquals(base + "b1.html", next.getStringExtra(IntentKeys.urlKey));
    }

    @Test
    public void aBookSharedByQrCodeTellsThePageAndOpensTheCode() throws Exception {
        shareBook("2", "");

        assertEquals("setClientValue('share_way_result','5')", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        Intent next = started();
        assertEquals(ShareQRCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(IntentKeys.contentTypeKey));
        assertEquals("c2", next.getStringExtra("chapterID"));

        // the code page asks the server for the book's link and shows it as a code that reads back
        StringBuffer asked = new StringBuffer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] bytes = gzip("<GetShareLinkRsp><shareShortUrl>" + base + "s/b1</shareShortUrl></GetShareLinkRsp>");
            exchange.getResponseHeaders().add("result-code", "0");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
        ActivityController<ShareQRCodeActivity> qr = Robolectric.buildActivity(ShareQRCodeActivity.class, next).setup();
        try {
            waitFor(() -> qr.get().findViewById(com.renvilia.reader.ui.R.id.share_qrcode_image).getBackground() != null);
            assertTrue(asked.toString(), asked.toString().contains("<bid>b1</bid>"));
            assertEquals(base + "s/b1", ShareQRCodeActivityTest.scan(qr.get()));
        } finally {
            qr.pause().stop().destroy();
            server.stop(0);
        }
    }

    @Test
    public void aBookSharedToWeChatFriendsOpensWeChatWithTheCover() throws Exception {
        shareBook("4", "1");

        Intent next = started();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WXEntryActivity.ShareTarget.SHARE_TO_FRIEND, next.getSerializableExtra(WXEntryActivity.SHARE_TYPE_EXTRA));
        assertEquals("Book", next.getStringExtra(IntentKeys.bookNameKey));
        assertEquals("http://127.0.0.1/cover.jpg", next.getStringExtra(IntentKeys.bigLogoKey));
    }

    @Test
    public void aBookSharedToWeiboOpensTheWeiboScreen() throws Exception {
        shareBook("3", "");

        Intent next = started();
        assertEquals(ShareWeiboActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Book", next.getStringExtra(IntentKeys.bookNameKey));
        assertEquals(base + "b1.html", next.getStringExtra(IntentKeys.urlKey));
    }

    @Test
    public void aBookSharedToQqOpensTheQqScreenWithTheBookAndTheShare() throws Exception {
        shareBook("5", "");

        Intent next = started();
        assertEquals(TencentQQShareActivity.class.getName(), next.getComponent().getClassName());
        SharedBookDataModel book = (SharedBookDataModel) next.getSerializableExtra(SharedBookDataModel.class.getName());
        assertEquals("Book", book.bookName);
        assertEquals("http://127.0.0.1/cover.jpg", book.bigLogo);
        ShareParams share = (ShareParams) next.getSerializableExtra(ShareParams.class.getName());
        assertEquals("b1", share.objectId);
        assertEquals("5", share.shareType);
    }

    @Test
    public void aBookSharedToFetionOpensItsScreen() throws Exception {
        shareBook("7", "");

        Intent next = started();
        assertEquals(ShareToFXActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("contentID"));
        assertEquals("Book", next.getStringExtra(IntentKeys.bookNameKey));
    }

    @Test
    public void theAppSharedBySmsWithoutTextTakesTheAppsDefaultText() throws Exception {
        call("shareApp", "shareType", "1", "URL", base + "app.html");

        Intent next = started();
        assertEquals(ShareSMSActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page.getString(com.obletec.web.R.string.share_sms_default_from_app),
                next.getStringExtra(IntentKeys.contentKey));
        assertEquals("5", next.getStringExtra(IntentKeys.contentTypeKey));
    }

    @Test
    public void theAppSharedToWeChatMomentsOpensWeChat() throws Exception {
        call("shareApp", "shareType", "4", "detailType", "2", "title", "App", "URL", base + "app.html");

        Intent next = started();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WXEntryActivity.ShareTarget.SHARE_TO_CROWD, next.getSerializableExtra(WXEntryActivity.SHARE_TYPE_EXTRA));
        assertEquals(base + "app.html", next.getStringExtra(IntentKeys.urlKey));
    }

    @Test
    public void aHotNoteIsSharedAsAPicture() throws Exception {
        ClickThrottle.reset();

        call("c_hotNoteShare", "noteContent", "A line", "bookName", "Book", "contentId", "b1");

        assertTrue(ShadowDialog.getLatestDialog() instanceof PicShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
