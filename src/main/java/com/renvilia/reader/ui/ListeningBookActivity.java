/*
 * Plays one chapter of an audio book, either from a downloaded file through BookPlayerInterface or
 * by streaming through StreamingMediaPlayer, and queryFormDB picks between them by looking for a
 * finished download whose file exists. onCreate and onNewIntent copy the intent extras into
 * fields, build the views and call initMediaPlayer. That call either opens the local file or sends
 * request 26, whose reply reaches handleResult and starts the stream. A broadcast receiver and the
 * REFRESH loop in mHandler keep the controls in step with local playback. mIsOnline, mChapterID,
 * mPath and mOffset are shared state, so chapter turns update them before a player is opened, and
 * bookmarks are saved on pause, on completion and on chapter changes.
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
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.common.OfflineUtil;
import com.renvilia.reader.ui.common.OnlineUtil;
import com.renvilia.reader.ui.common.TagDef;
import com.obletec.listenbook.TextViewMultilineEllipse;
import com.renvilia.reader.ui.content.ChapterInfoRsp;
import com.renvilia.reader.ui.content.ChapterInfoRsp_XMLDataParser;
import com.renvilia.reader.ui.content.ContentProductInfo_XMLDataParser;
import com.renvilia.reader.ui.content.SubmitVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.IOException;

public class ListeningBookActivity extends ScreenManager
{

    /**
     * Dialog id passed to showDialog when a chapter finishes while a network is available.
     * onCreateDialog builds the previous/next chapter prompt for it, and chapter turns call
     * removeDialog(1) so the cached prompt is rebuilt with the new chapter's names.
     */
    private static final int ENDPLAYDIALOG = 1;

    /**
     * Dialog id used at chapter end without a network; its prompt only offers replaying the local
     * file or leaving the screen.
     */
    private static final int ENDPLAYDIALOGOFFLINE = 2;

    private static final String TAG = "ListeningBook";

    /**
     * Set to the newest instance in onCreate and returned by Instance() and getInstance(), so
     * other screens can reach the playing screen without holding a reference to it.
     */
    private static ListeningBookActivity mSelf;

    private ImageView mBookImage;

    private TextView mBookNameView;

    private TextViewMultilineEllipse mBookDesc;

    private TextView mChapter;

    private SeekBar mSeekBar;

    private TextView mLoading;

    private TextView mTotalTime;

    private TextView mCurrentTime;

    private Intent mIntent;

    private ImageView mBookMark;

    private ImageView mPlayBook;

    private ImageView mStopBook;

    private ImageView mNextChapter;

    private ImageView mPrevChapter;

    protected String mBookName;

    protected String mChapterName;

    private String mChapterID;

    private String mPrevChapterId;

    private String mNextChapterId;

    private String mPrevChargeMode;

    private String mNextChargeMode;

    protected int mOffset;

    /**
     * Static, so it describes registration across instances; set true right after registerReceiver
     * in onCreate and false whenever onDestroy unregisters the receiver.
     */
    private static boolean isRceiver = false;

    /**
     * Chapter length in milliseconds, as last read from the local player in updateTrackInfo. The
     * seek listener scales the 0–1000 bar position by it, and the completion branch shows it as
     * the total time.
     */
    private long mDuration;

    /**
     * Seek target taken from a drag. For the local player it is in milliseconds; for the streaming
     * player it is the raw 0–1000 bar value, which seekTo receives together with 1000 as the
     * scale.
     */
    private long mProgress;

    /**
     * Last duration accepted from the player, or -1 before any is known. When the player reports a
     * negative duration, the total-time label falls back to this value, and doStopComplete shows
     * it after a stop.
     */
    private long mOldDuration = -1;

    private String mContentID;

    /**
     * Page and block ids are forwarded into every chapter-info request and to screens opened from
     * here. getIntentData fills missing values with "-99" and "-1", and mBlockId must stay an
     * integer string because it is parsed with Integer.parseInt.
     */
    private String mPageId;

    private String mBlockId;

    /**
     * Set when the end-of-chapter prompt is built. A chapter turn that finds it set clears it,
     * warns if streaming without a network, and discards the cached prompt.
     */
    private boolean mIsJump;

    /**
     * Player used while mIsOnline is true; it writes straight into the time labels, seek bar and
     * buttons handed to its constructor.
     */
    private StreamingMediaPlayer mAudioStream;

    /**
     * Player used for a downloaded file while mIsOnline is false; its progress is copied into the
     * views by the REFRESH loop in mHandler.
     */
    private BookPlayerInterface mMultiPlayer;

    /**
     * Last chapter-info reply accepted by handleResult. Offline, it is instead an object that
     * queryFormDB fills with the neighbour chapter names stored in the download description.
     * Chapter turns and the end prompt read the neighbours from it.
     */
    protected ChapterInfoRsp mChapterInfoRsp = null;

    /**
     * True means streaming. queryFormDB sets it false only when the download row has type 3 and
     * its file exists, and sets it true on every other outcome, exceptions included.
     */
    protected boolean mIsOnline = true;

    private boolean hasSubscribed = false;

    protected String mChargeMode = null;

    /**
     * Seek bar maximum. Positions are mapped as 1000 * position / duration, so each unit is a
     * thousandth of the chapter.
     */
    private static final int maxLength = 1000;

    /**
     * Value returned by status(): 1 from onCreate or onNewIntent onward, 0 once onDestroy has run.
     */
    private int status = 0;

    /**
     * Gates every automatic bookmark write. getIntentData clears it for each intent, and it is set
     * again when a chapter-info reply is accepted, when showInitializeUI opens the local file, or
     * when a chapter turn starts.
     */
    protected boolean hasInitialized = false;

    /**
     * Cleared through needAddBookMark(false), as timeOut does, so the onPause that follows
     * finish() records no position.
     */
    private boolean mNeedAddBookMark = true;

    /**
     * Copied from the DOWNLOAD_FLAG extra; when true, each automatic bookmark also updates the
     * offline record through addLocalBookMark.
     */
    private boolean needAddLocalMark = false;

    protected String mBigLogo = null;

    /**
     * Local cover path. It is replaced by the cached image path once checkImage or the request-30
     * reply finds the file, and it is stored with each system bookmark.
     */
    private String mContentImage = null;

    /**
     * Shown while a chapter-info request is pending. Its cancel action, set in onCreate, marks the
     * screen cancelled, saves a bookmark and finishes.
     */
    protected ProgressAlertDialog dialog = null;

    protected ProgressDialog mProgressDialog = null;

    /**
     * Once true, handleResult ignores every later reply, so no reply acts on a screen that is
     * closing.
     */
    private boolean mCancled = false;

    /**
     * Back is acted on at key-up only when its key-down also reached this screen, so a press that
     * began in another window does not close it.
     */
    private boolean isKeyDown = false;

    /**
     * Window manager and layout used to float the center menu panel. Both are created in
     * setCenterMenuPanel, which onPrepareOptionsMenu calls before it adds the panel.
     */
    private WindowManager wm;

    private WindowManager.LayoutParams lp;

    private CenterMenuItem mCenterMenuItem;

    private CenterMenuPanel mCenterMenuPanel;

    /**
     * Position of the last ACTION_DOWN, kept so dispatchTouchEvent can judge at ACTION_UP where
     * the press started; -1 until the first touch.
     */
    private float savedPosX = -1;

    private float savePosY = -1;

    /**
     * Geometry of the vertical volume slider, read from dimension resources in initView: its
     * distance from the screen bottom, its width and its height. dispatchTouchEvent combines them
     * with the screen size to locate the slider.
     */
    private int mBottom = 0;

    private int mWidth = 0;

    private int mHeight = 0;

    private int mScreenWidth = 0;

    private int mScreenHeight = 0;

    private VerticalSoundView mVerticalSoundView;

    private VerticalSoundImage mVerticalSoundImage;

    private FrameLayout mFrameLayout;

    /**
     * Source handed to the player: a local file path from the download table offline, or the
     * content field of the chapter-info reply when streaming.
     */
    private String mPath;

    /**
     * Copied from COME_FROM_OFFLINE. It selects the initial title text and is passed to the
     * feedback screen when there is no network.
     */
    private boolean mComeFromOffine = false;

    private String mAudioBookDesc;

    private TextView mListenBookTitle;

    /**
     * Set when the user presses stop while streaming.
     */
    protected boolean mIsStop = false;

    protected BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NLog.e("sunyu_4", "into ListeningBook onCreate");
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listening_book);
        // Ties the hardware volume keys to the music stream while this screen is in front;
        // onKeyDown and onResume work on the same stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mContext = this;
        NLog.v("wangtao:", "   isRceiver 111   =====  " + isRceiver);
        if (receiver != null && isRceiver)
        {
            unregisterReceiver(receiver);
            isRceiver = false;
        }
        // Published before any player starts, so code reaching this screen through Instance()
        // finds the live instance.
        mSelf = this;
        status = 1;

        // Created before getIntentData and initMediaPlayer, because the streaming path shows it
        // while the chapter-info request is outstanding.
        dialog = new ProgressAlertDialog(this);
        dialog.setCancelAction(new ProgressAlertDialog.CancelAction()
        {
            public void cacel()
            {
                mCancled = true;
                addSystemBookMark();
                finish();
            }
        });
        dialog.initDialog();

        // The order matters. getIntentData needs the content view for the title label and runs
        // queryFormDB, which decides mIsOnline. initView then reads the copied fields.
        // initMediaPlayer runs last because it needs both the mode and the views it hands to the
        // streaming player.
        getIntentData(null);
        initView();
        // The receiver listens for the player's state broadcasts and passes each one to
        // handleIntent.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvilia.reader.ui.listeningbook.playstatechanged");
        filter.addAction("com.renvilia.reader.ui.listeningbook.metachanged");
        filter.addAction("com.renvilia.reader.ui.listeningbook.preparedcomplete");
        filter.addAction("com.renvilia.reader.ui.listeningbook.EXCEPTION");
        filter.addAction("com.renvilia.reader.ui.listeningbook.bufferupdate");
        filter.addAction("com.renvilia.reader.ui.listeningbook.palyedcomplete");
        receiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                handleIntent(context, intent);
            }

        };
        registerReceiver(receiver, filter);
        isRceiver = true;
        NLog.v("wangtao:", "   isRceiver 2222   =====  " + isRceiver);
        // Runs after the receiver is registered, so broadcasts the player sends while opening a
        // file reach handleIntent.
        initMediaPlayer();

    }

    /**
     * Copies the extras of the given intent, or of the activity's own intent when the argument is
     * null, into fields. It sets the title for online or offline mode and defaults the page and
     * block ids. It then calls queryFormDB, which may override the mode, path, chapter name and
     * description from the download table.
     */
    private void getIntentData(Intent it)
    {
        // Cleared so that no automatic bookmark is written for the new chapter until playback has
        // been set up.
        hasInitialized = false;

        if (it != null)
        {
            mIntent = it;
        }
        else
        {
            mIntent = getIntent();
        }

        mContentID = mIntent.getStringExtra("CONTENT_ID_TAG");
        mChapterID = mIntent.getStringExtra("CHAPTER_ID_TAG");
        mChapterName = mIntent.getStringExtra("CHAPTER_NAME_TAG");
        mBookName = mIntent.getStringExtra("BOOKNAME_TAG");
        mChargeMode = mIntent.getStringExtra("CHARGEMODE");

        mBigLogo = mIntent.getStringExtra("BIG_LOGO_TAG");
        mContentImage = mIntent.getStringExtra("CONTENTIMAGE");
        mAudioBookDesc = mIntent.getStringExtra("BOOK_DESC_TAG");
        mChargeMode = mIntent.getStringExtra("CHARGEMODE");
        needAddLocalMark = mIntent.getBooleanExtra("DOWNLOAD_FLAG", false);
        // Start offset, 0 when absent. Bookmarks store player position() values in mOffset, so it
        // is in the same unit those calls return, and open and startStreaming receive it
        // unchanged.
        mOffset = mIntent.getIntExtra("CHAPTER_NUM_TAG", 0);

        mComeFromOffine = mIntent.getBooleanExtra("COME_FROM_OFFLINE", false);
        mListenBookTitle = (TextView)findViewById(R.id.listenbook_title);
        if (mComeFromOffine)
        {
            mListenBookTitle.setText(getResources().getString(R.string.listenbook_offline));
        }
        else
        {
            mListenBookTitle.setText(getResources().getString(R.string.listenbook_online));
        }

        mPageId = mIntent.getStringExtra("PAGE_ID_TAG");
        // Missing or empty values get fixed defaults, so requests carry a page id and a block id
        // that parses as an integer.
        if (mPageId == null || mPageId.equals(""))
            mPageId = "-99";
        mBlockId = mIntent.getStringExtra("BLOCK_ID_TAG");
        if (mBlockId == null || mBlockId.equals(""))
            mBlockId = "-1";

        NLog.v("zouguibao", "mOffset = " + mOffset);

        // Runs after the extras are read, so local-download values win; for example, the stored
        // chapter name replaces CHAPTER_NAME_TAG when the downloaded file exists.
        queryFormDB();

        // The intent is dropped once its extras are copied; later code works only from the fields.
        mIntent = null;
    }

    /**
     * Binds the views, fills in the name, cover and description, wires the listeners, disables the
     * controls until a player is ready, and recreates the volume overlay. It also runs from
     * onNewIntent, so each step has to cope with views that were already set up.
     */
    public void initView()
    {
        // 从res中读出从屏幕底部算起到垂直seekbar底部的距离
        mBottom = (int)mContext.getResources().getDimension(R.dimen.vertical_seekbar_marginBottom);
        mWidth = (int)mContext.getResources().getDimension(R.dimen.vertical_seekbar_width);
        mHeight = (int)mContext.getResources().getDimension(R.dimen.vertical_seekbar_height);
        // 从res中读出整个屏幕的宽和高度
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        mFrameLayout = (FrameLayout)findViewById(R.id.listen_linearlayout);
        // 书籍名称
        mBookNameView = (TextView)findViewById(R.id.bookname);
        if (mBookName != null && !mBookName.equals(""))
        {
            mBookNameView.setText(mBookName);
        }
        // 移动书签
        mBookMark = (ImageView)findViewById(R.id.image_bookmark);
        // The bookmark button sends a server request (request 35), so it is hidden when no network
        // is available at setup; chapter turns set its visibility again.
        if (!AirplaneMode.isNetworkAvailable(mContext))
        {
            mBookMark.setVisibility(View.GONE);
        }
        mBookMark.setOnClickListener(mBookMarkListener);
        // 书籍封面
        mBookImage = (ImageView)findViewById(R.id.bookimage);
        // Cover fallback order: first the local image path, then the big logo (downloaded through
        // checkImage when it is an http URL, otherwise loaded as a URI), and finally the default
        // drawable.
        if (mContentImage != null && !mContentImage.equals(""))
        {
            mBookImage.setImageURI(Uri.parse(mContentImage));
            // setImageURI leaves no drawable when the path cannot be decoded, and that empty
            // drawable is what triggers the fallback here.
            if (mBookImage.getDrawable() == null)
            {
                mBookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
                // 本地图片无法显示,从网络获取图片资源
                if (mBigLogo != null && !mBigLogo.equals(""))
                {
                    if (mBigLogo.startsWith("http://"))
                    {
                        NLog.v("wangtao:", "sent imagerource request");
                        checkImage();
                    }
                    else
                    {
                        mBookImage.setImageURI(Uri.parse(mBigLogo));
                        if (mBookImage.getDrawable() == null)
                        {
                            mBookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
                        }
                    }
                }
            }
        }
        else if ((mBigLogo != null) && !mBigLogo.equals(""))
        {
            if (mBigLogo.startsWith("http://"))
            {
                checkImage();
            }
            else
            {
                mBookImage.setImageURI(Uri.parse(mBigLogo));
                if (mBookImage.getDrawable() == null)
                {
                    mBookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
                }
            }
        }
        else
        {
            mBookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
        }

        // The description is capped at three lines with a trailing ellipsis, and it is prefixed
        // with the introduction label when present.
        mBookDesc = (TextViewMultilineEllipse)this.findViewById(R.id.bookdesc);
        mBookDesc.setEllipsis("...");
        mBookDesc.setEllipsisMore("");
        mBookDesc.setMaxLines(3);
        mBookDesc.setTextSize((int)mContext.getResources().getDimension(R.dimen.listening_book_textsize));
        mBookDesc.setPadding(0, (int)mContext.getResources().getDimension(R.dimen.listening_bookdesc_maginTop),
                (int)mContext.getResources().getDimension(R.dimen.listening_book_magin), 0);
        if ((mAudioBookDesc != null) && !mAudioBookDesc.equals(""))
        {
            mBookDesc.setText(getString(R.string.listening_introduce) + mAudioBookDesc);
        }

        // 等待控件
        mLoading = (TextView)this.findViewById(R.id.loading);

        // The progress bar works on a 0–1000 scale; positions are converted to and from
        // milliseconds through the chapter duration.
        mSeekBar = (SeekBar)this.findViewById(R.id.bookprogress);
        mSeekBar.setMax(maxLength);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);

        mTotalTime = (TextView)this.findViewById(R.id.totaltime);
        mCurrentTime = (TextView)this.findViewById(R.id.currenttime);

        mChapter = (TextView)this.findViewById(R.id.chpater_name);
        if (mChapterName != null && !mChapterName.equals(""))
        {
            mChapter.setText(mChapterName);
        }

        mPlayBook = (ImageView)this.findViewById(R.id.play);
        mPlayBook.setOnClickListener(mPauseOnlickListener);
        mPrevChapter = (ImageView)findViewById(R.id.prev_image);
        mPrevChapter.setOnClickListener(mPrevChapterListener);
        mNextChapter = (ImageView)findViewById(R.id.next_image);
        mNextChapter.setOnClickListener(mNextChapterListener);

        mStopBook = (ImageView)this.findViewById(R.id.stop);
        mStopBook.setOnClickListener(stopOnlickListener);
        // Every control starts disabled. displayButton or the streaming player enables them once
        // playback can begin.
        setImageResource();

        // Any overlay left by an earlier initView is removed first, so a repeat call from
        // onNewIntent does not stack duplicate volume views in the frame.
        if (mVerticalSoundImage != null)
            mFrameLayout.removeView(mVerticalSoundImage);
        if (mVerticalSoundView != null)
            mFrameLayout.removeView(mVerticalSoundView);
        mVerticalSoundImage = new VerticalSoundImage(mContext, null);
        mFrameLayout.addView(mVerticalSoundImage);
        mVerticalSoundView = new VerticalSoundView(mContext, null);
        mFrameLayout.addView(mVerticalSoundView);
        // Created hidden; the volume keys and initVolume bring it up with an auto-hide timeout.
        mVerticalSoundView.hide();

    }

    /**
     * Picks the playback path from mIsOnline. With an existing local player it only restarts the
     * refresh loop. Offline without one, it takes the shared BookPlayerInterface and opens the
     * file through showInitializeUI. Online, it builds a streaming player and sends request 26 for
     * the chapter; the reply in handleResult starts the stream.
     */
    public void initMediaPlayer()
    {

        if (mMultiPlayer != null && !mIsOnline)
        {
            long next = refreshNow();
            // refreshNow returns the delay to the next whole second, and that delay seeds the
            // REFRESH loop in mHandler.
            queueNextRefresh(next);
        }
        else
        {
            NLog.v("zouguibao", "mIsOnline,,,,,......////" + mIsOnline);
            if (!mIsOnline)
            {
                mMultiPlayer = BookPlayerInterface.Intance(this);
                // Opens mPath only when this intent's playback has not been set up yet; otherwise
                // the player is left as it is.
                if (!hasInitialized)
                    showInitializeUI();
            }
            else
            {
                mAudioStream = new StreamingMediaPlayer(mContext, mCurrentTime, mTotalTime, mSeekBar, mLoading, mPlayBook, mStopBook,
                        mNextChapter, mPrevChapter);
                // The chapter is looked up by content, chapter, page and block id. handleResult
                // case 26 drops any reply whose chapter id differs from mChapterID.
                CM_Utility.Get(26, CM_Utility.buildGetChapterInfoParam(null,
                        mContentID, mChapterID, mPageId, Integer.parseInt(mBlockId)), CM_ActivityList.LISTENING_BOOK);
                // Without a network the waiting dialog is not shown, but the request is still
                // sent.
                if (AirplaneMode.isNetworkAvailable(this))
                {
                    dialog.initDialog();
                    dialog.show();
                }
            }

        }
    }

    /**
     * Hides the volume overlay, resets its timeout and shows it again, so it reappears with a
     * fresh auto-hide delay.
     */
    protected void initVolume()
    {
        mVerticalSoundView.hide();
        mVerticalSoundView.resetTimeout();
        mVerticalSoundView.show();
        mVerticalSoundView.delayTimeout();
        mVerticalSoundView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses this instance for a new chapter or book. Both players are torn down first so the
     * previous audio stops. The same read, build and start sequence as onCreate then runs, and the
     * receiver registered in onCreate stays in place.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        if (mAudioStream != null)
        {
            // The stream is interrupted and destroyed, then set to null so initMediaPlayer creates
            // a new one.
            mAudioStream.interrupt();
            mAudioStream.destroy();
            mAudioStream = null;
        }

        if (mMultiPlayer != null)
        {
            // Setting the local player to null makes initMediaPlayer obtain a player again instead
            // of only restarting the refresh loop.
            mMultiPlayer.stop();
            mMultiPlayer.destroy();
            mMultiPlayer = null;
        }
        status = 1;
        getIntentData(intent);
        initView();
        initMediaPlayer();

        super.onNewIntent(intent);
        NLog.e("sunyu_5", "into listeningBook onNewIntent");
    }

    @Override
    protected void onResume()
    {
        NLog.e("sunyu_4", "into ListeningBook onResume");
        // Brings the overlay back in line with the system music volume, which may have changed
        // while the screen was away. Writing the same value back with flags 0 changes nothing
        // audible and shows no system volume UI.
        super.onResume();
        // 更新关于音量的显示
        mVerticalSoundView.mCurrentVolume = mVerticalSoundView.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVerticalSoundView.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVerticalSoundView.mCurrentVolume, 0);
        mVerticalSoundView.mVerticalSeekBar.setProgress(mVerticalSoundView.mCurrentVolume);
    }

    /**
     * On an initialized local player, toggles play and pause and refreshes the labels at once. On
     * an uninitialized player, resets the UI and opens mPath at mOffset; the prepared broadcast
     * then restarts the refresh loop. Exceptions are printed and otherwise ignored, so a failure
     * leaves the UI in whatever state it had reached.
     */
    private void doPlayAndPauseResume()
    {
        try
        {
            if (mMultiPlayer != null)
            {

                if (mMultiPlayer.getInitialized())
                {
                    if (mMultiPlayer.isPlaying())
                    {
                        mMultiPlayer.pause();
                    }
                    else
                    {
                        NLog.v("zouguibao", "doPlayAndPauseResume....///..//");
                        mMultiPlayer.start();
                    }

                    // Refreshes immediately, so the time label and bar show the new state without
                    // waiting for the next tick.
                    refreshNow();
                    setPauseButtonImage();
                }
                else
                {
                    // The UI is reset before opening, so no stale time or progress is shown while
                    // the file loads.
                    doStopComplete();
                    if (mPath != null)
                    {
                        NLog.v("zouguibao", "doStopComplete....///..//");
                        mMultiPlayer.open(mPath, mOffset);
                        displayButton();
                        mStopBook.setEnabled(true);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the UI into the stopped state: play image, REFRESH loop halted, elapsed time 0, and the
     * bar cleared and disabled. The total shows mOldDuration in whole seconds; for example, 185400
     * ms is shown as 185 seconds.
     */
    private void doStopComplete()
    {
        mPlayBook.setImageResource(R.drawable.cmcc_listen_play);
        mHandler.removeMessages(REFRESH);
        mTotalTime.setText(OnlineUtil.makeTimeString(this, mOldDuration / 1000));
        mCurrentTime.setVisibility(View.VISIBLE);
        mCurrentTime.setText(OnlineUtil.makeTimeString(this, 0));
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setEnabled(false);
        mStopBook.setEnabled(false);

    }

    /**
     * Enables the player controls, sets previous and next from the neighbour ids, and then writes
     * the automatic bookmarks when allowed.
     */
    private void displayButton()
    {
        mPlayBook.setEnabled(true);
        mStopBook.setEnabled(true);
        mPlayBook.setImageResource(R.drawable.cmcc_listen_play);
        mStopBook.setImageResource(R.drawable.cmcc_listen_stop);
        mSeekBar.setEnabled(true);

        if (AirplaneMode.isNetworkAvailable(mContext))
        {
            // A null id and the text "null" both count as no neighbour, and the button is disabled
            // with its greyed image. Without a network neither button is touched here.
            if (mNextChapterId == null || mNextChapterId.equals("null"))
            {
                mNextChapter.setEnabled(false);
                mNextChapter.setImageResource(R.drawable.cmcc_listen_next_not);
            }
            else
            {
                mNextChapter.setEnabled(true);
                mNextChapter.setImageResource(R.drawable.cmcc_listen_next);
            }

            if (mPrevChapterId == null || mPrevChapterId.equals("null"))
            {
                mPrevChapter.setEnabled(false);
                mPrevChapter.setImageResource(R.drawable.cmcc_listen_prev_not);
            }
            else
            {

                mPrevChapter.setEnabled(true);
                mPrevChapter.setImageResource(R.drawable.cmcc_listen_prev);
            }
        }

        mStopBook.setImageResource(R.drawable.cmcc_listen_stop);

        // Skipped while hasInitialized is false, which is the case during the first open made by
        // showInitializeUI.
        if (mNeedAddBookMark)
        {
            if (hasInitialized)
            {
                addSystemBookMark();
                if (needAddLocalMark)
                {
                    addLocalBookMark();
                }
            }
        }

    }

    /**
     * Disables every playback control and shows the greyed images. It is used before a player is
     * ready and at each chapter turn.
     */
    private void setImageResource()
    {
        mPrevChapter.setEnabled(false);
        mNextChapter.setEnabled(false);
        mStopBook.setEnabled(false);
        mSeekBar.setEnabled(false);
        mPlayBook.setEnabled(false);
        mPlayBook.setImageResource(R.drawable.cmcc_listen_play_not);
        mStopBook.setImageResource(R.drawable.cmcc_listen_stop_not);
        mPrevChapter.setImageResource(R.drawable.cmcc_listen_prev_not);
        mNextChapter.setImageResource(R.drawable.cmcc_listen_next_not);
    }

    /**
     * Reads the local player's duration into mDuration and the total label. A negative value means
     * unknown, so the label keeps mOldDuration or shows the no-time text. From 1 to 999 ms the
     * label shows one second so it does not read zero. Otherwise the milliseconds are divided by
     * 1000; for example, 185400 gives 185.
     */
    private void updateTrackInfo()
    {
        if (mMultiPlayer != null)
        {
            // downprogress is scaled by 10 onto the 0–1000 bar, so a value of 45 gives 450.
            mSeekBar.setProgress(OnlineUtil.downprogress * 10);
            setPauseButtonImage();

            try
            {

                mDuration = mMultiPlayer.duration();
                // 播放时间为-1的话，表明是有错误的。
                if (mDuration < 0)
                {
                    if (mOldDuration < 0)
                    {
                        mTotalTime.setText(getText(R.string.no_times));
                    }
                    else
                    {
                        mTotalTime.setText(OnlineUtil.makeTimeString(this, mOldDuration / 1000));
                    }
                }
                else if (mDuration > 0 && mDuration < 1000)
                {
                    mOldDuration = mDuration;
                    // 若果播放进度小于1秒却大于0的话，该进度则按照一秒处理.
                    mTotalTime.setText(OnlineUtil.makeTimeString(this, 1));
                }
                else
                {
                    mOldDuration = mDuration;
                    mTotalTime.setText(OnlineUtil.makeTimeString(this, mDuration / 1000));
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the pause image while the local player is playing and the play image otherwise,
     * including when there is no local player.
     */
    private void setPauseButtonImage()
    {
        try
        {
            if (mMultiPlayer != null && mMultiPlayer.isPlaying())
            {
                mPlayBook.setImageResource(R.drawable.cmcc_listen_pause);
            }
            else
            {
                mPlayBook.setImageResource(R.drawable.cmcc_listen_play);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Pauses the local player for any call state other than idle, whether ringing or in a call.
     * refreshNow calls this on every tick, so while the loop runs a call is noticed within about a
     * second.
     */
    private void pauseOnPhoning()
    {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
        {
            if (mMultiPlayer != null && mMultiPlayer.isPlaying())
            {
                mMultiPlayer.pause();
                mPlayBook.setImageResource(R.drawable.cmcc_listen_play);
            }
        }
    }

    /**
     * Refreshes the playing time and progress, and returns the delay until the next refresh should be made
     */
    private long refreshNow()
    {
        // The call check runs first, so a pause caused by a call is reflected in the same refresh.
        pauseOnPhoning();
        // 500 ms is the fallback delay, used when there is no player, when the chapter has ended,
        // or when playback is paused.
        long remaining = 500;
        if (mMultiPlayer != null)
        {
            try
            {
                if (mMultiPlayer.mIsEnd)
                {
                    mCurrentTime.setText(OnlineUtil.makeTimeString(this, 0));
                }
                else
                {
                    long pos = mMultiPlayer.position();
                    // Delay to the next whole second. For example, at 12340 ms the next refresh
                    // comes 660 ms later, when the label changes from 12 to 13.
                    remaining = 1000 - (pos % 1000);
                    if (pos >= 0)
                    {
                        mCurrentTime.setText(OnlineUtil.makeTimeString(this, pos / 1000));

                        if (!mMultiPlayer.isPlaying())
                        {
                            remaining = 500;
                        }

                        // Bar position in thousandths of the chapter; for example, 12340 ms of a
                        // 300000 ms chapter gives 41.
                        mSeekBar.setProgress(((int)((1000 * pos) / mMultiPlayer.duration())));
                    }
                    else
                    {
                        // A negative position means the player has none. The labels show the
                        // no-time text or the last known total, and the bar is cleared.
                        mCurrentTime.setText(R.string.no_times);
                        if (mOldDuration < 0)
                        {
                            mTotalTime.setText(R.string.no_times);
                        }
                        else
                        {
                            mTotalTime.setText(OnlineUtil.makeTimeString(this, mOldDuration / 1000));
                        }
                        mSeekBar.setSecondaryProgress(0);
                        mSeekBar.setProgress(0);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return remaining;
    }

    /**
     * Queues up a call to refreshNow() after the specified delay, replacing any refresh already queued
     * 
     * @param delay
     *            The time until the next refresh
     */
    private void queueNextRefresh(long delay)
    {
        // Obtaining the message before removing is harmless, because removeMessages only affects
        // messages already queued; afterwards exactly one REFRESH is pending.
        Message msg = mHandler.obtainMessage(REFRESH);
        mHandler.removeMessages(REFRESH);
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * The only message code mHandler acts on.
     */
    private final int REFRESH = 1;

    /**
     * Created on the main thread, so refreshNow touches views on the UI thread. Each REFRESH
     * reschedules itself, so the loop runs until doStopComplete or onDestroy removes the pending
     * message.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH:
                    long next = refreshNow();
                    queueNextRefresh(next);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends request 35 to add a user bookmark at the active player's position. It stops with a
     * toast when there is no network while a local file is playing. The reply is handled in
     * handleResult case 35, which also closes the progress dialog.
     */
    private View.OnClickListener mBookMarkListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (!AirplaneMode.isNetworkAvailable(ListeningBookActivity.this) && !mIsOnline)
            {
                Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
            }
            else
            {
                showProgressDialog();
                int offset = 0;
                if (mAudioStream != null && mIsOnline)
                {
                    offset = (int)mAudioStream.postion();
                }
                if (mMultiPlayer != null && !mIsOnline)
                {
                    offset = (int)mMultiPlayer.position();
                }
                // A chapter id missing from the intent is taken from the last chapter-info reply.
                if (mChapterID == null && mChapterInfoRsp != null)
                {
                    mChapterID = mChapterInfoRsp.getChapterID();
                }
                CM_Utility.Post(35, CM_Utility.buildAddUserBookmarkParam(mContentID, mChapterID,
                        offset), CM_ActivityList.LISTENING_BOOK);
            }
        }
    };

    private View.OnClickListener mPrevChapterListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            turnPrevChapter();
        }
    };

    private View.OnClickListener mNextChapterListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            turnNextChapter();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onStartTrackingTouch(SeekBar bar)
        {
            // While the user drags, the streaming player's callback is removed;
            // onStopTrackingTouch reposts it with postHandler after seeking.
            if (mIsOnline)
            {
                mAudioStream.removeCallback();
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromtouch)
        {

            if (fromtouch)
            {
                if (!mIsOnline)
                {
                    // A local seek converts the bar position to milliseconds; for example, 250 on
                    // a 300000 ms chapter targets 75000 ms.
                    mProgress = (mDuration * progress) / 1000;
                }
                else
                {
                    mProgress = progress;
                    // Dragging the streaming bar to the far end finishes the stream at once
                    // through seekToEnd and disables the bar.
                    if (mProgress >= 1000)
                    {
                        mSeekBar.setEnabled(false);
                        mAudioStream.seekToEnd();
                    }
                }
            }
        }

        public void onStopTrackingTouch(SeekBar bar)
        {

            // On release during local playback, a paused player is started and the end flag is
            // cleared so the refresh loop shows positions again; the player then seeks to
            // mProgress.
            if (!mIsOnline)
            {
                if (!mMultiPlayer.isPlaying())
                {
                    mCurrentTime.setVisibility(View.VISIBLE);
                    mPlayBook.setImageResource(R.drawable.cmcc_listen_pause);
                    mMultiPlayer.start();
                }
                if (mMultiPlayer.mIsEnd)
                {
                    mMultiPlayer.mIsEnd = false;
                }

                mMultiPlayer.seek(mProgress);
            }
            else
            {
                // During streaming, release seeks only while the stream has not reached its end;
                // otherwise the bar is reset to zero.
                if (mAudioStream != null && !mAudioStream.mIsPlayEnd)
                {
                    mSeekBar.setEnabled(false);
                    mAudioStream.seekTo((int)mProgress, 1000);
                    mAudioStream.postHandler();
                }
                else
                {
                    mSeekBar.setProgress(0);
                    mSeekBar.setSecondaryProgress(0);
                }
            }
        }
    };

    private View.OnClickListener mPauseOnlickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (!mIsOnline)
            {
                // Clearing mIsEnd lets refreshNow show the real position again after a finished
                // chapter is restarted.
                if (mMultiPlayer.mIsEnd)
                {
                    mMultiPlayer.mIsEnd = false;
                }
                doPlayAndPauseResume();
                mCurrentTime.setVisibility(View.VISIBLE);
            }
            else
            {
                // The streaming player decides for itself whether to start mPath or toggle pause.
                mAudioStream.startOrPause(mPath);
                mCurrentTime.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener stopOnlickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (!mIsOnline)
            {
                mMultiPlayer.stop();
                // Offset 0, so the next play reopens the chapter from the start.
                mOffset = 0;
                doStopComplete();
            }
            else
            {
                if (mAudioStream != null)
                {
                    mIsStop = true;
                    mAudioStream.stop();
                }
            }
        }
    };

    /**
     * Switches to the previous chapter, keeping the old id and name so a failed switch can be
     * undone. Online, the neighbour comes from the last chapter-info reply; offline, from
     * mPrevChapterId parsed out of the download description. queryFormDB then decides whether the
     * new chapter is local. With no network and no local copy, the switch is rolled back with a
     * toast. Otherwise the controls are reset, and either the local file is opened at 0 or request
     * 26 is sent.
     */
    private void turnPrevChapter()
    {

        // Set first, so bookmarks written during the switch by displayButton or handleResult are
        // allowed.
        hasInitialized = true;
        String oldChapterID = mChapterID;
        String oldChapterName = mChapterName;
        if (AirplaneMode.isNetworkAvailable(mContext))
        {
            mBookMark.setVisibility(View.VISIBLE);
        }
        else
        {
            mBookMark.setVisibility(View.GONE);
        }
        if (mIsOnline)
        {
            if (mChapterInfoRsp != null && mChapterInfoRsp.getPrevChapterID() != null)
            {
                mChapterID = mChapterInfoRsp.getPrevChapterID();
            }
            if (mChapterInfoRsp != null && mChapterInfoRsp.getPrevChapterName() != null)
            {
                mChapterName = mChapterInfoRsp.getPrevChapterName();
            }

            // May set mIsOnline to false when the previous chapter has been downloaded.
            queryFormDB();
            // Reached with mIsOnline still true only when the chapter has no local copy; without a
            // network it cannot be streamed, so the old chapter is restored.
            if (!AirplaneMode.isNetworkAvailable(mContext) && mIsOnline)
            {
                mIsOnline = true;
                mChapterID = oldChapterID;
                mChapterName = oldChapterName;
                Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mAudioStream != null)
            {
                mAudioStream.stop();
                mOffset = 0;
            }
            // If the previous chapter turned out to be local, any waiting dialog left from the
            // streaming path is closed.
            if (!mIsOnline && this.dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
        else
        {
            if (mPrevChapterId != null)
            {
                mChapterID = mPrevChapterId;
            }
            queryFormDB();
            // In offline mode this holds when the previous chapter is not downloaded and there is
            // no network; the screen stays in local mode on the old chapter.
            if (!AirplaneMode.isNetworkAvailable(mContext) && mIsOnline)
            {
                mIsOnline = false;
                mChapterID = oldChapterID;
                mChapterName = oldChapterName;
                Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
                return;
            }

        }

        if (mMultiPlayer != null)
        {
            mMultiPlayer.stop();
            doStopComplete();
        }
        setImageResource();
        // When the turn came from the end-of-chapter prompt, cached dialog 1 is discarded so the
        // next chapter end rebuilds it with the new neighbour names.
        if (mIsJump)
        {
            mIsJump = false;
            checkNetworkOnChapterTurn();
            removeDialog(1);
        }
        if (mChapterName != null)
        {
            mChapter.setText(mChapterName);
        }
        // A chapter turn starts the new chapter from its beginning.
        mOffset = 0;

        if (!mIsOnline)
        {

            if (mMultiPlayer == null)
                mMultiPlayer = new BookPlayerInterface(this);
            if (mMultiPlayer != null)
            {
                if (mMultiPlayer.mIsEnd)
                {
                    mMultiPlayer.mIsEnd = false;
                }
            }
            // Opens at offset 0; displayButton then enables the controls and writes the bookmark
            // for the new chapter.
            mMultiPlayer.open(mPath, mOffset);
            displayButton();
        }
        else
        {
            if (mAudioStream == null)
                mAudioStream = new StreamingMediaPlayer(mContext, mCurrentTime, mTotalTime, mSeekBar, mLoading, mPlayBook,
                        mStopBook, mNextChapter, mPrevChapter);
            else
            {
                mAudioStream.stop();
                if (mAudioStream.isPlaying)
                    mAudioStream.isPlaying = false;
            }
            // The waiting dialog stays up until handleResult accepts the reply for the new
            // mChapterID.
            dialog.show();
            CM_Utility.Get(26, CM_Utility.buildGetChapterInfoParam(null,
                    mContentID, mChapterID, mPageId, Integer.parseInt(mBlockId)), CM_ActivityList.LISTENING_BOOK);
        }
    }

    /**
     * Mirrors turnPrevChapter using the next-chapter id and name. The same rollback, reset, and
     * open-or-request steps apply, but it does not close the waiting dialog when the next chapter
     * turns out to be local.
     */
    private void turnNextChapter()
    {

        hasInitialized = true;
        String oldChapterID = mChapterID;
        String oldChapterName = mChapterName;
        if (AirplaneMode.isNetworkAvailable(mContext))
        {
            mBookMark.setVisibility(View.VISIBLE);
        }
        else
        {
            mBookMark.setVisibility(View.GONE);
        }
        if (mIsOnline)
        {
            if (mChapterInfoRsp != null && mChapterInfoRsp.getNextChapterID() != null)
            {
                mChapterID = mChapterInfoRsp.getNextChapterID();
            }
            if (mChapterInfoRsp != null && mChapterInfoRsp.getNextChapterName() != null)
            {
                mChapterName = mChapterInfoRsp.getNextChapterName();
            }

            // May set mIsOnline to false when the next chapter has been downloaded; the check
            // below undoes the turn if it is neither local nor reachable.
            queryFormDB();

            if (!AirplaneMode.isNetworkAvailable(mContext) && mIsOnline)
            {
                mIsOnline = true;
                mChapterID = oldChapterID;
                mChapterName = oldChapterName;
                Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mAudioStream != null)
            {
                mAudioStream.stop();
                mOffset = 0;
            }
        }
        else
        {
            if (mNextChapterId != null)
            {
                mChapterID = mNextChapterId;
            }
            queryFormDB();
            // In offline mode this holds when the next chapter is not downloaded and there is no
            // network, so the old chapter is kept.
            if (!AirplaneMode.isNetworkAvailable(mContext) && mIsOnline)
            {
                mIsOnline = false;
                mChapterID = oldChapterID;
                mChapterName = oldChapterName;
                Toast.makeText(this, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (mMultiPlayer != null)
        {
            mMultiPlayer.stop();
            doStopComplete();
        }
        setImageResource();
        if (mIsJump)
        {
            mIsJump = false;
            checkNetworkOnChapterTurn();
            removeDialog(1);
        }
        if (mChapterName != null)
        {
            mChapter.setText(mChapterName);
        }
        mOffset = 0;
        if (!mIsOnline)
        {

            if (mMultiPlayer == null)
                mMultiPlayer = new BookPlayerInterface(this);
            if (mMultiPlayer != null)
            {
                if (mMultiPlayer.mIsEnd)
                {
                    mMultiPlayer.mIsEnd = false;
                }
            }
            // Opens the next chapter's file at 0, then enables the controls and writes the
            // bookmark through displayButton.
            mMultiPlayer.open(mPath, mOffset);
            displayButton();
        }
        else
        {
            if (mAudioStream == null)
                mAudioStream = new StreamingMediaPlayer(mContext, mCurrentTime, mTotalTime, mSeekBar, mLoading, mPlayBook,
                        mStopBook, mNextChapter, mPrevChapter);
            else
            {
                mAudioStream.stop();
                if (mAudioStream.isPlaying)
                    mAudioStream.isPlaying = false;
            }
            dialog.show();
            CM_Utility.Get(26, CM_Utility.buildGetChapterInfoParam(null,
                    mContentID, mChapterID, mPageId, Integer.parseInt(mBlockId)), CM_ActivityList.LISTENING_BOOK);
        }
    }

    /**
     * Warns only when streaming without a network; local playback needs none.
     */
    private void checkNetworkOnChapterTurn()
    {
        if (!AirplaneMode.isNetworkAvailable(this) && mIsOnline)
        {
            Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back closes the screen at key-up, but only after a matching key-down. When chapter info
     * exists, it first broadcasts BROADCAST_ORDER_NUM with the current chapter's orderNum. Every
     * back event is consumed, so the default back handling does not run here.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (isKeyDown)
                {
                    isKeyDown = false;
                    if (mChapterInfoRsp != null)
                    {
                        Intent intent = new Intent("BROADCAST_ORDER_NUM");
                        intent.putExtra("ORDER_NUM", mChapterInfoRsp.orderNum);
                        sendBroadcast(intent);
                    }

                    finish();
                }
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);

    }

    /**
     * Handles the volume keys itself: each press shows the overlay and moves the music volume one
     * step within 0..mMaxVolume. For example, at the maximum an up press only shows the overlay. A
     * back key-down only arms isKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 控制音量的按键响应
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            mVerticalSoundView.resetTimeout();
            mVerticalSoundView.show();
            mVerticalSoundView.delayTimeout();
            mVerticalSoundView.setVisibility(View.VISIBLE);
            // 当前的音量
            if (mVerticalSoundView.mCurrentVolume > 0 && mVerticalSoundView.mCurrentVolume <= mVerticalSoundView.mMaxVolume)
            {
                // Volume 0 is not decremented further, so the level stays within range.
                mVerticalSoundView.mCurrentVolume--;
                mVerticalSoundView.mVerticalSeekBar.setProgress(mVerticalSoundView.mCurrentVolume);
                mVerticalSoundView.show();
                mVerticalSoundView.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVerticalSoundView.mCurrentVolume,
                        -2);
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // 显示音量
            mVerticalSoundView.resetTimeout();
            mVerticalSoundView.show();
            mVerticalSoundView.delayTimeout();
            mVerticalSoundView.setVisibility(View.VISIBLE);
            if (mVerticalSoundView.mCurrentVolume >= 0 && mVerticalSoundView.mCurrentVolume < mVerticalSoundView.mMaxVolume)
            {
                mVerticalSoundView.mCurrentVolume++;
                mVerticalSoundView.mVerticalSeekBar.setProgress(mVerticalSoundView.mCurrentVolume);
                mVerticalSoundView.show();
                mVerticalSoundView.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVerticalSoundView.mCurrentVolume,
                        -2);
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                isKeyDown = true;
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches player broadcasts by action. On prepared, it starts the refresh loop for local
     * playback. Buffer updates move the secondary progress, and an exception closes the screen. On
     * completion, it saves bookmarks, resets the labels and shows an end prompt.
     */
    private void handleIntent(Context context, Intent intent)
    {

        String action = intent.getAction();
        if (action.equals("com.renvilia.reader.ui.listeningbook.metachanged"))
        {
            try
            {
                // For a non-local source, the title becomes the player's current name and the UI
                // is reset to stopped.
                if (mMultiPlayer != null && !mMultiPlayer.isLocal())
                {
                    if (mMultiPlayer != null)
                        setTitle(mMultiPlayer.getCurrentName());
                }
                if (!mMultiPlayer.isLocal())
                {
                    doStopComplete();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.palybackcomplete"))
        {
            setPauseButtonImage();
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.playstatechanged"))
        {

            // The streaming player updates its own button, so only local state changes are copied
            // here.
            if (!mIsOnline)
                setPauseButtonImage();

        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.preparedcomplete"))
        {
            try
            {
                // When the local player is prepared, the bar is enabled, the pause image shown and
                // the duration read, and the REFRESH loop starts with the delay to the next
                // second.
                if (!mIsOnline && mMultiPlayer.getInitialized())
                {

                    mSeekBar.setEnabled(true);
                    mPlayBook.setImageDrawable(getResources().getDrawable(R.drawable.cmcc_listen_pause));
                    updateTrackInfo();
                    long next = refreshNow();
                    queueNextRefresh(next);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.EXCEPTION"))
        {
            finish();
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.bufferupdate"))
        {

            // Buffer progress uses the same ×10 scale as updateTrackInfo.
            mSeekBar.setSecondaryProgress(OnlineUtil.downprogress * 10);
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.palylistend"))
        {
            doStopComplete();
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.palyedcomplete"))
        {

            setPauseButtonImage();

            // Bookmarks at completion follow the same gates as displayButton and onPause.
            if (mNeedAddBookMark)
            {
                if (hasInitialized)
                {
                    addSystemBookMark();
                    if (needAddLocalMark)
                    {
                        addLocalBookMark();
                    }
                }
            }

            mCurrentTime.setVisibility(View.VISIBLE);
            mTotalTime.setVisibility(View.VISIBLE);
            mCurrentTime.setText(OnlineUtil.makeTimeString(mContext, 0));

            // The total comes from the local player's last duration or from the streaming player's
            // totalMillisecs; both are in milliseconds.
            if (!mIsOnline)
                mTotalTime.setText(OnlineUtil.makeTimeString(mContext, mDuration / 1000));
            else
            {
                mTotalTime.setText(OnlineUtil.makeTimeString(mContext, mAudioStream.totalMillisecs / 1000));
            }

            mSeekBar.setEnabled(true);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);

            // The network check chooses between the chapter-navigation prompt and the replay-only
            // prompt.
            if (AirplaneMode.isNetworkAvailable(this))
                showDialog(ENDPLAYDIALOG);
            else
                showDialog(ENDPLAYDIALOGOFFLINE);

        }

    }

    /**
     * Builds the end-of-chapter prompts. The Activity caches the result per id, so mChapterInfoRsp
     * is read only on the first build; chapter turns call removeDialog(1) to force a rebuild.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case ENDPLAYDIALOG:
                // Records that a later chapter turn came through this prompt.
                mIsJump = true;
                LayoutInflater factory = LayoutInflater.from(ListeningBookActivity.this);
                final View promptView = factory.inflate(R.layout.alert_dialog_no_title_comic, null);
                TextView message_content = (TextView)promptView.findViewById(R.id.alert_text_content);
                TextView message_title2 = (TextView)promptView.findViewById(R.id.alert_text_title2);
                TextView message_prv = (TextView)promptView.findViewById(R.id.alert_text_content_prv);
                TextView message_next = (TextView)promptView.findViewById(R.id.alert_text_content_next);
                String prevStr = null;
                message_prv.setFocusable(false);
                message_next.setFocusable(false);
                TextView text = (TextView)promptView.findViewById(R.id.alert_text);
                ImageView prevImage = (ImageView)promptView.findViewById(R.id.prev_free_image);
                ImageView nextImage = (ImageView)promptView.findViewById(R.id.next_free_image);
                text.setText(R.string.listen_abstract_text_finish);
                message_title2.setText(R.string.comic_abstract_text_title2);
                // Names and types are read from mChapterInfoRsp, which must be set when this
                // prompt is shown.
                if (mChapterInfoRsp.getChapterName() != null)
                    message_content.setText(mChapterInfoRsp.getChapterName());
                // A neighbour name that is null or "null" hides its row. Otherwise the name is
                // shown as link-coloured text, and tapping it turns to that chapter.
                if (mChapterInfoRsp.getPrevChapterName() != null && !mChapterInfoRsp.getPrevChapterName().equals("null"))
                {
                    prevStr = getString(R.string.comic_recommend_prev) + "       " + mChapterInfoRsp.getPrevChapterName();
                    message_prv.setText(Html.fromHtml("<html><body>" + "<a href=\"#\">" + prevStr + "</a>" + "</body></html>"));
                    message_prv.setLinkTextColor(Color.rgb(38, 217, 255));
                    LinearLayout secondtitle = (LinearLayout)promptView.findViewById(R.id.alert_dialog_no_title_layout);
                    secondtitle.setVisibility(View.VISIBLE);
                }
                else
                {
                    LinearLayout prevChapter = (LinearLayout)promptView.findViewById(R.id.alert_dialog_text_pre_layout);
                    prevChapter.setVisibility(View.GONE);
                }
                // The image beside a neighbour appears only for chapter type "0". When both
                // neighbours have types other than "0", both images are hidden and the labels
                // shrink to fit their text.
                if (mChapterInfoRsp.getPrevChapterType() != null && mChapterInfoRsp.getPrevChapterType().equals("0"))
                {
                    prevImage.setVisibility(View.VISIBLE);
                }
                if (mChapterInfoRsp.getNextChapterType() != null && mChapterInfoRsp.getNextChapterType().equals("0"))
                {
                    nextImage.setVisibility(View.VISIBLE);
                }
                if (mChapterInfoRsp.getPrevChapterType() != null && !mChapterInfoRsp.getPrevChapterType().equals("0")
                        && mChapterInfoRsp.getNextChapterType() != null && !mChapterInfoRsp.getNextChapterType().equals("0"))
                {
                    prevImage.setVisibility(View.GONE);
                    nextImage.setVisibility(View.GONE);
                    message_prv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    message_next.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                if (mChapterInfoRsp.getPrevChapterName() != null)
                {
                    message_prv.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View e)
                        {
                            turnPrevChapter();
                        }
                    });
                }

                if (mChapterInfoRsp.getNextChapterName() != null && !mChapterInfoRsp.getNextChapterName().equals("null"))
                {
                    String nextStr = getString(R.string.comic_recommend_next) + "       " + mChapterInfoRsp.getNextChapterName();
                    message_next.setText(Html.fromHtml("<html><body>" + "<a href=\"#\">" + nextStr + "</a>" + "</body></html>"));
                    message_next.setLinkTextColor(Color.rgb(38, 217, 255));
                    LinearLayout secondtitle = (LinearLayout)promptView.findViewById(R.id.alert_dialog_no_title_layout);
                    secondtitle.setVisibility(View.VISIBLE);
                }
                else
                {
                    LinearLayout nextChapter = (LinearLayout)promptView.findViewById(R.id.alert_dialog_text_next_layout);
                    nextChapter.setVisibility(View.GONE);
                }

                if (mChapterInfoRsp.getNextChapterName() != null)
                {
                    message_next.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View e)
                        {
                            turnNextChapter();
                        }
                    });
                }

                // The positive button leaves the screen. The negative button replays the finished
                // chapter from 0: locally by stopping and going through doPlayAndPauseResume,
                // online by restarting the stream of mPath with the current chapter info. The
                // prompt cannot be cancelled, and the search key is swallowed.
                dialog = new AlertDialog.Builder(ListeningBookActivity.this).setView(promptView)
                        .setPositiveButton(getString(R.string.listen_read_again_button_no), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.listen_read_again_button_yes), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                checkNetworkOnChapterTurn();
                                mOffset = 0;
                                if (!mIsOnline)
                                {

                                    if (mMultiPlayer.mIsEnd)
                                    {
                                        mMultiPlayer.mIsEnd = false;
                                    }
                                    mMultiPlayer.stop();
                                    // After the stop, doPlayAndPauseResume either toggles playback
                                    // or reopens mPath at the offset just reset to 0.
                                    doPlayAndPauseResume();

                                }
                                else
                                {

                                    mAudioStream.stop();
                                    if (mAudioStream.isPlaying)
                                        mAudioStream.isPlaying = false;
                                    mAudioStream.mIsStop = false;
                                    try
                                    {
                                        mAudioStream.startStreaming(mPath, mOffset, mChapterInfoRsp);
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener()
                        {

                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet)
                            {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                                {
                                    // we don't want Search Key to take effect in the dialog box
                                    return true;
                                }
                                return false;
                            }
                        }).setCancelable(false).create();
                break;
            // Replay-only prompt. Its yes button restarts a local chapter and does nothing more
            // when streaming.
            case ENDPLAYDIALOGOFFLINE:
                LayoutInflater factoryAlert = LayoutInflater.from(ListeningBookActivity.this);
                final View promtp = factoryAlert.inflate(R.layout.alert_dialog_no_title, null);
                TextView tv = (TextView)promtp.findViewById(R.id.alert_text);
                ImageView icon = (ImageView)promtp.findViewById(R.id.alert_icon);
                tv.setText(R.string.listen_read_again_question);
                icon.setImageResource(R.drawable.cmcc_dialog_question);
                dialog = new AlertDialog.Builder(this).setView(promtp).setPositiveButton(getString(R.string.listen_read_again_button_no),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.listen_read_again_button_yes),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                checkNetworkOnChapterTurn();
                                if (!mIsOnline)
                                {

                                    if (mMultiPlayer.mIsEnd)
                                    {
                                        mMultiPlayer.mIsEnd = false;
                                    }
                                    mOffset = 0;
                                    mMultiPlayer.stop();
                                    doPlayAndPauseResume();

                                }
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener()
                {

                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet)
                    {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH)
                        {
                            // we don't want Search Key to take effect in the dialog box
                            Log.v("zouguibao", "search key is invalid");
                            return true;
                        }
                        else
                            return false;
                    }
                }).setCancelable(false).create();
                break;

        }
        return dialog;
    }

    /**
     * Looks up the download row for mContentID and mChapterID. A row of type 3 whose file exists
     * switches to local playback, and the path, chapter name and description are taken from it.
     * The text after the last "||" in the description gives the previous id, next id, previous
     * name and next name, comma-separated. Any other outcome, an exception included, selects
     * streaming, and the cursor is closed in finally.
     */
    public void queryFormDB()
    {
        int tempDownType = 0;
        // String.valueOf turns a null id into the text "null" in the selection arguments.
        Cursor myCursor = this.getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION,
                "content_id=?" + " and " + "chapter_id=?", new String[] { String.valueOf(mContentID), String.valueOf(mChapterID) },
                null);
        try
        {
            if (myCursor.moveToNext())
            {
                // Columns are read by position in TagDef.PROJECTION: 8 is the path, 17 the chapter
                // name, 19 the description and 2 the download type.
                String path = myCursor.getString(8);
                String chapterName = myCursor.getString(17);
                String desc = myCursor.getString(19);
                NLog.v("zouguibao", "desc = " + desc);
                // An empty type leaves tempDownType at 0, which selects streaming.
                if (!("").equals(myCursor.getString(2)))
                {
                    tempDownType = Integer.parseInt(myCursor.getString(2));
                    NLog.v("zouguibao", "tempDownType = " + Integer.parseInt(myCursor.getString(2)));
                }
                String chapterId = null;
                File file = new File(path);
                NLog.v("zouguibao", "...path = " + path);
                NLog.v("zouguibao", "exists = " + file.exists());
                if (file.exists() && tempDownType == 3)
                {
                    mListenBookTitle.setText(getResources().getString(R.string.listenbook_offline));
                    mPath = path;
                    mIsOnline = false;
                    if (chapterName != null)
                        mChapterName = chapterName;
                    if (desc != null)
                    {
                        // 描述末尾 "||" 之后依次是上一章ID、下一章ID、上一章名称、下一章名称
                        mAudioBookDesc = desc;
                        // For example, "Story so far||101,103,Chapter 1,Chapter 3" leaves "Story
                        // so far" as the description, sets previous id 101 and next id 103, and
                        // stores the two names in mChapterInfoRsp.
                        int index = mAudioBookDesc.lastIndexOf("||");
                        chapterId = mAudioBookDesc.substring(index + 2);
                        mAudioBookDesc = mAudioBookDesc.substring(0, index);
                        String[] chapterIds = new String[2];
                        if (chapterId != null)
                            chapterIds = chapterId.split(",");
                        if (chapterIds != null)
                        {
                            mPrevChapterId = chapterIds[0];
                            mNextChapterId = chapterIds[1];

                            if (mChapterInfoRsp == null)
                            {
                                // Offline there may be no chapter-info reply, so one is created to
                                // carry the neighbour names the end prompt reads.
                                mChapterInfoRsp = new ChapterInfoRsp();
                            }
                            if (mChapterInfoRsp != null)
                            {
                                mChapterInfoRsp.setPrevChapterName(chapterIds[2].trim());
                                mChapterInfoRsp.setNextChapterName(chapterIds[3].trim());
                                mChapterInfoRsp.setChapterName(chapterName);
                            }
                        }
                    }
                    NLog.v("zouguibao", "mNextChapterId = " + mNextChapterId);
                }
                else
                {
                    mIsOnline = true;
                    mListenBookTitle.setText(getResources().getString(R.string.listenbook_online));
                }
            }
            else
            {
                mIsOnline = true;
                mListenBookTitle.setText(getResources().getString(R.string.listenbook_online));
            }
        }
        catch (Exception e)
        {
            mIsOnline = true;
            mListenBookTitle.setText(getResources().getString(R.string.listenbook_online));
            NLog.v(TAG, "Search Comic in Local failed");
        }
        finally
        {
            NLog.v("zouguibao", "myCursor close");
            myCursor.close();
        }

    }

    /**
     * Releases the menu panel, the streaming player, the refresh loop, the receiver and the local
     * player, and sets status to 0.
     */
    @Override
    protected void onDestroy()
    {
        NLog.e("sunyu_4", "into ListeningBook onDestroy");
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

        if (mAudioStream != null)
        {
            mAudioStream.interrupt();
            mAudioStream.destroy();
            mAudioStream = null;
        }
        status = 0;
        // Stops the refresh loop, so no pending REFRESH touches views after destruction.
        mHandler.removeMessages(REFRESH);

        // Both branches unregister the receiver; the second also stops and releases the local
        // player.
        if (mMultiPlayer == null && receiver != null)
        {
            unregisterReceiver(receiver);
            isRceiver = false;
        }

        if (mMultiPlayer != null)
        {
            unregisterReceiver(receiver);
            isRceiver = false;
            NLog.v("wangtao:", "   isRceiver  33333  =====  " + isRceiver);
            mMultiPlayer.stop();
            mMultiPlayer.destroy();
            mMultiPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Saves the position when leaving the screen, under the same gates as the other automatic
     * bookmarks.
     */
    protected void onPause()
    {
        NLog.e("sunyu_4", "into ListeningBook onPause");
        super.onPause();

        if (mNeedAddBookMark)
        {
            if (hasInitialized)
            {
                NLog.v("zouguibao", "addSystemBookMark..///..//");
                addSystemBookMark();
                if (needAddLocalMark)
                {
                    NLog.v("zouguibao", "local bookmark");
                    addLocalBookMark();
                }
            }
        }
    }

	/** The same as Instance(), under the name the newer screens use. */
	public static ListeningBookActivity getInstance() {
		return Instance();
	}

    /**
     * Returns the instance stored by the latest onCreate, or null if none has run.
     */
    public static ListeningBookActivity Instance()
    {
        return mSelf;
    }

    /**
     * Turns all automatic bookmark writes on or off for this screen.
     */
    public void needAddBookMark(boolean need)
    {
        mNeedAddBookMark = need;
    }

    /**
     * Stores the active player's position in mOffset and fills a missing chapter id and name from
     * the last chapter info. When a chapter name is known, it posts request 36 if a network is
     * available, writes the local system bookmark, and updates the chapter list screen's reading
     * info if that screen exists. handleResult skips its disconnect and -2 handling for request
     * 36, so a failed post does not close this screen.
     */
    private void addSystemBookMark()
    {

        // Offline, the local player's position is used; online, the stream's position if a stream
        // exists, otherwise mOffset keeps its value.
        if (!mIsOnline)
            mOffset = (int)mMultiPlayer.position();
        else if (mAudioStream != null)
            mOffset = (int)mAudioStream.postion();
        NLog.v("zouguibao", "mark offset = " + mOffset);
        if (mChapterID == null && mChapterInfoRsp != null)
            mChapterID = mChapterInfoRsp.getChapterID();
        if (mChapterName == null && mChapterInfoRsp != null)
            mChapterName = mChapterInfoRsp.getChapterName();
        if (mChapterName != null)
        {
            // 有网络时同时在服务器端和客户端保存书签，否则仅在客户端保存
            if (AirplaneMode.isNetworkAvailable(this))
            {
                CM_Utility.Post(36, CM_Utility.buildAddSystemBookmarkParam(mContentID, mChapterID,
                        mOffset, 0), CM_ActivityList.LISTENING_BOOK);
            }

            // The local record is written whether or not a network is available.
            BookMarkDAO dao = new BookMarkDAO(ListeningBookActivity.this);
            NLog.e("zouguibao", "addSystemBookMark =" + mChapterID);
            dao.updateSystemBookmarkFromLocal(mContentID, mBookName, 5, mChapterID, mChapterName, null,
                    mContentImage, mOffset);
            // 更新阅读列表
            if (BookChapterList.Instance() != null)
            {
                BookChapterList.Instance().setReadingInfo(mContentID, mBookName, mChapterID, mChapterName, mOffset, mContentImage);
            }

        }
    }

    /**
     * Updates the offline download record for this chapter with the local player's position, or
     * with the last mOffset when there is no local player.
     */
    private void addLocalBookMark()
    {
        if (mMultiPlayer != null)
            mOffset = (int)mMultiPlayer.position();
        if (mChapterID == null && mChapterInfoRsp != null)
            mChapterID = mChapterInfoRsp.getChapterID();
        OfflineUtil.getInstance(ListeningBookActivity.this).updateDB(5, mContentID, mChapterID, mOffset);
    }

    /**
     * Handles replies to requests sent from this screen, in this order: cancelled screen, request
     * 0, request 30, missing status, connection statuses, status -2, then per-request handling. It
     * returns false only when the status is missing.
     */
    public boolean handleResult(int request)
    {

        if (mCancled)
        {
            NLog.v("zouguibao", "mCancled...///..//");
            return true;
        }

        if (request == 0)
        {
            return true;
        }

        // On the request 30 reply, the cover cached under the big logo's file name is shown if
        // present; otherwise the default image is set.
        if (request == 30)
        {
            String imagePath = CM_Utility.getImagePath() + CM_Utility.getImageName(mBigLogo);
            if (BakDownloadImageUtil.checkImageFile(imagePath))
            {
                mContentImage = imagePath;
                mBookImage.setImageURI(Uri.parse(mContentImage));
                if (mBookImage.getDrawable() == null)
                {
                    mBookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
                }
            }
            else
            {
                mBookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
            }
            return true;
        }

        String status = CM_Utility.getResponseCode(request);
        // A reply with no status is treated as a failure: an error dialog is shown and the screen
        // closes.
        if (status == null)
        {
            NLog.v("zouguibao", "status==...///..//");
            new ErrorDialog(this).showErrorDialog(false);
            ((Activity)mContext).finish();
            return false;
        }

        // Statuses -1 and 7071 (except for request 36) close the waiting dialog and show one
        // disconnect dialog at a time. For request 26, retry resends the chapter request and
        // declining closes the screen.
        if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))
                && request != 36)
        {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (!ErrorDialog.isDisconnectDialogShowing())
            {
                final int request_code = request;
                new ErrorDialog(ListeningBookActivity.this).showDisconnectDialog(true, status, new ErrorDialogCallback()
                {
                    public void resendRequest(boolean resend)
                    {
                        if (resend)
                        {

                            if (request_code == 26)
                            {
                                dialog.show();
                                CM_Utility.Get(26,
                                        CM_Utility.buildGetChapterInfoParam(null, mContentID, mChapterID, mPageId, Integer
                                                .parseInt(mBlockId)), CM_ActivityList.LISTENING_BOOK);
                            }
                        }
                        else
                        {
                            if (request_code == 26)
                            {
                                ((Activity)mContext).finish();
                            }
                        }
                    }
                });
            }
            return true;
        }

        else if (status.equals("-2") && request != 36)
        {
            // Status -2 (except for request 36) shows the response message and closes the screen.
            NLog.v("zouguibao", "CM_POSTREQUEST_ADD_SYSTEMBOOKMARK...///..//");
            Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
            ((Activity)mContext).finish();
            return true;
        }

        switch (request)
        {

            case 26: // 获取章节内容链接
                // On status 2016 the charge mode is read. Unless the subscription condition holds,
                // the product screen is started for a result with this chapter's ids.
                if (status.equalsIgnoreCase("2016"))
                {

                    ContentProductInfo_XMLDataParser xmlParser = new ContentProductInfo_XMLDataParser(CM_Utility.getSaxData(request,
                            "null"));
                    if (xmlParser.getContentProductInfo() != null)
                    {
                        mChargeMode = xmlParser.getContentProductInfo().getChargeMode();
                    }
                    if (mChapterInfoRsp != null)
                    {
                        mPrevChargeMode = mChapterInfoRsp.getPrevChargeMode();
                        mNextChargeMode = mChapterInfoRsp.getNextChargeMode();
                    }
                    if (hasSubscribed && (mPrevChargeMode != null || mNextChargeMode != null)
                            && (mPrevChargeMode.equals("5") || mNextChargeMode.equals("5")))
                    {
                        // 进行包月的正常请求操作
                        CM_Utility.Get(91,
                                CM_Utility.buildSubscribeContent3Param(xmlParser.getContentProductInfo().getProductID(), mContentID,
                                        mChapterID, null), CM_ActivityList.LISTENING_BOOK);
                        break;
                    }
                    else
                    {
                        Intent intent = new Intent(this, ChapterProductInfo.class);
                        intent.putExtra("CONTENT_ID_TAG", mContentID);
                        intent.putExtra("CATALOG_ID_TAG", "5");
                        intent.putExtra("CHAPTER_ID_TAG", mChapterID);
                        intent.putExtra("CONTENT_TYPE_TAG", "5");
                        intent.putExtra("REQUEST_TAG", request);
                        intent.putExtra("PAGE_ID_TAG", mPageId);
                        intent.putExtra("BLOCK_ID_TAG", mBlockId);
                        super.startActivityForResult(intent, 0);
                        return true;
                    }
                }
                else if (!status.equalsIgnoreCase("0"))
                {
                    // Any other status apart from "0" ends the screen with an error dialog.
                    new ErrorDialog(this).showErrorDialog(false);
                    finish();
                    return true;
                }
                // Missing reply data is treated as a timeout, which also turns off bookmarking
                // before closing.
                if (CM_Utility.getSaxData(request, "null") == null)
                {
                    timeOut();
                    return true;
                }

                ChapterInfoRsp_XMLDataParser xmlParser = new ChapterInfoRsp_XMLDataParser(CM_Utility.getSaxData(request, "null"));

                ChapterInfoRsp chapterInfoRsp = xmlParser.getChapterInfoRsp();
                if (chapterInfoRsp == null)
                {
                    Toast.makeText(mContext, getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // A reply for another chapter is ignored so it cannot overwrite the current one;
                // for example, after two quick turns the first answer may arrive last.
                if (mChapterID != null && !chapterInfoRsp.getChapterID().equalsIgnoreCase(mChapterID))
                {
                    // 响应的章节与当前章节不符时忽略
                    return true;
                }
                mChapterInfoRsp = chapterInfoRsp;
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                // The reply's content becomes the stream source. Streaming starts at mOffset,
                // which is the intent's offset on the first load and 0 after a chapter turn.
                mPath = mChapterInfoRsp.getContent();
                mChapterName = mChapterInfoRsp.getChapterName();
                hasInitialized = true;
                if (mIsOnline)
                {
                    mBookDesc.setText(getString(R.string.listening_introduce) + mChapterInfoRsp.getAudioBookDescription());
                    mChapter.setText(mChapterName);

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    try
                    {
                        mAudioStream.mIsStop = false;
                        mAudioStream.startStreaming(mPath, mOffset, mChapterInfoRsp);
                        // 得到章节ID
                        if (mNeedAddBookMark)
                        {
                            if (hasInitialized)
                            {
                                // The chapter id from the reply replaces mChapterID before the
                                // bookmark is written.
                                mChapterID = mChapterInfoRsp.getChapterID();
                                addSystemBookMark();
                                if (needAddLocalMark)
                                {
                                    addLocalBookMark();
                                }
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
                    }
                }

                break;

            // Request 62: on success the flower count on the book abstract screen, if it is open,
            // is updated from the parsed reply; a failure there is only logged.
            case 62:

                dismissProgressDialog();
                if (!status.equalsIgnoreCase("0"))
                {
                    Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(mContext, mContext.getString(R.string.uilit_send_flower) + mContext.getString(R.string.success),
                            Toast.LENGTH_SHORT).show();
                    // 送花成功后更新书籍摘要页的鲜花数
                    try
                    {
                        if (BookAbstract.Instance() != null)
                        {
                            SubmitVoteRsp_XMLDataParser xmlParser2 = new SubmitVoteRsp_XMLDataParser(CM_Utility.getSaxData(request,
                                    "null"));
                            BookAbstract.Instance().updateVoteNum(xmlParser2.getSubmitVoteRsp().getFlowerValue());

                        }
                    }
                    catch (Exception e)
                    {
                        NLog.e(TAG, "update Flower failed");
                    }
                }
                break;
            case 45:

                dismissProgressDialog();
                // Request 45: status 7018 shows an information dialog, other failures show the
                // response message, and success updates the favourite count on the abstract screen
                // if it exists.
                if (status.equalsIgnoreCase("7018"))
                {
                    LayoutInflater factory = LayoutInflater.from(this);
                    final View promptView = factory.inflate(R.layout.overranging_dialog, null);
                    new AlertDialog.Builder(this).setView(promptView).setPositiveButton(R.string.button_confirm,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {

                                }
                            }).show();
                }
                else if (!status.equalsIgnoreCase("0"))
                {
                    Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this,
                            getString(R.string.abstract_favoriate) + getString(R.string.success)
                                    + getString(R.string.abstract_favoriate2), Toast.LENGTH_SHORT).show();
                    BookAbstract tmp = BookAbstract.Instance();
                    if (tmp != null)
                    {
                        tmp.updateFavNum();
                    }

                }

                break;

            case 35:
                dismissProgressDialog();
                // Request 35 (user bookmark): 3125 shows the overwrite message, 3109 ends handling
                // silently, other failures show the response message, and success names the book.
                if (status.equalsIgnoreCase("3125"))
                {
                    LayoutInflater factory = LayoutInflater.from(this);
                    final View promptView = factory.inflate(R.layout.overranging_dialog, null);
                    TextView tv = (TextView)promptView.findViewById(R.id.DialogText);
                    tv.setText(R.string.abstract_addbookmark_overwrite);
                    new AlertDialog.Builder(this).setView(promptView).setPositiveButton(R.string.button_confirm,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                }
                            }).show();
                }
                else if (status.equalsIgnoreCase("3109"))
                {
                    return true;
                }
                else if (!status.equalsIgnoreCase("0"))
                {
                    Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, getString(R.string.abstract_addbookmark) + mBookName + getString(R.string.abstract_addbookmark2),
                            Toast.LENGTH_SHORT).show();
                }
                break;

        }
        return true;
    }

    /**
     * The dialog is indeterminate and cancelable. dismissProgressDialog closes it when the
     * matching reply arrives.
     */
    private void showProgressDialog()
    {
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.boutique_reserve_progress_info), true, true);
    }

    private void dismissProgressDialog()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Opens the local file through doPlayAndPauseResume before setting hasInitialized, so the
     * displayButton call made during that open writes no bookmark.
     */
    protected void showInitializeUI()
    {
        doPlayAndPauseResume();
        hasInitialized = true;
    }

    /**
     * Used when the chapter-info reply has no data. Bookmarking is turned off before finish(), so
     * the onPause that follows saves no position.
     */
    public void timeOut()
    {
        Toast.makeText(this, getString(R.string.wait_for_read_timeout), Toast.LENGTH_SHORT).show();
        needAddBookMark(false);
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the floating center panel on each menu press: a fresh panel is built and added to the
     * window if it is not attached yet. The method still returns super's result.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        setCenterMenuPanel();
        if (mCenterMenuPanel.getParent() == null)
        {
            wm.addView(mCenterMenuPanel, lp);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Removes any attached panel, then builds a new one from one of two item sets, chosen by
     * network availability and whether the main screen instance exists. The panel is centred in
     * its own window at the adapter's width, and item clicks go to mPopupMenuClickListener.
     */
    private void setCenterMenuPanel()
    {
        if (mCenterMenuPanel != null)
        {
            if (mCenterMenuPanel.getParent() != null)
                wm.removeView(mCenterMenuPanel);
            mCenterMenuPanel = null;
        }
        if (mCenterMenuPanel == null)
        {
            mCenterMenuItem = new CenterMenuItem();
            if (AirplaneMode.isNetworkAvailable(this) && NewMainScreen.Instance_2() != null)
            {
                mCenterMenuItem.initMenuItem(20);
            }
            else
            {
                mCenterMenuItem.initMenuItem(27);
            }
            mCenterMenuPanel = new CenterMenuPanel(mContext, mCenterMenuItem.getCenterMenuImageIds(), mCenterMenuItem
                    .getCenterMenuNameIds(), mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            wm = getWindowManager();
            mCenterMenuPanel.setWM(wm);
            lp = new WindowManager.LayoutParams(mCenterMenuPanel.getCenterMenuAdapterWidth(mContext), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    1000, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER;
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
    }

    /**
     * Dispatches on the integer tag of the tapped item, hiding the panel first. The actions are
     * comments, recommend, vote (request 62), favourite (request 45), home, book abstract, chapter
     * list, user bookmark and feedback. Replies to the requests come back through handleResult.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (Integer.parseInt(v.getTag().toString()))
            {
                case 10:
                    // 点开评论
                    mCenterMenuPanel.hidePopMenu();
                    Intent intent = new Intent(mContext, CommentIssue.class);
                    intent.putExtra("CONTENTID", mContentID);
                    startActivity(intent);
                    break;

                case 11:
                    // 推荐
                    mCenterMenuPanel.hidePopMenu();
                    intent = new Intent(mContext, RecommendBook.class);
                    intent.putExtra("BOOKNAME", mBookName);
                    intent.putExtra("CONTENTID", mContentID);
                    intent.putExtra("CHAPTERID", mChapterID);
                    mContext.startActivity(intent);
                    break;

                case 12:
                    // 隐藏菜单
                    mCenterMenuPanel.hidePopMenu();
                    showProgressDialog();
                    CM_Utility.Get(62, CM_Utility.buildSubmitVoteParam(mContentID, "1"),
                            CM_ActivityList.LISTENING_BOOK);
                    break;

                case 13:
                    // 收藏
                    mCenterMenuPanel.hidePopMenu();
                    showProgressDialog();
                    CM_Utility.Get(45, CM_Utility.buildAddFavoriteParam(mContentID),
                            CM_ActivityList.LISTENING_BOOK);
                    break;
                case 14:
                    // 返回首页
                    mCenterMenuPanel.hidePopMenu();
                    // With a network and a main screen, this screen closes and the main screen
                    // opens its book home. Otherwise the loading screen is brought forward and the
                    // main screen, if any, is asked to quit.
                    if (AirplaneMode.isNetworkAvailable(ListeningBookActivity.this) && null != NewMainScreen.Instance_2()) {
                        finish();
                        NewMainScreen.Instance_2().startHomePage("book");
                    } else {
                        // 如果当前没有网络，就去主页面的主页
                        Intent intent3 = new Intent(mContext, Loading.class);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent3);
                        finish();
                        if (NewMainScreen.Instance_2() != null) {
                            NewMainScreen.Instance_2().toQuit();
                        }
                    }
                    break;

                case 16:
                    // 摘要介绍
                    mCenterMenuPanel.hidePopMenu();
                    ((Activity)mContext).finish();
                    // The abstract screen is started after this screen has been told to finish,
                    // and it receives the content, page and block ids.
                    intent = new Intent(mContext, BookAbstract.class);
                    intent.putExtra("CONTENT_ID_TAG", mContentID);
                    intent.putExtra("PAGE_ID_TAG", mPageId);
                    intent.putExtra("BLOCK_ID_TAG", mBlockId);
                    mContext.startActivity(intent);
                    break;

                case 18:
                    // 跳转到章节列表
                    mCenterMenuPanel.hidePopMenu();

                    // Started before finishing, so the current chapter and position are still read
                    // from live fields.
                    startChapterListActivity();
                    finish();
                    break;

                case 31:
                    // 隐藏菜单
                    mCenterMenuPanel.setVisibility(View.INVISIBLE);
                    // Works like mBookMarkListener, except that the panel is made invisible
                    // instead of hidden.
                    if (!AirplaneMode.isNetworkAvailable(ListeningBookActivity.this) && !mIsOnline)
                    {
                        Toast.makeText(mContext, getString(R.string.sendRequest_Error), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        showProgressDialog();
                        int offset = 0;
                        if (mAudioStream != null && mIsOnline)
                        {
                            offset = (int)mAudioStream.postion();
                        }
                        if (mMultiPlayer != null && !mIsOnline)
                        {
                            offset = (int)mMultiPlayer.position();
                        }
                        if (mChapterID == null && mChapterInfoRsp != null)
                        {
                            mChapterID = mChapterInfoRsp.getChapterID();
                        }
                        CM_Utility.Post(35, CM_Utility.buildAddUserBookmarkParam(mContentID,
                                mChapterID, offset), CM_ActivityList.LISTENING_BOOK);
                    }
                    break;

                case 4:
                    // 反馈
                    mCenterMenuPanel.hidePopMenu();
                    intent = new Intent(mContext, SettingCustomer.class);
                    // The offline flag of the current intent is passed on only when there is no
                    // network.
                    if(!AirplaneMode.isNetworkAvailable(mContext))
                    {
                        intent.putExtra("COME_FROM_OFFLINE", mComeFromOffine);
                    }
                    mContext.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Passes the book, download flag, cover and ids to the chapter list. The current chapter id,
     * name and position are added only when both the id and the name are non-empty; ORDER_NUM is
     * added when chapter info exists.
     */
    private void startChapterListActivity()
    {
        Intent intent;
        intent = new Intent(mContext, BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG", mContentID);
        intent.putExtra("BOOK_NAME_TAG", mBookName);
        intent.putExtra("CONTENT_TYPE_TAG", "5");

        intent.putExtra("DOWNLOAD_FLAG", needAddLocalMark);
        intent.putExtra("BIG_LOGO_TAG", mBigLogo);
        intent.putExtra("CONTENTIMAGE", mContentImage);
        intent.putExtra("PAGE_ID_TAG", mPageId);
        intent.putExtra("BLOCK_ID_TAG", mBlockId);

        if (mChapterID == null && mChapterInfoRsp != null)
            mChapterID = mChapterInfoRsp.getChapterID();
        if (mChapterName == null && mChapterInfoRsp != null)
            mChapterName = mChapterInfoRsp.getChapterName();
        if (mChapterName != null && !mChapterName.equalsIgnoreCase("") && mChapterID != null
                && !mChapterID.equalsIgnoreCase(""))
        {
            intent.putExtra("tempChapterID", mChapterID);
            intent.putExtra("tempChaterName", mChapterName);
            int offset = 0;
            // The position comes from the local player offline or from the stream online; it stays
            // 0 when streaming without a player.
            if (!mIsOnline)
                offset = (int)mMultiPlayer.position();
            else if (mAudioStream != null)
                offset = (int)mAudioStream.postion();
            intent.putExtra("tempOffset", offset);
        }
        if (mChapterInfoRsp != null)
        {
            intent.putExtra("ORDER_NUM", mChapterInfoRsp.orderNum);

        }
        mContext.startActivity(intent);
    }

    public int status()
    {
        return status;
    }

    /**
     * Hides the volume overlay when a touch ends, judged by where it started. A press hides it
     * when it began inside the slider's vertical band but left of the slider's column, or outside
     * the band with x in (0, screen width]. For example, height 800, margin 100 and slider height
     * 300 give a band of 400–700; with width 480 and slider width 60, (200, 500) hides it and
     * (450, 500) does not. Every event still goes to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 记录下按下的位置
                savedPosX = event.getX();
                savePosY = event.getY();
                break;
            // 手指抬起
            case MotionEvent.ACTION_UP:
                if (((savePosY > mScreenHeight - mBottom - mHeight) && (savePosY < mScreenHeight - mBottom) && savedPosX < mScreenWidth
                        - mWidth)
                        || ((savePosY < mScreenHeight - mBottom - mHeight || savePosY > mScreenHeight - mBottom) && savedPosX <= mScreenWidth && savedPosX > 0))
                {
                    mVerticalSoundView.hide();
                    mVerticalSoundView.resetTimeout();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Shows a cover that is already cached under the image path. Otherwise, when a network is
     * available, it posts request 30 to download the cover, and handleResult checks the same path
     * again when the reply arrives.
     */
    private void checkImage()
    {
        String fileName = CM_Utility.getImageName(mBigLogo);
        if (fileName != null)
        {
            // 先查看是否本地已存储图像
            String imagePath = CM_Utility.getImagePath() + fileName;
            if (BakDownloadImageUtil.checkImageFile(imagePath))
            {
                mContentImage = imagePath;
                mBookImage.setImageURI(Uri.parse(mContentImage));
                if (mBookImage.getDrawable() == null)
                {
                    mBookImage.setImageResource(R.drawable.cmcc_bookshelf_defaultbook_new);
                }
            }

            else
            {
                if (AirplaneMode.isNetworkAvailable(this))
                {
                    CM_Utility.Post(30, CM_Utility.buildGetResourcesParam(mBigLogo),
                            CM_ActivityList.LISTENING_BOOK, false, null, 5);
                }
            }
        }

    }
}
