/*
 * Title bar that inflates sso_landscape_titlebar and shows the sso_title_text attribute as its
 * title in dark grey. It hides the right text view and shows the title underline. Its only
 * constructor takes an AttributeSet, so it is built from XML layouts, and its child views stay in
 * private fields with no accessors.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

public class LandscapeTitleBar extends RelativeLayout
{

	private TextView titleView;

	private String titleText = "";

	private TextView titleUnderline;

	private TextView rightTextView;

	private ImageView leftBackIcon;

	private LinearLayout rightLayout;

	private LinearLayout leftBackLayout;

	private Context context;

	public LandscapeTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, ResourceUtil.getStyleableArray(context, "TitleBar"));
		// getString returns null when the attribute is absent, and TextView.setText then shows
		// empty text.
		titleText = array.getString(ResourceUtil.getStyleable(context, "TitleBar_sso_title_text"));
		array.recycle();

		this.context = context;
		// Inflated without a parent, so the root's XML layout params are ignored and addView
		// supplies default ones.
		View view = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "sso_landscape_titlebar"), null);

		leftBackLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(this.context, "sso_titlebar_left_back"));
		rightLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(this.context, "sso_titlebar_right"));
		titleView = (TextView) view.findViewById(ResourceUtil.getId(this.context, "sso_titlebar_title"));
		rightTextView = (TextView) view.findViewById(ResourceUtil.getId(this.context, "sso_titlebar_right_tv"));
		titleUnderline = (TextView) view.findViewById(ResourceUtil.getId(this.context, "sso_title_underline"));
		leftBackIcon = (ImageView) view.findViewById(ResourceUtil.getId(this.context, "sso_titlebar_left_back_iv"));
		titleView.setText(titleText);
		titleView.setTextColor(0xff222222);
		rightTextView.setVisibility(View.GONE);
		addView(view);
		titleUnderline.setVisibility(View.VISIBLE);
	}

}
