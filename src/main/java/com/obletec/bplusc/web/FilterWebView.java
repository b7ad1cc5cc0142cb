/*
 * WebView that, when filtering is on, loads only URLs whose host belongs to the configured domain
 * label and reports any other page load to mWebListener instead. The filter flag and pattern are
 * static, so setFilter and setPattern change every instance at once. The static block turns
 * filtering on only for the OFFICIAL channel.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.obletec.bplusc.web.view.ObleTecWebView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * 
 * 拒绝非指定域名访问的WebView
 * 
 */
public class FilterWebView extends ObleTecWebView
{
    private static boolean isFilter = true;
    private static String filterPattern = "obletec";
    
    // 仅在指定渠道下开启本地host过滤
    static
    {
        isFilter = (AppConfig.channelType == AppConfig.ChannelType.OFFICIAL);
    }

    public FilterWebView(Context context)
    {
        super(context);
    }

    public FilterWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url)
    {
        // Empty URLs and URLs starting with javascript skip the host check and go straight to the
        // WebView.
        if (!isFilter)
        {
            super.loadUrl(url);
        }
        else if (TextUtils.isEmpty(url))
        {
        	super.loadUrl(url);
        }
        else if (url.startsWith("javascript"))
        {
        	super.loadUrl(url);
        }
        else if (!isHostnameAllowed(url))
        {
        	// 阻止非指定域名的访问
            if (mWebListener != null)
            {
            	// Blocked URLs are not loaded at all, and with no listener set they are dropped
            	// without any notice.
            	mWebListener.onExternalPageRequest(url, true);
            }
        }
        else
        {
        	super.loadUrl(url);
        }
    }

    /**
     * 验证URL
     * 
     * @param url 要验证的URL
     * @return true代表URL有效
     */
    public static boolean isUrlValide(String url)
    {
        if (!isFilter)
        {
            return true;
        }

        try
        {
            // A URL with no scheme throws MalformedURLException and counts as invalid.
            URL u = new URL(url);
            if (!isHostMatched(u.getHost()))
            {
                return false;
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static boolean isHostMatched(String host)
    {
        if (host.equals(filterPattern) || host.endsWith("." + filterPattern))
        {
            return true;
        }
        String[] labels = host.split("\\.");
        return labels.length >= 2 && labels[labels.length - 2].equals(filterPattern);
    }

    /**
     * 设置过滤场景
     * 
     * @param isFilter 是否过滤
     */
    public static void setFilter(boolean isFilter)
    {
        FilterWebView.isFilter = isFilter;
    }

    /**
     * 设置关键字
     * 
     * @param pattern 关键字
     */
    public static void setPattern(String pattern)
    {
        filterPattern = pattern;
    }
}
