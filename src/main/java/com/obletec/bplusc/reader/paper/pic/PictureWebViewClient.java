/*
 * Drives the picture page's loading dialog from WebView load events: a page start shows the dialog
 * of the current MnPaperPicture, and each image resource and the page finish dismiss it. Each
 * callback checks MnPaperPicture.getInstance() first, so events arriving when no picture page
 * exists only reach the superclass. Page start and page finish also log a tracking event through
 * recordEvent with the context given at construction.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrack;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.HashMap;

@NBSInstrumented
public final class PictureWebViewClient extends NBSWebViewClient {
    private Context context;
    private final String tag = "MnPaperPictureWebViewClient";

    public PictureWebViewClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // getInstance returns null when no picture page is active, and then nothing is tracked or
        // dismissed.
        if (MnPaperPicture.getInstance() != null) {
            // 页面加载完成后通知图片页面
            CMTrack.getInstance();
            recordEvent("rate_visPapPicReS", "");
            // dismissDialog can run several times for one page: once for each image resource in
            // onLoadResource, and again here.
            MnPaperPicture.getInstance().dismissDialog();
        }

    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // 加载图片资源后通知图片页面
        if (StringUtils2.isImageFile(url)) {
            if (MnPaperPicture.getInstance() != null) {
                MnPaperPicture.getInstance().dismissDialog();
            }
        }
        // Runs for every resource, image or not, asking the view to redraw as each one arrives.
        view.refreshDrawableState();
        view.invalidate();
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView webview, KeyEvent e) {
        return super.shouldOverrideKeyEvent(webview, e);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        return super.shouldOverrideUrlLoading(webview, s);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 文章进入的时候显示等待框
        if (MnPaperPicture.getInstance() != null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            String netState = NetworkMonitor.getNetworkGeneration();
            maps.put("netState", netState);
            CMTrack.getInstance();
            recordEvent("rate_visPapPicRe", "");
            MnPaperPicture mAPicture = MnPaperPicture.getInstance();
            // loadingDialog may be null. It is only shown when not already showing, so repeated page
            // starts do not show it twice.
            if (mAPicture.loadingDialog != null) {
                if (mAPicture.loadingDialog.isLoadingShowing()) {
                } else {
                    mAPicture.loadingDialog.showLoading();
                }
            }
        }
        // Unlike the other callbacks, the superclass is called after the dialog logic rather than
        // before it.
        super.onPageStarted(view, url, favicon);
    }

    /** 记录统计事件 */
    private void recordEvent(String event, String label) {
        // Both events go out with an empty label, using the context passed to the constructor.
        CMTrack.getInstance();
        CMTrack.logEvent(context, event, label);
    }

}
