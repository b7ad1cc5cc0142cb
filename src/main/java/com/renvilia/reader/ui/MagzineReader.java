/*
 * Runs a full-screen magazine reader activity that plays a downloaded issue from a local file or,
 * when no usable download exists, fetches the chapter from the server, and overlays a title bar,
 * page indicator, bottom toolbar and pop-up centre menu on the player. onCreate runs initProject,
 * which builds the views; initView, which wires the listeners; and initializeService, which reads
 * the Intent and lets queryFormDB set readOnLine. Local issues start playing at once through
 * updateUI. Online issues send chapter-info request 26, and handleResult later parses the reply
 * into mPath and starts the player. handleResult sorts every server reply first by status code and
 * then by request code, and a one-slot marker list drops chapter-info replies nobody is waiting
 * for. A background polling thread hides the guide overlay through PagingHandler once the player
 * has jumped to its first page, and bookmarks are saved on pause and when playback ends.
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
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.DRMService;
import com.renvilia.reader.drm.ShowErrorMessage;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.ComicRecommendBlock;
import com.renvilia.reader.ui.book.BottomToolbar;
import com.renvilia.reader.ui.book.BottomToolbar.ButtonPressedObserver;
import com.renvilia.reader.ui.book.BottomToolbar.ButtonType;
import com.renvilia.reader.ui.common.AbsScrollableIndicatorBar;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.common.FontSizeSeekBarListener;
import com.renvilia.reader.ui.common.NightSeekbar;
import com.renvilia.reader.ui.common.NightSeekbarListener;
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
import com.solnorix.mag.Vmag;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Besides being the reader screen, the activity is its own listener for font-size and night seek
 * bars, seek control panels and DRM results (notifyRes), so those components call back into the
 * same instance reached through Instance().
 */
