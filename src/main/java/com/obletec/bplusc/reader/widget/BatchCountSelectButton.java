/*
 * Shows one batch-purchase option as a compound view holding a chapter count text and a discount
 * text, inflated from one layout by every constructor. setCounts fills both texts and hides the
 * discount when it is empty or equal to the localized no-discount string. applySelectedStyle
 * switches text colors and background between the selected and normal look.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

/**
 * 批量按键的Button
 */

public class BatchCountSelectButton extends RelativeLayout {

	/**
	 * 章节的数目框
	 * 
	 */
	private TextView chapterCountText;

	/**
	 * 每一个按钮的折扣的信息
	 */
	private TextView discountText;
	
	/**
	 * 默认无折扣
	 */
	private String noDiscountText;

	public BatchCountSelectButton(Context context) {
		super(context);
		initView(context);
	}

	public BatchCountSelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BatchCountSelectButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 *            上下文环境
	 */
	private void initView(Context context) {
		
		// Loads the localized no-discount string that setCounts compares against.
		if(StringUtils2.isEmpty(noDiscountText)){
			noDiscountText = context.getResources().getString(R.string.no_dissscount);
		}
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this view makes the inflated layout its child, so the lookups below search
		// it.
		inflater.inflate(R.layout.multi_text_button_layout, this, true);
		chapterCountText = (TextView) findViewById(R.id.chapter_count);
		discountText = (TextView) findViewById(R.id.chapter_disscount);
	}

	/**
	 * 设置集数及折扣，无折扣时隐藏折扣文字
	 * 
	 * @param count 集数文字
	 * @param discount 折扣文字
	 */
	public final void setCounts(String count, String discount) {
		chapterCountText.setText(count);
		// The comparison with the no-discount string is exact, so only that same text, or an empty
		// one, hides the discount line.
		if(StringUtils2.isEmpty(discount) || noDiscountText.equals(discount)){
			discountText.setVisibility(View.GONE);
		}else{
			discountText.setText(discount);
		}
	}

	public final void applySelectedStyle(boolean selected) {

		// Selected shows white texts on the selected shape; unselected gives the discount and
		// count separate colors on the normal shape.
		if (selected) {
			discountText.setTextColor(getResources().getColor(com.obletec.bookshelf.R.color.color_FFFFFF));
			chapterCountText.setTextColor(getResources().getColor(com.obletec.bookshelf.R.color.color_FFFFFF));
			setBackgroundResource(R.drawable.batch_selected_shape);
		} else {
			discountText.setTextColor(getResources().getColor(com.obletec.bookshelf.R.color.color_FFFF8C10));
			chapterCountText.setTextColor(getResources().getColor(com.obletec.bookshelf.R.color.color_FF464C56));
			setBackgroundResource(R.drawable.batch_normal_shape);
		}

	}

}
