/*
 * View that fills a screen-sized rectangle with the centre of a cover bitmap, cropped to the
 * screen's aspect ratio so the image is not stretched. recycleCover frees the bitmap and stops it
 * from being drawn.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.utils.sms.DisplayUtils;

public class ListeningBigCoverLayout extends View {

	private Bitmap coverBitmap = null;
	
	public ListeningBigCoverLayout(Context context) {
		super(context);
	}
	
	public ListeningBigCoverLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (coverBitmap != null) {
			final DisplayUtils screen = DisplayUtils.getInstance();
			int screenWidth = screen.getScreenWidth();
			int screenHeight = screen.getScreenHeight();
			Rect src = null;
			Rect dst = new Rect(0, 0, screenWidth, screenHeight);
			int coverLeft = 0, coverRight = 0, coverTop = 0, coverBottom = 0;
			int coverWidth = coverBitmap.getWidth();
			int coverHeight = coverBitmap.getHeight();
			float coverAspect = ((float)coverWidth) / ((float)coverHeight);
			float screenAspect = ((float)screenWidth) / ((float)screenHeight);
			// Crop the centre of the cover to the screen's aspect ratio
			if (coverAspect >= screenAspect) {
				coverTop = 0;
				coverBottom = coverHeight;
				coverWidth = (int)(screenAspect*coverHeight);
				coverLeft = coverBitmap.getWidth()/2;
				int left = coverLeft - coverWidth/2;
				int top = coverTop;
				int right = coverLeft + coverWidth/2;
				int bottom = coverBottom;
				src = new Rect(left, top, right, bottom);
			} else {
				coverLeft = 0;
				coverRight = coverWidth;
				coverHeight = (int)(coverWidth/screenAspect);
				coverTop = coverBitmap.getHeight()/2;
				int left = coverLeft;
				int top = coverTop - coverHeight/2;
				int right = coverRight;
				int bottom = coverTop + coverHeight/2;
				src = new Rect(left, top, right, bottom);
			}
			canvas.drawBitmap(coverBitmap, src, dst, null);
		}
	}

	public final void recycleCover() {
		if (coverBitmap != null) {
			coverBitmap.recycle();
			// Nulling after recycle makes onDraw skip drawing, since a recycled bitmap must not be
			// drawn.
			coverBitmap = null;
		}
	}
}
