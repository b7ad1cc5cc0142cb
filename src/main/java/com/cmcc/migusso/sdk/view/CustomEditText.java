/*
 * Single-line text field with no background that draws its own underline, 1dp thick. The line
 * takes the constructor's colour while focused and light gray otherwise. The 6dp bottom padding
 * and bottom gravity keep the text above the line.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.EditText;

import com.cmcc.migusso.sdk.util.ResUtil;

public class CustomEditText extends EditText{
	private static final float DIMEN_MARGIN_TEXT = 6f;
	
	    private static final int COLOR_GRAY = 0xffe5e5e5;
	    private static final int COLOR_BLUE = 0xff0000ff;
	    private static final float UNDERlINE_HEIGHT = 1f;

	    private Context mContext;
	    private int mColor;


	    @SuppressWarnings("deprecation")
		public CustomEditText(Context context,int color) {
	        super(context);
	        mContext = context;
	        this.setBackgroundDrawable(null);
	        this.setSingleLine(true);
	        this.setPadding(0, 0, 0, (int) ResUtil.dp2px(mContext, DIMEN_MARGIN_TEXT));
	        this.setGravity(Gravity.BOTTOM);
	        setTextColor(Color.BLACK);
	        try {
	            mColor = color;       
	        } catch (Resources.NotFoundException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    @Override
	    protected void onDraw(Canvas canvas){
	        Paint paint = new Paint();
	        paint.setStyle(Paint.Style.FILL_AND_STROKE);
	        paint.setStrokeWidth(ResUtil.dp2px(mContext,UNDERlINE_HEIGHT));
	        // Both checks must hold, so a field that cannot take focus always shows gray.
	        if(isFocusable() && isFocused()){
	            paint.setColor(mColor);
	        }else{
	            paint.setColor(COLOR_GRAY);
	        }
	        // The canvas is already shifted by the scroll offsets, so adding getScrollX and
	        // getScrollY keeps the line at the visible bottom edge while the text scrolls. It is
	        // drawn before super.onDraw so the text paints over it.
	        canvas.drawLine(getScrollX(), getHeight() + getScrollY() - ResUtil.dp2px(mContext,UNDERlINE_HEIGHT),
	                        getWidth() + getScrollX(), getHeight() + getScrollY() - ResUtil.dp2px(mContext,UNDERlINE_HEIGHT), paint);
	        super.onDraw(canvas);
	    }
}
