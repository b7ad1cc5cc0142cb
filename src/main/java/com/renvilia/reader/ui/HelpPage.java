/*
 * Shows one page of built-in help text in a scrolling view. The integer extra "page" chooses the
 * page and "page_name" gives its title. onCreate reads the screen width, then initData builds
 * every page's text into mIntroduceList, and initView shows the entry at mMode; initData must come
 * first because initView indexes that list and reads mVersionStr. When the chosen page is the
 * second-to-last entry, two extra text views show the client version and the last entry, and three
 * quick taps on the version line open a dialog with the channel tag. A configuration change
 * rebuilds both data and view, and the back key closes the page when it is released.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_Utility;

import java.util.ArrayList;

/**
 * 帮助页面
 */
public class HelpPage extends ScreenManager{
	/**
	 * Appended after helppage_text_75 to form the final list entry.
	 */
	private static final String RELEASETIME = "2011.11.23 16:30";
	/**
	 * Length of the tap-counting window in milliseconds, started by the first tap; when it ends
	 * the tap count returns to 0.
	 */
	private final static int MILLISECOND = 1500; 	//连续点击的计时间隔
    /**
     * Help pages indexed by the "page" extra, rebuilt on each initData call; it ends with 11
     * entries, and the last two are shown together on the version page.
     */
    private ArrayList<String> mIntroduceList;	
	private String mTitle;		//页面标题
	/**
	 * Index into mIntroduceList; it must be 0 to 10, or get in initView throws
	 * IndexOutOfBoundsException.
	 */
	private int mMode = 0;		//页面标记
	private TextView mTextView;		//文本描述
	private TextView mTextView1;	//版本描述
	/**
	 * Shows the last list entry, but only on the version page.
	 */
	private TextView mTextView2;
	protected ViewGroup mViewgroup;
	private Handler mHandler;
	private Runnable mRunnable;	
	private View.OnClickListener mTouchVersionView;
	/**
	 * Taps counted since the current window started; reset by mRunnable or by the dialog's confirm
	 * button.
	 */
	private int mTime = 0;
	/**
	 * Paddings used by the version line-break estimate in initData; they are set only in initView,
	 * so on the first initData call both are still 0, and later calls use what the previous
	 * initView left.
	 */
	private int mPaddingLeft;
	private int mPaddingRight;
	/**
	 * Indent prefix put before most paragraphs; it is repeated several times to push headings
	 * further in.
	 */
	private String mBlankShort = "　　";
	/**
	 * Client version text shown by mTextView1, with at most one line break inserted by initData.
	 */
	private String mVersionStr;
	/**
	 * Screen width in pixels, refreshed in onCreate and on configuration change before initData
	 * uses it.
	 */
	private int mWidth;
	/**
	 * Dialog id passed to showDialog and handled in onCreateDialog.
	 */
	private static final int DRMDIALOG = 1;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	 
		super.onCreate(savedInstanceState);
		mContext = this;
		mWidth = getScreenWidth(mContext);
		
		setContentView(R.layout.help_page);

		// initView reads mIntroduceList and mVersionStr, so initData has to run first.
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

