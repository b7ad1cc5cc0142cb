/*
 * Builds the reader's bottom toolbar. initViews inflates the bottom_bar layout into this view and
 * looks up each button together with the layout around it. It gives each pair the same shared
 * click and touch listeners and the same ReaderAction tag, and fills two maps from action to
 * normal and pressed images. highlightButton keeps at most one selected action in selectedButton
 * and repaints the buttons from those maps. updateDayMode swaps the day/night image and label, but
 * only after show has set ready. The show and hide methods change the visibility of parts of the
 * bar, and recycle drops the views, maps, listener and context.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ReaderDisplaySettingView;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读页底部工具栏View
 */
public class BottomBar extends RelativeLayout {
    
    /**
     * Receiver stored by setBottomBarListener, replacing any earlier one; recycle sets it back to
     * null.
     */
    ButtonActionListener listener;
	
	Button dayModeButton = null;

	Button contentsButton = null;
	
	Button ttsButton = null;

	Button fontSizeButton = null;
	
	Button playButton = null;
	
	Button orientationButton = null;
	
	LinearLayout dayLayout = null;
	
	RelativeLayout voiceLayout = null;
	
	LinearLayout contentsLayout = null;
	
	private TextView dayText = null;
	
	private TextView   orientationText = null;
	
	private ImageView lineImage = null;
	
	public LinearLayout fontSizeLayout = null;
	
	public LinearLayout playLayout = null;
	
	public LinearLayout orientationLayout = null;

	private LinearLayout pageLayout = null;
	
	private LinearLayout backgroundLayout = null;
	
	private TextView comicPlayText;
	
	/**
	 * False until show runs. updateDayMode does nothing while it is false, so a day/night update
	 * made before show is lost, and show reads the theme preference itself instead.
	 */
	private boolean ready = false;
	
	Context context;
	
	private ReaderAction selectedButton;  //当前被选择的按钮
	
	private Map<ReaderAction, Integer> normalDrawables = new HashMap<ReaderAction, Integer>();    //正常情况下图片
    private Map<ReaderAction, Integer> pressedDrawables = new HashMap<ReaderAction, Integer>(); //点击后图片
	
    private View newHintView;

