/*
 * An Android screen that lets the user pick reading interests (boy, girl, publish, cartoon). It
 * runs in one of two modes, chosen by the "interest_setting" intent extra. In "welcome_setting"
 * mode it shows fullscreen and, via startReading, saves the choice, routes onward and reports it.
 * In "set_setting" mode it preselects the saved interests, and saveInterestAndExit stores a
 * changed choice and broadcasts it. The click listeners hold this activity, and checkSelected
 * turns button states into the shared flag fields that both exit paths read.
 */
package com.obletec.settings.interestsetting;

import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.UserSession;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.settings.R;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.bplusc.view.StartExperienceTextView;
import com.obletec.utils.ActivityUtil;
import com.obletec.config.ServerConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.UserPreferences;
import com.obletec.utils.report.ErrorReporter;
import com.obletec.utils.track.TrackEvent;
import com.obletec.utils.text.StringUtils2;

import java.util.Set;
import java.util.TreeSet;

/**
 * 兴趣页选择界面
 */
public class InterestPageSettingActivity extends SupportActivity {
	public final String TAG= InterestPageSettingActivity.class.getSimpleName();
	CMTitleBar titleBar;
	private ImageView titleImage;
	
	StartExperienceTextView startButton = null;//开始体验
	private ImageView jumpNextStepView;
	private boolean showInterestSelection = false;

	ImageButton publishButton, girlButton, boyButton, cartoonButton;

	/**
	 * Each code is the string written into the stored comma-separated interest list, and resId is
	 * the id of the matching button in the layout.
	 */
	private enum InterestType {
		BOY("1", R.id.boy_img3),
		GIRL("2", R.id.girl_img2),
		PUBLISH("3", R.id.publish_img1),
		CARTOON("8", R.id.cartoon_img4);

		public final String code;
		public final int resId;

		InterestType(String code, int resId) {
			this.code = code;
			this.resId = resId;
		}
	}

	/**
	 * These flags are refreshed from the buttons' selected states by checkSelected, and both exit
	 * paths read them.
	 */
	boolean boySelected, girlSelected, publishSelected,cartoonSelected;
	/**
	 * In welcome mode this means at least one interest is chosen. In set mode it means the choice
	 * differs from the saved one. It gates startReading and saveInterestAndExit.
	 */
	boolean hasSelection = false;
	
	/**
	 * This is the stored list read in onCreate. Set mode preselects buttons from it, and
	 * checkSelected compares the current choice against it.
	 */
	String savedInterests;
	String interestSelection;
	
	/**
	 * When this is true, startReading proceeds without a selection and throws away whatever was
	 * chosen.
	 */
	boolean jumpToHomeGuide = false;
	
	/**
	 * The set is shared across calls to buildInterestString, and each call adds or removes all
	 * four codes. The TreeSet orders codes as strings ("1" < "2" < "3" < "8"), so the output does
	 * not depend on click order.
	 */
	private Set<String> selectedSet = new TreeSet<String>();
	
	@Override
	protected boolean canActivityBeRecreate(Bundle savedInstanceState) {
		return true;
	}

    @Override
    protected boolean permissionIsReady() {
        return true;
    }

	@Override
	protected boolean animExit() {
		// The exit animation is turned off only for the welcome flow. The check ignores case,
		// unlike onCreate's equals.
		return !settingType.equalsIgnoreCase("welcome_setting");
	}

	@Override
	public void onBackPressed() {
	    // Back only closes the screen in set mode. In welcome mode it does nothing, so the user
	    // has to use the buttons.
	    if (settingType.equalsIgnoreCase("set_setting")) {
	        finish();
	    }
	}

	String settingType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		settingType = intent.getStringExtra("interest_setting");
		
