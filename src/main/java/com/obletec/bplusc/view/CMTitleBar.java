/*
 * A title bar view built on CMToolBar that inflates a fixed layout into itself. It shows or hides
 * a left button, a title, and a row of optional buttons: weather, listening, search, setting,
 * bookstore, menu, catalog, close and WLAN text. The constructor reads the show flags from XML
 * attributes. onFinishInflate then finds the child views, sets the title and the left-button icon,
 * shows each flagged button, and attaches a click listener to every button found, whether shown or
 * not. After that the public setters change text, visibility and icons at runtime, each skipping a
 * child that was not found.
 */
package com.obletec.bplusc.view;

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
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class CMTitleBar extends CMToolBar {

    /**
     * Child views found in onFinishInflate. Any of them is null when the inflated layout lacks its
     * id, which is why every setter tests for null first.
     */
    private ImageView backButton;
    private LinearLayout weatherButton;
    private LinearLayout listeningButton;
    private LoadingView listeningIcon;
    private ImageView searchButton;
    private ImageView settingButton;
    private LinearLayout bookstoreButton;
    private ImageView menuButton;
    private ImageView catalogButton;
    private ImageView closeButton;
    private TextView wlanRegistText;
    private TextView weatherDescriptionInfo;
    private TextView weatherDescriptionArea;
    private ImageView weatherImage;
    private TextView titleText;
    private int defaultTitleResId;
    /**
     * Flags read once from XML in the constructor and applied only in onFinishInflate. Changing
     * them afterwards has no effect, so runtime changes go through the setters.
     */
    private boolean leftButtonHidden;
    private boolean showPersonalButton;
    private boolean showBackButton;
    private boolean showCloseButton;
    private boolean showHomeButton;
    private boolean showWeatherButton;
    private boolean showListeningButton;
    private boolean showSearchButton;
    private boolean showSettingButton;
    private boolean showBookstoreButton;
    private boolean showMenuButton;
    private boolean showCatalogButton;
    private boolean showWlanRegistText;
    private boolean showCloseIcon;
    
    // 记录textview 距离左边或右边距离
    private int textPadding;
    /**
     * Set when the XML layout_height is wrap_content. CMToolBar keeps its own private flag for the
     * same test, so this class holds a separate copy for its own onAttachedToWindow.
     */
    private boolean wrapContentHeight2 = false;
    Context context2 = null;
    
    /**
     * 初始化标题
     * 
     * @param context 上下文
     * @param attrs 设置
     */
    public CMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
        
        // 按 R.styleable.CMTitleBar 中属性的下标读取
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CMTitleBar);
        // Indices are positions in R.styleable.CMTitleBar and must follow its attribute order.
        // R.string.cm_title_bar_defalt_text is the title when index 14
        // is absent.
        this.defaultTitleResId = array.getResourceId(14, R.string.cm_title_bar_defalt_text);
        // The indices do not follow the field order: setting is read from 5 and bookstore from 8,
        // placed between home at 4, weather at 6, listening at 7 and search at 9.
        this.leftButtonHidden = array.getBoolean(0, false);
        this.showPersonalButton = array.getBoolean(1, false);
        this.showBackButton = array.getBoolean(2, false);
        this.showCloseButton = array.getBoolean(3, false);
        this.showHomeButton = array.getBoolean(4, false);
        this.showWeatherButton = array.getBoolean(6, false);
        this.showListeningButton = array.getBoolean(7, false);
        this.showSearchButton = array.getBoolean(9, false);
        this.showSettingButton = array.getBoolean(5, false);
        this.showBookstoreButton = array.getBoolean(8, false);
        this.showMenuButton = array.getBoolean(10, false);
        this.showCatalogButton = array.getBoolean(11, false);
        this.showWlanRegistText = array.getBoolean(12, false);
        this.showCloseIcon = array.getBoolean(13, false);
        
        // Recycled before inflating; the array must not be read after this.
        array.recycle();
        // Inflates cm_title_bar with this bar as root and attaches the children to it, so the
        // findViewById calls in onFinishInflate search these children.
        LayoutInflater.from(context).inflate(R.layout.cm_title_bar, this, true);
        this.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_color_change));
        
        // The raw attribute value is parsed as an integer and compared with
        // LayoutParams.WRAP_CONTENT (-2). match_parent (-1) parses but does not match. A dimension
        // string, or the null value from missing attrs, throws NumberFormatException and leaves
        // the flag false.
        String height = attrs != null ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height") : null;
        try {
        	if (Integer.valueOf(height).intValue() == LayoutParams.WRAP_CONTENT) {
        		wrapContentHeight2 = true;
        	}
        } catch (NumberFormatException e) {
        }
    }

    public CMTitleBar(Context context) {
        // Passes null attrs, so every show flag is false and the title falls back to the default
        // string.
        this(context,null);
    }

    @Override
    protected void onFinishInflate() {
        // If any step throws, such as a cast on a child of another type, the rest of the setup is
        // skipped and the error is printed, not rethrown.
        try {
            super.onFinishInflate();
            this.titleText = (TextView) this.findViewById(R.id.titlebar_text);
            this.backButton = (ImageView) this.findViewById(R.id.titlebar_level_2_back_button);
            this.weatherButton = (LinearLayout) this.findViewById(R.id.titlebar_button_weather);
            this.listeningButton = (LinearLayout) this.findViewById(R.id.titlebar_button_listening);
            this.listeningIcon = (LoadingView) this.findViewById(R.id.titlebar_button_listening_icon);
            this.searchButton = (ImageView) this.findViewById(R.id.titlebar_button_search);
            this.settingButton = (ImageView) this.findViewById(R.id.titlebar_button_setting);
            this.bookstoreButton = (LinearLayout) this.findViewById(R.id.titlebar_button_bookstore);
            this.menuButton = (ImageView) this.findViewById(R.id.titlebar_button_menu);
            this.catalogButton = (ImageView) this.findViewById(R.id.titlebar_button_catalog);
            this.closeButton = (ImageView) this.findViewById(R.id.titlebar_button_close);
            this.wlanRegistText = (TextView) this.findViewById(R.id.titlebar_text_wlan_regist);
            this.weatherDescriptionInfo = (TextView) this.findViewById(R.id.titlebar_button_weather_description_info);
            this.weatherDescriptionArea = (TextView) this.findViewById(R.id.titlebar_button_weather_description_area);
            this.weatherImage = (ImageView) this.findViewById(R.id.titlebar_button_weather_image);
            // Read before the left-button block, which pads the title with it.
            textPadding = getResources().getDimensionPixelSize(R.dimen.cm_title_bar_text_padding);
            setTitleResource(defaultTitleResId);
            // The left flags are tested in a fixed order (personal, back, close, home), and the
            // first true one sets the icon and shows the button; personal and home both use the
            // avatar drawable. With none set, or with leftButtonHidden, the button keeps its
            // layout visibility and the title is left-aligned with right padding only.
            if (this.backButton != null) {
                if (!this.leftButtonHidden) {
                	if (this.showPersonalButton) {
                    	// 顶级（一级）页面
                		this.backButton.setImageResource(R.drawable.title_bar_myself);
                		this.backButton.setVisibility(View.VISIBLE);
                	}
                	else if (this.showBackButton) {
                		// 二级页面，显示后退箭头
                        this.backButton.setImageResource(R.drawable.title_bar_back);
                        this.backButton.setVisibility(View.VISIBLE);
                	}
                	else if (this.showCloseButton) {
                		// 关闭按钮
                        this.backButton.setImageResource(R.drawable.title_bar_close);
                        this.backButton.setVisibility(View.VISIBLE);
                	}
                	else if (this.showHomeButton) {
                    	// 首页一点，显示me头像
                        this.backButton.setImageResource(R.drawable.title_bar_myself);
                        this.backButton.setVisibility(View.VISIBLE);
                	}
                	else {
                	    // 既不显示返回/关闭/我的按钮，则左对齐显示标题文字
                	    titleText.setGravity(Gravity.CENTER_VERTICAL);
    	                titleText.setPadding(0, 0, textPadding, 0);
                	}
            	}
            	else {
            		// 有时，虽然不显示左边图标，但文字不能排到最左边，所以需设置padding
	                titleText.setGravity(Gravity.CENTER_VERTICAL);
	                titleText.setPadding(0, 0, textPadding, 0);
            	}
                // The listener is attached even when the button stays hidden, so showing it later
                // through setLeftButtonMode needs no extra wiring.
                this.backButton.setOnClickListener(new TitleBarBackClickListener(this));
            }

            // 根据是否显示决定相应图标的显示，注册响应事件
            if (this.weatherButton != null) {
                if (this.showWeatherButton) {
                    this.weatherButton.setVisibility(View.VISIBLE);
                }
                this.weatherButton.setOnClickListener(new TitleBarWeatherClickListener(this));
            }
            
            if (this.listeningButton != null) {
                if (this.showListeningButton) {
                    this.listeningButton.setVisibility(View.VISIBLE);
                }
                this.listeningButton.setOnClickListener(new TitleBarListeningClickListener(this));
            }
            
            if (this.searchButton != null) {
                if (this.showSearchButton) {
                    this.searchButton.setVisibility(View.VISIBLE);
                }
                this.searchButton.setOnClickListener(new TitleBarSearchClickListener(this));
            }
            
            if (this.settingButton != null) {
                if (this.showSettingButton) {
                    this.settingButton.setVisibility(View.VISIBLE);
                }
                this.settingButton.setOnClickListener(new TitleBarSettingClickListener(this));
            }

            if (this.bookstoreButton != null) {
                if (this.showBookstoreButton) {
                    this.bookstoreButton.setVisibility(View.VISIBLE);
                }
                this.bookstoreButton.setOnClickListener(new TitleBarBookstoreClickListener(this));
            }
            
            if (this.menuButton != null) {
                if (this.showMenuButton) {
                    this.menuButton.setVisibility(View.VISIBLE);
                }
                this.menuButton.setOnClickListener(new TitleBarMenuClickListener(this));
            }
            
            if (this.catalogButton != null) {
                if (this.showCatalogButton) {
                    this.catalogButton.setVisibility(View.VISIBLE);
                }
                this.catalogButton.setOnClickListener(new TitleBarCatalogClickListener(this));
            }
            
            if (this.closeButton != null) {
                // Driven by showCloseIcon (index 13), not showCloseButton, which only picks the
                // left button's icon.
                if (this.showCloseIcon) {
                    this.closeButton.setVisibility(View.VISIBLE);
                }
                this.closeButton.setOnClickListener(new TitleBarCloseClickListener(this));
            }
            
            if (this.wlanRegistText != null) {
                if (this.showWlanRegistText) {
                    this.wlanRegistText.setVisibility(View.VISIBLE);
                }
                this.wlanRegistText.setOnClickListener(new TitleBarWlanRegistClickListener(this));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the text resource of the TitleBar text view, if there.
     * 
     * @param resourceId Desired resource.
     */
    public final void setTitleResource(int resourceId) {
        if (this.titleText != null) {
            this.titleText.setText(resourceId);
        }
    }

    /**
     * Sets the text of the TitleBar text view, if there.
     * 
     * @param titleStr Desired text.
     */
    public final void setTitleText(String titleStr) {
        if (this.titleText != null) {
            this.titleText.setText(titleStr);
        }
    }
    
    /**
     * 设置标题文字的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setTitleVisibility(int visibility) {
        if (this.titleText != null) {
            this.titleText.setVisibility(visibility);
        }
    }
    
    /**
     * 设置titlebar的按钮方式
     * @param level 1\2\3\4, 设置1、2、3级按钮，0->left invisible
     */
    public final void setLeftButtonMode(int level) {
        // Mode 1 keeps the current icon and only shows the button and centers the title; modes 2,
        // 3 and 4 switch the icon to back, close and avatar. Mode 4 sets padding but leaves the
        // title's gravity as it was. Any other value, 0 included, hides the button with GONE and
        // left-aligns the title.
        if (this.backButton != null) {
            switch (level) {
                case 1:
                    titleText.setGravity(Gravity.CENTER);
                    // Equal padding on both sides keeps the centered text centered within the bar.
                    titleText.setPadding(textPadding, 0, textPadding, 0);
                    this.backButton.setVisibility(View.VISIBLE);
                    break;
                case 2: 
                    // 显示箭头
                    this.backButton.setImageResource(R.drawable.title_bar_back);
                    titleText.setGravity(Gravity.CENTER);
                    titleText.setPadding(textPadding, 0, textPadding, 0);
                    this.backButton.setVisibility(View.VISIBLE);
                    break;
                case 3: 
                    // 关闭按钮
                    this.backButton.setImageResource(R.drawable.title_bar_close);
                    titleText.setGravity(Gravity.CENTER);
                    titleText.setPadding(textPadding, 0, textPadding, 0);
                    this.backButton.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    this.backButton.setImageResource(R.drawable.title_bar_myself);
                    titleText.setPadding(textPadding, 0, textPadding, 0);
                    this.backButton.setVisibility(View.VISIBLE);
                    break;
                case 0: 
                default:
                    this.backButton.setVisibility(View.GONE); 
                    titleText.setGravity(Gravity.CENTER_VERTICAL);
                    titleText.setPadding(0, 0, textPadding, 0);
                    break;
            }
        }
    }
    
    /**
     * 设置天气信息按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setWeatherVisibility(int visibility) {
        // Unlike the XML flags, these visibility setters can hide as well as show. The value goes
        // to View.setVisibility unchanged.
        if (this.weatherButton != null) {
            this.weatherButton.setVisibility(visibility);
        }
    }
    
    /**
     * 设置离线听按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setListeningVisibility(int visibility) {
        if (this.listeningButton != null) {
            this.listeningButton.setVisibility(visibility);
        }
    }

    /**
     * 设置搜索按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setSearchVisibility(int visibility) {
        if (this.searchButton != null) {
            this.searchButton.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧设置按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setSettingVisibility(int visibility) {
        if (this.settingButton != null) {
            this.settingButton.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧书城按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setBookstoreVisibility(int visibility) {
        if (this.bookstoreButton != null) {
            this.bookstoreButton.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧导航菜单按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setMenuVisibility(int visibility) {
        if (this.menuButton != null) {
            this.menuButton.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧目录按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setCatalogVisibility(int visibility) {
        if (this.catalogButton != null) {
            this.catalogButton.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧无线上网的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setWlanRegistVisibility(int visibility) {
        if (this.wlanRegistText != null) {
            this.wlanRegistText.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧关闭按钮的显示。
     * @param visibility 备选项：View.INVISIBLE   View.VISIBLE  View.GONE
     */
    public final void setCloseVisibility(int visibility) {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(visibility);
        }
    }

    /**
     * 停止标题栏离线听加载动画
     */
    public final void stopListeningLoading() {
        // Checked with isRotating, so a stop while idle does nothing.
        if (listeningIcon != null && listeningIcon.isRotating()) {
            listeningIcon.stopRotation();
        }
    }
    
    /**
     * 启动标题栏离线听加载动画
     */    
    public final void startListeningLoading() {
        // Skips when already rotating, so start is never called on a running animator.
        if (listeningIcon != null && !listeningIcon.isRotating()) {
            listeningIcon.startRotation();
        }
    }
    
    /**
     * 设置右侧天气描述文字。
     */
    public final void setWeatherDescriptionInfo(String weatherDescription) {
        // Sets text only. The weather button itself is shown through setWeatherVisibility or its
        // XML flag.
        if (this.weatherDescriptionInfo != null) {
            this.weatherDescriptionInfo.setText(weatherDescription);
        }
    }
    
    /**
     * 设置右侧位置文字。
     */
    public final void setWeatherDescriptionArea(String weatherDescription) {
        if (this.weatherDescriptionArea != null) {
            this.weatherDescriptionArea.setText(weatherDescription);
        }
    }
    
    /**
     * 设置右侧天气图片。
     */
    public final void setWeatherImage(String imageUri) {
        // A null string is ignored; any other is parsed with Uri.parse and loaded by the
        // ImageView.
        if (this.weatherImage != null && imageUri != null) {
            this.weatherImage.setImageURI(Uri.parse(imageUri));
        }
    }
    
    /**
     * 业务需求，动态改变标题栏图标
     */
    public final void setPlayState(boolean isPlaying) {
        if (menuButton == null) {
            return;
        }
        // Only the menu button's icon changes: true shows fascicle_list_begin, false shows
        // fascicle_list_pause, and visibility is untouched.
        if (isPlaying) {
            menuButton.setImageResource(R.drawable.fascicle_list_begin);
        }
        else {
            menuButton.setImageResource(R.drawable.fascicle_list_pause);
        }
    }
    
    /**
     * 设置backbutton图片，供非二级页面需求
     */
    public final void setBackButtonImage(int resId) {
        // Changes the icon only. Visibility and title alignment stay as setLeftButtonMode or
        // onFinishInflate left them.
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        // Runs CMToolBar's own height adjustment first, so when this flag is set, the height below
        // replaces whatever that step set.
        super.onAttachedToWindow();
        
        // 保证分割线不会被压缩掉
        if (wrapContentHeight2) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Example: if cm_title_bar_height resolves to 144 px, the bar becomes 145 px tall.
            params.height = getResources().getDimensionPixelSize(R.dimen.cm_title_bar_height) + 1;
            setLayoutParams(params);
        }
    }
    
}
