package com.cmcc.migusso.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pay.internal.MiguAuthClient;
import com.cmcc.migusso.auth.common.HostConfig;
import host.Waits;

/**
 * The sign-in SDK's terms: its entries open the privacy policy and the user protocol, each loading
 * its page from the passport server that the setting points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsPagesTest {

    @After
    public void restore() {
        Waits.restoreServer();
    }

    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String loadedBy(Class<? extends Activity> page) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(page, started).setup().get();
        return shadowOf(webViewOf(opened.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void thePrivacyPolicyAndTheUserProtocolLoadFromThePassportServer() {
        System.setProperty(HostConfig.SERVER_PROPERTY, "127.0.0.1:1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MiguAuthClient sdk = new MiguAuthClient(host);

        sdk.showPrivacyProtocol(host);
        assertEquals("https://127.0.0.1:1/portal/privacy.html", loadedBy(PrivacyActivity.class));

        sdk.showUserProtocol(host, "src1");
        // the protocol of the app's source
        assertEquals("https://127.0.0.1:1/portal/protocol.html?sourceid=src1", loadedBy(UserProtocolActivity.class));
    }
}
