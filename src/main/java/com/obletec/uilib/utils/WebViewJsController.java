/*
 * Sends stopAll(0) or stopAll(1) to an AdvancedWebView's page to stop or resume its JavaScript
 * animations. The static jsStopped flag lets each call act only once until the other one runs.
 */
package com.obletec.uilib.utils;

import android.content.Context;

import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.AppConfig;

public final class WebViewJsController {
    /**
     * Set before the view is checked, so a stop call with a null view still counts, and later
     * stops are ignored until resumeJsControled runs.
     */
    private static boolean jsStopped = false;
    public static boolean debugEnabled = false;
    /** A page of the sign-in SDK is open (set and read by the login flow). */
    public static boolean miguPageShown = false;

    /**
     * 停止web页面js动画
     * @param mWebWiew
     */
    public static void setAllJsControled(AdvancedWebView mWebWiew){
        // Requires AppConfig.getInstance() to be non-null; a failing loadJavaScript is printed,
        // with the flag already set.
        if (AppConfig.getInstance() != null && !jsStopped) {
            jsStopped = true;
            if (mWebWiew != null) {
                try {
                    mWebWiew.loadJavaScript("javascript:stopAll(0)");
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    
    /**
     * 恢复web页面js动画
     * @param context
     * @param mWebWiew
     */
    public static void resumeJsControled(Context context, AdvancedWebView mWebWiew){
        // A null context sends nothing and leaves the flag set.
        if (context != null && jsStopped) {
            jsStopped = false;
            if (mWebWiew != null) {
                try {
                    mWebWiew.loadJavaScript("javascript:stopAll(1)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
