/*
 * Runs the comic-reading screen: it loads a chapter either from a downloaded file (found through
 * the download content provider) or through request 26, sent with chapter-info parameters, and
 * feeds the resulting path to the shared ComicPlayerView. Server replies come back through
 * handleResult, which drives loading, subscription and the product-info screen, favourites, votes
 * and bookmarks. When the end of a chapter is reached, playEnd shows a dialog that offers the
 * neighbouring chapters. Touches, keys, the title block, the scroll bar and the pop-up centre menu
 * all drive the same view and the same bar-visibility state. Bookmarks are saved on pause and on
 * the first finished load.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.ComicRecommendBlock;
import com.renvilia.reader.ui.common.AbsScrollableIndicatorBar;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.common.OfflineUtil;
import com.renvilia.reader.ui.common.ScrollableIndicatorBar;
import com.renvilia.reader.ui.common.SeekControlPanelListener;
import com.renvilia.reader.ui.common.SettingsOffIntervalTime;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.content.ChapterInfoRsp;
import com.renvilia.reader.ui.content.ChapterInfoRsp_Block;
import com.renvilia.reader.ui.content.ChapterInfoRsp_Content;
import com.renvilia.reader.ui.content.ChapterInfoRsp_XMLDataParser;
import com.renvilia.reader.ui.content.ContentProductInfo_XMLDataParser;
import com.renvilia.reader.ui.content.SubmitVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Activity that hosts the comic player and implements the seek-panel callbacks; it also exposes
 * itself through a static instance so other screens can reach it.
 */
public class ComicReader extends ScreenManager implements SeekControlPanelListener{
	
	private static final String TAG = "ComicReader";
	
	/**
	 * Screen-off timeout applied while reading: 5*60*1000 = 300000 ms. onResume saves the system
	 * value first and onPause and onDestroy restore it.
	 */
	private static final int DELAY = 5*60*1000;// 屏幕延时时间
	/**
	 * Dialog ids for showDialog/onCreateDialog: the first is the chapter-end dialog with neighbour
	 * links, the second is the plain "read again" dialog used without a network.
	 */
	private static final int ENDPLAYDIALOG = 1;
	private static final int ENDPLAYDIALOGOFFLINE = 2;
	/**
	 * Value that status() can report; this class itself only ever sets status to 1 (after start-up
	 * or a new intent) or 0 (on destroy).
	 */
	public static final int STATUS_COMPLETED =3; //不是运行状态
	
	
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private String mNextChargeMode;
	private String mPrevChargeMode;
	private WindowManager.LayoutParams lp;
	private WindowManager wm;
	private ScrollableIndicatorBar mScrollBar = null;
	private ComicTitleBlock mTitleBlock = null;
	private boolean isFullScreen = false;
	
	/**
	 * Static, so it outlives one instance; initView empties and replaces it each time so the
	 * player view can be re-parented into a fresh layout.
	 */
	protected static FrameLayout mContentView = null;
	/**
	 * Static and created only when null, so one player view is reused across instances and new
	 * intents.
	 */
	protected static ComicPlayerView mComicview = null;
	protected ProgressAlertDialog dialog = null;
	protected Context mContext;
	
	protected String mContentID = null;
	protected String mChapterID = null;
	protected String mBookName = null;
	protected String mChapterName = null;
	protected String mChargeMode = null;
	protected String mBigLogo = null;
	private String mContentImage = null;
	/**
	 * True when the current chapter is read through the server; queryFormDB sets it to false only
	 * when a downloaded file exists with download type 3. It is static and read directly by the
	 * bookmark and content listeners.
	 */
	public static boolean isOnLine = true;
	private AudioManager mAudioManager;
	
	/**
	 * Set once a chapter path has been handed to the player; while false, the next chapter-info
	 * reply goes through showInitializeUI instead of the reload path.
	 */
	protected boolean hasInitialized = false;
	/**
	 * The down-touch position; -1 marks "no down seen", so an up event without a matching down is
	 * passed on untouched.
	 */
	protected float savedPosX = -1;
	protected float savePosY = -1;
	
	protected ChapterInfoRsp mChapterInfoRsp = null;
	
	/**
	 * Set by playEnd when it reloads chapter info for a downloaded chapter, so that handleResult
	 * shows the chapter-end dialog once the reply arrives.
	 */
	protected boolean isEndPlay = false;
	
	protected static String mCatalogType = null;
	
	protected ProgressDialog mProgressDialog = null;
	protected ComricMoveProgress moveProgress = null;
	
	
	private String mPath = null;
	private int mPage = 0;
	private boolean needAddLocalPageNum = false;
	/**
	 * Cleared by timeOut so that the pause which follows finish() doesn't write a bookmark for a
	 * chapter that never loaded.
	 */
	private boolean mNeedAddBookMark = true;
	/**
	 * Set when the user cancels the loading dialog; from then on handleResult ignores every reply.
	 */
	private boolean mCancled = false;
	private boolean isAutopaly = false;
	private boolean hasSubscribed = false ;
    private int status = 0;
    
	/**
	 * False only while playEnd's reload is pending; the loading dialog's cancel action finishes
	 * the activity only when it is true.
	 */
	private boolean mIsEnd = true;
	/**
	 * Remembers that the "no network" toast was shown, so isComicReaderOnLine toasts once on loss
	 * and once on recovery instead of on every call.
	 */
	private boolean mIsFirst = false;
	private boolean isKeyDown = false;
	/**
	 * Makes checkSdcardShared switch to online reading only once per loss of the local file, and
	 * switch back once when it reappears.
	 */
	private boolean isExist = true;
	/**
	 * The downloaded chapter file, set in onResume only for offline reading; checkSdcardShared
	 * tests whether it still exists.
	 */
	private File file = null;
	private int mSystemIntervalTime = 0;
	private boolean mAlertDialog = true;
	private SettingsOffIntervalTime mIntervalTime;
	
	public long time;
	private String mPageId;
	private String mBlockId;
	private boolean isFirstIn = true;
	/**
	 * Holds at most one entry (see addRequestOrderList); a chapter-info reply is processed only
	 * while an entry is present, and processing removes it.
	 */
	private LinkedList<String> mRequestOrderList = new LinkedList<String>();
	public boolean isTouchTurn = false;
	/**
	 * Makes sure the product-info screen is launched at most once for the life of this instance.
	 */
	private boolean hasIntent = false;
	
	/**
	 * Set in onCreate and cleared in onDestroy; Instance() returns it, so callers get null after
	 * destruction.
	 */
	protected static ComicReader mSelf;
	/**
	 * Intent handed over by onNewIntent; getIntentData prefers it over getIntent() and then clears
	 * it.
	 */
	private Intent mIntent;
	
	/**
	 * Vertical band, in view pixels, where taps turn pages or toggle the bars. It covers the whole
	 * height when the bars are hidden, and excludes the title height above and the control-panel
	 * height below when they are shown.
	 */
	private float startDown;
	private float startUp;
	private DisplayMetrics mMetrics;
	public RelativeLayout mMagzineVIew;
	 
