/*
 * Loads images from the app's assets as bitmaps or drawables, builds two-state selector drawables
 * from them or from resource ids, and converts between dp, sp and pixels using the display
 * metrics. The asset loaders catch their errors, print the stack trace and return null, so callers
 * get null instead of an exception. The selector builders put whatever drawables they get, null
 * included, into the selector unchanged. The two asset selector methods share getDrawable and
 * differ only in how they form the asset name, and every selector uses the same state order.
 */
package com.cmcc.migusso.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class ResUtil {
	public static Drawable getDrawable(Context ctx, String resId) {
		Drawable d = null;
		// Try-with-resources closes the asset stream after decoding, even when decoding fails.
		try (InputStream in = ctx.getAssets().open(resId)) {
			Bitmap b = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it cannot decode, so this call then throws, and
			// the catch below turns that into a null result.
			byte[] chunk = b.getNinePatchChunk();
			// A PNG with a nine-patch chunk becomes a stretchable drawable with zero padding (the
			// empty Rect); any other image becomes a plain bitmap drawable.
			if (NinePatch.isNinePatchChunk(chunk)) {
				d = new NinePatchDrawable(ctx.getResources(), b, chunk,
						new Rect(), null);
			} else {
				d = new BitmapDrawable(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	/**
	 * 始终加载 xxxhdpi 版本的图片
	 */
	public static Drawable getDrawableFromAsserts(Context ctx, String resId) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		float densityDpi = dm.densityDpi;
		Drawable d = null;
		// The asset name is resId plus a fixed suffix, so "btn" gives "btn_xxxhdpi.png".
		String name = resId + "_xxxhdpi.png";
		try (InputStream in = ctx.getAssets().open(name)) {
			Bitmap b = BitmapFactory.decodeStream(in);
			d = new BitmapDrawable(b);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return d;
	}

	public static Bitmap getBitmap(Context ctx, String resId) {
		Bitmap b = null;
		// Only IOException is caught here, so a missing asset returns null and the caller must
		// check for it.
		try (InputStream in = ctx.getAssets().open(resId)) {
			b = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	public static StateListDrawable getSelector(Context ctx, String normalId,
			String selectedId) {
		Drawable normalDrawable = getDrawable(ctx, normalId);
		Drawable selectedDrawable = getDrawable(ctx, selectedId);
		// StateListDrawable uses the first added state set that matches the view's state, so the
		// focused and pressed sets come first. The empty set matches every state and must stay
		// last; moved up, it would hide the selected image.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_focused },
				selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_pressed },
				selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		sld.addState(new int[] {}, normalDrawable);
		return sld;
	}

	public static StateListDrawable getSelectorFromAsserts(Context ctx,
			String normalId, String selectedId) {
		Drawable normalDrawable, selectedDrawable;
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		float densityDpi = dm.densityDpi;
		// densityDpi picks the suffix: 640 gives _xxxhdpi, 480 _xxhdpi, 320 _xhdpi, 240 _hdpi, 160
		// or 120 _mdpi, and any other value, such as 420, falls to _hdpi. So "btn" on a 480 screen
		// loads "btn_xxhdpi.png".
		switch ((int) densityDpi) {
		case 640:
			normalId += "_xxxhdpi.png";
			selectedId += "_xxxhdpi.png";
			break;
		case 480:
			normalId += "_xxhdpi.png";
			selectedId += "_xxhdpi.png";
			break;
		case 320:
			normalId += "_xhdpi.png";
			selectedId += "_xhdpi.png";
			break;
		case 240:
			normalId += "_hdpi.png";
			selectedId += "_hdpi.png";
			break;
		case 160:
		case 120:
			normalId += "_mdpi.png";
			selectedId += "_mdpi.png";
			break;
		default:
			normalId += "_hdpi.png";
			selectedId += "_hdpi.png";
			break;
		}
		// The full file names go to getDrawable, so a missing density file leaves that state with
		// a null drawable.
		normalDrawable = getDrawable(ctx, normalId);
		selectedDrawable = getDrawable(ctx, selectedId);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_focused },
				selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_pressed },
				selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		sld.addState(new int[] {}, normalDrawable);
		return sld;
	}

	public static StateListDrawable getSelectorByIds(Context ctx,
			int normalId, int selectedId) {
		Drawable normalDrawable = null, selectedDrawable = null;
		// If the first lookup throws, both drawables stay null; if only the second throws, the
		// normal one is kept and the selected one is null. The selector is built either way.
		try {
			normalDrawable = ctx.getResources().getDrawable(normalId);
			selectedDrawable = ctx.getResources().getDrawable(selectedId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_focused },
				selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_pressed },
				selectedDrawable);
		sld.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		sld.addState(new int[] {}, normalDrawable);
		return sld;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 7 dp at
		// density 1.5 is 10.5, plus 0.5 gives 11.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding after dividing: 100 px at density 3 is 33.33, plus 0.5 is 33.83, cast to
		// 33.
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int px2sp(Context context, float pxValue) {
		// scaledDensity also includes the user's font-size setting, so sp values follow it, unlike
		// dp.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity; 
		return (int) (pxValue / fontScale + 0.5f); 
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity; 
		// For example, 12 sp at scaledDensity 2.0 is 24, plus 0.5 cast gives 24.
		return (int) (spValue * fontScale + 0.5f);
	}

}
