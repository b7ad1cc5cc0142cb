package com.obletec.bplusc.presenter.login.model;

import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in service's answer, read after the login it answers has been made. */
@RunWith(RobolectricTestRunner.class)
public class Authenticate4RspTest {

    @Test
    public void theLoginJustMadeStaysAfterItsAnswerIsRead() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // the login went through (as MiguLoginManager marks it before it reads the answer)
        LoginManager2.authenticated = true;
        LoginManager2.currentLoginType = 3;
        Authenticate4Rsp answer = new Authenticate4Rsp();
        answer.mAuthType = "MiguPassport";
        try {
            Authenticate4Rsp.preHandleAuthenticateRsp(answer);
            assertTrue(LoginManager2.isLoggedIn());
        } finally {
            LoginManager2.clearLoginState();
        }
    }
}
