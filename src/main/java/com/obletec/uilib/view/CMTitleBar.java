/*
 * A title bar built on CMToolBar. The constructor reads visibility and level flags from the
 * CMTitleBar attributes and inflates cm_title_bar into the bar itself. onFinishInflate then finds
 * the child views, applies the title text and back-button style, shows each button whose flag is
 * set and gives it a click listener built with this bar. The setters change those views after
 * inflation and do nothing where a view was not found. On attach, a bar declared wrap_content gets
 * a fixed height from cm_title_bar_height.
 */
package com.obletec.uilib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.R;

public class CMTitleBar extends CMToolBar {
	
	/** 标题 */
	private TextView titleText;
	/** 一级页面标题样式 */
	private boolean isLevel0Title;
	/** 显示个人图标的返回按钮 */
	private boolean isLevel1Title;
	/** 显示返回图标的返回按钮 */
	private boolean isLevel2Title;
	/** 显示关闭图标的返回按钮 */
	private boolean isLevel3Title;
	/** 显示个人图标的返回按钮 */
	private boolean isLevel4Title;
	/** 左侧返回按钮 */
	private ImageView level2BackButton;
	private boolean isMoreVisible; 
	/** 天气 */
	private LinearLayout weatherButton;
	private boolean isWeatherVisible;
	/** 天气图标 */
	private ImageView weatherImage;
	/** 天气title */
	private TextView weatherDescInfo;
	/** 天气区域描述 */
	private TextView weatherDescArea;	
	/** 听书 */
	private LinearLayout listeningButton;
	private boolean isListeningVisible;
	private LoadingView listeningIcon;
	/** 搜索 */
	private ImageView searchButton;
	private boolean isSearchVisible;
	/** 设置 */
	private ImageView settingButton;
	private boolean isSettingVisible;
	/** 书城 */
	private LinearLayout bookstoreButton;
	private RelativeLayout personalCloseButton;
	private TextView billText;
	private boolean isBillVisible;
	private boolean isBookStoreVisible;
	private boolean isPersonalCloseVisible;
	
	private TextView closeText;//关闭文字
	/** WLAN注册 */
	private TextView wlanRegistText;
	/** 清除按钮 */
	private ImageView clearButton;
	/** 菜单 */
	private ImageView menuButton;
	private boolean isMenuVisible;
	/** 目录 */
	private ImageView catalogButton;
	private boolean isCatalogVisible;
	/** 关闭 */
	private ImageView closeButton;
	/** 更多 */
	ImageView moreButton;
	private boolean isWlanRegistVisible;
	/** 关闭 */
	private boolean isCloseVisible;
	/** 底部分割线 条件 */
	private boolean isBottomLineVisible;
	/** 底部分割线 */
	private View bottomLine;
	/** 填充类型 ： WRAP_CONTENT */
	private boolean isWrapHeight2 = false;
	
	/**
	 * Title string resource taken from the attributes in the constructor and applied in
	 * onFinishInflate; it falls back to cm_title_bar_defalt_text.
	 */
	private int textResId;
	
	/**
	 * Title padding from cm_title_bar_text_padding; it is loaded in onFinishInflate before the
	 * level branches and setBackButtonLevel use it.
	 */
	private int textPadding;
	
	private boolean isShareVisible ;
	
	private ImageView shareButton ;
	
	Context context3;
	
    private RelativeLayout titleLayout;
    
    /**
     * The row holding the buttons; moveCloseButtonToEnd reorders closeButton inside it.
     */
    private LinearLayout buttonLayout;
    
	public CMTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		context3 = context;
		// With null attrs (a bar built in code) every read below returns its default.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CMTitleBar);

