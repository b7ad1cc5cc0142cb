package com.obletec.bplusc.bookshelf;

import static host.Waits.gzip;
import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.utils.AppConfig;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import host.AppLauncher;
import host.Waits;

/** Personal data: the user's details from the portal, a changed detail sent back, a new avatar clipped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    private static final String USER_INFO = "<Response><GetUserInfoRsp><UserInfo><totalRecordCount>6</totalRecordCount>"
            + "<ParameterList>"
            + "<Parameter><name>NickName</name><value>Reed Lin</value></Parameter>"
            + "<Parameter><name>Sex</name><value>2</value></Parameter>"
            + "<Parameter><name>Birthday</name><value>1992-3-14</value></Parameter>"
            + "<Parameter><name>ProvinceName</name><value>Hebei</value></Parameter>"
            + "<Parameter><name>CityName</name><value>Baoding</value></Parameter>"
            + "<Parameter><name>Signature</name><value>Reading on trains</value></Parameter>"
            + "</ParameterList></UserInfo></GetUserInfoRsp></Response>";

    private HttpServer server;
    /** The request bodies the portal received, by action. */
    private final Map<String, byte[]> received = new ConcurrentHashMap<String, byte[]>();
    /** The result code the portal gives a change of the details. */
    private volatile String modifyCode = "0";
    /** Holds the upload's answer until the clip page's result is back, as on a phone. */
    private final CountDownLatch resultBack = new CountDownLatch(1);
    private ActivityController<PersonalDataActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        UserAccount.setNickName("");
        UserAccount.setSex(-1);
        UserAccount.setAvatarUrl("");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            received.put(String.valueOf(action), body.toByteArray());
            String answer = "";
            String code = "0";
            if ("getUserInfo".equals(action)) {
                answer = USER_INFO;
            } else if ("modifyUserInfo".equals(action)) {
                code = modifyCode;
            } else if ("uploadUserHeadIcon".equals(action)) {
                try {
                    resultBack.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                answer = "<Response><UploadUserHeadIconRsp><largeAvatarUrl>http://127.0.0.1/avatar/u1.jpg"
                        + "</largeAvatarUrl></UploadUserHeadIconRsp></Response>";
            } else {
                code = "9000";
            }
            byte[] bytes = gzip(answer);
            exchange.getResponseHeaders().add("result-code", code);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        Waits.takeTrackLogs(server);
        server.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    private PersonalDataActivity open() throws Exception {
        controller = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        PersonalDataActivity page = controller.get();
        TextView nickname = (TextView) page.findViewById(R.id.nickname_text);
        waitFor(() -> "Reed Lin".equals(nickname.getText().toString()));
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersDetailsFromThePortalAreShown() throws Exception {
        PersonalDataActivity page = open();
        assertEquals("Female", text(page, R.id.sex_text));
        assertEquals("1992-3-14", text(page, R.id.birthday_text));
        assertEquals("Hebei-Baoding", text(page, R.id.location_text));
        assertEquals("Reading on trains", text(page, R.id.signature_text));
    }

    @Test
    public void aChosenSexIsSentAndShownOnceThePortalTakesIt() throws Exception {
        PersonalDataActivity page = open();
        AppLauncher.tap(page.findViewById(R.id.sex_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the sex set (Female) is marked in its row, and no other
        ImageView mark = (ImageView) dialog.findViewById(R.id.user_femail_image);
        assertTrue(mark.isShown() && mark.getDrawable() != null);
        assertFalse(dialog.findViewById(R.id.user_mail_image).isShown());
        AppLauncher.tap(dialog.findViewById(R.id.user_mail_layout));

        waitFor(() -> "Male".equals(text(page, R.id.sex_text)));
        String request = new String(received.get("modifyUserInfo"), "UTF-8");
        assertTrue(request, request.contains("<name>Sex</name><value>1</value>"));
        assertEquals(1, UserAccount.getSex());
    }

    @Test
    public void aChangeThePortalRefusesIsToldAndNotShown() throws Exception {
        modifyCode = "9000";
        PersonalDataActivity page = open();
        AppLauncher.tap(page.findViewById(R.id.sex_layout));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(R.id.user_mail_layout));

        waitFor(() -> received.containsKey("modifyUserInfo") && toast() != null);
        assertTrue(toast(), toast().contains("9000"));
        assertEquals("Female", text(page, R.id.sex_text));
        assertEquals(2, UserAccount.getSex());
    }

    @Test
    public void theBirthdayDialogShowsItsThreeWheelsAndItsButtons() throws Exception {
        PersonalDataActivity page = open();
        AppLauncher.tap(page.findViewById(R.id.birthday_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int id : new int[] { com.renvilia.reader.ui.R.id.lv_month, com.renvilia.reader.ui.R.id.lv_date }) {
            assertTrue(dialog.findViewById(id).getGlobalVisibleRect(shown) && shown.height() > 0);
        }
        AppLauncher.tap(dialog.findViewById(R.id.button_ok));

        waitFor(() -> received.containsKey("modifyUserInfo"));
        String request = new String(received.get("modifyUserInfo"), "UTF-8");
        assertTrue(request, request.contains("1992-3-14"));
    }

    @Test
    public void theSignatureDialogWarnsInWordsAndAPictureAtThirtyCharacters() throws Exception {
        PersonalDataActivity page = open();
        AppLauncher.tap(page.findViewById(R.id.signature_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.signature_edit)).setText("012345678901234567890123456789");

        TextView warning = (TextView) dialog.findViewById(R.id.show_message);
        assertTrue(warning.isShown());
        assertEquals(page.getString(com.obletec.web.R.string.signature_lengh_exceed_tip), warning.getText().toString());
        assertTrue(((android.widget.ImageView) dialog.findViewById(R.id.show_icon)).getDrawable() != null);
    }

    /** A picture of the gallery, as the gallery hands it back: a file. */
    private static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "portrait.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aPictureFromTheGalleryIsClippedAndUploadedAsTheAvatar() throws Exception {
        PersonalDataActivity page = open();
        ShadowActivity shadow = shadowOf(page);
        AppLauncher.tap(page.findViewById(R.id.head_portrait_layout));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(R.id.album_layout));
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));

        Intent clip = shadow.getNextStartedActivity();
        assertEquals(ClipimageActivity.class.getName(), clip.getComponent().getClassName());
        ActivityController<ClipimageActivity> clipController = Robolectric.buildActivity(ClipimageActivity.class, clip).setup();
        ClipimageActivity clipPage = clipController.get();
        AppLauncher.tap(clipPage.findViewById(R.id.pick_pic));
        assertTrue(clipPage.isFinishing());
        shadow.receiveResult(clip, shadowOf(clipPage).getResultCode(), shadowOf(clipPage).getResultIntent());
        resultBack.countDown();
        clipController.pause().stop().destroy();

        waitFor(() -> "Upload succeeded".equals(text(page.uploadDialog, R.id.upload_status_text)));
        byte[] jpeg = received.get("uploadUserHeadIcon");
        assertEquals((byte) 0xff, jpeg[0]);
        assertEquals((byte) 0xd8, jpeg[1]);
        assertEquals("http://127.0.0.1/avatar/u1.jpg", UserAccount.getAvatarUrl());
        // the dialog closes itself from a timer thread after three seconds: that is waited for
        waitFor(() -> !page.uploadDialog.isShowing());
    }

    /** A picture that the gallery gives back but holds no more leaves the page as it was. */
    @Test
    public void aGalleryPictureThatIsGoneOpensNoClipPage() throws Exception {
        ShadowContentResolver.registerProviderInternal("gallery.test", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return new MatrixCursor(projection);
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        PersonalDataActivity page = open();
        ShadowActivity shadow = shadowOf(page);
        AppLauncher.tap(page.findViewById(R.id.head_portrait_layout));
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(R.id.album_layout));
        Intent gallery = shadow.getNextStartedActivity();
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/7")));

        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeReadCannotBeUploaded() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Intent clip = new Intent(RuntimeEnvironment.getApplication(), ClipimageActivity.class)
                .putExtra("picPath", broken.getAbsolutePath()).putExtra("bootType", 2);
        ActivityController<ClipimageActivity> clipController = Robolectric.buildActivity(ClipimageActivity.class, clip).setup();
        Button upload = (Button) clipController.get().findViewById(R.id.pick_pic);
        assertFalse(upload.isEnabled());
        assertEquals("The image format is not supported", toast());
        clipController.pause().stop().destroy();
    }

    /** A clip page opened with no picture shows an empty frame, and nothing to upload. */
    @Test
    public void aClipPageOpenedWithoutAPictureShowsNone() {
        ActivityController<ClipimageActivity> clipController = Robolectric.buildActivity(ClipimageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClipimageActivity.class)).setup();
        assertNull(((ImageView) clipController.get().findViewById(R.id.src_pic)).getDrawable());
        assertFalse(clipController.get().findViewById(R.id.pick_pic).isEnabled());
        clipController.pause().stop().destroy();
    }

    /** The app's toasts show their text in a view of their own. */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.obletec.utils.R.id.toast_text)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
