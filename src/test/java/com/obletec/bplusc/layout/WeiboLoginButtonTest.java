package com.obletec.bplusc.layout;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.AppLauncher;

/** The Weibo login button: a tap while not logged in starts the Weibo authorization. */
@RunWith(RobolectricTestRunner.class)
public class WeiboLoginButtonTest {

    @Test
    public void aTapWhileNotLoggedInStartsTheAuthorization() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WeiboLoginButton button = new WeiboLoginButton(page, null);
        button.setText("Weibo");
        page.setContentView(button);

        AppLauncher.tap(button);
        assertNotNull(ReflectionHelpers.getField(button, "ssoHandler"));
    }
}
