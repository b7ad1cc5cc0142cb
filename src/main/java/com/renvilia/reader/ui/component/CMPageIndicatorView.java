/*
 * Draws a horizontal row of pageCount page icons centred in the view on top of the normal image
 * content, using the selected drawable for the icon at selectedIndex; the default -1 highlights
 * none and the default count of 0 draws nothing. Each icon bitmap is decoded and recycled per icon
 * on every draw.
 */
package com.renvilia.reader.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvilia.reader.ui.R;

public class CMPageIndicatorView extends ImageView {

	private int selectedIndex = -1;
	private int pageCount = 0;

	public CMPageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);

		Rect rect = new Rect();
		getDrawingRect(rect);
		int iconWidth = (int) getResources().getDimension(
				R.dimen.indicator_icon_width);
		int iconHeight = (int) getResources().getDimension(
				R.dimen.indicator_icon_height);
		int iconSpace = (int) getResources().getDimension(
				R.dimen.indicator_icon_space);
		// For 5 pages with 10 px icons and 6 px spacing the row is 5 * 10 + 4 * 6 = 74 px, so in a
		// 200 px wide view it starts at x = 63.
		int totalWidth = iconWidth * pageCount + (pageCount - 1) * iconSpace;
		

		// start x of drawing icon
		int startX = (rect.width( ) - totalWidth) / 2;
		int startY = (rect.height( )- iconHeight) / 2;
		for (int i = 0; i < pageCount; i++) {
			int id = R.drawable.page_unselected;
			if(i == selectedIndex)
			{
				id = R.drawable.page_selected;
			}
			Rect rcDest = new Rect();
			rcDest.left = startX;
			rcDest.top = startY;
			rcDest.right = startX + iconWidth;
			rcDest.bottom = startY + iconHeight;
			
			Bitmap bitmap = BitmapFactory.decodeResource(getResources( ), id);
			canvas.drawBitmap(bitmap, null, rcDest, null);
			
			bitmap.recycle( );
			startX += iconWidth +iconSpace;
		}
	}
}
