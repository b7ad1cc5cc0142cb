/*
 * A bottom bar of four listening tools (download, comment, share, speed) inflated from a layout,
 * which can also show a bottom-anchored dialog holding any view a caller passes in. Each button is
 * tagged with its ReaderAction, and all four share one click listener, so the tag is what tells
 * them apart. The owner registers a ToolClickListener through setToolListener or its alias
 * setToolsListener. The dialog is created on the first showPopup and then reused;
 * isPopupShowing/isShowing and dismissPopup/hide read and close that single instance. showPopup
 * needs the view's context to be an Activity.
 */
package com.obletec.listenbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obletec.config.action.ReaderAction;
import com.obletec.utils.preferences.AppPreferences;

public class ListeningBookToolsView extends LinearLayout {
	/**
	 * Kept for the inflater, for building the dialog and for the Activity cast in showPopup.
	 */
	private Context mContext;
	/**
	 * Null until the first showPopup; after that it is the one dialog every later popup reuses.
	 */
	private Dialog mDialog;
	private LinearLayout downloadLayout;
	private LinearLayout speedLayout;
	private Button downloadButton;
	private Button commentButton;
	private Button shareButton;
	private Button speedButton;
	/**
	 * Package-private, so code in this package can reach it; null until a listener is set.
	 */
	ToolClickListener toolListener;

	public ListeningBookToolsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	public ListeningBookToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public ListeningBookToolsView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	/**
	 * Inflating with this view as root attaches the layout's children directly to it, so
	 * findViewById below searches them; any of the four buttons missing from the layout makes the
	 * later calls throw a NullPointerException.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listenbook_tools_view_layout, this);
		downloadButton = (Button) findViewById(R.id.listening_download_btn);
		commentButton = (Button) findViewById(R.id.listening_comment_btn);
		shareButton = (Button) findViewById(R.id.listening_share_btn);
		speedButton = (Button) findViewById(R.id.listening_speed_btn);
		downloadLayout = (LinearLayout) findViewById(R.id.listening_download_layout);
		speedLayout = (LinearLayout) findViewById(R.id.listening_speed_layout);
		// Starts the speed label as the saved preference value followed by X; setSpeedText
		// replaces it later.
		speedButton.setText(AppPreferences.getListeningLanguageSpeed() + "X");
		downloadButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		speedButton.setOnClickListener(clickListener);
		// Since all four buttons share clickListener, these tags are the only thing that
		// distinguishes which action was clicked.
		downloadButton.setTag(ReaderAction.LISTENDOWNLOAD);
		commentButton.setTag(ReaderAction.LISTENCOMMENT);
		shareButton.setTag(ReaderAction.LISTENSHARE);
		speedButton.setTag(ReaderAction.LISTENSPEED);
	}

	public interface ToolClickListener {
		public void onToolClick(ReaderAction readerAction);
	}

	/**
	 * Field initializers run after super() returns but before the constructor body, so this is
	 * already set when initViews attaches it.
	 */
	private OnClickListener clickListener = new ToolsClickListener(this);

	/**
	 * @param listener
	 *            the listener to set
	 */
	public final void setToolListener(ToolClickListener listener) {
		this.toolListener = listener;
	}

	public final void showPopup(View popupView, DialogInterface.OnDismissListener dismissListener) {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.booknote_text_dialog);
		}
		// Measures the visible area of the host window; the cast fails unless mContext is an
		// Activity.
		Rect outRect = new Rect();
		((Activity) mContext).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		// Width is outRect.right, the right edge of the visible frame, so a frame from 0 to 1080
		// gives content 1080 pixels wide; height wraps the content.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				outRect.right, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Replaces any earlier content, because the same dialog is reused across calls.
		mDialog.setContentView(popupView, lp);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
		// Dims what lies behind to 40 percent, which only takes effect together with
		// FLAG_DIM_BEHIND added below.
		wl.dimAmount = 0.4f;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ListeningPopStyle);
		mDialog.getWindow().setAttributes(wl);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.setCanceledOnTouchOutside(true);
		// Replaced on each call, so only the latest caller's dismiss listener fires.
		mDialog.setOnDismissListener(dismissListener);

		// A failure in show is printed and swallowed, so the caller gets no exception.
		try {
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isPopupShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public final void dismissPopup() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * @param visiable
	 *            the visiable to set
	 */
	public final void setDownloadVisible(boolean visiable) {
		// GONE, unlike INVISIBLE, also frees the space the download slot took in the bar.
		if (downloadLayout != null) {
			if (visiable) {
				downloadLayout.setVisibility(View.VISIBLE);
			} else {
				downloadLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public final void setSpeedText(String text) {
		if (speedButton != null)
			speedButton.setText(text);
	}

	/** The tools' listener as the listening screen names it. */
	public interface ToolsListener extends ToolClickListener {
	}

	public final void setToolsListener(ToolsListener listener) {
		setToolListener(listener);
	}

	public final boolean isShowing() {
		return isPopupShowing();
	}

	public final void hide() {
		dismissPopup();
	}
}
