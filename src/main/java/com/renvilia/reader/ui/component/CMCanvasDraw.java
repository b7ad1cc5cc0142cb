/*
 * Paints a book page for the opening animation: an opaque light grey fill, a nine-patch background
 * stretched over the whole canvas, then a picture scaled to a fixed size from dimension resources
 * and centred in the width and height given at construction. Both bitmaps are recycled at the end
 * of onDraw, so an instance serves a single draw.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvilia.reader.ui.R;

public class CMCanvasDraw extends LinearLayout {

	int viewWidth;
	int viewHeight;
	private Paint paint = null;
	Bitmap backgroundBitmap;
	Bitmap pageBitmap;
	NinePatch ninePatch;
	int pageWidth;
	int pageHeight;

	public CMCanvasDraw(Context context, int width,
			int height) {
		super(context);

		paint = new Paint();

		this.viewWidth = width;
		this.viewHeight = height;
		
		backgroundBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.flipbook_anim_bontent);
		// The nine-patch chunk is read from the decoded resource, so flipbook_anim_bontent must be
		// a nine-patch image.
		ninePatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), "flipbook_anim_bontent");
		
		pageBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.flipbook_anim_pic);
 
		pageWidth = (int) getResources().getDimension(
				R.dimen.flipbook_anim_pic_width);
		pageHeight = (int) getResources().getDimension(
				R.dimen.flipbook_anim_pic_height);
		
	}

	public CMCanvasDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		backgroundBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.flipbook_anim_bontent);
		ninePatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), "flipbook_anim_bontent");
		pageBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.flipbook_anim_pic);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawARGB(255, 236, 236, 236);
		ninePatch.draw(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
		backgroundBitmap.recycle();
		
		
		// With a 600 x 800 view and a 200 x 300 picture the canvas shifts by (200, 250), placing
		// the picture in the middle.
		canvas.translate((viewWidth-pageWidth)/2f, (viewHeight-pageHeight)/2f);
		canvas.drawBitmap(pageBitmap, null, new Rect(0,0, pageWidth, pageHeight), null);
		pageBitmap.recycle();
	}
}
