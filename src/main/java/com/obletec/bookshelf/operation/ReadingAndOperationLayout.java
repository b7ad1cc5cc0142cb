/*
 * Custom LinearLayout for the bookshelf header that shows a weekly reading-time badge and an
 * operation slot, both hidden until data arrives. After inflation it binds its child views,
 * attaches the two click listeners and creates a ReadingOperationController, whose callback feeds
 * updateReadTime and updateOperation. refresh first redraws from gzip-encoded responses cached in
 * AppPreferences, then asks the controller for fresh data if the network is connected.
 * readTimeVisibility and operationVisibility remember the last state that was set, so
 * switchDisplayMode can hide both sections and later restore them.
 */
package com.obletec.bookshelf.operation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.presenter.model.GetOperationContentResp;
import com.obletec.bookshelf.presenter.model.GetUserReadDurationResp;
import com.obletec.config.UrlConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.request2.GzipUtils;
import com.obletec.utils.preferences.AppPreferences;

/**
 * 阅读时长与运营位ReadingAndOperationLayout
 */
public class ReadingAndOperationLayout extends LinearLayout {
    private final String         bookTypeCode         = "1";
    private final String         activityTypeCode     = "2";
    private final String         defaultTypeCode      = bookTypeCode;
    
    private RelativeLayout       readTimeLayout;
    private FrameLayout          titleBarBg;
    
    private LinearLayout         readTimeContainer;
    private ImageView            readTimeIcon;
    
    private LinearLayout         operationLayout;
    
    private LinearLayout         bookLayout;
    private TextView             operationDesc;
    private TextView             bookDesc;
    
    /**
     * Built lazily on the first animation and then reused, so its keyframes are only set up once.
     */
    ObjectAnimator               readAnimator;
    /**
     * readDurationUrl and operationUrl are package-visible so the click listeners can read them; a
     * listener skips routing when its value is null or empty.
     */
    String                       readDurationUrl;
    String                       operationUrl;
    
    private ReadingOperationController operationController;
    
    /**
     * Starts at -1, which no parsed value can equal because negatives are clamped to 0, so the
     * first valid response always rebuilds the text.
     */
    private int                        lastReadMinutes = -1;              // 上次本地记录值
    /**
     * Holds the last unclaimed value seen; each response is compared against it to tell whether
     * the claimable state changed.
     */
    private String                     unclaimedState = "";

    /**
     * Both start as GONE to match the hidden sections, and they only record values set through the
     * setters while the target view exists.
     */
    private int readTimeVisibility = View.GONE;
    private int operationVisibility = View.GONE;

    public ReadingAndOperationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public ReadingAndOperationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadingAndOperationLayout(Context context) {
		super(context);
	}
	
	/**
	 * findViewById needs the children to be inflated, so binding happens here. The controller,
	 * created last, registers its broadcast receiver on the context straight away.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// 阅读时长
		titleBarBg = (FrameLayout)findViewById(R.id.v_titlebar_bg);
		readTimeLayout = (RelativeLayout)findViewById(R.id.rl_read_time);
		readTimeContainer = (LinearLayout)findViewById(R.id.ll_read_time);
		readTimeIcon = (ImageView)findViewById(R.id.iv_read_time);
		readTimeLayout.setOnClickListener(new ReadTimeClickListener(this));
		
		// 运营位
		operationLayout = (LinearLayout)findViewById(R.id.ll_operation);
		bookLayout = (LinearLayout)findViewById(R.id.ll_book);
		operationDesc = (TextView)findViewById(R.id.tv_operation_des);
		bookDesc = (TextView)findViewById(R.id.tv_book_des);
		operationLayout.setOnClickListener(new OperationClickListener(this));
		
		// 运营位内容请求类
		operationController = new ReadingOperationController(getContext(), this);
	}
	
    /**
     * Also sets the title-bar background to the opposite of the badge: VISIBLE hides titleBarBg,
     * and any other value, such as GONE or INVISIBLE, shows it. The remembered value only changes
     * when readTimeLayout exists.
     */
    public final void setReadTimeVisibility(final int visibility) {
        if (readTimeLayout != null) {
            readTimeLayout.setVisibility(visibility);
            readTimeVisibility = visibility;
        }
        if(titleBarBg != null){
            if (visibility == View.VISIBLE) {
                titleBarBg.setVisibility(View.GONE);
            } else {
                titleBarBg.setVisibility(View.VISIBLE);
            }
        }
       
    }

    public final void setOperationVisibility(final int visibility) {
        if (operationLayout != null) {
            operationLayout.setVisibility(visibility);
            operationVisibility = visibility;
        }
    }

