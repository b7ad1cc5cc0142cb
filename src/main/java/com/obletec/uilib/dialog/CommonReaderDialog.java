/*
 * Builds a styled dialog fragment with an optional title, a body that is either a text message or
 * a custom view, and one or two buttons, all configured through chained setters before it is
 * shown. The setters only store values. refreshLayout turns them into views, first from
 * onViewCreated and again from onStart when a created-listener is set, so changes made inside that
 * listener also appear. The static factories pass the button count and outside-touch behaviour
 * through fragment arguments, which onCreate reads back. The static appContext is shared by every
 * instance; when it is null, onCreate takes display metrics from the top activity of
 * ActivityStack.
 */
package com.obletec.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.R;
import com.obletec.uilib.activity.ActivityStack;

public class CommonReaderDialog extends DialogFragment implements
		DialogInterface.OnKeyListener, OnClickListener {
	private LinearLayout titleContainer = null;
	private LinearLayout rootLayout = null;
	private LinearLayout readerContentLayout;
	private LinearLayout.LayoutParams contentLayoutParams;
	/**
	 * Read from the arguments in onCreate: 2 adds the OK/cancel pair, 1 adds a single button, and
	 * any other value adds no button row.
	 */
	private int buttonNum = 2;
	/**
	 * The factories always store 0 here, which onCreate replaces with R.style.Dialog.
	 */
	private int theme = 0;
	private LinearLayout titleLayout;
	private ImageView titleLineImage;
	/**
	 * Passed to setCanceledOnTouchOutside in onCreateView; release resets it to true.
	 */
	private boolean touchable = true;
	/**
	 * Static, so all instances share it: the latest newInstance call overwrites it, and release on
	 * any instance sets it back to null.
	 */
	private static Context appContext = null;
	private DialogCreatedListener dialogCreatedCallback = null;
	private DialogCreatedListener viewCreatedCallback = null;

	private FrameLayout contentLayout;
	private int titleTopMargin = 0;
	private String titleString = "";
	private int contentTopMargin = 0;
	private String messageString = "";
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;

	private TextView titleText;
	private TextView messageText;

	/**
	 * Negative means unset; refreshLayout applies it only when it is 0 or more, such as the 1.25
	 * from useLargeLineSpacing.
	 */
	private float lineSpacingMultiplier = -1f;
	/**
	 * Holds a color resource id, not a color, and refreshLayout applies it only when it is 0 or
	 * more. Color.WHITE as an int is -1, so by default the message keeps the
	 * dialog_title_text_color resource.
	 */
	private int messageColor = android.graphics.Color.WHITE;

	private LinearLayout buttonLayout;
	private Button okButton;
	private Button cancelButton;
	private Button singleButton;
	private RelativeLayout footerLayout;
	
	private SpannableStringBuilder messageSpannable = null;
	/**
	 * -1 leaves the message height to the layout; 0 or more fixes it in pixels through
	 * applyMessageHeight.
	 */
	private int messageHeight = -1;
	private String confirmText = null;
	DialogClickListener positiveListener = null;
	private String cancelText = null;
	private int buttonTopMargin = 0;
	private int buttonBottomMargin = 0;
	DialogClickListener negativeListener = null;
	private boolean backKeyDismissEnabled = false;

	public interface DialogCreatedListener {
		void onDialogCreated(CommonReaderDialog dialog);
	}

	public interface DialogClickListener {
		void onClick(CommonReaderDialog dialog);
	}

	/** DialogCreatedListener under the names that some callers use. */
	public interface OnDialogCreatedListener extends DialogCreatedListener {
	}

	public interface CreatedListener extends DialogCreatedListener {
	}

	/** DialogClickListener under the names that some callers use. */
	public interface OnDialogButtonClickListener extends DialogClickListener {
	}

	public interface OnDialogClickListener extends DialogClickListener {
	}

	public interface ClickListener extends DialogClickListener {
	}

	/**
	 * Returning true consumes the event, so when backKeyDismissEnabled is set the BACK key (both
	 * its down and up events) never reaches the dialog's own cancel handling; every other key is
	 * left to the dialog.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (backKeyDismissEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置Dialog被创建时的回调
	 * 
	 * @param callback
	 *            回调函数
	 */
	public final void setDialogCreatedListener(
			DialogCreatedListener callback) {
		dialogCreatedCallback = callback;
	}

	/**
	 * Set the text and listener of the confirm button.
	 * 
	 * @param text
	 *            Specified text.
	 * @param listener
	 *            Listener
	 * @return The dialog instance.
	 */
	public final CommonReaderDialog setConfirmButton(String text, DialogClickListener listener) {
		confirmText = text;
		positiveListener = listener;
		return this;
	}

	/**
	 * Set the text and listener of the cancel button.
	 * 
	 * @param text
	 *            Specified text.
	 * @param listener
	 *            Listener
	 * @return The dialog instance.
	 */
	public final CommonReaderDialog setCancelButton(String text, DialogClickListener listener) {
		cancelText = text;
		negativeListener = listener;
		return this;
	}

	/**
	 * Puts the button count, theme 0 and the touch flag into the arguments so they survive
	 * re-creation of the fragment; onCreate reads them back.
	 */
	public static CommonReaderDialog newInstance(Context context,
			int buttonNum, boolean touchable) {
		appContext = context;
		CommonReaderDialog f = new CommonReaderDialog();
		Bundle args = new Bundle();
		args.putInt("buttonNum", buttonNum);
		args.putInt("theme", 0);
		args.putBoolean("touchable", touchable);
		f.setArguments(args);
		return f;
	}

	/** A dialog that the back key and a touch outside close only when cancelable. */
	public static CommonReaderDialog newInstanceCancelable(Context context,
			int buttonNum, boolean cancelable) {
		// touchable only governs touches outside via setCanceledOnTouchOutside, while
		// setCancelable also covers the BACK key, so passing false turns off both.
		CommonReaderDialog f = newInstance(context, buttonNum, cancelable);
		f.setCancelable(cancelable);
		return f;
	}

	public final CommonReaderDialog setPositiveButton(String text, DialogClickListener listener) {
		return setConfirmButton(text, listener);
	}

	public final CommonReaderDialog setNegativeButton(String text, DialogClickListener listener) {
		return setCancelButton(text, listener);
	}

	/** One button, showing the positive text and calling the positive listener. */
	public final CommonReaderDialog setSingleButton() {
		// Also rewrites the argument, because onCreate reads buttonNum from the arguments and
		// would otherwise restore the old count. If this is called after onCreate, the change
		// takes effect on the next refreshLayout.
		buttonNum = DEFAULT_SINGLE;
		if (getArguments() != null) {
			getArguments().putInt("buttonNum", DEFAULT_SINGLE);
		}
		return this;
	}

	public final CommonReaderDialog setOnCreatedListener(DialogCreatedListener listener) {
		setDialogCreatedListener(listener);
		return this;
	}

	public final CommonReaderDialog setTitleText(String title) {
		return setTitle(title);
	}

	public final CommonReaderDialog setMessageText(String message) {
		return setMessage(message);
	}

	/**
	 * Same as the three-argument factory with touchable true, so a touch outside closes the
	 * dialog.
	 */
	public static CommonReaderDialog newInstance(Context context,
			int buttonNum) {
		appContext = context;
		CommonReaderDialog f = new CommonReaderDialog();
		Bundle args = new Bundle();
		args.putInt("buttonNum", buttonNum);
		args.putInt("theme", 0);
		args.putBoolean("touchable", true);
		f.setArguments(args);
		return f;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// FEATURE_NO_TITLE has to be requested before the window gets content, hence right after
		// the base dialog is built.
		Dialog alertDialog = super.onCreateDialog(savedInstanceState);
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return alertDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so it overwrites any width set through setDialogWidth; any
		// failure, such as a missing dialog, is caught and ignored.
		try {
			Context curActivity = this.getContext();
			DisplayMetrics displayMetrics = curActivity.getResources()
					.getDisplayMetrics();

			WindowManager.LayoutParams params = this.getDialog().getWindow()
					.getAttributes();
			int ori = curActivity.getResources().getConfiguration().orientation;
			// Takes 87.5% of the width in portrait and of the height in landscape, which is the
			// short side either way. On 1080x1920 portrait that gives 945 px, and turned to
			// 1920x1080 it is again 945 px.
			params.width = (int) (displayMetrics.widthPixels * 0.875);
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				params.width = (int) (displayMetrics.heightPixels * 0.875);
			}
			this.getDialog().getWindow().setAttributes(params);

			this.getDialog().getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			Window window = this.getDialog().getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.mystyle);
		} catch (Throwable t) {
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Get required arguments which are passed by right hand side arguments
		theme = getArguments() != null ? getArguments().getInt(
				"theme") : 0;
		// Factory arguments always carry 0, which maps to R.style.Dialog here.
		theme = theme == 0 ? R.style.Dialog : theme;
		touchable = getArguments() != null ? getArguments().getBoolean(
				"touchable") : true;
		// Without arguments the fields fall back to 2 buttons and outside touches enabled.
		buttonNum = getArguments() != null ? getArguments().getInt("buttonNum") : 2;

		// setStyle has to run before onCreateDialog builds the dialog, which is why it sits in
		// onCreate.
		setStyle(STYLE_NO_TITLE, theme);

		DisplayMetrics displayMetrics;
		if (appContext == null) {
			ActivityStack.getInstance();
			displayMetrics = ActivityStack.getTopActivity().getResources()
					.getDisplayMetrics();
		} else {
			displayMetrics = appContext.getResources().getDisplayMetrics();
		}

		int shortSide;
		// Use the shorter screen side
		if (displayMetrics.widthPixels >= displayMetrics.heightPixels) {
			shortSide = displayMetrics.heightPixels;
		} else {
			shortSide = displayMetrics.widthPixels;
		}

		// Example: on 1080x1920 the short side is 1080, so the width is 945 px. These params reach
		// readerContentLayout only through applyWindowLayout.
		contentLayoutParams = new LinearLayout.LayoutParams((int) (0.875 * shortSide),
				LinearLayout.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootLayout is set here because onViewCreated and refreshLayout look up the child views
		// through it.
		View root = inflater.inflate(R.layout.common_reader_dialog, container);
		rootLayout = (LinearLayout) root;
		getDialog().setCanceledOnTouchOutside(
				touchable);
		// Routes keys to onKey so that enableBackKeyDismiss can take effect.
		getDialog().setOnKeyListener(this);

		if (viewCreatedCallback != null) {
			viewCreatedCallback.onDialogCreated(this);
		}

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// refreshLayout uses titleContainer, contentLayout, readerContentLayout and messageText,
		// so these four are found before it runs.
		titleContainer = (LinearLayout) rootLayout.findViewById(R.id.title_container_layout);
		contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content_layout);
		readerContentLayout = (LinearLayout) rootLayout.findViewById(R.id.cm_reader_content_layout);
		messageText = (TextView) rootLayout.findViewById(R.id.message);
		try {
			// Layout failures are printed rather than thrown, so the dialog still shows with
			// whatever was built.
			refreshLayout();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		CommonDialogs.collectViewText(rootLayout);
	}

	@Override
	public void onStart() {
		try {
			// If the base onStart throws, the created-listener is not called.
			super.onStart();
		} catch (Throwable t) {
			return;
		}
		// The listener runs once the dialog is started and may still call setters; the second
		// refreshLayout then shows their values. A failure there skips the title-line step below.
		if (dialogCreatedCallback != null) {
			dialogCreatedCallback.onDialogCreated(this);
			try {
				refreshLayout();
			} catch (Throwable e) {
				e.printStackTrace();
				return;
			}
		}
		// The line under the title is shown only when a title and a body (message or content) are
		// both visible; this step never hides it.
		if (titleLayout != null && messageText != null && contentLayout != null) {
			if (titleLayout.getVisibility() == View.VISIBLE
					&& (messageText.getVisibility() == View.VISIBLE || contentLayout
							.getVisibility() == View.VISIBLE)) {
				titleLineImage.setVisibility(View.VISIBLE);
			}
		}
	
	}

	/**
	 * Rebuilds the visible dialog from the stored settings and can run several times
	 * (onViewCreated, onStart, initDialog). For that reason the title and button layouts are
	 * inflated once, cached in fields, and detached before being added again.
	 */
	private void refreshLayout() {
		if (TextUtils.isEmpty(titleString)) {
			titleContainer.setVisibility(View.GONE);
		} else {
			titleContainer.setVisibility(View.VISIBLE);
			// With no attached activity, the top activity from ActivityStack serves as the
			// inflation context.
			if (null == titleLayout) {
				FragmentActivity context = getActivity();
				if (null == context) {
					ActivityStack.getInstance();
					context = ActivityStack.getTopActivity();
				}
				titleLayout = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.cm_dialog_title_layout, null);
			}
			// Clearing first keeps a repeated refresh from adding the title twice.
			titleContainer.removeAllViews();
			titleContainer.addView(titleLayout);
			titleLineImage = (ImageView) titleContainer.findViewById(R.id.line_layout);
			titleText = (TextView) titleContainer.findViewById(R.id.title);
			if (titleLayout != null && titleText != null) {
				if (TextUtils.isEmpty(titleString)) {
					titleLayout.setVisibility(View.GONE);
					titleText.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					titleText.setVisibility(View.VISIBLE);
					titleText.setText(titleString);
				}
			}
			if (titleLayout != null && titleTopMargin != 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout
						.getLayoutParams();
				params.setMargins(0, titleTopMargin, 0, 0);
				titleLayout.setLayoutParams(params);
			}
		}

		// A non-empty message hides the content area here, but a set customView still replaces the
		// message further down.
		if (!TextUtils.isEmpty(messageString)) {

			messageText = (TextView) rootLayout
					.findViewById(R.id.message);
			messageText.setVisibility(View.VISIBLE);

			contentLayout.setVisibility(View.GONE);

			if (messageText != null) {
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(messageString);
				// This default color comes from a resource; the messageColor step below can
				// replace it.
				messageText.setTextColor(getContext().getResources().getColor(R.color.dialog_title_text_color));
			}
			// The spannable replaces the plain text just set and keeps its own styles, but this
			// branch runs only when the plain message is non-empty.
			if (this.messageText != null && messageSpannable != null) {
				this.messageText.setVisibility(View.VISIBLE);
				this.messageText.setText(messageSpannable);
			}
			if (this.messageText != null && lineSpacingMultiplier >= 0) {
				this.messageText.setLineSpacing(0, lineSpacingMultiplier);
			}
			this.applyMessageHeight();
			this.applyMessageHeight();
			if (this.messageText != null && messageColor >= 0) {
				this.messageText.setTextColor(getResources().getColor(
						messageColor));
				this.messageText.setVisibility(View.VISIBLE);
			}
		} else {
			// With no message the content area is shown here, but the customView check below hides
			// it again unless a custom view was set.
			messageText.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
		// Example: a message plus a custom view ends with only the custom view visible; with
		// neither, the message and the content both end hidden.
		if (customView != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(customView);
			contentLayout.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);
		}
		else {
			contentLayout.setVisibility(View.GONE);
		}
		if (contentLayout.isShown() && contentLayout != null && contentTopMargin != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout
					.getLayoutParams();
			params.setMargins(0, contentTopMargin, 0, 0);
			contentLayout.setLayoutParams(params);
		}
		// The pair layout is removed and then added again, so a repeated refresh leaves exactly
		// one copy at the end of readerContentLayout. A view that already has a parent cannot be
		// added a second time.
		if (buttonNum == DEFAULT_TWO) {
			if (null == buttonLayout) {
				FragmentActivity context = getActivity();
				if (null == context) {
					ActivityStack.getInstance();
					context = ActivityStack.getTopActivity();
				}
				buttonLayout = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.cm_dialog_two_btn_layout, null);
			}
			readerContentLayout.removeView(buttonLayout);
			readerContentLayout.addView(buttonLayout);
			okButton = (Button) buttonLayout.findViewById(R.id.button_ok);
			cancelButton = (Button) buttonLayout.findViewById(R.id.button_cancel);
			// The default handler is onClick, which dismisses the dialog; the switches below may
			// replace it.
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		} else if (buttonNum == DEFAULT_SINGLE) {
			// A cached layout without the single button is the two-button one from an earlier
			// refresh, so it is dropped and the one-button layout is inflated instead.
			if (null != buttonLayout && null == buttonLayout.findViewById(R.id.single_button_match)) {
				readerContentLayout.removeView(buttonLayout);
				buttonLayout = null;
			}
			if (null == buttonLayout) {
				FragmentActivity context = getActivity();
				if (null == context) {
					ActivityStack.getInstance();
					context = ActivityStack.getTopActivity();
				}
				buttonLayout = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.cm_dialog_one_btn_layout, null);
			}
			readerContentLayout.removeView(buttonLayout);
			readerContentLayout.addView(buttonLayout);
			singleButton = (Button) buttonLayout.findViewById(R.id.single_button_match);
			singleButton.setOnClickListener(this);
		}
		// The default is stored back into cancelText, so later refreshes reuse it.
		if (TextUtils.isEmpty(cancelText)) {
			cancelText = getContext().getResources().getString(R.string.button_cancel);
		}
		// For one button, this text and listener are set first and then overwritten by the confirm
		// step below. The single button therefore ends up with the confirm text and the positive
		// listener.
		switch (buttonNum) {
		case DEFAULT_SINGLE:
			if (singleButton != null) {
				singleButton.setText(cancelText);
				// Without a listener a click goes to onClick and dismisses the dialog; with one,
				// only the listener runs and the dialog stays open unless the listener closes it.
				if (negativeListener == null) {
					singleButton.setOnClickListener(this);
				} else {
					singleButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (negativeListener != null) {
								negativeListener.onClick(CommonReaderDialog.this);
							}
						}
					});
				}
			}
			break;
		case DEFAULT_TWO:
			if (cancelButton != null) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(cancelText);
				if (negativeListener == null) {
					cancelButton.setOnClickListener(this);
				} else {
					cancelButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (negativeListener != null) {
								negativeListener.onClick(CommonReaderDialog.this);
							}
						}
					});
				}
			}
			break;
		default:
			break;
		}

		// As with cancelText, the default string is stored back for later refreshes.
		if (TextUtils.isEmpty(confirmText)) {
			confirmText = getContext().getResources().getString(R.string.button_confirm);
		}
		switch (buttonNum) {
		case DEFAULT_SINGLE:
			if (singleButton != null) {
				singleButton.setText(confirmText);
				if (positiveListener == null) {
					singleButton.setOnClickListener(this);
				} else {
					singleButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (positiveListener != null) {
								positiveListener.onClick(CommonReaderDialog.this);
							}
						}
					});
				}
			}
			break;
		case DEFAULT_TWO:
			if (okButton != null) {
				okButton.setText(confirmText);
				if (positiveListener == null) {
					okButton.setOnClickListener(this);
				} else {
					okButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (positiveListener != null) {
								positiveListener.onClick(CommonReaderDialog.this);
							}
						}
					});
				}
			}
			break;
		default:
			break;
		}

		// Margins are in pixels: with setButtonBottomMargin the button row gets 15 above and 70
		// below.
		if (buttonLayout != null && buttonBottomMargin != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLayout
					.getLayoutParams();
			params.setMargins(0, 15, 0, buttonBottomMargin);
			buttonLayout.setLayoutParams(params);
		}
		
		if (buttonLayout != null && buttonTopMargin != 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLayout
					.getLayoutParams();
			params.setMargins(0, buttonTopMargin, 0, 0);
			buttonLayout.setLayoutParams(params);
		}

	}
	
	/**
	 * When set, refreshLayout puts this view into contentLayout in place of the message.
	 */
	private View customView;

	public final CommonReaderDialog setTitle(String title) {
		this.titleString = title;
		return this;
	}

	/**
	 * The view is added to contentLayout in refreshLayout, and a view that already has another
	 * parent at that point cannot be added.
	 */
	public final CommonReaderDialog setCustomView(View customView) {
		this.customView = customView;
		return this;
	}

	// 设置消息内容
	public final CommonReaderDialog setMessage(String message) {
		this.messageString = message;
		return this;
	}

	/**
	 * 设置dialog的填充属性
	 * 
	 * @param paddingLeft
	 *            左边填充宽度
	 * @param paddingTop
	 *            上边填充高度
	 * @param paddingRight
	 *            右边填充宽度
	 * @param paddingBottom
	 *            底部填充高度
	 * @return 当前dialog对象
	 */
	public final CommonReaderDialog setPadding(int paddingLeft, int paddingTop,
			final int paddingRight, final int paddingBottom) {

		// Stored only; applyWindowStyle copies these values onto readerContentLayout.
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
		return this;

	}

	/**
	 * set multi-style spannableStringBuilder for message
	 * 
	 * @param messageSpannable
	 *            SpannableStringBuilder
	 * @return CommonReaderDialog
	 */
	public final CommonReaderDialog setMessageSpannable(
			SpannableStringBuilder messageSpannable) {
		this.messageSpannable = messageSpannable;
		return this;
	}

	/**
	 * Set the fixed message height.
	 * 
	 * @param messageHeight
	 * @return CommonReaderDialog
	 */
	public final CommonReaderDialog setMessageHeight(int messageHeight) {
		// Takes effect in refreshLayout only when a message string is set.
		this.messageHeight = messageHeight;
		return this;
	}

	/**
	 * Replaces the message's layout params with full width and the fixed height in pixels, and
	 * centres the text vertically.
	 */
	private void applyMessageHeight() {
		if (messageText != null && messageHeight >= 0) {
			messageText.setGravity(Gravity.CENTER_VERTICAL);
			messageText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							messageHeight));
		}
	}

	/**
	 * use larger line spacing.
	 * 
	 * @return CommonReaderDialog
	 */
	public final CommonReaderDialog useLargeLineSpacing() {
		this.lineSpacingMultiplier = 1.25f;
		return this;
	}

	/**
	 * set message color.
	 * 
	 * @return CommonReaderDialog
	 * @param colorResId
	 *            color resource id
	 */
	public final CommonReaderDialog setMessageColor(int colorResId) {
		// Resolved with getResources().getColor in refreshLayout; values below 0 are ignored
		// there.
		this.messageColor = colorResId;
		return this;
	}

	public final CommonReaderDialog resetContentTopMargin() {
		contentTopMargin = 0;
		return this;
	}

	public final CommonReaderDialog resetButtonTopMargin() {
		buttonTopMargin = 0;
		return this;
	}
	
	/**
	 * Sets a 70 px bottom margin, which refreshLayout applies to the button row together with 15
	 * px on top.
	 */
	public final CommonReaderDialog setButtonBottomMargin() {
		buttonBottomMargin = 70;
		return this;
	}

	/**
	 * Null until a non-empty title has been laid out, and null again after dismissal.
	 */
	public final LinearLayout getTitleLayout() {
		return titleLayout;
	}

	/**
	 * Changes the params built in onCreate, so it needs onCreate to have run and the dialog not
	 * yet dismissed. The width reaches the view only through applyWindowLayout.
	 */
	public final void setContentWidth(final int width) {
		contentLayoutParams.width = width;
	}

	/**
	 * Buttons that have no listener of their own call this, which closes the dialog.
	 */
	public void onClick(View v) {
		a();
	}


	/**
	 * Makes the dialog consume the BACK key, so pressing it no longer dismisses the dialog.
	 * 
	 * @return The dialog object.
	 */
	public final CommonReaderDialog enableBackKeyDismiss() {
		this.backKeyDismissEnabled = true;
		return this;
	}

	private static final int DEFAULT_SINGLE = 1;
	private static final int DEFAULT_TWO = 2;

	/**
	 * Runs on every dismissal, including BACK and touches outside, and drops the view references.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		clearViews();
		release();
	}

	/**
	 * Only drops references; release does the fuller clearing.
	 */
	public final void clearViews() {
		rootLayout = null;
		contentLayoutParams = null;
		titleLayout = null;
		titleText = null;
		titleLineImage = null;
		messageText = null;
		contentLayout = null;
		buttonLayout = null;
		okButton = null;
		cancelButton = null;
		footerLayout = null;
	}

	public final void release() {
		// Clears the static context that all instances share, and resets touchable to true.
		appContext = null;
		touchable = true;
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.setBackgroundDrawable(null);
			rootLayout = null;
		}
		contentLayoutParams = null;
		if (titleLayout != null) {
			titleLayout.removeAllViews();
			titleLayout.setBackgroundDrawable(null);
			titleLayout = null;
		}
		if (this.titleLineImage != null) {
			this.titleLineImage.setBackgroundDrawable(null);
			this.titleLineImage.setImageDrawable(null);
			this.titleLineImage = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.setBackgroundDrawable(null);
			contentLayout = null;
		}
		if (buttonLayout != null) {
			buttonLayout.setBackgroundDrawable(null);
			buttonLayout.removeAllViews();
			buttonLayout = null;
		}
		if (footerLayout != null) {
			footerLayout.removeAllViews();
			footerLayout.setBackgroundDrawable(null);
			footerLayout = null;
		}

		titleText = null;
		messageText = null;
		if (okButton != null) {
			okButton.setBackgroundDrawable(null);
			okButton = null;
		}
		if (cancelButton != null) {
			cancelButton.setBackgroundDrawable(null);
			cancelButton = null;
		}
		if (singleButton != null) {
			singleButton.setBackgroundDrawable(null);
			singleButton = null;
		}
	}

	/**
	 * False before the dialog exists and after it has closed.
	 */
	public final boolean isDialogShowing() {
		if (getDialog() != null && getDialog().isShowing()) {
			return true;
		}
		return false;
	}
	
	public final boolean isShowing() {
		return isDialogShowing();
	}

	/** Closes the dialog if it shows and lets go of its views. */
	public final void destroy() {
		if (isDialogShowing()) {
			dismissDialog();
		}
		release();
	}

	/** The dialog window's width (onResume then sizes the window as it does every dialog). */
	public final void setDialogWidth(int width) {
		// Needs the dialog to exist, so it is called once the dialog is shown; onResume replaces
		// this width on the next resume.
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = width;
		getDialog().getWindow().setAttributes(params);
	}

	/** Drops the dim behind the dialog, for screens where it does not show well. */
	public final void clearDim() {
		if (getDialog() != null && getDialog().getWindow() != null) {
			// The FLAG_DIM_BEHIND added in onResume stays set, but a dim amount of 0 makes the
			// dimming invisible.
			getDialog().getWindow().setDimAmount(0f);
		}
	}

	/** Applies the width set by setContentWidth to the dialog's content. */
	public final void applyWindowLayout() {
		// Does nothing before onViewCreated, or after dismissal when either field is null.
		if (readerContentLayout != null && contentLayoutParams != null) {
			readerContentLayout.setLayoutParams(contentLayoutParams);
		}
	}

	/** Applies the padding set by setPadding to the dialog's content. */
	public final void applyWindowStyle() {
		// Does nothing until onViewCreated has found readerContentLayout.
		if (readerContentLayout != null) {
			readerContentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	/**
	 * Lays the dialog out at once from what was set (title, message, content, buttons), e.g. from
	 * a DialogCreatedListener; without views yet it does nothing.
	 */
	public final void initDialog() {
		if (rootLayout == null || titleContainer == null) {
			return;
		}
		try {
			refreshLayout();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Closes the dialog, also after the activity has saved its state. */
	public final void dismissDialog(){
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from onClick; it delegates to dismissDialog.
	 */
	public final void a(){
		dismissDialog();
	}

}
