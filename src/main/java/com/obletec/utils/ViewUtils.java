/*
 * Small view helpers: reading the display extent across the current orientation, and setting
 * backgrounds and colours through the call each API level supports.
 */
package com.obletec.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class ViewUtils {
	public static int getScreenDimension(Context context) {
	
		Configuration conf = context.getResources().getConfiguration();
		int max = 0;

		// Landscape returns heightPixels and portrait widthPixels, e.g. 1080 for a 1080 by 1920
		// portrait display; any other orientation value returns 0.
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = context.getApplicationContext().getResources()
					.getDisplayMetrics();

		
			max = metrics.heightPixels;
		} else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = context.getApplicationContext().getResources()
					.getDisplayMetrics();

			max = metrics.widthPixels;
		}

		return max;
	}
	

	public static void setBackgroundResource(View view, int resid) {
		setBackgroundDrawableCompat(view, view.getResources().getDrawable(resid));
	}

	public static void setBackgroundDrawableCompat(View view, Drawable drawable) {
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// setBackground only exists from API 16 (Jelly Bean), so older devices use
		// setBackgroundDrawable.
		if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
	
	private static int getColorCompat(Context context, int resId) {
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// Context.getColor exists from API 23 (M); earlier versions go through Resources.getColor.
		if (sdkVersion < android.os.Build.VERSION_CODES.M) {
			return context.getResources().getColor(resId);
		} else {
			return context.getColor(resId);
		}
	}
	
	/**
	 * Resolves the colour through the AppConfig context, so no view or context is needed.
	 */
	public static int getColor2( int resId) {
		return getColorCompat(AppConfig.getContext(), resId);
	}
	
	
	/**
	 * The resource id is resolved to a colour value first; passing the id itself to
	 * View.setBackgroundColor would be read as a colour.
	 */
	public static void setBackgroundColor(View view, int colorResId) {
		view.setBackgroundColor(getColorCompat(view.getContext(), colorResId));
	}
}
