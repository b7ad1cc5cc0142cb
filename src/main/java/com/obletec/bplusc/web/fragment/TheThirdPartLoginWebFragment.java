/*
 * Hosts a third-party login page in a web view and turns the page's JavaScript callback into an
 * activity result. loadUrl records each target in mUrl and adds device and login-type headers plus
 * a guest cookie when the host passes isObletecHost; onPageStarted also updates mUrl.
 * configureWebView installs AbsClientCallback as the page bridge, and callBackClient checks mUrl
 * against the same host rule before storing the returned token, clearing older tokens and
 * finishing the activity. The login type is read when configureWebView builds the user agent and
 * at each loadUrl, so setmLoginType counts only if called before these.
 */
package com.obletec.bplusc.web.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.config.UrlConfig;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.fragment.WebFragment;
import com.obletec.web.view.JSWebView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TheThirdPartLoginWebFragment extends WebFragment {
    private static final String TAG = "TheThirdPartLoginWebFragment";

    private String mLoginType;
    private AbsClientCallback mCallBack;

    /**
     * Result code passed to setResult when the page reports a finished login; the Intent carries
     * the page's "result" value when one was parsed.
     */
    public static final int TP_LOGIN_RESULT_OK = 20;

    /**
     * Does nothing, so external page requests are not acted on here.
     */
    @Override
    public void onExternalPageRequest(String url, boolean isPageLoading) {
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        // Web URLs stay in this view through loadUrl, which adds the headers and cookie; any other
        // scheme is handed to the system as an ACTION_VIEW intent.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            loadUrl(url, true);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                Uri uri;
                // startActivity throws when no installed app handles the scheme; the exception is
                // caught and printed, and the page stays where it is.
                try {
                    uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning true tells the WebView the load was handled here, so it never navigates on its
        // own.
        return true;
    }

    @Override
    protected AdvancedWebView initWebView() {
        AdvancedWebView webView = null;
        // Returns null when there is no activity or the constructor throws; Error is caught as
        // well as Exception.
        if (mActivity != null) {
            try {
                // The anonymous subclass sends the view's refresh request to this fragment's page
                // reload.
                webView = new JSWebView(mActivity) {
                    @Override
                    public void refreshView() {
                        TheThirdPartLoginWebFragment.this.onRefreshCurrentPage();
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return webView;
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        showErrorView();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            // Only URLs containing "http" that isUrlValide accepts replace mUrl, so the host check
            // in callBackClient follows redirects as well as direct loads.
            if (isUrlValide(url)) {
                mUrl = url;
            }
        }
    }

    @Override
    protected void onReceiveSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler is neither proceeded nor cancelled here; the error view is shown instead.
        showErrorView();
    }

    @Override
    public void onPageFinished(String url) {
        // A finished load with an empty URL closes the hosting activity.
        if (TextUtils.isEmpty(url)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @NBSInstrumented
    public class AbsClientCallback {

        /**
         * Page JavaScript calls this on a WebView background thread; type selects one of three
         * actions, any other type is ignored, and result and token are used only for startTpLogin.
         */
        @JavascriptInterface
        public void callBackClient(String type, String result, String token) {
            Map<String, String> resultMap = null;
            if ("startTpLogin".equalsIgnoreCase(type)) {
                // Only a page whose last recorded URL is on a obletec host or on the app's own
                // portal host may complete the login; mUrl is set by loadUrl and onPageStarted.
                if (!isObletecHost(mUrl)) {
                    return;
                }
                // The token is saved before result is parsed, so malformed JSON still leaves the
                // new token stored and the older login tokens cleared.
                AppPreferences.setTpAuthToken(token);
                //清除登录认证信息
                AppPreferences.setToken("");
                LoginPreferences.setPayTokenThirdParty("");
                AppPreferences.commitEditor();

                try {
                    // 处理返回数据
                    if (!StringUtils2.isEmpty(result)) {
                        // Each top-level key becomes a string entry: {"result":"ok","code":1}
                        // gives result=ok and code=1, since getString converts non-string values.
                        // Invalid JSON throws before resultMap exists, so the Intent goes out with
                        // no extras.
                        JSONObject resultObj = NBSJSONObjectInstrumentation.init(result);
                        resultMap = new HashMap<String, String>();
                        for (Iterator<String> iter = resultObj.keys(); iter.hasNext();) {
                            String key = iter.next();
                            String value = resultObj.getString(key);
                            resultMap.put(key, value);
                        }
                    }
                } catch (Exception e) {

                }

                // 处理返回数据
                Intent resultIntent = new Intent();
                if (resultMap != null) {
                    try {
                        // Only the "result" key is forwarded; other parsed keys are dropped.
                        if (resultMap.get("result") != null) {
                            resultIntent.putExtra("result", resultMap.get("result"));
                        }
                    } catch (Exception e) {

                    }
                }
                if (getActivity() != null) {
                    // setResult comes before finish so the caller receives TP_LOGIN_RESULT_OK with
                    // the Intent.
                    getActivity().setResult(TP_LOGIN_RESULT_OK, resultIntent);
                    getActivity().finish();
                }
            } else if ("viewRefresh".equalsIgnoreCase(type)) {
                onRefresh();
            } else if ("startNetSetting".equalsIgnoreCase(type)) {
                if (getActivity() != null)  {
                    // Opens the general system Settings screen, not a specific network page.
                    Intent settingIntent = new Intent("android.settings.SETTINGS");
                    getActivity().startActivity(settingIntent);
                }
            }
        }
    }

    /**
     * A null value appears as "null" in the user agent.
     */
    public void setmLoginType(String mLoginType) {
        this.mLoginType = mLoginType;
    }

    /**
     * Accepts the bare domain or any subdomain; the leading dot keeps look-alikes such as
     * "xcmread.com" out, while "m.obletec.com" passes. The host of the app's own addresses
     * (UrlConfig) passes too.
     */
    private static boolean isObletecHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A URL with no host part, such as a relative path, gives null from getHost and is
        // rejected.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lowercasing lets mixed-case hosts match; UrlConfig.PORTAL_HOST is compared as written,
        // so it matches only if stored in lowercase.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("obletec.com") || host.endsWith(".obletec.com") || host.equals(UrlConfig.PORTAL_HOST);
    }

    @Override
    public void loadUrl(String url, boolean isNeedSaveCurrentPage) {
        // mUrl is set even when the view is missing, so callBackClient always checks the latest
        // requested URL.
        mUrl = url;
        if (mUrl != null && mWebView != null) {
            // login_type, terminalUniqueId, x-imsi, x-macaddress and the guest cookie go only to
            // obletec hosts; the other x- headers and client_version are sent with every URL.
            if (isObletecHost(mUrl)) {
                // The cookie is stored before super.loadUrl issues the request, so the first
                // request to the host already carries it.
                setCookies(mUrl);

                getWebView().addHttpHeader(
                        "login_type", mLoginType);
                getWebView().addHttpHeader(
                        "terminalUniqueId", DeviceInfo.getInstance().getDeviceId());
                getWebView().addHttpHeader("x-imsi", DeviceInfo.getInstance().getImei());
                getWebView().addHttpHeader("x-macaddress",
                        DeviceInfo.getInstance().getMacAddress());
            }
            getWebView().addHttpHeader("x-sourceid", "204001");
            getWebView().addHttpHeader("x-apptype", "3");
            getWebView().addHttpHeader("client_version", AppConfig.getVersion());
        }

        // super.loadUrl always gets true, whatever isNeedSaveCurrentPage the caller passed, and
        // runs even when mUrl or the view is null.
        super.loadUrl(mUrl, true);
    }

    private void setCookies(String urlForCookies) {
        String userGuestId = AppPreferences.getGuestId();

        // No cookie is written while the stored guest id is empty.
        if (!"".equals(userGuestId)) {
            try {
                // CookieSyncManager.createInstance is needed on older platform versions before
                // CookieManager is used; the helper's flushCookies is called right after the
                // cookie is set.
                CookieSyncManager.createInstance(getActivity());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // A fixed far-future expiry and Path=/ make the cookie cover every path on the
                // host across sessions.
                String cookie = "userVistorId=" + userGuestId
                        + "; Expires=Sun, 15-Nov-2082 09:22:46 GMT; Path=/";
                cookieManager.setCookie(urlForCookies, cookie);
                SessionCookieHelper.getInstance().flushCookies();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void configureWebView(AdvancedWebView webView) {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSavePassword(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The user agent embeds mLoginType as of this call; a later setmLoginType changes only
            // the header.
            webSettings.setUserAgentString(getWebUserAgent());
            webView.setVerticalScrollBarEnabled(false);
            webView.setScrollbarFadingEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mCallBack = new AbsClientCallback();
            // Clearing the name first leaves "obletec" bound only to this fragment's callback.
            webView.removeJavascriptInterface("obletec");
            try {
                webView.addJavascriptInterface(mCallBack, "obletec");
            } catch (Exception e) {
                StringBuilder b = new StringBuilder();
                b.append("initView, mCallBack ");
                b.append(e.getMessage());
            }
            // Pull-to-refresh is off; reloads come through the viewRefresh callback or the view's
            // refreshView.
            setPullRefreshEnable(false, true);
        }
    }

    private String getWebUserAgent() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        String osName = DisplayUtils.getOsName();

        // For example, OS name "X", client version "1.0", maker "M", model "P", release "13" and
        // login type "t1" give
        // CMREADBC_Android_X_1.0(X;M;P;Android13;login_type:t1;cn;JSBridge=1.0);.
        String UA = "CMREADBC_Android_" + osName + "_"
                + com.obletec.utils.AppConfig.getClientVersion() + "(" + osName + ";" + manufacturer
                + ";" + model + ";Android" + systemVersion + ";" + "login_type:" + mLoginType + ";"
                + "cn" + ";JSBridge=1.0);";
        return UA;
    }
}
