package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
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

/**
 * My space's personal page: the tab shows the user (getUserInfo) and opens the edit, password and
 * Weibo screens; an edited nickname is sent (modifyUserInfo); an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MySpacePersonalEditTest {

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

    private static Activity open() {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("headId", "1");
        extras.put("name", "Ann");
        extras.put("sex", "2");
        extras.put("age", "30");
        extras.put("introduce", "Reader");
        extras.put("mobile", "13800000000");
        return AppLauncher.start(MySpacePersonalEdit.class.getName(), extras);
    }

    @Test
    public void thePersonalTabShowsTheUsersNameAndItsButtonsOpenTheirScreens() throws Exception {
        service.answer("getUserInfo", "0", "<Response><GetUserInfoRsp><UserInfo><ParameterList>"
                + "<Parameter><name>NickName</name><value>Ann</value></Parameter>"
                + "</ParameterList></UserInfo></GetUserInfoRsp></Response>");
        OldUiService.forgetCachedPages("getUserInfo");
        AppLauncher.start(NewMainScreen.class.getName(), new LinkedHashMap<String, String>());
        MySpaceActivity space = (MySpaceActivity) AppLauncher.start(MySpaceActivity.class.getName(),
                new LinkedHashMap<String, String>());
        space.startContent("personal"); // the "personal" tab of my space's tab bar
        TextView name = (TextView) space.findViewById(R.id.name);
        OldUiService.await(() -> name.getText().toString().contains("Ann"));
        assertTrue(AppLauncher.dump(space.getWindow().getDecorView()), name.isShown() && name.getText().toString().contains("Ann"));

        AppLauncher.tap(space.findViewById(R.id.personal_edit_button));
        assertEquals(MySpacePersonalEdit.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
        AppLauncher.tap(space.findViewById(R.id.personal_modify_password));
        assertEquals(WlanModifyPassword.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
        AppLauncher.tap(space.findViewById(R.id.bind_wibo_btn));
        assertEquals(BindSinaWiboActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEditedNicknameIsSavedWithTheService() throws Exception {
        service.answer("modifyUserInfo", "0", "<Response/>");
        Activity page = open();
        ((EditText) page.findViewById(R.id.name_e)).setText("Annie");
        AppLauncher.tap(page.findViewById(R.id.personal_save_button));
        OldUiService.await(page::isFinishing);

        assertEquals(page.getString(R.string.personal_edit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(service.body.get("modifyUserInfo"), service.body.get("modifyUserInfo").contains("Annie"));
        assertEquals("true", shadowOf(page).getResultIntent().getStringExtra("SpacePersonalEditChanged"));
    }

    @Test
    public void anEmptyNicknameIsRefusedHere() {
        Activity page = open();
        ((EditText) page.findViewById(R.id.name_e)).setText("");
        AppLauncher.tap(page.findViewById(R.id.personal_save_button));

        assertEquals(page.getString(R.string.space_personal_name_none), ShadowToast.getTextOfLatestToast());
        assertTrue(!service.body.containsKey("modifyUserInfo"));
    }

    @Test
    public void aUserWithNoSexOrAddressPicksASexAndItIsSaved() throws Exception {
        service.answer("modifyUserInfo", "0", "<Response/>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("headId", "1");
        extras.put("name", "Ann");
        extras.put("age", "30");
        Activity page = AppLauncher.start(MySpacePersonalEdit.class.getName(), extras);
        String address = ((TextView) page.findViewById(R.id.add_e)).getText().toString();
        assertTrue(address, !address.contains("null"));

        // the spinner tells its listener of the first selection, then of the user's pick: female
        Spinner sex = (Spinner) page.findViewById(R.id.sex_record);
        sex.getOnItemSelectedListener().onItemSelected(sex, null, 1, 1);
        sex.getOnItemSelectedListener().onItemSelected(sex, null, 1, 1);
        AppLauncher.tap(page.findViewById(R.id.personal_save_button));
        OldUiService.await(page::isFinishing);

        assertTrue(service.body.get("modifyUserInfo"),
                service.body.get("modifyUserInfo").contains("<name>Sex</name><value>2</value>"));
    }
}
