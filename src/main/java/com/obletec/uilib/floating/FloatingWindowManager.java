package com.obletec.uilib.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;

/**
 * Both overlay views share one layoutParams, so they are laid out identically. shown records
 * whether they are attached; every show path uses it to choose addView or updateViewLayout.
 */
public final class FloatingWindowManager {
	
	/**
     * Window manager
     */
	WindowManager windowManager;
	
	/**
     * Layout parameters
     */
	WindowManager.LayoutParams layoutParams;
	
	/**
     * Top overlay view
     */
    View topView;
    
    /**
     * Bottom overlay view
     */
    View bottomView;
    
    /**
     * Translucent black background of the bottom overlay view
     */
    private final int overlayColor = 0x8C000000;
    
    /**
     * If the overlay views are shown
     */
    boolean shown = false;
	
    /**
     * Context passed to init
     */
    private Context context = null;
    
	/**
	 * Replaces the views and window manager made by the constructor; layoutParams and shown are
	 * kept as they are.
	 */
	public final void init(Context context) {
		this.context = context;
		topView = new TextView(context);
		bottomView = new TextView(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Returns the single shared instance.
	 * @return FloatingWindowManager instance itself
	 */
	public static FloatingWindowManager getInstance() {
		return SingletonHolder.instance;
	}
	
	public FloatingWindowManager() {
		windowManager = (WindowManager) AppConfig.getContext().getSystemService(Context.WINDOW_SERVICE);
		// NOT_FOCUSABLE and NOT_TOUCHABLE keep the overlay from taking key focus or intercepting
		// touches; TRANSLUCENT lets the alpha of the background colors show through.
		layoutParams = new WindowManager.LayoutParams(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
		topView = new TextView(AppConfig.getContext());
		bottomView = new TextView(AppConfig.getContext());
	}
	
	private static final class SingletonHolder {
		/**
		 * The holder defers construction until getInstance() is first called; class initialisation
		 * makes it happen once.
		 */
		private static final FloatingWindowManager instance = new FloatingWindowManager();
	}
	
	/**
     * Shows the dimmed overlay if AppPreferences.isEyeProtectionTheme() holds, otherwise hides the overlay
     */
    public final void applyDisplayMode() {
        if (AppPreferences.isEyeProtectionTheme()) {
            showDimmedOverlay();
        } else {
            hideOverlay();
        }
    }
    
    /**
	 * Shows the split overlay unless AppPreferences.isEyeProtectionTheme() holds
	 */
	public final void showOverlayIfDisallowed() {
		if (!AppPreferences.isEyeProtectionTheme()) {
			showSplitOverlay();
		}	
	}
	
	/**
	 * Adds or updates the split overlay views directly, without a permission request
	 */
	public final void showOverlayWindows() {
		if (!AppPreferences.isEyeProtectionTheme()){
			topView.setBackgroundColor(0x00000000); 
			// overlayColor has alpha 0x8C, 140 of 255, the same value percentToAlpha(55) gives.
			bottomView.setBackgroundColor(overlayColor);
			try {
				if (!shown) {
					windowManager.addView(topView, layoutParams);
					windowManager.addView(bottomView, layoutParams);
					shown = true;
				} else {
					windowManager.updateViewLayout(topView, layoutParams);
					windowManager.updateViewLayout(bottomView, layoutParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

			// This path records latest theme night as true, as mode 2 does in
			// FloatPermissionCallback; refreshOverlay records false.
			AppPreferences.setLatestThemeNight(true);
		}
	}
	
    /**
     * Shows the split overlay if AppPreferences.isNightTheme() holds, otherwise hides the overlay
     */
    public final void applyAltDisplayMode() {
        if (AppPreferences.isNightTheme()) {
            showSplitOverlay();
        } else {
            hideOverlay();
        }
    }

	/**
	 * Applies the stored overlay colors and adds or updates the views without a permission request
	 */
	public final void refreshOverlay() {
		topView.setBackgroundColor(AppPreferences.getEyeProtectionColorColor());
		bottomView.setBackgroundColor(AppPreferences.getEyeProtectionColorAlpha());
		try {
			if (!shown) {
				windowManager.addView(topView, layoutParams);
				windowManager.addView(bottomView, layoutParams);
				shown = true;
			} else {
				windowManager.updateViewLayout(topView, layoutParams);
				windowManager.updateViewLayout(bottomView, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		AppPreferences.setLatestThemeNight(false);
	}
    
    /**
	 * Applies the stored overlay colors and shows them once the overlay permission is granted
	 */
	public final void showDimmedOverlay() {
		topView.setBackgroundColor(AppPreferences.getEyeProtectionColorColor());
		bottomView.setBackgroundColor(AppPreferences.getEyeProtectionColorAlpha());
        // Colors are set now, but the views are only added or updated once the permission
        // callback's onGranted runs; mode 5 records latest theme night as false.
        requestOverlayPermission(5);
	}

	/**
	 * Removes both overlay views if they are shown
	 */
	public final void hideOverlay() {
		if (shown) {
			shown = false;
			try {
				// The bottom view is removed first, the reverse of the order the views are added
				// in.
				windowManager.removeView(bottomView);
				windowManager.removeView(topView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showSplitOverlay() {
		topView.setBackgroundColor(0x00000000);
		bottomView.setBackgroundColor(overlayColor);
        requestOverlayPermission(2);
	}

    /**
     * The callback adds or updates the views once the permission is granted;
     * mode tells it which preference value to store.
     */
    private void requestOverlayPermission(int mode) {
        // Requests on the current top activity; the callback gets this manager and mode to finish
        // the work.
        CMActivity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        PermissionUtils.checkOverlayPermission(currentActivity,
                new FloatPermissionCallback(this, mode));
    }
	
	/**
	 * The first argument becomes the tint of the top view and the second the black alpha of the
	 * bottom view; returns the top color. Uses mode 4.
	 */
	public final int setOverlayColors(int alpha, int tint) {
        int color = percentToTint(alpha);
        int bottom = percentToAlpha(tint);
        topView.setBackgroundColor(color);
        bottomView.setBackgroundColor(bottom);
        requestOverlayPermission(4);
        return color;
    }
	
	/**
	 * Here the first argument becomes the bottom alpha and the second the top tint; returns the
	 * bottom color. Uses mode 3.
	 */
	public final int setOverlayColorsSwapped(int alpha, int tint) {
        int bottom = percentToAlpha(alpha);
        int color = percentToTint(tint);
        topView.setBackgroundColor(color);
        bottomView.setBackgroundColor(bottom);
        requestOverlayPermission(3);
        return bottom;
    }
	
	/**
	 * Converts a percentage to black with the matching alpha
	 */
	public static int percentToAlpha(int alphaPercent) {
        // Expects 0 to 100. 100 gives 255 (0xFF000000), 50 gives 127 (0x7F000000); the zero ORs
        // leave RGB black. 101 gives 257, and the shift keeps only its low byte, alpha 0x01.
        return ((int) (alphaPercent * 2.55D)) << 24 | 0x00 | 0x00 | 0x00;
    }
	
	/**
	 * Converts a percentage to the tint 0xFF3000 with an alpha of at most 0x3F
	 */
	public static int percentToTint(int alphaPercent) {
        // 100 gives 63 (0x3FFF3000), 40 gives 25 (0x19FF3000); the RGB part is always 0xFF3000.
        int tint = ((int) (alphaPercent * 0.6375D)) << 24 | 0xFF << 16 | 0x30 << 8 | 0x00;
        return tint;
    }
}
