package com.obletec.bplusc.web.hybrideimp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.AppConfig;

import java.net.ServerSocket;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import host.Waits;

/**
 * A store page (CommonWebPage) on Wi-Fi whose calls (obletec://call/ACTION?data=JSON) go the way a
 * page's do: the web view, the action registry, then CallTypeJSHandler.
 */
public abstract class PageCallTestBase {

    protected String base;
    protected CommonWebPage page;
    private ActivityController<CommonWebPage> controller;

    @Before
    public void openPage() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the pages' requests go to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        base = "http://127.0.0.1:" + port + "/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class);
        intent.putExtra("URL", base + "store/index.html");
        controller = Robolectric.buildActivity(CommonWebPage.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        page = controller.get();
    }

    @After
    public void closePage() {
        if (!page.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    /** The page calls ACTION with the given names and values. */
    protected void call(String action, String... namesAndValues) throws Exception {
        call(page.getWebView(), action, namesAndValues);
    }

    /** The page shown in this web view calls ACTION with the given names and values. */
    protected static void call(WebView webView, String action, String... namesAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            data.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "obletec://call/" + action
                + "?data=" + URLEncoder.encode(data.toString(), "UTF-8").replace("+", "%20"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view of another page. */
    public static WebView webViewOf(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the call opened. */
    protected Intent started() {
        return shadowOf(page).getNextStartedActivity();
    }
}
