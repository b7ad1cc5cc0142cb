/*
 * Footer shown below the list by XListView: a hint text whose wording follows one of three states,
 * and a content view whose layout height XListView sets while the user pulls up or an animation
 * runs. Height zero hides the footer content.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.reader.R;

public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context context;

	private View contentView;
	private ImageView loadingImage = null;
	private AnimationDrawable loadingAnimation = null;
	private TextView hintText;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}


	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void setState(int state) {
		setStateWithHint(state, null);
	}
	
	/**
	 * Both views are hidden first, then only the hint is shown with the state's text; the loading
	 * image stays gone in every state. A non-null hintMsg replaces that text, which stopLoadMore
	 * uses for its message.
	 */
	public final void setStateWithHint(int state, String hintMsg) {
		loadingImage.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		if (state == STATE_READY) {
			hintText.setVisibility(View.VISIBLE);
			hintText
					.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_header_hint_loading);
			loadingImage.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText
					.setText(R.string.xlistview_footer_hint_normal);
		}
		
		if (hintMsg != null) {
			hintText.setText(hintMsg);
		} 
	}
	
	/**
	 * A downward drag larger than the current height gives a negative value, which is ignored,
	 * leaving the old height.
	 */
	public final void setContentHeight(int height) {
		if (height >= 0) {
			LayoutParams lp = (LayoutParams) contentView
					.getLayoutParams();
			lp.height = height;
			contentView.setLayoutParams(lp);
		}
	}

	/**
	 * Returns the layout-param height, the last value set rather than a measured size, so it
	 * changes at once.
	 */
	public final int getContentHeight() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		return lp.height;
	}

	private void initView(Context context) {
		this.context = context;
		
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView
				.findViewById(R.id.xlistview_footer_content);
		loadingImage = (ImageView) moreView
				.findViewById(R.id.xlistview_footer_loading_img);
		
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		
		hintText = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
		

	}

	/**
	 * The argument goes straight to setTextColor, which takes a color value.
	 */
	public final void setHintTextColor(int textColorResId) {
		if(hintText!=null) {
			hintText.setTextColor(textColorResId);
		}
	}

}
