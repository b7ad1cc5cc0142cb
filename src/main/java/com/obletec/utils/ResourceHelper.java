/*
 * Keeps the application's Resources and Context in static fields so drawables, colours and
 * text-stamped bitmaps can be fetched without a Context at the call site. initialize must run
 * first; until then the getters return null or 0. getResourceColor can prefer a colour of the same
 * entry name from a second Resources object when customResources is set, falling back to the app's
 * own.
 */
package com.obletec.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 获取Drawable及颜色资源的辅助类
 */
@NBSInstrumented
public final class ResourceHelper {
	/**
	 * When set, consulted first by getResourceColor, matched by resource entry name within
	 * packageName.
	 */
	private static Resources customResources;
	private static Resources appResources;
	private static Context appContext;
	private static String packageName;

	/**
	 * A null context sets appContext to null but leaves appResources untouched, so isInitialized
	 * keeps its earlier answer.
	 */
	public static void initialize(final Context context) {
		appContext = context;
		if (context != null) {
			appResources = context.getResources();
		}
	}

	/**
	 * 返回是否被初始化
	 */
	public static boolean isInitialized() {
		return (appResources != null);
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * 获取指定id的Drawable资源
	 * 
	 * @param resId
	 * @return 如果获取失败，返回null
	 */
	public static Drawable getDrawable(final int resId) {
		Drawable drawable = null;
		// With neither Resources set this returns null; a missing id is mapped to null instead of
		// propagating NotFoundException.
		if (customResources != null || appResources != null) {
			try {
				drawable = appResources.getDrawable(resId);
			} catch (Resources.NotFoundException notfoundE) {
				drawable = null;
			}
		}

		return drawable;
	}

	public static Drawable createTextBitmapDrawable(final int resID, String text, int textColorID,
			int textSizeID) {

		BitmapDrawable bitmapDrawable = null;
		try {
			if (appResources != null) {
				Bitmap bitmap = null;

				if (appResources != null) {

					// 获取压缩等级
					Bitmap temp = null;
					// Screens narrower than 480 pixels ask BitmapUtil for level 2 instead of 1.
					if (DisplayUtils.getInstance().getScreenWidth() < 480) {
						temp = BitmapUtil.loadCompressedResource(appContext,
								resID, 2);
					} else {
						temp = BitmapUtil.loadCompressedResource(appContext,
								resID, 1);
					}

					if (temp != null) {
						// The copy is mutable (second argument true), which a Canvas needs to draw
						// onto it; RGB_565 drops the alpha channel.
						bitmap = temp.copy(Bitmap.Config.RGB_565, true);
					} else {
						// Fallback when the compressed load yields nothing: a plain decode through
						// the instrumented BitmapFactory.
						temp = NBSBitmapFactoryInstrumentation.decodeResource(appResources,
								resID);
						if (temp == null) {
							// 解码失败时返回不含图片的BitmapDrawable
							return new BitmapDrawable(appResources, bitmap);
						}

						bitmap = temp.copy(Bitmap.Config.RGB_565, true);
					}

					// Empty text leaves the image as decoded.
					if (!StringUtils2.isEmpty(text)) {

						int bmpWidth = bitmap.getWidth();// 缩放后的图片宽
						int bmpHeight = bitmap.getHeight(); // 缩放后的图片高

						Canvas canvas = new Canvas(bitmap);
						Paint bitmapPaint = new Paint();
						bitmapPaint.setDither(true);
						bitmapPaint.setFilterBitmap(true);

						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
								| Paint.DEV_KERN_TEXT_FLAG);
						float textSize = appContext.getResources()
								.getDimension(textSizeID);
						paint.setTextSize(textSize);
						paint.setTypeface(Typeface.DEFAULT_BOLD);
						paint.setColor(textColorID);
						// The text baseline sits at one twentieth of the width and one eighth of
						// the height, e.g. a 200 by 160 bitmap puts it at (10, 20).
						canvas.drawText(text, bmpWidth / 20.0f,
								bmpHeight / 8.0f, paint);
						canvas.save(Canvas.ALL_SAVE_FLAG);
						canvas.restore();
					}
				}
				bitmapDrawable = new BitmapDrawable(appResources, bitmap);
			}
		} catch (OutOfMemoryError re) {
			// Running out of memory while decoding or copying gives null rather than a crash.
			bitmapDrawable = null;
			re.printStackTrace();
		}

		return bitmapDrawable;
	}

	/**
	 * 获取ResId对应的颜色 ,返回ARGB颜色，如#FFFF3657
	 * 
	 * @param resId
	 * @return 如果资源不存在，返回0
	 */
	public static int getResourceColor(int resId) {
		int colorValue = 0;
		if (customResources != null) {
			// 获取这个资源的名字，然后在自定义资源中按名字查找，匹配成功就获取该资源
			String name = appResources.getResourceEntryName(resId);
			// getIdentifier returns 0 when no colour of that name exists, which triggers the
			// fallback to the app's own colour.
			int id = customResources.getIdentifier(name, "color", packageName);
			if (id == 0) {
				colorValue = appResources.getColor(resId);
			} else {
				colorValue = customResources.getColor(id);
			}
		} else if (appResources != null) {
			colorValue = appResources.getColor(resId);
		}
		return colorValue;
	}

}
