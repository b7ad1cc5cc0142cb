package com.renvilia.reader.ui.book;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageflip.PageLayout;
import com.neusoft.reader.ui.pageview.ParsingStatusObserver;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.meb.MebService;
import com.renvilia.reader.ui.CenterMenuItem;
import com.renvilia.reader.ui.CenterMenuPanel;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.ProgressAlertDialog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.book.views.ReadingStatusBar;
import com.renvilia.reader.ui.common.NightSeekbar;
import com.renvilia.reader.ui.common.SettingsOffIntervalTime;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import java.util.HashMap;
import java.util.LinkedList;

public class BookReader extends ScreenManager implements PageFlipObserver
{
    public static BookReader mSelf = null;

    public static boolean ADD_SYSBOOKMARK = true;

    private DisplayMetrics mMetrics;

    private Context mContext;

    private final Handler mHandler;

    private TextView mTitle;

    private ChapterInfo2Rsp mCurrentPageRsp = null;
    private ChapterInfo2Rsp mNextPageRsp = null;
    private ChapterInfo2Rsp mPrevPageRsp = null;

    private ParsingContentThread mCurrentParsingThread = null;
    private ParsingContentThread mPrevParsingThread = null;
    private ParsingContentThread mNextParsingThread = null;

    // Root layout of the reading screen
    private RelativeLayout mReadonlineLayout = null;
    private LinearLayout mReadonlineBodyBlock = null;
    private ReadPanel mReaderPannel;
    private PageLayout mContentView;

    private BookReaderToolbar mBookReaderToolBar;
    private TopToolbar mTopToolbar;
    private BottomToolbar mBottomToolbar;
    private BookScrollableIndicatorBar mScrollableIndicatorBar;
    private ShareToolBar mShareToolBar;
    private ReadingStatusBar mStatusBar;
    private CenterMenuPanel mCenterMenuPanel;
    private CenterMenuItem mCenterMenuItem;
    private SettingsOffIntervalTime mIntervalTime;
    private BroadcastReceiver systemTimeChangeReceiver;
    private int mSystemIntervalTime;

    private int mContentViewWidth;
    private int mContentViewHeight;

    private ImageView mGuideView = null;

    protected Thread textDelayThread = null;

    private String mShareableContent;

    private int mBrightNess;

    private String mContentID = null;

    private boolean mShowHintWindow = false;

    private LinkedList<String> mCSSPathLinkedList = new LinkedList<String>();
    private LinkedList<String> mImagePathLinkedList = new LinkedList<String>();

    private boolean mNightMode = false;

    private int mFontSize;

    private int mPendingOffset = -1;

    private float mLineSpacing;

    private boolean hadChapterInfo = false;

    private boolean mAnimationOn = false;

    private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp = null;
    private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp = new HashMap<Integer, ChapterInfo2Rsp>();
    private ChapterInfo2Rsp mTempNextChapterRsp = null;
    private LinkedList<PreparedDownloadElement> mPreparedDownloadLinkedList = new LinkedList<PreparedDownloadElement>();
    private LinkedList<String> mSubscribeContentChapterIDLinkedList = new LinkedList<String>();

    private ProgressAlertDialog mDialog = null;
    private ProgressAlertDialog mNextDialog = null;
    private ProgressDialog mProgressDialog = null;
    private ProgressDialog mLoadingDialog = null;

    private MebService mMebService = null;
    private boolean needAddLocalPageNum = false;

    private boolean hadSubscribe = false;
    private boolean waitForReload = false;

    private boolean needCharge = false;

    private int actionNumber = 0;

    private int status = 0;

    private int mIsFeedBackEnabled = 0;

    private WindowManager.LayoutParams lp = null;

    private HashMap<String, BookInfoNode> mBookInfoMap;

    private ParsingStatusObserver mReaderInterface;

