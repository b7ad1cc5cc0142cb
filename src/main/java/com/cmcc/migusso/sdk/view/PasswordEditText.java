/*
 * Password field that draws its own underline and an in-field clear icon, shows a 20dp visibility
 * toggle as the right compound drawable, and can show a tinted left icon. Focus and text callbacks
 * keep focused and showClear current, and each calls updateIcons so the compound drawables follow
 * focus and visibility. onDraw paints the clear icon and the underline. onTouchEvent turns taps in
 * the right padding into a switch of the transformation method, and taps in a band further left
 * into clearing the text. The int constructor calls enableIcons after initIcons, so its toggle
 * appears only while focused; the XML constructor leaves the toggle shown at all times.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.reflect.Field;

/**
 * {@link PasswordEditText} is a TextView implements by editText.
 * It can set the underline color and the left icon by view xml attributes.
 */
public class PasswordEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	/**
	 * Drawn by hand in onDraw rather than as a compound drawable, so onTouchEvent finds touches on
	 * it by fixed offsets.
	 */
	private Drawable clearIcon;
	/**
	 * True only while the view is focused and holds text; it gates both drawing the clear icon and
	 * the clear-on-tap check.
	 */
	private boolean showClear;
	private boolean focused = false;
	private Context context;
	private int underlineColor;
	private Drawable visibleIcon;
	private Drawable hiddenIcon;
	/**
	 * Tracks which transformation method is active: true shows the plain text and visibleIcon.
	 */
	private boolean passwordVisible = false;
	private Drawable unfocusedLeftIcon;
	private Drawable focusedLeftIcon;
	private boolean showLeftIcon = false;
	/**
	 * While true the right icon is shown whatever the focus; enableIcons clears it so the toggle
	 * is shown only while focused.
	 */
	private boolean iconsReady = true;

	/**
	 * @param context the context be related to.
	 * @param underlineColor the color should set for the underline of the EditText.
	 */
	public PasswordEditText(Context context, int underlineColor) {
		super(context);
		this.context = context;
		// 去掉系统默认背景
		setBackgroundDrawable(null);
		setSingleLine(true);
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(Color.BLACK);
		setHintTextColor(-5987164);

		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Replaces any existing filters, leaving a 16-character cap as the only one.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

		try {
			this.underlineColor = underlineColor;
		} catch (Resources.NotFoundException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		initIcons();
		// The cursor drawable is set by writing a private TextView field through reflection; any
		// failure is swallowed, leaving the default cursor.
		try {
			// 通过反射设置光标
			Field field = TextView.class
					.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(this, ResourceUtil.getDrawableId(this.context, "sso_shape_cursor"));
		} catch (Exception e) {
		}
		// Must follow initIcons, which loads the icons and registers the listeners; from here the
		// right icon stays hidden until the field gains focus.
		enableIcons();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceUtil.getStyleableArray(context, "PasswordEditText"));
		underlineColor = a.getColor(ResourceUtil.getStyleable(context,
				"PasswordEditText_sso_underline_color"), Color.GRAY);
		showLeftIcon = a.getBoolean(ResourceUtil.getStyleable(context,
				"PasswordEditText_sso_show_left_icon"), false);
		a.recycle();
		this.context = context;
		// 去掉系统默认背景
		setBackgroundDrawable(null);
		setSingleLine(true);
		setTextColor(Color.BLACK);
		setHintTextColor(-5987164);

		setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		setTransformationMethod(PasswordTransformationMethod.getInstance());

		initIcons();

	}

	private static Drawable tintDrawable(Drawable drawable,
										 ColorStateList colors) {
		final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	/**
	 * Picks the right icon from the visibility state and the left icon from focus; the left icons
	 * stay null unless showLeftIcon is set. When iconsReady is false and the view is unfocused,
	 * the right slot is left empty, which also makes onTouchEvent skip the toggle check because
	 * getCompoundDrawables()[2] is null.
	 */
	private void updateIcons(boolean passwordVisible, boolean focused) {
		Drawable rightIcon = passwordVisible ? visibleIcon : hiddenIcon;
		Drawable leftIcon = focused ? focusedLeftIcon : unfocusedLeftIcon;

		if (!iconsReady && !focused)
			setCompoundDrawables(leftIcon, null, null, null);
		else
			setCompoundDrawables(leftIcon, null, rightIcon, null);
	}

	/**
	 * Loads each icon only if it is still null, gives the toggle icons the 20dp square bounds that
	 * setCompoundDrawables needs, then registers this view as its own focus listener and text
	 * watcher.
	 */
	private void initIcons() {
		if (clearIcon == null)
			clearIcon = ResUtil.getDrawableFromAsserts(context, "clear_edt");
		if (visibleIcon == null)
			visibleIcon = ResUtil.getDrawableFromAsserts(context, "visiable"
			);
		if (hiddenIcon == null)
			hiddenIcon = ResUtil.getDrawableFromAsserts(context, "unvisiable"
			);
		visibleIcon.setBounds(0, 0, ResUtil.dp2px(context, 20), ResUtil.dp2px(context, 20));
		hiddenIcon
				.setBounds(0, 0, ResUtil.dp2px(context, 20), ResUtil.dp2px(context, 20));
		if (showLeftIcon) {
			if (unfocusedLeftIcon == null)
				unfocusedLeftIcon = ResUtil.getDrawableFromAsserts(context,
						"pwd_normal");
			if (focusedLeftIcon == null)
				focusedLeftIcon = ResUtil.getDrawableFromAsserts(context,
						"pwd_normal");
			// Both left icons come from the same asset and differ only by tint: the unfocused one
			// gets the fixed tint and the focused one gets underlineColor.
			if (focusedLeftIcon != null && unfocusedLeftIcon != null) {
				unfocusedLeftIcon.setBounds(0, 0, ResUtil.dp2px(context, 20),
						ResUtil.dp2px(context, 20));
				focusedLeftIcon.setBounds(0, 0, ResUtil.dp2px(context, 20),
						ResUtil.dp2px(context, 20));

				unfocusedLeftIcon = tintDrawable(unfocusedLeftIcon,
						ColorStateList.valueOf(-5987164));
				focusedLeftIcon = tintDrawable(focusedLeftIcon,
						ColorStateList.valueOf(underlineColor));
			}
		}
		updateIcons(passwordVisible, focused);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * Call this to show the right icon only while the view is focused.
	 */
	public final void enableIcons() {
		iconsReady = false;
		updateIcons(passwordVisible, focused);
	}

	public void afterTextChanged(Editable arg0) {
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {
	}

	/**
	 * The draw filter turns on anti-aliasing and bitmap filtering for everything drawn on this
	 * canvas, including the text drawn by super.onDraw.
	 */
	protected void onDraw(Canvas canvas) {
		PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pdf);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ResUtil.dp2px(context, 1));
		if (isFocusable() && this.isFocused()) {
			p.setColor(underlineColor);
		} else {
			p.setColor(-1644826);
		}
		canvas.save();
		int w = getWidth();
		int h = getHeight();
		// Centres the 20dp clear icon vertically; for a view 48dp tall, y = (48dp - 20dp) / 2 =
		// 14dp.
		int y = (h - ResUtil.dp2px(context, 20)) >> 1;
		int d = ResUtil.dp2px(context, 12);
		int size = ResUtil.dp2px(context, 20);
		// With size 20dp and d 12dp the icon spans from w - 76dp to w - 56dp, which leaves room
		// for the toggle icon and padding on its right.
		clearIcon.setBounds(w - size * 2 - d * 3, y, w - size - d * 3, size
				+ y);
		if (showClear)
			clearIcon.draw(canvas);
		// Offsetting by the scroll position keeps the 1dp line at the visible bottom edge when
		// single-line text scrolls sideways.
		canvas.drawLine(getScrollX(), getHeight() + getScrollY()
						- ResUtil.dp2px(context, 1), getWidth() + getScrollX(),
				getHeight() + getScrollY() - ResUtil.dp2px(context, 1), p);

		super.onDraw(canvas);
	}

	public void onFocusChange(View view, boolean focused) {
		this.focused = focused;
		updateIcons(passwordVisible, focused);
		if (focused) {
			if (this.getText().length() > 0) {
				showClear = true;
			} else {
				showClear = false;
			}
		} else {
			showClear = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is reapplied on every measure pass, so any padding set from outside is
		// overwritten; the 12dp right padding lies outside the toggle icon, which is why
		// onTouchEvent stops at getWidth() - getPaddingRight().
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setPadding(ResUtil.dp2px(context, 10), ResUtil.dp2px(context, 6),
				ResUtil.dp2px(context, 12), ResUtil.dp2px(context, 6));
	}

	public void onTextChanged(CharSequence charSequence, int arg1, int arg2,
							  int arg3) {
		// 判断是否需要清除图标
		if (focused && charSequence.length() > 0) {
			showClear = true;
		} else {
			showClear = false;
		}

		updateIcons(passwordVisible, focused);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only when a touch is released, and always passes the event on to super, so normal
		// cursor handling still runs.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// The hit area is the right compound drawable's strip, between the width minus the
				// total right padding and the width minus the plain right padding.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable) {
					// Swapping the transformation method shows or masks the text without changing
					// its content.
					passwordVisible = !passwordVisible;
					if (passwordVisible)
						setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
					else
						setTransformationMethod(PasswordTransformationMethod
								.getInstance());
					updateIcons(passwordVisible, focused);
				}
			}
			if (showClear) {
				// The clear hit band runs from 56dp to 10dp left of the inner edge of the toggle
				// strip.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight() - ResUtil.dp2px(context, 56))
						&& (event.getX() < ((getWidth()
						- getTotalPaddingRight() - ResUtil.dp2px(context, 10))));

				if (touchable) {
					// Clearing the text triggers onTextChanged, which turns showClear off again.
					this.setText("");
				}
			}
		}

		return super.onTouchEvent(event);
	}
}
