/*
 * Shows a note's text in a floating popup next to a region of the page. showTextNear caps the text
 * width to the screen minus side margins, measures the layout and clamps its height. It then
 * centres the popup horizontally on the region while keeping it on screen, and points an arrow
 * image at the region's centre. The window goes below the region when there is room, otherwise
 * above. Clicking the text passes the shown note to the listener's onEdit and closes the dialog.
 */
package com.obletec.reader.ui.booknote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obletec.common.booknote.BookNote;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.reader.R;
import com.obletec.uilib.view.SimpleTextView;
import com.neusoft.html.view.region.Rectangle;

public final class BookNoteTextDialog extends Dialog {

	//最小离边界距离
	private static final float NOTE_TEXT_MIN_MARGINX = 25.0f;
	/**
	 * Screen-edge margins in pixels; the X value is also subtracted in the height cap and in the
	 * space-below test.
	 */
	private static final float NOTE_TEXT_MIN_MARGINY = 40.0f;
	
	private float noteArrayHeight;

	private Context context;

	/** 阅读界面宽 */
	private DisplayMetrics displayMetrics;

	private RelativeLayout rootLayout;

	private ImageView bottomTriangle;
	private ImageView topTriangle;

	private LinearLayout container;
	private SimpleTextView textView;
	private ScrollView scrollView;

	BookNoteOperationListener listener;
	BookNote bookNote;

