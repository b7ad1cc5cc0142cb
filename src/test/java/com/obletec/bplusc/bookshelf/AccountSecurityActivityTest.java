package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The account and security screen: the signed-in account, and for a phone account the way to find its password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    private ActivityController<AccountSecurityActivity> controller;
    private String signedIn;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LoginPreferences.setAccountName(signedIn);
    }

    @Test
    public void aPhoneAccountIsOfferedItsPasswordAndAnotherSignInIsFollowed() {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        signedIn = LoginPreferences.getAccountName();
        LoginPreferences.setAccountName("13800138000");
        controller = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        AccountSecurityActivity page = controller.get();

        assertEquals("13800138000", ((TextView) page.findViewById(R.id.account_num_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.reset_password_layout).getVisibility());
        assertEquals(page.getString(com.obletec.web.R.string.look_for_password),
                ((TextView) page.findViewById(R.id.resetting_password_text)).getText().toString());

        // an account by name (not a phone's, not type 3) signs in meanwhile
        LoginPreferences.setAccountName("reader01");
        page.sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.ophone.reader.ui"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.reset_password_layout).getVisibility());
    }
}
