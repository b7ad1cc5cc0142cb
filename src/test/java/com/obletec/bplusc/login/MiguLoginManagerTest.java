package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import app.pay.internal.ResultJsonBuilder;
import host.BindingContextShadow;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Signing in with an account and password: an empty password is refused before the sign-in SDK is
 * asked (answer 5, code 7076), and the login is marked as needing a new token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindingContextShadow.class)
public class MiguLoginManagerTest {

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        AppConfig.setContext(RuntimeEnvironment.getApplication());
        // the SDKs' native library is the stand-in KeyHandlerNative: it counts as loaded (as on the host)
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() {
        // the login manager takes the current login model (an earlier test's app may have left another)
        MiguLoginManager.loginModel = null;
        LoginManager2 model = LoginManager2.obtainModel();
        model.busy = false;
        model.tokenInvalidated = false;
        final AtomicReference<Message> heard = new AtomicReference<Message>();
        MiguLoginManager.getInstance().loginWithPassword("13800000000", "", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                heard.set(Message.obtain(msg));
                return true;
            }
        });
        assertNotNull(heard.get());
        assertEquals(5, heard.get().what);
        assertEquals(7076, heard.get().arg1);
        assertTrue(model.tokenInvalidated);
        assertFalse(model.busy);
    }
}
