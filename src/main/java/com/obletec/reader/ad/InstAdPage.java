/*
 * Shows an interstitial ad through one static InstAdView shared by every page. The static init
 * creates and configures that view once and records each live page in pages. create returns a page
 * only while the shared ad is valid; otherwise it starts a reload and returns null. The static
 * load, isAdValid and color setters can run before any page exists, and they call init when
 * needed. draw and getBitmap push size and background changes to the view and reload it when the
 * ad has become invalid.
 */
package com.obletec.reader.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.obletec.reader.page.PageRenderer;
import com.obletec.utils.sms.DisplayUtils;
import com.fenneLin.views.InstAdView;

import java.util.ArrayList;

/**
 * 插页广告
 *
 */
public final class InstAdPage extends NullAdView {

    /**
     * Built from the application context, so the shared view does not hold on to a single page's
     * context.
     */
    private static InstAdView instAdView = null;

    /**
     * Live pages. create and load check its size to decide whether resetting the shared view would
     * affect another page.
     */
    private static ArrayList<AdActionListener> pages = new ArrayList<AdActionListener>();

    private int lastWidth;
    private int lastHeight;
    private int lastBgColor;
    private Bitmap lastBgBitmap;
    private boolean removeTouched = false;
    private int downX = 0; // 按下的x横坐标
    private int downY = 0; // 按下的y纵坐标

    private Context context;

    /**
     * 创建插页广告，广告无效时返回null
     */
    public static InstAdPage create(Context context) {
        InstAdPage adPage = new InstAdPage(context);
        if (!instAdView.isAdValid()) {
            // A size of 1 means only this new page is registered, so the view is reset before it
            // reloads. With other pages present it only reloads.
            if (pages.size() == 1) {
                instAdView.reset();
            }
            instAdView.LoadAd();

            // recycle takes the rejected page out of pages again.
            adPage.recycle();
            adPage = null;
        }
        return adPage;
    }

    private InstAdPage(Context context) {
        super(null);
        this.context = context;
        init(context, this);
    }

    private static void init(Context context, AdActionListener listener) {
        if ((listener != null) && !pages.contains(listener)) {
            pages.add(listener);
        }
        if (instAdView == null) {
            instAdView = new InstAdView(context.getApplicationContext());
            instAdView.InitSizeAndColor(-1, -1, -13285060, -13522597); // 设置初始宽高和页背景色
            instAdView.SetAdViewLoadListener(new InstAdLoadListener());
            instAdView.initAds("YOUR_APP_ID", "YOUR_INST_AD_SLOT_ID"); // 应用ID和广告位ID
            instAdView.UpdateInstAdViewSize(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)); // 按屏幕宽高设置
        }
    }

    @Override
    public final void onTextChanged(String text) {
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        boolean handled = false;
        // Touches go to the ad view first, and the remove area is tracked only when that call
        // returns non-null.
        if (instAdView.dispatchTouchEventForInst(event) != null) {
            if (clientView != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int minMove = clientView.getTouchSlop();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        removeTouched = false;
                        downX = x; downY = y;
                        // A press counts only if it starts in the remove area, and handled stays
                        // true through the gesture while it counts.
                        if (PageRenderer.getInstance().isInRemoveAdArea(x, y)) {
                            removeTouched = true;
                        }
                        handled = removeTouched;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (removeTouched) {
                            clientView.onAdRemoveClick();
                            removeTouched = false;
                            handled = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (removeTouched) {
                            removeTouched = false;
                        }
                        handled = removeTouched;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With a touch slop of 8, a drag of 8 pixels keeps the press and a drag of
                        // 9 drops it.
                        if (removeTouched && ((Math.abs(x - downX) > minMove)
                                                || (Math.abs(y - downY) > minMove))) {
                            removeTouched = false;
                        }
                        handled = removeTouched;
                        break;
                    default:
                        handled = removeTouched;
                        break;
                }
            }
        }
        return handled;
    }

    @Override
    public final boolean draw(Canvas canvas, int width, int height, int bgColor, Bitmap bgBitmap) {
        // Each setting is pushed only when it differs from the previous call. The fields start at
        // 0 and null, so a first call with color 0, a null bitmap or a 0 by 0 size pushes nothing.
        if (bgColor != lastBgColor) {
            lastBgColor = bgColor;
            instAdView.setBackgroundColor(bgColor);
        }
        if (bgBitmap != lastBgBitmap) {
            lastBgBitmap = bgBitmap;
            if (bgBitmap == null) {
                instAdView.setBackgroundDrawable(null);
            } else {
                instAdView.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
            }
        }
        if ((lastWidth != width) || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;

            instAdView.UpdateInstAdViewSize(width, height); // 更新InstAdView的宽高，如旋转屏幕
        }

        // An ad that has become invalid is reset and reloaded, so a later frame can show a fresh
        // one.
        if (!instAdView.isAdValid()) {
            instAdView.reset();
            instAdView.LoadAd();
        }
        return false;
    }

    @Override
    public final Bitmap getBitmap() {
        Bitmap adBmp = null;
        if (instAdView.isAdValid()) {
            // Returns null while the ad is invalid and starts a reload, so a later call can get a
            // bitmap.
            adBmp = instAdView.GetOfflineAdView();
        } else {
            instAdView.reset();
            instAdView.LoadAd();
        }
        return adBmp;
    }

    /**
     * 加载插页广告
     */
    public static void load(Context context, boolean isForce) {
        if (instAdView == null) {
            init(context, null);
        }
        // A forced load resets the view only when no page is registered.
        if (isForce && (pages.size() == 0)) {
            instAdView.reset();
        }
        // Avoids starting a second load while one is already running.
        if (!instAdView.isAdLoading()) {
            instAdView.LoadAd();
        }
    }

    @Override
    public final void recycle() {
        super.recycle();
        // Unregisters this page so the shared view's reset decisions no longer count it.
        pages.remove(this);
    }

    @Override
    public final boolean isClosed() {
        return true;
    }

    /**
     * 判断插页广告是否有效
     */
    public static boolean isAdValid() {
        return (instAdView == null) ? false : instAdView.isAdValid();
    }

    /**
     * 设置插页广告颜色
     *
     */
    public static void updateTextColor(Context context, int bgTitle, int bgDesc) {
        if (instAdView == null) {
            init(context, null);
        }
        instAdView.UpdateTextColor(bgTitle, bgDesc);
    }

    /**
     * 设置插页广告简介颜色和图标
     */
    public static void setMiguTipColor(Context context, int color, int iconIndex) {
        if (instAdView == null) {
            init(context, null);
        }
		// iconIndex indexes MIGUICON.values(), and an index outside that range throws
		// ArrayIndexOutOfBoundsException.
		instAdView.SetMiguTipTextColorAndIcon(color, InstAdView.MIGUICON.values()[iconIndex]);
    }
}