		// Only the welcome flow goes fullscreen and hides system bars. API 12 to 18 get the
		// navigation-hiding flag, and API 19 and later get a combined flag value.
		if (settingType.equals("welcome_setting")) {
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19 ) {
				View v = getWindow().getDecorView();
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} 
	        else if (Build.VERSION.SDK_INT >= 19) {
	            View v = getWindow().getDecorView(); 
	            int i = 0x00001000|0x00000002;
	            v.setSystemUiVisibility(i);
	        }
		}
		setContentView(R.layout.activity_interest_setting);
		titleBar = (CMTitleBar) findViewById(R.id._title_bar);
		titleImage = (ImageView) findViewById(R.id.img_title);

		startButton = (StartExperienceTextView)findViewById(R.id.start_reading);
		jumpNextStepView = (ImageView) findViewById(R.id.interest_jump_next_step_iv);
		cartoonButton = (ImageButton) findViewById(R.id.cartoon_img4);
		publishButton = (ImageButton) findViewById(R.id.publish_img1);
		girlButton = (ImageButton) findViewById(R.id.girl_img2);
		boyButton = (ImageButton) findViewById(R.id.boy_img3);
		
		startButton.setOnClickListener(startClickListener);
		jumpNextStepView.setOnClickListener(nextClickListener);
		cartoonButton.setOnClickListener(itemClickListener);
		publishButton.setOnClickListener(itemClickListener);
		girlButton.setOnClickListener(itemClickListener);
		boyButton.setOnClickListener(itemClickListener);
		// This is read before the mode switch because set mode preselects buttons from it, and
		// checkSelected later diffs against it.
		savedInterests = ActivityUtil.ReaderSettings.getInterestSelection();
		
		switch (settingType) {
		case "welcome_setting":
			EventTracker.trackEvent(this, "intro_enterPreference");
			titleBar.setVisibility(View.INVISIBLE);
			startButton.setText(R.string.start_reading_button);
			// A result code of 0 (RESULT_CANCELED) is set up front for the caller in the welcome
			// flow.
			setResult(0);
			break;
		case "set_setting":
			titleImage.setVisibility(View.INVISIBLE);
			jumpNextStepView.setVisibility(View.INVISIBLE);
			// These are substring checks on the comma list. For example, saved "1,3" preselects
			// the boy and publish buttons.
			if (savedInterests.contains("1"))
				boyButton.setSelected(true);
			if (savedInterests.contains("2"))
				girlButton.setSelected(true);
			if (savedInterests.contains("3"))
				publishButton.setSelected(true);
			if (savedInterests.contains("8"))
				cartoonButton.setSelected(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Field initializers run when the activity is constructed, so these listener instances exist
	 * before onCreate attaches them to the views.
	 */
	private View.OnClickListener startClickListener = new InterestNavClickListener(this);
	private View.OnClickListener itemClickListener = new SelectToggleListener(this);

	private View.OnClickListener nextClickListener = new InterestSkipClickListener(this);


	@Override
	public void onBackClickListener() {
		finish();
	}

	/**
	 * 开始阅读：保存兴趣并进入下一页
	 */
	void startReading() {
		// With nothing chosen and no skip requested, a toast is shown and the screen stays open.
		if (!hasSelection && !jumpToHomeGuide) {
			ToastUtil.showToast(getApplicationContext(),
					getString(R.string.start_reading_button_no_interest_selected));
			return;
		}
		interestSelection = buildInterestString(boySelected, girlSelected, publishSelected, cartoonSelected);
		// On skip, the selection is replaced with null and that null is stored. Then the
		// home-guide route is requested, and the saveInterest call below is skipped.
		if (jumpToHomeGuide) {
			interestSelection = null;
			ActivityUtil.ReaderSettings.setInterestSelection(interestSelection);
			try {
				RouterRequest request = RouterRequest.obtain(this).provider("provider_main")
						.action("action_main_getHomePageGuide");
				Router.getInstance(MaApplication.getAppContext()).route(this, request).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(interestSelection)) {
			UserPreferences.saveInterest(this, interestSelection);
		}
		// The recommended-books route is requested on every path past the guard. A routing failure
		// is only printed, and the method carries on so the screen still closes.
		try {
			RouterRequest request = RouterRequest.obtain(this).provider("provider_main")
					.action("action_main_recBook");
			Router.getInstance(MaApplication.getAppContext()).route(this, request).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String selection = interestSelection;
		if (!StringUtils2.isEmpty(selection)) {
			// 按 漫画 > 女生 > 男生 > 出版 的优先级上报选择事件
			String eventId = "";
			// Later matches overwrite earlier ones, so only one event is sent. For example, "1,3"
			// first sets the publish event and then the boy event, which is the one sent.
			if (selection.contains("3"))
				eventId = "intro_selectPublish";
			if (selection.contains("1"))
				eventId = "intro_seclectBoy";
			if (selection.contains("2"))
				eventId = "intro_selectGirl";
			if (selection.contains("8"))
				eventId = "intro_selectCartoon";
			EventTracker.trackEvent(this, eventId);
			EventTracker.trackEvent(this, "intro_clickEnter");
		}
		// The visitor-login event and the service report are sent even after a skip, with
		// interestSelection then null.
		EventTracker.trackEvent("time_visitorLogin");
		String url = ServerConfig.SERVICE_URL + (ServerConfig.REQUEST_TYPE_BASE + 29);
		ErrorReporter requestManager = ErrorReporter.getInstance();
		UserSession.getInstance();
		requestManager.sendRequest(new TrackEvent("Service", url), null, interestSelection);
		finish();
		applyTransition();
	}

	/**
	 * 保存兴趣设置并退出
	 */
	void saveInterestAndExit() {
		// The save happens only when checkSelected marked a change. Otherwise the click leaves the
		// screen open with nothing saved.
		if (hasSelection) {
			try {
				interestSelection = buildInterestString(boySelected, girlSelected, publishSelected, cartoonSelected);
			} catch (Exception e) {
				// 忽略异常，沿用原有兴趣
			}
			UserPreferences.saveInterest(this, interestSelection);
			// Broadcast so other screens can reload interests after the preference is written.
			sendBroadcast(new Intent("INTEREST_UPDATE_ACTIONcom.ophone.reader.ui"));
			EventTracker.trackEvent(getApplicationContext(), "setting_changeInterest", interestSelection);
			finish();
			applyTransition();
		}
	}

	/**
	 * 根据当前选择刷新开始按钮状态
	 */
	void checkSelected() {
		// This guard keeps the method from touching buttons before onCreate has looked them up.
		if (cartoonButton != null && publishButton != null && girlButton != null && boyButton != null) {
			try {
				boySelected = boyButton.isSelected();
				girlSelected = girlButton.isSelected();
				publishSelected = publishButton.isSelected();
				cartoonSelected = cartoonButton.isSelected();
				// The current list is built for every mode, but only set mode uses it, to compare
				// with the saved list.
				String currentInterests = buildInterestString(boySelected, girlSelected, publishSelected, cartoonSelected);
				switch (settingType) {
				case "welcome_setting": {
					int textColor;
					int backgroundColor;
					// An empty choice makes the start button look unfilled and sets hasSelection
					// to false, so startReading will show the no-interest toast.
					if (!boySelected && !girlSelected && !publishSelected && !cartoonSelected) {
						hasSelection = false;
						textColor = getResources().getColor(R.color.start_reading_button_text_color);
						backgroundColor = getApplicationContext().getResources()
								.getColor(R.color.start_experience_background_color);
					} else {
						hasSelection = true;
						textColor = getResources().getColor(R.color.white);
						backgroundColor = getApplicationContext().getResources()
								.getColor(R.color.start_experience_background_color_normal);
					}
					startButton.setColor(backgroundColor);
					startButton.setTextColor(textColor);
					startButton.setFilled(hasSelection);
					break;
				}
				case "set_setting": {
					// 与已保存的兴趣比较，有变化时才可提交
					boolean changed = false;
					// With all four deselected, changed stays false, so set mode never allows
					// saving an empty interest list.
					if (boySelected || girlSelected || publishSelected || cartoonSelected) {
						String saved = savedInterests;
						String current = currentInterests;
						// changed ends true whenever the two lists differ in length or, ignoring
						// case, in content. For example, saved "1,3" against current "1,2" gives
						// true, and identical lists give false.
						if (saved.length() != current.length()) {
							changed = true;
						} else if (!saved.equalsIgnoreCase(current)) {
							while (!saved.equals("")) {
								char ch = saved.charAt(0);
								if (!current.contains(String.valueOf(ch))) {
									break;
								}
								saved = saved.replace(ch, ' ').trim();
								current = current.replace(ch, ' ').trim();
							}
							changed = true;
						}
					}
					int textColor;
					int backgroundColor;
					if (changed) {
						hasSelection = true;
						textColor = getResources().getColor(R.color.white);
						backgroundColor = getApplicationContext().getResources()
								.getColor(R.color.start_experience_background_color_normal);
					} else {
						hasSelection = false;
						textColor = getResources().getColor(R.color.start_reading_button_text_color);
						backgroundColor = getApplicationContext().getResources()
								.getColor(R.color.start_experience_background_color);
					}
					startButton.setColor(backgroundColor);
					startButton.setTextColor(textColor);
					startButton.setFilled(hasSelection);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				// 忽略异常，保持按钮原状态
			}
		}
	}
	
	/**
	 * 构建兴趣字符串
	 * @param boySelected boolean
	 * @param girlSelected boolean
	 * @param publishSelected boolean
	 * @param cartoonSelected boolean
	 * @return String
	 */
    final String buildInterestString(boolean boySelected, boolean girlSelected,
            boolean publishSelected, boolean cartoonSelected) {
        // The result is "" when nothing is selected, which callers treat as empty through isEmpty
        // checks.
        String interestSelection = "";

        if (publishSelected)
            selectedSet.add(InterestType.PUBLISH.code);
        else
            selectedSet.remove(InterestType.PUBLISH.code);

        if (girlSelected)
            selectedSet.add(InterestType.GIRL.code);
        else
            selectedSet.remove(InterestType.GIRL.code);

        if (boySelected)
            selectedSet.add(InterestType.BOY.code);
        else
            selectedSet.remove(InterestType.BOY.code);
        
        if (cartoonSelected)
            selectedSet.add(InterestType.CARTOON.code);
        else
            selectedSet.remove(InterestType.CARTOON.code);

        // Each value gets a trailing comma, and the last one is cut off. For example, boy and
        // cartoon give the set {"1","8"}, then "1,8,", then "1,8". With a single item the else
        // branch yields "3," and then "3".
        if (selectedSet.size() > 0) {
            String code = "";
            for (String value : selectedSet) {
                if (selectedSet.size() - 1 > 0) {
                    code = code + value + ",";
                } else {
                    code = value + ",";
                }
            }
            interestSelection = code.substring(0, code.length() - 1);
        }

        return interestSelection;
    }
	/**
	 * 设置启用过渡动画
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	final void applyTransition() {
		try {
			// Build.VERSION.SDK is the API level as a string. If parsing it throws, the exception
			// is caught and the transition is skipped.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5) {
				overridePendingTransition(R.anim.in_anim_left_to_right,
						R.anim.out_anim_right_to_left);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
