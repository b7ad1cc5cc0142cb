/*
 * Shows a bookshelf header strip with the user's weekly reading time and one operation entry,
 * which is either a recommended book or an activity. refresh fills it first from JSON cached in
 * ReaderSettings, then asks OperationHelper to load fresh data when the network is up.
 * onFinishInflate must run before the update methods, because it binds the child views and creates
 * the helper. The update methods store readDurationUrl and jumpUrl, and the click listeners are
 * handed this layout. After recycle, every view field is null, so later update calls hide nothing
 * and set no text.
 */
package com.obletec.bplusc.bookshelf.operation;

import android.content.Context;
import android.content.Intent;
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

import com.obletec.bplusc.util.json.JsonUtils;
import com.obletec.bplusc.httpservice.network.NetworkState;
import com.obletec.bplusc.presenter.model.bookshelf.GetOperationContentResp;
import com.obletec.bplusc.presenter.model.bookshelf.GetUserReadDurationResp;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;

/**
 * 云书架阅读时长，运营展示的Layout。
 */
public class ReadingAndOperationLayout extends LinearLayout {	
	/**
	 * Type codes compared with GetOperationContentResp.getType() in updateOperation: "1" selects
	 * the book branch and "2" the activity branch.
	 */
	private final String bookType = "1";
	private final String activityType = "2";
	private final String defaultType = "1";
	
	private RelativeLayout readTimeLayout;
	private LinearLayout readTimeContainer;
	private ImageView readTimeIcon;
	private AnimationDrawable readTimeAnimation;
	private LinearLayout operationLayout;
	private TextView operationDesc;
	private TextView bookDesc;	
	
	private LinearLayout bookLayout;
	private OperationHelper operationHelper;
	private FrameLayout titleBarBg;
	
	// 阅读时长点击后进入的地址
	String readDurationUrl;

	// 运营活动或书籍点击后，进入查看的地址
	String jumpUrl;

	public ReadingAndOperationLayout(Context context) {
		super(context);
	}

	public ReadingAndOperationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadingAndOperationLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 打开指定地址的网页
	 * @param url
	 */
	void openWebPage(String url) {
		// A null or empty url opens nothing; otherwise CommonWebPage starts with the url and the
		// bookstore right-icon extra.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(getContext(), CommonWebPage.class);
			intent.putExtra("URL", url);
			intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			getContext().startActivity(intent);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 阅读时长
		titleBarBg =  (FrameLayout) findViewById(R.id.v_titlebar_bg);
		readTimeLayout = (RelativeLayout) findViewById(R.id.rl_read_time);
		readTimeContainer = (LinearLayout) findViewById(R.id.ll_read_time);
		readTimeIcon = (ImageView) findViewById(R.id.iv_read_time);
		// The click listeners receive this layout rather than a url, so they see whatever
		// readDurationUrl or jumpUrl holds at click time.
		readTimeLayout.setOnClickListener(new ReadTimeClickListener(this));

		// 运营活动
		operationLayout = (LinearLayout) findViewById(R.id.ll_operation);
		bookLayout = (LinearLayout) findViewById(R.id.ll_book);
		operationDesc = (TextView) findViewById(R.id.tv_operation_des);
		bookDesc = (TextView) findViewById(R.id.tv_book_des);
		operationLayout.setOnClickListener(new OperationClickListener(this));

		// The helper is created last and only here, so before inflation refresh skips the network
		// load because operationHelper is still null.
		operationHelper = new OperationHelper(getContext(), this);
	}
	
