/*
 * Draws a background image from a file inside a rounded-rectangle clip, scaled and placed per
 * ScaleType and BackgroundPosition, and optionally tiled per BackgroundRepeat. On a draw with an
 * existing file, ImageScaler.layoutImage first fills scaledWidth/scaledHeight and originX/originY.
 * Each draw then decodes a downsampled bitmap, draws it and recycles it, so no pixels are held
 * between draws. The clip path is built on the first draw, so setRepeatAndSize must run before
 * then for its corner radius to apply; the layout is computed once and reused, so its fitWidth and
 * fitHeight must be set before the first successful layout.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.elements.support.css.BackgroundRepeat;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

import java.io.File;

@NBSInstrumented
public class ImageBackground implements Drawable2 {

	public int areaWidth;
	public int areaHeight;
	public int offsetX;
	public int offsetY;
	public String path;
	public File file;
	public boolean fullSize = true;
	public ScaleType scaleType = null;
	public BackgroundPosition position = null;

	/**
	 * Explicit background size; a value of zero or less on an axis lets layoutImage derive that
	 * axis from the image aspect ratio.
	 */
	public int fitWidth;
	public int fitHeight;
	
	/**
	 * Set once layoutImage succeeds; until then every draw retries the layout.
	 */
	private boolean loaded = false;

	/**
	 * Target size and top-left corner of the drawn image, written by ImageScaler.layoutImage;
	 * originX and originY start as the constructor offsets.
	 */
	public int scaledWidth = 0;
	public int scaledHeight = 0;
	public int originX = 0;
	public int originY = 0;
	
	//位图对象
	protected Bitmap bitmap = null;
	
	//图片在屏幕中显示的位置
	protected Rect destRect = new Rect();
	//图片在原始图片中的位置（用与显示图片的特定区域，暂时用不到）
	protected Rect srcRect = new Rect();
	
	//背景Repeat属性
	private BackgroundRepeat repeat;
	
	//蒙板手型，这将根据div的手型去画圆角
	private Path clipPath = null;
	//蒙板圆角大小
	private float cornerRadius = 0;
	
	/**
	 * 初始化paint
	 */
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * w and h give the clip area size; offsetX and offsetY are later added by layoutImage to the
	 * computed image position.
	 */
	public ImageBackground(String path, ScaleType scaleType,
			BackgroundPosition position, int w, int h, int offsetX, int offsetY) {
		this.areaWidth = w;
		this.areaHeight = h;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.originX = offsetX;
		this.originY = offsetY;
		this.path = path;
		file = new File(path);
		this.scaleType = scaleType;
		this.position = position;
	}
	
	//压缩位图
	public static Bitmap decodeSampled(String file, float width, float height) {
		// The first decode reads only the dimensions. The sample size is the integer ratio of the
		// image's larger side to the matching target, e.g. a 1000x600 image with width 300 gives
		// 1000/300 = 3. An image smaller than the target keeps sample size 1, and any error or
		// out-of-memory returns null.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeFile(file, options);
			options.inJustDecodeBounds = false;
			
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			int inSampleSize = 1;
			
			if (outWidth >= outHeight && outWidth >= width) {
				inSampleSize = (int) ((float)options.outWidth / (float)width);
			} else if (outWidth <= outHeight && outHeight >= height) {
				inSampleSize = (int) ((float)options.outHeight / (float)height);
			}
			options.inSampleSize = (inSampleSize > 0) ? inSampleSize : 1;
			return NBSBitmapFactoryInstrumentation.decodeFile(file, options);
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Drops the bitmap, path and file, so a later draw finds no file and only saves and restores
	 * the canvas.
	 */
	@Override
	public void release() {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			path = null;
		}
		bitmap = null;
		path = null;
		file = null;
	}
	
	public void setCornerRadius(float cornerRadius){
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void draw(float offsetX, float offsetY,Canvas canvas) {
		// Built from the first call's offsets and area size; later calls with other offsets reuse
		// this same rectangle.
		if (null == clipPath) {
			clipPath = new Path();
			clipPath.reset();
			RectF oval = new RectF((int)offsetX, (int)offsetY, (int)offsetX+areaWidth, (int)offsetY+areaHeight);
			clipPath.addRoundRect(oval, cornerRadius, cornerRadius, Path.Direction.CCW);
		}
		canvas.save();
		canvas.clipPath(clipPath);
		if (null != file && file.exists()) {
			if (!loaded) {
				loaded = ImageScaler.layoutImage(this, path);
			}
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			if (loaded) {
				// A fresh downsampled bitmap is decoded on every draw and recycled at the end, so
				// no pixel data is kept between frames, at the cost of decoding on each call.
				bitmap = decodeSampled(path, scaledWidth, scaledHeight);
				fullSize = false;
			}
		} else {
			fullSize = true;
		}
		if (bitmap == null){
			try{
				fullSize = true;
			}catch(java.lang.OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		if (bitmap != null && !bitmap.isRecycled()) {	
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			Rect src = new Rect();	
			src.set(0, 0, bitmapWidth, bitmapHeight);

			Rect dest = new Rect();
			int newLeft = (int)originX;
			int newTop = (int)originY;
			if (fullSize) {
				if (bitmapWidth > scaledWidth) {
					bitmapHeight = bitmapHeight*scaledWidth/bitmapWidth;
					bitmapWidth = scaledWidth;
				}
				if (bitmapHeight > scaledHeight) {
					bitmapWidth = bitmapWidth*scaledHeight/bitmapHeight;
					bitmapHeight = scaledHeight;
				}
				newLeft = (int)originX+(scaledWidth-bitmapWidth)/2;
				newTop = (int)originY+(scaledHeight-bitmapHeight)/2;
				dest.set(newLeft, newTop, newLeft+bitmapWidth, newTop+bitmapHeight);
			} else {
				// With a file-based layout, the whole bitmap is stretched to scaledWidth x
				// scaledHeight at originX/originY.
				dest.set(newLeft, newTop, newLeft+scaledWidth, newTop+scaledHeight);
			}
			
			// An unset or no_repeat mode, or an empty bitmap, draws once into dest; otherwise
			// tiles are drawn at the bitmap's own size, starting from the draw offsets.
			if (repeat == null || repeat == BackgroundRepeat.no_repeat || bitmapWidth <= 0 || bitmapHeight <= 0) {
				canvas.drawBitmap(bitmap, src, dest, paint);
			} else {
				// Saves the row start so each row in the repeat case begins again at the left
				// edge.
				float xWidth = offsetX;

				switch (repeat) {
					case repeat:
						// Tiles advance by the bitmap size. Columns continue while x is at most
						// areaWidth+newLeft, and rows continue while y is below areaHeight+newTop.
						// The do-while always draws at least one tile, and the canvas clip trims
						// the overflow.
						do {
							offsetX = xWidth;
							do {
								canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
								offsetX += bitmapWidth;
							} while (offsetX <= areaWidth+newLeft);
							offsetY += bitmapHeight;
						} while (offsetY < areaHeight+newTop);
						break;
					case repeat_x:
						do {
							canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
							offsetX += bitmapWidth;
						} while (offsetX <= areaWidth+newLeft);
						break;
					case repeat_y:
						do {
							canvas.drawBitmap(bitmap, offsetX, offsetY,	paint);
							offsetY += bitmapHeight;
						} while (offsetY < areaHeight+newTop);
						break;
					case no_repeat:
						canvas.drawBitmap(bitmap, src, dest, paint);
						break;
				}
			}
			
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;

		}

		canvas.restore();
	}

	/**
	 * Non-positive sizes leave the previous fitWidth and fitHeight unchanged.
	 */
	public void setRepeatAndSize(BackgroundRepeat repeat, int width, int height ,float cornerRadius){
		this.repeat = repeat;
		if( width > 0 )
			fitWidth = width;
		if( height > 0 )
			fitHeight = height;
		this.cornerRadius = cornerRadius;
	}
}
