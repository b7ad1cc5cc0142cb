/*
 * Star rating row. initStars builds a nested LinearLayout of starCount ImageViews, sized and
 * spaced from the current fields, and setRating recolours those existing stars with the same full,
 * half or empty rule. setStarSize and setRightMargin only change fields, so they take effect at
 * the next initStars, and setRating needs initStars to have run first.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 自定义评价五角星组件，界面UI使用,xml解析
 */
public class CustomRatingBar extends LinearLayout {
	/** 五角星容器，LinearLayout对象 */
	private LinearLayout starContainer = null;
	/** context */
	private Context context = null;
	/** 星星数量，默认5个 */
	private int starCount = 5;
	/** 星星宽度 */
	private int starWidth = 16;
	/** 星星高度 */
	private int starHeight = 32;
	/** 左边距 */
	private int marginLeft = 0;
	/** 上边距 */
	private int marginTop = 0;
	/** 右边距 */
	private int marginRight = 0;
	/** 下边距 */
	private int marginBottom = 0;

	public CustomRatingBar(Context context) {
		super(context);
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * setRating()
	 * @param rate 评价
	 */
	public final void setRating(float rate) {

		// Stars below the integer part are full, and the next star is half when the fraction is at
		// least 0.5. For 3.7, stars 0 to 2 are full; star 3 has 0.7 >= 0.5 and 0.3 <= 0.5, so it
		// is half; star 4 is empty. For 3.2, star 3 is empty.
		int mn = (int) rate;
		for (int i = 0; i < starCount; i++) {
			if (i < mn) {
				this.starContainer.getChildAt(i).setBackgroundResource(
						R.drawable.ratingbar_star_nor);
			} else if (rate - i >= 0.5 && (i + 1 - rate) <= 0.5) {
				this.starContainer.getChildAt(i).setBackgroundResource(
						R.drawable.ratingbar_star_half);
			} else {
				this.starContainer.getChildAt(i).setBackgroundResource(
						R.drawable.ratingbar_star_disable);
			}
		}
		starContainer.invalidate();
	}

	/**
	 * setRightMargin
	 * @param right right
	 */
	public final void setRightMargin(int right) {
		// Only the right margin is kept; left, top and bottom are reset to 0.
		this.marginLeft = 0;
		this.marginTop = 0;
		this.marginRight = right;
		this.marginBottom = 0;
	}

	/**
	 * setStarSize()
	 * @param width width
	 * @param height height
	 */
	public final void setStarSize(int width, int height) {
		this.starWidth = width;
		this.starHeight = height;
	}

	/**
	 * initStars()
	 * @param context  context
	 * @param rate 评分
	 */
	public final void initStars(Context context, float rate) {
		this.context = context;
		// A row built by an earlier call gives way to the new one.
		removeView(this.starContainer);
		this.starContainer = new LinearLayout(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.starContainer.setLayoutParams(params);

		// Same rule as setRating, so a rate above starCount fills every star and a negative rate
		// leaves them all empty.
		int mn = (int) rate;

		for (int i = 0; i < starCount; i++) {
			ImageView imageView = new ImageView(this.context);
			if (i < mn) {
				imageView.setBackgroundResource(R.drawable.ratingbar_star_nor);
			} else if (rate - i >= 0.5 && (i + 1 - rate) <= 0.5) {
				imageView.setBackgroundResource(R.drawable.ratingbar_star_half);
			} else {
				imageView
						.setBackgroundResource(R.drawable.ratingbar_star_disable);
			}

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					this.starWidth, this.starHeight);
			params2.setMargins(this.marginLeft, this.marginTop,
					this.marginRight, this.marginBottom);
			imageView.setLayoutParams(params2);
			this.starContainer.addView(imageView);
		}
		this.addView(this.starContainer);
	}
}
