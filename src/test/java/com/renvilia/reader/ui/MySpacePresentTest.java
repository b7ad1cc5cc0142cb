package com.renvilia.reader.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** My space's present tab (getPresentBookList): the books received, a row each. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MySpacePresentTest {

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
    public void allTheReceivedBooksShownLeaveNoMoreLink() throws Exception {
        service.answer("getPresentBookList", "0", "<Response><GetPresentBookListRsp><GetPresentBooksRsp><totalRecordCount>0</totalRecordCount></GetPresentBooksRsp><GetAcceptBooksRsp>"
                + "<totalRecordCount>1</totalRecordCount><AcceptBookList><AcceptBookInfo><contentId>c100</contentId>"
                + "<contentName>Valley Days</contentName><time>12-01</time><phone>13800000000</phone>"
                + "</AcceptBookInfo></AcceptBookList></GetAcceptBooksRsp></GetPresentBookListRsp></Response>");
        CM_Utility.putResponeTime(90, "2026-12-15 06:30:00"); // the sign-in's time, which my space's first tab reads
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        OldUiService.forgetCachedPages("getPresentBookList"); // no list cached from before
        AppLauncher.start(NewMainScreen.class.getName(), new LinkedHashMap<String, String>());
        MySpaceActivity space = (MySpaceActivity) AppLauncher.start(MySpaceActivity.class.getName(), new LinkedHashMap<String, String>());
        space.startContent("present"); // the "present" tab of my space's tab bar: the books received first
        OldUiService.await(() -> OldUiService.shows(space, "Valley Days"));

        assertTrue(AppLauncher.dump(space.getWindow().getDecorView()), space.findViewById(R.id.myspace_present_layout).isShown());
        assertFalse(space.findViewById(R.id.more).isShown());
        assertFalse(space.findViewById(R.id.message_empty).isShown());
    }
}