	/**
	 * Window features must be requested before super.onCreate and setContentView, which is why the
	 * no-title and fullscreen requests come first. Preferences are loaded before initView and
	 * initializeService read them. The receiver field already exists because the instance
	 * initializer below runs at construction time.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		NLog.e("sunyu_4", "into comicreader oncreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);		
		ReaderPreferences.load(this);
		mContext = this;
		mSelf = this;	
		
		mIntervalTime = new SettingsOffIntervalTime(mContext);
		initView();
		initializeService();	
		status = 1;
		registerReceiver(mBroadcastReceiver, filter);
	}
	/**
	 * Flips bar visibility and the touch band; it acts only after the first load (isFirstIn
	 * false). Note that isFullScreen true means the bars are shown and the window's fullscreen
	 * flag is cleared, and false means the reverse.
	 */
	private void ConverFullScreen(){
		if(!isFirstIn){
			if(isFullScreen){
				startUp = 0;
				startDown = mComicview.mHeight;
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);   
				mTitleBlock.setVisibility(View.GONE);
				mScrollBar.setVisibility(View.GONE);
				isFullScreen = false;
			}else{
			    startUp = getResources().getDimension(R.dimen.comic_click_height);
			    startDown = mComicview.mHeight - getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
				isFullScreen = true;
			    mTitleBlock.setVisibility(View.VISIBLE);
			    mScrollBar.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Reuses this instance for a new chapter: it stops playback, drops any open end dialogs, and
	 * then rebuilds the views and requests the new content exactly as onCreate does.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		NLog.e("sunyu_5", "into ComicReader onNewIntent");
		isFirstIn = true;
		isFullScreen = false;
		if (mComicview!= null) mComicview.stop();
		if(endDialog != null && endDialog.isShowing()){
			endDialog.dismiss();					
		}
		if(mShowEndPlayDialogOffline != null && mShowEndPlayDialogOffline.isShowing()){
			mShowEndPlayDialogOffline.dismiss();
		}
		// removeDialog discards the cached chapter-end dialog, so the next showDialog rebuilds it
		// from the new chapter's data instead of reusing stale links.
		removeDialog(ENDPLAYDIALOG);
		// isFirstIn was just set to true, so this call changes nothing here; setProgressBar
		// applies the bar layout after the first load.
		ConverFullScreen();
		mIntent = intent;
		// mIntent must be set before initializeService, because getIntentData reads it in place of
		// getIntent().
		initView();
		initializeService();
		status = 1;
		super.onNewIntent(intent);
	}
	/**
	 * Reapplies per-session settings each time the screen comes to the front: the long screen
	 * timeout, the bar layout with its touch band, player preferences, portrait orientation, and
	 * the bookmark and content buttons, which are hidden in login mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NLog.e("sunyu_4", "into ComicReader onResume");
		mAlertDialog = true;
		if (mIntervalTime != null)
		{
			// The current system timeout is read before it is overwritten, so onPause can put it
			// back.
			mSystemIntervalTime = mIntervalTime.getOffIntervalTime();
			NLog.v(TAG, "mSystemIntervalTime = "+mSystemIntervalTime );
			mIntervalTime.setOffIntervalTime(DELAY, mSystemIntervalTime);
		}
		// mScrollBar is null only after onDestroy cleared it while the static views lived on, so a
		// minimal one-page bar is recreated before it is used below.
		if (mScrollBar == null){
			addScrollableIndicatorBar();
			mScrollBar.setTotalPageCount(1);
			mScrollBar.setScrollfrac(1, true);
			mScrollBar.clearFocus();
		}

		// Recomputes the tap band for the current bar state. The band uses mComicview.mHeight, so
		// the player must have been laid out for the values to be meaningful.
		if (isFullScreen) {
			startUp = getResources().getDimension(
					R.dimen.comic_click_height);
		    startDown = mComicview.mHeight - getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
			
		} else {
			startUp = 0;
		    startDown = mComicview.mHeight;
			mScrollBar.setVisibility(View.GONE);
			mTitleBlock.setVisibility(View.GONE);
		}
		if (hasInitialized) {
			updateSetting();
			setComicVibrate();
			setComicVolume();
		}
		
		// Only offline reading keeps a File, which checkSdcardShared later tests for existence.
		if(mPath != null && !isOnLine){
			file = new File(mPath);
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Bookmark and content buttons appear only when not in login mode; the bookmark icon's
		// alpha is reset to fully opaque (255).
		if (!ReaderPreferences.getLoginMode()) {
			mTitleBlock.mBookMarkImageButton.setVisibility(View.VISIBLE);
			mTitleBlock.mBookMarkImageButton.getDrawable().setAlpha(255);
			mTitleBlock.mBookContentImageButton.setVisibility(View.VISIBLE);
		} else {
			mTitleBlock.mBookMarkImageButton.setVisibility(View.GONE);	
			mTitleBlock.mBookContentImageButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		NLog.e("sunyu_4", "into onRestart ComicReader");
	}
	/**
	 * Leaving the screen stops autoplay and shows the bars, so the reader returns to a still page.
	 * It restores the system timeout and saves the reading position unless the first load hasn't
	 * finished yet (isFirstIn).
	 */
	@Override
	protected void onPause() {
		NLog.e("sunyu_4", "into Comicreader onPause");
		super.onPause();	
		mAlertDialog = false;
		if (mIntervalTime != null)
		{
			mIntervalTime.setBackSystemTime(mSystemIntervalTime);
		}
		// The autoplay teardown mirrors mMenuListener and onPrepareOptionsMenu: it shows the bars,
		// sets the band for visible bars, resets the button image and clears both autoplay flags.
		if(isAutopaly && !isFirstIn){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
			mTitleBlock.setVisibility(View.VISIBLE);
			mScrollBar.setVisibility(View.VISIBLE);
			isFullScreen = true;
			mComicview.stopAutoPlay();
			startUp = getResources().getDimension(
					R.dimen.comic_click_height);
		    startDown = mComicview.mHeight - getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
			mTitleBlock.mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_autoplay);
			isAutopaly = false;
			mTitleBlock.autoPlayState = false;
		}
		// The local (download) position is saved only for chapters opened with DOWNLOAD_FLAG set.
		if (mNeedAddBookMark && hasInitialized && !isFirstIn) 
		{
			addSystemBookMark();
			if (needAddLocalPageNum)
			{
				addLocalBookMark();
			}
		}
		NLog.i("zhangmin", "local --->onPause()addSystemBookMark");
	}
	/**
	 * Restores the timeout, stops the shared player and drops references. mSelf becomes null, so
	 * Instance() reports no reader. The receiver registered in onCreate is unregistered here.
	 */
	@Override
	public void onDestroy(){
		NLog.e("sunyu_4", "into Comicreader onDestroy");
		
		if (mIntervalTime != null)
		{
			mIntervalTime.setBackSystemTime(mSystemIntervalTime);
		}
		// isFinish is a flag on the player; when it is set, it is reset and a "reserve not
		// available" toast is shown once.
		if(mComicview.isFinish){
			mComicview.isFinish = false;
			Toast.makeText(this, getString(R.string.meb_reserve_not_avaliable), Toast.LENGTH_SHORT).show();
		}
		mComicview.stop();
		hasSubscribed = false;
		status = 0;
		if (mCenterMenuPanel != null) {
			mCenterMenuPanel.clear();
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
		}
		file = null;
        mCenterMenuPanel = null;
        mCenterMenuItem = null;
        mPrevChargeMode = null;
        mNextChargeMode = null;
		lp = null;
		wm = null;
		mPath = null;
		mTitleBlock = null;
		mScrollBar = null;
		mContentID = null;
		mChapterID = null;
		mBookName = null;
		mChapterName = null;
		mChargeMode = null;
		mBigLogo = null;
	
		mChapterInfoRsp = null;
		moveProgress = null;
		mAudioManager = null;
		mContext = null;
		mPageId = null;
		mBlockId = null;
		mProgressDialog = null;
		mSelf = null;		
		mIntent = null;
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
		
	/**
	 * Builds the view tree: a new FrameLayout holding the shared player, then the title block, the
	 * move-progress overlay and the scroll bar, stacked in that order. The loading dialog is
	 * created once and gets its cancel action here.
	 */
	protected void initView(){
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		// The old layout must release its children, or the static player view would still have a
		// parent and adding it to the new layout would fail.
		if (mContentView != null){
			mContentView.removeAllViews();
			mContentView = null;
		}
		if (dialog == null)
		dialog = new ProgressAlertDialog(this);
		// On cancel, the current position is saved and later replies are ignored through mCancled;
		// the activity closes unless a playEnd reload is pending (mIsEnd false).
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction(){
			public void cacel(){
				mCancled = true;
				addSystemBookMark();
				if (mIsEnd)
					finish();	
			}
		});
		dialog.initDialog();
		mContentView = new FrameLayout(mContext);
		mContentView.setFocusable(false);
		setContentView(mContentView);

		// The player is created only once; later calls reuse it, so playback state must be reset
		// through stop()/start() instead.
		if (mComicview == null) {
			mComicview = new ComicPlayerView(mContext);
		}
		mContentView.addView(mComicview);
		mComicview.setBackgroundColor(getResources().getColor(R.color.new_background_color));	
		mComicview.requestFocus();
		mComicview.requestFocusFromTouch();
		mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		addTitleBlock();	
		moveProgress = 	new ComricMoveProgress(mContext);
		mContentView.addView(moveProgress);
		moveProgress.hide();
		addScrollableIndicatorBar();

	}
  
