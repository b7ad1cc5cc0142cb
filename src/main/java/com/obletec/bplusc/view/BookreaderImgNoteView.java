/*
 * Shows a note panel under a reader image, with the note text in a scroll area capped at three
 * line heights and a fold/unfold button in the bottom-right corner. Touches are routed by hand.
 * Each gesture is judged by the raw screen position where it went down, compared with the screen
 * size measured in the first constructor.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class BookreaderImgNoteView extends RelativeLayout{

	private TextView noteTextView; 
	private TextView showHideButton;
	private ScrollView scrollView;
	private String noteText;
	private Context context;
	private int screenWidth;
	private int screenHeight;
	private float touchDownX;
	private float touchDownY;
	
	/**
	 * Only this constructor sets noteText and the screen size. The context must be an Activity for
	 * the cast below, and noteText is assigned before initViews puts it in the text view.
	 */
	public BookreaderImgNoteView(Context context, String noteText) {
		super(context);
		this.context = context;
		this.noteText = noteText;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
		initViews();
	}
	
	/**
	 * With this constructor, noteText stays null and screenWidth and screenHeight stay 0.
	 */
	public BookreaderImgNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public BookreaderImgNoteView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bookreader_img_note, this);
		scrollView = (ScrollView)view.findViewById(R.id.img_note_scrollview);
		noteTextView = (TextView)view.findViewById(R.id.img_note_textview);
		showHideButton = (TextView)view.findViewById(R.id.showorhide_img_note_button);
		
		setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.bookreader_img_note));
		
		noteTextView.setText(noteText);
		// For example, a 24 px line height makes the scroll area 72 px tall.
		float textSize = noteTextView.getLineHeight();
		RelativeLayout.LayoutParams scrollViewLayoutParams = (LayoutParams) scrollView.getLayoutParams();
		// The note area shows three lines at most
		scrollViewLayoutParams.height = (int)(textSize * 3.0F);
		scrollView.setLayoutParams(scrollViewLayoutParams);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Later events of the same gesture are judged by this down position, not by their own
		// coordinates.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = ev.getRawX();
			touchDownY = ev.getRawY();
		}
		
		// The band starts at four fifths of the screen height and is as tall as the scroll view
		// plus twice its top padding. For example, with a 1000 px screen, a 120 px view and 10 px
		// padding, y between 800 and 940 goes to the scroll view.
		if (touchDownY > (screenHeight * 4 / 5) 
				&& (touchDownY - (screenHeight * 4 / 5) < (2 * scrollView.getPaddingTop() + scrollView.getHeight()))) {
			result = scrollView.dispatchTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				&& (touchDownX > (screenWidth - showHideButton.getWidth() - 2 * showHideButton.getPaddingRight()))
				&& (touchDownY > (screenHeight - showHideButton.getHeight() - 2 * showHideButton.getPaddingBottom()))) {
			// The button zone is measured from the bottom-right screen corner: the button's width
			// plus twice its right padding, by its height plus twice its bottom padding. A gesture
			// that went down there toggles on release.
			if (scrollView.getVisibility() == View.VISIBLE) {
				scrollView.setVisibility(View.GONE);
				showHideButton.setText(getResources().getString(com.obletec.web.R.string.bookreader_img_note_unfold));
				setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.dialog_transparent));
			} else {
				scrollView.setVisibility(View.VISIBLE);
				showHideButton.setText(getResources().getString(com.obletec.web.R.string.bookreader_img_note_fold));
				setBackgroundColor(context.getResources().getColor(com.obletec.web.R.color.bookreader_img_note));
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& (touchDownX > (screenWidth - showHideButton.getWidth() - 2 * showHideButton.getPaddingRight()))
				&& (touchDownY > (screenHeight - showHideButton.getHeight() - 2 * showHideButton.getPaddingBottom()))) {
			// Claiming the down event in the button zone lets the matching up event reach this
			// method. super.dispatchTouchEvent is not called, so other children get no events.
			result = true;
		}
		return result;
	}
}
