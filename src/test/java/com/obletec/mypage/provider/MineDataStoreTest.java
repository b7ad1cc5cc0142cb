package com.obletec.mypage.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;

import com.obletec.mypage.model.PersonalPageModel;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.utils.preferences.LoginPreferences;

/** My page's cache: the page data saved through MineProvider is what the page reads back for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineDataStoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MineProvider.class, "com.renvilia.reader.ui.MineProvider");
        app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("identityId", "1001").commit();
        LoginPreferences.init(app);
    }

    private PersonalPageModel page(String identityId, String name) {
        PersonalPageModel model = new PersonalPageModel();
        model.userInfo = new UserInforModel();
        model.userInfo.identifiedId = identityId;
        model.userInfo.userName = name;
        model.userInfo.userMemberType = "2";
        model.userInfo.userLevel = "5";
        return model;
    }

    @Test
    public void savedUserInfoReadsBackForTheSignedInUser() {
        MineDataStore store = new MineDataStore(app);
        store.savePageData(page("1001", "first"));
        store.savePageData(page("1001", "reader"));
        UserInforModel read = store.getUserInfo();
        assertEquals("reader", read.userName);
        assertEquals("2", read.userMemberType);
        assertEquals("5", read.userLevel);
        assertEquals("", read.userInfoUrl);
    }

    @Test
    public void anotherUsersDataIsNotRead() {
        MineDataStore store = new MineDataStore(app);
        store.savePageData(page("2002", "someone else"));
        assertNull(store.getUserInfo());
    }

    /** The provider's rows come back in the order the reader asks for, and reading them tells no observer of a change. */
    @Test
    public void rowsComeInTheAskedOrderAndAReadChangesNothing() {
        android.content.ContentResolver resolver = app.getContentResolver();
        for (String name : new String[] { "b", "a" }) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(UserInforModel.KEY_IDENTIFICATION_ID, "3003");
            values.put(UserInforModel.KEY_USER_NAME, name);
            values.put(UserInforModel.KEY_USER_HEAD, "");
            values.put(UserInforModel.KEY_RANK, "");
            resolver.insert(MineProvider.USER_INFO_URI, values);
        }
        final int[] changes = { 0 };
        resolver.registerContentObserver(MineProvider.USER_INFO_URI, false, new android.database.ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        android.database.Cursor cursor = resolver.query(MineProvider.USER_INFO_URI, null,
                UserInforModel.KEY_IDENTIFICATION_ID + "=?", new String[] { "3003" }, UserInforModel.KEY_USER_NAME);
        try {
            cursor.moveToFirst();
            assertEquals("a", cursor.getString(cursor.getColumnIndex(UserInforModel.KEY_USER_NAME)));
        } finally {
            cursor.close();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, changes[0]);
    }
}
