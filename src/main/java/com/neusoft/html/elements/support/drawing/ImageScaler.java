/*
 * Computes display sizes and offsets for images. computeSize and computeLayout build drawables for
 * inline images from size attributes or the file's decoded bounds, and layoutImage writes the
 * scaled size and origin into an ImageBackground. Image dimensions are read with a bounds-only
 * decode, so no pixels are loaded here. Every size passes through int casts, so the results are
 * truncated.
 */
package com.neusoft.html.elements.support.drawing;

import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.elements.support.css.BackgroundPosition;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

@NBSInstrumented
public class ImageScaler {
	
	//计算图片大小和偏移位置
	public static ImageDrawable computeSize(String path, String attrWidth, String attrHeight, float width, float height) {
		int iw = 1;
		int ih = 1;
		
		//如果属性中有宽度和高度信息
		if ((attrWidth != null && attrHeight != null) && (attrWidth.length() > 0 && attrHeight.length() > 0)) {
			// Both attributes must be non-empty. Height is parsed first, so any parse failure
			// leaves both sizes at 1.
			try {
				ih = Integer.parseInt(attrHeight);
				iw = Integer.parseInt(attrWidth);
			} catch (java.lang.Exception e) {
				ih = 1;
			}
		} else { //属性中没有宽度和高度信息，解析图片的宽度和高度
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				NBSBitmapFactoryInstrumentation.decodeFile(path, options);
				iw = options.outWidth;
				ih = options.outHeight;
			} catch (java.lang.Exception e) {}
		}
		
		//缩放比例
		float scaleW = 0;
		float scaleH = 0;
		
		//缩放到和显示框大小一致
		if (iw > width) {
			// The size is first shrunk to fit the box keeping aspect ratio, e.g. 800x400 in a
			// 400x300 box becomes 400x200.
			ih = (int)(ih * width / iw);
			iw = (int)width;
		}
		if (ih > height) {
			iw = (int)(iw * height / ih);
			ih = (int)height;
		}
		
		// Then the width fills the box when the height ratio is not smaller, and the height fills
		// it otherwise. For 400x200 in 400x300, scaleW is 1 and scaleH is 1.5, so the size stays
		// 400x200.
		scaleW = width*1.0f/iw;
		scaleH = height*1.0f/ih;
		
		if (!(scaleH < scaleW)) {
			iw = (int)width;
			ih = (int)(ih * scaleW);
		} else {
			ih = (int)height;
			iw = (int)(iw * scaleH);
		}
		