    // Waits one second after start-up, then marks the delay as elapsed
    private class TextDelayRunnable implements Runnable
    {
        @Override
        public void run()
        {
            NLog.v("BookReader", "TextDelayRunnable run");
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored. hasDelayed is still set even if the sleep ends
                // early.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            hasDelayed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. Android throws if they are
        // requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = getApplicationContext();
        mIntervalTime = new SettingsOffIntervalTime(mContext);
        // Preferences must be loaded before any of the getters below are called.
        ReaderPreferences.load(this);
        mAnimationOn = ReaderPreferences.getBookReaderAnimOn();

        status = 1;

        // Only one reader is kept alive: a previous instance is finished before this one takes
        // over the static reference.
        if (mSelf != null && mSelf != this)
        {
            mSelf.finish();
        }

        mSelf = this;
        mFontSize = ReaderPreferences.getFontSize();
        mLineSpacing = ReaderPreferences.getLineSpace();
        // Get bookinfo from intent, and init them
        getIntentData();
        // Set view of this activity
        setContentView(R.layout.readonline);
        initView();

        // Listen for system time changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered
        // in code, as this one is.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(systemTimeChangeReceiver, intentFilter);
        updateStatusTime();

        // mProgressDialog is created in initView, so this must come after that call.
        if (hadChapterInfo)
        {
            mProgressDialog.show();
        }

        textDelayThread = new Thread(new TextDelayRunnable());
        textDelayThread.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mIntervalTime != null)
        {
            // The current system value is saved before it is overridden, so that onPause and
            // onDestroy can put it back.
            mSystemIntervalTime = mIntervalTime.getOffIntervalTime();
            mIntervalTime.setOffIntervalTime(300000, mSystemIntervalTime);
        }

        if (needCharge) {
            // While a charge is needed, subscription and reload state is reset, any prepared next
            // chapter is dropped, and the system bookmark is suppressed.
            hadSubscribe = false;
            waitForReload = false;

            mPreparedDownloadNextChapterRsp = null;

            // This flag is static, so its value is shared by every reader instance.
            ADD_SYSBOOKMARK = false;
        } else {
            ADD_SYSBOOKMARK = true;
        }

        float newLineSpacing = ReaderPreferences.getLineSpace();
        int newFontSize = ReaderPreferences.getFontSize();
        boolean needRefresh = false;
        // The values are compared exactly, so any change at all causes a re-parse.
        if (newLineSpacing != mLineSpacing
                || newFontSize != mFontSize) {
            mLineSpacing = newLineSpacing;
            mFontSize = newFontSize;
            needRefresh = true;
        }

        if (needRefresh) {
            // The offset of the current page is read before the font size and line spacing change,
            // because page numbers shift after re-parsing. The offset is kept so the position can
            // be restored afterwards. A value of -1 means no position is pending.
            mPendingOffset = mReaderPannel
                    .getOffsetByPage(mReaderPannel.getCurrentPageNum());
            mReaderPannel.switchDrawCache(true);
            mReaderPannel.setFontSize(mFontSize);
            mReaderPannel.setLineSpace(mLineSpacing);
            mCurrentParsingThread.reParseBookInfo();
        }

        setToolbarFontButton();
        mShowHintWindow = ReaderPreferences.getShowHintWindow();
        mNightMode = ReaderPreferences.getReaderModeValue();
        setNightMode();
        mAnimationOn = ReaderPreferences.getBookReaderAnimOn();
        mReadonlineLayout.invalidate();
        try
        {
            // The user's haptic setting is saved first, then turned off while reading. If the read
            // throws, for example because the setting does not exist, -1 is stored so that onPause
            // does not write anything back.
            mIsFeedBackEnabled = Settings.System.getInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        }
        catch (Exception e)
        {
            mIsFeedBackEnabled = -1;
        }

