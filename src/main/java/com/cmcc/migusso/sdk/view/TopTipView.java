/*
 * Inflates a message layout into itself and shows the tip_msg attribute from XML in its message
 * view, capped at three lines.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

/**
 * 页面顶部的警告消息显示控件
 * 支持在xml中设置tip_msg警告消息内容
 */
public class TopTipView extends RelativeLayout {
	private TextView tipView;
	private String tipText;

	public TopTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater inflater;

		TypedArray a = context.obtainStyledAttributes(attrs, ResourceUtil.getStyleableArray(context, "TopTipView"));
		tipText = a.getString(ResourceUtil.getStyleable(context, "TopTipView_tip_msg"));
		a.recycle();

		inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout and returns this view, so the
		// lookup below searches its children.
		View tipLayout = inflater.inflate(ResourceUtil.getLayoutId(context, "sso_top_tip_view"), this);
		tipView = (TextView)tipLayout.findViewById(ResourceUtil.getId(context, "sso_top_tip_msg"));
		tipView.setMaxLines(3);
		tipView.setText(tipText);
	}
}
