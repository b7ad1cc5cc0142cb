/*
 * Static helpers for the paper reader. They include URL constants taken from UrlConfig, a lookup
 * that maps a numeric type to one of those constants and appends optional parameters, and a
 * display metrics getter.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obletec.config.UrlConfig;

/**
 * 杂志阅读器的辅助工具类
 */

public final class PaperUtils
{
    
    /**
     * 推荐阅读更多url
     */
    public static final String typeTwoUrl = UrlConfig.moreRecommendUrl;

    /**
     * 自己买的月票列表
     */
    public static final String typeFiveUrl = UrlConfig.monthlyTicketUrl;

    /**
     * 查看专题更多url
     */
    public static final String typeNineUrl = UrlConfig.topicMoreUrl;

    /**
     * 赏赠杂志信息
     */
    public static final String typeSixUrl = UrlConfig.rewardPageUrl;

    /**
     * 杂志书末页url
     */
    public static final String typeOneUrl = UrlConfig.bookLastPageUrl;

    /**
     * 专题刊的尾页
     */
    public static final String typeThreeUrl = UrlConfig.topicLastPageUrl;

    public static final String typeFourUrl = UrlConfig.myRecommendUrl;

    /**
     * 购买连月包记录页面
     */
    public static final String typeSevenUrl = UrlConfig.monthlyAdvanceUrl;

    /**
     * 获取多次订购的书刊列表
     */
    public static final String typeEightUrl = UrlConfig.multipleMonthlyUrl;
    
    /**
     * 根据类型获取对应的url，参数不为空时拼接在url之后
     * 
     * @param type url类型，取值1~9
     * @param params 要拼接的参数
     * @return 拼接后的url
     */
    public static String buildUrl(int type, String params)
    {
        String url = null;
        // Types 1 to 9 map to the constant with the matching number name; any other type leaves
        // url null.
        switch (type)
        {
        case 1:
            url = typeOneUrl;
            break;
        case 2:
            url = typeTwoUrl;
            break;
        case 3:
            url = typeThreeUrl;
            break;
        case 4:
            url = typeFourUrl;
            break;
        case 5:
            url = typeFiveUrl;
            break;
        case 6:
            url = typeSixUrl;
            break;
        case 7:
            url = typeSevenUrl;
            break;
        case 8:
            url = typeEightUrl;
            break;
        case 9:
            url = typeNineUrl;
            break;
        default:
            break;
        }
        // Parameters that are null, empty or only whitespace are ignored; others are appended
        // untrimmed, so type 1 with ?id=3 gives typeOneUrl followed by ?id=3.
        if (null != params && !"".equals(params.trim()))
        {
            url += params;
        }

        return url;
    }
    
    public static void initialize()
    {
        
    }
    
    public static void release()
    {
        
    }
    
    public static DisplayMetrics getDisplayMetrics2(Context context)
    {
        // This fresh empty DisplayMetrics is the result only when context is null.
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (null != context)
        {
            // Switching to the application context makes the metrics come from the application's
            // resources rather than those of the passed component.
            context = context.getApplicationContext();
        }
        else
        {
            return outMetrics;
        }
        outMetrics = context.getResources().getDisplayMetrics();

        return outMetrics;
    }

}
