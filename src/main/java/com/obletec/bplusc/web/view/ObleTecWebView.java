/*
 * Loads pages with a set of common HTTP headers and rewritten query parameters. Fixed headers
 * (install state, client version, media-plug support, source and app type, IMSI, MAC address) and
 * the user agent are set once at construction. Each non-JavaScript loadUrl then refreshes the
 * per-request headers and passes the URL through makeUrlUnique. That step either leaves the URL
 * alone for a one-shot refresh or adds or replaces tokenid (app hosts with a token) or timestamp
 * (otherwise), then cm. Header storage, mMMState, mContext and mIsRefreshCurrentPage are
 * inherited.
 */
package com.obletec.bplusc.web.view;

import com.obletec.bplusc.appcore.AppConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.security.SecureRandom;
import java.util.Locale;

import com.obletec.bplusc.httpservice.config.ChannelInfo;
import com.obletec.config.UrlConfig;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.i.TokenCrypto;
import com.obletec.bplusc.web.JSWebView;

/**
 * 为请求添加公共http头和URL参数的WebView
 */
public class ObleTecWebView extends JSWebView {
    private static final String TAG = ObleTecWebView.class.getSimpleName();
    /**
     * One shared generator supplies the per-request x-random value for every instance.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public ObleTecWebView(Context context) {
        super(context);
        init();
    }

    public ObleTecWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        addDefaultHttpHeader();
        getSettings().setUserAgentString(AppConfig.getUserAgent());
    }

    /**
     * 添加默认的公共http头
     */
    private void addDefaultHttpHeader() {
        // Without a context, mMMState keeps its inherited value, and that value is still sent as
        // mmisInstall.
        if (mContext != null) {
            mMMState = getMMState(mContext);
        }

        addHttpHeader("mmisInstall", String.valueOf(mMMState));
        addHttpHeader("client_version", AppConfig.getClientVersion());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // integratemediaplug
            // 支持 4.0以上
            addHttpHeader("isIntegMediaPlug", "1");
        } else {
            addHttpHeader("isIntegMediaPlug", "0");
        }
        addHttpHeader("x-sourceid", "204001");
        addHttpHeader("x-apptype", "3");
        // The getInstance result is discarded; the header values come from the static getters.
        DeviceInfo.getInstance();
        addHttpHeader("x-imsi", DeviceInfo.getImsi());
        DeviceInfo.getInstance();
        addHttpHeader("x-macaddress", DeviceInfo.getMacAddress());
    }

    @Override
    public void loadUrl(String url) {

        // Any URL beginning with "javascript" runs as script, so it gets neither the per-request
        // headers nor the parameter rewriting. Null or empty URLs take the page-load branch.
        if (!TextUtils.isEmpty(url) && url.startsWith("javascript")) {
            super.loadJavaScript(url);
        } else {
            addRequestHeader();
            super.loadUrl(makeUrlUnique(url));
        }

    }

    /**
     * 添加请求所需的request http头
     */
    private void addRequestHeader() {
        // 生成4位随机数
        String random = String.valueOf(RANDOM.nextInt(9000) + 1000);
        addHttpHeader("x-random", random);
        addHttpHeader("x-user-id", ReaderPreferences.getUserId());
        addHttpHeader("cltk", TokenCrypto.encrypt(random));

        // 检查客户端有没有安装MM
        checkMMInstalled();
    }

    /**
     * 检查mmisInstall是否发生改变，如改变刷新header
     */
    private void checkMMInstalled() {
        if (mContext != null) {
            // Only a changed state rewrites the header; otherwise the value set earlier stays.
            int oldMMstate = mMMState;
            mMMState = getMMState(mContext);
            if (oldMMstate != mMMState) {
                addHttpHeader("mmisInstall", String.valueOf(mMMState));
            }
        }
    }

    /**
     * 确保URL的唯一性
     */
    private String makeUrlUnique(String url) {
        String newUrl = null;
        if (url == null) {
            newUrl = null;
        } else if (mIsRefreshCurrentPage) {
            newUrl = url;
            mIsRefreshCurrentPage = false;
        } else {
            newUrl = url;
            if (newUrl != null && !newUrl.equals("")
                    && !newUrl.startsWith("javascript:")) {
                newUrl = updateURLWithToken(newUrl);
            }
            if (newUrl != null && !newUrl.equalsIgnoreCase("")
                    && !newUrl.startsWith("javascript:")) {
                newUrl = updateURLWithCm(newUrl);
            }
        }
        return newUrl;
    }

    /**
     * 更新URL中的tokenId参数，没有tokenId或不是应用自己的主机时更新timestamp参数
     */
    private String updateURLWithToken(String url) {
        String newUrl = url;
        // The token goes only to hosts that isAppHost accepts; any other host, or a missing or
        // empty token, takes the timestamp branch instead.
        if (AppConfig.getTokenId() != null
                && !AppConfig.getTokenId().equalsIgnoreCase("") && isAppHost(newUrl)) {
            if (newUrl.contains("tokenid=")) {
                int tokenStartIndex = newUrl.indexOf("tokenid=");
                int tokenEndIndex = newUrl.indexOf("&", tokenStartIndex);
                String tokenValue = null;
                if (tokenEndIndex == -1) {
                    tokenValue = newUrl
                            .substring(tokenStartIndex + "tokenid=".length());
                } else {
                    tokenValue = newUrl.substring(tokenStartIndex
                            + "tokenid=".length(), tokenEndIndex);
                }
                if (!tokenValue.equalsIgnoreCase(AppConfig.getTokenId())) {
                    newUrl = newUrl.substring(0, tokenStartIndex + "tokenid=".length())
                            + AppConfig.getTokenId()
                            + (tokenEndIndex == -1 ? "" : newUrl.substring(tokenEndIndex));
                }
            } else {
                // Separator choice: "…/a" gets "?tokenid=T", "…/a?x=1" gets "&tokenid=T", and a
                // URL ending in "?" gets the parameter directly.
                if (!newUrl.contains("?")) {
                    newUrl += "?";
                } else {
                    if (!newUrl.endsWith("?")) {
                        newUrl += "&";
                    }
                }
                newUrl += "tokenid=" + AppConfig.getTokenId();
            }
        } else {
            // Without a token id, or on another site's page, the timestamp parameter is kept current
            // in the same way.
            if (newUrl.contains("timestamp=")) {
                int timestampStartIndex = newUrl.indexOf("timestamp=");
                int timestampEndIndex = newUrl.indexOf("&", timestampStartIndex);
                String timestampValue = null;
                if (timestampEndIndex == -1) {
                    timestampValue = newUrl.substring(timestampStartIndex
                            + "timestamp=".length());
                } else {
                    timestampValue = newUrl.substring(timestampStartIndex
                            + "timestamp=".length(), timestampEndIndex);
                }
                if (!timestampValue.equalsIgnoreCase(AppConfig.getTimestamp())) {
                    newUrl = newUrl.substring(0, timestampStartIndex + "timestamp=".length())
                            + AppConfig.getTimestamp()
                            + (timestampEndIndex == -1 ? "" : newUrl.substring(timestampEndIndex));
                }
            } else {
                if (!newUrl.contains("?")) {
                    newUrl += "?";
                } else {
                    if (!newUrl.endsWith("?")) {
                        newUrl += "&";
                    }
                }
                newUrl += "timestamp=" + AppConfig.getTimestamp();
            }
        }
        return newUrl;
    }

    /**
     * The app's own hosts, the only ones the session token goes to: the web pages' portal
     * (UrlConfig, which the "reader.server" setting points at) and the reader.example and
     * obletec.com domains.
     */
    private static boolean isAppHost(String url) {
        // Uri.parse gives no host for relative or hostless strings, and these are treated as
        // foreign.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(UrlConfig.PORTAL_HOST) || host.equals("reader.example") || host.endsWith(".reader.example")
                || host.equals("obletec.com") || host.endsWith(".obletec.com");
    }

    private String updateURLWithCm(String url) {
        String newUrl = url;
        if (ChannelInfo.getCm() != null
                && !ChannelInfo.getCm().equalsIgnoreCase("")) {
            int cmParamIndex = newUrl.indexOf("?cm=");
            if (cmParamIndex == -1) {
                cmParamIndex = newUrl.indexOf("&cm=");
            }
            if (cmParamIndex != -1) {
                int cmStartIndex = cmParamIndex + 1;
                int cmEndIndex = newUrl.indexOf("&", cmStartIndex);
                String cmValue = null;
                if (cmEndIndex == -1) {
                    cmValue = newUrl.substring(cmStartIndex + "cm=".length());
                } else {
                    cmValue = newUrl.substring(cmStartIndex + "cm=".length(),
                            cmEndIndex);
                }
                if (!cmValue.equalsIgnoreCase(ChannelInfo.getCm())) {
                    newUrl = newUrl.substring(0, cmStartIndex + "cm=".length())
                            + ChannelInfo.getCm()
                            + (cmEndIndex == -1 ? "" : newUrl.substring(cmEndIndex));
                }
            } else {
                if (!newUrl.contains("?")) {
                    newUrl += "?";
                } else {
                    if (!newUrl.endsWith("?")) {
                        newUrl += "&";
                    }
                }
                newUrl += "cm=" + ChannelInfo.getCm();
            }
        }
        return newUrl;
    }
}
