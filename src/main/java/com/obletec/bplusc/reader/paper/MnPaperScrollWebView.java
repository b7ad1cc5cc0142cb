/*
 * Web view that feeds touches to a gesture detector for page-turn swipes while still scrolling
 * normally, and passes news-content callbacks to ContentCallbackTask through its own handler.
 * setup sets UTF-8 as the default text encoding, adds an overlay scrollbar and a chrome client,
 * and derives swipeThreshold from screen width. ScrollGestureListener reads that threshold and
 * lastPageTurnTime from this view.
 */
package com.obletec.bplusc.reader.paper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletec.web.view.ObleTecWebView;
import com.obletec.web.view.JSBridgeWebView;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled") public final class MnPaperScrollWebView extends ObleTecWebView {

    private final String tag = "MnPaperScrollWebView";
    PageTurnListener listener;
    int swipeThreshold; // 滑动多少开始翻页，默认约 1/48 的屏幕
    long lastPageTurnTime; // 上次翻页时间
    private String currentUrl; // 当前的URL

    /**
     * About 1/48 of screen width: 1080 pixels times 0.020833 is 22.5, truncated to a 22 pixel
     * swipe threshold.
     */
    public static float widthRate = 0.020833F;
    public float heightRate = 1.0f / 8;

    /**
     * Created on the constructing thread, so posted tasks run on that thread's looper.
     */
    private Handler handler = new Handler();

    private GestureDetector gestureDetector; // 手势检测
    private Context context;

    public MnPaperScrollWebView(Context context) {
        super(context);
        setup(context);
    }

    public MnPaperScrollWebView(Context context, PageTurnListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setup(context);
    }

    private void setup(Context context) {
        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        setWebChromeClient(new MnpaperWebChromeClient());

        swipeThreshold = (int) (PaperUtils.getDisplayMetrics2(context).widthPixels * widthRate);

        // 手势检测屏幕滑动
        gestureDetector = new GestureDetector(this.context, new ScrollGestureListener(this));
    }

    @Override public final boolean dispatchTouchEvent(MotionEvent e) {
        // Without a listener, every touch is consumed and never reaches the web view, so a view
        // built with the one-argument constructor neither scrolls nor swipes.
        if (listener == null) {
            return true;
        }
        // The detector's return value is ignored, so gesture detection never stops normal web view
        // touch handling.
        gestureDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    @Override public final void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    @Override public final void onCallBack(JSBridgeWebView.Actions action, HashMap<String, String> hashmap) {
        super.onCallBack(action, hashmap);
    }

    public final String getCurrentURL() {
        return currentUrl;
    }

    public final void setCurrentURL(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    private BundleBean flipBunBean;

    public final BundleBean getFlipBunBean() {
        return flipBunBean;
    }

    public final void setFlipBunBean(BundleBean flipBun) {
        flipBunBean = flipBun;
    }

    @Override public final void getNewsContentCallback(final String newsJsonStr) {
        super.getNewsContentCallback(newsJsonStr);
        // 调用本地方法
        handler.post(new ContentCallbackTask(this, newsJsonStr));
    }

    class MnpaperWebChromeClient extends WebChromeClient {
        @Override public void onProgressChanged(final WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }

}