		textResId = ta.getResourceId(R.styleable.CMTitleBar_text, R.string.cm_title_bar_defalt_text);
		isLevel0Title = ta.getBoolean(R.styleable.CMTitleBar_isLevel0Title, false);
		isLevel1Title = ta.getBoolean(R.styleable.CMTitleBar_isLevel1Title, false);
		isLevel2Title = ta.getBoolean(R.styleable.CMTitleBar_isLevel2Title, false);
		isLevel3Title = ta.getBoolean(R.styleable.CMTitleBar_isLevel3Title, false);
		isLevel4Title = ta.getBoolean(R.styleable.CMTitleBar_isLevel4Title, false);
		isWeatherVisible = ta.getBoolean(R.styleable.CMTitleBar_isWeatherVisible, false);		
		isListeningVisible = ta.getBoolean(R.styleable.CMTitleBar_isListeningVisible, false);
		isSearchVisible = ta.getBoolean(R.styleable.CMTitleBar_isSearchVisible, false);
		isSettingVisible = ta.getBoolean(R.styleable.CMTitleBar_isSettingVisible, false);
		isBookStoreVisible = ta.getBoolean(R.styleable.CMTitleBar_isBookStoreVisible,false);
		isPersonalCloseVisible = ta.getBoolean(R.styleable.CMTitleBar_isPersonalCloseVisible,false);
		isMenuVisible = ta.getBoolean(R.styleable.CMTitleBar_isMenuVisible,false);
		isCatalogVisible = ta.getBoolean(R.styleable.CMTitleBar_isCatalogVisible,false);
		isWlanRegistVisible = ta.getBoolean(R.styleable.CMTitleBar_isWlanRegistVisible,false);
		isCloseVisible = ta.getBoolean(R.styleable.CMTitleBar_isCloseVisible, false);
		isMoreVisible = ta.getBoolean(R.styleable.CMTitleBar_isMoreVisible, false); 
		// The only flag that defaults to true: the bottom line stays unless turned off.
		isBottomLineVisible = ta.getBoolean(R.styleable.CMTitleBar_isBottomLineVisible, true);
		isShareVisible = ta.getBoolean(R.styleable.CMTitleBar_isShareVisible, false);
		// Recycled only after all flags are copied into fields, because onFinishInflate reads the
		// fields, not the array.
		ta.recycle();

		// Attached to this bar, so findViewById in onFinishInflate finds the layout's views.
		LayoutInflater.from(context).inflate(R.layout.cm_title_bar, this, true);
		setBackgroundColor(getResources().getColor(R.color.titlebar_bg_color_change));

