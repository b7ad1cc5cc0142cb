package com.cmcc.migusso.sdk.activity;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.pay.internal.ChangeNickNameTokenListener;
import app.pay.internal.MiguAuthClient;
import app.pay.internal.UserInfoTokenListener2;
import host.BindingContextShadow;
import host.DeviceContactsProvider;
import host.SsoPages;

/**
 * The account page of the sign-in SDK (its entry showUserInfo): it asks the sign-in service for
 * the account's details and shows them; the nickname is changed on its own page; a new avatar is
 * picked, cropped and uploaded. The service cannot reach its server here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class AccountInfoPagesTest {

    @Before
    public void sdkReady() {
        SsoPages.sdkReady();
    }

    private static UserManageActivity openAccountPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MiguAuthClient(host).showUserInfo("app1", "key1", "13800000000");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserManageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UserManageActivity.class, started).setup().get();
    }

    @Test
    public void theAccountPageAsksForTheDetailsAndShowsTheServicesAnswer() throws Exception {
        openAccountPage();
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void theDetailsAreShownAndTheNicknameOpensItsPage() throws Exception {
        UserManageActivity page = openAccountPage();
        new UserInfoTokenListener2(page).onGetTokenComplete(new JSONObject(
                "{\"resultCode\":102000,\"nickname\":\"Reader\",\"msisdn\":\"13800000000\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reader", ((TextView) page.findViewById(
                ResourceUtil.getId(page, "sso_user_manage_nickName_state_Tv"))).getText().toString());
        assertEquals("13800000000", ((TextView) page.findViewById(
                ResourceUtil.getId(page, "sso_user_manage_phone_state_Tv"))).getText().toString());

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_user_manage_nickName_RL")));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChangeNickNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Reader", next.getStringExtra("nickName"));
    }

    private static ChangeNickNameActivity openNicknamePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNickNameActivity.class)
                .putExtra("userName", "13800000000").putExtra("nickName", "Reader");
        ChangeNickNameActivity page = Robolectric.buildActivity(ChangeNickNameActivity.class, intent).setup().get();
        ((EditText) page.findViewById(ResourceUtil.getId(page, "sso_change_nick_nameEt"))).setText("NewReader");
        return page;
    }

    @Test
    public void aNewNicknameIsSentAndTheServicesAnswerShown() throws Exception {
        ChangeNickNameActivity page = openNicknamePage();
        TitleBar bar = (TitleBar) page.findViewById(ResourceUtil.getId(page, "sso_change_nick_title_bar"));

        AppLauncher.tap(bar.rightButton);
        SsoPages.waitForDialog(SsoPages.NETWORK_FAILURE);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSavedNicknameGoesBackToTheAccountPage() throws Exception {
        ChangeNickNameActivity page = openNicknamePage();
        new ChangeNickNameTokenListener(page).onGetTokenComplete(new JSONObject("{\"resultCode\":102000}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("NewReader", shadowOf(page).getResultIntent().getStringExtra("nickName"));
    }

    /** The phone's picture index, which Robolectric's device lacks: it takes the pictures the app adds. */
    public static class DevicePictures extends DeviceContactsProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedAndUploaded() throws Exception {
        // a phone with its shared storage (the sdcard) mounted and its picture index
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        UserManageActivity page = openAccountPage();
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
        ShadowToast.reset();

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_user_manage_avatar_RL")));
        Dialog picker = ShadowDialog.getLatestDialog();
        View album = SsoPages.findByText(picker.getWindow().getDecorView(), page.getString(
                ResourceUtil.getStringId(page, "sso_str_change_Avatar_take_picture_album")));
        AppLauncher.tap(((View) album.getParent()));
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // the upload goes to the sign-in service, which cannot reach its server
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);
    }

    @Test
    public void withoutItsSdcardThePhoneStillOffersItsPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        UserManageActivity page = openAccountPage();
        SsoPages.waitForAnswer(SsoPages.NETWORK_FAILURE);

        AppLauncher.tap(page.findViewById(ResourceUtil.getId(page, "sso_user_manage_avatar_RL")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