        // The stored brightness is applied only when getSystemNinghtStatus returns 0. Otherwise
        // the brightness buttons are disabled.
        if (NightSeekbar.getSystemNinghtStatus(this) == 0) {
            mBrightNess = ReaderPreferences.getNightValue();
            setToolbarBrightnessButton();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Brightness is stored on a 0–255 scale, but the window expects 0.0–1.0. For example,
            // 128 becomes about 0.50.
            lp.screenBrightness = (float)mBrightNess / (float)255f;
            getWindow().setAttributes(lp);
        } else {
            mBottomToolbar.setButtonEnabled(BottomToolbar.ButtonType.LIGHT_UP, false);
            mBottomToolbar.setButtonEnabled(BottomToolbar.ButtonType.LIGHT_DOWN, false);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (mIntervalTime != null)
        {
            mIntervalTime.setBackSystemTime(mSystemIntervalTime);
        }

        dismissDialogs();
        // The system bookmark is added on every pause. The local bookmark is added only when
        // needAddLocalPageNum is set.
        addSystemBookMark();
        if (needAddLocalPageNum) {
            addLocalBookMark();
        }

        if (mContentView != null) {
            mContentView.reset();
        }

        // The saved haptic value is written back only if it was read successfully in onResume.
        if (-1 != mIsFeedBackEnabled)
        {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, mIsFeedBackEnabled);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mIntervalTime != null)
        {
            // The interval is restored again here in case onPause did not restore it.
            mIntervalTime.setBackSystemTime(mSystemIntervalTime);;
        }

        // The receiver was registered in onCreate. Unregistering it twice would throw, so it is
        // done only here.
        unregisterReceiver(systemTimeChangeReceiver);
        try
        {
            dismissDialogs();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (mReadonlineLayout != null)
        {
            mReadonlineLayout.removeAllViews();
        }
        if (mReadonlineBodyBlock != null)
        {
            mReadonlineBodyBlock.removeAllViews();
        }

        if (mContentView != null) {
            mContentView.reset();
            mContentView.setPageListener(null);
        }

        if (mCenterMenuPanel != null)
        {
            mCenterMenuPanel.clear();
        }
        if (mCenterMenuItem != null)
        {
            mCenterMenuItem.clear();
        }

        if (mImagePathLinkedList != null) {
            mImagePathLinkedList.clear();
        }
        if (mCSSPathLinkedList != null) {
            mCSSPathLinkedList.clear();
        }

        if (mPreparedDownloadLinkedList != null)
        {
            mPreparedDownloadLinkedList.clear();
        }
        if (mSubscribeContentChapterIDLinkedList != null)
        {
            mSubscribeContentChapterIDLinkedList.clear();
        }

        // This removes only messages whose what is 0.
        mHandler.removeMessages(0);
        if (mCurrentParsingThread != null) {
            mCurrentParsingThread.clear();
        }
        if (mPrevParsingThread != null) {
            mPrevParsingThread.clear();
        }
        if (mNextParsingThread != null) {
            mNextParsingThread.clear();
        }

        if (mCurrentPageRsp != null) {
            mCurrentPageRsp.clear();
        }
        if (mPrevPageRsp != null) {
            mPrevPageRsp.clear();
        }
        if (mNextPageRsp != null) {
            mNextPageRsp.clear();
        }
        if (mPreparedDownloadRsp != null) {
            mPreparedDownloadRsp.clear();
        }
        if (mPreparedDownloadNextChapterRsp != null) {
            mPreparedDownloadNextChapterRsp.clear();
        }
        if (mTempNextChapterRsp != null) {
            mTempNextChapterRsp.clear();
        }
        if (mBookInfoMap != null) {
            mBookInfoMap.clear();
        }
        if (mMebService != null) {
            mMebService.close();
        }

        // The observers are detached before the activity goes away.
        mTopToolbar.registerButtonPressedObserver(null);
        mBottomToolbar.registerButtonPressedObserver(null);
        mReaderPannel.registerParsingStatusObserver(null);

        // An older reader that is destroyed after a newer one has started must not clear the newer
        // instance, so the reference is reset only when it still points here.
        if (this == mSelf)
        {
            mSelf = null;
        }
    }

