package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;

import host.AppLauncher;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The old screens' WLAN sign-in: the number and password go out as the authenticate4 request
 * through CM_Utility's request thread, and the answer decides whether the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WLanLoginTest {

    /** The sign-in answer: the user, and the channels' catalogs that the channel pages show as tabs. */
    private static final String SIGNED_IN = "<Response><Authenticate4Rsp><UserInfo><userID>8800123</userID>"
            + "<changePasswordFlag>0</changePasswordFlag></UserInfo>"
            + "<GetCatalogList><timestamp>20261215</timestamp><ChannelList><Channel><channelID>1</channelID>"
            + "<channelName>Books</channelName><CatalogList>"
            + "<CatalogInfo><catalogID>11</catalogID><catalogName>Fiction</catalogName><catalogType>1</catalogType><isRecommend>true</isRecommend></CatalogInfo>"
            + "<CatalogInfo><catalogID>12</catalogID><catalogName>History</catalogName><catalogType>1</catalogType><isRecommend>false</isRecommend></CatalogInfo>"
            + "</CatalogList></Channel></ChannelList></GetCatalogList></Authenticate4Rsp></Response>";

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    private static void returningUser() {
        ReaderPreferences.setUserID("8800123");
        ReaderPreferences.save();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private WLanLogin signIn(String number, String password) {
        WLanLogin screen = (WLanLogin) AppLauncher.start(WLanLogin.class.getName(), new HashMap<String, String>());
        AppLauncher.step(screen, "type:usernametext=" + number);
        AppLauncher.step(screen, "type:passwordtext=" + password);
        AppLauncher.tap(screen.findViewById(R.id.savelogin));
        return screen;
    }

    @Test
    public void acceptedAnswerSignsTheUserInAndOpensTheMainScreen() throws Exception {
        returningUser();
        service.answer("authenticate4", "0", SIGNED_IN);
        WLanLogin screen = signIn("13800000000", "1234");

        OldUiService.await(() -> shadowOf(screen).peekNextStartedActivity() != null
                && NewMainScreen.class.getName().equals(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", service.msisdn.get("authenticate4"));
        assertEquals("8800123", CM_Utility.getUserID());
        assertTrue(screen.isFinishing());
        // the book channel's tabs, kept by the old screens' provider
        try (Cursor catalogs = screen.getContentResolver().query(Reader.Catalog.CONTENT_URI,
                new String[] {Reader.Catalog.NAME}, "parent=1", null, "order_id ASC")) {
            assertEquals(2, catalogs.getCount());
            catalogs.moveToFirst();
            assertEquals("Fiction", catalogs.getString(0));
        }
    }

    @Test
    public void refusedPasswordShowsItsReasonAndStaysOnTheScreen() throws Exception {
        returningUser();
        service.answer("authenticate4", "7076", SIGNED_IN);
        WLanLogin screen = signIn("13800000000", "1234");

        OldUiService.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(screen.getString(R.string.wlan_error_message_7076_password_verified_no_pass),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFirstSignInOnThePhoneKeepsTheUserIdTheServiceGivesAndSignsInWithIt() throws Exception {
        service.answer("authenticate4", "0", SIGNED_IN);
        WLanLogin screen = signIn("13800000000", "1234");

        OldUiService.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(NewMainScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8800123", ReaderPreferences.getUserID());
        assertEquals("8800123", CM_Utility.getUserID());
    }

    @Test
    public void shortPasswordIsRefusedBeforeAnyRequest() throws Exception {
        WLanLogin screen = signIn("13800000000", "123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(screen.getString(R.string.wlan_error_message_password_length_less_than_four),
                ShadowToast.getTextOfLatestToast());
        assertNull(service.msisdn.get("authenticate4"));
    }

    /** Remembering the password and signing in by itself start ticked, and stay off once the user has turned them off. */
    @Test
    public void theRememberAndAutoSignInBoxesKeepTheUsersChoice() {
        WLanLogin first = (WLanLogin) AppLauncher.start(WLanLogin.class.getName(), new HashMap<String, String>());
        assertTrue(((android.widget.CheckBox) first.findViewById(R.id.savepwd_checkbox)).isChecked());
        assertTrue(((android.widget.CheckBox) first.findViewById(R.id.autologin_checkbox)).isChecked());

        ReaderPreferences.setRememberPassword(false); // as a sign-in with both boxes off stores it
        ReaderPreferences.setAutoLogin(false);
        ReaderPreferences.save();
        WLanLogin screen = (WLanLogin) AppLauncher.start(WLanLogin.class.getName(), new HashMap<String, String>());

        assertFalse(((android.widget.CheckBox) screen.findViewById(R.id.savepwd_checkbox)).isChecked());
        assertFalse(((android.widget.CheckBox) screen.findViewById(R.id.autologin_checkbox)).isChecked());
    }

    @Test
    public void eachBoxIsHintedAndItsLabelStandsRightAboveIt() {
        WLanLogin screen = (WLanLogin) AppLauncher.start(WLanLogin.class.getName(), new HashMap<String, String>());
        int[][] labelAndBox = { { R.id.username, R.id.usernametext }, { R.id.password, R.id.passwordtext } };
        for (int[] pair : labelAndBox) {
            android.widget.TextView label = (android.widget.TextView) screen.findViewById(pair[0]);
            android.widget.EditText box = (android.widget.EditText) screen.findViewById(pair[1]);
            assertTrue(box.getHint() != null && box.getHint().length() > 0);
            int[] at = new int[2];
            int[] boxAt = new int[2];
            label.getLocationInWindow(at);
            box.getLocationInWindow(boxAt);
            assertEquals(label.getText().toString(), boxAt[1], at[1] + label.getHeight());
        }
    }

    @Test
    public void thePasswordShowsAsAPasswordBoxShowsIt() {
        WLanLogin screen = (WLanLogin) AppLauncher.start(WLanLogin.class.getName(), new HashMap<String, String>());
        AppLauncher.step(screen, "type:passwordtext=secret12");
        android.widget.EditText box = (android.widget.EditText) screen.findViewById(R.id.passwordtext);
        assertTrue(box.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }
}
