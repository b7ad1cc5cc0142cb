package com.cmcc.migusso.sdk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.cmcc.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in page: its login button works only while both the account and the password are filled. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginButtonNeedsAccountAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = (EditText) activity.findViewById(ResourceUtil.getId(activity, "sso_login_username_edt"));
        EditText password = (EditText) activity.findViewById(ResourceUtil.getId(activity, "sso_login_password_edt"));
        View login = activity.findViewById(ResourceUtil.getId(activity, "sso_login_btn"));

        assertFalse(login.isEnabled());
        account.setText("13800000000");
        assertFalse(login.isEnabled());
        password.setText("secret1");
        assertTrue(login.isEnabled());
        account.setText("  ");
        assertFalse(login.isEnabled());
    }
}
