package com.obletec.uilib.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar on the versions that let the app colour it or draw under it: its height, its
 * colour, a transparent bar with the content below it, and dark icons on a light bar. Below the
 * version that allows a change, each call leaves the bar as it is.
 */
public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    /** The status bar's height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the activity's content is laid out under a translucent status bar. */
    public static boolean isNeedToResizeView(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 19) {
            return false;
        }
        Window window = activity.getWindow();
        boolean translucent = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        boolean fullscreenLayout = (window.getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        return translucent || fullscreenLayout;
    }

    @TargetApi(21)
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** A see-through status bar with the activity's content laid out under it. */
    @TargetApi(21)
    public static void setTransparent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A transparent status bar over an image at the top of the screen; the view, if any, is moved
     * down by the bar's height so that nothing of it sits under the bar.
     */
    public static void setStatusBarColorForImageView(Activity activity, View viewNeedOffset) {
        setTransparent(activity);
        if (viewNeedOffset != null && isNeedToResizeView(activity)) {
            ViewGroup.LayoutParams params = viewNeedOffset.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(activity);
                viewNeedOffset.setLayoutParams(params);
            }
        }
    }

    /** Dark status bar icons when light is true, else light ones (from Android 6); true when set. */
    @TargetApi(23)
    public static boolean setLightStatusBar(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return false;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * Where the content lies under the status bar, the view grows by statusBarHeight over the
     * height of the dimension heightRes and keeps its content below the bar; true when it did.
     */
    public static boolean resizeViewForDrawerLayoutForImageView(Activity activity, Context context, View view,
            int statusBarHeight, int heightRes) {
        if (view == null || context == null || !isNeedToResizeView(activity)) {
            return false;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return false;
        }
        params.height = context.getResources().getDimensionPixelSize(heightRes) + statusBarHeight;
        view.setLayoutParams(params);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(),
                view.getPaddingBottom());
        return true;
    }
}
