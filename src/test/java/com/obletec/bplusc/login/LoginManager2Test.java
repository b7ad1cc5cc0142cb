package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obletec.utils.preferences.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManager2Test {

    @After
    public void tearDown() {
        LoginManager2.clearLoginState();
        LoginManager2.getInstance().release();
    }

    @Test
    public void loginTypeComesFromTheLastLogin() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.init(context);
        AppPreferences.setLastLoginType(2);

        LoginManager2.refresh(context);

        assertEquals(2, LoginManager2.getLoginType());
        assertFalse("not signed in until the server accepted the login", LoginManager2.isLoggedIn());
    }

    @Test
    public void visitorsAndTimedOutSessionsAreNoLogin() {
        LoginManager2.setLoginType(4);
        LoginManager2.getInstance().onLoginSuccess();
        assertFalse(LoginManager2.isLoggedIn());
        assertTrue(LoginManager2.isGuestMode());

        LoginManager2.setLoginType(3);
        assertTrue(LoginManager2.isLoggedIn());
        assertTrue(LoginManager2.isValidLogin());

        LoginManager2.from(RuntimeEnvironment.getApplication()).setRelogin(true);
        assertFalse(LoginManager2.isValidLogin());
        assertFalse(LoginManager2.getInstance().isSessionValid());

        LoginManager2.clearLoginState();
        assertEquals(-1, LoginManager2.getLoginType());
        assertFalse(LoginManager2.isTempLoggedIn());
    }
}
