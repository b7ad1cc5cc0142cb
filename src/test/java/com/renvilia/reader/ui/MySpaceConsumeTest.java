package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;

import host.AppLauncher;

import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My space's consume tab (getConsumeHistoryList): the months to choose from and the month's records. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MySpaceConsumeTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void theConsumeTabListsTheMonthsAndShowsTheLatestMonthsRecords() throws Exception {
        service.answer("getConsumeHistoryList", "0", "<Response><GetConsumeHistoryListRsp><totalFee>1250</totalFee>"
                + "<totalRecordCount>1</totalRecordCount><ConsumeRecordList><ConsumeRecord><chargeMode>1</chargeMode>"
                + "<contentName>Valley Days</contentName><fee>1250</fee><time>20261201</time></ConsumeRecord>"
                + "</ConsumeRecordList></GetConsumeHistoryListRsp></Response>");
        // the months run back from the time of the sign-in's answer, which the service stamps
        CM_Utility.putResponeTime(90, "2026-12-15 06:30:00");
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        OldUiService.forgetCachedPages("getConsumeHistoryList"); // no month cached from before
        AppLauncher.start(NewMainScreen.class.getName(), new LinkedHashMap<String, String>());
        MySpaceActivity space = (MySpaceActivity) AppLauncher.start(MySpaceActivity.class.getName(), new LinkedHashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(space, "Valley Days"));

        assertTrue(AppLauncher.dump(space.getWindow().getDecorView()), OldUiService.shows(space, "Valley Days"));
        assertTrue(((TextView) space.findViewById(R.id.consume_details)).getText().toString().contains("12.50"));
        Spinner months = (Spinner) space.findViewById(R.id.consume_record);
        assertEquals(6, months.getCount());
        // the month chooser is as high as the month it shows
        assertEquals(months.getSelectedView().getHeight() + months.getPaddingTop() + months.getPaddingBottom(), months.getHeight());
        assertEquals(months.getItemAtPosition(0), ((TextView) months.getSelectedView()).getText().toString());
        assertEquals("2026/12", ((TextView) months.getSelectedView()).getText().toString().trim()); // year/month, as it reads
        assertTrue(service.uri.get("getConsumeHistoryList"), service.uri.get("getConsumeHistoryList").contains("20261201"));
    }

    /** A month the portal could not give keeps the tab's records hidden, and their More button with them. */
    @Test
    public void aRefusedMonthShowsNoMoreButton() throws Exception {
        service.answer("getConsumeHistoryList", "404", "<Response/>");
        CM_Utility.putResponeTime(90, "2026-12-15 06:30:00");
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        OldUiService.forgetCachedPages("getConsumeHistoryList");
        AppLauncher.start(NewMainScreen.class.getName(), new LinkedHashMap<String, String>());
        MySpaceActivity space = (MySpaceActivity) AppLauncher.start(MySpaceActivity.class.getName(), new LinkedHashMap<String, String>());
        String refused = CM_Utility.getResponseInfo("404");
        OldUiService.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(space.findViewById(R.id.consume_button).isShown());
    }

    /** A code that has no message of its own closes the tab's loading dialog and asks the user to wait. */
    @Test
    public void aCodeWithoutAMessageClosesTheDialogAndAsksToWait() throws Exception {
        service.answer("getConsumeHistoryList", "9998", "<Response/>");
        CM_Utility.putResponeTime(90, "2026-12-15 06:30:00");
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        OldUiService.forgetCachedPages("getConsumeHistoryList");
        AppLauncher.start(NewMainScreen.class.getName(), new LinkedHashMap<String, String>());
        MySpaceActivity space = (MySpaceActivity) AppLauncher.start(MySpaceActivity.class.getName(), new LinkedHashMap<String, String>());
        OldUiService.await(() -> service.uri.get("getConsumeHistoryList") != null && !showsADialog(space));

        assertFalse(showsADialog(space));
        assertEquals(space.getString(R.string.bookstore_service_wait), ShadowToast.getTextOfLatestToast());
    }

    /** Whether one of the page's own dialogs shows (the main screen behind keeps its own). */
    private static boolean showsADialog(android.app.Activity page) {
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (((android.content.ContextWrapper) shown.getContext()).getBaseContext() == page && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