		//图片绘制位置
		int offsetX = (int)(width - iw) / 2;
		int offsetY = (int)(height - ih) / 2;
		// The offsets center the image, e.g. (0, 50) for 400x200 in 400x300. This method returns a
		// ClippedImageDrawable, whereas computeLayout returns a plain ImageDrawable.
		return new ClippedImageDrawable(path, iw, ih, offsetX, offsetY);
	}
	
	//计算图片大小和偏移位置
	public static ImageDrawable computeLayout(String path, String attrWidth, String attrHeight,
			String attrWidthStyle, String attrHeightStyle, float width, float height,
			float renderWidth, float renderHeight, ScaleType scaleType) {
		int iw = 1;
		int ih = 1;
		
		//如果属性中有宽度和高度信息
		if ((attrWidth != null && attrHeight != null) && (attrWidth.length() > 0 && attrHeight.length() > 0)) {
			// Height is parsed first, so any parse failure leaves both sizes at 1.
			try {
				ih = Integer.parseInt(attrHeight);
				iw = Integer.parseInt(attrWidth);
			} catch (Exception e) {
				ih = 1;
			}
		} else { //属性中没有宽度和高度信息，解析图片的宽度和高度
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				NBSBitmapFactoryInstrumentation.decodeFile(path, options);
				iw = options.outWidth;
				ih = options.outHeight;
			} catch (Exception e) {}
		}
		
		//处理style属性
		try {
			// Style values are percentages: width is a percent of renderWidth and height a percent
			// of renderHeight. With only one given, the other axis scales to keep the aspect
			// ratio, e.g. width "50" with renderWidth 600 turns a 400x200 image into 300x150. A
			// parse error keeps the earlier size.
			if (null != attrWidthStyle && null != attrHeightStyle) {
				float dstWidth = Float.parseFloat(attrWidthStyle) * renderWidth / 100.0f;
				float dstHeight = Float.parseFloat(attrHeightStyle);
				iw = (int)dstWidth;
				ih = (int)(dstHeight * renderHeight / 100.0f);
			} else if (null != attrWidthStyle) {
				float dstWidth = Float.parseFloat(attrWidthStyle) * renderWidth / 100.0f;
				ih = (int)(ih * dstWidth / iw);
				iw = (int)dstWidth;
			} else if (null != attrHeightStyle) {
				float dstHeight = Float.parseFloat(attrHeightStyle) * renderHeight / 100.0f;
				iw = (int)(iw * dstHeight / ih);
				ih = (int)dstHeight;
			}
		} catch (Exception e) {}
		
		//缩放到和显示框大小一致
		if (iw > width) {
			// The size is then shrunk to fit width x height keeping aspect ratio, as in
			// computeSize.
			ih = (int)(ih * width / iw);
			iw = (int)width;
		}
		if (ih > height) {
			iw = (int)(iw * height / ih);
			ih = (int)height;
		}

		//缩放比例
		float scaleW = 0;
		float scaleH = 0;
		float srcLeft = 0;
		float srcTop = 0;
		
		// A null scaleType keeps the fitted size at offset (0, 0). FILL stretches to the box.
		// FIT_CENTER scales as in computeSize and centers the image. MATCH_HEIGHT and MATCH_WIDTH
		// set one axis and scale the other. CENTER, LEFT and RIGHT change only the horizontal
		// offset, so srcTop stays 0.
		if (null != scaleType) {
			switch (scaleType) {
				case FILL:
					iw = (int)width;
					ih = (int)height;
					break;
				case FIT_CENTER:
					scaleW = width*1.0f/iw;
					scaleH = height*1.0f/ih;
					if (!(scaleH < scaleW)) {
						iw = (int)width;
						ih = (int)(ih * scaleW);
					} else {
						ih = (int)height;
						iw = (int)(iw * scaleH);
					}
					srcLeft = (width-iw)/2;
					srcTop = (height-ih)/2;
					break;
				case MATCH_HEIGHT:
					srcLeft = 0;
					iw = (int)(iw * height / ih);
					ih = (int)height;
					break;
				case MATCH_WIDTH:
					srcLeft = 0;
					ih = (int)(ih * width / iw);
					iw = (int)width;
					break;
				case CENTER:
					srcLeft = (width-iw)/2;
					break;	
				case LEFT:
					srcLeft = 0;
					break;
				case RIGHT:
					// Aligns the image's right edge with the box's right edge.
					srcLeft = (int)width-iw;
					break;
				
			}
		}
		
		//图片绘制位置
		int offsetX = (int)srcLeft;
		int offsetY = (int)srcTop;
		return new ImageDrawable(path, iw, ih, offsetX, offsetY);
	}
	
	//计算图片背景
	public static boolean layoutImage(ImageBackground image, String path) {
		int dstWidth;
		int dstHeight = -1;
		int bitmapWidth;
		int srcLeft;
		int srcTop;
		
		int screenWidth = image.areaWidth;
		int screenHeight = image.areaHeight;
		float backgroundWidth = image.fitWidth;
		float backgroundHeight = image.fitHeight;
		
		ScaleType scaleType = image.scaleType;
		BackgroundPosition position = image.position;
		
		int bitmapHeight = 0;
		
		// A missing or undecodable file gives non-positive sizes and returns false without
		// touching the image, so ImageBackground retries on its next draw.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeFile(path, options);
			bitmapWidth = options.outWidth;
			bitmapHeight = options.outHeight;
			if (bitmapWidth <= 0 || bitmapHeight <= 0) {
				return false;
			}
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		float scaleW = 0;
		float scaleH = 0;
		
		// A switch on a null enum throws NullPointerException, so image.scaleType must be set; the
		// same holds for image.position below.
		switch (scaleType) {
			// The width fills the area when the height ratio is not smaller, and the height fills
			// it otherwise. For 200x100 in 400x400, scaleW is 2 and scaleH is 4, giving 400x200.
			case FIT:
				scaleW = screenWidth*1.0f/bitmapWidth;
				scaleH = screenHeight*1.0f/bitmapHeight;
				
				if (!(scaleH < scaleW)) {
					dstWidth = screenWidth;
					dstHeight = (int)(bitmapHeight * scaleW);
				} else {
					dstHeight = screenHeight;
					dstWidth = (int)(bitmapWidth * scaleH);
				}
				break;
			case FILL:
				dstWidth = screenWidth;
				dstHeight = screenHeight;
				break;
			default:
				// Given only one of fitWidth or fitHeight, the other follows the aspect ratio;
				// given both, they are used as they are; given neither, the image keeps its native
				// size.
				if (backgroundWidth > 0 && backgroundHeight <= 0) {
					dstWidth = (int)backgroundWidth;
					scaleW = dstWidth*1.0f/bitmapWidth;
					dstHeight = (int)(bitmapHeight * scaleW);
				} else if (backgroundWidth <= 0 && backgroundHeight > 0) {
					dstHeight = (int)backgroundHeight;
					scaleH = dstHeight*1.0f/bitmapHeight;
					dstWidth = (int)(bitmapWidth * scaleH);
				} else if (backgroundWidth > 0 && backgroundHeight > 0) {
					dstWidth = (int)backgroundWidth;
					dstHeight = (int)backgroundHeight;
				} else {
					dstWidth = bitmapWidth;
					dstHeight = bitmapHeight;
				}
				break;
		}	
		
		// Left and right positions pin the horizontal edge, and all others center the image
		// horizontally; vertical placement is always centered. For example, 400x200 centered in
		// 400x400 gets srcLeft 0 and srcTop 100.
		switch (position) {
			case LEFT:
			case CENTER_LEFT:
				srcLeft = 0;
				srcTop = (screenHeight-dstHeight)/2;
				break;
			case RIGHT:
			case CENTER_RIGHT:
				srcLeft = screenWidth-dstWidth;
				srcTop = (screenHeight-dstHeight)/2;
				break;
			default:
				srcLeft = (screenWidth-dstWidth)/2;
				srcTop = (screenHeight-dstHeight)/2;
				break;
		}
		// The constructor offsets are added last, so the origin ends up in canvas coordinates.
		srcLeft += image.offsetX;
		srcTop += image.offsetY;
		
		image.originX = srcLeft;
		image.originY = srcTop;
		image.scaledWidth = dstWidth;
		image.scaledHeight = dstHeight;
		
		return true;
	}
}
