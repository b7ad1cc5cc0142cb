/*
 * Single-line text field that shows a clear icon on the right while it has focus and holds text,
 * an optional user icon on the left tinted by focus, and a 1 dp underline drawn in onDraw. init
 * registers the view as its own focus listener and text watcher. A focus change records the
 * focused flag and calls updateClearIcon, while a text change refreshes the icon only while
 * focused. A touch released inside the right padding empties the text. Both constructors set the
 * same padding, colors and gravity, and the 44 dp right padding defines the clear icon's tap area.
 */
package com.cmcc.migusso.sdk.view;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener
{
	private Drawable clearIcon;

	/**
	 * Color of the focused underline and tint of the focused user icon.
	 */
	private int underlineColor;

	/**
	 * Left drawable that updateClearIcon uses when the field is unfocused. It stays null unless
	 * showUserIcon is set, which leaves no left icon.
	 */
	public Drawable userIconNormal;

	public Drawable userIconFocused;

	private boolean showUserIcon = false;

	private boolean focused = false;

	private boolean showUnderline = true;

	/**
	 * Optional; it is notified before the clear icon is refreshed on every focus change.
	 */
	public FocusChangeCallback focusListener;

	public android.content.Context context;

	public interface FocusChangeCallback
	{
		public void onFocusChanged(boolean hasFocus);
	}

	/**
	 * Code-side constructor: showUserIcon stays false and showUnderline stays true, so no left
	 * icon is loaded and the underline is always drawn.
	 */
	public ClearEditText(android.content.Context context, int underlineColor)
	{
		super(context);
		this.context = context;
		setBackgroundDrawable(null);
		setSingleLine(true);
		setPadding(ResUtil.dp2px(this.context, 10), ResUtil.dp2px(this.context, 6), ResUtil.dp2px(this.context, 44), ResUtil.dp2px(this.context, 6));
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(0xff000000);
		setHintTextColor(0xffa4a4a4);
		try
		{
			this.underlineColor = underlineColor;
		}
		catch (Resources.NotFoundException notfound)
		{
			LogUtil.error(notfound.getLocalizedMessage(), notfound);
		}
		catch (Exception e)
		{
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		init();

		// Uses reflection on a private TextView field to swap the cursor drawable. Only this
		// constructor does it, and any failure leaves the cursor as it was.
		try
		{
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			int resid = ResourceUtil.getDrawableId(this.context, "sso_shape_cursor");
			field.set(this, resid);
		}
		catch (Exception e)
		{ // 可能出现 无法找到 mCursorDrawableRes
		}

	}

	public ClearEditText(android.content.Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(android.content.Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Attributes are read before init because init relies on showUserIcon and underlineColor
		// for icon loading and tint.
		TypedArray array = context.obtainStyledAttributes(attrs, ResourceUtil.getStyleableArray(context, "SsoClearEditText"));
		underlineColor = array.getColor(ResourceUtil.getStyleable(context, "SsoClearEditText_sso_underlineColor"), 0xFF888888);
		showUserIcon = array.getBoolean(ResourceUtil.getStyleable(context, "SsoClearEditText_sso_show_userIcon"), false);
		showUnderline = array.getBoolean(ResourceUtil.getStyleable(context, "SsoClearEditText_sso_show_underline"), true);
		array.recycle();

		this.context = context;
		setBackgroundDrawable(null);
		setSingleLine(true);
		setPadding(ResUtil.dp2px(this.context, 10), ResUtil.dp2px(this.context, 6), ResUtil.dp2px(this.context, 44), ResUtil.dp2px(this.context, 6));
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(0xff000000);
		setHintTextColor(0xffa4a4a4);

		init();
	}

	private static Drawable tintDrawable(Drawable drawable, ColorStateList colors)
	{
		final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	private void init()
	{
		// A right drawable given in XML takes priority over the packaged clear asset.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
		{
			clearIcon = ResUtil.getDrawableFromAsserts(this.context, "clear_edt");
		}
		if (showUserIcon)
		{
			if (userIconNormal == null)
			{
				userIconNormal = ResUtil.getDrawableFromAsserts(this.context, "usericon_nomal");
			}
			if (userIconFocused == null)
			{
				userIconFocused = ResUtil.getDrawableFromAsserts(this.context, "usericon_nomal");
			}
			// Bounds and tint are applied only when both icons loaded. The focused icon takes
			// underlineColor and the unfocused one a fixed grey.
			if (userIconFocused != null && userIconNormal != null)
			{
				userIconNormal.setBounds(0, 0, ResUtil.dp2px(this.context, 20), ResUtil.dp2px(this.context, 20));
				userIconFocused.setBounds(0, 0, ResUtil.dp2px(this.context, 20), ResUtil.dp2px(this.context, 20));
				userIconFocused = ClearEditText.tintDrawable(userIconFocused, ColorStateList.valueOf(underlineColor));
				userIconNormal = ClearEditText.tintDrawable(userIconNormal, ColorStateList.valueOf(0xffa4a4a4));
			}
		}
		// Sets bounds 20 dp square, offset 32 dp from the drawable's own left edge. clearIcon must
		// be non-null here, so the asset lookup must succeed when XML gives no right drawable.
		clearIcon.setBounds(ResUtil.dp2px(this.context, 32), 0, ResUtil.dp2px(this.context, 52), ResUtil.dp2px(this.context, 20));

		setOnFocusChangeListener(this);
		// The clear icon starts hidden and appears only once the field is focused and holds text.
		updateClearIcon(false);
		this.addTextChangedListener(this);
	}

	public final void updateClearIcon(boolean isHasTxt)
	{
		final Drawable clear = isHasTxt ? clearIcon : null;
		// setCompoundDrawables needs bounds already set, which init does. When showUserIcon is
		// false both user icons are null and the left slot stays empty.
		setCompoundDrawables(focused ? userIconFocused : userIconNormal, null, clear, null);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!showUnderline)
		{
			super.onDraw(canvas);
		}
		else
		{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth((float) ResUtil.dp2px(context, 1));
			// Focused fields use underlineColor; all others use a light grey.
			if (isFocusable() && isFocused())
			{
				paint.setColor(underlineColor);
			}
			else
			{
				paint.setColor(0xFFE6E6E6);
			}
			// Adding the scroll offsets keeps the line fixed at the view's bottom edge while the
			// text scrolls. The line runs the full width, 1 dp above the bottom.
			canvas.drawLine(getScrollX(), getHeight() + getScrollY() - ResUtil.dp2px(context, 1), getWidth() + getScrollX(), getHeight() + getScrollY() - ResUtil.dp2px(context, 1), paint);
			super.onDraw(canvas);

		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (focusListener != null)
		{
			focusListener.onFocusChanged(hasFocus);
		}
		focused = hasFocus;
		if (hasFocus)
		{
			boolean isHasTxt = this.getText().length() > 0 ? true : false;
			updateClearIcon(isHasTxt);
		}
		else
		{
			updateClearIcon(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Ignored while unfocused, so setText on an unfocused field does not show the icon.
		if (this.focused)
		{
			updateClearIcon(s.length() > 0);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Checks the live right drawable, so a tap clears the text only while the icon is
			// shown.
			if (getCompoundDrawables()[2] != null)
			{
				// The tap zone is the right padding band. For a 300 px view with 44 dp = 132 px
				// padding at density 3, x must lie strictly between 168 and 300.
				boolean touchable = event.getX() > (getWidth() - getPaddingRight()) && (event.getX() < ((getWidth())));
				if (touchable)
				{
					setText("");
				}
			}

		}
		// The event still reaches EditText, so focus and cursor handling run after the clear.
		return super.onTouchEvent(event);
	}
}