    //回收资源
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Drops a pending count reset so the runnable does not fire after the page is gone.
			mHandler.removeCallbacks(mRunnable);
			mHandler = null;
		}	
		if (mRunnable != null) {
			mRunnable = null;
		}
		if (mTouchVersionView != null) {
			mTouchVersionView = null;
		}
		if( null != mTextView2){
			mTextView2 = null;
		}
		if(null != mTextView1){
			mTextView1 = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// A missing extra gives 0, which selects the first page.
		this.mMode = intent.getIntExtra("page", 0);
		this.mTitle = intent.getStringExtra("page_name");
		
		this.mIntroduceList = new ArrayList<String>();
		// One builder is reused for every page: its text is copied into the list with toString,
		// then cleared with delete so it does not carry into the next page.
		StringBuilder build = new StringBuilder(500);
		//欢迎使用掌中悦读100
		build.append(mBlankShort).append(getString(R.string.helppage_text_1));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//掌中悦读100为您提供了体验最新阅读体验的网上书店。坚持简介、方便、快捷、稳定的用户体验实现广大爱阅读用户“书在身边，读在掌上”的梦想。
		build.append(mBlankShort).append(getString(R.string.helppage_text_2)).append("\n").append("\n")
		//欢迎您能认真阅读本帮助以掌握应用的使用知识，这本帮助也介绍了一些掌中悦读使用最新技术的特色功能。
		.append(mBlankShort).append(getString(R.string.helppage_text_3));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//掌中悦读100成立至今已经为无数用户提供了成长的空间。为了共同携手抢占数字出版的移动市场，诚邀您一起成为掌中悦读的运营伙伴。欢迎关注中国移动无线阅读网，我们时刻热切盼望您的到来。
		build.append(getString(R.string.helppage_text_4)).append("\n")
		.append(mBlankShort).append(getString(R.string.helppage_text_5)).append("\n").append("\n")
		.append(getString(R.string.helppage_text_6)).append("\n")
		//·  简单的操作导航
		.append(mBlankShort).append(getString(R.string.helppage_text_7)).append("\n")
		//·  易于操作的书架 
		.append(mBlankShort).append(getString(R.string.helppage_text_8)).append("\n").append("\n")
		
		.append(getString(R.string.helppage_text_79)).append("\n")
		//·  详尽的图书详细介绍
		.append(mBlankShort).append(getString(R.string.helppage_text_80)).append("\n")
		//·  逐章购买 
		.append(getString(R.string.helppage_text_81)).append("\n")
		//·  随时领先半本书去阅读 
		.append(mBlankShort).append(getString(R.string.helppage_text_82)).append("\n")
		//·  分享您的阅读心得
		.append(mBlankShort).append(getString(R.string.helppage_text_83)).append("\n")
		//·  家长控制功能
		.append(mBlankShort).append(getString(R.string.helppage_text_84));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//您可在掌中悦读主界面下方点击功能菜单获得更多功能的介绍
		build.append(getString(R.string.helppage_text_10)).append("\n")
		.append(mBlankShort).append(getString(R.string.helppage_text_11)).append("\n").append("\n")
		
		//【首页】
		.append(getString(R.string.helppage_text_91)).append("\n")
		//首页由精品推荐、推荐书籍、排行榜、新书上架以及分类热门搜索词组成。
		.append(mBlankShort).append(getString(R.string.helppage_text_92)).append("\n").append("\n")
		//【分类】
		.append(getString(R.string.helppage_text_93)).append("\n")
		//为您提供专属定制的分类阅读体验。
		.append(mBlankShort).append(getString(R.string.helppage_text_94)).append("\n").append("\n")
		
		//【书架】
		.append(getString(R.string.helppage_text_18)).append("\n")
		//书架是用来展示用户已购买或者已下载书籍的地方
		.append(mBlankShort).append(getString(R.string.helppage_text_19)).append("\n").append("\n")
		
		//单击功能菜单中的“搜索”图标
		.append(getString(R.string.helppage_text_14)).append("\n")
		//进入搜索页面。欲搜索书籍，请输入关键词、书籍名或者作者名，点击“搜索”按钮
		.append(mBlankShort).append(getString(R.string.helppage_text_15)).append("\n").append("\n")
		
		//【设置】
		.append(getString(R.string.helppage_text_16)).append("\n")
		//对软件的下载设置、用户账单、主题、版本号等进行一些基本的设置。
		.append(mBlankShort).append(getString(R.string.helppage_text_17));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//在日常的使用中您还可以
		build.append(getString(R.string.helppage_text_20)).append("\n")
		//选择下载书籍，或者通过书籍详情页面下载
		.append(mBlankShort).append(getString(R.string.helppage_text_21)).append("\n").append("\n")
		//下载书籍的简单介绍和说明:
		.append(getString(R.string.helppage_text_22)).append("\n")
		//·  短信购买、WLAN 、GPRS 
		.append(mBlankShort).append(getString(R.string.helppage_text_23));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//返回键
		build.append(getString(R.string.helppage_text_24)).append("\n")
		//直接退出悦读程序，如果刚操作后需要操作，直接点击功能菜单中的退出即可。
		.append(mBlankShort).append(getString(R.string.helppage_text_25)).append("\n")
		//菜单键
		.append(mBlankShort).append(getString(R.string.helppage_text_26)).append("\n")
		//与主界面上面的菜单按钮功能相同，实现精品推荐区、分类和书架的切换事件。
		.append(mBlankShort).append(getString(R.string.helppage_text_27)).append("\n")
		//音量+、音量-键
		.append(mBlankShort).append(getString(R.string.helppage_text_28)).append("\n")
		//点击左右键可向左向右翻页，长按左右键可向左向右快速翻页。
		.append(mBlankShort).append(getString(R.string.helppage_text_29)).append("\n").append("\n")
		//书籍首页介绍：
		.append(getString(R.string.helppage_text_30)).append("\n")
		//·  标题：书籍名称，显示书籍最完整的书名
		.append(mBlankShort).append(getString(R.string.helppage_text_31)).append("\n")
		//·  推荐语：这应该是一本好书
		.append(mBlankShort).append(getString(R.string.helppage_text_32)).append("\n")
		//·  日期：该书显示的日期为上架日期
		.append(mBlankShort).append(getString(R.string.helppage_text_33)).append("\n")
		//·  介绍：书籍的内容简介
		.append(mBlankShort).append(getString(R.string.helppage_text_34)).append("\n").append("\n")
		
		//通过目录页面点击跳转到书籍目录页面，点击书籍目录的某一章可跳转到具体内容。
		.append(getString(R.string.helppage_text_35)).append("\n")
		//·  目录页面默认显示页面：显示各章节具体内容
		.append(mBlankShort).append(getString(R.string.helppage_text_36)).append("\n")
		//·  目录标题：书籍目录，显示“共 X 章”，X 为书籍的总章节数
		.append(mBlankShort).append(getString(R.string.helppage_text_37)).append("\n")
		//·  页码：显示当前页和总页码，格式为当前页面／总页码
		.append(mBlankShort).append(getString(R.string.helppage_text_38)).append("\n")
		//·  目录行：显示章节名称和购买与否的状态
		.append(mBlankShort).append(getString(R.string.helppage_text_39)).append("\n")
		//·  返回标志：在左上角显示一个返回标志，点击后返回到书籍首页页面。
		.append(mBlankShort).append(getString(R.string.helppage_text_40)).append("\n").append("\n")
		//点击书籍首页的“购买”标志可跳转到该书籍的购买页面，该页面由购买选择、包月计费和分册数设置组成。
		.append(getString(R.string.helppage_text_41)).append("\n")
		//·  标题：书籍名称
		.append(mBlankShort).append(getString(R.string.helppage_text_42)).append("\n")
		//·  购买资费信息：书籍价格和用户余额
		.append(mBlankShort).append(getString(R.string.helppage_text_43)).append("\n")
		//·  返回按钮：关闭当前页面
		.append(mBlankShort).append(getString(R.string.helppage_text_44)).append("\n").append("\n")
		//书籍阅读页面介绍：
		.append(getString(R.string.helppage_text_45)).append("\n")
		//阅读页由头部菜单，尾部按钮菜单和内容部分组成。
		.append(mBlankShort).append(getString(R.string.helppage_text_46)).append("\n").append("\n").append("\n")
		//头部菜单
		.append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort)
		.append(getString(R.string.helppage_text_47)).append("\n")
		//·  阅读显示书籍名
		.append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort).append("   ")
		.append(getString(R.string.helppage_text_48));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//尾部-按钮菜单
		build.append(mBlankShort).append(getString(R.string.helppage_text_49)).append("\n").append("\n")
		//·  关闭：关闭该书籍
		.append(mBlankShort).append(getString(R.string.helppage_text_50)).append("\n").append("\n")
		//·  目录：显示该书籍的目录信息
		.append(mBlankShort).append(getString(R.string.helppage_text_51)).append("\n").append("\n").append("\n")
		//内容部分
		.append(mBlankShort).append(getString(R.string.helppage_text_52)).append("\n")
		//·  详细内容：该书籍已经购买的内容
		.append(mBlankShort).append(getString(R.string.helppage_text_53)).append("\n").append("\n").append("\n")
		//底部信息栏：底部信息栏用来显示当前时间／电池状态等信息，比如“14:57   ”该区域只显示信息，不能进行操作。
		.append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort)
		.append(getString(R.string.helppage_text_54)).append("\n")
		//·  电池指示：指示手机电池当前状态
		.append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort).append("   ")
		.append(getString(R.string.helppage_text_55));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//章节购买{标题}
		build.append(mBlankShort).append(getString(R.string.helppage_text_85)).append("\n").append("\n")
		//提供购买所选取的章节的功能。     
		.append(getString(R.string.helppage_text_86)).append("\n")
		//购买章节入口输入方式两种：--》点击目录下的具体章节，弹出相应的页面          --》点击首页购买；选择购买章节会弹出相关的页面。 
		.append(getString(R.string.helppage_text_87)).append("\n")
		.append(getString(R.string.helppage_text_88)).append("\n")
		.append(mBlankShort).append(mBlankShort).append(getString(R.string.helppage_text_89)).append("\n")
		.append(getString(R.string.helppage_text_90));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		//版权信息
		build.append(mBlankShort).append(getString(R.string.helppage_text_56)).append("\n").append("\n")
		//最后感谢您阅读完本用户帮助！如果对您有更多的帮助那是最好的，如果您在使用过程中遇到问题，那么请与我们联系。
		.append(getString(R.string.helppage_text_57)).append("\n")
		.append(mBlankShort).append(getString(R.string.helppage_text_58)).append("\n").append("\n")
		.append(getString(R.string.helppage_text_59)).append("\n")
		//·  手机硬件：
		.append(mBlankShort).append(getString(R.string.helppage_text_60)).append("\n")
		//支持（可根据具体情况增删）
		.append(mBlankShort).append(getString(R.string.helppage_text_61)).append("\n")
		//HTC 的机器
		.append(mBlankShort).append(getString(R.string.helppage_text_62)).append("\n")
		//OPPO 的机器
		.append(mBlankShort).append(getString(R.string.helppage_text_63)).append("\n")
		//MOTO 的机器
		.append(mBlankShort).append(getString(R.string.helppage_text_64)).append("\n")
		//三星部分机器
		.append(mBlankShort).append(getString(R.string.helppage_text_65)).append("\n").append("\n")

		//不支持（可根据具体情况增删）
		.append(getString(R.string.helppage_text_66)).append("\n")
		//MTK 手机
		.append(mBlankShort).append(getString(R.string.helppage_text_67)).append("\n").append("\n").append("\n")
		//服务电话
		.append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort)
		.append(getString(R.string.helppage_text_68)).append("\n")
		.append(mBlankShort).append(mBlankShort).append(mBlankShort).append(mBlankShort).append("   ")
		.append(getString(R.string.helppage_text_69));

		
		mIntroduceList.add(build.toString());
		
		//客户端版本
		String centCode = new StringBuilder(mBlankShort).append(getString(R.string.helppage_text_70)).toString();
		// Full version line: the indented label followed by the value from
		// CM_Utility.getClientVersion().
		String allcode = new StringBuilder(centCode).append(CM_Utility.getClientVersion()).toString();
		int strLen = allcode.length();
		int textSize = (int) getResources().getDimension(R.dimen.Text_size_M);
		// Estimates how many characters fit on the version line. It takes the width left after
		// both paddings and the label (each label character counted as textSize pixels), divides
		// by textSize, doubles it and adds 2. Example: width 480, paddings 0, a 7-character label
		// and textSize 20 give (480 - 140) / 20 = 17, then 34, then 36.
		int perLineNum = (mWidth - mPaddingRight - mPaddingLeft - centCode.length() * textSize) / textSize * 2 + 2;
		// Longer text is broken once, after perLineNum characters; the remainder is not split
		// again. With a limit of 36, a 40-character line becomes 36 characters, a newline, then 4.
		if (perLineNum < strLen) {
			String str1 = allcode.substring(0, perLineNum);
			allcode = new StringBuilder(str1).append("\n").append(allcode.substring(perLineNum)).toString();
		}
		mVersionStr = allcode;
		build.delete(0, build.length());
		
		build.append(getString(R.string.helppage_text_71)).append("\n")
		.append(mBlankShort).append(getString(R.string.helppage_text_72)).append("\n").append("\n")
		.append(getString(R.string.helppage_text_73)).append("\n")
		.append(mBlankShort).append(getString(R.string.helppage_text_74));
		mIntroduceList.add(build.toString());
		
		build.delete(0, build.length());
		// Final entry (index 10), shown under the version page rather than on its own.
		build.append(mBlankShort).append(getString(R.string.helppage_text_75)).append(RELEASETIME);
		
		mIntroduceList.add(build.toString());
	}
	
	/**
	 * 初始化页面
	 */
	private void initView() {
		//初始化标题
		TextView title = (TextView) findViewById(R.id.help_title);
		title.setText(mTitle);
		//设置描述信息
		mTextView = (TextView) findViewById(R.id.help_content);
		mTextView1 = (TextView) findViewById(R.id.help_content2);
		mTextView2 = (TextView) findViewById(R.id.help_content3);
		// mMode selects which page text is shown.
		mTextView.setText(mIntroduceList.get(mMode));
		mViewgroup = (ViewGroup) mTextView.getParent();
		mPaddingRight = mTextView.getPaddingRight();
		
		ScrollView mScrollView = (ScrollView)findViewById(R.id.help_scroll);
		mScrollView.setBackgroundColor(getResources().getColor(R.color.new_background_color));
		mPaddingLeft = mTextView.getPaddingLeft();
		// 当前为客户端版本
		if (mMode == (mIntroduceList.size() - 2)) {
			mTextView1.setVisibility(View.VISIBLE);
			mTextView2.setVisibility(View.VISIBLE);
			mTextView1.setText(mVersionStr);
			
			// The padding fields are overwritten twice here; the last values, from mTextView2, are
			// the ones the next initData call uses.
			mPaddingRight = mTextView1.getPaddingRight();
			mPaddingLeft = mTextView1.getPaddingLeft();
			// 设置文本
			mTextView2.setText(mIntroduceList.get(mMode + 1));
			
			mPaddingRight = mTextView2.getPaddingRight();
			mPaddingLeft = mTextView2.getPaddingLeft();
			// 初始化监听事件
			mRunnable = new Runnable() {				
				public void run() {
					// End of the tap window: the count restarts, so taps spread too far apart
					// never reach three.
					mTime = 0;	
				}
			};
			mHandler = new Handler();	
			mTouchVersionView =	new View.OnClickListener() {			
				public void onClick(View v) {
					// Only the first tap of a window schedules the reset; later taps within 1500
					// ms just add to the count.
					if (mTime == 0) {
						// 首次点击时启动计时，到时后点击次数清零
						mHandler.postDelayed(mRunnable, MILLISECOND);
					}
					mTime++;
					// 计时内点击到第三次时显示渠道号对话框
					if (mTime == 3) {
						HelpPage.this.showDialog(DRMDIALOG);
					}
				}
			};
			mTextView1.setOnClickListener(mTouchVersionView);
		} else {
			// Other pages hide both extra views and create no listener or handler, so mHandler
			// stays null.
			mTextView1.setVisibility(View.GONE);
			mTextView2.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
       // A back-key release closes the page and is consumed; any other key falls through to the
       // default handling.
       if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {	
    	   
			if(event.getAction()== KeyEvent.ACTION_UP){				
				HelpPage.this.finish();}
			return true;}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press so default handling cannot act on it; the page is closed later
		// in onKeyUp.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {	
			if(event.getAction() == KeyEvent.ACTION_DOWN){		
				return true;}}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获得屏幕的宽度
	 */
	public int getScreenWidth(Context cx) {
		// Width in pixels for the current orientation, so the value changes after rotation.
		DisplayMetrics dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	
	@Override		
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DRMDIALOG:
			// Inflated with no parent; the dialog supplies the container when the view is set.
			View view = LayoutInflater.from(this.mContext).inflate(R.layout.alert_dialog_no_title, null);
			TextView tv = (TextView) view.findViewById(R.id.alert_text);
			// The channel value from CM_Utility.getChannel() is shown after the "TAG NUM: " label.
			String tagNum = CM_Utility.getChannel().toString();
			tv.setText("TAG NUM: " + tagNum.toString() + "    ");
			((ImageView) view.findViewById(R.id.alert_icon)).setImageResource(R.drawable.cmcc_dialog_information);
			// show() both displays the dialog and returns it, and that dialog is what this method
			// returns to showDialog.
			dialog = new AlertDialog.Builder(this)
			.setView(view)
			.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Confirm resets the count and cancels the pending reset, so the next tap
					// starts a fresh window.
					mTime = 0;
					mHandler.removeCallbacks(mRunnable);
				}})
			.setCancelable(true)
			.show();
			break;

		default:
			break;
		}
		return dialog;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The width is refreshed before initData so the version line break uses the new
		// orientation; the rebuild also sets the text, visibility and tap listener again.
		mWidth = getScreenWidth(mContext);
		initData();
		initView();
	}
}