    // Init views at reading activity
    private void initView()
    {
        // Init ReadPanel
        mReadonlineLayout = (RelativeLayout) findViewById(R.id.readonline_layout);

        mReadonlineBodyBlock = (LinearLayout) mReadonlineLayout.findViewById(R.id.readonline_text_layout);

        mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        mReaderPannel = (ReadPanel) findViewById(R.id.mreadpaneltext);
        mReaderPannel.registerParsingStatusObserver(mReaderInterface);
        mReaderPannel.setCSS(null);
        mReaderPannel.setHightlightColor(Color.rgb(0xae, 0xe7, 0xe8));
        mContentView = (PageLayout) findViewById(R.id.pageflip);
        mContentView.setPageListener(this);

        // Init share toolbar and its buttons

        mShareToolBar = (ShareToolBar) findViewById(R.id.sharetoolbar);
        mShareToolBar.registerButtonPressedObserver(new ShareToolBar.ButtonPressedObserver() {
            @Override
            public void notifyButtonPressed(ShareToolBar.ButtonType buttonType) {
                switch (buttonType) {
                    case SHARE:
                        if (mShareableContent != null) {
                            String sharePrefix = getString(R.string.share_prefix);
                            String shareableContent = mShareableContent;
                            String shareSuffix = getString(R.string.share_suffix);
                            new ShareListDialog(BookReader.this, mContentID, sharePrefix + shareableContent + shareSuffix).show();
                            allowShare(false);
                            // The selection is cleared after a share, so the same text cannot be
                            // shared twice.
                            mShareableContent = null;
                        } else {
                            Toast.makeText(mContext, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                            // Returning here skips the hide call below, so the share toolbar stays
                            // open when there is nothing to share.
                            return;
                        }
                        break;
                    case RESET:
                        mReaderPannel.clearSelected();
                        mReaderPannel.enableTouch(true);
                        mShareableContent = null;
                        break;
                    case CANCEL:
                        allowShare(false);
                        mShareableContent = null;
                        break;
                }
                // Every branch except SHARE with no content reaches this line and hides the
                // toolbar.
                mShareToolBar.animationSetVisibility(ShareToolBar.GONE);
            }
        });

        // Init readPanel's status bar
        mStatusBar = (ReadingStatusBar)findViewById(R.id.status_bar);

        allowShare(false);

        ViewTreeObserver vto = mContentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The view has no size until layout has run, so width and height are read here
                // instead of in initView.
                mContentViewWidth = mContentView.getWidth();
                mContentViewHeight = mContentView.getHeight();

                configTirggerRect(0.3F);
                // The flip area is 12 dp narrower than the view. For example, at density 1.5 on a
                // 480 px view, 18 px are removed, leaving 462 px.
                mContentView.setFlipScreenSize((int)((float)mContentViewWidth - 12.0f
                        * mMetrics.density), mContentViewHeight);

                ViewTreeObserver obs = mContentView.getViewTreeObserver();

                judgeOnline();

                mReaderPannel.setFontSize(mFontSize);
                mReaderPannel.setLineSpace(mLineSpacing);

                // The listener removes itself, so this setup runs only on the first layout pass.
                // The deprecated call is what the SuppressWarnings above refers to.
                obs.removeGlobalOnLayoutListener(this);
            }
        });

        mDialog = new ProgressAlertDialog(this);
        mDialog.initDialog();

        mDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
            @Override
            public void cacel() {
                finish();
            }
        });

        mNextDialog = new ProgressAlertDialog(this);
        mNextDialog.initDialog();

        mNextDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
            @Override
            public void cacel() {
                cancelAction(actionNumber);
            }
        });

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMax(5);

        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getString(R.string.loading_inprocess));
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setMax(5);

        mNightMode = ReaderPreferences.getReaderModeValue();

        mGuideView = (ImageView) mReadonlineLayout.findViewById(R.id.readonline_guide_layout);
        mGuideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The guide image consumes every touch, so nothing reaches the page beneath it
                // while it is shown.
                return true;
            }
        });

        mTitle = (TextView)findViewById(R.id.chapter_title);

        mBookReaderToolBar = (BookReaderToolbar) findViewById(R.id.readerToolbar);
        mTopToolbar = (TopToolbar) mBookReaderToolBar.findViewById(R.id.toptoolbar);

        mBottomToolbar = (BottomToolbar) mBookReaderToolBar.findViewById(R.id.bottomtoolbar);

        mScrollableIndicatorBar = (BookScrollableIndicatorBar) mBookReaderToolBar.findViewById(R.id.indicatorbar);
        mScrollableIndicatorBar.setScreenSize(mMetrics.widthPixels, mMetrics.density);

        registerToolBarNotify();

        if (ReaderPreferences.getLoginMode())
        {
            // In login mode the bookmark button is disabled.
            mTopToolbar.setButtonEnabled(TopToolbar.ButtonType.BOOK_MARK, false);
        }

        updateGuideView();
    }
}
