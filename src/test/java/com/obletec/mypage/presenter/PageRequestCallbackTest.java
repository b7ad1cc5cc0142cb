package com.obletec.mypage.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.mypage.net.model.GetAppPersonalPageResponse;
import com.obletec.mypage.model.UserInforModel;
import com.obletec.mypage.net.model.UserInfo;
import com.obletec.mypage.provider.MineProvider;
import com.obletec.utils.preferences.LoginPreferences;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The answer to my page's full page request. */
@RunWith(RobolectricTestRunner.class)
public class PageRequestCallbackTest {

    /** With the main screen open but no page listener set (my page not built yet) the page the server sent is still kept. */
    @Test
    public void aFullPageIsSavedWithNoPageListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MineProvider.class, "com.renvilia.reader.ui.MineProvider");
        LoginPreferences.init(app);
        Field instance = MyPagePresenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MyPagePresenter presenter = MyPagePresenter.getInstance(app);

        UserInfo user = new UserInfo();
        user.setNickName("reader");
        GetAppPersonalPageResponse response = new GetAppPersonalPageResponse();
        response.setUserInfo(user);
        Field main = LocalMainActivity.class.getDeclaredField("instance");
        main.setAccessible(true);
        main.set(null, Robolectric.buildActivity(LocalMainActivity.class).get());
        try {
            new PageRequestCallback(presenter).onSuccess(155, "0", response, null);
        } finally {
            main.set(null, null);
        }

        Cursor saved = app.getContentResolver().query(MineProvider.USER_INFO_URI, null,
                UserInforModel.KEY_USER_NAME + "=?", new String[] { "reader" }, null);
        assertEquals(1, saved.getCount());
        saved.close();
    }
}
