/*
 * Shows a newspaper picture page in a black WebView and turns horizontal flings into page turns.
 * Setup computes a flip distance from the screen width and wires a GestureDetector to a
 * FlipGestureListener, which reads flipWidthDistance and the listener set here. onTouchEvent feeds
 * that detector only after setListener has supplied a PictureController and a picture page exists.
 * JavaScript bridge callbacks switch the controller's zoom state, which the gesture listener
 * checks through isZoom2 before turning a page.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.web.view.ObleTecWebView;
import com.obletec.web.view.JSBridgeWebView;

import java.lang.reflect.Field;
import java.util.HashMap;

public class MnPaperPictureWebView extends ObleTecWebView {
    // 翻页距离, 以屏幕的宽度和高度比例计
    private final float widthFlipRatio = 0.020833f;
    private final float heightFlipRatio = 0.125f;

    private PictureWebViewClient webViewClient;

    private GestureDetector gestureDetector;

    private int flipHeightDistance;
    /**
     * Package-private so FlipGestureListener can read it as the minimum horizontal travel, in
     * pixels, for a fling to count.
     */
    int flipWidthDistance;
    /**
     * Set only through setListener; it stays null until then, and onTouchEvent ignores gestures
     * while it is null.
     */
    PictureController listener;
    protected Context context;

    public MnPaperPictureWebView(Context context) {
        super(context);
        this.init2(context);
    }

    public MnPaperPictureWebView(Context context, AttributeSet attr) {
        super(context, attr);
        this.init2(context);
    }

    private void init2(Context context) {
        this.setBackgroundColor(Color.BLACK);
        this.context = context;
        // The client shows and dismisses the picture page's loading dialog as the page and its
        // images load.
        this.webViewClient = new PictureWebViewClient(context);
        this.setWebViewClient(this.webViewClient);
        int height = PaperUtils.getDisplayMetrics2(context).heightPixels;
        int width = PaperUtils.getDisplayMetrics2(context).widthPixels;
        this.flipHeightDistance = (int) (height * heightFlipRatio);
        // The product is truncated to whole pixels: a 1080 px wide screen gives (int)(1080 *
        // 0.020833) = 22, and a 1920 px tall one gives a height distance of 240.
        this.flipWidthDistance = (int) (width * widthFlipRatio);
        new StringBuilder("43..flipHeightDistince=").append(this.flipHeightDistance).append(
                ", flipWidthDistince=").append(this.flipWidthDistance);
        this.gestureDetector = new GestureDetector(this.context,
                new FlipGestureListener(this));
    }

    public void setZoomControlGone(View view) {
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            // Reflection reaches WebView's private zoom controller field; if that field is absent,
            // NoSuchFieldException is caught and printed and the view keeps its own controls.
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    view);
            // The replacement controller has its controls hidden before it is stored, so the
            // WebView uses a controller that never shows zoom buttons.
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public void setListener(PictureController mListener) {
        this.listener = mListener;
    }

    /**
     * 将触摸事件交给手势检测器，用于滑动翻页
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未设置监听器或图片页面不存在时，不处理触摸事件
        if (listener == null || MnPaperPicture.getInstance() == null) {
            // Returning true consumes the event without passing it on, so the page neither scrolls
            // nor turns until a listener and a picture page exist.
            return true;
        } else {
            // The detector sees every event, including the down event it needs to recognise a
            // fling, before WebView gets its normal handling.
            gestureDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }

    /**
     * 当WebView与窗口分离时隐藏WebView
     */
    @Override
    protected void onDetachedFromWindow() {
        setVisibility(View.GONE);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCallBack(JSBridgeWebView.Actions action,
            HashMap<String, String> callbackTokens) {
        super.onCallBack(action, callbackTokens);
        // If no listener has been set, the zoom cases throw on the null field; the catch prints
        // that and the callback returns normally.
        try {
            switch (action) {
            case zoom:
                listener.enableZoom();
                break;
            case noZoom:
                listener.disableZoom();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
