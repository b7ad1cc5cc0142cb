/*
 * Runs the first-launch interest picker. If an interest selection is already stored, onCreate
 * finishes at once. Otherwise it inflates a ViewFlipper, puts an interest page with three
 * checkboxes at its front, and routes touches through onTouchEvent, where horizontal swipes move
 * between pages. A leftward swipe on the last page calls submitInterestSelection. That method
 * turns the checkbox state into a code from "1" to "7", stores it, records analytics events, sends
 * one request carrying the code and closes the page.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.RequestManager;
import com.obletec.bplusc.util.RequestParam;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.PreferenceCheckBox;
import com.obletec.bplusc.view.StartExperienceTextView;
import com.renvilia.reader.ui.R;

/**
 * 首次启动引导界面
 */
public class NewFunctionRemindPageActivity extends CMActivity implements
		View.OnTouchListener {

    /**
     * Static, so it can be read without an instance: set true once the intro is being built and
     * reset in onDestroy.
     */
    public  static boolean introShowing = false;

	public final String tag = "NewFunctionRemindPageActivity";

	/**
	 * Minimum horizontal travel, in MotionEvent x units, for a release to count as a swipe in
	 * onTouchEvent.
	 */
	private final int swipeThreshold = 10;
	/**
	 * X position captured at ACTION_DOWN and compared with the ACTION_UP position to find the
	 * swipe direction.
	 */
	private int touchDownX = 0;

	/** 页面flipper **/
	private ViewFlipper pageFlipper;
	StartExperienceTextView startReadingButton = null;
	/** 兴趣选择界面选择兴趣分类的checkbox **/
	private PreferenceCheckBox publishingCheckBox;
	private PreferenceCheckBox manCheckBox;
	private PreferenceCheckBox womanCheckBox;
    /**下一步的图片按钮*/
	private ImageView nextStepImage;
	
	/** 是否进入兴趣选择环节 **/
	private boolean showInterestSelection = false;
	/**
	 * Flags read by submitInterestSelection, which proceeds only when at least one of them is
	 * true; selectAllInterests also forces the code "7".
	 */
	boolean interestSelected = false;
	boolean selectAllInterests = false;
	
	/** 请求用context **/
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes first, ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PerformanceTracker.trackEvent(this, "intro_enterPreference");
		super.onCreate(savedInstanceState);
		context = this;
		// 用户原来已选择过偏好时直接返回
		if(!ReaderPreferences.getInterestSelection().equals("")){
			this.finish();
		}else{
			introShowing = true;
			if(ReaderPreferences.getInterestSelection().equals("")){
				// Inside this branch the stored value is already empty, so the interest page is
				// always added.
				showInterestSelection = true;
			}
			
			new StringBuilder("interestSelection = ").append(ReaderPreferences.getInterestSelection());
			new StringBuilder("showInterestSelection = ").append(showInterestSelection);
	
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pageFlipper = (ViewFlipper) inflater.inflate(
					R.layout.new_function_remind_page, null);
			pageFlipper.getChildCount();
			
			/** 兴趣选择iv */
			if (showInterestSelection) {
				LayoutInflater listFactory = LayoutInflater.from(this);
				ScrollView interestSelectionScrollview = (ScrollView) listFactory
						.inflate(R.layout.interest_costomization_layout, null);
				// Touches on the scroll view go through onTouch and then onTouchEvent, so swipes
				// over the interest page still flip pages.
				interestSelectionScrollview.setOnTouchListener(this);
				// Index 0 makes the interest page the flipper's first child, which is the one
				// shown on entry and the one where a rightward swipe is ignored.
				pageFlipper.addView(interestSelectionScrollview, 0);
				nextStepImage = (ImageView) interestSelectionScrollview.findViewById(R.id.interest_jump_next_step_iv);
				nextStepImage.setOnClickListener(nextStepClickListener);
				
				publishingCheckBox = (PreferenceCheckBox) interestSelectionScrollview
						.findViewById(R.id.radio_button_preference_publishing);
				publishingCheckBox.initState();
				publishingCheckBox
						.setOnCheckedChangeListener(checkedChangeListener);
				manCheckBox = (PreferenceCheckBox) interestSelectionScrollview
						.findViewById(R.id.radio_button_preference_man);
				manCheckBox.initState();
				manCheckBox.setOnCheckedChangeListener(checkedChangeListener);
				womanCheckBox = (PreferenceCheckBox) interestSelectionScrollview
						.findViewById(R.id.radio_button_preference_woman);
				womanCheckBox.initState();
				womanCheckBox.setOnCheckedChangeListener(checkedChangeListener);
				startReadingButton = (StartExperienceTextView) interestSelectionScrollview
						.findViewById(R.id.start_reading);
				startReadingButton.setOnClickListener(new StartReadingClickListener(this) );
				
				startReadingButton.setTextColor(getResources().getColor(R.color.start_reading_button_text_color));
				
			}

			// The flipper, with the interest page prepended, becomes the whole content view.
			setContentView(pageFlipper);

			// Cancelled is the default result; nothing in this class sets another result before
			// finishing.
			setResult(RESULT_CANCELED);
		}
	}// end onCreate
	
	/**
	 * 兴趣选择改变的listener
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new InterestCheckedListener(this);

	/**
	 * 得到选择的兴趣
	 * @return
	 */
	final String getSelectedInterest(){
		
		String interestSelection = "";
		// If any checkbox is missing because the interest page was never built, the result stays
		// "".
		if(publishingCheckBox != null && manCheckBox != null && womanCheckBox != null){
			boolean isManChecked = manCheckBox.isChecked();
			boolean isWomanChecked = womanCheckBox.isChecked();
			boolean isPublishingChecked = publishingCheckBox.isChecked();
			// The checks run from all three, through each pair, to single boxes, so the first
			// match is the exact combination; for example, man plus publishing gives "4" and no
			// box checked gives "".
			if(isManChecked && isWomanChecked && isPublishingChecked){
				interestSelection = "7";
			} else if (isManChecked && isWomanChecked) {
				interestSelection = "6";
			} else if (isWomanChecked && isPublishingChecked) {
				interestSelection = "5";
			} else if (isManChecked && isPublishingChecked) {
				interestSelection = "4";
			} else if (isPublishingChecked) {
				interestSelection = "3";
			} else if (isWomanChecked) {
				interestSelection = "2";
			} else if (isManChecked) {
				interestSelection = "1";
			}
		}
		
		return interestSelection;
	}
    /**
     * 下一步按钮点击回调
     */
	private View.OnClickListener nextStepClickListener = new NextStepClickListener(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The return value is false for a rightward swipe on the first page, or a leftward release
		// on the last page when there is no interest page; every other path falls through to
		// super.onTouchEvent.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float moveOffset = event.getX() - touchDownX;
			// A rightward move of more than 10 goes back one page, unless the first page is
			// showing.
			if (moveOffset > swipeThreshold) {
				if (pageFlipper.getCurrentView().equals(
						pageFlipper.getChildAt(0))) {
					return false;
				} else {
					pageFlipper.setInAnimation(this, R.anim.in_anim_right_to_left);
					pageFlipper
							.setOutAnimation(this, R.anim.out_anim_left_to_right);
					pageFlipper.showPrevious();
				}
			} else {
				// Any other release lands here: a tap, a small move or a leftward swipe. Each one
				// advances a page unless the last page is showing.
				int count = pageFlipper.getChildCount();
				if (pageFlipper.getCurrentView().equals(
						pageFlipper.getChildAt(count - 1))) {
					// 是最后一个界面
					if (showInterestSelection) {
						// On the last page, only a leftward move of more than 10 submits; taps and
						// small moves do nothing there.
						if (touchDownX - event.getX() > swipeThreshold) {
							submitInterestSelection();
						}
					} else {
						return false;
					}
				} else {
					pageFlipper.setInAnimation(this, R.anim.in_anim_left_to_right);
					pageFlipper
							.setOutAnimation(this, R.anim.out_anim_right_to_left);
					pageFlipper.showNext();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}// end onTouchEvent

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super means no key event, including Back, reaches the
		// activity or its views.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears the static flag so other code stops seeing the intro as showing.
		introShowing = false;
        if (pageFlipper != null) {
            pageFlipper.removeAllViews();
            pageFlipper.clearAnimation();
            pageFlipper = null;
        }
        
        checkedChangeListener = null;
        startReadingButton = null;
        publishingCheckBox = null;
        manCheckBox = null;
        womanCheckBox = null;
        
        super.onDestroy();
		System.gc();
        System.gc();
        System.gc();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
        {
            // 当手指离开时，响应点击事件
            case MotionEvent.ACTION_UP:
                // A release both performs a click on the touched view and is passed on to
                // onTouchEvent, so it can also flip the page.
                v.performClick();
                break;
        }
		return this.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return super.dispatchKeyShortcutEvent(event);
	}
	
	/**
	 * 提交兴趣选择
	 */
	final void submitInterestSelection(){
		// With neither flag set, the user only gets a toast and stays on the page.
		if(!(interestSelected || selectAllInterests)){
			Toast.makeText(this,
					getString(R.string.start_reading_button_no_interest_selected), Toast.LENGTH_SHORT)
					.show();
		}else{
			String interestSelection = getSelectedInterest();
			if(selectAllInterests){
				interestSelection = "7";
			}
			
			ReaderPreferences.setInterestSelection(interestSelection);
			// An empty code skips analytics, but it is still stored and sent in the request below.
			if (!(UrlUtil.isEmpty(interestSelection ))) {
				String event = "";
				// Each code from "1" to "7" picks one analytics event name; the "intro_clickEnter"
				// event is recorded after it in every case.
				if("1".equalsIgnoreCase(interestSelection)){
					event = "intro_selectPublish";     //选择出版
				}else if("2".equalsIgnoreCase(interestSelection)){
					event = "intro_seclectBoy";      //选择男生
				}else if("3".equalsIgnoreCase(interestSelection)){
					event = "intro_selectGirl";      //选择女生
				}else if("4".equalsIgnoreCase(interestSelection)){
					event = "intro_selectPublishBoy";      //选择出版+男生
				}else if("5".equalsIgnoreCase(interestSelection)){
					event = "intro_selectPublishGirl";      //选择出版+女生
				}else if("6".equalsIgnoreCase(interestSelection)){
					event = "intro_selectBoyGirl";      //选择男生+女生
				}else if("7".equalsIgnoreCase(interestSelection)){
					event = "intro_selectPublishBoyGirl";      //选择出版+男生+女生
				}
				PerformanceTracker.trackEvent(this, event);
				PerformanceTracker.trackEvent(this, "intro_clickEnter");
			}
			PerformanceTracker.startTimer("time_visitorLogin"); //访客登录
			//手动请求一次	
			String allUrl = AppConstants.BASE_URL + (AppConstants.SERVICE_ID_BASE + 29); 
			RequestManager requestManager = RequestManager.getInstance();
			AppConfig.getInstance();
			// The chosen interest code travels as the third argument of the request.
			requestManager.sendRequest(new RequestParam("Service",allUrl), null,interestSelection);	
			
			this.finish();
			try {
				// Build.VERSION.SDK is a string, so parsing it can throw; the catch keeps a parse
				// failure from breaking submission. The animation is applied only above 5.
				int currentapiVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
			    if (currentapiVersion > 5) {
					overridePendingTransition(R.anim.in_anim_left_to_right,
							R.anim.out_anim_right_to_left);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