    /**
     * Each constructor stores the context before initViews. initViews needs the context for the
     * inflater and casts it to Activity, so the bar must be created from an Activity context.
     */
    public BottomBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 设置界面
     */
    private void initViews() {
    	String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context.getSystemService(inflater);
		// Inflating with this view as root attaches the layout's views as children, which is why
		// the lookups below search this view.
		li.inflate(R.layout.bottom_bar, BottomBar.this);
		
		backgroundLayout = (LinearLayout) this.findViewById(R.id.background_layout);
		
		lineImage = (ImageView) this.findViewById(R.id.bottombar_line);
		
		pageLayout = (LinearLayout) this.findViewById(com.obletec.mypage.R.id.linear_layout);

		fontSizeLayout = (LinearLayout) this.findViewById(R.id.buttom_fontsize_layout);
		
		playLayout = (LinearLayout) this.findViewById(R.id.buttom_play_layout);
		
		orientationLayout = (LinearLayout) this.findViewById(R.id.buttom_orientation_layout);
		
		dayLayout = (LinearLayout) this.findViewById(R.id.buttom_day_layout);
		
		contentsLayout = (LinearLayout) this.findViewById(R.id.buttom_contents_layout);
		
		voiceLayout = (RelativeLayout) this.findViewById(R.id.buttom_voice_layout);
		
		fontSizeButton = (Button) this.findViewById(R.id.button_fontsize);
		
		playButton = (Button) this.findViewById(R.id.button_play);
		
		orientationButton = (Button) this.findViewById(R.id.button_orientation);
		
		dayModeButton = (Button) this.findViewById(R.id.button_day);
		
		contentsButton = (Button) this.findViewById(R.id.button_contents);
		
		ttsButton = (Button) this.findViewById(R.id.button_voice);
		
		orientationText = (TextView) this.findViewById(R.id.bottom_orientation_text);
		
		dayText = (TextView) this.findViewById(R.id.bottom_day_text);
		
		comicPlayText = (TextView) this.findViewById(R.id.bottom_bar_comic_play_text);
	
		// The listener fields are declared further down, but field initializers run before the
		// constructor body calls initViews, so both are already set here.
		fontSizeButton.setOnClickListener(clickListener);
		
		playButton.setOnClickListener(clickListener);
		
		orientationButton.setOnClickListener(clickListener);
		
		dayModeButton.setOnClickListener(clickListener);
		
		contentsButton.setOnClickListener(clickListener);
		
		ttsButton.setOnClickListener(clickListener);

		fontSizeLayout.setOnClickListener(clickListener);
		
		playLayout.setOnClickListener(clickListener);
		
		orientationLayout.setOnClickListener(clickListener);
		
		dayLayout.setOnClickListener(clickListener);
		
		contentsLayout.setOnClickListener(clickListener);
		
		voiceLayout.setOnClickListener(clickListener);
		
		fontSizeLayout.setOnTouchListener(touchListener);
		
		playLayout.setOnTouchListener(touchListener);
		
		orientationLayout.setOnTouchListener(touchListener);
		
		dayLayout.setOnTouchListener(touchListener);
		
		contentsLayout.setOnTouchListener(touchListener);
		
		voiceLayout.setOnTouchListener(touchListener);
		
		fontSizeButton.setOnTouchListener(touchListener);
		
		playButton.setOnTouchListener(touchListener);
		
		orientationButton.setOnTouchListener(touchListener);
		
		dayModeButton.setOnTouchListener(touchListener);
		
		contentsButton.setOnTouchListener(touchListener);
		
		ttsButton.setOnTouchListener(touchListener);
		
		// Each button and its enclosing layout get the same ReaderAction tag, so a tap on either
		// one carries the same action to the shared listeners.
		fontSizeLayout.setTag(ReaderAction.FONTSIZE);
		
		playLayout.setTag(ReaderAction.PLAYBUTTON);
		
		orientationLayout.setTag(ReaderAction.ORIENTATIONBUTTON);
		
		dayLayout.setTag(ReaderAction.DAYMODEBUTTON);
		
		contentsLayout.setTag(ReaderAction.CONTENTSBUTTON);
		
		voiceLayout.setTag(ReaderAction.TTSBUTTON);
		
		fontSizeButton.setTag(ReaderAction.FONTSIZE);
		
		playButton.setTag(ReaderAction.PLAYBUTTON);
		
		orientationButton.setTag(ReaderAction.ORIENTATIONBUTTON);
		
		dayModeButton.setTag(ReaderAction.DAYMODEBUTTON);
		
		contentsButton.setTag(ReaderAction.CONTENTSBUTTON);
		
		ttsButton.setTag(ReaderAction.TTSBUTTON);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		
		// The cast below throws ClassCastException if the bar was built with any context that is
		// not an Activity.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		opt.outWidth = displayMetrics.widthPixels;
		
		opt.outHeight = displayMetrics.heightPixels;
		
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

		
		// FONTSIZE and DISPLAYBUTTON share the same setting image here and share the same clicked
		// image in the pressed map.
		normalDrawables.put(ReaderAction.PROGRESSBUTTON, com.obletec.common.R.drawable.bottom_bar_progress);
		normalDrawables.put(ReaderAction.DISPLAYBUTTON,  com.obletec.common.R.drawable.bottom_bar_setting);
        normalDrawables.put(ReaderAction.FONTSIZE, com.obletec.common.R.drawable.bottom_bar_setting);
        normalDrawables.put(ReaderAction.PLAYBUTTON, com.obletec.common.R.drawable.bottom_bar_play);
        normalDrawables.put(ReaderAction.DAYMODEBUTTON,  com.obletec.common.R.drawable.bottom_bar_day);
        normalDrawables.put(ReaderAction.CONTENTSBUTTON, com.obletec.common.R.drawable.bottom_bar_contents);
		normalDrawables.put(ReaderAction.TTSBUTTON, com.obletec.common.R.drawable.bottom_bar_voice);
		normalDrawables.put(ReaderAction.BRIGHTBUTTON, com.obletec.common.R.drawable.bottom_bar_light);
		normalDrawables.put(ReaderAction.ORIENTATIONBUTTON, com.obletec.common.R.drawable.bottom_bar_horizontal);
		
		// For DAYMODEBUTTON this slot holds the night image, which updateDayMode shows when
		// dayMode is false. CONTENTSBUTTON uses the same image in both maps, so highlighting it
		// changes nothing visible.
		pressedDrawables.put(ReaderAction.PROGRESSBUTTON, com.obletec.common.R.drawable.bottom_bar_progress_click);
		pressedDrawables.put(ReaderAction.DISPLAYBUTTON, com.obletec.common.R.drawable.bottom_bar_setting_click);
        pressedDrawables.put(ReaderAction.FONTSIZE, com.obletec.common.R.drawable.bottom_bar_setting_click);
        pressedDrawables.put(ReaderAction.PLAYBUTTON, com.obletec.common.R.drawable.bottom_bar_play_click);
        pressedDrawables.put(ReaderAction.DAYMODEBUTTON, com.obletec.common.R.drawable.bottom_bar_night);
        pressedDrawables.put(ReaderAction.CONTENTSBUTTON, com.obletec.common.R.drawable.bottom_bar_contents);
		pressedDrawables.put(ReaderAction.TTSBUTTON, com.obletec.common.R.drawable.bottom_bar_voice_click);
		pressedDrawables.put(ReaderAction.BRIGHTBUTTON, com.obletec.common.R.drawable.bottom_bar_light_click);
		pressedDrawables.put(ReaderAction.ORIENTATIONBUTTON, com.obletec.common.R.drawable.bottom_bar_vertical);
		newHintView = this.findViewById(R.id.bottom_navigaton_item_new_hint);
		// The hint shows if either plugin-storage check passes or the TTS red-point preference is
		// set. Otherwise INVISIBLE hides it but keeps its space. The null checks cover a layout
		// that has no hint view.
		if (PluginManager.getPluginStorage(true) || PluginManager.getPluginStorage(false) || AppPreferences.isShowRedpointTts()) {
		    if (null != newHintView) {
		        newHintView.setVisibility(View.VISIBLE);
		    }
        } else {
            if (null != newHintView) {
                newHintView.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * 显示日夜间切换按钮并刷新其状态
     */
    public final void show() {
    	// Setting ready first is what lets the updateDayMode call below take effect. It passes
    	// isNightTheme() as dayMode, so with the night theme on the button gets the normal day
    	// image and bottom_day text; with it off, it gets the night image and bottom_night text.
    	ready = true; 

    	dayModeButton.setVisibility(View.VISIBLE);
    	dayLayout.setVisibility(View.VISIBLE);
    	
    	updateDayMode(AppPreferences.isNightTheme());
    }
    
    public static void stubOne() {
	}
	
	public static void stubTwo() {
	}
    
    /**
     * 回收所有资源
     */
    public final void recycle() {

		// Clearing context means setButtonBackground and updateDayMode can no longer work.
		// Afterwards the buttons, layouts and maps are null too, so any method here except the
		// null-guarded progress ones would fail if called.
		context = null;

		if (null != dayModeButton) {
			dayModeButton.setBackgroundDrawable(null);
			dayModeButton = null;
		}

		if (null != contentsButton) {
			contentsButton.setBackgroundDrawable(null);
			contentsButton = null;
		}
		
		if (null != ttsButton) {
		    ttsButton.setBackgroundDrawable(null);
		    ttsButton = null;
		}

		if (null != fontSizeButton) {
		    fontSizeButton.setBackgroundDrawable(null);
		    fontSizeButton = null;
		}
		
		if (null != playButton) {
		    playButton.setBackgroundDrawable(null);
		    playButton = null;
		}
		
		if (null != orientationButton) {
		    orientationButton.setBackgroundDrawable(null);
		    orientationButton = null;
		}
		
		if (null != dayLayout) {
		    // Each layout loses its children as well as its background before the reference is
		    // dropped.
		    dayLayout.removeAllViews();
		    dayLayout.setBackgroundDrawable(null);
		    dayLayout = null;
		}
		
		if (null != contentsLayout) {
		    contentsLayout.removeAllViews();
		    contentsLayout.setBackgroundDrawable(null);
		    contentsLayout = null;
		}
		
		if (null != voiceLayout) {
		    voiceLayout.removeAllViews();
		    voiceLayout.setBackgroundDrawable(null);
		    voiceLayout = null;
		}
		
		if (null != fontSizeLayout) {
		    fontSizeLayout.removeAllViews();
		    fontSizeLayout.setBackgroundDrawable(null);
		    fontSizeLayout = null;
		}
		
		if (null != playLayout) {
		    playLayout.removeAllViews();
		    playLayout.setBackgroundDrawable(null);
		    playLayout = null;
		}
		
		if (null != orientationLayout) {
		    orientationLayout.removeAllViews();
		    orientationLayout.setBackgroundDrawable(null);
		    orientationLayout = null;
		}
		
		if (null != lineImage) {
		    lineImage.setBackgroundDrawable(null);
		    lineImage = null;
		}
		
        listener = null;

		if (null != pageLayout) {
		    pageLayout.removeAllViews();
		    pageLayout.setBackgroundDrawable(null);
		    pageLayout = null;
		}
		
		if (null != backgroundLayout) {
		    backgroundLayout.removeAllViews();
		    backgroundLayout.setBackgroundDrawable(null);
		    backgroundLayout = null;
		}
		
		selectedButton = null;
		
		if (null != normalDrawables) {
		    normalDrawables.clear();
		    normalDrawables = null;
		}
		
		if (null != pressedDrawables) {
		    pressedDrawables.clear();
		    pressedDrawables = null;
		}
		
		// Last, the bar detaches all of its own children and its background.
		this.removeAllViews();
		this.setBackgroundDrawable(null);
	}
	
	/**
	 * 显示字体大小按钮
	 */
	public final void showFontSizeButtons() {

		fontSizeLayout.setVisibility(View.VISIBLE);
		
		fontSizeButton.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 隐藏字体大小按钮
	 */
	public final void hideFontButton() {
		// GONE, unlike INVISIBLE, removes the font-size entry from the layout, so the remaining
		// entries take up its space.
		fontSizeLayout.setVisibility(View.GONE);
		fontSizeButton.setVisibility(View.GONE);
	}

	/**
	 * 显示进度区 (页码栏)
	 */
	public final void showProgressBar() {
		// Unlike the other show and hide methods, this one is null-guarded. It does nothing after
		// recycle, or if the inflated layout holds no view with that id.
		if (pageLayout != null) {
			pageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enables or disables the page layout itself; like showProgressBar, it does nothing once
	 * pageLayout is null.
	 */
	public final void setProgressEnabled(boolean enabled) {
		if (pageLayout != null) {
			pageLayout.setEnabled(enabled);
		}
	}

	/**
	 * This bar's layout holds no comment button, so there is nothing to hide.
	 */
	public final void hideCommentButton() {
	}

	/**
	 * 隐藏播放按钮
	 */
	public final void hidePlayButtons() {

		playLayout.setVisibility(View.GONE);

		playButton.setVisibility(View.GONE);

	}

	/**
	 * 隐藏TTS按钮
	 */
	public final void hideTtsButtons() {

		voiceLayout.setVisibility(View.GONE);

		ttsButton.setVisibility(View.GONE);

	}
	
	public static void stubThree() {
	}
	
	public static void stubFour() {
	}
	
	/***
	 * 设置底部栏处理
	 * @param listener
	 */
	public final void setBottomBarListener(final ButtonActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 切换日间/夜间模式
	 * @param dayMode
	 */
	public final void updateDayMode(final boolean dayMode) {
		// Returns without any change until show has set ready. dayMode true uses the normal image
		// and bottom_day text; false uses the night image from the pressed map and bottom_night
		// text.
		if (ready) {
			if (dayMode) {
				setButtonBackground(dayModeButton, normalDrawables.get(ReaderAction.DAYMODEBUTTON));
				dayText.setText(context.getResources().getText(com.obletec.web.R.string.bottom_day));
			} else {
				setButtonBackground(dayModeButton, pressedDrawables.get(ReaderAction.DAYMODEBUTTON));
				dayText.setText(context.getResources().getText(com.obletec.web.R.string.bottom_night));
			}
		}
	}

	/**
	 * Both listeners are created during field initialization and given this bar, before any
	 * constructor body runs initViews.
	 */
	private View.OnTouchListener touchListener = new BottomBarTouchListener(this);
	private View.OnClickListener clickListener = new BottomBarClickListener(this);
	
	/**
	 * 更新选择按钮颜色
	 * @param action
	 */
	public final void highlightButton(final ReaderAction action) {
	    // First every highlightable button goes back to its normal image and the play label goes
	    // back to white, so at most one button ends up pressed.
	    setButtonBackground(fontSizeButton, normalDrawables.get(ReaderAction.FONTSIZE));
        setButtonBackground(contentsButton, normalDrawables.get(ReaderAction.CONTENTSBUTTON));
        setButtonBackground(playButton, normalDrawables.get(ReaderAction.PLAYBUTTON));
        comicPlayText.setTextColor(getResources().getColor(com.obletec.web.R.color.white)); 
        setButtonBackground(ttsButton, normalDrawables.get(ReaderAction.TTSBUTTON));
	    // 再次点击同一个按钮时取消选中
	    if (selectedButton == action
	            && (selectedButton != ReaderAction.FONTSIZE ||
	            !ReaderDisplaySettingView.permissionRequested)) {
	        // Tapping the selected action again clears the selection, except FONTSIZE while
	        // ReaderDisplaySettingView.permissionRequested is set, which goes to the else branch
	        // and stays selected. Example: selectedButton TTSBUTTON with action TTSBUTTON gives
	        // null and all buttons normal; a null action with nothing selected also lands here.
	        selectedButton = null;
	    } else {
	        selectedButton = action;
	        // This shared static flag is cleared on every selection, so the FONTSIZE exception
	        // covers just one repeated tap.
	        ReaderDisplaySettingView.permissionRequested = false;
	        if (action != null) {
	        	switch(action) {
		            case FONTSIZE: {
		            	setButtonBackground(fontSizeButton, pressedDrawables.get(action));
		                break;
		            }
		            case PLAYBUTTON: {
	                    setButtonBackground(playButton, pressedDrawables.get(action));
	                    comicPlayText.setTextColor(getResources().getColor(com.obletec.bookshelf.R.color.color_3778FF));
		            	break;
		            }
		            case TTSBUTTON: {
		            	setButtonBackground(ttsButton, pressedDrawables.get(action));
		            	break;
		            }
		            case CONTENTSBUTTON: {
		            	setButtonBackground(contentsButton, pressedDrawables.get(action));
		            	break;
		            }
		            // Other actions, such as ORIENTATIONBUTTON or DAYMODEBUTTON, become
		            // selectedButton without any button being painted as pressed.
		            default: {
		                break;
		            }
	        	}
	        }
	    }
        
	}
	
	/**
	 * 重置选择状态
	 */
	public final void resetSelection() {
		// Because selectedButton is null first, highlightButton takes its clearing branch. That
		// branch leaves every button normal and leaves
		// ReaderDisplaySettingView.permissionRequested as it is.
		selectedButton = null;
		highlightButton(selectedButton);
	}
	
	/**
	 * drawable is an int, so the Integer from normalDrawables or pressedDrawables is unboxed and
	 * must be present. Every action looked up in this class has an entry in both maps. The method
	 * uses context, so it fails after recycle.
	 */
	private void setButtonBackground(final View button, final int drawable) {
	    button.setBackgroundDrawable(context.getResources().getDrawable(drawable));
	}
}