public class MagzineReader extends ScreenManager implements
								  FontSizeSeekBarListener,
								  NightSeekbarListener,
								  MebObserver,
								  SeekControlPanelListener
{
	/**
	 * Set in onCreate and cleared in onDestroy, so Instance() and getInstance() return null before
	 * the first create and after destruction; errorHandler checks for that null before using it.
	 */
	private static MagzineReader mSelf = null;
	/** The same as Instance(), under the name the newer screens use. */
	public static MagzineReader getInstance() {
		return Instance();
	}

	public static MagzineReader Instance()
	{
		return mSelf;
	}

	/**
	 * Shared across instances: 1 after onCreate or onNewIntent, 0 after onDestroy, and read
	 * through status().
	 */
	public static int status = 0;

	private PagingHandler mHandler;

	/**
	 * Created in initProject on the UI thread, so its messages run there and may touch views; the
	 * polling thread posts INITVIEW to it rather than changing views itself.
	 */
	public class PagingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case INITVIEW:
				{
					// magzineLayout is nulled in onDestroy, and a message can still arrive after
					// that.
					if (magzineLayout != null)
					{
						magzineLayout.setVisibility(View.GONE);
					}
					// Clearing isFirstIn lets fullScreen toggle the bars and lets
					// onCreateOptionsMenu show the menu; dropping the thread reference lets the
					// chapter-turn handlers install a fresh thread.
					isFirstIn = false;
					textDelayThread = null;
				}
				break;
			}
		}
	}

	// Polls until the player has jumped to its first page, then hides the guide overlay.
	private class TextDelayRunnable implements Runnable
	{
		/**
		 * Sleeps at least one second before the first check and then once per second. The loop
		 * stops when hasJump becomes true or when onDestroy nulls mHandler, so a destroyed
		 * activity does not keep the thread alive.
		 */
		public void run()
		{
			try
			{
				do
				{
					Thread.sleep(1000);
				}
				while (mHandler != null && !magzineplayer.hasJump);
				
				// Copied to a local first because onDestroy may null mHandler between the loop
				// test and the send.
				PagingHandler handler = mHandler;
				if (handler != null)
				{
					handler.sendEmptyMessage(INITVIEW);
				}
			}
			catch (InterruptedException e)
			{
				// onDestroy interrupts the sleep; the flag is restored and the run ends without
				// posting INITVIEW.
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
		}

	}

	public Context mContext;
	/**
	 * Filled by getWindowVisibleDisplayFrame in fullScreen; its top edge gives statusBarHeight.
	 */
	public Rect mFrame;
	/**
	 * Starts at 0 because initProject reads it from an empty Rect; only fullScreen measures a real
	 * value.
	 */
	int statusBarHeight;
	private final int INITVIEW = 1;
	/**
	 * Root view of the activity; the player, the overlay and the progress view are stacked in it
	 * in that order, so later children draw on top.
	 */
	public FrameLayout mContentView = null;
	public MagzinePlayerView magzineplayer;
	/**
	 * Inflated overlay that holds the title bar, bookmark and menu buttons, guide layout, page
	 * indicator and bottom toolbar.
	 */
	public RelativeLayout mMagzineVIew;

	private CenterMenuItem mCenterMenuItem;
	/**
	 * Rebuilt on every menu request by setCenterMenuPanel and added to wm with lp only when it has
	 * no parent yet.
	 */
	public CenterMenuPanel mCenterMenuPanel;
	public WindowManager wm;
	public WindowManager.LayoutParams lp;
	public ProgressDialog mProgressDialog = null;
	/**
	 * The waiting dialog shown while chapter info loads; its cancel action can finish the activity
	 * (see initView).
	 */
	protected ProgressAlertDialog dialog = null;
	/**
	 * The Intent last read by getIntentData, also reused to launch other screens. handleResult
	 * re-reads the page and block IDs from it, so whatever Intent it holds at that moment supplies
	 * them.
	 */
	private Intent intent;
	/**
	 * Holds the Intent from onNewIntent until getIntentData consumes it and resets it to null,
	 * after which getIntent() is used again.
	 */
	private Intent mIntent;
	public File file;

	public RelativeLayout magzine_title;
	public TextView titleText = null;
	public ImageButton bookmarkImage = null;
	public ImageButton toptoolbarmenu = null;

	private BottomToolbar mBottomToolBar;
	private ScrollableIndicatorBar mIndicatorBar;

	/**
	 * Guide overlay, hidden by PagingHandler and shown again on each chapter turn.
	 */
	private RelativeLayout magzineLayout = null;
	protected ComricMoveProgress moveProgress = null;
	private DisplayMetrics mMetrics;
	int titleHeight;
	int seekbarHeigth;
	/**
	 * True while the title bar, indicator and bottom toolbar are visible and the window's
	 * FLAG_FULLSCREEN is cleared; false while the player fills the screen.
	 */
	private boolean isFullScreen = false;

	public boolean mNightMode = false;
	/**
	 * Kept between 16 and 35 by the font buttons, in steps of 5.
	 */
	public int Text_Size = 24;
	public int Background_Color = Color.rgb(222, 227, 247);
	public int Text_Color = Color.BLACK;
	public float linespace;
	protected Thread magzineDelayThread = null;
	/**
	 * A Thread can be started only once, so a fresh one is created before every start: by
	 * initProject for initializeService, and by the chapter-turn handlers.
	 */
	protected Thread textDelayThread = null;
	/**
	 * Window brightness on a 0–255 scale, clamped to 30–255 by checkNightButtonStatus and the
	 * light buttons.
	 */
	private int mBrightNess;

	/**
	 * Either the local file path found by queryFormDB or the content returned in a chapter-info
	 * reply; updateUI toasts and finishes when it is null.
	 */
	private String mPath;
	private String mbPath;
	/**
	 * Page the player starts on; reset to 0 on chapter turns and at end of play.
	 */
	public int mPage = 0;
	/**
	 * Counts DRM 401 retries; notifyRes resets it and errorHandler stops retrying once it reaches
	 * 3.
	 */
	public int DRM_RETRYNUM = 0;
	/**
	 * From the DOWNLOAD_FLAG extra; when true, bookmark saves also record the page through
	 * OfflineUtil.
	 */
	public boolean needAddLocalPageNum = false;
	/**
	 * Cleared only by timeOut, so a reader that gave up waiting does not record a bookmark on
	 * pause.
	 */
	public boolean mNeedAddBookMark = true;
	/**
	 * The system interval read in onResume, written back in onPause and onDestroy after DELAY has
	 * been in force.
	 */
	public int mSystemIntervalTime = 0;
	/**
	 * Managed dialog IDs for onCreateDialog: end of an online chapter, end while offline, and the
	 * update prompt.
	 */
	private final static int ENDPLAYDIALOG = 1;
	private final static int ENDPLAYDIALOGOFFLINE = 2;
	private final static int UPDATEMAGZINEDIALOG = 3;
	public AlertDialog mShowEndPlayDialog;
	public AlertDialog mShowEndPlayDialogOffline;
	public AlertDialog mShowHintWindowDialog;
	public static final int STATUS_COMPLETED = 3;

	private ShowErrorMessage mShow;
	public String mSmallLogo;
	private String mBigLogo;
	private String Tag = "MagzineReader";
	public SettingsOffIntervalTime mIntervalTime;
	private String mContentID;
	private String mBookName;
	/**
	 * Local cover image path stored with the system bookmark; set by checkImage or by the reply to
	 * request 30.
	 */
	private String mContentImage = null;
	private boolean fromRecentlyRead = false;
	/**
	 * Chosen by queryFormDB: false only when a finished local file exists, otherwise true.
	 */
	public boolean readOnLine = false;
	/**
	 * Reset before each load; set once the player has been started, so a chapter-info reply starts
	 * playback only once per chapter.
	 */
	protected boolean hasInitialized = false;

	protected String mChargeMode = null;
	protected ChapterInfoRsp mChapterInfoRsp = null;
	private String mPrevChargeMode;
	private String mNextChargeMode;
	/**
	 * Set by the first successful subscription reply (51 or 91); later 2016 replies then send a
	 * subscription request instead of opening the product screen.
	 */
	private boolean hasSubscribed = false;
	/**
	 * Defaults to "-99" when the PAGE_ID_TAG extra is missing or empty; mBlockId defaults to "-1"
	 * and is parsed as an int for every chapter-info request.
	 */
	private String mPageId;
	private String mBlockId;
	/**
	 * False only while an end-of-play chapter-info request is pending; the wait dialog's cancel
	 * action finishes the activity only when this is true.
	 */
	private boolean mIsEnd = true;

	public boolean isTouchTurn = false;

	/**
	 * Part of queryFormDB's test, so false forces online reading even when a downloaded file
	 * exists.
	 */
	public boolean mFileRight = true;
	private boolean mHideGuideImage = false;
	/**
	 * True until the guide overlay is hidden; while true, the options menu is suppressed,
	 * fullScreen only hides the bars, and a -2 reply finishes the activity.
	 */
	private boolean isFirstIn = true;
	/**
	 * Set by playEnd for local reads so the next chapter-info reply opens the end dialog instead
	 * of replacing mPath.
	 */
	protected boolean isEndPlay = false;
	/**
	 * True between onResume and onPause; the end-play dialog is shown only while the activity is
	 * in the foreground.
	 */
	private boolean mAlertDialog = true;
	/**
	 * Holds at most one marker for an outstanding chapter-info request; handleResult acts on a
	 * request-26 reply only when a marker is present and removes it.
	 */
	private LinkedList<String> mRequestOrderList = new LinkedList<String>();
	/**
	 * Set by errorHandler after a DRM failure on a local file; the subscription reply then
	 * restarts playback through updateUI.
	 */
	public boolean isBuy = false;
	/**
	 * Set when errorHandler gives up, so onDestroy shows the not-available toast.
	 */
	public boolean isFinish = false;
	/**
	 * Screen-off interval handed to setOffIntervalTime while this screen is in the foreground.
	 */
	public static final int DELAY = 300000;
	/**
	 * Ensures the back key acts only on an up event whose down was also received by this activity.
	 */
	private boolean isKeyDown = false;
	/**
	 * Set once the update request (48) is sent, so a later back press finishes instead of
	 * prompting again.
	 */
	private boolean mSubmitUpdate = false;
	/**
	 * Both taken from the chapter-info reply and tested by showUpdateDialog, which needs
	 * canBookUpdate true and isUpdate "0".
	 */
	private boolean canBookUpdate = false;
	private String isUpdate;
	/**
	 * Loaded from preferences in onResume and rewritten from the update dialog's checkbox.
	 */
	private boolean mShowHintWindow = false;
	/**
	 * Lets the SD-card listener toast and finish only once.
	 */
	private boolean mHasToast = true;
	/**
	 * Cleared by the back key so a late 2016 reply does not open the product screen while the
	 * reader is closing.
	 */
	private boolean isGotoChapterProductInfo = true;
	
	protected View dialogView = null;
	/**
	 * Matches the reader's own broadcast action, which mBroadcastReceiver answers with a
	 * disconnect dialog.
	 */
	IntentFilter filter = new IntentFilter("com.renvilia.reader.ui.MAGZINEREADER");


	/**
	 * The order matters: requestWindowFeature must come before setContentView in initView, mSelf
	 * must be set before initializeService because DRM and network callbacks reach the activity
	 * through Instance(), and preferences must be loaded before the views read font and mode
	 * settings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		NLog.i(Tag, "MagzineReader memory oncreate :"
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerSDCardListener();
		mContext = this;
		mSelf = this;
		status = 1;

		ReaderPreferences.load(this);

		initProject();
		initView();
		initializeService();
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	/**
	 * Builds all views and helpers from scratch; onNewIntent calls it again to replace them, so
	 * any references kept elsewhere to the old views become stale.
	 */
	private void initProject()
	{
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		mHandler = new PagingHandler();
		mContentView = new FrameLayout(this);
		magzineplayer = new MagzinePlayerView(MagzineReader.this);
		mFrame = new Rect();
		statusBarHeight = mFrame.top;
		mIntervalTime = new SettingsOffIntervalTime(mContext);
		// All overlay widgets below are looked up inside this inflated layout, so they exist only
		// after this inflate.
		mMagzineVIew = (RelativeLayout) ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.magzinereader_top_toolbar, null);

		magzine_title = (RelativeLayout) mMagzineVIew.findViewById(R.id.magzine_title);
		titleText = (TextView) mMagzineVIew.findViewById(R.id.magzine_text);
		bookmarkImage = (ImageButton) mMagzineVIew.findViewById(R.id.bookmark_image);
		toptoolbarmenu = (ImageButton) mMagzineVIew.findViewById(R.id.top_toolbar_menu);
		magzineLayout = (RelativeLayout) mMagzineVIew.findViewById(R.id.magread_guide_layout);

		moveProgress = new ComricMoveProgress(mContext);
		dialog = new ProgressAlertDialog(this);

		// Resets the jump flag so the polling thread created next waits for this player's first
		// jump.
		if (magzineplayer != null)
		{
			magzineplayer.hasJump = false;
		}
		// Created here but started only by initializeService, after the reading mode is known.
		textDelayThread = new Thread(new TextDelayRunnable());
		mShow = ShowErrorMessage.getInstance((Activity) mContext);
		
		// The indicator and bottom toolbar start hidden; fullScreen shows them when the reader
		// taps the middle of the screen.
		mIndicatorBar = (ScrollableIndicatorBar) mMagzineVIew.findViewById(R.id.indicatorbar);
		mIndicatorBar.setScreenSize(mMetrics.widthPixels, mMetrics.density);
		mIndicatorBar.setVisibility(View.GONE);
		mBottomToolBar = (BottomToolbar) mMagzineVIew.findViewById(R.id.bottomtoolbar);
		mBottomToolBar.setVisibility(View.GONE);
	}

	/**
	 * Applies full-screen mode, installs the stacked root view and wires every overlay control; it
	 * assumes initProject has just created the views it uses.
	 */
	private void initView()
	{
		this.getWindow()
			.setFlags(
				  WindowManager.LayoutParams.FLAG_FULLSCREEN,
				  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mContentView);
		magzine_title.setVisibility(View.GONE);

		if (magzineplayer != null && mContentView != null && mMagzineVIew != null)
		{
			mContentView.addView(magzineplayer);
			mContentView.addView(mMagzineVIew);
			mContentView.addView(moveProgress);
		}

		// On a first create the name is still null because the Intent has not been read yet;
		// initializeService sets the title afterwards.
		if (mBookName != null)
		{
			titleText.setText(mBookName);
		}
		// An empty listener makes the title bar clickable, so taps on it are consumed instead of
		// reaching the player underneath; the guide, indicator and toolbar listeners below do the
		// same.
		magzine_title.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}

		});
		
		magzineLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
			}
		});

		toptoolbarmenu.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A new panel is built on every tap; it is attached to the window only when it has
				// no parent.
				setCenterMenuPanel();
				if (mCenterMenuPanel.getParent() == null)
				{
					wm.addView(mCenterMenuPanel, lp);
				}
			}

		});

		bookmarkImage.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				addUserBookmark();
			}
		});

		mIndicatorBar.registerScrollableIndicatorBarObserver(new AbsScrollableIndicatorBar.ScrollChangedObserver()
		{
			// The indicator counts pages from 1 and the player from 0, so choosing page 5 calls
			// jump(4).
			public void notifyScrollChange(int page, int offset)
			{
				NLog.i(Tag, "seekToPage has to answer");
				isTouchTurn = false;
				if (magzineplayer != null)
				{
					magzineplayer.jump(page - 1);
				}
			}
		});
		mIndicatorBar.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
			}
		});

		mBottomToolBar.registerButtonPressedObserver(new ButtonPressedObserver()
		{

			@Override
			public void notifyButtonPressed(ButtonType buttonType)
			{
				// This local shadows the lp field used for the centre menu; it only carries the
				// window brightness.
				LayoutParams lp = getWindow().getAttributes();
				switch (buttonType)
				{

				case NIGHT_MODE:
					// mNightMode holds the opposite of the mode now shown, so passing it switches
					// to the other mode.
					setNightMode(mNightMode);
					setVamgStyle();
					break;
				case FONT_INCREASE:
					// Starts from the saved size. Example: 16 re-enables the decrease button and
					// becomes 21; 31 becomes min(36, 35) = 35 and disables increase; at 35 nothing
					// changes and nothing is saved.
					Text_Size = ReaderPreferences.getFontSize();
					if (16 == Text_Size)
					{
						mBottomToolBar.setButtonEnabled(ButtonType.FONT_DECREASE, true);
					}
					Text_Size = Math.min(Text_Size + 5, 35);
					if (Text_Size != ReaderPreferences.getFontSize())
					{
						if (35 == Text_Size)
						{
							mBottomToolBar.setButtonEnabled(ButtonType.FONT_INCREASE, false);
						}
						setFont(Text_Size);
					}

					break;
				case FONT_DECREASE:
					// Mirror of FONT_INCREASE: 35 re-enables increase and becomes 30; 21 becomes
					// 16 and disables decrease; 16 stays 16 and is not saved.
					Text_Size = ReaderPreferences.getFontSize();
					if (35 == Text_Size)
					{
						mBottomToolBar.setButtonEnabled(ButtonType.FONT_INCREASE, true);
					}
					Text_Size = Math.max(Text_Size - 5, 16);
					if (Text_Size != ReaderPreferences.getFontSize())
					{
						if (16 == Text_Size)
						{
							mBottomToolBar.setButtonEnabled(ButtonType.FONT_DECREASE, false);
						}
						setFont(Text_Size);
					}
					break;
				case LIGHT_DOWN:
					// Steps down by 30 with a floor of 30. Example: 255 re-enables the up button
					// and becomes 225; 45 becomes max(15, 30) = 30 and disables the down button.
					if (mBrightNess == 255)
					{
						mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_UP, true);
					}
					NLog.i("liuyang", "MagReader --> registerButtonPressedObserver() : mBrightNess = " + mBrightNess);
					mBrightNess = Math.max(mBrightNess - 30, 30);
					NLog.i("liuyang", "MagReader --> registerButtonPressedObserver() : mBrightNess = " + mBrightNess);
					if (mBrightNess == 30)
					{
						mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_DOWN, false);
					}
					// The window wants a 0–1 fraction, so 30 becomes about 0.118 and 255 becomes
					// 1.0; the value is also stored as the night value so checkNightButtonStatus
					// restores it.
					lp.screenBrightness = (float) mBrightNess / 255.0f;
					getWindow().setAttributes(lp);
					ReaderPreferences.setNightValue(mBrightNess);
					ReaderPreferences.save();
					break;
				case LIGHT_UP:
					if (mBrightNess == 30)
					{
						mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_DOWN, true);
					}
					// Steps up by 30 with a ceiling of 255. Example: 240 becomes 255 and disables
					// up; 30 re-enables down before becoming 60.
					mBrightNess = Math.min(mBrightNess + 30, 255);
					if (mBrightNess == 255)
					{
						mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_UP, false);
					}
					lp.screenBrightness = (float) mBrightNess / 255.0f;
					getWindow().setAttributes(lp);
					ReaderPreferences.setNightValue(mBrightNess);
					ReaderPreferences.save();
					break;
				default:
					break;
				}
			}

			// The caller has already updated Text_Size; this persists it and pushes the new style
			// to the player.
			private void setFont(int font)
			{
				ReaderPreferences.setFontSize(font);
				ReaderPreferences.save();
				setVamgStyle();
			}
		});

		mBottomToolBar.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

			}
		});

		dialog.initDialog();
		dialog.setMessage(getString(R.string.ComicReader_wait_for_read_text));
		// Cancelling clears isEndPlay so a late reply is not taken as end of play, and leaves the
		// reader only when no end-of-play request is pending.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction()
		{
			public void cacel()
			{
				isEndPlay = false;
				if (mIsEnd)
					finish();
			}
		});
		dialog.initDialog();
	}


	/**
	 * Sends the current page (0-based) as the bookmark offset in request 35; the content ID fills
	 * both ID parameters. The reply in handleResult closes the progress dialog and toasts.
	 */
	protected void addUserBookmark()
	{
		showProgressDialog();
		int offset = 0;
		if (magzineplayer != null)
		{
			offset = magzineplayer.getCurPageNum();
		}
		CM_Utility.Post(35,
						CM_Utility.buildAddUserBookmarkParam(mContentID,
								 mContentID,
								 offset),
						CM_ActivityList.MAGZINEREADER);
	}

	/**
	 * getIntentData runs first because it chooses readOnLine and, for local files, already starts
	 * the player. Online mode then sends chapter-info request 26 and adds a marker so the reply is
	 * accepted; both branches start the polling thread, which requires initProject to have created
	 * a fresh, unstarted one.
	 */
	protected void initializeService()
	{
		hasInitialized = false;
		getIntentData();
	    
		if(mBookName != null)
		{
			titleText.setText(mBookName);
		}
		else
		{
			titleText.setText(R.string.abstract_readonline);
		}
		NLog.e(Tag, "readOnLine ="+readOnLine);
		if(readOnLine)
		{
			// mBlockId must hold an integer string; getIntentData's default "-1" does.
			CM_Utility.Get(26, 
							CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
							CM_ActivityList.MAGZINEREADER);

			NLog.i(Tag, "initializeService send CM_GETREQEUST_GET_CHAPTERINFO");
			addRequestOrderList();
			mHideGuideImage = false;
			textDelayThread.start();
		}
		else
		{
			if(moveProgress != null)
			{
				moveProgress.hide();
			}
			mHideGuideImage = true;
			textDelayThread.start();
		}
	}

	/**
	 * Reads IDs, logos, name, start page and flags from the pending or launch Intent. checkImage
	 * must run after mBigLogo is read. queryFormDB then picks the mode, and a local read starts at
	 * once. Clearing mIntent makes later calls fall back to getIntent().
	 */
	private void getIntentData()
	{
		if (mIntent != null)
		{
			intent = mIntent;
		}
		else
		{
			intent = getIntent();
		}
		mContentID = intent.getStringExtra("CONTENT_ID_TAG");
		mSmallLogo = intent.getStringExtra("SMALL_LOGO_TAG");
		mBigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		mContentImage = intent.getStringExtra("CONTENTIMAGE");
		mBookName = intent.getStringExtra("BOOKNAME_TAG");
		fromRecentlyRead = intent.getBooleanExtra("RECENTLYREAD_FLAG", false);
		mPage = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
		needAddLocalPageNum = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		mPageId = intent.getStringExtra("PAGE_ID_TAG");
		checkImage();
		if (mPageId == null || mPageId.equals(""))
		{
			mPageId = "-99";
		}
		mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (mBlockId == null || mBlockId.equals(""))
		{
			mBlockId = "-1";
		}

		queryFormDB();

		if (!readOnLine && !hasInitialized)
		{
			showInitializeUI();
		}

		mIntent = null;
	}

	/**
	 * Looks up the download row for mContentID: column 8 is the file path and column 2 the
	 * download type. Only an existing file, type 3 and mFileRight together select local reading;
	 * for example, a row with an existing path and type "2" still reads online. Any exception also
	 * selects online.
	 */
	public void queryFormDB()
	{
		NLog.d(Tag, "in queryFormDB");
		int tempDownType = 0;
		String path = "";
		File file;
		Cursor myCursor = null;

		try
		{
			myCursor = getContentResolver().query(Reader.Download.CONTENT_URI,
											TagDef.PROJECTION, "content_id=?",
											new String[] { mContentID }, null);
			// On an empty cursor the following getString throws, and the catch block switches to
			// online reading.
			myCursor.moveToNext();
			if (myCursor != null)
			{
				path = myCursor.getString(8);
			}
			// An empty type string leaves tempDownType at 0, which selects online reading.
			if (myCursor != null && !"".equals(myCursor.getString(2)))
			{
				tempDownType = Integer.parseInt(myCursor.getString(2));
			}
			NLog.v(Tag, "myCursor.getString(8) path=" + path);

			if(myCursor != null)
				myCursor.close();

			file = new File(path);
			NLog.v(Tag, "file.exists() =" + file.exists() + " tempDownType=" + tempDownType + " mFileRight=" + mFileRight);
			if (file.exists() && tempDownType == 3 && mFileRight)
			{
				mPath = path;
				NLog.e("chenlei","queryFormDB mPath "+mPath);
				readOnLine = false;
			}
			else
			{
				readOnLine = true;
			}
		}
		catch (Exception e)
		{
			NLog.v(Tag,"Error =" + e.getMessage());
			NLog.v(Tag,"Search Mag in Local failed");
			if (myCursor != null)
				myCursor.close();
			readOnLine = true;
		}
	}

	private void showInitializeUI()
	{
		updateUI();
		hasInitialized = true;
	}

	/**
	 * Starts the player at mPage from mPath, then records the system bookmark, plus the local page
	 * when the download flag is set. hasInitialized is set just before the test, so only
	 * mNeedAddBookMark decides. A null path toasts and closes the reader.
	 */
	private void updateUI()
	{
		NLog.i(Tag, "MagzineReader's updateUI");
		if (mPath != null)
		{
			if(magzineplayer != null)
			{
				magzineplayer.start(mPath, readOnLine,mPage);
			}
			
			hasInitialized = true;
			
			NLog.i(Tag, "MagzineReader's mNeedAddBookMark =" + mNeedAddBookMark + " hasInitialized=" + hasInitialized);
			if (mNeedAddBookMark && hasInitialized)
			{
				addSystemBookMark();
				if (needAddLocalPageNum)
				{
					addLocalBookMark();
				}
			}
		}
		else
		{
			NLog.i(Tag, "MagzineReader's mPath = null ");
			Toast.makeText(this, R.string.error_dialog_msg_406, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Reuses this activity for a new issue. It stores the Intent for getIntentData, stops the old
	 * player and releases its Vmag child, tears down the overlay, rebuilds views as onCreate does,
	 * closes open end or hint dialogs, and reloads through initializeService. The receivers
	 * registered in onCreate stay registered.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		mIntent = intent;
		if (magzineplayer != null)
		{
			magzineplayer.stop();
			// release is called only when the Vmag view is actually a child of the player.
			if (magzineplayer.indexOfChild(magzineplayer.vmag) != -1
				&& magzineplayer.getChildAt(magzineplayer.indexOfChild(magzineplayer.vmag)) != null)
			{
				 ((Vmag)magzineplayer.getChildAt(magzineplayer.indexOfChild(magzineplayer.vmag))).release();
			}
			magzineplayer.removeView(magzineplayer.getChildAt(magzineplayer.indexOfChild(magzineplayer.vmag)));
		}
		if(mMagzineVIew != null)
		{
			mMagzineVIew.removeAllViews();
			mMagzineVIew = null;
			magzineplayer.destroyThread();
		}
		status = 1;
		ReaderPreferences.load(this);
		initProject();
		initView();
		if (mShowEndPlayDialog != null)
		{
			if (mShowEndPlayDialog.isShowing())
			{
				mShowEndPlayDialog.dismiss();
			}
		}
		if (mShowEndPlayDialogOffline != null)
		{
			if (mShowEndPlayDialogOffline.isShowing())
			{
				mShowEndPlayDialogOffline.dismiss();
			}
		}
		if (mShowHintWindowDialog != null)
		{
			if (mShowHintWindowDialog.isShowing())
			{
				mShowHintWindowDialog.dismiss();
			}
		}
		initializeService();
		super.onNewIntent(intent);
	}

	/**
	 * Reads the dimensions fullScreen later hands to Vmag, swaps in DELAY as the screen-off
	 * interval after saving the system value, reloads reader preferences, and shows the bookmark
	 * button only when a network is available; the mode, button states and text style are then
	 * reapplied.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		mAlertDialog = true;
		titleHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.magzine_title_height);
		seekbarHeigth = (int) getApplicationContext().getResources().getDimension(R.dimen.ControlPannel_Image_SizeY_New);
		
		mSystemIntervalTime = mIntervalTime.getOffIntervalTime();
		NLog.v(Tag, "mSystemIntervalTime = "+mSystemIntervalTime);
		mIntervalTime.setOffIntervalTime(DELAY, mSystemIntervalTime);

		mNightMode = ReaderPreferences.getReaderModeValue();
		Text_Size = ReaderPreferences.getFontSize();
		linespace = ReaderPreferences.getLineSpace();
		mShowHintWindow = ReaderPreferences.getShowHintWindow();

		updateComicControlPanelDisplayedText();

		if(AirplaneMode.isNetworkAvailable(this))
		{
			bookmarkImage.setVisibility(View.VISIBLE);
			// Restores the button icon to full opacity.
			bookmarkImage.getDrawable().setAlpha(0xff);
		}
		else
		{
			bookmarkImage.setVisibility(View.GONE);
		}
		
		setNightMode(mNightMode);
		checkFontButtonStatus();
		checkNightButtonStatus();
		setVamgStyle();
	}

	/**
	 * Enables the font buttons from Text_Size: at 35 or more only decrease is enabled, at 16 or
	 * less only increase, otherwise both.
	 */
	protected void checkFontButtonStatus()
	{
		if (Text_Size >= 35)
		{
			mBottomToolBar.setButtonEnabled(ButtonType.FONT_INCREASE, false);
			mBottomToolBar.setButtonEnabled(ButtonType.FONT_DECREASE, true);
		}
		else if (Text_Size <= 16)
		{
			mBottomToolBar.setButtonEnabled(ButtonType.FONT_DECREASE, false);
			mBottomToolBar.setButtonEnabled(ButtonType.FONT_INCREASE, true);
		}
		else
		{
			mBottomToolBar.setButtonEnabled(ButtonType.FONT_INCREASE, true);
			mBottomToolBar.setButtonEnabled(ButtonType.FONT_DECREASE, true);
		}
	}

	/**
	 * When the system status reads 0, the saved brightness is clamped to 30–255 (e.g. 300 becomes
	 * 255 with up disabled) and applied to the window. Otherwise both light buttons are disabled
	 * and the window brightness is left as is.
	 */
	protected void checkNightButtonStatus()
	{
		if (NightSeekbar.getSystemNinghtStatus(this) == 0)
		{
			mBrightNess = ReaderPreferences.getNightValue();
			NLog.i(Tag, "mBrightNess =" + mBrightNess);
			if (255 <= mBrightNess)
			{
				mBrightNess = 255;
				mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_UP, false);
				mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_DOWN, true);
			}
			else
			{
				if (30 >= mBrightNess)
				{
					mBrightNess = 30;
					mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_DOWN, false);
					mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_UP, true);
				}
				else
				{
					mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_UP, true);
					mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_DOWN, true);
				}
			}
			LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = (float) mBrightNess / 255.0f;
			getWindow().setAttributes(lp);
		}
		else
		{
			mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_UP, false);
			mBottomToolBar.setButtonEnabled(ButtonType.LIGHT_DOWN, false);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the end-play dialog from opening while the activity is in the background.
		mAlertDialog = false;

		if(mIntervalTime != null)
		{
			mIntervalTime.setBackSystemTime(mSystemIntervalTime);
		}
		// Saving here means the last page read is kept even if the activity is later destroyed
		// without further calls.
		if (mNeedAddBookMark)
		{
			addSystemBookMark();
			if (needAddLocalPageNum)
			{
				addLocalBookMark();
			}
		}
	}

	/**
	 * Undoes onCreate: unregisters both receivers, resets the static status, restores the
	 * screen-off interval, stops the polling thread, releases the player and menus, aborts any
	 * pending post and nulls references. Setting mSelf to null makes Instance() return null to
	 * late callbacks.
	 */
	@Override
	protected void onDestroy()
	{
		NLog.i(Tag, "MagzineReader memory onDestroy :"
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));

		super.onDestroy();
		NLog.i(Tag, "MagzineReader onDestroy");
		unregisterReceiver(sdcardListener);
		if (isFinish)
		{
			isFinish = false;
			Toast.makeText(this, getString(R.string.meb_reserve_not_avaliable), Toast.LENGTH_SHORT).show();
		}
		status = 0;

		if(mIntervalTime != null)
		{
			mIntervalTime.setBackSystemTime(mSystemIntervalTime);
		}
		
		if (textDelayThread != null)
		{
			// Interrupting wakes the poller from its sleep so it exits at once.
			textDelayThread.interrupt();
			textDelayThread = null;
		}
		if (magzineplayer != null)
		{
			magzineplayer.stop();
			if (magzineplayer.indexOfChild(magzineplayer.vmag) != -1
							&& magzineplayer.getChildAt(magzineplayer.indexOfChild(magzineplayer.vmag)) != null)
			{
				 ((Vmag)magzineplayer.getChildAt(magzineplayer.indexOfChild(magzineplayer.vmag))).release();
			}
			magzineplayer.removeView(magzineplayer.getChildAt(magzineplayer.indexOfChild(magzineplayer.vmag)));
			magzineplayer.destroyThread();
		}
		if (mCenterMenuPanel != null)
		{
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null)
		{
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		if (mContentView != null)
		{
			mContentView.removeAllViews();
			mContentView = null;
		}
		if (mMagzineVIew != null)
		{
			mMagzineVIew.removeAllViews();
			mMagzineVIew = null;
		}
		if(CommonContentManager.post != null)
		{
			CommonContentManager.post.abort();
		}
		
		// Even if the interrupt is missed, a null mHandler ends the polling loop and stops it from
		// posting.
		mHandler = null;
		mFrame = null;
		magzine_title = null;
		titleText = null;
		bookmarkImage = null;
		magzineLayout = null;
		dialog = null;
		mShow = null;
		mSelf = null;
		dialogView = null;
		unregisterReceiver(mBroadcastReceiver);
		NLog.i(Tag, "MagzineReader memory onDestroy :"
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
	}

	/**
	 * Used when a chapter-info reply carries no data. It disables bookmark saving so the onPause
	 * triggered by finish does not store a position, then closes the reader.
	 */
	private void timeOut()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		Toast.makeText(this, getString(R.string.wait_for_read_timeout), Toast.LENGTH_SHORT).show();		
		needAddBookMark(false);
		finish();
	}

	/**
	 * Same 1-based to 0-based conversion as the indicator observer; lastNum is not used.
	 */
	public void seekToPage(int pageNum, int lastNum) {

		NLog.i(Tag, "seekToPage has to answer");
		isTouchTurn = false;
		if (magzineplayer != null)
		{
			magzineplayer.jump(pageNum - 1);
		}
	}

	public void gotoNextChapter() {

	}

	public void gotoPrevChapter() {

	}

	/**
	 * Handles every server reply sent with this screen's ID. Status is checked first: -1 or 7071,
	 * null, -2, 3125, 3109, 7018, then 2016, 2049 and other non-zero codes. Only then does the
	 * request code choose a success handler. true means the reply was handled here. The local
	 * status shadows the static field.
	 */
	public boolean handleResult(int request)
	{
		NLog.i(Tag, "Magzinereader handleResult request ="+request);
		boolean result = false;
		dismissProgressDialog();
		String status = CM_Utility.getResponseCode(request);
		NLog.i(Tag, "Magzinereader status =" + status);
		if (status != null
		    && (status.equalsIgnoreCase("-1") 
		    || status.equalsIgnoreCase("7071"))
		    && request != 36)
		{
			// Only one disconnect dialog is shown at a time; on reconnect only request 26 is
			// resent, and on failure only request 26 closes the reader.
			if (!ErrorDialog.isDisconnectDialogShowing())
			{
				new ErrorDialog(MagzineReader.this).showDisconnectDialog(true,
						status, new ErrorDialogCallback()
						{
							public void resendRequest(boolean isConnected)
							{
								if (isConnected)
								{					
									if(request == 26)
									{
										if (magzineplayer != null)
										{
											// The current page number becomes the page ID, so the
											// reloaded chapter is asked for from where the reader
											// is.
											mPageId = String.valueOf(magzineplayer.getCurPageNum());
										}
										CM_Utility.Get(26, 
														CM_Utility.buildGetChapterInfoParam(null, mContentID,
																"-1", mPageId, Integer.parseInt(mBlockId)),
														CM_ActivityList.MAGZINEREADER);
										addRequestOrderList();
									}
								}
								else
								{
									if(request == 26)
									{
										finish();
									}
								}
							}
						});
			}
			result = true;
		}
		else if (status == null
				&& request != 30)
		{
			new ErrorDialog(MagzineReader.this).showErrorDialog(false);
			finish();
			result = false;
		}
		else if (status != null
				&& status.equalsIgnoreCase("-2")
				&& request != 36)
		{
			Toast.makeText(
					this,
					CM_Utility.getResponseInfo(status),
					Toast.LENGTH_SHORT).show();
			// While the guide is still showing nothing has been read yet, so the reader closes;
			// later the toast alone is enough.
			if(isFirstIn)
			{
				finish();
			}
			result = true;
		}
		else if (status != null
				&& status.equalsIgnoreCase("3125"))
		{
			// Status 3125 opens a confirm dialog; confirming stores the block ID back into the
			// current Intent.
			dialogView = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog, null);
			TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
			tv.setText(R.string.abstract_addbookmark_overwrite);
			new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(
					R.string.button_confirm,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							intent.putExtra("BLOCK_ID_TAG", mBlockId);
						}
					}).show();
			result = true;
		}
		else if(status != null && status.equalsIgnoreCase("3109"))
		{
			result = true;
		}
		else if (status != null
				&& status.equalsIgnoreCase("7018"))
		{
			dialogView = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog, null);
			TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
			tv.setText(R.string.abstract_favoriate_full);
			new AlertDialog.Builder(this)
					.setView(dialogView)
					.setPositiveButton(R.string.button_confirm,
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int whichButton)
										{

										}
									}).show();
			result = true;
		}
		else
		{
			// A 2016 reply to chapter-info is acted on only if its marker is pending; otherwise it
			// falls through to case 26, which also ignores it. With a marker, it takes the charge
			// mode and refreshes the page and block IDs. Then it subscribes with request 91 if
			// already subscribed and a neighbouring chapter has charge mode "2", with request 51
			// if just subscribed, or opens the product screen.
			if (request == 26
					&& status != null
					&& status.equalsIgnoreCase("2016"))
			{
				if (mRequestOrderList.size() != 0)
				{
					mRequestOrderList.poll();
					ContentProductInfo_XMLDataParser xmlParser1 = new ContentProductInfo_XMLDataParser(CM_Utility.getSaxData(request, "null"));
					if (xmlParser1.getContentProductInfo()!= null)
					{
						{
							mChargeMode = xmlParser1.getContentProductInfo().getChargeMode();
						}
					}

					if (mChapterInfoRsp != null)
					{
						mPrevChargeMode = mChapterInfoRsp.getPrevChargeMode();
						mNextChargeMode = mChapterInfoRsp.getNextChargeMode();
						
						mPageId = intent.getStringExtra("PAGE_ID_TAG");
						if (mPageId == null || mPageId.equals(""))
						{
							mPageId = "-99";
						}
						mBlockId = intent.getStringExtra("BLOCK_ID_TAG");
						if (mBlockId == null || mBlockId.equals(""))
						{
							mBlockId = "-1";
						}				
					}
					if (hasSubscribed
						&& (mPrevChargeMode != null && mPrevChargeMode.equals("2") 
						|| (mNextChargeMode != null && mNextChargeMode.equals("2"))) )
					{
						CM_Utility.Get(
							91,
							CM_Utility.buildSubscribeContent3Param(xmlParser1.getContentProductInfo().getProductID(),
																	mContentID,
																	"-1",
																	null),
							CM_ActivityList.MAGZINEREADER);
						return true;
					}

					if (hasSubscribed)
					{
						CM_Utility.Get(
								51,
								CM_Utility.buildSubscribeContentParam2(
										xmlParser1.getContentProductInfo().getProductID(),
										mContentID, "-1", null, null, 1),
								CM_ActivityList.MAGZINEREADER);
						return true;
					}
					
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					
					// The field intent is replaced here; onActivityResult then finishes on result
					// 1 or re-requests chapter info on result 2.
					intent = new Intent(this, ChapterProductInfo.class);
					intent.putExtra("CONTENT_ID_TAG", mContentID);
					intent.putExtra("CATALOG_ID_TAG", "3");
					intent.putExtra("CHAPTER_ID_TAG", "-1");
					intent.putExtra("CONTENT_TYPE_TAG", "3");
					intent.putExtra("REQUEST_TAG", request);
					// Skipped after a back press so the product screen does not open while the
					// reader is closing.
					if (isGotoChapterProductInfo)
						super.startActivityForResult(intent, 0);
					return true;
				}
			}
			else if (status != null
					&& status.equalsIgnoreCase("2049"))
			{
				Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();
				finish();
				return true;
			}
			else if (status != null && (!status.equalsIgnoreCase("0")
					&& (request == 48)))
			{
				dismissProgressDialog();
				Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();	
				finish();
				return true;
			}
			else if (status != null
					&& !status.equalsIgnoreCase("0")
					&& request != 36)
			{
				Toast.makeText(
						this,
						CM_Utility.getResponseInfo(status), 
						Toast.LENGTH_SHORT).show();	
				return true;
			}

			// Reached with status "0", by request 36 with codes it was exempt from above, and by
			// an unmatched 2016 reply to request 26.
			switch (request)
			{

			case 26:
				// Only a reply with a pending marker is processed, so repeated or stale
				// chapter-info replies do nothing.
				if(mRequestOrderList.size() != 0)
				{
					mRequestOrderList.poll();
					mHideGuideImage = true;
					NLog.i(Tag, "Magzinereader CM_MessageDef.CM_GETREQEUST_GET_CHAPTERINFO");
					// With no data while the wait dialog is up, the read has failed: timeOut
					// closes the reader.
					if (CM_Utility.getSaxData(request, "null") == null)
					{
						if (dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
							timeOut();
							result = true;
							break;
						}
					}
					mChapterInfoRsp = new ChapterInfoRsp_XMLDataParser(CM_Utility.getSaxData(request, "null")).getChapterInfoRsp();

					if (mChapterInfoRsp != null)
					{
						// The update flags are stored for showUpdateDialog before any branch below
						// can return early.
						canBookUpdate = mChapterInfoRsp.isCanBookUpdate();
						isUpdate = mChapterInfoRsp.getIsUpdate();
						if (dialog != null)
						{
							dialog.dismiss();
							if (!mIsEnd)
								mIsEnd = true;
						}
						NLog.v(Tag, "isEndPlay : "+isEndPlay);
						// End-of-play replies supply the neighbouring chapter names for
						// ENDPLAYDIALOG, so mPath is not replaced; the dialog opens only while in
						// the foreground.
						if (isEndPlay)
						{
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
							isEndPlay = false;
							if(mAlertDialog)
							{
								showDialog(ENDPLAYDIALOG);
							}
							result = true;
							break;
						}

						mPath = mChapterInfoRsp.getContent();
						NLog.i(Tag,"hasSubscribed= "+hasSubscribed+" mPath = "+mPath);
						// Starts playback only for the first reply of a chapter; the chapter-turn
						// handlers reset hasInitialized.
						if(!hasInitialized)
						{
							showInitializeUI();
							result = true;
						}
					}
					else
					{
						Toast.makeText(this, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
						result = true;
					}
				}
				break;

			case 35:
				dismissProgressDialog();
				Toast.makeText(this, getString(R.string.abstract_addbookmark) + mBookName + getString(R.string.abstract_addbookmark2), Toast.LENGTH_SHORT).show();
				result = true;
				break;

			case 36:
				result = true;
				break;
				
			case 30:
				// The cover downloaded by checkImage is expected in the image directory under the
				// name derived from mBigLogo.
				if(mBigLogo!=null)
				mContentImage = CM_Utility.getImagePath() + CM_Utility.getImageName(mBigLogo);
				result = true;
				break;
				
			case 45:
			{
				dismissProgressDialog();
				Toast.makeText(this,
						getString(R.string.abstract_favoriate)
								+ getString(R.string.success)
								+ getString(R.string.abstract_favoriate2), 
						Toast.LENGTH_SHORT).show();
				// The book abstract screen updates its favourite count only if it currently
				// exists.
				BookAbstract tmp = BookAbstract.Instance();
				if(tmp != null)
					tmp.updateFavNum();
				result = true;
				break;
			}
			case 51:
				NLog.d(Tag, "CM_GETREQUEST_SUBSCRIBE_CONTENT and hasSubscribed ="+hasSubscribed);
				// The first successful subscription marks the content subscribed and, after a DRM
				// failure (isBuy), replays the local file. A reply when already subscribed
				// re-requests chapter info with a new marker.
				if(!hasSubscribed)
				{
					Toast.makeText(this, getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
					hasSubscribed = true;
					if(isBuy)
					{
						isBuy = false;
						updateUI();
						result =true;
						break;
					}
				}
				else
				{
					if(dialog != null && !dialog.isShowing())
						dialog.show();
					CM_Utility.Get(26, 
									CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
									CM_ActivityList.MAGZINEREADER);
					addRequestOrderList();
					
				}
				break;
			case 91:
				NLog.d(Tag, "CM_GETREQUEST_SUBSCRIBE_CONTENT3 and hasSubscribed ="+hasSubscribed);
				// Same flow as case 51, for the subscription request sent when a neighbouring
				// chapter has charge mode "2".
				if(!hasSubscribed)
				{
					Toast.makeText(
						this,
						getString(R.string.boutique_reserve_success),
						Toast.LENGTH_SHORT).show();
					hasSubscribed = true;
					if(isBuy)
					{
						isBuy = false;
						updateUI();
						result =true;
						break;
					}
				}
				else
				{
					if(dialog != null && !dialog.isShowing())
						dialog.show();
					CM_Utility.Get(26, 
									CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
									CM_ActivityList.MAGZINEREADER);
					addRequestOrderList();
				}
				break;
			case 62:
				dismissProgressDialog();
				Toast.makeText(this, 
						getString(R.string.uilit_send_flower)
								+	getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				// A failure while parsing the vote reply is only logged; the success toast has
				// already been shown.
				try
				{
					if(BookAbstract.Instance() != null)
					{
						SubmitVoteRsp_XMLDataParser xmlParser = new SubmitVoteRsp_XMLDataParser(
								CM_Utility.getSaxData(request, "null"));
						BookAbstract.Instance().updateVoteNum(xmlParser.getSubmitVoteRsp().getFlowerValue());
					}
				}
				catch (Exception e1)
				{
					NLog.e(Tag, "update Flower failed");
				}
				
				result = true;
				break;
			case 48:
				NLog.i(Tag, "CM_GETREQUEST_BOOKUPDATE = 48");
				dismissProgressDialog();
				try
				{
					XML.Doc.Element element = null;
					ArrayList<XML.Doc.Element> paramters = null;
					String strMessage = "";
					// Takes the message of the first Response.BookUpdateRsp element, marks the
					// cached entry as updated with "1", and toasts it. The reader then closes,
					// except when the reply has no document.
					XML.Doc doc = CM_Utility.getSaxData(48, "null");
					if (doc == null)
					{
						Toast.makeText(this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
						result = true;
						break;
					}
					paramters = doc.get("Response.BookUpdateRsp");
					if (paramters != null && paramters.size() > 0)
					{
						element = paramters.get(0);
						if (element != null)
						{
							strMessage = element.get("message").get(0).getValue();
						}
					}
					modifyCacheInfo("1");
					Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, R.string.client_tip_message_1, Toast.LENGTH_LONG).show();
				}
				finish();
				break;
			default:
				break;
			}
		}

		return result;
	}

	/**
	 * Toggles the control bars when the middle of the screen is tapped after the first page is
	 * done. Showing them measures the status bar, tells Vmag the title and seek-bar heights and
	 * clears FLAG_FULLSCREEN. Hiding them sets the heights to 0 and restores full screen;
	 * setContentView reattaches the same root view.
	 */
	public void fullScreen(boolean onTouch, Vmag vmag)
	{
		if(onTouch && magzineplayer.firstPageComplated)
		{
			NLog.i(Tag, "magzine has onTouch middleScreen isFullScreen ="+isFullScreen);
			// While the guide is up (isFirstIn), a tap always takes the hiding branch, so the bars
			// cannot appear over the guide.
			if (!isFullScreen && !isFirstIn)
			{
				getWindow().getDecorView().getWindowVisibleDisplayFrame(mFrame);
				statusBarHeight = mFrame.top;
				NLog.i(Tag, "statusBarHeight="+statusBarHeight+"titleHeight="+titleHeight+"seekbarHeigth ="+seekbarHeigth);
				
					if (vmag != null)
					{
						vmag.setTitileHeight(titleHeight,seekbarHeigth);
					}
				isFullScreen = true;
				setContentView(mContentView);
				magzine_title.setVisibility(View.VISIBLE);
				mIndicatorBar.setVisibility(View.VISIBLE);
				mBottomToolBar.setVisibility(View.VISIBLE);
				checkFontButtonStatus();
				checkNightButtonStatus();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				if (vmag != null)
				{
					vmag.setTitileHeight(0,0);
				}
				isFullScreen = false;
				setContentView(mContentView);
				magzine_title.setVisibility(View.GONE);
				mIndicatorBar.setVisibility(View.GONE);
				mBottomToolBar.setVisibility(View.GONE);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		else
		{
			NLog.i(Tag, "magzine has onTouch top/bottom Screen ");
		}
	}

	public void showEndDialog(boolean EndFlag)
	{
		if (EndFlag)
		{
			showDialog(ENDPLAYDIALOGOFFLINE);
		}
	}

	/**
	 * Builds the managed dialogs; Android keeps each one after its first creation, so the
	 * chapter-turn handlers call removeDialog(ENDPLAYDIALOG) to rebuild it with new chapter info.
	 * ENDPLAYDIALOG needs mChapterInfoRsp to be non-null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog createdDialog;
		switch (id)
		{
		case ENDPLAYDIALOG:

			dialogView = LayoutInflater.from(this)
										.inflate(
												R.layout.alert_dialog_no_title_comic,
												null);
			TextView message_content = (TextView) dialogView.findViewById(R.id.alert_text_content);
			TextView message_title2 = (TextView) dialogView.findViewById(R.id.alert_text_title2);
			TextView message_prv = (TextView) dialogView.findViewById(R.id.alert_text_content_prv);
			TextView message_next = (TextView) dialogView.findViewById(R.id.alert_text_content_next);
			message_prv.setFocusable(false);
			message_next.setFocusable(false);
			TextView text = (TextView) dialogView.findViewById(R.id.alert_text);
			ImageView prevImage = (ImageView) dialogView.findViewById(R.id.prev_free_image);
			ImageView nextImage = (ImageView) dialogView.findViewById(R.id.next_free_image);
			text.setText(R.string.comic_abstract_text_finish);
			message_title2.setText(R.string.comic_abstract_text_title2);
			if(mChapterInfoRsp.getChapterName() != null)
			{
				message_content.setText(mChapterInfoRsp.getChapterName());
			}

			// With neither neighbour chapter known, the whole second-title area is hidden.
			if (mChapterInfoRsp.getPrevChapterName() == null
				&& mChapterInfoRsp.getNextChapterName() == null)
			{
				LinearLayout secondtitle = (LinearLayout) dialogView.findViewById(R.id.alert_dialog_no_title_layout);
				secondtitle.setVisibility(View.GONE);
			}

			if(mChapterInfoRsp.getPrevChapterName() != null)
			{
				String prevStr = getString(R.string.magzine_recommend_prev) + ("       ") + mChapterInfoRsp.getPrevChapterName();
				// Wrapping the name in an anchor makes it render in link style, coloured by
				// setLinkTextColor.
				message_prv.setText(Html.fromHtml("<html><body><a href=\"#\">" + prevStr + "</a></body></html>"));
				message_prv.setLinkTextColor(Color.rgb(38, 217, 255));
			}
			else
			{
				LinearLayout prevChapter = (LinearLayout) dialogView.findViewById(R.id.alert_dialog_text_pre_layout);
				prevChapter.setVisibility(View.GONE);
			}

			// A chapter type of "0" shows the marker image next to that neighbour.
			if(mChapterInfoRsp.getPrevChapterType() != null 
					&& mChapterInfoRsp.getPrevChapterType().equals("0"))
			{
				prevImage.setVisibility(View.VISIBLE);
			}

			if((mChapterInfoRsp.getNextChapterType() != null) && (mChapterInfoRsp.getNextChapterType().equals("0")))
			{
				nextImage.setVisibility(View.VISIBLE);
			}

			// When both neighbours have types other than "0", both markers are hidden and the
			// texts shrink to their content width.
			if(mChapterInfoRsp.getPrevChapterType() != null && !mChapterInfoRsp.getPrevChapterType().equals("0")
				&& mChapterInfoRsp.getNextChapterType() != null && !mChapterInfoRsp.getNextChapterType().equals("0"))
			{
				prevImage.setVisibility(View.GONE);
				nextImage.setVisibility(View.GONE);
				message_prv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
				message_next.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			}

			if (mChapterInfoRsp.getPrevChapterName() != null)
			{
				message_prv.setOnClickListener(new OnClickListener()
				{
					// Resets state for the previous chapter: jump flag, guide overlay, a new
					// poller and page 0. queryFormDB then picks local or online, and the cached
					// end dialog is dropped. A local file plays at once; otherwise request 26 goes
					// out with a marker and the spinner, and the poller starts in both cases.
					public void onClick(View v)
					{
						if (magzineplayer != null)
						{
							magzineplayer.hasJump = false;
						}
						isFirstIn = true;
						textDelayThread = new Thread(new TextDelayRunnable());
						magzineLayout.setVisibility(View.VISIBLE);
						hasInitialized = false;
						mContentID = mChapterInfoRsp.getPrevChapterID();
						mBookName = mChapterInfoRsp.getPrevChapterName();
						titleText.setText(mBookName);
						mPage = 0;
						isGotoChapterProductInfo = true;
						
						dialog.show();
						queryFormDB();
						checkNetworkOnChapterTurn();
						removeDialog(ENDPLAYDIALOG);
						if (isFullScreen)
						{
							getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
							magzine_title.setVisibility(View.GONE);
							mIndicatorBar.setVisibility(View.GONE);
							mBottomToolBar.setVisibility(View.GONE);
						}
				
						if(!readOnLine)
						{
							updateUI();
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
							mHideGuideImage = true;
							textDelayThread.start();
						}
						else
						{
							CM_Utility.Get(26,
									CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
									CM_ActivityList.MAGZINEREADER);
							if (moveProgress != null)
							{
								moveProgress.show();								
							}
							addRequestOrderList();
							if (magzineplayer != null)
							{
								magzineplayer.isFirstLoad = true;
							}
							mHideGuideImage = false;
							textDelayThread.start();
						}
					}
				});
			}

			if(mChapterInfoRsp.getNextChapterName() != null)
			{
				String nextStr = getString(R.string.magzine_recommend_next) + "       " + mChapterInfoRsp.getNextChapterName();
				message_next.setText(Html.fromHtml("<html><body><a href=\"#\">" + nextStr + "</a></body></html>"));
				message_next.setLinkTextColor(Color.rgb(38, 217, 255));
			}
			else
			{
				LinearLayout nextChapter = (LinearLayout) dialogView.findViewById(R.id.alert_dialog_text_next_layout);
				nextChapter.setVisibility(View.GONE);
			}

			if (mChapterInfoRsp.getNextChapterName() != null)
			{
				message_next.setOnClickListener(new OnClickListener()
				{
					// Mirrors the previous-chapter handler, using the next chapter's ID and name.
					public void onClick(View v)
					{
						if (magzineplayer != null)
						{
							magzineplayer.hasJump = false;
						}
						isFirstIn = true;
						textDelayThread = new Thread(new TextDelayRunnable());
						magzineLayout.setVisibility(View.VISIBLE);
						hasInitialized = false;
						mContentID = mChapterInfoRsp.getNextChapterID();
						mBookName = mChapterInfoRsp.getNextChapterName();
						titleText.setText(mBookName);
						mPage = 0;
						isGotoChapterProductInfo = true;
						dialog.show();
						queryFormDB();
						checkNetworkOnChapterTurn();
						removeDialog(ENDPLAYDIALOG);
						if (isFullScreen)
						{
							getWindow().setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
							magzine_title.setVisibility(View.GONE);
							mIndicatorBar.setVisibility(View.GONE);
							mBottomToolBar.setVisibility(View.GONE);
						}
				
						if(!readOnLine)
						{
							updateUI();
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
							mHideGuideImage = true;
							textDelayThread.start();
						}
						else
						{
							CM_Utility.Get(26,
									CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
									CM_ActivityList.MAGZINEREADER);
							if (moveProgress != null)
							{
								moveProgress.show();								
							}
							addRequestOrderList();
							if (magzineplayer != null)
							{
								magzineplayer.isFirstLoad = true;
							}
							mHideGuideImage = false;
							textDelayThread.start();
						}
					}
				});
			}

			// Only the first block is used; each of its contents becomes an id/name entry in a
			// recommendation block appended to the dialog's root LinearLayout.
			if (mChapterInfoRsp.getChapterInfoBlockList() != null
				&& mChapterInfoRsp.getChapterInfoBlockList().size() > 0)
			{
				ArrayList<ChapterInfoRsp_Block> chapterBlockList = mChapterInfoRsp.getChapterInfoBlockList();
				ArrayList<ChapterInfoRsp_Content> chapterContentList = chapterBlockList.get(0).getCatalogInfoContentList();
				if (chapterContentList != null && chapterContentList.size() > 0)
				{
					ArrayList<BaseBlock.Entry> listData = new ArrayList<BaseBlock.Entry>();
					for (int i = 0; i < chapterContentList.size(); i++)
					{
						ChapterInfoRsp_Content chapterContent = chapterContentList.get(i);
						BaseBlock.Entry entry = new BaseBlock.Entry();
						entry.id = chapterContent.getContentID();
						entry.name = chapterContent.getContentName();
						listData.add(entry);
					}
					ComicRecommendBlock cb = new ComicRecommendBlock(
							mContext, null, false, listData,
							chapterBlockList.get(0).getBlockName());
					((LinearLayout) dialogView).addView(cb.getBlockView());
				}
			}
			
			
			// The positive button carries the "no" label and closes the reader; the negative
			// carries "yes", checks the network and restarts the issue at page 0.
			mShowEndPlayDialog = new AlertDialog.Builder(this)
					.setView(dialogView)
					.setPositiveButton(
							getString(R.string.comic_read_again_button_no),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									finish();
								}
							})
					.setNegativeButton(
							getString(R.string.comic_read_again_button_yes),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									checkNetworkOnChapterTurn();
									if (magzineplayer != null)
									{
										magzineplayer.jump(0);
									}
								}
							}).create();
			createdDialog = mShowEndPlayDialog;
			break;
		// Offline variant with no chapter info: the same two choices, closing or restarting at
		// page 0.
		case ENDPLAYDIALOGOFFLINE:
			dialogView = LayoutInflater.from(this)
										.inflate(
												R.layout.alert_dialog_no_title,
												null);
			TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
			ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
			message.setText(R.string.magzine_read_again_question);
			icon.setImageResource(R.drawable.cmcc_dialog_question);

			mShowEndPlayDialogOffline = new AlertDialog.Builder(this)
					.setView(dialogView)
					.setPositiveButton(
							getString(R.string.comic_read_again_button_no),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									finish();
								}
							})
					.setNegativeButton(
							getString(R.string.comic_read_again_button_yes),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									if (magzineplayer != null)
									{
										magzineplayer.jump(0);
									}
								}
							}).create();
			createdDialog = mShowEndPlayDialogOffline;
			break;
		// Every way out (OK, the other button, or cancelling with back) saves the checkbox:
		// checked stores false so the prompt is not shown again. Only OK sends update request 48
		// and sets mSubmitUpdate; the other ways close the reader.
		case UPDATEMAGZINEDIALOG :
			dialogView = LayoutInflater.from(this)
										.inflate(
												R.layout.update_magziner_dialog,
												null);
			TextView message2 = (TextView) dialogView.findViewById(R.id.alert_text);
			ImageView icon2 = (ImageView) dialogView.findViewById(R.id.alert_icon);
			message2.setText(R.string.magzine_read_update_question);
			icon2.setImageResource(R.drawable.cmcc_dialog_question);

			final CheckBox hintCheckBox = (CheckBox) dialogView.findViewById(R.id.hint_checkbox);
			mShowHintWindowDialog = new AlertDialog.Builder(this).setView(dialogView)
													.setPositiveButton(getString(R.string.pickcontactsnew_ok),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{	
									if(hintCheckBox.isChecked())
									{
										mShowHintWindow = false;
										ReaderPreferences.setShowHintWindow(false);
										ReaderPreferences.save();
									}
									else
									{
										mShowHintWindow = true;
										ReaderPreferences.setShowHintWindow(true);
										ReaderPreferences.save();
									}
									showProgressDialog();
									CM_Utility.Get(
											48,
											CM_Utility.buildbookUpdateParam(mContentID),
											CM_ActivityList.MAGZINEREADER);
									mSubmitUpdate = true;
								}
							})
													.setNegativeButton(
															getString(R.string.magzine_update_cancel),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									if(hintCheckBox.isChecked())
									{
										mShowHintWindow = false;
										ReaderPreferences.setShowHintWindow(false);
										ReaderPreferences.save();
									}
									else
									{
										mShowHintWindow = true;
										ReaderPreferences.setShowHintWindow(true);
										ReaderPreferences.save();
									}
									finish();
								}
							}).create();
			mShowHintWindowDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					if(hintCheckBox.isChecked())
					{
						mShowHintWindow = false;
						ReaderPreferences.setShowHintWindow(false);
						ReaderPreferences.save();
					}
					else
					{
						mShowHintWindow = true;
						ReaderPreferences.setShowHintWindow(true);
						ReaderPreferences.save();
					}
					finish();
				}
			});
			mShowHintWindowDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The search key is consumed so it cannot act behind the dialog; other keys
					// keep their default handling.
					if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){return true;}else{return false;}
				}              
        	}); 
			createdDialog = mShowHintWindowDialog;
			break;

		default:
			createdDialog = null;
			break;
		}

		
		return createdDialog;
	}

	private void showEndPlayDialog()
	{
		showDialog(ENDPLAYDIALOG);
	}

	/**
	 * Saves the position at the end of the issue (system bookmark only with network). Online with
	 * a local file, it asks for chapter info flagged as end of play to get the neighbour chapters
	 * for the dialog; when reading online the existing info is used; offline, the simple dialog
	 * opens.
	 */
	public void playEnd()
	{
		if (mNeedAddBookMark && hasInitialized)
		{
			if (AirplaneMode.isNetworkAvailable(this))
			{
				addSystemBookMark();
			}
			if (needAddLocalPageNum)
			{
				addLocalBookMark();
			}
		}

		NLog.i(Tag, "readOnLine = "+readOnLine+"mContentID ="+mContentID);
		if (AirplaneMode.isNetworkAvailable(this))
		{
			if (!readOnLine)
			{
				isEndPlay = true;
				mPage = 0;
				CM_Utility.Get(26, 
						CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
						CM_ActivityList.MAGZINEREADER);
				addRequestOrderList();
				if (dialog != null && !dialog.isShowing())
				{
					dialog.show();
				}
				mIsEnd = false;
			}
			else
			{
				showEndPlayDialog();
			}
		}
		else
		{
			
			showDialog(ENDPLAYDIALOGOFFLINE);
		}
	}

	/**
	 * Only warns: offline while reading online, it closes the wait dialog and toasts, but the
	 * chapter turn continues.
	 */
	private void checkNetworkOnChapterTurn() {
		if (!AirplaneMode.isNetworkAvailable(this))	{
			
			if (readOnLine) {
				
				if (dialog != null && dialog.isShowing()) {
					
					dialog.dismiss();
				}
				Toast.makeText(mContext, getString(R.string.sendRequest_Error),Toast.LENGTH_LONG).show();
				
			}
			
		}
		
	}

	/**
	 * Sets the colours for the requested mode and persists it; setVamgStyle must be called
	 * afterwards for the player to see them.
	 */
	private void setNightMode(boolean isNightButton)
	{
		
		if (isNightButton)
		{
			Background_Color = Color.BLACK;
			Text_Color = Color.rgb(66, 69, 66);
		}
		else
		{
			Background_Color = Color.rgb(219, 219, 219);
			Text_Color = Color.rgb(74, 56, 49);
		}
		ReaderPreferences.setReaderModeValue(isNightButton);
		ReaderPreferences.save();
		// Inverted so the next night-mode button press switches to the other mode.
		mNightMode = !isNightButton;
		mBottomToolBar.setNightModeButton(isNightButton);
	}
	
	
	/**
	 * On a 401 result the retry count is reset and a new key is asked for; errorHandler handles
	 * any further failures.
	 */
	@Override
    public void notifyRes( int status, Object obj ,int usrCode)
    {
    	if (status != 0 && status == 401)
    	{
    		DRM_RETRYNUM = 0;
    		DRMService.getInstance(Instance()).getCEKey(Integer.parseInt(mContentID), this);
    	}
    }


	protected void updateComicControlPanelDisplayedText()
	{

		if (magzineplayer != null)
		{
			NLog.i(Tag, "getCurPageNum() =" + magzineplayer.getCurPageNum());
			NLog.i(Tag, "getPageCount() =" + magzineplayer.getPageCount());
		}

		if (mIndicatorBar != null && magzineplayer != null)
		{
			// Shows the current page 1-based: page index 0 of 20 displays as 1 of 20, and an empty
			// issue displays 0.
			int tempIndex = magzineplayer.getCurPageNum() + 1;
			int totalPages = magzineplayer.getPageCount();
			if (totalPages == 0)
			{
				tempIndex = 0;
			}
			
			mIndicatorBar.setTotalPageCount(totalPages);
			
			mIndicatorBar.setScrollfrac(tempIndex, true);
		}
	}

	public void onHide()
	{

	}
	
	public void errorHandler(int status)
	{
		NLog.e(Tag,
		      new StringBuilder("errorHandler  status: ").append(status)
		                                                 .append("readOnLine =")
		                                                 .append(readOnLine)
		                                                 .append("MagzineReader is null")
		                                                 .append(Instance() == null)
		                                                 .toString());

		// A 401 increments the counter and retries while it is below 3, so after notifyRes resets
		// it, the first two failures retry and the third falls through. With a local file and a
		// network, it re-requests chapter info with isBuy set; otherwise it closes the reader and
		// shows the error.
		if (status != 0)
		{
			if (status == 401)
			{
				DRM_RETRYNUM++;
				if (DRM_RETRYNUM < 3)
				{
					if (Instance() != null)
					{
						DRMService.getInstance(Instance()).getCEKey(Integer.parseInt(mContentID), this);
					}
					return;
				}
			}
			if (Instance() != null && !readOnLine && AirplaneMode.isNetworkAvailable(mContext))
			{
				isBuy = true;
				if (dialog != null && !dialog.isShowing())
					dialog.show();
				CM_Utility.Get(26,
						CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
						CM_ActivityList.MAGZINEREADER);
				addRequestOrderList();
			}
			else
			{

				isFinish = true;
				if(Instance() != null)
				{
					Instance().finish();
				}
				if (mShow != null)
				{
					mShow.showErrString(status);
				}
			}
		}
	}

	/**
	 * Sends system bookmark request 36 only when a network is available, but always writes the
	 * local bookmark table with type 3, the cover path and the 0-based page.
	 */
	private void addSystemBookMark() {
		int offset = 0;
		if(magzineplayer != null)
			offset = magzineplayer.getCurPageNum();
		
		if (AirplaneMode.isNetworkAvailable(this))
			CM_Utility.Post(36,
					CM_Utility.buildAddSystemBookmarkParam(mContentID,
							mContentID, offset, 0),
					CM_ActivityList.MAGZINEREADER);
		
		BookMarkDAO dao = new BookMarkDAO(this);
	
		NLog.e(Tag, "mContentImage="+mContentImage);
		dao.updateSystemBookmarkFromLocal(mContentID, mBookName, 3, null, null, null, mContentImage, offset);
		
	}

	private void addLocalBookMark() {
		
		int offset = 0;
		if(magzineplayer != null)
			offset = magzineplayer.getCurPageNum();
		
		// Records the current page in the offline table as type 3 with the content ID.
		OfflineUtil.getInstance(this).updateDB(3, mContentID, null, offset);
		
	}


	private void needAddBookMark(boolean need) {
		mNeedAddBookMark = need;
	}

    private void showProgressDialog()
    {
	    // Indeterminate and cancelable; each call creates a new dialog and keeps only the latest
	    // one, which dismissProgressDialog closes.
	    this.mProgressDialog =
	                           ProgressDialog.show(MagzineReader.this,
	                                               "",
	                                               getString(R.string.boutique_reserve_progress_info),
	                                               true,
	                                               true);
    }
    
    private void dismissProgressDialog()
    {
	    if( null != this.mProgressDialog )
	    {
	    	this.mProgressDialog.dismiss();
	    	this.mProgressDialog=null;
	    }
    }
    
	public int status() {
		return status;
	}

	/**
	 * Seek-bar callback: changes only the in-memory size, without saving it, and repaints.
	 */
	public void setTextSizeChange(int sizeProgress) {
		Text_Size = sizeProgress;
		setVamgStyle();

	}

	public void setReadMode(boolean isNightMode) {
		mNightMode = isNightMode;
		// setNightMode inverts mNightMode again, so the field ends opposite to isNightMode, as
		// after a button press.
		setNightMode(mNightMode);
		setVamgStyle();

	}

	/**
	 * Pushes size, colours and line spacing to the player; called after any style change.
	 */
	public void setVamgStyle()
	{
		if(magzineplayer != null)
			magzineplayer.setTextView(Text_Size, Text_Color, Background_Color,linespace);
	}

	@Override
    public Activity getNightActivity()
    {
	   return this; 
    }
	
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		
		// No options menu while the guide overlay is still up.
		return isFirstIn?false:super.onCreateOptionsMenu(menu);  

	}
	
	@Override public boolean onPrepareOptionsMenu(Menu menu)
	{
		
		
		// The menu key shows the custom centre panel as a window panel, attached only if not
		// already attached.
		setCenterMenuPanel();
		if (mCenterMenuPanel.getParent() == null)
		{
			wm.addView(mCenterMenuPanel, lp);
		}
		
		return super.onPrepareOptionsMenu(menu);
		
	}
	
	/**
	 * Always builds a new panel and drops the old reference. Item set 21 is used when online with
	 * a main screen instance, otherwise 28. The panel is a centred, transparent application panel
	 * whose width comes from its adapter and whose height wraps its content.
	 */
	private void setCenterMenuPanel()
	{
		if (mCenterMenuPanel != null)
		{
			mCenterMenuPanel = null;
		}
		
		if (mCenterMenuPanel == null)
		{
			mCenterMenuItem = new CenterMenuItem();
			if(AirplaneMode.isNetworkAvailable(this) && NewMainScreen.Instance_2()!= null
					)
			{
				mCenterMenuItem.initMenuItem(21);
			}
			else
			{
				mCenterMenuItem.initMenuItem(28);
			}
			mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem.getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			
			wm = (WindowManager) (this.getWindowManager());
			mCenterMenuPanel.setWM(wm);
			lp = new WindowManager.LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mContext), 
					WindowManager.LayoutParams.WRAP_CONTENT, 
					0, 
					0, 
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM 
					| WindowManager.LayoutParams.FLAG_DITHER, 
					PixelFormat.TRANSPARENT); 
			lp.gravity = Gravity.CENTER;
			
			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);	
		}
	}
	
	protected OnClickListener mPopupMenuClickListener = new OnClickListener()
	{
    	@Override
        public void onClick(View v)
    	{
    		// Each item's tag is a number, parsed to choose the action; every case hides the panel
    		// first.
    		switch (Integer.parseInt(v.getTag().toString()))
    		{
    		case 4:
    			mCenterMenuPanel.hidePopMenu();
    			intent = new Intent(mContext, SettingCustomer.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			if (!AirplaneMode.isNetworkAvailable(mContext))
    			{
    				// Tells the settings screen it was opened without a network.
    				intent.putExtra("COME_FROM_OFFLINE", true);
    			}
    			mContext.startActivity(intent);
    			break;
    		case 31:
    			mCenterMenuPanel.hidePopMenu();
    			if (AirplaneMode.isNetworkAvailable(MagzineReader.this)
    					)
                {
                    addUserBookmark();
                }
    			break;
    		case 10:
    			mCenterMenuPanel.hidePopMenu();
    			intent = new Intent(mContext,
    					CommentIssue.class);
    			intent.putExtra("CONTENTID", mContentID);
    			startActivity(intent);
    			break;
    		case 11:
    			mCenterMenuPanel.hidePopMenu();
    			intent = new Intent(
    					mContext,
    					RecommendBook.class);
    			intent.putExtra("BOOKNAME",
    					mBookName);
    			intent.putExtra("CONTENTID", mContentID);
    			startActivity(intent);
    			break;
    		case 12:
    			mCenterMenuPanel.hidePopMenu();
    			showProgressDialog();
    			CM_Utility.Get(
    					62,
    					CM_Utility.buildSubmitVoteParam(
    							mContentID, "1"),
    							CM_ActivityList.MAGZINEREADER);
    			break;
    		case 13:
    			mCenterMenuPanel.hidePopMenu();
    			showProgressDialog();
    			CM_Utility.Get(
    					45,
    					CM_Utility.buildAddFavoriteParam(mContentID),
    					CM_ActivityList.MAGZINEREADER);
    			break;
    		case 14:
    			mCenterMenuPanel.hidePopMenu();
    				// Online with a main screen, it closes and switches the main screen to its
    				// book page; otherwise it brings the loading screen to the front, closes, and
    				// asks any main screen to quit.
    				if(AirplaneMode.isNetworkAvailable(mContext) 
    						&& NewMainScreen.Instance_2() != null)
    				{
    					finish();
    					NewMainScreen.Instance_2().startHomePage("book");
    				}
    				else
    				{
    					Intent intent = new Intent(mContext, Loading.class);
    					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    					startActivity(intent);
    					finish();
    					if(NewMainScreen.Instance_2() != null)
    					{
    						NewMainScreen.Instance_2().toQuit();
    					}
    				}
    				break;
    		case 16: 
    				mCenterMenuPanel.hidePopMenu();
    				finish();
	    			intent = new Intent(MagzineReader.this, BookAbstract.class);
	    			intent.putExtra("CONTENT_ID_TAG", mContentID);
	    			startActivity(intent);
    			break;
    		default:
    			break;
    		}
    	}
	};

	/**
	 * Handles the result of the product screen opened for a 2016 reply: 1 closes the reader and 2
	 * retries chapter info with a fresh marker and the wait dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		NLog.d(Tag, "onActivityResult");
		switch (resultCode)
		{
			case 1:
				finish();
				break;

			case 2:
				{
					if (dialog != null && !dialog.isShowing())
					{
						dialog.show();
					}
					CM_Utility.Get(
							26,
							CM_Utility.buildGetChapterInfoParam(null, mContentID, "-1", mPageId, Integer.parseInt(mBlockId)),
							CM_ActivityList.MAGZINEREADER);
					addRequestOrderList();					
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only http logos are handled: a cached file is used directly, otherwise request 30 downloads
	 * it when a network is available, and its reply sets mContentImage.
	 */
	private void checkImage()
	{
		if (mBigLogo != null && mBigLogo.startsWith("http://"))
		{
	    	String imageName = CM_Utility.getImageName(mBigLogo);
	    	if(imageName != null)
	    	{
		    	String imagePath = CM_Utility.getImagePath() + imageName;
		    	if(BakDownloadImageUtil.checkImageFile(imagePath))
		    	{
		    		mContentImage = imagePath;
		    	}
		    	else
		    	{
		    		if(AirplaneMode.isNetworkAvailable(this))
		    			CM_Utility.Post(30, CM_Utility.buildGetResourcesParam(mBigLogo), CM_ActivityList.MAGZINEREADER, false, null, 5);
		    	}
	    	}
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The filter lists only this action, but the check guards against any other action
			// reaching the receiver.
			if (!intent.getAction().equals("com.renvilia.reader.ui.MAGZINEREADER"))
			{
				return;
			}

			if (ErrorDialog.isDisconnectDialogShowing())
			{
				return;
			}
			else
			{
				// The dialog has no request to resend; not reconnecting closes the reader.
				new ErrorDialog(mContext).showDisconnectDialog(true, "-1", new ErrorDialogCallback()
				{
					@Override
					public void resendRequest(boolean isConnected)
					{
						if (!isConnected)
						{
							MagzineReader.this.finish();
						}
					}
				});
			}
		}
	};
	
	// Keeps a single marker for the pending chapter-info request.
	private void addRequestOrderList()
	{
		// Replacing any old marker keeps the list at one entry, so several requests in a row allow
		// only one chapter-info reply to be processed.
		if (mRequestOrderList != null && mRequestOrderList.size() > 0)
		{
			mRequestOrderList.poll();
		}
		mRequestOrderList.add("");
	}
	/**
	 * The progress view is shown or hidden only in online mode.
	 */
	public void setProgressBar(boolean visible)
	{
		if (readOnLine)
		{
			if (visible)
			{
				moveProgress.show();
			}
			else
			{
				moveProgress.hide();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed both down and up; it acts only on an up that follows a down, then
			// blocks the product-screen redirect and offers the update prompt or closes.
			if ((event.getAction() == KeyEvent.ACTION_UP) && isKeyDown)
			{
				isKeyDown = false;
				isGotoChapterProductInfo = false;
				showUpdateDialog();
			}
			flag = true;
		}
		else
			flag = super.onKeyUp(keyCode, event);
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				isKeyDown = true;
			}
			flag = true;
		}
		else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Every trackball event is consumed, so the trackball never moves focus or turns pages here.
	 */
	public boolean dispatchTrackballEvent(MotionEvent event)
	{
		return true;
	}

	private void showUpdateDialog()
	{
		if (magzineplayer!= null)
		{
			NLog.i(Tag, "showUpdateDialog() readOnLine ="+readOnLine+" magzineplayer.hasJump ="+magzineplayer.hasJump + " mShowHintWindow="+mShowHintWindow+" mSubmitUpdate="+
		mSubmitUpdate + " canBookUpdate="+canBookUpdate + " isUpdate="+isUpdate);
		}
		else
		{
			NLog.i(Tag, "magzineplayer is null");
		}

		// The update prompt needs all of: a network, online reading, a first jump done, the hint
		// enabled, no update already sent, canBookUpdate, and isUpdate "0". Example: isUpdate "1"
		// skips the prompt and the reader closes.
		if (AirplaneMode.isNetworkAvailable(this) && readOnLine &&   magzineplayer!= null && magzineplayer.hasJump && mShowHintWindow && !mSubmitUpdate 
				&& canBookUpdate 
				&& "0".equals(isUpdate))
		{
			showDialog(UPDATEMAGZINEDIALOG);
		}
		else
			{
				finish();
			}
	}

	private final BroadcastReceiver sdcardListener = new BroadcastReceiver()
    {
		@Override
        public void onReceive(Context context, Intent intent)
        {
	        String action = intent.getAction();
			NLog.d("chenlei","sdcard action:::::"+action);
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			} else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
			} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
			} else if (Intent.ACTION_MEDIA_REMOVED.equals(action)
			        || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action) 
			        || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
				// Reacts only to removal events and only when the current path contains "SDCARD"
				// in any letter case; mHasToast limits this to one toast and finish.
				if(mPath != null){
					mbPath = mPath.toUpperCase();
					NLog.e("chenlei", "BroadcastReceiver sdcardListener mbPath----->"+mbPath);
					if (mbPath.indexOf("SDCARD") >= 0 && mHasToast) {
						Toast.makeText(MagzineReader.this, 
						        R.string.checkout_sdcard_message,
						        Toast.LENGTH_SHORT).show();
						MagzineReader.this.finish();
						mHasToast = false;
						NLog.e("chenlei", "BroadcastReceiver sdcardListener Toast----->checkout_sdcard_message");
					}
				
				}
			}
			
        }
    };
	
	private void registerSDCardListener() {
		final IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: URI, so without this data scheme the filter would not
		// match them.
		intentFilter.addDataScheme("file");
		registerReceiver(sdcardListener, intentFilter);
	}
	
	
	public void modifyCacheInfo(String isupdate)
	{
		// The abstract preferences are loaded first so that saving keeps the other entries; the
		// key is built as contentId_userId_isupdate.
		ReaderPreferences.loadBookAbstract(mContext);
		String mProductID = mContentID;
		String userID = CM_Utility.getUserID();
		ReaderPreferences.setAbstractValue(mProductID + "_" + userID + "_isupdate", isupdate);
		ReaderPreferences.saveBookAbstract();
	}

}
