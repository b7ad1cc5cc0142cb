/*
 * Wraps one EditText, created in code, inside a centred LinearLayout with the 'home_cursor'
 * drawable as background. onMeasure sizes that EditText to the space the parent offers minus an 11
 * dp margin on each side.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

public class HomeEditText extends LinearLayout {
	private Context context;
	private EditText editText;

	

	public HomeEditText(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundResource(ResourceUtil.getDrawableId(this.context, "home_cursor"));
		this.setGravity(Gravity.CENTER);
		editText = new EditText(this.context);
		this.addView(editText);
	}
	
	public HomeEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setBackgroundResource(ResourceUtil.getDrawableId(this.context, "home_cursor"));
		this.setGravity(Gravity.CENTER);
		editText = new EditText(this.context);
		this.addView(editText);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Sizes come from the incoming measure specs, not from the measured result. For example,
		// with 300x100 px offered and 11 dp equal to 22 px, the EditText gets 256x56 px. Both
		// sizes are logged on every measure pass.
		int height = MeasureSpec.getSize(heightMeasureSpec); // 获取父容器的高度
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int padding = ResUtil.dp2px(context, 11.0F);
		params.height = height - padding*2;
		params.width = width - padding*2;
		LogUtil.error("HomeEditText : height" +height+" width "+width);
		LogUtil.error("HomeEditText: height"+params.height+" width "+params.width);
		editText.setLayoutParams(params);
	}
}
