/*
 * Web view that can restrict which URLs it loads. With filtering on, empty and javascript URLs
 * load directly, URLs failing isHostnameAllowed are not loaded and go to mWebListener as external
 * page requests, and the rest load normally. The flag is static, so setFilter affects every
 * instance.
 */
package com.obletec.web.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obletec.utils.AppConfig;

public class FilterWebView extends ObleTecWebView {

    private static boolean isFilter = true;

    private static String filterPattern = "obletec";

    static // 不过滤不加签名的包
    {
        // Filtering starts on only in the production environment; setFilter can change it later
        // for all instances.
        isFilter = AppConfig.environment == AppConfig.Environment2.PRODUCTION;
    }

    public FilterWebView(Context context) {
        super(context);
    }
    
    public FilterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        if (!isFilter) {
            super.loadUrl(url);
        } else if (TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        } else if (url.startsWith("javascript")) {
            super.loadUrl(url);
        } else if (!isHostnameAllowed(url)) {
            // With no listener set, a rejected URL is dropped without any load.
            if (mWebListener != null) {
                mWebListener.onExternalPageRequest(url, true);
            }
        } else {
            super.loadUrl(url);
        }
    }

    public static boolean isUrlValide(String url){
        return true;
    }

    public static void setFilter(boolean isFilter){
        FilterWebView.isFilter = isFilter;
    }

    public static void setPattern(String pattern) {
        filterPattern = pattern;
    }

}