	/**
	 * Reads the intent (which may already have started a downloaded chapter), sets the title, and
	 * for online reading sends request 26 with the current ids and shows the loading dialog. The
	 * reply arrives in handleResult.
	 */
	protected void initializeService(){
		hasInitialized = false;
	    getIntentData();
	    if(isOnLine){
			if(mBookName != null){
				mTitleBlock.titleView.setText(mBookName);
			}else{
				mTitleBlock.titleView.setText(R.string.abstract_readonline);
			}  

		
	        // mBlockId always parses here because getIntentData replaces a missing value with
	        // "-1". addRequestOrderList must follow every such request, or handleResult will drop
	        // the reply.
	        CM_Utility.Get(26,
	        		CM_Utility.buildGetChapterInfoParam(null,mContentID,mChapterID,mPageId,Integer.parseInt(mBlockId)), 
	        		CM_ActivityList.COMIC_READER); 
	        addRequestOrderList();
	        
			dialog.initDialog();
			dialog.show();		    	
		}else{
			if(mBookName != null){
				mTitleBlock.titleView.setText(mBookName);
			}else{
				mTitleBlock.titleView.setText(R.string.abstract_readonline);
			}  
		}
	}

	
	/**
	 * Called with true when a page starts loading and false when it is done; it has no effect when
	 * isComicReaderOnLine reports no network. The first false after a chapter load saves
	 * bookmarks, lays out the bars and clears isFirstIn, which enables menus and bar toggling.
	 */
	public void setProgressBar(boolean isShown){

		if(isComicReaderOnLine()){
			setProgressBarIndeterminateVisibility(isShown);
			if(isShown){
				moveProgress.show();
			}else{
				moveProgress.hide();
			    updateComicControlPanelDisplayedText();
			    // The bookmark is written only on the first completed load of a chapter; later
			    // page loads don't repeat it.
			    if (isFirstIn && mNeedAddBookMark && hasInitialized){
			    	addSystemBookMark();
			    	if (needAddLocalPageNum){
			    		addLocalBookMark();
			    	}
			    }
			    // isFullScreen false hides the bars and sets the window fullscreen; true shows the
			    // bars.
			    if (isFirstIn && !isFullScreen){
			    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			    		WindowManager.LayoutParams.FLAG_FULLSCREEN);   
				    mTitleBlock.setVisibility(View.GONE);
				    mScrollBar.setVisibility(View.GONE);
			    } else if(isFirstIn && isFullScreen) {
			    	NLog.i("zhangmin", "local --->setProgressBar()addSystemBookMark");
			    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
				    mTitleBlock.setVisibility(View.VISIBLE);
				    mScrollBar.setVisibility(View.VISIBLE);
			    }
			    isFirstIn = false;
			}		    			   
		}
			
	}
	/**
	 * Closes the reader after a load gives no data: it dismisses the loading dialog, disables the
	 * pause-time bookmark and finishes, but only while isComicReaderOnLine allows.
	 */
	public void timeOut(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}	
	    if(isComicReaderOnLine()){
        	Toast.makeText(this, getString(R.string.wait_for_read_timeout),Toast.LENGTH_SHORT).show();
        	needAddBookMark(false);
    		finish();	    	
	    }
	}
	/**
	 * Pushes the player position to the scroll bar. Player pages are zero-based and the bar is
	 * one-based, and zeros are lifted to 1: page 4 of 20 shows as 5/20, and an empty chapter (0
	 * pages, page -1) shows as 1/1.
	 */
	protected void updateComicControlPanelDisplayedText(){
        if (mComicview != null)
        {
			NLog.i("ComicReader", "getCurPageNum() =" + mComicview.getCurPageNum());
			NLog.i("ComicReader", "getPageCount() =" + mComicview.getTotalPages());
        }
		if (mScrollBar != null && mComicview != null ){
			int tempIndex = mComicview.getCurPageNum() + 1;
			int totalPages = mComicview.getTotalPages();
			totalPages = totalPages == 0 ? 1 : totalPages;
			tempIndex = tempIndex == 0 ? 1 : tempIndex;
			mScrollBar.setTotalPageCount(totalPages);
			mScrollBar.setScrollfrac(tempIndex, true);
			
		}
	}
	
	/**
	 * Maps the autoplay preference to a delay in milliseconds: "second2" gives 2000, "second4"
	 * gives 6000, "second6" gives 10000, and any other non-null value gives 2000. A null
	 * preference leaves the player's speed unchanged.
	 */
	protected void updateSetting(){
		String autoPlay = ReaderPreferences.getAutoPlay();
		if(autoPlay != null){
			int speed;
			if(autoPlay.equalsIgnoreCase("second2")){
				speed = 2000;
			}else if(autoPlay.equalsIgnoreCase("second4")){
				speed = 6000;
			}else if(autoPlay.equalsIgnoreCase("second6")){
				speed = 10000;
			}else{
				speed = 2000;
			}
			mComicview.setAutoPlaySpeed(speed);
		}
	}
	
	/**
	 * Starts the player on mPath at mPage and then applies the sound and vibration preferences;
	 * nothing happens while mPath is null. hasInitialized is set only when a chapter actually
	 * started.
	 */
	protected void updateUI(){	
		if(mPath != null){				
			NLog.v(TAG, "mPath = "+mPath );
            mComicview.start(mPath, isOnLine, mPage);
            updateComicControlPanelDisplayedText();  
            setComicVibrate();
            setComicVolume();
            hasInitialized = true;
		} 
	}
	
	/**
	 * Marks the reader initialized even when updateUI had no path to start.
	 */
	protected void showInitializeUI() {
       updateUI();
       hasInitialized = true;
	}
	
	/**
	 * Sends request 35 with the zero-based page offset; the progress dialog stays until
	 * handleResult gets the reply. The chapter id is filled in from the loaded chapter info when
	 * the intent had none.
	 */
	private void addUserBookmark(){
   
		showProgressDialog();
		int offset = mComicview.getCurPageNum();
    	if (mChapterID == null && mChapterInfoRsp != null)
    		mChapterID = mChapterInfoRsp.getChapterID();
    	
    	CM_Utility.Post(35,
    			CM_Utility.buildAddUserBookmarkParam(mContentID,mChapterID, offset),
    			CM_ActivityList.COMIC_READER);      
       
	}
	
	private void setComicVibrate(){
		boolean openVibrate = ReaderPreferences.getOpenVibra();
		mComicview.setVibrateEnable(openVibrate);		
	}
	/**
	 * Scales the ring-stream volume to 0–255 for the player, used only when sound is enabled.
	 * Example: ring volume 5 of max 7 gives 5/7*255 = 182.1, which truncates to 182.
	 */
	private void setComicVolume(){
         
			boolean mOpenAudio = ReaderPreferences.getOpenAudio();
			mComicview.setSoundEnable(mOpenAudio);
			if (mOpenAudio)
			{
				double volume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
				double maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
				mComicview.setSoundVolume((int)((volume)/maxVolume * 255));
		
			}			
	}
	
	
	/**
	 * Single callback for every server reply of this screen, keyed by request code. Replies are
	 * ignored after a cancel. A null response code shows an error and closes the screen (the only
	 * false return). Network-type codes "-1"/"7071" and "-2" are handled before the per-request
	 * branches, except for request 36.
	 */
	public boolean handleResult(int request){		
		if(mCancled){
			return true;							
		}
		if (request == 0){
			return true;
		}
		
		NLog.e(TAG, "handleResult() request=" + request);
		/*Truly Get the Image*/
		if (request == 30){
			mContentImage = CM_Utility.getImagePath() + CM_Utility.getImageName(mBigLogo);
			return true;
		}
		String status;
	    status = CM_Utility.getResponseCode(request);	
		if (status == null){
			if (dialog != null)	dialog.dismiss();
			new ErrorDialog(this).showErrorDialog(false );
			finish();
			return false;
		}else if(status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
				&& request != 36){
			// Request 36 is excluded from this branch and the next, so a failed system-bookmark
			// post never raises the disconnect dialog or closes the reader.
			if(dialog != null)	dialog.dismiss();
			dismissProgressDialog();
			// Only one disconnect dialog is shown at a time. Its callback resends request 26 on
			// reconnect, or closes the reader if the user gives up while a chapter load was
			// pending.
			if (ErrorDialog.isDisconnectDialogShowing() == false){
				new ErrorDialog(this).showDisconnectDialog(true,status, new ErrorDialogCallback(){
					public void resendRequest(boolean isConnected){			
						if (isConnected){	
			                if(request == 26){
		                		if (dialog != null && !dialog.isShowing()){
		                			dialog.show();
		                		}
								// On a resend, the page id is taken from the player's current page
								// instead of the one from the intent.
								mPageId = String.valueOf(mComicview.getCurPage());
								CM_Utility.Get(26,
										CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterID, mPageId,Integer.parseInt(mBlockId)),
										CM_ActivityList.COMIC_READER);
								addRequestOrderList();
			                }							
						}else{
							if(request == 26){
								finish();
							}
						}
					}
				});
	
			}
			return true;
		}else if(status.equals("-2") && request != 36){
			if (dialog != null) dialog.dismiss();
			Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			finish();
			return true;
		}
		
		NLog.i(TAG, "mRequestOrderList.size() =" + mRequestOrderList.size());
		// A chapter-info reply is acted on only while a request is pending. Removing the entry
		// first means a duplicate reply is dropped.
		if (request == 26 && mRequestOrderList.size() != 0) {
			mRequestOrderList.poll();
			NLog.i("zhangmin", "handleRusult status= " + status);
			// For status "2016" the reply carries product info instead of chapter content. Already
			// subscribed users get an automatic subscribe request: 91 when either neighbour's
			// charge mode is "2", otherwise 51. Everyone else is sent once to the product-info
			// screen.
			if(status.equalsIgnoreCase("2016")){
				ContentProductInfo_XMLDataParser xmlParser = new ContentProductInfo_XMLDataParser(CM_Utility.getSaxData(request, "null"));
				if(xmlParser.getContentProductInfo() != null){
					mChargeMode = xmlParser.getContentProductInfo().getChargeMode();
				}
				if(mChapterInfoRsp != null){
					mPrevChargeMode = mChapterInfoRsp.getPrevChargeMode();
					mNextChargeMode = mChapterInfoRsp.getNextChargeMode();
				}
			    // The neighbour charge modes come from the previous chapter-info reply, so before
			    // any chapter has loaded they keep their last values (null at start).
			    if(hasSubscribed && ((mPrevChargeMode!= null && mPrevChargeMode.equals("2"))
						|| (mNextChargeMode!= null && mNextChargeMode.equals("2")) )){			    	
					CM_Utility.Get(91,
							CM_Utility.buildSubscribeContent3Param
							(xmlParser.getContentProductInfo().getProductID(), mContentID, mChapterID,null), 
							CM_ActivityList.COMIC_READER);
			    	
			    	return true;
			    }else if(hasSubscribed){
					CM_Utility.Get(51,
							CM_Utility.buildSubscribeContentParam2(xmlParser.getContentProductInfo().getProductID(), mContentID,
									mChapterID,null,null,1), CM_ActivityList.COMIC_READER);
					
					return true;					
				}
				
				//弹出产品信息
		    	if(!hasIntent){	
	    			// The product screen is started for a result; onActivityResult reacts to
	    			// result codes 1 and 2.
	    			Intent intent = new Intent(this, ChapterProductInfo.class);		
	    			intent.putExtra("CONTENT_ID_TAG", mContentID);	
	    			intent.putExtra("CATALOG_ID_TAG", "2");
	    			intent.putExtra("CHAPTER_ID_TAG", mChapterID);	
	    			intent.putExtra("CONTENT_TYPE_TAG", "2");	    		
	    			intent.putExtra("REQUEST_TAG", request);     
	    			intent.putExtra("PAGE_ID_TAG", mPageId);	
	    			intent.putExtra("BLOCK_ID_TAG", mBlockId);
	    			super.startActivityForResult(intent,0);
		    		hasIntent = true;
		    		
	    		}	
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				return true;
			}
			else if(!status.equalsIgnoreCase("0")){
	            // Any status other than "0" at this point is treated as a failed load and closes
	            // the reader.
	            new ErrorDialog(this).showErrorDialog(false);
				finish();
				// A success status without a body counts as a timeout, but only while the loading
				// dialog is still up.
				return true;
			}else if(CM_Utility.getSaxData(request, "null") == null && dialog != null && dialog.isShowing()){
				dialog.dismiss();
			    timeOut();			    	
				return true;
			}
			// The reply is parsed anew for each chapter-info response and replaces the previous
			// chapter data used by the end dialog and by bookmarks.
			mChapterInfoRsp = (new ChapterInfoRsp_XMLDataParser(CM_Utility.getSaxData(request, "null"))).getChapterInfoRsp();
			if (mChapterInfoRsp == null) {
				Toast.makeText(mContext, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
				return true;
			} else if(mChapterInfoRsp != null && !mChapterInfoRsp.getChapterID().equalsIgnoreCase(mChapterID)){
				return true;
			}
		
				// Shows the move-progress overlay until the player reports that the page is loaded
				// through setProgressBar(false).
				setProgressBar(true);
			
		    mPath = mChapterInfoRsp.getContent();
		    
			// First load of a chapter: the player is started and the method returns. Later replies
			// (resends, or playEnd's reload) only close the dialog and go on to the end-dialog
			// check.
			if(!hasInitialized){
				showInitializeUI();	
				if (dialog != null) dialog.dismiss();
				return true;
			}else{
				if(dialog != null){
					dialog.dismiss();
					if (mIsEnd == false)
					 mIsEnd = true;
				}
			}
			NLog.v(TAG, "isEndPlay : "+isEndPlay);
			// Set by playEnd for downloaded chapters. The dialog is shown only while the activity
			// is resumed (mAlertDialog), so a reply that arrives in the background shows nothing.
			if(isEndPlay){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				isEndPlay = false;
				setProgressBar(false);
				if(mAlertDialog)
				showDialog(ENDPLAYDIALOG);
			}	
		} else if (request == 91) {
			// Subscription reply (request 91). On the first success the flag is set, and a pending
			// purchase in the player (isBuy) restarts playback. A success while already subscribed
			// reloads the chapter. Status "2049" closes the reader, and any other failure just
			// clears the subscription flag.
			NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT3 status= " + status);
			if(status.equalsIgnoreCase("0")){
				if(!hasSubscribed){
					NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT3 if ");
					Toast.makeText(this, getString(R.string.boutique_reserve_success),Toast.LENGTH_SHORT).show(); 
					hasSubscribed = true;
					if(mComicview.isBuy){
						mComicview.isBuy = false;
						updateUI();		
						return true;
					}
				}else {
					// Already subscribed: chapter info is requested again with a fresh pending
					// entry so the reply is accepted.
					NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT3 if --->else");
	        		if (dialog != null && !dialog.isShowing()){
	        			dialog.show();
	        		}

					CM_Utility.Get(26,
							CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterID, mPageId, Integer.parseInt(mBlockId)),
							CM_ActivityList.COMIC_READER);	
					addRequestOrderList();
				}
			} else {
			    if(status != null && status.equalsIgnoreCase("2049")){	
			    	NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT3 else if ");
		        	hasSubscribed = false;
		        	Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
					finish();					
			    } else{
	            	NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT3 else  ");
	            	hasSubscribed = false;
	            	Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			    }								
			}	
		} else if (request == 62){
			// Reply to the vote request 62. On success, the open abstract screen, if any, gets the
			// new flower count. Parse failures are only logged, because the vote itself succeeded.
			dismissProgressDialog();
			if(!status.equalsIgnoreCase("0")){
				Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			} else{	
				Toast.makeText(mContext, 
						mContext.getString(R.string.uilit_send_flower) + mContext.getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				try {
					if(BookAbstract.Instance() != null) {
						SubmitVoteRsp_XMLDataParser xmlParser = new SubmitVoteRsp_XMLDataParser(CM_Utility.getSaxData(request,"null"));
						BookAbstract.Instance().updateVoteNum(xmlParser.getSubmitVoteRsp().getFlowerValue());
					}
				} catch (Exception e) {
					NLog.e(TAG, "update Flower failed");
				}
			}
		} else if (request == 51) {
			// Reply to request 51; it follows the same rules as the request 91 branch above.
			NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT status= " + status);
			if(status.equalsIgnoreCase("0")){
				if(!hasSubscribed){
					NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT if ");
					Toast.makeText(this, getString(R.string.boutique_reserve_success),Toast.LENGTH_SHORT).show(); 
					hasSubscribed = true;
					if(mComicview.isBuy){
						mComicview.isBuy = false;
						updateUI();	
						return true;
					}
				}else {
					NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT if --->else");
	        		if (dialog != null && !dialog.isShowing()){
	        			dialog.show();
	        		}

					CM_Utility.Get(26,
							CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterID, mPageId, Integer.parseInt(mBlockId)),
							CM_ActivityList.COMIC_READER);	
					addRequestOrderList();
				}
			} else {
			    if(status != null && status.equalsIgnoreCase("2049")){	
			    	NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT else if ");
		        	hasSubscribed = false;
		        	Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
					finish();					
			    } else{
	            	NLog.i("zhangmin", "handleRusult  CM_GETREQUEST_SUBSCRIBE_CONTENT else  ");
	            	hasSubscribed = false;
	            	Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			    }								
			}			
        } else if (request == 52) {
			// Request 52 only reports a subscription result. The success text names the catalogue
			// only for catalogue types "3" and "4" when the product screen exists; with that
			// screen present and any other type, no toast is shown.
			String errorStr = CM_Utility.getResponseInfo(status);
			if(status.equalsIgnoreCase("0")){										
				if(ChapterProductInfo.Instance() != null){
					NLog.e(TAG, "ChapterProductInfo.Instance().getCatalogName() : "+ChapterProductInfo.Instance().getCatalogName());
					if("3".equals(mCatalogType)
					|| "4".equals(mCatalogType)){
						Toast.makeText(this,getString(R.string.boutique_reserve_success1)
						+ ChapterProductInfo.Instance().getCatalogName() + getString(R.string.boutique_reserve_success2),
						Toast.LENGTH_SHORT).show();
					}	
				}else{
					Toast.makeText(this, getString(R.string.boutique_reserve_success),Toast.LENGTH_SHORT).show();
				}
				
			} else {
			    // A failure shows the server's message when one exists and the status isn't "-1";
			    // otherwise it shows a generic failure text.
			    if(status != null && status.equalsIgnoreCase("2049")){
		        	Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
					finish();
			    } else if(!status.equalsIgnoreCase("-1") && errorStr != null && errorStr.length()>0){
		        	Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
			    } else{
		        	Toast.makeText(this, getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();	
			    }
			}
		} else if(request == 45){
			// Reply to the favourite request 45. Status "7018" gets a confirm-only dialog; success
			// updates the abstract screen's favourite count.
			dismissProgressDialog();
			if(status.equalsIgnoreCase("7018")){			
				View  dialogView = LayoutInflater.from(this).inflate(R.layout.overranging_dialog, null);
				new AlertDialog.Builder(this)
				.setView(dialogView)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
					}
				})
				.show();
				
			}
			
			else if(!status.equalsIgnoreCase("0")){
				Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
			} else{
				Toast.makeText(this, 
					getString(R.string.abstract_favoriate) + getString(R.string.success) + getString(R.string.abstract_favoriate2),
					Toast.LENGTH_SHORT).show();
				BookAbstract tmp = BookAbstract.Instance();
				if (tmp != null)
				{
					tmp.updateFavNum();
				}
			}
		} else if(request == 35){
			// Reply to the user-bookmark request 35. Status "3125" shows a confirm-only notice and
			// "3109" is silently accepted. Other failures show the server text, and success names
			// the book.
			dismissProgressDialog();			
				if(status.equalsIgnoreCase("3125")){
						
						View  dialogView = LayoutInflater.from(this).inflate(R.layout.overranging_dialog, null);
						TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
						tv.setText(R.string.abstract_addbookmark_overwrite);
						new AlertDialog.Builder(this)
						.setView(dialogView)
						.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton){
								}
						})
						.show();
				
					
			    } else if(status.equalsIgnoreCase("3109")){
				    return true;

			   } else if(!status.equalsIgnoreCase("0")){
					Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();							
			   } else {	
					Toast.makeText(this, 
						getString(R.string.abstract_addbookmark) + mBookName + getString(R.string.abstract_addbookmark2),
						Toast.LENGTH_SHORT).show();
			   }

		} 
		return true;
		
	}
	
	/** The same as Instance(), under the name the newer screens use. */
	public static ComicReader getInstance() {
		// Delegates to Instance(), so both return null once onDestroy has run.
		return Instance();
	}

	public static ComicReader Instance(){
		return mSelf;
	}
	/**
	 * Reads every launch parameter in a fixed order. The content and chapter ids must be read
	 * before queryFormDB, which looks them up and decides between online and offline reading.
	 * mPage must be read before the offline start, so the player opens on the right page.
	 */
	private void getIntentData(){
		NLog.e("sunyu_4", "into comicreader getIntentdata method");
		Intent intent = null;
		// Prefers the intent stored by onNewIntent; because it is cleared at the end, later calls
		// such as checkSdcardShared read getIntent().
		if (mIntent != null)
			intent = mIntent;
		else
			intent = getIntent();
		mContentID = intent.getStringExtra("CONTENT_ID_TAG");
		mChapterID = intent.getStringExtra("CHAPTER_ID_TAG");
		mChapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
		queryFormDB();
		mBookName = intent.getStringExtra("BOOKNAME_TAG");
		mChargeMode = intent.getStringExtra("CHARGEMODE");
		mBigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		mContentImage = intent.getStringExtra("CONTENTIMAGE");	
		mPage = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
		needAddLocalPageNum = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		// checkImage may start request 30; its reply only replaces mContentImage.
		checkImage();
		
		// A downloaded chapter starts right here without a server request; initializeService then
		// just sets the title.
		if(!isOnLine && !hasInitialized){
			NLog.e("sunyu_4", "init UI ");
			showInitializeUI();			
		}
		// The ids get default values ("-99" and "-1") because request 26 sends them and the block
		// id goes through Integer.parseInt, which would throw on null or "".
		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		if(mPageId == null || mPageId.equals("")){
			mPageId = "-99";
		}
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
		if(mBlockId == null || mBlockId.equals("")){
			mBlockId = "-1";
		}
		mIntent = null;
	}
	/**
	 * Saves the current page as the system bookmark. It does nothing until a chapter name is
	 * known. The server copy is posted (request 36) only when a network is available, while the
	 * local database entry, with content type 2, and any open chapter list are always updated.
	 */
	private void addSystemBookMark(){
		int offset = mComicview.getCurPageNum();
	    if(mChapterID == null && mChapterInfoRsp != null)
	    	mChapterID = mChapterInfoRsp.getChapterID();	    	
	    if(mChapterName == null && mChapterInfoRsp != null)
	    	mChapterName = mChapterInfoRsp.getChapterName();
	    if(mChapterName != null){
	    	if(AirplaneMode.isNetworkAvailable(this)){
			    CM_Utility.Post(36, 
					CM_Utility.buildAddSystemBookmarkParam(mContentID,mChapterID,offset,0), 
	    			CM_ActivityList.COMIC_READER);
	    	}
			BookMarkDAO dao = new BookMarkDAO(this);
			NLog.e(TAG, "mContentImage="+mContentImage);
			dao.updateSystemBookmarkFromLocal(mContentID, mBookName, 2, mChapterID, mChapterName,
					null, mContentImage, offset);
            if(BookChapterList.Instance() != null){
            	BookChapterList.Instance().setReadingInfo(mContentID, mBookName, mChapterID, mChapterName, offset,mContentImage);
            }
	    }
	}
	
    /**
     * Records the zero-based page in the offline download table, again with content type 2, for
     * chapters opened from a download.
     */
    private void addLocalBookMark(){
		int offset = mComicview.getCurPageNum();
	    if(mChapterID == null && mChapterInfoRsp != null)
	    	mChapterID = mChapterInfoRsp.getChapterID();

	    OfflineUtil.getInstance(this).updateDB(2, mContentID, mChapterID, offset);		
	}
    
	/**
	 * timeOut passes false here, so no bookmark is written when the failed screen pauses.
	 */
	public void needAddBookMark(boolean need) {
		mNeedAddBookMark = need;
	}
    
	private void nextPage(){
		mComicview.nextPage();	
	}

	private void prevPage(){
		mComicview.prePage();
	}
	
	/**
	 * Kept so onNewIntent can dismiss the end dialog if it is still open.
	 */
	public AlertDialog endDialog ;
	
    /**
     * Builds both end dialogs on demand; Android caches the result until removeDialog is called.
     * ENDPLAYDIALOG reads mChapterInfoRsp, so it may only be shown after a chapter-info reply has
     * been parsed.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
    	
		switch(id){
		case ENDPLAYDIALOG:
		      LayoutInflater factory = LayoutInflater.from(this);
	     
		      final View dialogView = factory.inflate(com.renvilia.reader.ui.R.layout.alert_dialog_no_title_comic, null);
		      TextView message_content = (TextView)dialogView.findViewById(R.id.alert_text_content);
		      TextView message_title2 = (TextView)dialogView.findViewById(R.id.alert_text_title2);
		      TextView message_prv = (TextView)dialogView.findViewById(R.id.alert_text_content_prv);
		      TextView message_next = (TextView)dialogView.findViewById(R.id.alert_text_content_next);
		      message_prv.setFocusable(false);
		      message_next.setFocusable(false);
		      ImageView prevImage = (ImageView)dialogView.findViewById(R.id.prev_free_image);
		      ImageView nextImage = (ImageView)dialogView.findViewById(R.id.next_free_image);
		      TextView text = (TextView)dialogView.findViewById(R.id.alert_text);
		      text.setText(R.string.comic_abstract_text_finish);
		      message_title2.setText(R.string.comic_abstract_text_title2);
		      if(mChapterInfoRsp.getChapterName() != null){
		    	  message_content.setText(mChapterInfoRsp.getChapterName());
		      }
		      // With no neighbour names at all, the whole "more chapters" section is hidden.
		      if(mChapterInfoRsp.getPrevChapterName() == null && mChapterInfoRsp.getNextChapterName() == null){
		      	  LinearLayout secondtitle = (LinearLayout)dialogView.findViewById(R.id.alert_dialog_no_title_layout);
		      	  secondtitle.setVisibility(View.GONE);
		      }		      
		      if(mChapterInfoRsp.getPrevChapterName() != null){
		    	   String prevStr = getString(R.string.comic_recommend_prev)+"       "+ mChapterInfoRsp.getPrevChapterName();	
			       message_prv.setText(Html.fromHtml("<html><body><a href=\"#\">"+ prevStr + "</a></body></html>"));
			       message_prv.setLinkTextColor(Color.rgb(0x26,0xd9,0xff));
		      }else{
		          LinearLayout prevChapter = (LinearLayout)dialogView.findViewById(R.id.alert_dialog_text_pre_layout);
		          prevChapter.setVisibility(View.GONE);		    	  
		      }
		      // Each neighbour's image is shown only when its chapter type is "0".
		      if(mChapterInfoRsp.getPrevChapterType() != null && mChapterInfoRsp.getPrevChapterType().equals("0")){
		    	   prevImage.setVisibility(View.VISIBLE);
		      }
		      
		      if(mChapterInfoRsp.getNextChapterType() != null && mChapterInfoRsp.getNextChapterType().equals("0")){
		    	   nextImage.setVisibility(View.VISIBLE);
		      }
		      
		      // When both neighbour types are set and neither is "0", the images are removed and
		      // the links shrink to their text width.
		      if(mChapterInfoRsp.getPrevChapterType() != null 
		    		  && !mChapterInfoRsp.getPrevChapterType().equals("0")
		    		  && mChapterInfoRsp.getNextChapterType() != null 
			    	  &&!mChapterInfoRsp.getNextChapterType().equals("0")){
		    	  prevImage.setVisibility(View.GONE);
		    	  nextImage.setVisibility(View.GONE);
		    	  message_prv.getLayoutParams().width= LinearLayout.LayoutParams.WRAP_CONTENT;
		    	  message_next.getLayoutParams().width= LinearLayout.LayoutParams.WRAP_CONTENT;
		      }
		    		  
		    
		      if(mChapterInfoRsp.getPrevChapterName() != null){
			     message_prv.setOnClickListener(new View.OnClickListener(){
			     public void onClick(View v) {
			    	// Turning to the previous chapter: hasInitialized is cleared so the coming
			    	// reply starts the player, and mPage is reset to the first page.
			    	hasInitialized = false;
			        mChapterID = mChapterInfoRsp.getPrevChapterID();
			        mChapterName =  mChapterInfoRsp.getPrevChapterName();
			        mPage = 0;
					mComicview.stop();
					dialog.show();
					// queryFormDB decides from the new chapter id whether the chapter is
					// downloaded, which selects the branch below.
					queryFormDB();
					checkNetworkOnChapterTurn();
			    	removeDialog(ENDPLAYDIALOG);
			    	isFirstIn = true;
			        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				    		WindowManager.LayoutParams.FLAG_FULLSCREEN);   
					mTitleBlock.setVisibility(View.GONE);
					mScrollBar.setVisibility(View.GONE);
			        // A downloaded chapter plays at once from the path queryFormDB set; otherwise
			        // request 26 is sent for the previous chapter id, and its reply passes the
			        // stale-id check because mChapterID was set to the same id.
			        if(!isOnLine){
			        	updateUI();
				        if(dialog !=null && dialog.isShowing()){
				        	dialog.dismiss();
				        }
			        }else{
						CM_Utility.Get(26,
								CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterInfoRsp.getPrevChapterID(), mPageId, Integer.parseInt(mBlockId)),
								CM_ActivityList.COMIC_READER);
						addRequestOrderList();
			        }
			      }
			   });
		      }
		      if(mChapterInfoRsp.getNextChapterName() != null){
			     String nextStr = getString(R.string.comic_recommend_next)+"       "+ mChapterInfoRsp.getNextChapterName();
			     message_next.setText(Html.fromHtml("<html><body><a href=\"#\">"+ nextStr + "</a></body></html>"));
			     message_next.setLinkTextColor(Color.rgb(0x26,0xd9,0xff));
		      }else{
		          LinearLayout nextChapter = (LinearLayout)dialogView.findViewById(R.id.alert_dialog_text_next_layout);
		          nextChapter.setVisibility(View.GONE);		    	  
		      }
		      
		      if(mChapterInfoRsp.getNextChapterName() != null){
			      message_next.setOnClickListener(new View.OnClickListener(){
			      public void onClick(View v) {
			    	hasInitialized = false;
			        mChapterID = mChapterInfoRsp.getNextChapterID();
			        mChapterName =  mChapterInfoRsp.getNextChapterName();
			        mPage = 0;
					mComicview.stop();
					dialog.show();
					queryFormDB();
					checkNetworkOnChapterTurn();
			        removeDialog(ENDPLAYDIALOG);		         
			        isFirstIn = true;
			        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				    		WindowManager.LayoutParams.FLAG_FULLSCREEN);   
					mTitleBlock.setVisibility(View.GONE);
					mScrollBar.setVisibility(View.GONE);
			        if(!isOnLine){
			        	updateUI();
				        if(dialog !=null && dialog.isShowing()){
				        	dialog.dismiss();
				        }
			        }else{
						CM_Utility.Get(26,
								CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterInfoRsp.getNextChapterID(), mPageId, Integer.parseInt(mBlockId)),
								CM_ActivityList.COMIC_READER);
						addRequestOrderList();
			        }
			      }
			   });
		      }
            
			// Only the first recommendation block is used; each of its contents becomes an entry
			// with id and name, and the block's view is appended to the dialog.
			if(mChapterInfoRsp.getChapterInfoBlockList() != null
			&& mChapterInfoRsp.getChapterInfoBlockList().size() > 0){
				ArrayList<ChapterInfoRsp_Block> chapterBlockList = mChapterInfoRsp.getChapterInfoBlockList();
				ArrayList<ChapterInfoRsp_Content> chapterContentList = chapterBlockList.get(0).getCatalogInfoContentList();
				if(chapterContentList != null && chapterContentList.size() > 0){
					ComicRecommendBlock cb;
					ArrayList<BaseBlock.Entry> listData = new ArrayList<BaseBlock.Entry>();
					for(int i = 0; i < chapterContentList.size(); i++){
						ChapterInfoRsp_Content chapterContent = chapterContentList.get(i);
						BaseBlock.Entry entry = new BaseBlock.Entry();
						entry.id = chapterContent.getContentID();
						entry.name = chapterContent.getContentName();	
						listData.add(entry);
					}
					cb = new ComicRecommendBlock(mContext,null, false,listData,chapterBlockList.get(0).getBlockName());
					((LinearLayout)dialogView).addView(cb.getBlockView());
				}
			}   
		    // The buttons are crossed over: the positive button, labelled "no" to reading again,
		    // closes the reader, while the negative "yes" button jumps back to page 0 and stops
		    // autoplay if it is on.
		    this.endDialog = new AlertDialog.Builder(this)
		    .setView(dialogView)
		    .setPositiveButton(getString(R.string.comic_read_again_button_no),
		       new DialogInterface.OnClickListener(){
		    	 public void onClick(DialogInterface dialog, int whichButton){
		    			finish();
		    	}
		    })
		    .setNegativeButton(getString(R.string.comic_read_again_button_yes),
		      new DialogInterface.OnClickListener(){
			    public void  onClick(DialogInterface dialog, int whichButton){		
			          checkNetworkOnChapterTurn();
		    	      mComicview.jumpPage(0);
					  if(mTitleBlock.getAutoPlayButtonState()){
						 mComicview.stopAutoPlay();
						 mTitleBlock.setInitializeState();
					  } 
			    }
		     })
		     .create();
		     return endDialog;
	     // The offline dialog only offers to read again or quit, so it needs no chapter data.
	     case ENDPLAYDIALOGOFFLINE:
	    	 LayoutInflater inflater = LayoutInflater.from(this);
	     
	    	 final View dialogOfflineView = inflater.inflate(com.renvilia.reader.ui.R.layout.alert_dialog_no_title, null);
		     TextView message = (TextView)dialogOfflineView.findViewById(R.id.alert_text);
		     ImageView icon = (ImageView)dialogOfflineView.findViewById(R.id.alert_icon);
	    	 message.setText(R.string.comic_read_again_question);
	    	 icon.setImageResource(R.drawable.cmcc_dialog_question);
	    	 mShowEndPlayDialogOffline =  new AlertDialog.Builder(this)
	    	 .setView(dialogOfflineView)
	    	 .setPositiveButton(getString(R.string.comic_read_again_button_no),
	    			 new DialogInterface.OnClickListener(){
	    		  public void onClick(DialogInterface dialog, int whichButton){
	    			  finish();
	    	      }
	    	 })
	    	 .setNegativeButton(getString(R.string.comic_read_again_button_yes), 
	    			 new DialogInterface.OnClickListener(){
	    		  public void onClick(DialogInterface dialog, int whichButton){
	    			  mComicview.jumpPage(0);
					  if(mTitleBlock.getAutoPlayButtonState()){
							 mComicview.stopAutoPlay();
							 mTitleBlock.setInitializeState();
					  }
	    		  }
	    	 })
	    	 .create();
	     // The offline case falls through to here and returns the dialog it just built; unknown
	     // ids return that field too, possibly null.
	     default:
	     return mShowEndPlayDialogOffline;
		}
	}
    /**
     * Result code 1 from a started screen closes the reader; result code 2 shows the loading
     * dialog and requests the chapter again with a fresh pending entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	NLog.d(TAG, "onActivityResult");
    	switch(resultCode){
    	case 1:
    		finish();
    		break;
    	case 2:
    		NLog.i("zhangmin", "onActivityResult ");
    		if (dialog != null && !dialog.isShowing()){
    			dialog.show();
    		}

			CM_Utility.Get(26,
					CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterID, mPageId, Integer.parseInt(mBlockId)),
					CM_ActivityList.COMIC_READER);		
			addRequestOrderList();
    		break;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Static, so it can be set before this activity exists; the subscription-success toast for
	 * request 52 reads it.
	 */
	public static void setCatalogType(String catalogType){
		mCatalogType = catalogType;
	}
	
    private void showEndPlayDialog(){
    	showDialog(ENDPLAYDIALOG);
    }
    
    
	/**
	 * Kept so onNewIntent can dismiss the offline end dialog.
	 */
	public AlertDialog mShowEndPlayDialogOffline ;
	
	/**
	 * Looks up the current content and chapter in the download provider. A matching row whose file
	 * exists and whose download type is 3 switches to offline reading with that file path.
	 * Anything else, including an exception, means online.
	 */
	public void queryFormDB(){
		Cursor myCursor = null;
		try {
			myCursor = getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION,
					"content_id=? and chapter_id=?",
					new String[] { mContentID, mChapterID },
					null);
			// If no row matches, reading the cursor throws, and the catch treats the chapter as
			// online; the cursor is still closed in finally.
			myCursor.moveToNext();
			String path = myCursor.getString(8);
			String chapterName =  myCursor.getString(17);	
			int tempDownType = 0;
			// An empty type column leaves the type at 0, which doesn't count as downloaded.
			if (!"".equals(myCursor.getString(2))){
				tempDownType = Integer.parseInt(myCursor.getString(2));		
			}	     
		    File file = new File(path);   
			// When a chapter name wasn't passed in, the one stored with the download is used.
			if(file.exists() && tempDownType == 3){
				mPath = path;
				isOnLine = false;
				if(mChapterName == null && chapterName != null){
					mChapterName = chapterName;
				}		            
			} else {
			    isOnLine = true;
			}		
		} catch (Exception e) {
			// The column positions (2, 8 and 17) come from TagDef.PROJECTION; a non-numeric type
			// column also lands here.
			isOnLine = true;		
			NLog.v(TAG , "Search Comic in Local failed");
		}finally{
			if (myCursor != null){
				myCursor.close();
			}
		}
		
	}
    /**
     * Called when the last page is passed. It stops autoplay, saves bookmarks, and then picks the
     * end handling. With a network, a downloaded chapter first reloads chapter info (the reply
     * shows the dialog through isEndPlay), while online reading shows the dialog at once from the
     * loaded data. Without a network, the simple offline dialog appears.
     */
    public void playEnd(){
    	if(isAutopaly){
		     mTitleBlock.mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_autoplay);
			 if(mTitleBlock.getAutoPlayButtonState()){
				 mComicview.stopAutoPlay();
				 mTitleBlock.setInitializeState();
			 }   	
		}
    	if (mNeedAddBookMark && hasInitialized){
	    	addSystemBookMark();
	    	if (needAddLocalPageNum){
	    		addLocalBookMark();
	    	}
    	}
    	NLog.i("zhangmin", "local --->playEnd()addSystemBookMark");
    	
    	if(AirplaneMode.isNetworkAvailable(this)){
    		// mIsEnd false keeps a cancel of this reload from closing the reader, and mCancled is
    		// reset so that this reply isn't ignored.
    		if(!isOnLine){
            	CM_Utility.Get(26,
            			CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterID, mPageId, Integer.parseInt(mBlockId)),
            			CM_ActivityList.COMIC_READER); 
            	addRequestOrderList();
            	isEndPlay = true;
            	mPage = 0;
				dialog.show();	
				mIsEnd = false;
				if (mCancled) 
					mCancled = false;
            	
    		}else{
    			showEndPlayDialog();
			}
    	}else{	 		
    		showDialog(ENDPLAYDIALOGOFFLINE);			
		}
    
    }
    /**
     * Lifecycle marker: 1 after onCreate or a new intent, 0 after onDestroy, or whatever setstatus
     * last stored.
     */
    public int status(){
    	return status;
    }
    /**
     * The menu is suppressed until the first chapter load completes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	if (isFirstIn)
    		return false;
    	return super.onCreateOptionsMenu(menu);
    }
	/**
	 * The hardware menu key shows the custom centre panel instead of the normal menu, stopping
	 * autoplay and showing the bars first.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(isAutopaly){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
			mTitleBlock.setVisibility(View.VISIBLE);
			mScrollBar.setVisibility(View.VISIBLE);
			isFullScreen = true;
			startUp = getResources().getDimension(
					R.dimen.comic_click_height);
		    startDown = mComicview.mHeight - getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
			mComicview.stopAutoPlay();
			mTitleBlock.mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_autoplay);
			isAutopaly = false;
			mTitleBlock.autoPlayState = false;
		}
		setCenterMenuPanel();
		// The panel is added to the window manager only if it isn't already attached, so repeated
		// presses don't add it twice.
		if(mCenterMenuPanel.getParent()==null){
			wm.addView(mCenterMenuPanel, lp);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Rebuilds the centre panel on every call, discarding the old one. Item set 20 is used when a
	 * network is available and the main screen exists, set 27 otherwise. The panel is a centred,
	 * translucent application-panel window as wide as the panel's adapter.
	 */
	private void setCenterMenuPanel(){
		
		if(mCenterMenuPanel != null){
			mCenterMenuPanel = null;
		}
		if(mCenterMenuPanel == null){
			mCenterMenuItem = new CenterMenuItem();

			if(AirplaneMode.isNetworkAvailable(this) && NewMainScreen.Instance_2() != null) {
				mCenterMenuItem.initMenuItem(20);
			} else {
				mCenterMenuItem.initMenuItem(27);
			}
			mCenterMenuPanel = new CenterMenuPanel(mContext,mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm=getWindowManager();
		    mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0,
					0,	  
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,	    
					PixelFormat.TRANSLUCENT);

			lp.gravity=Gravity.CENTER;
			
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}	
		
	}
	/**
	 * Opens the chapter list for this book, passing the current chapter and page as temporary
	 * extras only when both chapter name and id are non-empty.
	 */
	private void startChapterListActivity() {
		Intent intent = new Intent(mContext, BookChapterList.class);
		intent.putExtra("CONTENT_ID_TAG", mContentID);
		intent.putExtra("BOOK_NAME_TAG", mBookName);
		intent.putExtra("CONTENT_TYPE_TAG", "2");
		intent.putExtra("DOWNLOAD_FLAG", needAddLocalPageNum);
		
		int offset = mComicview.getCurPageNum();
	    if(mChapterID == null && mChapterInfoRsp != null){
	    	mChapterID = mChapterInfoRsp.getChapterID();
	    }
	    if(mChapterName == null && mChapterInfoRsp != null){
	    	mChapterName = mChapterInfoRsp.getChapterName();
	    }
	    if( mChapterName!=null &&( !mChapterName.equalsIgnoreCase("")) && mChapterID!=null && ( !mChapterID.equalsIgnoreCase("")))
	    {
	    	 intent.putExtra("tempChapterID", mChapterID);
	  	     intent.putExtra("tempChaterName", mChapterName);
	  	     intent.putExtra("tempOffset", offset);
	    } 
	   
		intent.putExtra("PAGE_ID_TAG", mPageId);
		intent.putExtra("BLOCK_ID_TAG", mBlockId);
		intent.putExtra("BIG_LOGO_TAG", mBigLogo);
		intent.putExtra("CONTENTIMAGE", mContentImage);
	
		// The chapter's order number is passed only when chapter info was loaded.
		if(mChapterInfoRsp != null)
			intent.putExtra("ORDER_NUM", mChapterInfoRsp.orderNum);
		mContext.startActivity(intent);
	}
	/**
	 * menu_return_back_button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key-down and only recorded; the work happens in onKeyUp, so a back
		// release without a prior press here does nothing.
		boolean result = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				isKeyDown = true;
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Checks storage first and then throttles: a key-up less than 500 ms after the last one
	 * handled goes straight to the default handler. For example, with the last handled key-up at
	 * t=1000, a key-up at t=1300 is passed on while one at t=1600 is handled.
	 */
	@Override 
    public boolean onKeyUp(int keyCode, KeyEvent event){
		checkSdcardShared();
		if(event.getEventTime() - time < 500 ){
			return super.onKeyUp(keyCode, event);			
		}else{
			time = event.getEventTime();
		}
		
		
		// Volume keys re-read the ring volume after the system has changed it.
		if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
		  || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
            setComicVolume();
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
			if(!isComicReaderOnLine()){
				return false;
			} 
			prevPage();
			updateComicControlPanelDisplayedText();
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(!isComicReaderOnLine()){
				return false;
			}
		    nextPage();
		    updateComicControlPanelDisplayedText();  
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// Before closing, the chapter's order number is broadcast if chapter info was loaded.
			if (event.getAction() == KeyEvent.ACTION_UP && isKeyDown) {
				isKeyDown = false;
   			if (mChapterInfoRsp != null) {
                   Intent myIntent = new Intent("BROADCAST_ORDER_NUM");
                   myIntent.putExtra("ORDER_NUM", mChapterInfoRsp.orderNum);
                   sendBroadcast(myIntent);
   			}
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);	
	}

		/**
		 * Touch handling for page turns and bar toggling. The centre panel gets the first chance
		 * to consume the event, then storage is checked. Only down and up positions are used, and
		 * the event is always passed on to the views as well.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (mCenterMenuPanel != null
					&& mCenterMenuPanel.isHideCenterMenu(ev, this)) {
				return true;
			}
			checkSdcardShared();
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				savedPosX = ev.getX();
				savePosY  = ev.getY();			
			    break;
			case MotionEvent.ACTION_UP:
				float tmpX= ev.getX(); 
				float tmpR = tmpX - savedPosX;
				float tmpL = savedPosX - tmpX;
	
				// An up event with no recorded down falls through unchanged.
				if (savedPosX < 0 || savePosY < 0){
	           	    return super.dispatchTouchEvent(ev);
	           	}
				
				// The tap counts only if the down touch lay inside the vertical band. Example with
				// a 480x800 view: x<192 turns back; x=300, y=200 turns forward (x>288); x=240,
				// y=500 turns forward (y>480 and x>192); x=240, y=400 is the centre and toggles
				// the bars. Page turns are blocked when isComicReaderOnLine reports no network.
				if(savePosY > startUp && savePosY <startDown ){
							
				   /* 判断左右点击区域 */
				   if(savedPosX < mComicview.mWidth * 0.4 || 
					  (savePosY < mComicview.mHeight * 0.4 && savedPosX < mComicview.mWidth * 0.6)) {			   		
					    if (isComicReaderOnLine()){  
							prevPage();
						}  
				   }else if(savedPosX > mComicview.mWidth * 0.6 ||
						     (savePosY > mComicview.mHeight * 0.6 && savedPosX > mComicview.mWidth * 0.4)) {
						if(isComicReaderOnLine()){
							nextPage();
						}
					 
				   }else if(!isFirstIn){
			           // tmpR and tmpL are the same horizontal distance with opposite signs, so
			           // both become |dx|; the bars toggle only if the finger moved at most 0.2 of
			           // the view height, e.g. 160 px on an 800 px view.
			           if(tmpR < 0){
			        	   tmpR =-tmpR;
			           }
			           if(tmpL < 0){
			        	   tmpL =-tmpL;
			           } 
			           if (tmpR <= mComicview.mHeight*0.2 && tmpL <= mComicview.mHeight*0.2){
			        	   // Bars shown go to hidden with a full-height band; bars hidden go to
			        	   // shown, with the title and control-panel heights excluded from the
			        	   // band.
			        	   if(isFullScreen) {
					    	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					    		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
					    	    isFullScreen = false;
							    startUp = 0;
							    startDown = mComicview.mHeight;
							    mScrollBar.setVisibility(View.GONE);
							    mTitleBlock.setVisibility(View.GONE);	
				            } else {
							    startUp = getResources().getDimension(
										R.dimen.comic_click_height);
							    startDown = mComicview.mHeight - getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
								isFullScreen = true;
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
								mTitleBlock.setVisibility(View.VISIBLE);
								mScrollBar.setVisibility(View.VISIBLE);
					       }  
			           }
				   	} 
				     	
				}

	           	// The down position is reset after each up so the next up needs a new down.
	           	savedPosX = -1;
	           	savePosY = -1;
				break;
			default:
				break;
			}	
			return super.dispatchTouchEvent(ev);
		}

	/**
	 * The title block routes its buttons to the four listeners below; it must exist before
	 * initializeService sets its title.
	 */
	private void addTitleBlock() {
		mTitleBlock = new ComicTitleBlock(this, this);
		mTitleBlock.setMenuClickListeners(mAutoPlayListener, mBookMarkListener,
		mContentListener, mMenuListener);
		mContentView.addView(mTitleBlock);
	}

	/**
	 * The bar is sized to the screen width and density and starts hidden. A drag reports a
	 * one-based page, so the player jumps to newValue - 1; dragging to 7 opens zero-based page 6.
	 */
	private void addScrollableIndicatorBar() {
		mScrollBar = new ScrollableIndicatorBar(this);
		mScrollBar.setVisibility(View.VISIBLE);
		mContentView.addView(mScrollBar);
		mScrollBar.setScreenSize(mMetrics.widthPixels,
				mMetrics.density);
		mScrollBar.setVisibility(View.GONE);
		mScrollBar.registerScrollableIndicatorBarObserver(new AbsScrollableIndicatorBar.ScrollChangedObserver() {
			public void notifyScrollChange(int newValue, int oldValue) {
				NLog.i(TAG, "seekToPage has to answer");//在拖动后跳转到选择页
				isTouchTurn  = false;
				if (mComicview != null)
				{
					mComicview.jumpPage(newValue - 1);
				}
			}
		});
		mScrollBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Do nothing
			}
		});
	}
	
	/**
	 * The title block toggles its own autoplay state before this runs. When it is off, autoplay
	 * stops and the band assumes visible bars. When it is on, the bars hide, playback starts with
	 * the preferred speed and the band covers the full height.
	 */
	protected View.OnClickListener mAutoPlayListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (!mTitleBlock.getAutoPlayButtonState()) {
				isAutopaly = false;
				mComicview.stopAutoPlay();	
				startUp = getResources().getDimension(
						R.dimen.comic_click_height);
			    startDown = mComicview.mHeight - getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
			}else{
				mTitleBlock.setVisibility(View.GONE);
				mScrollBar.setVisibility(View.GONE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				    		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
				isFullScreen = false;
				isAutopaly = true;
				mComicview.startAutoPlay();
				updateSetting();
				startUp = 0;
				startDown = mComicview.mHeight;
			}
			
		}
	};

	/**
	 * A user bookmark needs a network or online reading; otherwise a request-error toast is shown.
	 */
	protected View.OnClickListener mBookMarkListener = new View.OnClickListener() {
		public void onClick(View v) {
	
			if (AirplaneMode.isNetworkAvailable(ComicReader.this)
					|| ComicReader.isOnLine) {
				addUserBookmark();
			} else {
				Toast.makeText(mContext,
						getString(R.string.sendRequest_Error),
						Toast.LENGTH_LONG).show();
			}

		}
	};
	
	/**
	 * The reader closes before the chapter list opens, under the same network rule as the bookmark
	 * button.
	 */
	protected View.OnClickListener mContentListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (AirplaneMode.isNetworkAvailable(ComicReader.this)
					|| ComicReader.isOnLine) {
				finish();
				startChapterListActivity();
			} else {
				Toast.makeText(mContext,
						getString(R.string.sendRequest_Error),
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * On-screen menu button; it does the same as the hardware menu key in onPrepareOptionsMenu.
	 */
	protected View.OnClickListener mMenuListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			//在模拟手机菜单界面
			if(isAutopaly){
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
				mTitleBlock.setVisibility(View.VISIBLE);
				mScrollBar.setVisibility(View.VISIBLE);
				isFullScreen = true;
				startUp = getResources().getDimension(
						R.dimen.comic_click_height);
			    startDown = mComicview.mHeight - getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
				mComicview.stopAutoPlay();
				mTitleBlock.mAutoPlayImageButton.setImageResource(R.drawable.reader_toolbar_autoplay);
				isAutopaly = false;
				mTitleBlock.autoPlayState = false;
			}
			
			setCenterMenuPanel();
			if(mCenterMenuPanel.getParent()==null){
				wm.addView(mCenterMenuPanel, lp);
			}
		}
	};
	
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Each panel item's tag is its numeric id as text; each case hides the panel before
			// acting, and tags without a case do nothing.
			switch(Integer.parseInt(v.getTag().toString())){
			case 4:
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext, SettingCustomer.class);
				if (!AirplaneMode.isNetworkAvailable(mContext))
				{
					intent.putExtra("COME_FROM_OFFLINE", true);
				}
				mContext.startActivity(intent);
				break;
				
			case 10:
				mCenterMenuPanel.hidePopMenu();
				Intent intent_issue = new Intent(mContext,CommentIssue.class);
				intent_issue.putExtra("CONTENTID", mContentID);
				startActivity(intent_issue);
				break;
				
			case 11:
				mCenterMenuPanel.hidePopMenu();
				Intent intent_recommend = new Intent(mContext,RecommendBook.class);
				intent_recommend.putExtra("BOOKNAME",mBookName);
				intent_recommend.putExtra("CONTENTID", mContentID);
				intent_recommend.putExtra("CHAPTERID", mChapterID);
				mContext.startActivity(intent_recommend);
				break;
			// Closes the reader and opens the book abstract with the same content, page and block
			// ids.
			case 16:
				mCenterMenuPanel.hidePopMenu();
				((Activity) mContext).finish();
				Intent intent_abstract = new Intent(mContext,
						BookAbstract.class);
				intent_abstract.putExtra("CONTENT_ID_TAG", mContentID);
				intent_abstract.putExtra("PAGE_ID_TAG", mPageId);
				intent_abstract.putExtra("BLOCK_ID_TAG", mBlockId);
				mContext.startActivity(intent_abstract);
				break;
			// Goes home: with a network and the main screen alive, the main screen opens its book
			// page; otherwise the loading screen is brought to the front and any main screen is
			// told to quit.
			case 14:
				mCenterMenuPanel.hidePopMenu();
				if(AirplaneMode.isNetworkAvailable(ComicReader.this) && NewMainScreen.Instance_2() != null){
					finish();
					NewMainScreen.Instance_2().startHomePage("book");
				} else {
			    	Intent intent_MainScreenInNoNetworkMode = new Intent(mContext, Loading.class); 		  
			    	intent_MainScreenInNoNetworkMode.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    	startActivity(intent_MainScreenInNoNetworkMode);
					finish();
			    	if(NewMainScreen.Instance_2() != null){
			    		NewMainScreen.Instance_2().toQuit();
			    	}
					
				}

				break;
				
			case 18:
				mCenterMenuPanel.hidePopMenu();
				finish();
				startChapterListActivity();
				break;
			case 31:
				mCenterMenuPanel.hidePopMenu();
				if (AirplaneMode.isNetworkAvailable(ComicReader.this)
						|| ComicReader.isOnLine) {
					addUserBookmark();
				} else {
					Toast.makeText(mContext,
							getString(R.string.sendRequest_Error),
							Toast.LENGTH_LONG).show();
				}
				break;
			// The vote (request 62) and favourite (request 45) requests show a progress dialog
			// that handleResult dismisses.
			case 12:
				mCenterMenuPanel.hidePopMenu();
				showProgressDialog();
				CM_Utility.Get(62,
						CM_Utility.buildSubmitVoteParam(mContentID, "1"), 
						CM_ActivityList.COMIC_READER);	
				break;
			case 13:
				mCenterMenuPanel.hidePopMenu();
				showProgressDialog();			
				CM_Utility.Get(45, 
	    				CM_Utility.buildAddFavoriteParam(mContentID),CM_ActivityList.COMIC_READER);				
				break;
			}
		}
	};
	
	/**
	 * The first call always shows a new dialog; later calls show one only when the previous dialog
	 * exists and is closed, so an open one isn't stacked on.
	 */
	private void showProgressDialog(){
		if(dialogFlag || (mProgressDialog != null && !mProgressDialog.isShowing())){
			dialogFlag = false;
	    	mProgressDialog =ProgressDialog.show(this,
	    			"",getString(R.string.boutique_reserve_progress_info), true,true);
		}

	}
	private void dismissProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
	/**
	 * True until the first progress dialog is shown.
	 */
	boolean dialogFlag = true;

	/**
	 * Seek-panel callback: it converts a one-based page to the player's zero-based index and does
	 * nothing when the chapter has one page or fewer.
	 */
	public void seekToPage(int pageNum, int total) {
		if (mComicview.getTotalPages() > 1) {
			handleJumpPage(pageNum);
		}
	}
	protected void handleJumpPage(int newValue) {
		int jumpPage = newValue - 1;	
		mComicview.jumpPage(jumpPage);
	}
	/**
	 * For an http logo URL, the locally cached file is used when present. Otherwise, if a network
	 * is up, request 30 downloads it, and handleResult then points mContentImage at the cache
	 * path.
	 */
	private void checkImage() {
		if (mBigLogo != null && mBigLogo.startsWith("http://"))
		{
			String imageName = CM_Utility.getImageName(mBigLogo);
			if (imageName != null) 
			{
				String imagePath = CM_Utility.getImagePath() + imageName;
				if (BakDownloadImageUtil.checkImageFile(imagePath))
				{
					mContentImage = imagePath;
				}
				else if (AirplaneMode.isNetworkAvailable(this))
				{				
					CM_Utility.Post(30, 
		   	    			CM_Utility.buildGetResourcesParam(mBigLogo),
		   	    			CM_ActivityList.COMIC_READER, false, 
		   	    			null, 5);
				}
		
			}
		}		
	}
	@Override
	public void gotoNextChapter() {
		
	}
	@Override
	public void gotoPrevChapter() {
		
	}
	
	public String getPageId() {
		return mPageId;
	}
	public String getBlockId() {
		return mBlockId;
	}
	/**
	 * Offline reading always counts as available. Online reading without a network and outside
	 * login mode returns false and toasts once; when the network comes back, the next call toasts
	 * "connected" once.
	 */
	public boolean isComicReaderOnLine(){
		if (isOnLine){
			if (!AirplaneMode.isNetworkAvailable(this) && !ReaderPreferences.getLoginMode()){
				if (!mIsFirst){
					mIsFirst = true;
					Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
				}
				return false;
			}else{
				if (mIsFirst){
					mIsFirst = false;
					Toast.makeText(mContext, getString(R.string.toast_connected),Toast.LENGTH_LONG).show();
				}
			}
		}
		return  true;
	}
	/**
	 * Only warns: the dialog is closed and a toast shown, but the caller still goes on to request
	 * the chapter.
	 */
	private void checkNetworkOnChapterTurn() {
		if (!AirplaneMode.isNetworkAvailable(this) && isOnLine){
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Lets other code set the value that status() reports.
	 */
	public void setstatus(int mstatus){		
	    status = mstatus;}

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * The instance initializer runs at construction, after this filter is set, so the receiver
	 * exists before onCreate registers it. A broadcast with this action raises the disconnect
	 * dialog unless one is already shown.
	 */
	IntentFilter filter =  new IntentFilter("com.renvilia.reader.ui.COMICREADER");
	{
	  mBroadcastReceiver = new BroadcastReceiver() {
	     @Override
	     public void onReceive(Context context, Intent intent) {
	         if(intent.getAction().equals("com.renvilia.reader.ui.COMICREADER")){
	        	 
	        	 if (ErrorDialog.isDisconnectDialogShowing() == false){
	        		new ErrorDialog(mContext).showDisconnectDialog(true, "-1", new ErrorDialogCallback(){
	        			public void resendRequest(boolean isConnected){
	        				if (isConnected){
	        					// On reconnect the player is told to count again (setNeedCount);
	        					// if the user declines, the reader closes.
	        					if (mComicview != null)
	        						mComicview.setNeedCount();
	        				}
	        				else
	        					finish();
	        			}
	        		});
	        	 }
	         }
	     }
	  };		
	}

    /**
     * Keeps the list at exactly one entry: any older pending marker is replaced, so only the reply
     * to the latest chapter request is processed.
     */
    public void addRequestOrderList(){
    	if (mRequestOrderList != null && mRequestOrderList.size() > 0){
    		mRequestOrderList.poll();
    	}
    	mRequestOrderList.add("");
    }

	/**
	 * Watches the downloaded file while storage is shared over USB, on phone storage. In login
	 * mode, or with airplane mode on, the reader closes. Otherwise it switches once to reading
	 * online. When the file is readable again, it re-reads the intent so offline reading resumes.
	 */
	public void checkSdcardShared() {

		if (file != null && !file.exists()
				&& Environment.getExternalStorageState().equals("shared")
				&& CM_Utility.isPhoneStorage()) {
			if (ReaderPreferences.getLoginMode()
					|| (AirplaneMode.isAirplaneModeOn(mContext) && !ReaderPreferences
							.getLoginMode())) {
				Toast.makeText(this,
						getString(R.string.download_complete_UMSMode),
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				// Runs once per loss: queryFormDB now finds the file missing and marks the chapter
				// online, so request 26 loads it from the server.
				if (isExist) {
					isExist = false;
					hasInitialized = false;
					getIntentData();
					if (mBookName != null) {
						mTitleBlock.titleView.setText(mBookName);
					} else {
						mTitleBlock.titleView.setText(R.string.abstract_readonline);
					}
					CM_Utility.Get(
							26,
							CM_Utility.buildGetChapterInfoParam(null,
									mContentID, mChapterID, mPageId,
									Integer.parseInt(mBlockId)),
							CM_ActivityList.COMIC_READER);
					addRequestOrderList();

					dialog.initDialog();
					dialog.show();
				}
			}
		} else if (!isExist) {
			// isOnLine is forced false before getIntentData, but queryFormDB inside it sets the
			// final value from the download table.
			isExist = true;
			isOnLine = false;
			hasInitialized = false;
			getIntentData();
		}
	}
}