    /**
     * textColor is a color resource id. The size is in dip rather than sp, and a 4-pixel left
     * padding separates consecutive text pieces.
     */
    private TextView createTextView(int textColor, final String content, final float fontsize) {
    	TextView text = new TextView(getContext());
    	text.setTextColor(getResources().getColor(textColor));
    	text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
        text.setText(content);
        text.setPadding(4, 0, 0, 0);
        
        return text;
    }
   
    private void setBookVisibility(final int visibility) {
        if (bookLayout != null) {
        	bookLayout.setVisibility(visibility);
        }
    }

    /**
     * Handles three cases. If isShowAnimate is true and the shelf is in front, the animator is
     * built if needed and started. If it is true but the shelf is not in front, nothing happens.
     * If it is false, a running animator is ended only when the claim state has just changed
     * (isFirstdata).
     */
    private void animateReadTime(boolean isBookshelfForeground, boolean isFirstdata, boolean isShowAnimate) {
        if (readTimeIcon != null) {
            if (isShowAnimate) {
                if (isBookshelfForeground) { // 书架展现在前端
                    if (readAnimator == null) {
                        readAnimator = ObjectAnimator.ofPropertyValuesHolder(readTimeIcon,
                                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                                        Keyframe.ofFloat(0.0f, 1f),
                                        Keyframe.ofFloat(0.12f, 1.12f),
                                        Keyframe.ofFloat(0.32f, 1.12f),
                                        Keyframe.ofFloat(0.6f, 1.12f),
                                        Keyframe.ofFloat(0.8f, 1f),
                                        Keyframe.ofFloat(0.1f, 1f)), PropertyValuesHolder.ofKeyframe(
                                        View.SCALE_Y, Keyframe.ofFloat(0.0f, 1f),
                                        Keyframe.ofFloat(0.12f, 1.12f),
                                        Keyframe.ofFloat(0.32f, 1.12f),
                                        Keyframe.ofFloat(0.6f, 1.12f),
                                        Keyframe.ofFloat(0.8f, 1f),
                                        Keyframe.ofFloat(0.1f, 1f)), PropertyValuesHolder.ofKeyframe(
                                        View.ROTATION, Keyframe.ofFloat(0.0f, 0f),
                                        Keyframe.ofFloat(0.12f, 18f),
                                        Keyframe.ofFloat(0.32f, -21f),
                                        Keyframe.ofFloat(0.6f, 25f),
                                        Keyframe.ofFloat(0.8f, 0f),
                                        Keyframe.ofFloat(0.1f, 0f)));
                        // Each run lasts 1120 ms and there is one repeat, so the icon plays twice,
                        // about 2.24 s in total.
                        readAnimator.setDuration(1120);
                        readAnimator.setRepeatCount(1);
                    }
                    readAnimator.start();
                }
            } else {
                if (isFirstdata) { // 可领取状态改变,停止动画
                    if (readAnimator != null) {
                        readAnimator.end();
                    }
                }
            }
            
            
        }
    }

    /**
     * Null data or an empty duration hides the badge. Otherwise the minutes are parsed, the text
     * is rebuilt only when the value differs from lastReadMinutes, the URL is stored, the icon is
     * animated according to the unclaimed flag, and the badge is shown.
     */
    public final void updateReadTime(GetUserReadDurationResp data, boolean isBookshelfForeground) {
        if (data != null && !TextUtils.isEmpty(data.getReadDuration())) {
            // ReadDuration（阅读时长）,单位：分钟
            String readDuration = data.getReadDuration();
            int readMinutes = 0;
            // Strings with any non-digit character, including a minus sign, leave readMinutes at
            // 0.
            if (!TextUtils.isEmpty(readDuration) && TextUtils.isDigitsOnly(readDuration)) {
                readMinutes = Integer.parseInt(readDuration);
            }
            if (readMinutes < 0) {
                readMinutes = 0;
            }
            
            // 不需要每次都去刷新视图，阅读时长有变化才需要刷新
            if (lastReadMinutes != readMinutes) {
                lastReadMinutes = readMinutes;
                int readHour = 0; // 时
                // Example: 125 minutes gives readHour 2 and readMinutes 5, while 45 stays 45 with
                // readHour 0.
                if (readMinutes >= 60) { // 阅读时长超过一小时
                    readHour = readMinutes / 60;
                    readMinutes = readMinutes % 60;
                }

                if (readTimeContainer != null) {
                    float numsize = 26;
                    float charsize = 15;
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // Screens wider than 720 pixels get larger text, 28/16 dip instead of 26/15.
                    if (dm.widthPixels > 720) {
                        numsize = 28;
                        charsize = 16;
                    }

                    // Pieces are appended in order: the weekly label first, then either hours, the
                    // hour label and, if non-zero, minutes with the minute label, or else only
                    // minutes with the minute label. So 120 minutes shows just the hour part, and
                    // 0 shows "0" followed by the minute label.
                    readTimeContainer.removeAllViews();
                    int colorRes = R.color.text_color_blue;
                    TextView timeText = createTextView(colorRes, getContext().getResources()
                            .getString(R.string.read_time_by_week), charsize);
                    readTimeContainer.addView(timeText);

                    if (readHour != 0) {
                        timeText = createTextView(colorRes, String.valueOf(readHour), numsize);
                        readTimeContainer.addView(timeText);

                        timeText = createTextView(colorRes, getContext().getResources().getString(
                                R.string.read_time_hour), charsize);
                        readTimeContainer.addView(timeText);

                        if (readMinutes != 0) {
                            timeText = createTextView(colorRes, String.valueOf(readMinutes), numsize);
                            readTimeContainer.addView(timeText);

                            timeText = createTextView(colorRes, getContext().getResources().getString(
                                    R.string.read_time_min), charsize);
                            readTimeContainer.addView(timeText);
                        }

                    } else {
                        timeText = createTextView(colorRes, String.valueOf(readMinutes), numsize);
                        readTimeContainer.addView(timeText);

                        timeText = createTextView(colorRes, getContext().getResources().getString(
                                R.string.read_time_min), charsize);
                        readTimeContainer.addView(timeText);
                    }
                }
            }

            // 设置阅读时长点击链接
            readDurationUrl = data.getReadDurationUrl();

            boolean isFirstdata = true;
            // isFirstdata is true only when data.getUnclaimed() differs from the stored
            // unclaimedState, which is then replaced with it; a null stored value also counts as a
            // change.
            if (unclaimedState != null && unclaimedState.equals(data.getUnclaimed())) { // 上次本地有记录
                isFirstdata = false;
            } else {
                isFirstdata = true;
                unclaimedState = data.getUnclaimed();
            }

            // Only "1" plays the animation; any other value, including null, can end a running
            // one.
            if ("1".equals(data.getUnclaimed())) {
                // 可领取时播放动画
                animateReadTime(isBookshelfForeground, isFirstdata, true);
            } else {
                // 可领取状态改变时需要将该动画end
                animateReadTime(isBookshelfForeground, isFirstdata, false);
            }

            setReadTimeVisibility(VISIBLE);
        } else {
            setReadTimeVisibility(GONE);
        }
    }

    /**
     * Shows the slot only when the recommendation text is non-empty and the type is "1" or "2";
     * anything else hides it. Type "1" links to UrlConfig.cbcBookVideoUrl followed by the content
     * id, can show a book-name line, and limits the description to one line. Type "2" uses the
     * activity URL, hides the book line and allows two lines.
     */
    public final void updateOperation(GetOperationContentResp data) {
        if (data != null && !TextUtils.isEmpty(data.getRecWord())) {
            // type 活动类型（1 关联书，2 活动）
            if ("1".equals(data.getType()) || "2".equals(data.getType())) {
                if ("1".equals(data.getType())) {
                    operationUrl = UrlConfig.cbcBookVideoUrl + data.getContentId();
                    // 运营位显示书名
                    if (TextUtils.isEmpty(data.getBookName())) { // 如果没有书名时，不显示所属书籍布局
                        setBookVisibility(GONE);
                    } else {
                        String bookname = data.getBookName();
                        if (bookDesc != null) {
                            bookDesc.setText(String.format(getContext().getResources().getString(
                                    R.string.book_desc_for_operation), bookname));
                        }
                        setBookVisibility(VISIBLE);
                    }
                    
                    String operationDes = data.getRecWord();
                    if (operationDesc != null) {
                        operationDesc.setMaxLines(1);
                        operationDesc.setEllipsize(TextUtils.TruncateAt.END);
                        operationDesc.setText(operationDes);
                    }

                    
                } else {
                    operationUrl = data.getActivityUrl();
                    setBookVisibility(GONE);
                    
                    String operationDes = data.getRecWord();
                    if (operationDesc != null) {
                        operationDesc.setMaxLines(2);
                        operationDesc.setEllipsize(TextUtils.TruncateAt.END);
                        operationDesc.setText(operationDes);
                    }
                }
                setOperationVisibility(VISIBLE);
            } else {
                setOperationVisibility(GONE);
            }
        } else {
            setOperationVisibility(GONE);
        }
    }

    /**
     * Does nothing while the shelf is in arrange state. The cached responses are decoded and
     * applied first so the header fills without waiting. updateReadTime is passed false here, so
     * cached data never starts the animation. Network requests follow only when connected.
     */
    public final void refresh(boolean isBookshelfForeground) {
        if (!AppPreferences.isArrangeBookshelfState()) {
            {
                String lastResponse = AppPreferences.getOperationContentResponse();
                GetOperationContentResp resp = (GetOperationContentResp) GzipUtils
                        .decodeResponse(lastResponse, GetOperationContentResp.class);
                updateOperation(resp);
            }
            {
                String lastResponse = AppPreferences.getUserDurationResponse();
                GetUserReadDurationResp resp = (GetUserReadDurationResp) GzipUtils
                        .decodeResponse(lastResponse, GetUserReadDurationResp.class);
                updateReadTime(resp, false);
            }

            // 网络可用才刷新请求
            if (NetworkMonitor.getInstance().isConnected()) {
                if (operationController != null) {
                    operationController.refresh(isBookshelfForeground);
                }
            }
        }
    }

    /**
     * Nulls the views and URLs, removes children, releases the controller (which unregisters its
     * receiver) and stops loadingAnimation if it is set. After this, the null checks in the
     * setters and update methods skip work on the cleared views.
     */
    public final void release() {
    	titleBarBg = null;
    	readTimeIcon = null;
    	readDurationUrl = null;
        if (readTimeLayout != null) {
            readTimeLayout.removeAllViews();
            readTimeLayout = null;
        }
        
        operationDesc = null;
        bookDesc = null;
        operationUrl = null;
        if (bookLayout != null) {
        	bookLayout.removeAllViews();
        	bookLayout = null;
        }
        if (operationLayout != null) {
            operationLayout.removeAllViews();
            operationLayout = null;
        }
        
        if (readTimeContainer != null) {
        	readTimeContainer.removeAllViews();
        	readTimeContainer = null;
        }
        
        if (operationController != null) {
        	operationController.release();
        	operationController = null;
        }
        
        if (loadingAnimation != null) {
        	loadingAnimation.stop();
        	loadingAnimation = null;
        }
    }

    /**
     * Checks the live views, not the remembered visibilities, so it returns false right after
     * switchDisplayMode(true) has hidden both sections.
     */
    public final boolean hasVisibleContent() {
        return ((readTimeLayout != null) && (readTimeLayout.getVisibility() == View.VISIBLE))
                || ((operationLayout != null) && (operationLayout.getVisibility() == View.VISIBLE));
    }
    
    private AnimationDrawable loadingAnimation;
    
	public final RelativeLayout getReadTimeLayout() {
		return readTimeLayout;
	}

	public final FrameLayout getTitleBarBg() {
		return titleBarBg;
	}

	/**
	 * true hides both sections directly, bypassing the setters so the remembered visibilities are
	 * kept, and shows the title-bar background. false reapplies the remembered values through the
	 * setters, which also reset titleBarBg.
	 */
	public final void switchDisplayMode(boolean showBookNew) {
    	if(showBookNew){
            // 隐藏阅读时长与运营位，显示标题栏背景
            if (readTimeLayout != null && readTimeLayout.getVisibility() == View.VISIBLE) {
                readTimeLayout.setVisibility(GONE);
            }
            
            if (operationLayout != null && operationLayout.getVisibility() == View.VISIBLE) {
                operationLayout.setVisibility(GONE);
            }
            
            if (titleBarBg != null && titleBarBg.getVisibility() == View.GONE) {
                titleBarBg.setVisibility(View.VISIBLE);
            }
    	} else {
            if (readTimeVisibility == View.VISIBLE) {
                setReadTimeVisibility(VISIBLE);
            } else {
                setReadTimeVisibility(GONE);
            }

            if (operationVisibility == View.VISIBLE) {
                setOperationVisibility(VISIBLE);
            } else {
                setOperationVisibility(GONE);
            }
    	}
	}

    /**
     * Only applies while the badge is not GONE: it uses a drawable when the main page is shown,
     * and a plain title-bar color otherwise.
     */
    public final void updateReadTimeBackground(boolean isMainPageShow) {
        if(readTimeLayout != null && readTimeLayout.getVisibility() != View.GONE) {
            if(isMainPageShow) { // 主列表可见
                readTimeLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.read_time_bg));
            } else {
                readTimeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.titlebar_bg_color_change));
            }
        }
    }
}