	/**
	 * context must be an Activity, because the constructor casts it to read the display metrics
	 * that all placement uses.
	 */
	public BookNoteTextDialog(final Context context) {
		super(context, R.style.booknote_text_dialog);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listener = null;
		this.displayMetrics = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		setContentView(R.layout.booknote_text_dialog_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.booknote_text_dialog_layout);
		container = (LinearLayout) findViewById(R.id.booknote_text_dialog_container);
		container.setBackgroundResource(R.drawable.annotation_bg);
		textView = (SimpleTextView) findViewById(R.id.booknote_text_dialog_text);
		scrollView = (ScrollView) findViewById(R.id.booknote_text_dialog_scrollview);
		bottomTriangle = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image);
		bottomTriangle.setBackgroundResource(R.drawable.annotation_triangle_bottom);
		topTriangle = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image2);
		topTriangle.setBackgroundResource(R.drawable.annotation_triangle_top);
		textView.setTextColor(0xFF000000);

		setCanceledOnTouchOutside(true);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setFadingEdgeLength(0);
		scrollView.setBackgroundColor(0x00000000);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.setOnClickListener(new DialogClickListener(this));
	}

	public final void showNote(BookNote bookNote, Rectangle bounds) {
		// The note is kept so that a click on the text can hand it to onEdit.
		this.bookNote = bookNote;
		showTextNear(bookNote.getContent(), bounds);
	}

	public final void showTextNear(String text, Rectangle bounds) {

		RelativeLayout.LayoutParams containerParams = (android.widget.RelativeLayout.LayoutParams) container.getLayoutParams();
		RelativeLayout.LayoutParams bottomTriangleParams = (android.widget.RelativeLayout.LayoutParams) bottomTriangle.getLayoutParams();
		RelativeLayout.LayoutParams topTriangleParams = (android.widget.RelativeLayout.LayoutParams) topTriangle.getLayoutParams();
		// Measured with 0 (MeasureSpec.UNSPECIFIED) to get the arrow width used to centre the
		// arrow.
		bottomTriangle.measure(0,0);
		int msw = bottomTriangle.getMeasuredWidth();

		noteArrayHeight = context.getResources().getDimension(R.dimen.note_array_height);
		// The box is inset by half the arrow height at the top and bottom, and each arrow gets a
		// negative margin of the full arrow height.
		containerParams.topMargin = (int)noteArrayHeight/2;
		containerParams.bottomMargin = (int)noteArrayHeight/2;
		bottomTriangleParams.bottomMargin = -(int)noteArrayHeight;
		topTriangleParams.topMargin = -(int)noteArrayHeight;
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		float margin = NOTE_TEXT_MIN_MARGINX;
		float marginRight = NOTE_TEXT_MIN_MARGINX;
		float scrollViewMargin = this.context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_scroll_margin);
		scrollView.scrollTo(0, 0);
		scrollView.setMinimumWidth(60);
		// The height cap is half of the screen height less 65 px; for 1920 px that is (1920 - 65)
		// / 2 = 927.
		int limitHeight = (int) ((displayMetrics.heightPixels - NOTE_TEXT_MIN_MARGINX - NOTE_TEXT_MIN_MARGINY) / 2);

		// Side margins shrink to the space actually beside the region, so a region starting at
		// x=10 gets a left margin of 10 instead of 25.
		if (margin > bounds.left) {
			margin = bounds.left;
		}
		if (marginRight > displayMetrics.widthPixels - bounds.right) {
			marginRight = displayMetrics.widthPixels - bounds.right;
		}

		int limitWidth = (int) (displayMetrics.widthPixels - margin - marginRight);

		float marginPadding = this.context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_text_margin);
		// The text's maximum width leaves room for the scroll view and text margins on both sides.
		textView.setMaxWidth((int) (limitWidth - scrollViewMargin * 2 - marginPadding * 2));
		MiguKeyboardHelper.spannableEmoticonFilter(textView,text);

		// Measuring after the text is set gives the popup's natural size; the arrow height is
		// added before the height is capped.
		rootLayout.measure(0, 0);
		int width = rootLayout.getMeasuredWidth();
		int height = (int) noteArrayHeight + rootLayout.getMeasuredHeight();
		if (height > limitHeight) {
			height = limitHeight;
		}

		int x;
		int y;
		float borderX = (bounds.left + bounds.right) / 2.0f; // 应该显示的中点
		if (bounds.left < displayMetrics.widthPixels/2) {
			// 在左半边
			width = Math.min(width, limitWidth);
			// Centred on the region, then clamped between the margins. On a 1080 px screen, a
			// region from 100 to 300 with width 400 gives x = 200 - 200 = 0, which is pushed to
			// the left margin of 25.
			x = (int) (borderX - width / 2);
			if (x < margin) {
				x = (int) margin;
			} else if (x + width > displayMetrics.widthPixels - marginRight) {
				x = (int) (displayMetrics.widthPixels - marginRight - width);
			}
			// Arrow offset inside the popup = region centre minus x minus half the arrow width; in
			// the example that is 100 - 25 + 100 - msw/2 = 175 - msw/2.
			bottomTriangleParams.leftMargin = (int) (bounds.left-x + (bounds.right-bounds.left)/2.0f - msw/2);
			topTriangleParams.leftMargin = (int)(bounds.left-x +(bounds.right-bounds.left)/2.0f - msw/2);
		} else {
			// 在右半边
			width = Math.min(width, limitWidth);
			x = (int) (borderX - width / 2);
			if (x < margin) {
				x = (int) margin;
			} else if (x + width > displayMetrics.widthPixels - marginRight) {
				x = (int) (displayMetrics.widthPixels - marginRight - width);
			}
			bottomTriangleParams.leftMargin = (int) (bounds.left-x + (bounds.right-bounds.left)/2.0f - msw/2);
			topTriangleParams.leftMargin = (int)(bounds.left-x +(bounds.right-bounds.left)/2.0f - msw/2);
		}
		//让三角出现的位置处于正确的情况
		bottomTriangle.setLayoutParams(bottomTriangleParams);
		topTriangle.setLayoutParams(topTriangleParams);
		//让三角出现的位置处于正确的情况 end

		//让 layout 的位置处于正确的情况
		container.setLayoutParams(containerParams);
		//让 layout 的位置处于正确的情况 end

		if (displayMetrics.heightPixels - bounds.bottom - NOTE_TEXT_MIN_MARGINX > height) {
			// 笔记显示在下方
			y = (int) bounds.bottom;
			// The popup goes below when the screen height minus bounds.bottom minus 25 exceeds its
			// height; the window then starts at the region's bottom and only bottomTriangle shows.
			topTriangle.setVisibility(View.GONE);
			bottomTriangle.setVisibility(View.VISIBLE);
		} else {
			// 笔记显示在上方
			y = (int) (bounds.top - height);
			// Otherwise the window ends at the region's top and only topTriangle shows.
			bottomTriangle.setVisibility(View.GONE);
			topTriangle.setVisibility(View.VISIBLE);
		}

		params.width = width;
		params.height = height;
		params.x = x;
		params.y = y;
		// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		getWindow().setAttributes(params);
		super.show();
	}

}
