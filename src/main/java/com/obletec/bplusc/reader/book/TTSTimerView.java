/*
 * Bottom panel offering timer choices for text-to-speech playback. Construction inflates the
 * layout, styles each option's label in two text sizes, tags every button with its ReaderAction
 * and attaches one shared TTSTimerClickListener to all of them. selectedOption and selectedView
 * together track the highlighted button, and both clicks and highlightOption update them. Touches
 * anywhere on the panel are reported to the hosting reader activity, and a pair of slide
 * animations is prepared for showing and hiding the panel.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.config.action.ReaderAction;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.renvilia.reader.ui.R;

public class TTSTimerView extends LinearLayout {
	private View.OnClickListener clickListener;
	
	private Context context;
	
	private int measuredHeight;
	private TranslateAnimation slideInAnimation ;
	private TranslateAnimation slideOutAnimation;
	
	private TextView timer10Button;
	private TextView timer20Button;
	private TextView timer30Button;
	private TextView timer60Button;
	private TextView timer90Button;
	private TextView timer120Button; 
	private TextView stopButton;
	
	/**
	 * Set together with selectedView, so when this is non-null selectedView is too.
	 */
	private ReaderAction selectedOption;
	private TextView selectedView;
	
	/**
	 * Tells the host activity, when it is a BookReader or LocalBookReader, that a touch on the
	 * panel has started (down or move) or ended (up or cancel); other context types and other
	 * actions are ignored.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(context != null)
			{
				if(context instanceof BookReader)
				{
					((BookReader)context).onPanelTouchStart();
				}
				else if(context instanceof LocalBookReader)
				{
					((LocalBookReader)context).onPanelTouchStart();
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(context != null)
			{
				if(context instanceof BookReader)
				{
					((BookReader)context).onPanelTouchEnd();
				}
				else if(context instanceof LocalBookReader)
				{
					((LocalBookReader)context).onPanelTouchEnd();
				}
			}
			break;
		}
		// The event is always passed on afterwards, so the buttons still get their clicks.
		return super.dispatchTouchEvent(ev);
	}
	public TTSTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clickListener = new TTSTimerClickListener(this);
		this.context = context;
		initViews();
	}

	public TTSTimerView(Context context) {
		super(context);
		clickListener = new TTSTimerClickListener(this);
		this.context = context;
		initViews();
	}
	
	/**
	 * Shared by both constructors; it needs context already set, since it reads resources and the
	 * inflater from it.
	 */
	private void initViews() {
		setBackgroundColor(context.getResources().getColor(R.color.reader_bottombar_bg));
		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tts_timer_layout, this);
		// 10 minutes
		timer10Button = (TextView) findViewById(R.id.tts_timer_10minutes_button);
		// 20 minutes
		timer20Button = (TextView) findViewById(R.id.tts_timer_20minutes_button);
		// 30 minutes
		timer30Button = (TextView) findViewById(R.id.tts_timer_30minutes_button);
		// 60 minutes
		timer60Button = (TextView) findViewById(R.id.tts_timer_60minutes_button);
		// 90 minutes
		timer90Button = (TextView) findViewById(R.id.tts_timer_90minutes_button);
		// 120 minutes
		timer120Button = (TextView) findViewById(R.id.tts_timer_120minutes_button);
		// stop timer
		stopButton = (TextView) findViewById(R.id.tts_timer_stoptimer_button);
		// Each label gets its first characters at 17 dp and the following ones at 12 dp. The span
		// indices assume a minimum label length, so a shorter string throws, the exception is
		// caught here, and the remaining labels keep the text the layout gives them.
		try {
			SpannableString styledText = new SpannableString(context.getResources().getString(R.string.tts_timer_10minutes));
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			styledText.setSpan(new AbsoluteSizeSpan(12, true), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			timer10Button.setText(styledText);
			
			styledText = new SpannableString(context.getResources().getString(R.string.tts_timer_20minutes));
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			styledText.setSpan(new AbsoluteSizeSpan(12, true), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			timer20Button.setText(styledText);
			
			styledText = new SpannableString(context.getResources().getString(R.string.tts_timer_30minutes));
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			styledText.setSpan(new AbsoluteSizeSpan(12, true), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			timer30Button.setText(styledText);

			styledText = new SpannableString(context.getResources().getString(R.string.tts_timer_60minutes));
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			styledText.setSpan(new AbsoluteSizeSpan(12, true), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			timer60Button.setText(styledText);
			
			styledText = new SpannableString(context.getResources().getString(R.string.tts_timer_90minutes));
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			styledText.setSpan(new AbsoluteSizeSpan(12, true), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			timer90Button.setText(styledText);
			
			styledText = new SpannableString(context.getResources().getString(R.string.tts_timer_120minutes));
			// The 120 label starts with one more character, so the large span covers characters 0
			// to 3 and the small one 3 to 5.
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			styledText.setSpan(new AbsoluteSizeSpan(12, true), 3, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			timer120Button.setText(styledText);
			
			styledText = new SpannableString(context.getResources().getString(R.string.stop_timer));
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// Both halves of the stop label use 17 dp, so it is shown in one size.
			styledText.setSpan(new AbsoluteSizeSpan(17, true), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			stopButton.setText(styledText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These tags are read back in onOptionClicked; the stop button carries TIMER0.
		timer10Button.setTag(ReaderAction.TIMER10);
		timer20Button.setTag(ReaderAction.TIMER20);
		timer30Button.setTag(ReaderAction.TIMER30);
		timer60Button.setTag(ReaderAction.TIMER60);
		timer90Button.setTag(ReaderAction.TIMER90);
		timer120Button.setTag(ReaderAction.TIMER120);
		stopButton.setTag(ReaderAction.TIMER0);
		timer10Button.setOnClickListener(clickListener);
		timer20Button.setOnClickListener(clickListener);
		timer30Button.setOnClickListener(clickListener);
		timer60Button.setOnClickListener(clickListener);
		timer90Button.setOnClickListener(clickListener);
		timer120Button.setOnClickListener(clickListener);
		stopButton.setOnClickListener(clickListener);
		
		// The slide distance is the panel height in pixels: the in-animation moves from that
		// offset up to 0, and the out-animation moves from 0 down by it.
		measuredHeight = getMeasuredHeight();
		slideInAnimation = createSlideAnimation(measuredHeight, 0);
		slideOutAnimation = createSlideAnimation(0, measuredHeight);
	}
	TTSTimerSelectListener listener; 
	public final void setListener(TTSTimerSelectListener listener)
	{
		this.listener = listener;
	}
	/**
	 * Moves the highlight to the clicked button. Example: with TIMER30 selected, a tap on the 60
	 * button resets the 30 button to the default color, colors the 60 button and records TIMER60
	 * and that view. Tapping the option that is already selected skips the reset. The stop button
	 * (TIMER0) matches no case, so it is not colored but still becomes the selection, and the next
	 * tap on another option resets its color.
	 */
	public final void onOptionClicked(View timerBtn) {
		ReaderAction clikedOption = (ReaderAction) timerBtn.getTag();
		if(selectedOption != null  && selectedOption != clikedOption)
		{
			selectedView.setTextColor(getResources().getColor(R.color.tts_mode_select_text_background));
		}
		// Requires a view tagged with a ReaderAction, as initViews does for every button; a null
		// tag would fail at this switch.
		switch(clikedOption)
		{
		case TIMER10:
			timer10Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER20:
			timer20Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER30:
			timer30Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER60:
			timer60Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER90:
			timer90Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		case TIMER120:
			timer120Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
			break;
		
		}
		selectedOption = clikedOption;
		selectedView = (TextView) timerBtn;
		return;
		
	}
	
	/**
	 * Marks an option as selected without a click, coloring its button and recording it. It does
	 * not reset the color of a previously selected button, and null or TIMER0 leaves everything
	 * unchanged.
	 */
	public final void highlightOption(ReaderAction option)
	{
		if(option != null)
		{
			switch(option)
			{
			case TIMER10:
				timer10Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
				selectedView = timer10Button;
				selectedOption = option;
				break;
			case TIMER20:
				timer20Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
				selectedView = timer20Button;
				selectedOption = option;
				break;
			case TIMER30:
				timer30Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
				selectedView = timer30Button;
				selectedOption = option;
				break;
			case TIMER60:
				timer60Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
				selectedView = timer60Button;
				selectedOption = option;
				break;
			case TIMER90:
				timer90Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
				selectedView = timer90Button;
				selectedOption = option;
				break;
			case TIMER120:
				timer120Button.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
				selectedView = timer120Button;
				selectedOption = option;
				break;
			}
		}
			
	}
	
	/**
	 * Builds a vertical-only slide in absolute pixels; x stays at 0 throughout.
	 */
	private static TranslateAnimation createSlideAnimation(float fromy, float toy) {
		TranslateAnimation animation= new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, fromy, Animation.ABSOLUTE, toy);
		animation.setDuration(500);
		// Keeps the view at the end position after the 500 ms run, so a slid-out panel stays moved
		// instead of snapping back.
		animation.setFillAfter(true);
		return animation;
	} 
}