		// The raw layout_height attribute is parsed as an integer. A value equal to WRAP_CONTENT
		// sets isWrapHeight2. A dimension such as 48dp fails to parse, is ignored, and leaves the
		// flag false.
		String height = attrs != null ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
				"layout_height") : null;
		if (height != null) {
			try {
				int val = Integer.valueOf(height).intValue();
				if (val == LayoutParams.WRAP_CONTENT) {
					this.isWrapHeight2 = true;
				}
			} catch (NumberFormatException e) {
			}
		}
	}
	
	public CMTitleBar(Context context) {
		this(context, null);
		// A bar built in code is not inflated, so nothing else calls onFinishInflate for it.
		onFinishInflate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishInflate() {
		// Any Exception or Error is logged and stops the remaining setup, so views not yet looked
		// up stay null and their setters become no-ops.
		try {
			super.onFinishInflate();
			buttonLayout = (LinearLayout) findViewById(R.id.titlebar_btn_layout);
			titleText = (TextView) findViewById(R.id.titlebar_text);
			level2BackButton = (ImageView) findViewById(R.id.titlebar_level_2_back_button);
			weatherButton = (LinearLayout) findViewById(R.id.titlebar_button_weather);			
			listeningButton = (LinearLayout) findViewById(R.id.titlebar_button_listening);
			listeningIcon = (LoadingView) findViewById(R.id.titlebar_button_listening_icon);
			searchButton = (ImageView) findViewById(R.id.titlebar_button_search);
			settingButton = (ImageView) findViewById(R.id.titlebar_button_setting);
			bookstoreButton = (LinearLayout) findViewById(R.id.titlebar_button_bookstore);
			personalCloseButton = (RelativeLayout) findViewById(R.id.titlebar_button_personal_close);
			menuButton = (ImageView) findViewById(R.id.titlebar_button_menu);
			catalogButton = (ImageView) findViewById(R.id.titlebar_button_catalog);
			closeButton = (ImageView) findViewById(R.id.titlebar_button_close);
			clearButton = (ImageView)findViewById(R.id.titlebar_button_clear);
			wlanRegistText = (TextView)findViewById(R.id.titlebar_text_wlan_regist);
			billText = ((TextView) findViewById(R.id.titlebar_text_bill));
			closeText =( TextView) findViewById(R.id.tv_close);
			weatherDescInfo = (TextView) findViewById(R.id.titlebar_button_weather_description_info);
			weatherDescArea = (TextView) findViewById(R.id.titlebar_button_weather_description_area);
			weatherImage = (ImageView)findViewById(R.id.titlebar_button_weather_image);
			moreButton = (ImageView) findViewById(R.id.titlebar_button_more);
			bottomLine = findViewById(R.id.titlebar_bottom_line);
			titleLayout = (RelativeLayout)findViewById(R.id.titlebar_layout);
			
			shareButton = (ImageView)findViewById(R.id.titlebar_share_iv);
			
			textPadding = getResources().getDimensionPixelSize(R.dimen.cm_title_bar_text_padding);
			
			// Needs titleText, so it must follow the lookups above.
			setTitleResId(textResId);
			
			// The level flags are tested in order 0, 1, 2, 3, 4, and the first one set wins; two
			// set flags never combine.
			if (level2BackButton != null) {
				// Level 0 and the no-level case both leave the back button at its layout
				// visibility and set the title to CENTER_VERTICAL with right padding only.
				if(isLevel0Title)
				{
					titleText.setGravity(Gravity.CENTER_VERTICAL);
					titleText.setPadding(0, 0, textPadding, 0);
				}
				else if(isLevel1Title)
				{
					level2BackButton.setImageResource(R.drawable.title_bar_myself);
					level2BackButton.setVisibility(View.VISIBLE);
				}
				else if(isLevel2Title)
				{
					level2BackButton.setImageResource(R.drawable.title_bar_back);
					level2BackButton.setVisibility(View.VISIBLE);
				}
				else if(isLevel3Title)
				{
					level2BackButton.setImageResource(R.drawable.title_bar_close);
					level2BackButton.setVisibility(View.VISIBLE);
				}
				else if(isLevel4Title)
				{
					level2BackButton.setImageResource(R.drawable.title_bar_myself);
					level2BackButton.setVisibility(View.VISIBLE);
				}
				else {
					titleText.setGravity(Gravity.CENTER_VERTICAL);
					titleText.setPadding(0, 0, textPadding, 0);
				}
				// The listener is attached even when the back button stays hidden, so making it
				// visible later needs no extra setup.
				level2BackButton.setOnClickListener(new TitleBarBackClickListener(this));
			}
	
			// This and the following blocks only ever switch a view to VISIBLE: a false flag keeps
			// the visibility given in the layout, and the listener is attached either way.
			if(weatherButton!=null){
				if(isWeatherVisible){
					weatherButton.setVisibility(View.VISIBLE);
				}
				weatherButton.setOnClickListener(new TitleBarWeatherClickListener(this));
			}
			
			if (listeningButton != null) {
				if(isListeningVisible){
					listeningButton.setVisibility(View.VISIBLE);
				}
				listeningButton.setOnClickListener(new TitleBarListeningClickListener(this));
			}
	
			if (searchButton != null) {
				if(isSearchVisible){
					searchButton.setVisibility(View.VISIBLE);
				}
				searchButton.setOnClickListener(new TitleBarSearchClickListener(this));
			}
	
			if (settingButton != null) {
				if(isSettingVisible){
					settingButton.setVisibility(View.VISIBLE);
				}
				settingButton.setOnClickListener(new TitleBarSettingClickListener(this));
			}
	
			if (bookstoreButton != null) {
				if(isBookStoreVisible){
					bookstoreButton.setVisibility(View.VISIBLE);
				}
				bookstoreButton.setOnClickListener(new TitleBarBookStoreClickListener(this));
			}
	        if(personalCloseButton!=null){
	        	   if(isPersonalCloseVisible){
	        		   personalCloseButton.setVisibility(View.VISIBLE);
				}
				personalCloseButton.setOnClickListener(new TitleBarPersonalCloseClickListener(this));
	        }
			if (menuButton != null) {
				if(isMenuVisible){
					menuButton.setVisibility(View.VISIBLE);
				}
				menuButton.setOnClickListener(new TitleBarMenuClickListener(this));
			}
	        if(catalogButton!=null){
	        	if(isCatalogVisible){
	        		catalogButton.setVisibility(View.VISIBLE);
				}
				catalogButton.setOnClickListener(new TitleBarCatalogClickListener(this));
	        }
	        
			if (closeButton != null) {
				if(isCloseVisible){
					closeButton.setVisibility(View.VISIBLE);
				}
				closeButton.setOnClickListener(new TitleBarCloseClickListener(this));
			}
			
			 if(clearButton!=null){
				if(isCloseVisible){
					clearButton.setVisibility(View.VISIBLE);
				}
				clearButton.setOnClickListener(new TitleBarClearClickListener(this));
		        }
		        
		        if(wlanRegistText!=null){
		        	if(isWlanRegistVisible){
		        		wlanRegistText.setVisibility(View.VISIBLE);
					}
					wlanRegistText.setOnClickListener(new TitleBarWlanClickListener(this));
		        }

			if (moreButton != null) {
				if(isMoreVisible){
					moreButton.setVisibility(View.VISIBLE);
				}
				moreButton.setOnClickListener(new TitleBarMoreClickListener(this));
			}
			// Unlike the buttons, the flag here can only hide the line, because its default is
			// true.
			if (bottomLine != null) {
				if (!isBottomLineVisible) {
					bottomLine.setVisibility(View.GONE);
				}
			}
	        
			 if(billText!=null){
				 if(isBillVisible){
					 billText.setVisibility(View.VISIBLE);
				 }
			     billText.setOnClickListener(new TitleBarBillClickListener(this));
			 }
			 
			 if(shareButton!=null){
				 if(isShareVisible){
					 shareButton.setVisibility(View.VISIBLE);
				 }
				 shareButton.setOnClickListener(new TitleBarShareClickListener(this));
			 }
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		
		
	}

    /**
     * Takes a string resource id; setTitle below takes literal text.
     */
    public final void setTitleResId(int title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }
	
    public final void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }
    public final void setTitleVisibility(int visibility) {
        if (titleText != null) {
        	titleText.setVisibility(visibility);
        }
    }    
    public final void setBackButtonVisibility(int visibility) {
        if (level2BackButton != null) {
            level2BackButton.setVisibility(visibility);
        }
    }

    /**
     * The level is matched against the R.styleable index constants, so callers pass values such as
     * R.styleable.CMTitleBar_isLevel2Title. Any value that matches none of them hides the back
     * button, as level 0 does.
     */
    public final void setBackButtonLevel(int level) {
        if (level2BackButton != null) {
        	if(level == R.styleable.CMTitleBar_isLevel0Title)
        	{
        		level2BackButton.setVisibility(View.GONE);
    			titleText.setGravity(Gravity.CENTER_VERTICAL);
    			titleText.setPadding(0, 0, textPadding, 0);
        	}
        	else if(level == R.styleable.CMTitleBar_isLevel1Title)
			{
				// Unlike the level branches in onFinishInflate, levels 1 to 4 here also center the
				// title and pad both of its sides.
				level2BackButton.setImageResource(R.drawable.title_bar_myself);
				titleText.setGravity(Gravity.CENTER);
				titleText.setPadding(textPadding, 0, textPadding, 0);
        		level2BackButton.setVisibility(View.VISIBLE);
			}
			else if(level == R.styleable.CMTitleBar_isLevel2Title)
			{
				level2BackButton.setImageResource(R.drawable.title_bar_back);
				titleText.setGravity(Gravity.CENTER);
				titleText.setPadding(textPadding, 0, textPadding, 0);
        		level2BackButton.setVisibility(View.VISIBLE);
			}
			else if(level == R.styleable.CMTitleBar_isLevel3Title)
			{
				level2BackButton.setImageResource(R.drawable.title_bar_close);
				titleText.setGravity(Gravity.CENTER);
				titleText.setPadding(textPadding, 0, textPadding, 0);
        		level2BackButton.setVisibility(View.VISIBLE);
			}
	        else if(level == R.styleable.CMTitleBar_isLevel4Title)
            {
               level2BackButton.setImageResource(R.drawable.title_bar_myself);
               titleText.setGravity(Gravity.CENTER);
               titleText.setPadding(textPadding, 0, textPadding, 0);
               level2BackButton.setVisibility(View.VISIBLE);
            }
        	else
        	{
        		level2BackButton.setVisibility(View.GONE);
    			titleText.setGravity(Gravity.CENTER_VERTICAL);
    			titleText.setPadding(0, 0, textPadding, 0);
        	}       		
        }
    }

    public final void setWeatherVisibility(int visibility) {
        if (weatherButton != null) {
        	weatherButton.setVisibility(visibility);
        }
    }
    public final void setListeningVisibility(int visibility) {
        if (listeningButton != null) {
        	listeningButton.setVisibility(visibility);
        }
    }
    public final void setSearchVisibility(int visibility) {
        if (searchButton != null) {
        	searchButton.setVisibility(visibility);
        }
    }
    public final void setSettingVisibility(int visibility) {
        if (settingButton != null) {
        	settingButton.setVisibility(visibility);
        }
    }
    public final void setBillVisibility(int visibility) {
        if (billText != null) {
        	billText.setVisibility(visibility);
        }
    }    

    public final void setBookstoreVisibility(int visibility) {
        if (bookstoreButton != null) {
        	bookstoreButton.setVisibility(visibility);
        }
    }
    
    
    public final void setShareVisibility(int visibility) {
        if (shareButton!= null) {
        	shareButton.setVisibility(visibility);
        }
    }
    
    public final void setPersonalCloseVisibility(int visibility) {
        if (personalCloseButton!= null) {
        	personalCloseButton.setVisibility(visibility);
        }
    }

    public final void setCloseText(String str) {
        if (closeText != null) {
        	closeText.setText(str);
        }
    }
    public final void setMenuVisibility(int visibility) {
        if (menuButton!= null) {
        	menuButton.setVisibility(visibility);
        }
    }
    public final void setCatalogVisibility(int visibility) {
        if (catalogButton!= null) {
        	catalogButton.setVisibility(visibility);
        }
    }
    public final void setWlanRegistVisibility(int visibility) {
        if (wlanRegistText != null) {
        	wlanRegistText.setVisibility(visibility);
        }
    }
    public final void setCloseVisibility(int visibility) {
        if (closeButton != null) {
        	closeButton.setVisibility(visibility);
        }
    }
    public final void setClearVisibility(int visibility) {
        if (clearButton != null) {
        	clearButton.setVisibility(visibility);
        }
    }
    
    public final void setClearEnabled(boolean enable) {
        if (clearButton != null) {
        	clearButton.setEnabled(enable);
        }
    }
    
    public final void setShareImage()
    {
    	shareButton.setImageResource(com.renvilia.reader.ui.R.drawable.ad_share_image);
    } 
    
    public final void setCloseImage()
    {
    	closeButton.setImageResource(com.renvilia.reader.ui.R.drawable.ad_share_close_button);
    }
    
    public final void setShareLayoutParams(ViewGroup.LayoutParams params)
    {
    	shareButton.setLayoutParams(params);
    }
    
    public final void setCloseLayoutParams(ViewGroup.LayoutParams params)
    {
    	closeButton.setLayoutParams(params);
    }
    
    /**
     * Removing and then adding the view makes it the last child, so it is laid out after the other
     * buttons. closeButton must either sit in buttonLayout or have no parent, because addView
     * fails for a view that belongs to another parent.
     */
    public final void moveCloseButtonToEnd()
    {
    	buttonLayout.removeView(closeButton);
    	buttonLayout.addView(closeButton);
    }
    
    /**
     * pauseAnimator cancels the rotation but keeps the icon visible; the isAnimating check skips
     * the call when the icon is already idle.
     */
    public final void stopListeningIcon() {
        if (listeningIcon != null) {
            if(listeningIcon.isAnimating())
            {
            	listeningIcon.pauseAnimator();
            }
        }
    }
    
    /**
     * startAnimator also makes the icon VISIBLE. The check keeps a running rotation from being
     * restarted at 0 degrees.
     */
    public final void startListeningIcon() {
        if (listeningIcon != null) {
            if(!listeningIcon.isAnimating())
            {
            	listeningIcon.startAnimator();
            }
        }
    }
    
    public final void setWeatherDescInfo(String text) {
        if (weatherDescInfo != null) {
        	weatherDescInfo.setText(text);
        }
    }
    public final void setWeatherDescArea(String text) {
        if (weatherDescArea != null) {
        	weatherDescArea.setText(text);
        }
    }
    
	/**
	 * A null url is ignored, so the current image stays.
	 */
	public final void setWeatherImage(String url) {
		if (weatherImage != null && url != null) {
			weatherImage.setImageURI(Uri.parse(url));
		}
	}
	public final void setMenuPlayState(boolean isPlay) {
		if(isPlay){
			menuButton.setImageResource(R.drawable.fascicle_list_begin);
		}else{
			menuButton.setImageResource(R.drawable.fascicle_list_pause);
		}
	}
	public final void setBackButtonImage(int resId) {
		if (level2BackButton != null) {
			level2BackButton.setImageResource(resId);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onAttachedToWindow() {
		// The parent runs first and may set its own base/extra height; the title-bar height set
		// below replaces it. For example, a cm_title_bar_height of 48 px gives 49.
		super.onAttachedToWindow();

		if (isWrapHeight2) {
			// 更新CMTitleBar自身的高度
            ViewGroup.LayoutParams params = getLayoutParams();
			int newHeight = getResources().getDimensionPixelSize(R.dimen.cm_title_bar_height) + 1;
			params.height = newHeight;
			setLayoutParams(params);
		}
	}
    public final void setMoreVisibility(int visibility) {
        if (moreButton != null) {
        	moreButton.setVisibility(visibility);
        }
    }
}
