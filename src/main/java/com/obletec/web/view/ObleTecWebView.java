/*
 * Adds app headers and query parameters to page loads. The constructors call init, which sets
 * fixed headers (mmisInstall, client version, media flag, source and app type, device identifiers)
 * and the user agent. Each loadUrl of a non-javascript URL then refreshes the per-request headers
 * (a random nonce, the user id and a cltk token from that nonce), re-checks mmisInstall and,
 * unless marked out of station, rewrites the URL: a tokenid with the current session id for the
 * app's own hosts, then a cm parameter set to the stored channel id for any host. javascript URLs
 * go to loadJavaScript instead.
 */
package com.obletec.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Locale;

import com.obletec.config.UrlConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;

public class ObleTecWebView extends JSWebView {
    private static final String TAG = "ObleTecWebView";

    private final String CLIENT_VERSION = "client_version";
    
    private boolean mIsOutOfStation = false;

    public ObleTecWebView(Context context) {
        super(context);
        init();
    }

    public ObleTecWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Headers added here are set once per instance; addRequestHeader re-adds the per-request ones
     * on each load.
     */
    @SuppressLint("NewApi")
    private void init() {
        addDefaultHttpHeader();

        String userAgent = AppConfig.buildUserAgent();
        getSettings().setUserAgentString(userAgent);
    }

    /**
     * add http request header
     */
    private void addDefaultHttpHeader() {

        // With a null mContext the mmisInstall header reports mMMState's existing value instead of
        // a fresh getMMState result.
        if (mContext != null) {
            mMMState = getMMState(mContext);
        }

        addHttpHeader("mmisInstall", String.valueOf(mMMState));
        addHttpHeader(CLIENT_VERSION, AppConfig.getClientVersion());

        // Sends "1" on API level 14 (Ice Cream Sandwich) or later and "0" below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            addHttpHeader("isIntegMediaPlug", "1");
        }else {
            addHttpHeader("isIntegMediaPlug", "0");
        }

        addHttpHeader("x-sourceid", "204001");
        addHttpHeader("x-apptype", "3");

        /**
         * 阅读统计接口参数
         * x-imsi
         * x-macaddress
         */
        DeviceInfo.getInstance();
        addHttpHeader("x-imsi", DeviceInfo.getImei());

