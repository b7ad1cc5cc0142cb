/*
 * Builds an overlay from scrawl_layout. The top cursor image is shown and the bottom one is
 * hidden, and a text view gets a close icon on its right and the scrawl_bg background. The view
 * refuses all touch input, so it only displays.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.R;
import com.obletec.utils.ResourceHelper;

public class ScrawlView extends RelativeLayout{
	
	private Context context = null;
	private ImageView topCurImg = null;
	private ImageView bottomCurImg = null;
	private boolean visible = true;
	private int mode = 0;
	private TextView editText = null;
	private Drawable closeIcon = null;
	public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = LayoutInflater.from(this.context);
		mInflater.inflate(R.layout.scrawl_layout, this);
		topCurImg = (ImageView) this.findViewById(R.id.scrawl_top_cur_img);
		bottomCurImg = (ImageView) this.findViewById(R.id.scrawl_bottom_cur_img);
		editText = (TextView) this.findViewById(R.id.scrawl_edit_text);
		// Starts with the top cursor visible and the bottom one gone; nothing in this class
		// switches them later.
		topCurImg.setVisibility(View.VISIBLE);
		bottomCurImg.setVisibility(View.GONE);
		closeIcon = ResourceHelper.getDrawable(R.drawable.scrawl_close_icon);
		editText.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.obletec_dip_12));
		int length = this.getResources().getDimensionPixelSize(R.dimen.obletec_dip_10);
		// The icon gets a square of obletec_dip_10 pixels, because a drawable draws nothing until
		// its bounds are set.
		if(closeIcon != null){
			closeIcon.setBounds(0, 0, length, length);
			editText.setCompoundDrawables(null, null, closeIcon, null);
		}
		
		editText.setBackgroundResource(R.drawable.scrawl_bg);
		
	}
	
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false without calling super keeps every touch from this view and its children,
		// and it tells the parent the event was not handled, so the parent can offer the touch to
		// other views.
		return false;
	}
}