	/** 
	 * @Description:设置阅读时长是否可见 
	 * @param visibility 
	 */
	public final void setReadTimeVisibility(int visibility) {
		if (null != readTimeLayout) {
			readTimeLayout.setVisibility(visibility);
		}
		if (null != titleBarBg) {
			// The title bar background is the inverse of the reading-time area: it is hidden when
			// reading time shows and shown for both INVISIBLE and GONE.
			if (View.VISIBLE == visibility) {
				titleBarBg.setVisibility(View.GONE);
			}else {
				titleBarBg.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 
	* @Description: 设置运营活动是否可见 
	* @param visibility 
	*/
	public final void setOperationVisibility(int visibility) {
		if (null != operationLayout) {
			operationLayout.setVisibility(visibility);
		}
	}

	/**
	 * Builds one piece of the reading-time sentence; the text size is in dip, and the 4 px left
	 * padding spaces adjacent pieces apart.
	 */
	private TextView createTextView(String text, float textSize) {
		TextView textView = new TextView(getContext());
		textView.setTextColor(getResources().getColor(R.color.text_color_blue));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		textView.setText(text);
		textView.setPadding(4, 0, 0, 0);

		return textView;
	}
	
	/** 
	 * @Description: 显示书的推荐入口 
	 * @param visibility 
	 */
	private void setBookVisibility(int visibility) {
		if (bookLayout != null) {
			bookLayout.setVisibility(visibility);
		}
	}

	/** 
	 * @Description: 更新阅读时长的时间
	 * @param userReadDurationResp 阅读时长对象的响应体
	 * @param loginSuccess 为true时播放阅读时长动画
	 */
	public final void updateReadTime(GetUserReadDurationResp userReadDurationResp, boolean loginSuccess) {
		// A missing response or an empty duration hides the whole reading-time area and leaves the
		// url and the unclaimed flag unchanged.
		if (null != userReadDurationResp && !TextUtils.isEmpty(userReadDurationResp.getReadDuration())) {
			int totalMins = 0;
			String time = userReadDurationResp.getReadDuration();
			// A string that is not all digits leaves totalMins at 0, and isDigitsOnly already
			// rejects a minus sign; a digit string beyond int range makes parseInt throw.
			if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
				totalMins = Integer.parseInt(time);
			}

			if (totalMins < 0) {
				totalMins = 0;
			}

			int hours = 0;
			int minutes = 0;
			// For example, 135 gives 2 h 15 min, 120 gives 2 h with the minute part omitted, 45
			// gives 45 min, and 0 still shows "0 min".
			if (totalMins >= 60) {
				hours = totalMins / 60;
				minutes = totalMins % 60;
			} else {
				hours = 0;
				minutes = totalMins;
			}

			if (readTimeContainer != null) {
				float tipsSize = 15.0f;
				float numberSize = 26.0f;
				
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int screenWidth = displayMetrics.widthPixels;
				// Screens wider than 720 px get 16/28 dip text instead of 15/26.
				if (screenWidth > 720) {
					tipsSize = 16.0f;
					numberSize = 28.0f;
				}				
				// Clearing first makes repeated refreshes replace the sentence instead of
				// appending to it.
				readTimeContainer.removeAllViews();
				readTimeContainer.addView(createTextView(getContext()
						.getResources().getString(R.string.read_time_by_week),
						tipsSize));
				if (hours != 0) {
					readTimeContainer.addView(createTextView(
							String.valueOf(hours), numberSize));
					readTimeContainer.addView(createTextView(getContext()
							.getResources().getString(R.string.read_time_hour),
							tipsSize));
					if (minutes != 0) {
						readTimeContainer.addView(createTextView(
								String.valueOf(minutes), numberSize));
						readTimeContainer.addView(createTextView(
								getContext().getResources().getString(
										R.string.read_time_min), tipsSize));
					}
				} else {
					readTimeContainer.addView(createTextView(
							String.valueOf(minutes), numberSize));
					readTimeContainer.addView(createTextView(
							getContext().getResources().getString(
									R.string.read_time_min), tipsSize));
				}
			}

			readDurationUrl = userReadDurationResp.getReadDurationUrl();

			// The unclaimed state is written to ReaderSettings and then read back below to pick
			// the icon, so it outlives this view.
			if ("1".equals(userReadDurationResp.getUnclaimed())) {
				ReaderSettings.setUnclaimed(true);
			} else {
				ReaderSettings.setUnclaimed(false);
			}
			 				
			if (null != readTimeIcon) {
				if (ReaderSettings.isUnclaimed()) {
					readTimeIcon.setBackgroundResource(R.drawable.book_read_change_anim);
					// The animation runs only when loginSuccess is true, and refresh passes false,
					// so the cached display shows the static animated drawable; stopping a running
					// animation before start makes it restart from the first frame.
					if (loginSuccess) {						
						readTimeAnimation = (AnimationDrawable)readTimeIcon.getBackground();
						if (null != readTimeAnimation && readTimeAnimation.isRunning()) {
							readTimeAnimation.stop();
						}   
						readTimeAnimation.start();
					}
				} else {
					readTimeIcon.setBackgroundResource(R.drawable.read_time_change_default);
				}
			}
			setReadTimeVisibility(View.VISIBLE);
		} else {
			setReadTimeVisibility(View.GONE);
		}
	}

	/**
	 * 更新运营活动
	 * @param operationResp
	 */
	public final void updateOperation(GetOperationContentResp operationResp) {
		// An empty recommendation word hides the operation entry whatever the type.
		if (null == operationResp || TextUtils.isEmpty(operationResp.getRecWord())) {
			setOperationVisibility(View.GONE);
		} else {
			if (bookType.equals(operationResp.getType()) || activityType.equals(operationResp.getType())) {
				if (bookType.equals(operationResp.getType())) {
					// For a book, the target is contentPageUrl followed by the content id, and the
					// book-name line appears only if a name is present.
					jumpUrl = UrlConfig.contentPageUrl+operationResp.getContentId();
					if (TextUtils.isEmpty(operationResp.getBookName())) {
						setBookVisibility(View.GONE);
					} else {
						String bookDes = String.format(getContext().getResources().getString(R.string.book_desc_for_operation), operationResp.getBookName());  
						if (null != bookDesc) {
							bookDesc.setText(bookDes);
						}
						setBookVisibility(View.VISIBLE);
					}
					
					String operationDes =operationResp.getRecWord();
					if (null != operationDesc) {
						// Book recommendations get one ellipsized line, leaving room for the book
						// line.
						operationDesc.setMaxLines(1);
						operationDesc.setEllipsize(TextUtils.TruncateAt.END);
						operationDesc.setText(operationDes);
					}
				} else {
					// 运营活动
					jumpUrl = operationResp.getActivityUrl();
					setBookVisibility(View.GONE);
										
					String operationDes =operationResp.getRecWord();
					if (null != operationDesc) {
						// Activities have no book line, so their description may use two lines.
						operationDesc.setMaxLines(2);
						operationDesc.setEllipsize(TextUtils.TruncateAt.END);
						operationDesc.setText(operationDes);
					}
				}
				setOperationVisibility(View.VISIBLE);
			} else {
				// An unknown type hides the entry, but jumpUrl keeps its earlier value.
				setOperationVisibility(View.GONE);
			}
		}
	}

	/**
	 * 读取本地缓存，刷新阅读时长，运营标语，网络可用时开启网络请求刷新 
	 * 
	 * @param isNetRefresh 是否网络刷新
	 */

	public final void refresh(boolean isNetRefresh) {
		// Cached JSON is applied first so the strip has content before any network reply, and
		// reading time is updated without the animation.
		GetOperationContentResp operationResp = (GetOperationContentResp) JsonUtils.fromJson(
				ReaderSettings.getOperationContentJson(), GetOperationContentResp.class);
		updateOperation(operationResp);

		GetUserReadDurationResp userReadDurationResp = (GetUserReadDurationResp) JsonUtils.fromJson(
				ReaderSettings.getReadDurationJson(), GetUserReadDurationResp.class);
		updateReadTime(userReadDurationResp, false);
		if (NetworkState.getInstance().isNetworkAvailable()) {
			if (null != operationHelper) {
				// Loads only when the network is available and the helper exists, which is not the
				// case before inflation or after recycle.
				operationHelper.load(isNetRefresh);
			}
		}
	}

	/**
	 * 回收资源
	 */
	public final void recycle() {
		// Drops view references, clears the child views and stops the animation; after this, the
		// update methods skip every view and refresh no longer loads.
		titleBarBg = null;
		readTimeIcon = null;
		readDurationUrl = null;
		if (null != readTimeLayout) {
			readTimeLayout.removeAllViews();
			readTimeLayout = null;
		}
		
		operationDesc = null;
		bookDesc = null;

		jumpUrl = null;
		if (null != bookLayout) {
			bookLayout.removeAllViews();
			bookLayout = null;
		}
		
		if (null != operationLayout) {
			operationLayout.removeAllViews();
			operationLayout = null;
		}
		
		
		if (null != readTimeContainer) {
			readTimeContainer.removeAllViews();
			readTimeContainer = null;
		}
		
		if (null != operationHelper) {
			operationHelper.recycle();
			operationHelper = null;
		}
		
		if (null != readTimeAnimation) {
			readTimeAnimation.stop();
			readTimeAnimation = null;
		}
		
	}
	
	/** 
	 * @Description:只要阅读时长或者运营活动有一个是显示的，则返回true,否则返回false. 
	 *  
	 */
	public final boolean isAnyVisible() {
		// After recycle both layouts are null, so this returns false.
		if (null != readTimeLayout 
				&& View.VISIBLE == readTimeLayout.getVisibility()) {
			return true;
		} else if (null != operationLayout 
				&& View.VISIBLE == operationLayout.getVisibility()) {
			return true;
		}
		
		return false;
	}

	/** 
	 * @Description: 获取阅读时长的控件 
	 */
	public final RelativeLayout getReadTimeLayout() {
		// Returns null before inflation or after recycle.
		return readTimeLayout;
	}
	
	/**
	 * Returns null before inflation or after recycle; its visibility is the inverse of the
	 * reading-time area.
	 */
	public final FrameLayout getTitleBarBg() {
		return titleBarBg;
	}

}