        DeviceInfo.getInstance();
        addHttpHeader("x-macaddress", DeviceInfo.getMacAddress());
    }

    @Override
    public void loadUrl(String url) {
        // javascript URLs get no header refresh or rewriting; null and empty URLs take the else
        // branch and come out of makeUrlUnique unchanged.
        if(!TextUtils.isEmpty(url) && url.startsWith("javascript")){
            super.loadJavaScript(url);
        }else{
            // Headers are refreshed before every load so the nonce and the cltk token derived from
            // it match; out-of-station loads still get them, only the URL rewrite is skipped.
            addRequestHeader();
            if(!mIsOutOfStation){
            	url = makeUrlUnique(url);
            }
            super.loadUrl(url);
        }
    }

    /**
     * 加上请求需要的相关字段，如身份认证信息
     */
    private void addRequestHeader() {
        // Math.random() is in [0,1), so the nonce is 1000 to 9999, always four digits: 0.5 gives
        // 5500.
        int random = (int) (Math.random() * 9000 + 1000);
        String x_random = String.valueOf(random);
        addHttpHeader("x-random", x_random);
        addHttpHeader("x-user-id", AppPreferences.getUserId());
        // cltk is derived from the same x_random string sent in x-random, so the two are computed
        // together.
        addHttpHeader("cltk", LoginPreferences.getLtk(x_random));
        
        checkMMInstalled();
    }

    /**
     * 检测是否安装或卸载mm客户端,增量加header
     */
    private void checkMMInstalled() {
        if (mContext != null) {
            // Keeps the previous state so mmisInstall is re-added only when the new getMMState
            // value differs from it.
            int mmInstallState = mMMState;
            mMMState = getMMState(mContext);
            if (mmInstallState != mMMState) {
                addHttpHeader("mmisInstall", String.valueOf(mMMState));
            }
        }
    }

    /**
     * Returns null for null. If the inherited mIsRefreshCurrentPage flag is set, it is consumed
     * and this one URL passes unchanged; otherwise the token step runs, then the channel step,
     * each skipped for empty or javascript: URLs.
     */
    private String makeUrlUnique(String url) {
        String tokenUrl = null;
        if (url == null) {
            tokenUrl = null;
        } else if(mIsRefreshCurrentPage){
            mIsRefreshCurrentPage = false;
            tokenUrl = url;
        } else {
            tokenUrl = url;
            if (tokenUrl != null && !tokenUrl.equals("") && !tokenUrl.startsWith("javascript:")) {
                tokenUrl = updateURLWithToken(tokenUrl);
            }

            if (tokenUrl != null && !tokenUrl.equalsIgnoreCase("") && !tokenUrl.startsWith("javascript:")) {
                tokenUrl = updateURLWithCMChannel(tokenUrl);

            }
        }

        return tokenUrl;
    }

    /**
     * 在url中设置当前的tokenid (只对应用自己的主机)
     */
    private String updateURLWithToken(String tokenUrl) {

        // Only rewrites when a non-empty session id exists and the URL's host is one of the app's
        // hosts; other URLs return unchanged.
        if (AppConfig.getSessionId() != null && !AppConfig.getSessionId().equalsIgnoreCase("") && isAppHost(tokenUrl)) {
            if (tokenUrl.contains("tokenid=")) {
                // Example with session S: "h/p?a=1&tokenid=old&b=2" finds index1 at the next "&",
                // reads "old" and becomes "h/p?a=1&tokenid=S&b=2"; with no later "&" the value
                // runs to the end. An empty value, or one equal to S ignoring case, is left as is.
                int index = tokenUrl.indexOf("tokenid=");
                int index1 = tokenUrl.indexOf("&", index);
                String token;
                if (index1 == -1) {
                    token = tokenUrl.substring(index + "tokenid=".length());
                } else {
                    token = tokenUrl.substring(index + "tokenid=".length(), index1);
                }

                // 用当前的tokenid 替换原有的tokenid
                if (!token.equalsIgnoreCase(AppConfig.getSessionId()) && token.length() != 0) {
                    tokenUrl = tokenUrl.substring(0, index + "tokenid=".length()) + AppConfig.getSessionId()
                            + (index1 == -1 ? "" : tokenUrl.substring(index1));
                }
            } else {
                // 如果url没有tokenid，那么直接加在最后边
                if (!tokenUrl.contains("?")) {
                    tokenUrl += "?";
                } else {
                    if (!tokenUrl.endsWith("?")) {
                        tokenUrl += "&";
                    }
                }
                tokenUrl += "tokenid=" + AppConfig.getSessionId();
            }
        }

        return tokenUrl;
    }

    /**
     * The app's own hosts, the only ones the session token goes to: the web pages' portal
     * (UrlConfig, which the "reader.server" setting points at) and the reader.example and
     * obletec.com domains.
     */
    private static boolean isAppHost(String url) {
        // Relative or unparsable URLs have no host and return false; lower-casing with Locale.ROOT
        // keeps the test independent of the device language, and the leading dot in the suffix
        // checks means a host such as "xobletec.com" does not match.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(UrlConfig.PORTAL_HOST) || host.equals("reader.example") || host.endsWith(".reader.example")
                || host.equals("obletec.com") || host.endsWith(".obletec.com");
    }

    /**
     * 根据cm字段转换, 无论原url是否包含cm字段，都需要始终使用程序保存的cm替换原来的cm值
     */
    private String updateURLWithCMChannel(String url) {

        String urlBack = url;
        // Runs only when a non-empty channel id is stored; otherwise the URL is returned
        // unchanged.
        if (AppConfig.getChannelId() != null && !AppConfig.getChannelId().equalsIgnoreCase("")) {
            //判断链接是否包含“cm”字段
            boolean isContainCMKey = true;
            try {
                // getQueryParameter throws UnsupportedOperationException for opaque URIs such as
                // "mailto:x", so the catch falls back to a plain substring test.
                Uri originalUri = Uri.parse(url);

                if (originalUri.getQueryParameter("cm") == null) {
                    isContainCMKey = false;
                }
            } catch (RuntimeException e) {
                // 无法解析参数时按字符串判断
                if (!url.contains("cm=")) {
                    isContainCMKey = false;
                }
            }

            String finalUrlStr;
            if(isContainCMKey){
                try {
                    // Both search strings are four characters long, so index + "&cm=".length()
                    // lands on the value whichever one matched; a cm key found in neither form,
                    // such as a substring match on "xcm=", leaves the URL unchanged.
                    int index = url.indexOf("&cm=");
                    if(index == -1){
                        index = url.indexOf("?cm=");
                    }
                    if(index == -1){
                        return urlBack;
                    }
                    int index1 = url.indexOf("&", index + "&cm=".length());
                    String currentCmString;
                    if (index1 == -1) {
                        currentCmString = url.substring(index + "&cm=".length());
                    } else {
                        currentCmString = url.substring(index + "&cm=".length(), index1);
                    }

                    // Example with channel 7: "h/p?a=1&cm=5&b=2" becomes "h/p?a=1&cm=7&b=2"; a
                    // value already equal ignoring case is kept.
                    if (!currentCmString.equalsIgnoreCase(AppConfig.getChannelId())) {
                        if (index1 == -1) {
                            finalUrlStr = url.substring(0, index + "&cm=".length()) + AppConfig.getChannelId();
                        }else {
                            finalUrlStr = url.substring(0, index + "&cm=".length()) + AppConfig.getChannelId() + url.substring(index1);
                        }
                    }else {
                        finalUrlStr = url;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    finalUrlStr = url;
                }
            }else {
                //如果原链接不包含cm字段，则补充cm字段
                String urlWithCM;
                // Same separator rule as the token step: "h/p?a=1" becomes "h/p?a=1&cm=7".
                if (!url.contains("?")) {
                    urlWithCM = url + "?";
                } else {
                    if (!url.endsWith("?")) {
                        urlWithCM = url + "&";
                    }else {
                        urlWithCM = url;
                    }
                }
                urlWithCM += "cm=" + AppConfig.getChannelId();
                finalUrlStr = urlWithCM;
            }
            urlBack = finalUrlStr;

            new StringBuilder("updateURLWithCMChannel, url = ").append(url)
            .append(" \nresult = ").append(urlBack);
        }

        return urlBack;
    }
    
    /**
     * When true, later loads keep their URL as given, with no tokenid or cm rewrite; headers are
     * still refreshed.
     */
    public void setmIsOutOfStation(boolean outStation){
    	mIsOutOfStation = outStation;
    }
}
