/*
 * Pull-down header for XListView: an arrow, hint text and progress bar inside a content layout
 * whose height XListView sets as the user drags. setState moves between normal, ready and running,
 * turning the arrow up or down and swapping it for the progress bar while running.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.reader.R;

public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_RUNNING = 2;

	private int state = STATE_NORMAL;

	private LinearLayout contentLayout;
	private ImageView arrowImage;
	private TextView hintText;
	private ProgressBar progressBar;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	private final int rotateDuration = 180;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Content starts at height 0, so the header is hidden until pulled; bottom gravity keeps the
	 * content at the list edge as it grows. Both rotations last 180 ms and keep their end angle.
	 */
	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);

		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(contentLayout, lp);
		
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
		
	}
	public final void setState(int state)
	{	        
		// Repeating the current state does nothing, so the arrow animation is not restarted on
		// every move event.
		if (state == this.state) {
			return;
		}

		if (state == STATE_RUNNING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Dropping back from ready turns the arrow down; leaving running clears any animation.
			if (this.state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_RUNNING) {
				arrowImage.clearAnimation();
			}
			hintText.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {				
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintText.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_RUNNING:
			hintText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		
		this.state = state;		
		 				    
	}

	public final void setVisibleHeight(int height) {
		// Negative heights from an upward drag clamp to zero.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout
				.getLayoutParams();
		lp.height = height;
		contentLayout.setLayoutParams(lp);
	}

	/**
	 * Returns the laid-out height, so a value just set through setVisibleHeight shows only after
	 * the next layout pass.
	 */
	public final int getVisibleHeight() {
		return contentLayout.getHeight();
	}

}
