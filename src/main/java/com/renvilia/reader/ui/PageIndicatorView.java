/*
 * Draws a horizontal row of page icons centred in the view, one icon per page, with the current
 * page using the selected drawable. setPageCount and setCurrentPage store the state that onDraw
 * reads. setCurrentPage accepts only indexes below the stored count, so the count has to be set
 * first. Each constructor reads the icon size and spacing from dimension resources.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
	
	private final int iconWidth;
	private final int iconHeight;
	private final int iconSpace;
	
	/**
	 * -1 means no page is selected, so every icon draws unselected until setCurrentPage succeeds.
	 */
	private int currentPage = -1;
	private int pageCount = 0;

	public PageIndicatorView(Context context) {
		super(context);
		
		iconWidth = (int)getResources().getDimension(R.dimen.indicator_icon_width);
		iconHeight = (int)getResources().getDimension(R.dimen.indicator_icon_height);
		iconSpace = (int)getResources().getDimension(R.dimen.indicator_icon_space);
	}
	
	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		iconWidth = (int)getResources().getDimension(R.dimen.indicator_icon_width);
		iconHeight = (int)getResources().getDimension(R.dimen.indicator_icon_height);
		iconSpace = (int)getResources().getDimension(R.dimen.indicator_icon_space);
	}

	/**
	 * When the count shrinks, the selection is clamped to the last index: current 4 with
	 * setPageCount(3) becomes 2. A count of 0 makes it -1. This method does not invalidate.
	 */
	public final void setPageCount(int count) {
		pageCount = count;
		if(currentPage >= pageCount) {
			currentPage = pageCount-1;
		}
	}
	
	/**
	 * Out-of-range or unchanged indexes return early, so invalidate runs only when the selection
	 * actually moves.
	 */
	public final void setCurrentPage(int current) {
		if(current < 0 || current >= pageCount) {
			return;
		}
		if(currentPage == current) {
			return;
		}
		currentPage = current;
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL); 
		paint.setColor(Color.RED);
		
		Rect rect = new Rect();
		getDrawingRect(rect);
		
		int w = iconWidth;
		int h = iconHeight;
		int s = iconSpace;
		// Center the row of page icons within the view
		int x = (rect.width()-(pageCount*w+(pageCount-1)*s))/2;
		// Vertical centring works like the horizontal case: a 200-wide view with 4 icons of width
		// 20 and spacing 10 has a row 110 wide, so x starts at 45.
		int y = (rect.height()-h)/2;
		
		for (int i=0; i<pageCount; i++) {
			int id = R.drawable.search_page_unselected;
			if(i == currentPage) {
				id = R.drawable.search_page_selected;
			}
			
			Rect dstRect = new Rect();
			dstRect.left = x;
			dstRect.top = y;
			dstRect.right = x+w;
			dstRect.bottom = y+h;
			
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			// A null source rect draws the whole bitmap, scaled into dstRect.
			canvas.drawBitmap(bitmap, null, dstRect, paint);
			
			// Step past this icon and its gap to the next slot.
			x = x+w+s;
		}
	}
}
