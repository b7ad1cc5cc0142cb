/*
 * Draws a button whose background and text color switch among three color sets: a pressed set, a
 * disabled set and a default set. Colors and corner radius come either from one background color
 * passed in code or from the SsoCircleButton styleable attributes. Each constructor fills the
 * fields and then calls init, which builds a StateListDrawable of rounded GradientDrawables with a
 * 1 dp stroke and a matching ColorStateList for the text. Only init reads the fields, so changing
 * them afterwards has no visible effect.
 */
package com.cmcc.migusso.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

public class CircleButton extends Button
{
	/**
	 * Holds the radius in pixels once a constructor finishes. The 20 here matters only to the
	 * attribute constructor, which uses it as a dp fallback.
	 */
	private float cornerRadius = 20.0F;

	@SuppressLint("UseValueOf")
	private int backgroundColor = (new Integer(-16776961)).intValue();

	private int buttonPressed = (new Integer(-3158065)).intValue();

	private int buttonNotEnable = (new Integer(-3158065)).intValue();

	private int backgroundStrokeColor = (new Integer(-16776961)).intValue();

	private int buttonPressedStrokeColor = (new Integer(-3158065)).intValue();

	private int buttonNotEnableStrokeColor = (new Integer(-3158065)).intValue();

	private int textColor = -1;

	private int textColorPressed = -1;

	private int textColorNotEnable = 2147483647;

	/**
	 * The empty state set matches every state, so it must be registered last in both the drawable
	 * and the color list.
	 */
	private static int stateDefault[] = new int[0];

	/**
	 * State set under which the pressed fill, stroke and text colors are registered; it is checked
	 * first.
	 */
	private static int statePressedEnabled[] = { 0x10100a7, 0x101009e };

	/**
	 * A negated attribute means "not enabled", which selects the disabled colors.
	 */
	private static int stateDisabled[] = { -android.R.attr.state_enabled };

	/**
	 * Code-side constructor: only the default fill changes, every other color keeps its field
	 * initializer, and the radius is fixed at 5 dp.
	 */
	public CircleButton(Context context, int backgroundColor)
	{
		super(context);
		try
		{
			this.backgroundColor = backgroundColor;
		}
		catch (Resources.NotFoundException notfound)
		{
			LogUtil.error(notfound.getLocalizedMessage(), notfound);
		}
		catch (Exception e)
		{
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		cornerRadius = (int) ResUtil.dp2px(context, 5);
		init();
	}

	public CircleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Styleable ids are looked up by name at runtime, so the names below must match the
		// declared attributes.
		TypedArray array = context.obtainStyledAttributes(attrs, ResourceUtil.getStyleableArray(context, "SsoCircleButton"));

		backgroundColor = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_backGroundColor"), 0xFF888888);

		buttonPressed = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_pressedColor"), 0xFF888888);

		buttonNotEnable = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_notEnableColor"), 0xFFCFCFCF);

		// Each stroke color falls back to the fill color of the same state, so an unset stroke
		// blends into its fill.
		backgroundStrokeColor = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_backGroundStrokeColor"), backgroundColor);

		buttonPressedStrokeColor = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_pressedStrokeColor"), buttonPressed);

		buttonNotEnableStrokeColor = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_notEnableStrokeColor"), buttonNotEnable);

		textColor = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_textNormalColor"), textColor);

		textColorPressed = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_textPressedColor"), textColorPressed);

		textColorNotEnable = array.getColor(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_textNotEnableColor"), textColorNotEnable);

		// With no sso_buttonRadius, cornerRadius is still 20 from its initializer, so it becomes
		// dp2px(context, 20), which is 20 dp in pixels.
		cornerRadius = array.getDimension(ResourceUtil.getStyleable(context, "SsoCircleButton_sso_buttonRadius"), ResUtil.dp2px(context, cornerRadius));
		// Recycled before init, which reads only the fields copied above.
		array.recycle();
		init();
	}

	private void init()
	{
		setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, 0);
		applyBackground();
		applyTextColors();
	}

	private void applyTextColors()
	{
		int colors[] = { textColorPressed, textColorNotEnable, textColor };
		// ColorStateList picks the first matching row, so the order pressed, disabled, default is
		// required, and the colors array must match the state rows index for index.
		ColorStateList colorStateList = new ColorStateList(new int[][] { statePressedEnabled, stateDisabled, stateDefault }, colors);
		setTextColor(colorStateList);
	}

	private void applyBackground()
	{
		// StateListDrawable also returns the first matching entry, so the shapes are added as
		// pressed, then disabled, then the catch-all default.
		StateListDrawable states = new StateListDrawable();
		setAlpha(0.99F);
		GradientDrawable pressedShape = new GradientDrawable();
		pressedShape.setColor(buttonPressed);
		pressedShape.setStroke(ResUtil.dp2px(getContext(), 1f), buttonPressedStrokeColor);
		pressedShape.setCornerRadius(cornerRadius);
		states.addState(statePressedEnabled, pressedShape);
		GradientDrawable notEnableShape = new GradientDrawable();
		notEnableShape.setColor(buttonNotEnable);
		notEnableShape.setStroke(ResUtil.dp2px(getContext(), 1f), buttonNotEnableStrokeColor);
		notEnableShape.setCornerRadius(cornerRadius);
		states.addState(stateDisabled, notEnableShape);
		GradientDrawable defaultShape = new GradientDrawable();
		defaultShape.setColor(backgroundColor);
		defaultShape.setStroke(ResUtil.dp2px(getContext(), 1f), backgroundStrokeColor);
		defaultShape.setCornerRadius(cornerRadius);
		states.addState(stateDefault, defaultShape);
		setBackgroundDrawable(states);
	}
}
