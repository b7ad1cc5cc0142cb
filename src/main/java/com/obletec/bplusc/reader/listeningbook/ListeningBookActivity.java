/*
 * Runs the listening-book player screen. onCreate builds a three-page pager from
 * ListeningCatalogueFragment, ListeningDiskFragment and ListeningDescriptionFragment, starts
 * PlayerService and registers broadcast receivers. initFromIntent turns the launch extras into
 * pendingChapter and hands it to the ListeningSession singleton to play. When the session reports
 * a chapter, updateChapterInfo copies it into this activity's fields, refreshPlayerUi redraws
 * buttons, durations and the quality choice from them, and handlePlaybackAction routes player
 * broadcasts. Playback state lives in the PlayerManager singleton's player, whose online or local
 * task supplies positions for seeking, bookmarks and the result set in onPause; the static helpers
 * let the inner listeners reach private state.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.text.StringUtils2;

import com.obletec.config.action.ReaderAction;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bookshelf.ListenBookmarkStore;
import com.obletec.bplusc.bookshelf.BookshelfSyncTask;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginState;
import com.obletec.bplusc.presenter.CoverDownloadPresenter;
import com.obletec.bplusc.presenter.listening.ListeningDataPresenter;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ListeningBookReaderView;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.bplusc.reader.book.BookLoader;
import com.obletec.bplusc.reader.fm.RadioFMService;
import com.obletec.bplusc.reader.listeningbook.download.ListeningDownloadManagerActivity;
import com.obletec.bplusc.reader.listeningbook.lrc.LrcController;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.model.reader.QueryPubReadingNumBeanRsp;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.common.presenter.reader.QueryPubReadingNumPresenter;
import com.obletec.common.reader.FreeReminderTextView;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.listenbook.ListenBookInfo;
import com.obletec.listenbook.ListenViewPager;
import com.obletec.listenbook.ListeningBookRate;
import com.obletec.listenbook.ListeningBookToolsView;
import com.obletec.listenbook.ListeningDescriptionFragment;
import com.obletec.listenbook.ListeningPagerAdapter;
import com.obletec.listenbook.ListeningPlaybackListener;
import com.obletec.listenbook.ListeningSessionCallback;
import com.obletec.listenbook.ListeningSpeedConfig;
import com.obletec.listenbook.ListeningStats;
import com.obletec.listenbook.PlayInfo;
import com.obletec.listenbook.lrc.LrcInfo;
import com.obletec.macore.MaApplication;
import com.obletec.reader.tts.TtsController;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.uilib.view.CMToolBar;
import com.obletec.uilib.view.ListeningTipDialog;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ResourceUtils;
import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.chapter.QualityItem;
import com.obletec.utils.daoframework.ListenBookmark;
import com.obletec.utils.db.BookDaoManager;
import com.obletec.utils.db.ListenBookmarkManager;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListeningBookActivity extends CMActivity implements ListeningBookTimer.TimerCallback, ReaderCallback
{
    /**
     * Cleared on every onResume. When it is set at finish time, finish stops the player if it is
     * not playing, or if it plays and the stop-on-exit setting is on.
     */
    public static boolean finishOnExit;

    /**
     * The screen most recently created. onDestroy clears it only while it still points at the
     * instance being destroyed, so a newer screen keeps its registration; getInstance and
     * getCurrent read it.
     */
    static ListeningBookActivity sInstance;

    /**
     * Static, so it outlives a single instance. It is set after onCreate registers
     * playbackReceiver, and onCreate's unregister step runs only when this flag is set and the
     * field is non-null.
     */
    private static boolean receiverRegistered;

    ListeningBookVoiceBar voiceBar;

    SeekBar progressBar;

    private RelativeLayout lastPartLayout;

    Button playButton;

    private Button prevButton;

    private Button nextButton;

    /**
     * Quality code 32, 64 or 128. It starts from defaultQualityLevel, is replaced by the chapter's
     * quality in updateChapterInfo, and setupQualityOptions or switchQuality may move it to a code
     * the chapter actually offers.
     */
    int currentQuality;

    /**
     * Position of currentQuality within qualityOptions, or -1 when that list lacks it; this is not
     * an index into qualityList, whose order can differ.
     */
    int qualityIndex;

    String chapterUrl;

    String currentContentId;

    String currentChapterId;

    String intentContentId;

    private String bookNameExtra;

    String chapterIdExtra;

    ListeningBookReaderView readerView;

    ListeningBookScrollableIndicatorBar indicatorBar;

    /**
     * One single-entry map per offered quality, from label text to code, always in 32, 64, 128
     * order as buildQualityOptions makes it.
     */
    List<HashMap<String, Integer>> qualityOptions;

    /**
     * Chapter file size; dividing it by ListeningSpeedConfig.bitrateFactor gives the online
     * duration estimate in onlineDurationMs.
     */
    long fileSize;

    private GestureDetector gestureDetector;

    /**
     * Created lazily by requestChapterPlay on the thread that first calls it. On message 1000 it
     * hands the chapter from the message bundle to updateChapterListPage.
     */
    ChapterMessageHandler chapterHandler;

    private ListeningTipDialog tipDialog;

    private ListeningDataPresenter dataPresenter;

    private DeleteBookmarkPresenter deleteBookmarkPresenter;

    private String pageId;

    private String blockId;

    String bigLogoUrl;

    private String smallLogoUrl;

    private CenterMenuPanel menuDialog;

    private CenterMenuPanel shareDialog;

    String prevChapterId;

    String nextChapterId;

    /**
     * In local mode updateSeekProgress stores a position computed from localDurationMs here. In
     * online mode it stores the raw seek bar progress, which switchQuality scales by
     * onlineDurationMs / 1000.
     */
    long seekPositionMs;

    private Intent startIntent;

    /**
     * Set to this activity in onCreate and to null in onDestroy, so showLoadingDialog creates no
     * new dialog once the screen is destroyed.
     */
    Context appContext;

    private RelativeLayout backLayout;

    private Button listGoBackButton;

    private RelativeLayout addBookshelfLayout;

    protected AudioManager audioManager;

    Button readButton;

    private Button detailButton;

    private Button timerButton;

    private Button soundQualityButton;

    TextView countdownText;

    private RelativeLayout timerLayout;

    private LinearLayout soundQualityLayout;

    boolean fromBookShelf;

    List<HashMap<String, Integer>> onlineQualityOptions;

    private FreeReminderTextView addBookshelfButton;

    private RelativeLayout titleBar;

    ListeningBookToolsView toolsView;

    boolean pendingRefresh;

    private CMToolBar toolBar;

    LrcController lrcController;

    /**
     * Set by the network-error broadcast. The next online play tap uses it to restart the chapter
     * from the current task position instead of toggling.
     */
    boolean networkErrorOccurred;

    /**
     * When set and a pendingChapter exists, the next online play tap asks the session to play the
     * pending chapter again.
     */
    boolean chapterLoadFailed;

    /** Set once the chapter list block has bound its chapters. */
    boolean chapterListLoaded;

    QueryPubReadingNumPresenter readingNumPresenter;

    /**
     * Decides whether toggleMoreItems shows the read button when it opens the more-items row.
     */
    boolean hasReadButton;

    private RelativeLayout moreLayout;

    ImageView moreIcon;

    LinearLayout moreItemLayout;

    private int seekBarTop;

    private int touchDownX;

    private int touchDownY;

    private int seekBarLeft;

    private int seekBarRightPadding;

    private int seekBarWidth;

    private int seekBarMax;

    /**
     * elapsedText and durationText come from the indicator bar; dispatchTouchEvent uses their
     * widths to find where the seek bar starts and ends.
     */
    public TextView elapsedText;

    public TextView durationText;

    protected String chapterName;

    protected String bookName;

    protected String bookDescription;

    DisplayMetrics displayMetrics;

    /**
     * onNewIntent dismisses this dialog only while confirmDialog is showing; onDestroy destroys
     * both.
     */
    public CommonReaderDialog exitDialog;

    public CommonReaderDialog confirmDialog;

    protected ListeningDiscView discView;

    private final String logTag;

    private final String defaultTimeText;

    /**
     * 自动播放下一章
     */
    boolean autoPlayNext;

    private boolean fromBookmarkList;

    private boolean fromOffline;

    /**
     * -1 means no base volume is held. The first vertical scroll of a gesture stores the stream
     * volume here so the gesture adds to it, and scheduleVolumeReset sets it back to -1 when the
     * touch or key ends.
     */
    private int savedVolume;

    protected String chapterKey;

    private String authorName;

    /**
     * Gives saveBookmark a fallback chapter id and name, and its index is broadcast as the order
     * number by returnToLastView.
     */
    protected ListenBookInfo chapterHead;

    BookDownloadDialog downloadDialog;

    /**
     * Last position read from the player's online or local task. It goes into the bookmark, into
     * the result intent in onPause, and into pendingChapter as the start offset.
     */
    protected int playOffset;

    public int playState;

    /**
     * 是否使用网络播放音频文件
     */
    protected boolean isOnline;

    /**
     * The chapter's quality as text. refreshPlayerUi parses it for local chapters and keeps 32
     * when it is not a number.
     */
    String qualityLevel;

    protected String chargeMode;

    /**
     * 1 while the screen is live (after onCreate or onNewIntent) and 0 after onDestroy.
     */
    private int activityState;

    protected boolean needsReload;

    boolean downloadFlag;

    protected String chapterLogoUrl;

    protected String bookAuthor;

    protected LoadingDialog loadingDialog;

    private boolean isPlaybackLocked;

    /**
     * Set on a back key press seen by this activity. onKeyUp acts only when it is set, so a back
     * release whose press went elsewhere is ignored.
     */
    private boolean backKeyPressed;

    /**
     * Where the last touch outside the seek row went down, -1 until one does. On release it is
     * tested against the vertical volume bar's area to decide whether to start the bar's delayed
     * hide.
     */
    private float touchStartX;

    private float touchStartY;

    /**
     * Bottom margin, width and height of the vertical volume bar, read from dimension resources in
     * onCreate and used only for that release test.
     */
    private int verticalSeekBarMarginBottom;

    private int verticalSeekBarWidth;

    private int verticalSeekBarHeight;

    /**
     * True from the press to the release of a drag on the seek row.
     */
    boolean isSeeking;

    private boolean fromBookShelfView;

    private String productPrice;

    ContentProductInfo productInfo;

    protected String extraInfo;

    private List<String> favoriteContentIds;

    private Boolean fromBookshelfTrack;

    /**
     * Quality code used until a chapter supplies its own; onCreate sets it from the network type
     * before any chapter is known.
     */
    private int defaultQualityLevel;

    /**
     * Qualities offered for the chapter, each with a rate string and a url; updateChapterInfo
     * replaces it.
     */
    ArrayList<QualityItem> qualityList;

    /**
     * The chapter whose data drives the screen. updateChapterInfo replaces it with the chapter the
     * session reports, and getCurrent exposes it to other classes.
     */
    ListenBookInfo currentChapter;

    /**
     * Built by initFromIntent from the launch extras and passed to ListeningSession.playChapter;
     * it is kept so the play button can retry a failed load.
     */
    ListenBookInfo pendingChapter;

    /**
     * Local chapters take their duration straight from the chapter; online ones get an estimate
     * from file size over the bitrate factor. Both are divided by 1000 before formatSeconds, so
     * they are milliseconds.
     */
    long localDurationMs;

    long onlineDurationMs;

    /**
     * While true, requestChapterPlay starts a chapter query thread. updateChapterListPage clears
     * it once a queried chapter arrives, and it is set again when a different book starts or the
     * screen is destroyed.
     */
    private boolean shouldStartNew;

    private LinearLayout pageIndicatorLayout;

    private final int defaultPage;

    /**
     * Pager page now shown; 1 is the middle page the pager opens on. Volume keys show the volume
     * bar only there, and the scroll-to-change-volume gesture works only there.
     */
    int currentPage;

    protected ListeningPagerAdapter pagerAdapter;

    ListeningBookRate rateView;

    boolean canShowRate;

    private ListeningCompleteDialog completeDialog;

    ListenViewPager viewPager;

    /**
     * Whether the content is in the bookshelf or the listen bookmarks; updateBookshelfButton draws
     * the add button from it.
     */
    protected boolean isInBookshelf;

    /**
     * Cleared when a different chapter arrives, when a seek is released, and in handleIntent.
     */
    protected boolean seekPending;

    protected BroadcastReceiver playbackReceiver;

    protected BroadcastReceiver finishReceiver;

    private ListeningCatalogueFragment catalogueFragment;

    ListeningDiskFragment diskFragment;

    ListeningDescriptionFragment descriptionFragment;

    private PagerChangeListener pageChangeListener;

    /**
     * Percentage played, computed with whole-number division in saveBookmark; a result of 99 is
     * stored as 100.
     */
    float progressPercent;

    /**
     * Limits the tip dialog to the first initFromIntent of this instance; showing it also turns
     * the global setting off.
     */
    private boolean showTipOnce;

    /**
     * 是否从书架---目录---听书过来的
     */
    private boolean fromBookToListening;

    /**
     * Online quality code chosen by switchQuality, or -1 when no fallback finds an offered online
     * code.
     */
    int onlineQuality;

    /**
     * Countdown display for the sleep timer, created on first need; the running state itself lives
     * in PlayerManager.timerRunning.
     */
    ListeningBookTimer timer;

    private int screenWidth;

    private int screenHeight;

    /**
     * Subscription choice returned by the charge screen under "iChecked", 0 when absent.
     */
    int checkedSubscribe;

    /**
     * Set from the "isFromChaterList" extra of a new intent; startChargeActivity resets the
     * listening stats once and clears it.
     */
    boolean fromChapterList;

    private RequestCallback presenterCallback;

    BookLoader bookLoader;

    private RequestCallback readingNumCallback;

    private boolean fromFascicle;

    /**
     * Online quality choices of the chapter. switchQuality nulls it after using it, so the online
     * part of a later switch is skipped until updateChapterInfo brings a new list.
     */
    ArrayList<QualityItem> onlineQualityList;

    /**
     * Receives seek bar changes and chapter updates. PlayerManager holds it between onResume and
     * onPause, and the play-info broadcast reattaches it for online chapters.
     */
    ListeningPlaybackListener playbackListener;

    private ListeningSessionCallback playbackCallback;

    private View.OnClickListener addBookshelfClickListener;

    private View.OnClickListener moreClickListener;

    private View.OnClickListener backClickListener;

    private View.OnClickListener readClickListener;

    private View.OnClickListener detailClickListener;

    private View.OnClickListener timerClickListener;

    private View.OnClickListener qualityClickListener;

    /** 改变音质面板消失的时侯的监听器 */
    DialogInterface.OnDismissListener dismissListener;

    private View.OnClickListener prevClickListener;

    private View.OnClickListener nextClickListener;

    private View.OnClickListener diskClickListener;

    private View.OnClickListener playClickListener;

    LoginCallback loginCallback;

    private Handler hideHandler;

    private Handler volumeHandler;

    Handler coverHandler;

    private ListeningBookToolsView.ToolsListener toolsListener;

    RequestCallback pubReadingNumCallback;

    ListeningBookRate.RateListener rateListener;

    LoginCallback chargeLoginCallback;

    /**
     * Builds the click listeners, callbacks and handlers with a reference to this activity before
     * onCreate wires them to views; onDestroy sets most of them to null. isOnline starts true and
     * the quality text starts at "32" until a chapter reports otherwise.
     */
    public ListeningBookActivity()
    {
        logTag = "ListeningBookActivity.";
        defaultTimeText = "00:00";
        autoPlayNext = true;
        fromBookmarkList = false;
        fromOffline = false;
        savedVolume = -1;
        chapterKey = null;
        authorName = null;
        chapterHead = null;
        downloadDialog = null;
        playOffset = 0;
        playState = 0;
        isOnline = true;
        qualityLevel = "32";
        chargeMode = null;
        activityState = 0;
        needsReload = false;
        downloadFlag = false;
        chapterLogoUrl = null;
        bookAuthor = null;
        loadingDialog = null;
        isPlaybackLocked = false;
        backKeyPressed = false;
        touchStartX = -1.0F;
        touchStartY = -1.0F;
        verticalSeekBarMarginBottom = 0;
        verticalSeekBarWidth = 0;
        verticalSeekBarHeight = 0;
        isSeeking = false;
        fromBookShelfView = false;
        productPrice = null;
        productInfo = null;
        extraInfo = null;
        favoriteContentIds = null;
        fromBookshelfTrack = false;
        defaultQualityLevel = 32;
        qualityList = null;
        currentChapter = null;
        pendingChapter = null;
        localDurationMs = 0L;
        onlineDurationMs = 0L;
        shouldStartNew = true;
        pageIndicatorLayout = null;
        defaultPage = 1;
        currentPage = 1;
        pagerAdapter = null;
        rateView = null;
        canShowRate = true;
        completeDialog = null;
        viewPager = null;
        isInBookshelf = false;
        seekPending = false;
        playbackReceiver = null;
        finishReceiver = null;
        catalogueFragment = null;
        diskFragment = null;
        descriptionFragment = null;
        pageChangeListener = null;
        progressPercent = 0.0F;
        showTipOnce = true;
        fromBookToListening = false;
        onlineQuality = -1;
        timer = null;
        screenWidth = 0;
        screenHeight = 0;
        checkedSubscribe = 0;
        fromChapterList = false;
        presenterCallback = new DataPresenterCallback(this);
        bookLoader = new BookLoader();
        readingNumCallback = new InitialReadingNumCallback(this);
        fromFascicle = false;
        onlineQualityList = null;
        playbackListener = new ChapterPlaybackListener(this);
        playbackCallback = new ChapterSessionCallback(this);
        addBookshelfClickListener = new AddBookshelfClickListener(this);
        moreClickListener = new MoreClickListener(this);
        backClickListener = new BackClickListener(this);
        readClickListener = new BackToReaderClickListener(this);
        detailClickListener = new DetailClickListener(this);
        timerClickListener = new TimerClickListener(this);
        qualityClickListener = new QualityClickListener(this);
        dismissListener = new RateDismissListener(this);
        prevClickListener = new PrevClickListener(this);
        nextClickListener = new NextClickListener(this);
        diskClickListener = new DiskClickListener(this);
        playClickListener = new PlayClickListener(this);
        loginCallback = new FavoriteLoginCallback(this);
        hideHandler = new HideHandler(this);
        volumeHandler = new VolumeHideHandler(this);
        coverHandler = new CoverHandler(this);
        toolsListener = new ToolsClickListener(this);
        pubReadingNumCallback = new ReadingNumCallback(this);
        rateListener = new RateChangeListener(this);
        chargeLoginCallback = new ChargeLoginCallback(this);
    }

    /**
     * Asks for the reading count of the chapter the player holds, with its current position as the
     * offset: the online task's position when online, else the local task's position or 0. Nothing
     * is sent, and no dialog is shown, when the player has no chapter. Results go to
     * pubReadingNumCallback.
     */
    static void queryCurrentReadingNum(ListeningBookActivity activity)
    {
        int offset = activity.isOnline
                ? (int) PlayerManager.getInstance().getPlayer().getOnlineTask().getPosition()
                : PlayerManager.getInstance().getPlayer().getLocalTask() != null
                        ? (int) PlayerManager.getInstance().getPlayer().getLocalTask().getPosition() : 0;
        if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
        {
            String contentId = PlayerManager.getInstance().getPlayer().getCurrentChapter().getContentId();
            String chapterId = PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterId();
            activity.showLoadingDialog();
            // Request type 167 here, while requestReadingNum sends type 185 at startup with offset
            // "0" and the launch ids.
            activity.readingNumPresenter = new QueryPubReadingNumPresenter(167, activity.pubReadingNumCallback,
                    QueryPubReadingNumBeanRsp.class);
            Bundle bundle = new Bundle();
            bundle.putString("contentID", contentId);
            bundle.putString("chapterId", chapterId);
            bundle.putString("offSet", String.valueOf(offset));
            bundle.putString("contentType", "5");
            bundle.putString("isConvert", "1");
            activity.readingNumPresenter.sendRequest(bundle);
        }
    }

    /**
     * Puts the screen back at the start of the chapter: both tasks reset, the player chapter's
     * offset set to 0, the play icon, 00:00 elapsed, empty progress bars and a stopped disc. The
     * bar is enabled so the user can seek again.
     */
    static void resetPlaybackUi(ListeningBookActivity activity)
    {
        activity.playState = 0;
        ListeningSession.getInstance().setBackground(false);
        if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
        {
            PlayerManager.getInstance().getPlayer().getOnlineTask().reset();
        }
        if (PlayerManager.getInstance().getPlayer().getLocalTask() != null)
        {
            PlayerManager.getInstance().getPlayer().getLocalTask().reset();
        }
        if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
        {
            PlayerManager.getInstance().getPlayer().getCurrentChapter().setOffset(0);
        }
        activity.playButton.setBackgroundDrawable(
                ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listeningbook_play));
        activity.indicatorBar.setElapsedTime("00:00");
        activity.progressBar.setEnabled(true);
        activity.progressBar.setProgress(0);
        activity.progressBar.setSecondaryProgress(0);
        if (activity.discView != null)
        {
            activity.discView.setPlaying(activity.currentChapterId, false);
        }
        if (activity.diskFragment != null)
        {
            activity.diskFragment.pauseDisc();
        }
    }

    /**
     * Clears fromChapterList and returns false in every case.
     */
    static boolean resetFromChapterList(ListeningBookActivity activity)
    {
        activity.fromChapterList = false;
        return false;
    }

    /**
     * Reads the position from the task matching isOnline and derives progressPercent. For an
     * online chapter with a known name it syncs progress to the server when connected and logged
     * in, then writes the local listen bookmark. Example: 45000 of 90000 gives 50; 89990 of 90000
     * gives 99, which is stored as 100 with offset 0. Local chapters only update playOffset and
     * progressPercent.
     */
    static void saveBookmark(ListeningBookActivity activity)
    {
        if (!activity.isOnline)
        {
            if (PlayerManager.getInstance().getPlayer().getLocalTask() != null)
            {
                activity.playOffset = (int) PlayerManager.getInstance().getPlayer().getLocalTask().getPosition();
                if (PlayerManager.getInstance().getPlayer().getLocalTask().getDuration() > 0L)
                {
                    // The product is divided by a long duration as whole numbers, so the percent
                    // is truncated, e.g. 1234 × 100 / 5000 = 24.
                    activity.progressPercent = activity.playOffset * 100
                            / PlayerManager.getInstance().getPlayer().getLocalTask().getDuration();
                }
            }
        }
        else if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
        {
            activity.playOffset = (int) PlayerManager.getInstance().getPlayer().getOnlineTask().getPosition();
            if (PlayerManager.getInstance().getPlayer().getOnlineTask().duration > 0L)
            {
                activity.progressPercent = activity.playOffset * 100
                        / PlayerManager.getInstance().getPlayer().getOnlineTask().duration;
            }
        }
        new StringBuilder("mark offset = ").append(activity.playOffset);
        // Falls back to chapterHead for the id and name when no chapter has reported yet, so a
        // bookmark can still be keyed and named.
        if (activity.currentChapterId == null && activity.chapterHead != null)
        {
            activity.currentChapterId = activity.chapterHead.getChapterId();
        }
        if (activity.chapterName == null && activity.chapterHead != null)
        {
            activity.chapterName = activity.chapterHead.getChapterName();
        }
        if (activity.chapterName != null && activity.isOnline)
        {
            if (NetworkManager.getInstance().isConnected() && LoginState.isLoggedIn())
            {
                new BookshelfSyncTask(activity).syncProgress(activity.currentContentId, activity.playOffset,
                        activity.currentChapterId, true);
            }
            // The server sync above got the real offset; from here on a 99 percent position is
            // written locally as finished with offset 0.
            if ((int) activity.progressPercent == 99)
            {
                activity.progressPercent = 100.0F;
                activity.playOffset = 0;
            }
            // One bookmark per content id: an existing row is updated in place and keeps its old
            // id and name when the new ones are empty; otherwise a new row is inserted with
            // whatever fields are known.
            ListenBookmark bookmark = ListenBookmarkManager.getInstance().query(activity.currentContentId);
            if (bookmark != null)
            {
                if (!TextUtils.isEmpty(activity.currentChapterId))
                {
                    bookmark.setChapterId(activity.currentChapterId);
                }
                if (!TextUtils.isEmpty(activity.chapterName))
                {
                    bookmark.setChapterName(activity.chapterName);
                }
                bookmark.setOffset(Long.valueOf(activity.playOffset));
                bookmark.setProgress(activity.progressPercent + "%");
                bookmark.setStatus("0");
                bookmark.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                ListenBookmarkManager.getInstance().update(bookmark);
            }
            else
            {
                ListenBookmark newBookmark = new ListenBookmark();
                // Without a login the row gets the fixed user id shown here instead of the
                // settings user id.
                newBookmark.setUserId(LoginState.isLoggedIn() ? ReaderSettings.getUserId() : "00001");
                if (!TextUtils.isEmpty(activity.currentContentId))
                {
                    newBookmark.setContentId(activity.currentContentId);
                }
                if (!TextUtils.isEmpty(activity.bookName))
                {
                    newBookmark.setBookName(activity.bookName);
                }
                newBookmark.setContentType("5");
                if (!TextUtils.isEmpty(activity.currentChapterId))
                {
                    newBookmark.setChapterId(activity.currentChapterId);
                }
                if (!TextUtils.isEmpty(activity.chapterName))
                {
                    newBookmark.setChapterName(activity.chapterName);
                }
                if (!TextUtils.isEmpty(activity.bookAuthor))
                {
                    newBookmark.setAuthorName(activity.bookAuthor);
                }
                if (!TextUtils.isEmpty(activity.chapterLogoUrl))
                {
                    newBookmark.setBigLogoUrl(activity.chapterLogoUrl);
                }
                newBookmark.setOffset(Long.valueOf(activity.playOffset));
                newBookmark.setProgress(activity.progressPercent + "%");
                if (!TextUtils.isEmpty(activity.chapterKey))
                {
                    newBookmark.setChapterKey(activity.chapterKey);
                }
                newBookmark.setStatus("0");
                newBookmark.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                ListenBookmarkStore.getInstance().insert(newBookmark);
            }
            // Marks the content as in the bookshelf; the button is not redrawn here.
            activity.isInBookshelf = true;
        }
    }

    /**
     * Bottom edge in pixels of the window's visible display frame; GestureListener uses it as the
     * height for its volume band.
     */
    static int getVisibleFrameBottom(ListeningBookActivity activity)
    {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * Sets the music stream volume from a vertical scroll: level = maxVolume × ratio +
     * savedVolume, capped at maxVolume. Example: maxVolume 15, savedVolume 5 and ratio 0.2 give 3
     * + 5 = 8. Pager scrolling is turned off so the gesture does not also turn the page.
     */
    static void adjustVolumeByScroll(ListeningBookActivity activity, float ratio)
    {
        if (activity.viewPager != null)
        {
            activity.viewPager.setScrollable(false);
        }
        // The base volume is captured once per gesture, so the level follows the total scroll
        // distance instead of adding up per event.
        if (activity.savedVolume == -1)
        {
            activity.savedVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (activity.savedVolume < 0)
            {
                activity.savedVolume = 0;
            }
        }
        if (activity.voiceBar.getVisibility() != View.VISIBLE)
        {
            activity.voiceBar.setVisibility(View.VISIBLE);
        }
        // The stream is changed only while the bar's own volume is within 0..maxVolume; the clamps
        // after this keep it in range for later key presses.
        if (activity.voiceBar.currentVolume >= 0 && activity.voiceBar.currentVolume <= activity.voiceBar.maxVolume)
        {
            // 滑的越高，音量越高
            int level = (int) (activity.voiceBar.maxVolume * ratio) + activity.savedVolume;
            if (level > activity.voiceBar.maxVolume)
            {
                level = activity.voiceBar.maxVolume;
            }
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
            activity.voiceBar.seekBar.setProgress(level);
        }
        if (activity.voiceBar.currentVolume > activity.voiceBar.maxVolume)
        {
            activity.voiceBar.currentVolume = activity.voiceBar.maxVolume;
        }
        if (activity.voiceBar.currentVolume < 0)
        {
            activity.voiceBar.currentVolume = 0;
        }
    }

    /**
     * Lets the inner classes reach the private showBackgroundPlayDialog.
     */
    static void showBackgroundPlayDialogFor(ListeningBookActivity activity, Context context, int type)
    {
        activity.showBackgroundPlayDialog(context, type);
    }

    /**
     * Handles a queried chapter: its ids, names, logo, online flag, order number and the current
     * task position go in an intent to the disc view, the chapter-list-page action is broadcast,
     * and shouldStartNew is cleared so requestChapterPlay starts no further query. A null chapter
     * changes nothing.
     */
    static void updateChapterListPage(ListeningBookActivity activity, ListenBookInfo chapter)
    {
        if (chapter != null)
        {
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", chapter.getContentId());
            intent.putExtra("BOOK_NAME_TAG", chapter.getBookName());
            intent.putExtra("CONTENT_TYPE_TAG", "5");
            intent.putExtra("DOWNLOAD_FLAG", activity.downloadFlag);
            intent.putExtra("BIG_LOGO_TAG", chapter.getBigLogoUrl());
            intent.putExtra("PAGE_ID_TAG", chapter.getPageId());
            intent.putExtra("BLOCK_ID_TAG", chapter.getBlockId());
            intent.putExtra("CHAPTER_ID_TAG", chapter.getChapterId());
            intent.putExtra("CHAPTER_NAME_TAG", chapter.getChapterName());
            intent.putExtra("isonline", chapter.isOnline());
            // Position from the task matching this screen's mode, or 0 when that task does not
            // exist.
            int tempOffset;
            if (!activity.isOnline)
            {
                if (PlayerManager.getInstance().getPlayer().getLocalTask() != null)
                {
                    tempOffset = (int) PlayerManager.getInstance().getPlayer().getLocalTask().getPosition();
                }
                else
                {
                    tempOffset = 0;
                }
            }
            else if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
            {
                tempOffset = (int) PlayerManager.getInstance().getPlayer().getOnlineTask().getPosition();
            }
            else
            {
                tempOffset = 0;
            }
            intent.putExtra("tempOffset", tempOffset);
            if (chapter != null)
            {
                intent.putExtra("ORDER_NUM", chapter.index);
            }
            if (activity.discView != null)
            {
                activity.discView.updateChapter(intent);
            }
            if (activity.appContext != null)
            {
                activity.appContext.sendBroadcast(new Intent("CHAPTER_LIST_PAGEcom.ophone.reader.ui"));
            }
            activity.shouldStartNew = false;
        }
    }

    /**
     * Opens the charge screen for a chapter with request code 0; its result code is handled in
     * onActivityResult. When the session resumes automatically it is told to resume after
     * charging, and the charging flag is cleared.
     */
    static void startChargeActivity(ListeningBookActivity activity, ListenBookInfo chapter, String chapterId)
    {
        if (ListeningSession.getInstance().isAutoResume())
        {
            ListeningSession.getInstance().setNeedResume(true);
        }
        ListeningSession.getInstance().setCharging(false);
        Intent intent = new Intent(activity, ProductChargeActivity.class);
        intent.putExtra("CONTENT_ID_TAG", chapter.getContentId());
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("CONTENT_TYPE_TAG", "5");
        intent.putExtra("REQUEST_TAG", 14);
        intent.putExtra("BOOKNAME_TAG", activity.bookName);
        intent.putExtra("CHAPTER_FETCHREMAINING_TAG", chapter.getFetchRemaining());
        intent.putExtra("PAGE_ID_TAG", chapter.getPageId());
        intent.putExtra("BLOCK_ID_TAG", chapter.getBlockId());
        intent.putExtra("CATALOG_ID_TAG", "5");
        intent.putExtra("CONTENT_PRODUCT_INFO", activity.productInfo);
        intent.putExtra("CHARGEMODE", activity.chargeMode);
        activity.startActivityForResult(intent, 0);
        // A charge started after picking from the chapter list resets the listening stats once.
        if (activity.fromChapterList)
        {
            ListeningStats.reset();
            activity.fromChapterList = false;
        }
    }

    static boolean reportChapterErrorFor(ListeningBookActivity activity, int code, String result)
    {
        return activity.reportChapterError(code, result);
    }

    /**
     * Builds a new download dialog for the current book and chapter and shows it; the field keeps
     * it so onDestroy can release it.
     */
    static void showDownloadDialog(ListeningBookActivity activity)
    {
        activity.downloadDialog = new BookDownloadDialog(activity.appContext, null, activity.bookName,
                activity.chapterLogoUrl, "1", activity.currentContentId, activity.currentChapterId,
                activity.chapterName, "5");
        activity.downloadDialog.show();
    }

    /**
     * Switches an online chapter to currentQuality: drops the online task, turns the seek value
     * into a position, picks the stream url for the quality and asks the session to replay online
     * from there. Nothing happens when qualityList is null.
     */
    static void switchQuality(ListeningBookActivity activity)
    {
        if (activity.qualityList != null)
        {
            PlayerManager.getInstance().getPlayer().setOnlineTask(null);
            // In online mode seekPositionMs holds raw 0–1000 progress, so e.g. a duration of
            // 600000 and progress 250 give 150000.
            long offset = activity.onlineDurationMs * activity.seekPositionMs / 1000L;
            activity.applyQualityFactor();
            // index is into qualityOptions (32, 64, 128 order) and listIndex into qualityList
            // (server order); they can differ, so the url is taken with listIndex.
            int index = activity.findQualityIndexInList(activity.currentQuality);
            int listIndex = activity.findQualityIndex(activity.currentQuality);
            new QualityItem();
            if (listIndex != -1 && listIndex < activity.qualityList.size())
            {
                QualityItem item = activity.qualityList.get(listIndex);
                activity.qualityIndex = index;
                activity.chapterUrl = item.url;
                // Rebuilds the online options in 32, 64, 128 order, picks the nearest offered
                // code, then sets the chapter's online url and key from it.
                if (activity.onlineQualityList != null)
                {
                    List<HashMap<String, Integer>> options = new ArrayList<>();
                    if (activity.findOnlineQualityIndex(32) != -1)
                    {
                        HashMap<String, Integer> map = new HashMap<>();
                        map.put(activity.getResources().getString(com.obletec.web.R.string.listen_book_malv_fomal), 32);
                        options.add(map);
                    }
                    if (activity.findOnlineQualityIndex(64) != -1)
                    {
                        HashMap<String, Integer> map = new HashMap<>();
                        map.put(activity.getResources().getString(com.obletec.web.R.string.listen_book_malv_clear), 64);
                        options.add(map);
                    }
                    if (activity.findOnlineQualityIndex(128) != -1)
                    {
                        HashMap<String, Integer> map = new HashMap<>();
                        map.put(activity.getResources().getString(com.obletec.web.R.string.listen_book_malv_big), 128);
                        options.add(map);
                    }
                    activity.onlineQualityOptions = options;
                    int optionIndex = activity.findOnlineOptionIndex(activity.currentQuality);
                    // Fallback when the wanted code is missing: from 32 try 64 then 128, from 64
                    // or 128 try 64 then 32. The code is changed even when the last try also
                    // misses, and optionIndex then stays -1.
                    if (optionIndex == -1)
                    {
                        if (activity.currentQuality == 32)
                        {
                            optionIndex = activity.findOnlineOptionIndex(64);
                            if (optionIndex != -1)
                            {
                                activity.currentQuality = 64;
                            }
                            else
                            {
                                optionIndex = activity.findOnlineOptionIndex(128);
                                activity.currentQuality = 128;
                            }
                        }
                        else
                        {
                            optionIndex = activity.findOnlineOptionIndex(64);
                            if (optionIndex != -1)
                            {
                                activity.currentQuality = 64;
                            }
                            else
                            {
                                optionIndex = activity.findOnlineOptionIndex(32);
                                activity.currentQuality = 32;
                            }
                        }
                    }
                    if (optionIndex == -1)
                    {
                        activity.onlineQuality = -1;
                    }
                    else
                    {
                        activity.onlineQuality = activity.currentQuality;
                    }
                    int onlineIndex = optionIndex == -1 ? -1 : activity.findOnlineQualityIndex(activity.onlineQuality);
                    new QualityItem();
                    if (onlineIndex != -1 && onlineIndex < activity.onlineQualityList.size())
                    {
                        QualityItem onlineItem = activity.onlineQualityList.get(onlineIndex);
                        activity.currentChapter.setOnlineChapterUrl(onlineItem.url);
                        // The key joins chapter id and quality text, e.g. chapter "42" at 64 gives
                        // "4264".
                        String key = activity.currentChapterId + String.valueOf(activity.onlineQuality);
                        activity.currentChapter.setChapterKey(key);
                        // The online list is used once; a later switch skips this block until
                        // updateChapterInfo brings a new list.
                        activity.onlineQualityList = null;
                    }
                }
            }
            // The new quality, url and offset go into both the player's chapter and
            // currentChapter, and the player's loaded size is reset to 0, before replayOnline is
            // called.
            if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
            {
                PlayerManager.getInstance().getPlayer().getCurrentChapter().setQuality(activity.currentQuality);
                PlayerManager.getInstance().getPlayer().getCurrentChapter().setChapterUrl(activity.chapterUrl);
                PlayerManager.getInstance().getPlayer().getCurrentChapter().setOffset((int) offset);
                PlayerManager.getInstance().getPlayer().getCurrentChapter().setLoadedSize(0L);
            }
            activity.currentChapter.setQuality(activity.currentQuality);
            activity.currentChapter.setChapterUrl(activity.chapterUrl);
            activity.currentChapter.setOffset((int) offset);
            ListeningSession.getInstance().replayOnline();
        }
    }

    static void updateSoundQualityIconFor(ListeningBookActivity activity, int quality)
    {
        activity.updateSoundQualityIcon(quality);
    }

    static void showToastFor(ListeningBookActivity activity, String text)
    {
        activity.showToast(text);
    }

    /**
     * Closes the more-items row if it shows; otherwise opens it only when canShow, with the read
     * button shown according to hasReadButton. Pager pages 0 and 2 pass false, which can only
     * close it.
     */
    static void toggleMoreItems(ListeningBookActivity activity, boolean canShow)
    {
        if (activity.moreItemLayout != null)
        {
            if (activity.moreItemLayout.isShown())
            {
                activity.moreItemLayout.setVisibility(View.GONE);
                activity.moreIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listening_more_icon);
            }
            else if (canShow)
            {
                activity.moreItemLayout.setVisibility(View.VISIBLE);
                activity.moreIcon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listening_more_close_icon);
                if (activity.hasReadButton)
                {
                    activity.readButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    activity.readButton.setVisibility(View.GONE);
                }
            }
        }
    }

    static void requestChapterPlayFor(ListeningBookActivity activity, ListenBookInfo chapter)
    {
        activity.requestChapterPlay(chapter);
    }

    /**
     * Replaces any pending message 0 with one due in 500 ms, so a burst of calls produces one
     * message.
     */
    static void scheduleHide(ListeningBookActivity activity)
    {
        if (activity.hideHandler != null)
        {
            activity.hideHandler.removeMessages(0);
            activity.hideHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Broadcasts the action shown, asks the session to reload this chapter by its id, and returns
     * true.
     */
    static boolean openMonthlyDetail(ListeningBookActivity activity, ListenBookInfo chapter)
    {
        activity.sendBroadcast(new Intent("com.renvilia.reader.ui.BOUTIQUEMONTHDETAIL_NEW"));
        ListeningSession.getInstance().reloadChapter(chapter, chapter.getChapterId());
        return true;
    }

    /**
     * Opens the download manager with request code 5; onActivityResult turns the disc view's
     * refresh back on for that code.
     */
    static void startDownloadManager(ListeningBookActivity activity, ListenBookInfo chapter)
    {
        Intent intent = new Intent(activity.appContext, ListeningDownloadManagerActivity.class);
        intent.putExtra("CONTENT_ID_TAG", chapter.getContentId());
        intent.putExtra("CONTENT_TYPE_TAG", "5");
        intent.putExtra("BOOK_NAME_TAG", chapter.getBookName());
        intent.putExtra("BIG_LOGO_TAG", chapter.getBigLogoUrl());
        intent.putExtra("PAGE_ID_TAG", chapter.getPageId());
        intent.putExtra("BLOCK_ID_TAG", chapter.getBlockId());
        intent.putExtra("CHAPTER_ID_TAG", chapter.getChapterId());
        intent.putExtra("CHAPTER_NAME_TAG", chapter.getChapterName());
        intent.putExtra("isonline", chapter.isOnline());
        activity.startActivityForResult(intent, 5);
        if (activity.discView != null)
        {
            activity.discView.setRefreshing(false);
        }
    }

    static ListeningPlayer currentPlayer()
    {
        return PlayerManager.getInstance().getPlayer();
    }

    static void finishChapterList()
    {
        ActivityStack.getInstance();
        ActivityStack.finishFirstOf(BookChapterList.class);
    }

    static void showLyricsOrDiskFor(ListeningBookActivity activity)
    {
        activity.showLyricsOrDisk(false);
    }

    /**
     * Handles a numbered result with its message text; every code except 5 is first passed to
     * reportChapterError, which forwards only some messages. For 83, message "0" removes the
     * content id from favoriteContentIds and shows the delete-favorite success toast, other
     * messages show their error text. For 5, a null message leaves the screen.
     */
    public final void handleResultCode(final String message, final int resultCode)
    {
        if (resultCode != 5)
        {
            reportChapterError(resultCode, message);
        }

        switch (resultCode)
        {
            case 83:
                if (!"0".equalsIgnoreCase(message))
                {
                    ToastUtils.show(this, com.obletec.bplusc.appcore.AppConfig.getErrorMessage(message));
                }
                else
                {
                    if (currentContentId != null && favoriteContentIds != null)
                    {
                        favoriteContentIds.remove(currentContentId);
                    }
                    ToastUtils.show(
                        this,
                        getString(com.obletec.web.R.string.abstract_delete_favoriate_toast)
                                + getString(com.obletec.web.R.string.success));
                }
                break;
            case 5:
                if (message == null)
                {
                    returnToLastView();
                }
                break;
            case 6:
                dismissLoadingDialog();

                // The message is parsed as a number: 0 adds the content id to favoriteContentIds
                // once and logs success, 7018 shows a dialog, other values show the error text.
                // Each case returns, so nothing after the switch runs.
                switch (StringUtils2.toInt(message))
                {
                    case 0: // 0：成功
                        if (favoriteContentIds == null)
                        {
                            favoriteContentIds = new ArrayList<String>();
                        }
                        if (currentContentId != null && !favoriteContentIds.contains(currentContentId))
                        {
                            favoriteContentIds.add(currentContentId);
                        }
                        EventTracker.onEvent(appContext, "successRate_listenBook_online", "true");
                        ToastUtils.show(
                            this,
                            getString(com.obletec.web.R.string.abstract_favoriate_toast)
                                    + getString(com.obletec.web.R.string.success));
                        return;

                    case 2019:
                        new Bundle().putString("contentID", currentContentId);
                        EventTracker.onEvent(appContext, "successRate_listenBook_online", message);
                        return;
                    case 7018:
                        CommonDialogs.showMessageDialog(this, com.obletec.bplusc.appcore.AppConfig.getErrorMessage(message), null, null);
                        EventTracker.onEvent(appContext, "successRate_listenBook_online", message);
                        return;
                    default:
                        ToastUtils.show(
                            this,
                            com.obletec.bplusc.appcore.AppConfig.getErrorMessage(
                                message));
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Stops other audio (text-to-speech, the media player screen, the radio service) before this
     * screen takes the music stream, builds the views and pager, reads the launch intent and
     * starts playback, then registers the receivers. initFromIntent must run before
     * refreshBookshelfState and requestReadingNum, which read the content and chapter ids it sets.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // A failure in super.onCreate is printed and the screen is still built.
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (TtsController.getInstance() != null)
        {
            TtsController.getInstance().stop();
        }

        if (PEPlayerActivity.Instance() != null)
        {
            // 停止音频播放器
            PEPlayerActivity.Instance().finish();
        }

        if (RadioFMService.getInstance() != null)
        {
            RadioFMService.getInstance().stopPlay();
        }

        sInstance = this;
        this.readerView = new ListeningBookReaderView(this, com.renvilia.reader.ui.R.layout.listening_book);
        setContentView(readerView);
        toolBar = (CMToolBar) findViewById(com.renvilia.reader.ui.R.id.listening_title);
        setSupportActionBar(toolBar);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // appContext is this activity; the FragmentActivity cast for the pager adapter relies on
        // that.
        appContext = this;
        fromBookShelf = getIntent().getBooleanExtra("fromBookShelf", false);
        // The playback service is started with the "start" action; a SecurityException is printed
        // and setup goes on.
        try
        {
            if (appContext != null)
            {
                Intent serviceIntent = new Intent(appContext, PlayerService.class);
                serviceIntent.setAction("start");
                appContext.startService(serviceIntent);
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }

        if (playbackReceiver != null && receiverRegistered)
        {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }

        needsReload = false;
        activityState = 1;
        PlayerManager.getInstance().init(com.obletec.bplusc.appcore.AppConfig.getContext());
        screenWidth = com.obletec.bplusc.appcore.AppConfig.getScreenWidth();
        screenHeight = com.obletec.bplusc.appcore.AppConfig.getScreenHeight();
        pagerAdapter = new ListeningPagerAdapter(((FragmentActivity) appContext)
                .getSupportFragmentManager());
        if (catalogueFragment == null)
        {
            catalogueFragment = new ListeningCatalogueFragment();
        }
        if (diskFragment == null)
        {
            diskFragment = new ListeningDiskFragment();
        }
        diskFragment.setOnDiskClickListener(diskClickListener);
        if (descriptionFragment == null)
        {
            descriptionFragment = new ListeningDescriptionFragment();
        }
        // Adapter order fixes the pages: 0 catalogue, 1 disc, 2 description; PagerChangeListener's
        // page events follow this order.
        pagerAdapter.addFragment(catalogueFragment);
        pagerAdapter.addFragment(diskFragment);
        pagerAdapter.addFragment(descriptionFragment);
        pageIndicatorLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.director);
        viewPager = (ListenViewPager) this.findViewById(com.renvilia.reader.ui.R.id.viewPager);
        viewPager.setPageMargin(0);
        viewPager.setPageMarginDrawable(com.renvilia.reader.ui.R.drawable.viewpager_margin);
        // An offscreen limit equal to the page count keeps all three fragments alive, so the disc
        // and description fragments can be updated while another page shows.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        if (pageChangeListener == null)
        {
            pageChangeListener = new PagerChangeListener();
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Opens on the disc page, matching currentPage's initial value of 1.
        viewPager.setCurrentItem(1);
        discView = new ListeningDiscView(this);
        verticalSeekBarMarginBottom = (int) getResources().getDimension(
                com.obletec.web.R.dimen.vertical_seekbar_marginBottom);
        verticalSeekBarWidth = (int) getResources().getDimension(com.obletec.web.R.dimen.vertical_seekbar_width);
        verticalSeekBarHeight = (int) getResources()
                .getDimension(com.obletec.web.R.dimen.vertical_seekbar_height);
        displayMetrics = getResources().getDisplayMetrics();
        titleBar = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.listening_title_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
        if (Build.VERSION.SDK_INT >= 19)
        {
            // 为透明状态栏留出高度
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // A missing status bar dimension (identifier 0) gives a zero top margin.
            layoutParams.setMargins(0, resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0, 0, 0);
        }

        backLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.back_layout);
        listGoBackButton = (Button) findViewById(com.renvilia.reader.ui.R.id.list_go_back);
        addBookshelfLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.add_to_bookshelf_layout);
        addBookshelfButton = (FreeReminderTextView) findViewById(com.renvilia.reader.ui.R.id.addtoBookshelf_btn);

        addBookshelfButton.enableRoundIcon();
        int textColor = appContext.getResources().getColor(com.obletec.web.R.color.listening_add_to_bookshelf_textColor);
        addBookshelfButton.setStrokeColor(textColor);
        addBookshelfButton.setTextColor(textColor);

        moreLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.more_layout);
        moreIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.more_layout_view);
        moreItemLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.more_item_layout);
        readButton = (Button) findViewById(com.renvilia.reader.ui.R.id.listening_btn_read);
        detailButton = (Button) findViewById(com.renvilia.reader.ui.R.id.listening_btn_detail);
        backLayout.setOnClickListener(backClickListener);
        listGoBackButton.setOnClickListener(backClickListener);
        addBookshelfLayout.setOnClickListener(addBookshelfClickListener);
        addBookshelfButton.setOnClickListener(addBookshelfClickListener);
        moreLayout.setOnClickListener(moreClickListener);
        moreIcon.setOnClickListener(moreClickListener);
        readButton.setOnClickListener(readClickListener);
        detailButton.setOnClickListener(detailClickListener);

        toolsView = (ListeningBookToolsView) findViewById(com.renvilia.reader.ui.R.id.listening_tools_view);
        toolsView.setToolsListener(toolsListener);

        this.indicatorBar
                = (ListeningBookScrollableIndicatorBar) findViewById(com.renvilia.reader.ui.R.id.listeningbook_scrollable);
        this.elapsedText = this.indicatorBar.getElapsedView();
        this.durationText = this.indicatorBar.getDurationView();
        this.progressBar = this.indicatorBar.seekBar;
        this.progressBar.setOnSeekBarChangeListener(playbackListener);
        // The seek bar stays disabled until refreshPlayerUi or resetPlaybackUi enables it.
        this.progressBar.setEnabled(false);
        this.lastPartLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.lastpart);
        this.playButton = (Button) findViewById(com.renvilia.reader.ui.R.id.play);
        playButton.setOnClickListener(playClickListener);
        this.prevButton = (Button) findViewById(com.renvilia.reader.ui.R.id.prev_image);
        this.prevButton.setOnClickListener(prevClickListener);
        this.nextButton = (Button) findViewById(com.renvilia.reader.ui.R.id.next_image);
        this.nextButton.setOnClickListener(nextClickListener);
        this.voiceBar = (ListeningBookVoiceBar) findViewById(com.renvilia.reader.ui.R.id.listenbook_vertical_voicebar);

        // 设置默认的背景图片
        readerView.setDefaultImage(Integer.valueOf(com.renvilia.reader.ui.R.drawable.listening_fm_ondemand_air_default_image));
        timerButton = (Button) findViewById(com.renvilia.reader.ui.R.id.listening_timer_btn);
        timerLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.listening_timer_layout);
        soundQualityButton = (Button) findViewById(com.renvilia.reader.ui.R.id.listening_sound_quality_btn);
        soundQualityLayout = (LinearLayout) findViewById(com.renvilia.reader.ui.R.id.listening_sound_quality_layout);
        countdownText = (TextView) findViewById(com.renvilia.reader.ui.R.id.tv_listening_timer_countdown);

        timerButton.setOnClickListener(timerClickListener);
        timerLayout.setOnClickListener(timerClickListener);
        soundQualityButton.setOnClickListener(qualityClickListener);
        soundQualityLayout.setOnClickListener(qualityClickListener);

        // A leftover presenter is destroyed before a new one takes presenterCallback.
        if (dataPresenter != null)
        {
            dataPresenter.destroy();
            dataPresenter = null;
        }

        dataPresenter = new ListeningDataPresenter(presenterCallback);

        this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        // 默认音质：WIFI下为128，移动网络下为32
        if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI)
        {
            defaultQualityLevel = 128;
        }
        else
        {
            if (NetworkManager.getInstance().getNetworkType() != NetworkType.MOBILE_NET)
            {
                if (NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_WAP)
                {
                    defaultQualityLevel = 32;
                }
            }
            else
            {
                defaultQualityLevel = 32;
            }
        }

        currentQuality = defaultQualityLevel;

        // Null means getIntent() is used; onNewIntent passes its own intent instead.
        initFromIntent(null);
        refreshBookshelfState();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvilia.reader.ui.listeningbook.metachanged");
        intentFilter.addAction("com.renvilia.reader.ui.listeningbook.preparedcomplete");
        intentFilter.addAction("com.renvilia.reader.ui.listeningbook.EXCEPTION");
        intentFilter.addAction("com.renvilia.reader.ui.listeningbook.palyedcomplete");
        intentFilter.addAction("action_update_playinfo_b+ccom.ophone.reader.ui");
        intentFilter.addAction("com.renvilia.reader.ui.listeningbook.beginplay");
        intentFilter.addAction("com.renvilia.reader.ui.listeningbook.networkerror");

        // playbackReceiver listens for the player actions listed above and finishReceiver for the
        // finish action below; onDestroy unregisters both.
        playbackReceiver = new PlaybackReceiver(this);
        registerReceiver(playbackReceiver, intentFilter);
        receiverRegistered = true;

        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.renvilia.reader.ui.linsteningbook.finishliteningself");
        finishReceiver = new FinishReceiver(this);
        registerReceiver(finishReceiver, finishFilter);

        // Title, subtitle and summary from the service's play info are applied only when it
        // belongs to the same content id; the intent's description then sets the summary in every
        // case.
        if (descriptionFragment != null)
        {
            if (PlayerService.getInstance() != null)
            {
                PlayInfo playInfo = PlayerService.getInstance().getPlayInfo();
                if (playInfo != null && !TextUtils.isEmpty(playInfo.getContentId())
                        && playInfo.getContentId().equals(intentContentId))
                {
                    descriptionFragment.setTitleText(playInfo.getTitle());
                    descriptionFragment.setSubtitleText(playInfo.getSubtitle());
                    descriptionFragment.setAuthor(playInfo.getSummary());
                    descriptionFragment.setAuthor(playInfo.getTitle());
                    descriptionFragment.setSubtitle(playInfo.getSubtitle());
                    descriptionFragment.setSummary(playInfo.getSummary());
                }
            }
            descriptionFragment.setSummaryText(bookDescription);
            descriptionFragment.setSummary(bookDescription);
        }

        Intent intent = getIntent();
        if (intent != null)
        {
            fromBookToListening = intent.getBooleanExtra("book_to_listenging", false);
        }

        gestureDetector = new GestureDetector(com.obletec.bplusc.appcore.AppConfig.getContext(), new GestureListener());

        // An online chapter already in the player cannot continue without a network unless the
        // screen came from the bookshelf track path; the screen then closes after a toast.
        if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null
                && PlayerManager.getInstance().getPlayer().getCurrentChapter().isOnline()
                && !fromBookshelfTrack
                && !NetworkManager.getInstance().isConnected())
        {
            ToastUtils.show(
                this,
                getString(com.obletec.web.R.string.network_error_hint));
            finish();
        }
        else
        {
            requestReadingNum();
        }
    }

    /**
     * Sends reading-count request type 185 for the launch content and chapter at offset 0; it is
     * skipped without a network or when either id is empty. Results go to readingNumCallback.
     */
    final void requestReadingNum()
    {
        if (NetworkManager.getInstance().isConnected() && !TextUtils.isEmpty(intentContentId)
                && !TextUtils.isEmpty(chapterIdExtra))
        {
            QueryPubReadingNumPresenter presenter = new QueryPubReadingNumPresenter(
                    185, readingNumCallback,
                    QueryPubReadingNumBeanRsp.class);
            Bundle bundle = new Bundle();
            bundle.putString("contentID", this.intentContentId);
            bundle.putString("chapterId", this.chapterIdExtra);
            bundle.putString("offSet", "0");
            bundle.putString("contentType", "5");
            bundle.putString("isConvert", "1");
            presenter.sendRequest(bundle);
        }
    }

    /**
     * Reads the extras into fields and pendingChapter, fetches or applies the cover, then decides
     * whether the chapter already in the player can simply continue. Continuing paths return
     * early; all others play pendingChapter. The intent is the one given or, when null,
     * getIntent().
     */
    private void initFromIntent(Intent intent)
    {
        needsReload = false;
        if (intent != null)
        {
            startIntent = intent;
        }
        else
        {
            startIntent = getIntent();
        }
        if (currentChapter == null)
        {
            currentChapter = new ListenBookInfo();
        }
        pendingChapter = null;

        ListeningSession.getInstance().setContext(MaApplication.getInstance());
        ListeningSession.getInstance().setCallback(playbackCallback);
        fromBookshelfTrack = startIntent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
        chargeMode = startIntent.getStringExtra("CHARGEMODE");
        fromBookShelfView = startIntent.getBooleanExtra("BSVIEW_FLAG", false);
        downloadFlag = startIntent.getBooleanExtra("DOWNLOAD_FLAG", false);
        if (!TextUtils.isEmpty(startIntent.getStringExtra("AUTHOR_NAME_TAG")))
        {
            authorName = startIntent.getStringExtra("AUTHOR_NAME_TAG");
            if (descriptionFragment != null)
            {
                descriptionFragment.setAuthor(authorName);
            }
        }

        // 获取点击的页面信息和模块信息
        pageId = startIntent.getStringExtra("PAGE_ID_TAG");
        // Missing page or block ids become "-99" and "-1", so pendingChapter always carries both.
        if (pageId == null || pageId.equals(""))
        {
            pageId = "-99";
        }
        blockId = startIntent.getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals(""))
        {
            blockId = "-1";
        }

        intentContentId = startIntent.getStringExtra("CONTENT_ID_TAG");
        chapterIdExtra = startIntent.getStringExtra("CHAPTER_ID_TAG");
        bookNameExtra = startIntent.getStringExtra("BOOKNAME_TAG");
        smallLogoUrl = startIntent.getStringExtra("SMALL_LOGO_TAG");
        bookDescription = startIntent.getStringExtra("BOOK_DESC_TAG");
        // CHAPTER_NUM_TAG carries the start position and negative values become 0; onPause writes
        // the current position back under the same key.
        playOffset = startIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
        int chapterNum = startIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
        playOffset = chapterNum < 0 ? 0 : chapterNum;
        new StringBuilder("got mOffset  = ").append(this.playOffset);

        fromBookmarkList = startIntent.getBooleanExtra("isFromBookMarkList", false);
        fromOffline = startIntent.getBooleanExtra("COME_FROM_OFFLINE", false);

        bigLogoUrl = startIntent.getStringExtra("BIG_LOGO_TAG");
        if (pendingChapter == null)
        {
            pendingChapter = new ListenBookInfo();
        }
        pendingChapter.setSmallLogoUrl(smallLogoUrl);
        pendingChapter.setChapterId(chapterIdExtra);
        pendingChapter.setChapterName(chapterName);
        pendingChapter.setBookName(bookNameExtra);
        pendingChapter.setBigLogoUrl(bigLogoUrl);
        pendingChapter.setContentId(intentContentId);
        pendingChapter.setPageId(pageId);
        pendingChapter.setBlockId(blockId);
        pendingChapter.setOffset(playOffset);
        pendingChapter.setAuthorName(authorName);
        fromFascicle = startIntent.getBooleanExtra("isFromFascicle", false);

        // The cover file name comes from the url. A missing file is downloaded when the network is
        // up, through a presenter registered with bookLoader so onDestroy can cancel it; an
        // existing file goes straight to the disc fragment and the background.
        if (bigLogoUrl != null && !StringUtils2.isEmpty(bigLogoUrl))
        {
            String url = bigLogoUrl;
            String fileName = StoragePaths.getFileName(url);
            if (fileName != null)
            {
                String fullPath = StoragePaths.getCoverDir()
                        + fileName;
                if (!FileUtils.fileExists(fullPath)
                    && NetworkManager.getInstance().isConnected())
                {
                    CoverDownloadPresenter downloadPresenter = new CoverDownloadPresenter(
                        coverHandler, bigLogoUrl);
                    bookLoader.add(downloadPresenter);
                    Bundle requestBundle = new Bundle();
                    requestBundle.putString("url", url);
                    downloadPresenter.request(requestBundle);
                }
                else if (FileUtils.fileExists(fullPath))
                {
                    if (diskFragment != null)
                    {
                        diskFragment.setCover(fullPath);
                    }
                    if (readerView != null)
                    {
                        readerView.setBackgroundImage(fullPath);
                    }
                }
            }
        }

        // Compares the player's chapter with the request; a handoff from text-to-speech skips the
        // comparison and starts fresh. Any exception in this block is printed and the method falls
        // through to play pendingChapter.
        try
        {
            if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null
                    && !TtsController.fromTts)
            {
                if (PlayerManager.getInstance().getPlayer().getCurrentChapter().getContentId() != null)
                {
                    // Same book: not a first play. Different book: session flags reset, any sleep
                    // timer cancelled and listening time reported.
                    if (intentContentId.equals(PlayerManager.getInstance().getPlayer().getCurrentChapter().getContentId()))
                    {
                        ListeningSession.getInstance().setFirstPlay(false);
                    }
                    else
                    {
                        shouldStartNew = true;
                        ListeningSession.getInstance().setBackground(false);
                        ListeningSession.getInstance().setFirstPlay(true);
                        ListeningSession.getInstance().setNeedResume(false);
                        ListeningSession.getInstance().setCharging(false);
                        if (PlayerManager.getInstance().getTimerTask() != null)
                        {
                            PlayerManager.getInstance().getTimerTask().cancel();
                            if (PlayerManager.getInstance().getTimerNotifier() != null)
                            {
                                PlayerManager.getInstance().getTimerNotifier().cancel();
                            }
                            PlayerManager.getInstance().timerRunning = false;
                        }
                        reportListeningStat();
                    }
                }

                // Coming from offline and asking for the chapter already loaded: it is replayed
                // from the online task's position and the method returns.
                if (fromOffline && PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterId() != null)
                {
                    if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
                    {
                        playbackListener.updateChapter(PlayerManager.getInstance().getPlayer().getCurrentChapter());
                    }
                    if (chapterIdExtra.equals(PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterId())) // 点击的章节id和之前的一样
                    {
                        if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
                        {
                            playOffset = (int) PlayerManager.getInstance().getPlayer().getOnlineTask().getPosition();
                        }
                        pendingChapter.setOffset(playOffset);
                        ListeningSession.getInstance().playChapter(pendingChapter, chapterIdExtra);
                        return;
                    }
                }

                // Not from the bookmark list and asking for the chapter already loaded: a fascicle
                // entry replays from the current position; otherwise the loaded chapter is kept
                // and re-queried. Both paths return without calling playChapter below.
                if (!fromBookmarkList && PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterId() != null)
                {
                    if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
                    {
                        playbackListener.updateChapter(PlayerManager.getInstance().getPlayer().getCurrentChapter());
                    }
                    if (chapterIdExtra.equals(PlayerManager.getInstance().getPlayer().getCurrentChapter().getChapterId())) // 点击的章节id和之前的一样
                    {
                        if (fromFascicle)
                        {
                            if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
                            {
                                playOffset = (int) PlayerManager.getInstance().getPlayer().getOnlineTask().getPosition();
                            }
                            pendingChapter.setOffset(playOffset);
                            ListeningSession.getInstance().playChapter(pendingChapter, chapterIdExtra);
                            startTimerIfNeeded();
                            return;
                        }
                        requestChapterPlay(PlayerManager.getInstance().getPlayer().getCurrentChapter());

                        // A paused player resumes only when PlayerManager reports play state as
                        // synced; a playing one marks it synced and restarts the countdown
                        // display.
                        if (!PlayerManager.getInstance().getPlayer().isPlaying())
                        {
                            if (PlayerManager.getInstance().isPlayStateSynced())
                            {
                                PlayerManager.getInstance().getPlayer().resume();
                            }
                        }
                        else
                        {
                            PlayerManager.getInstance().setPlayStateSynced(true);
                            startTimerIfNeeded();
                        }
                        dismissLoadingDialog();
                        return;
                    }
                }
            }
            else
            {
                TtsController.fromTts = false;
                shouldStartNew = true;
                ListeningSession.getInstance().setFirstPlay(true);
                reportListeningStat();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Every case not returned above starts the requested chapter from the intent's data,
        // showing the loading dialog when connected.
        ListeningSession.getInstance().playChapter(pendingChapter, chapterIdExtra);
        startIntent = null;

        if (NetworkManager.getInstance().isConnected())
        {
            showLoadingDialog();
        }

        try
        {
            // The tip dialog shows once per instance and only while the setting allows it; showing
            // it turns the setting off.
            if (showTipOnce && ReaderSettings.isListeningTipEnabled())
            {
                showTipOnce = false;
                tipDialog = new ListeningTipDialog(appContext, 13);
                tipDialog.show();
                ReaderSettings.disableListeningTip();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void startTimerIfNeeded()
    {
        // Shows the sleep timer's countdown in countdownText while PlayerManager reports the timer
        // running, creating the display object on first use.
        if (PlayerManager.getInstance().timerRunning)
        {
            if (timer == null)
            {
                timer = new ListeningBookTimer(appContext);
            }
            timer.start(countdownText);
        }
    }

    /**
     * 上报听书时长
     */
    final void reportListeningStat()
    {
        // Only screens opened from the bookshelf report the listening time event.
        if (fromBookShelf)
        {
            EventTracker.onTimeEvent("time_listeningbook");
        }
    }

    /**
     * Drops the player's chapter, then calls stop once for each task that exists, so twice when
     * both do.
     */
    private static void clearPlayerChapters()
    {
        if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
        {
            PlayerManager.getInstance().getPlayer().setCurrentChapter(null);
        }
        if (PlayerManager.getInstance().getPlayer().getLocalTask() != null)
        {
            PlayerManager.getInstance().getPlayer().stop();
        }
        if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
        {
            PlayerManager.getInstance().getPlayer().stop();
        }
    }

    @Override
    protected void onNewIntent(final Intent newIntent)
    {
        // Reuses this screen for a new request: open dialogs close, the switch away from the
        // current chapter is recorded unless the intent came from the notification, and
        // initFromIntent processes the new extras.
        activityState = 1;
        if (confirmDialog != null && confirmDialog.isShowing())
        {
            if (exitDialog != null && exitDialog.getDialog() != null && exitDialog.isShowing())
            {
                exitDialog.dismiss();
            }
            confirmDialog.dismiss();
        }
        if (!newIntent.getBooleanExtra("LISTENI_NOTIFACATION", false))
        {
            currentChapter.setAuthorName(authorName);
            ListeningStats.recordChapterSwitch(this, currentChapter, Boolean.valueOf(currentChapter.isOnline()));
            fromChapterList = newIntent.getBooleanExtra("isFromChaterList", false);
        }
        initFromIntent(newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onResume()
    {
        // Reattaches this screen to the session and the player that onPause detached, syncs the
        // volume bar with the system volume, reloads the auto-play-next setting and redraws the
        // current chapter.
        ListeningSession.getInstance().setContext(MaApplication.getInstance());
        ListeningSession.getInstance().setCallback(playbackCallback);
        PlayerManager.getInstance().setPlaybackListener(playbackListener);

        voiceBar.currentVolume = voiceBar.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceBar.currentVolume, 0);
        voiceBar.seekBar.setProgress(voiceBar.currentVolume);

        autoPlayNext = ReaderSettings.isAutoPlayNext();

        if (diskFragment != null)
        {
            diskFragment.refresh();
        }

        PlayerManager.getInstance().setForeground(true);

        if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
        {
            playbackListener.updateChapter(PlayerManager.getInstance().getPlayer().getCurrentChapter());
            // Local chapters refresh the tools view one second later through ToolsRefreshRunnable.
            if (!PlayerManager.getInstance().getPlayer().getCurrentChapter().isOnline() && toolsView != null)
            {
                toolsView.postDelayed(new ToolsRefreshRunnable(this), 1000L);
            }
        }

        finishOnExit = false;

        super.onResume();
    }

    /**
     * 当正在播放时显示暂停，反之显示播放按钮，同时刷新缓冲条
     */
    public final void refreshPlayerUi()
    {
        // Nothing is redrawn once onDestroy has nulled playButton.
        if (playButton != null)
        {
            playButton.setBackgroundDrawable(
                    getResources().getDrawable(PlayerManager.getInstance().getPlayer().isPlaying()
                            ? com.renvilia.reader.ui.R.drawable.listeningbook_pause
                            : com.renvilia.reader.ui.R.drawable.listeningbook_play));
            playButton.setEnabled(true);
            progressBar.setEnabled(true);
            // 初始化顶部副进度条为0
            progressBar.setSecondaryProgress(0);
            // Missing neighbour ids are filled from the chapter list block, when one exists,
            // before the buttons are drawn.
            if (TextUtils.isEmpty(prevChapterId) || TextUtils.isEmpty(nextChapterId))
            {
                ListeningChapterListWithOneIconTextBlock block = ListeningChapterListWithOneIconTextBlock.getInstance();
                if (block != null)
                {
                    if (TextUtils.isEmpty(prevChapterId))
                    {
                        prevChapterId = block.getPrevChapterId(currentChapterId);
                    }
                    if (TextUtils.isEmpty(nextChapterId))
                    {
                        nextChapterId = block.getNextChapterId(currentChapterId);
                    }
                }
            }

            /** 当章节前后无章节，则前后按钮则置灰 */
            if (prevChapterId != null && !prevChapterId.equals("null"))
            {
                prevButton.setEnabled(true);
                prevButton.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listeningbook_pre));
            }
            else
            {
                prevButton.setEnabled(false);
                prevButton.setBackgroundDrawable(
                        ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listening_book_prev_disable_new));
            }
            // The literal string "null" counts as no chapter. Because of operator precedence the
            // next button stays enabled for every online chapter, and playNextChapter then decides
            // whether to close the screen.
            if (nextChapterId != null && !nextChapterId.equalsIgnoreCase("null") || isOnline)
            {
                nextButton.setEnabled(true);
                nextButton.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listeningbook_next));
            }
            else
            {
                nextButton.setEnabled(false);
                nextButton.setBackgroundDrawable(
                        ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listening_book_next_disabled_new));
            }

            // Online chapters rebuild the quality choice and show the size-based duration; local
            // ones hide the tools popup and show the quality icon and file duration. Example:
            // quality text "64" draws the 64 icon, while text that is not a number keeps 32.
            if (isOnline)
            {
                setupQualityOptions();
                indicatorBar.setDurationTime(TimeFormatter.formatSeconds(onlineDurationMs / 1000L));
            }
            else
            {
                if (toolsView != null && toolsView.isShowing())
                {
                    toolsView.hide();
                }
                String level = qualityLevel;
                int quality = 32;
                try
                {
                    quality = Integer.valueOf(level);
                }
                catch (Exception e)
                {
                }
                updateSoundQualityIcon(quality);
                indicatorBar.setDurationTime(TimeFormatter.formatSeconds(localDurationMs / 1000L));
            }

            if (diskFragment != null)
            {
                diskFragment.refresh();
            }

            if (discView != null)
            {
                discView.setPlaying(currentChapterId, PlayerManager.getInstance().getPlayer().isPlaying());
            }

            if (descriptionFragment != null)
            {
                descriptionFragment.setSummary(bookDescription);
            }
            if (bookName != null && !bookName.equals("") && diskFragment != null)
            {
                diskFragment.showBookName();
            }
            if (chapterName != null && !chapterName.equals("") && diskFragment != null)
            {
                diskFragment.showChapterName();
            }
        }
    }

    private void requestChapterPlay(final ListenBookInfo chapter)
    {
        // Creates the message handler on first use, then starts a ChapterQueryRunnable thread for
        // the chapter only while shouldStartNew is true; otherwise nothing else happens.
        if (chapterHandler == null)
        {
            chapterHandler = new ChapterMessageHandler();
        }

        if (shouldStartNew)
        {
            new Thread(new ChapterQueryRunnable(this, chapter)).start();
        }
    }

    public final ListenBookInfo getCurrentChapter()
    {
        return currentChapter;
    }

    final void togglePlayPause()
    {
        // Three cases: a playing player is paused (icon, disc, lyrics, and the sleep timer
        // cancelled through stopPlayback); a paused online task is resumed; a buffering online
        // task only gets the network hint. Any other state, including a paused local task with no
        // online task, changes nothing.
        if (PlayerManager.getInstance().getPlayer().isPlaying())
        {
            PlayerManager.getInstance().getPlayer().pause();
            playButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listeningbook_play);
            diskFragment.pauseDisc();
            if (discView != null)
            {
                discView.setPlaying(currentChapterId, false);
            }
            stopPlayback();
            if (lrcController != null)
            {
                lrcController.pause();
            }
        }
        else if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null
                && PlayerManager.getInstance().getPlayer().getOnlineTask().state == PlaybackTask.PlaybackState.PAUSE)
        {
            PlayerManager.getInstance().getPlayer().resume();
            playButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listeningbook_pause);
            diskFragment.playDisc();
            if (discView != null)
            {
                discView.setPlaying(currentChapterId, true);
            }
            if (lrcController != null)
            {
                lrcController.resume();
            }
        }
        else if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null
            && (PlayerManager.getInstance().getPlayer().getOnlineTask().state == PlaybackTask.PlaybackState.BUFFERING
                || PlayerManager.getInstance().getPlayer().getOnlineTask().state == PlaybackTask.PlaybackState.CONTINUE_BUFFERING))
        {
            showToast(getString(com.obletec.web.R.string.network_error_hint));
        }
    }

    /** Pauses the chapter that plays, as togglePlayPause does; a paused chapter stays paused. */
    public final void pausePlayback()
    {
        if (PlayerManager.getInstance().getPlayer().isPlaying())
        {
            togglePlayPause();
        }
    }

    static void stopPlayback()
    {
        // Cancels the sleep timer task and its notifier and clears timerRunning; the player itself
        // is not touched.
        if (PlayerManager.getInstance().getTimerTask() != null)
        {
            PlayerManager.getInstance().getTimerTask().cancel();
            if (PlayerManager.getInstance().getTimerNotifier() != null)
            {
                PlayerManager.getInstance().getTimerNotifier().cancel();
            }
            PlayerManager.getInstance().timerRunning = false;
        }
    }

    final void playPrevChapter()
    {
        // Shows the loading dialog, then either stops the current chapter and plays the previous
        // one from offset 0, or dismisses the dialog when the session refuses a switch or no
        // previous id exists. Local chapters refresh lyrics at once.
        this.indicatorBar.hideSeekTip();
        needsReload = true;
        showLoadingDialog();
        if (!ListeningSession.getInstance().canSwitchChapter())
        {
            dismissLoadingDialog();
        }
        else if (prevChapterId != null && !prevChapterId.equalsIgnoreCase("null"))
        {
            ListeningSession.getInstance().stopChapter();
            currentChapter.setOffset(0);
            ListeningSession.getInstance().playChapter(currentChapter, prevChapterId);
            if (!isOnline)
            {
                showLyricsOrDisk(false);
            }
        }
        else
        {
            dismissLoadingDialog();
        }
    }

    final void playNextChapter()
    {
        // Same steps as playPrevChapter toward the next id. With no next id the screen closes for
        // a local chapter, or for an online one the session reports as the last chapter.
        this.indicatorBar.hideSeekTip();
        needsReload = true;
        showLoadingDialog();
        if (!ListeningSession.getInstance().canSwitchChapter())
        {
            dismissLoadingDialog();
        }
        else if (nextChapterId != null && !nextChapterId.equalsIgnoreCase("null"))
        {
            ListeningSession.getInstance().stopChapter();
            currentChapter.setOffset(0);
            ListeningSession.getInstance().playChapter(currentChapter, nextChapterId);
            if (!isOnline)
            {
                showLyricsOrDisk(false);
            }
        }
        else
        {
            dismissLoadingDialog();
            if (!isOnline || ListeningSession.getInstance().isLastChapter(currentContentId))
            {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back acts on release only after a press this activity saw, opening the background-play
        // dialog as type 1; volume keys schedule the volume reset. Both are consumed, and other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed)
            {
                backKeyPressed = false;
                showBackgroundPlayDialog(appContext, 1);
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            scheduleVolumeReset();
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys move the bar's own volume one step within 0..maxVolume and write it to the
        // music stream, consuming the key so the default handling does not change the volume as
        // well. At 0 or at maxVolume the press only refreshes the bar; back is consumed on press
        // and handled on release.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            voiceBar.delayHide();
            voiceBar.refreshVolume();
            voiceBar.refreshIcon();
            if (currentPage == 1)
            {
                voiceBar.setVisibility(currentPage == 1 ? View.VISIBLE : View.INVISIBLE);
            }
            if (voiceBar.currentVolume > 0 && voiceBar.currentVolume <= voiceBar.maxVolume)
            {
                voiceBar.currentVolume--;
                voiceBar.seekBar.setProgress(voiceBar.currentVolume);
                voiceBar.refreshVolume();
                voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceBar.currentVolume, 0);
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            voiceBar.delayHide();
            voiceBar.refreshVolume();
            voiceBar.refreshIcon();
            voiceBar.setVisibility(currentPage == 1 ? View.VISIBLE : View.INVISIBLE);
            if (voiceBar.currentVolume >= 0 && voiceBar.currentVolume < voiceBar.maxVolume)
            {
                voiceBar.currentVolume++;
                voiceBar.seekBar.setProgress(voiceBar.currentVolume);
                voiceBar.refreshVolume();
                voiceBar.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceBar.currentVolume, 0);
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                backKeyPressed = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新歌词索引和歌词内容
     */
    public final void refreshLyrics(final boolean showingLyrics)
    {
        // Lyrics are refreshed only while the player is playing.
        if (PlayerManager.getInstance().getPlayer().isPlaying())
        {
            showLyricsOrDisk(showingLyrics);
        }
    }

    private void showLyricsOrDisk(boolean showingLyrics)
    {
        // Lyrics show only when the session's lyrics map has an entry for the current chapter with
        // status "1" and a non-empty url; the controller is created on first need. Otherwise both
        // fragments hide their lyrics.
        LrcInfo lrcInfo = (LrcInfo) ListeningSession.getInstance().getLyricsMap().get(currentChapterId);
        if (lrcInfo != null && "1".equals(lrcInfo.getStatus()) && !TextUtils.isEmpty(lrcInfo.getUrl()))
        {
            if (lrcController == null)
            {
                lrcController = new LrcController(this, diskFragment, descriptionFragment);
            }
            lrcController.show(currentChapterId, showingLyrics);
        }
        else
        {
            if (diskFragment != null)
            {
                diskFragment.hideLyrics();
            }
            if (descriptionFragment != null)
            {
                descriptionFragment.hideLyrics();
            }
        }
    }

    final void showStopDialog()
    {
        // A new completion dialog is built each time; it is not stored in completeDialog.
        new ListeningCompleteDialog(appContext).show();
    }

    public final void onPrevRequested()
    {
        playPrevChapter();
    }

    public final void onNextRequested()
    {
        playNextChapter();
    }

    public final void onPlaybackStopped()
    {
        // Clears and stops the player, then leaves through returnToLastView.
        clearPlayerChapters();
        returnToLastView();
    }

    public final void onStreamRestart()
    {
        // Restarts the chapter from offset 0 in this screen's mode; onStreamResume below replays
        // without resetting the offset.
        if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
        {
            PlayerManager.getInstance().getPlayer().getCurrentChapter().setOffset(0);
        }
        if (!isOnline)
        {
            ListeningSession.getInstance().replayLocal();
        }
        else
        {
            ListeningSession.getInstance().replayOnline();
        }
    }

    public final void onPlayExceptionExit()
    {
        clearPlayerChapters();
        returnToLastView();
    }

    public final void onStreamResume()
    {
        if (!isOnline)
        {
            ListeningSession.getInstance().replayLocal();
        }
        else
        {
            ListeningSession.getInstance().replayOnline();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases views, dialogs, presenters and receivers and nulls references. The session
        // callback is removed only while this is still sInstance, so a newer screen's callback
        // stays in place.
        new StringBuilder("into ListeningBook onDestroy: this:").append(this);
        dismissLoadingDialog();
        if (pagerAdapter != null && diskFragment != null)
        {
            diskFragment.stopAnimation();
        }
        isSeeking = false;
        fromOffline = false;
        // Cancels the cover downloads that initFromIntent registered with bookLoader.
        bookLoader.cancelAll();
        appContext = null;
        if (sInstance == this)
        {
            ListeningSession.getInstance().setCallback(null);
            sInstance = null;
        }
        playbackCallback = null;
        playbackListener = null;
        onlineDurationMs = 0L;
        localDurationMs = 0L;
        activityState = 0;
        if (voiceBar != null)
        {
            voiceBar.release();
            voiceBar.removeAllViews();
            voiceBar.setBackgroundDrawable(null);
            voiceBar = null;
        }
        chapterKey = null;
        chapterHead = null;
        if (moreLayout != null)
        {
            moreLayout.removeAllViews();
            moreLayout.setBackgroundDrawable(null);
            moreLayout = null;
        }
        if (progressBar != null)
        {
            progressBar.clearAnimation();
            progressBar = null;
        }
        if (hideHandler != null)
        {
            hideHandler.removeMessages(0);
            hideHandler = null;
        }
        if (volumeHandler != null)
        {
            volumeHandler.removeMessages(0);
            volumeHandler = null;
        }
        if (downloadDialog != null)
        {
            downloadDialog.release();
            downloadDialog = null;
        }
        prevClickListener = null;
        nextClickListener = null;
        playClickListener = null;
        diskClickListener = null;
        lastPartLayout = null;
        playButton = null;
        elapsedText = null;
        durationText = null;
        prevButton = null;
        nextButton = null;
        chapterUrl = null;
        currentContentId = null;
        currentChapterId = null;
        chapterName = null;
        bookName = null;
        chargeMode = null;
        intentContentId = null;
        chapterIdExtra = null;
        pageId = null;
        blockId = null;
        bigLogoUrl = null;
        smallLogoUrl = null;
        bookDescription = null;
        chapterLogoUrl = null;
        bookAuthor = null;
        backClickListener = null;
        addBookshelfClickListener = null;
        moreClickListener = null;
        playbackListener = null;
        pageChangeListener = null;
        if (loadingDialog != null)
        {
            loadingDialog.reset();
            loadingDialog = null;
        }
        if (menuDialog != null)
        {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (shareDialog != null)
        {
            shareDialog.dismiss();
            shareDialog = null;
        }
        prevChapterId = null;
        nextChapterId = null;
        productPrice = null;
        productInfo = null;
        backLayout = null;
        listGoBackButton = null;
        addBookshelfLayout = null;
        if (exitDialog != null)
        {
            exitDialog.destroy();
            exitDialog = null;
        }
        if (confirmDialog != null)
        {
            confirmDialog.destroy();
            confirmDialog = null;
        }
        if (addBookshelfButton != null)
        {
            addBookshelfButton.releasePaint();
            addBookshelfButton = null;
        }
        if (chapterHandler != null)
        {
            chapterHandler = null;
        }
        if (playbackReceiver != null)
        {
            unregisterReceiver(playbackReceiver);
            playbackReceiver = null;
        }
        if (finishReceiver != null)
        {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        if (discView != null)
        {
            discView.release();
            discView.removeAllViews();
            discView.setBackgroundDrawable(null);
            discView = null;
        }
        shouldStartNew = true;
        if (readerView != null)
        {
            readerView.release();
            readerView.removeAllViews();
            readerView.setBackgroundDrawable(null);
            readerView = null;
        }
        if (indicatorBar != null)
        {
            indicatorBar.release();
            indicatorBar.removeAllViews();
            indicatorBar.setBackgroundDrawable(null);
            indicatorBar = null;
        }
        extraInfo = null;
        if (favoriteContentIds != null)
        {
            favoriteContentIds.clear();
            favoriteContentIds = null;
        }
        if (qualityOptions != null)
        {
            qualityOptions.clear();
            qualityOptions = null;
        }
        if (qualityList != null)
        {
            qualityList = null;
        }
        pendingChapter = null;
        if (pageIndicatorLayout != null)
        {
            pageIndicatorLayout.removeAllViews();
            pageIndicatorLayout.setBackgroundDrawable(null);
            pageIndicatorLayout = null;
        }
        if (pagerAdapter != null)
        {
            pagerAdapter.clear();
            pagerAdapter = null;
        }
        if (viewPager != null)
        {
            viewPager.setOnPageChangeListener(null);
            viewPager.removeAllViews();
            viewPager.setPageMarginDrawable(null);
            viewPager.setBackgroundDrawable(null);
            viewPager = null;
        }
        if (rateView != null)
        {
            rateView.release();
            rateView = null;
        }
        chapterHandler = null;
        completeDialog = null;
        if (catalogueFragment != null)
        {
            catalogueFragment.release();
            catalogueFragment = null;
        }
        if (diskFragment != null)
        {
            diskFragment.release();
        }
        if (descriptionFragment != null)
        {
            descriptionFragment.release();
            descriptionFragment = null;
        }
        if (deleteBookmarkPresenter != null)
        {
            deleteBookmarkPresenter.destroy();
            deleteBookmarkPresenter = null;
        }
        if (dataPresenter != null)
        {
            dataPresenter.destroy();
            dataPresenter = null;
        }
        loginCallback = null;
        gestureDetector = null;
        if (tipDialog != null)
        {
            tipDialog.release();
            tipDialog = null;
        }
        if (titleBar != null)
        {
            titleBar.setBackgroundDrawable(null);
            titleBar.removeAllViews();
            titleBar = null;
        }
        if (completeDialog != null)
        {
            completeDialog.dismiss();
            completeDialog = null;
        }
        moreLayout = null;
        moreIcon = null;
        moreItemLayout = null;
        readButton = null;
        detailButton = null;
        timerButton = null;
        soundQualityButton = null;
        countdownText = null;
        timerLayout = null;
        soundQualityLayout = null;
        getWindow().getDecorView().setBackgroundDrawable(null);
        ReaderSettings.setListeningChapter("-1");
        if (lrcController != null)
        {
            lrcController.release();
            lrcController = null;
        }
        // Play state is marked synced, so the next screen's first begin-play or play-info
        // broadcast does not toggle playback.
        PlayerManager.getInstance().setPlayStateSynced(true);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Detaches the playback listener and tells the session it is in the background. When a
        // chapter is known, the chapter id, name and current position go into a copy of the launch
        // intent as the RESULT_OK result.
        super.onPause();
        if (toolsView != null && toolsView.isShowing())
        {
            toolsView.hide();
        }
        PlayerManager.getInstance().setPlaybackListener(null);
        ListeningSession.getInstance().setBackground(true);

        if (chapterName != null)
        {
            if (!isOnline)
            {
                if (PlayerManager.getInstance().getPlayer().getLocalTask() != null)
                {
                    playOffset = (int) PlayerManager.getInstance().getPlayer().getLocalTask().getPosition();
                }
            }
            else if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
            {
                playOffset = (int) PlayerManager.getInstance().getPlayer().getOnlineTask().getPosition();
            }
            Intent intent = (Intent) getIntent().clone();
            intent.putExtra("CHAPTER_ID_TAG", currentChapterId);
            intent.putExtra("CHAPTER_NAME_TAG", chapterName);
            // Same key that initFromIntent reads as the start position.
            intent.putExtra("CHAPTER_NUM_TAG", playOffset);
            setResult(RESULT_OK, intent);
        }
        if (diskFragment != null)
        {
            diskFragment.pauseDisc();
        }
        // Only the disc picture stops; the player keeps playing in the background.
        if (discView != null && PlayerManager.getInstance().getPlayer().isPlaying())
        {
            discView.setPlaying(currentChapterId, false);
        }
        PlayerManager.getInstance().setForeground(false);
    }

    public final void setChapterListLoaded(boolean loaded)
    {
        chapterListLoaded = loaded;
    }

    public static ListeningBookActivity getInstance()
    {
        return sInstance;
    }

    /** The book (track) that the listening player plays now, or null. */
    final com.obletec.listenbook.BookInfo getCurrentBookInfo()
    {
        return ListeningBookManager.getInstance().getController().getCurrentTrack();
    }

    /** The chapter that the listening screen shows, or null when no listening screen is open. */
    public static ListenBookInfo getCurrent()
    {
        return sInstance != null ? sInstance.currentChapter : null;
    }

    public final boolean canLeavePage()
    {
        // Returns true in every case.
        if (isPlaybackLocked)
        {
        }
        return true;
    }

    public final boolean handleChapterError(String errorCode)
    {
        // Null code: error toast, leave the screen, return false. "-2": the message for that code
        // as a toast, leave, return true. Any other code returns true with nothing done.
        boolean ret = true;
        if (errorCode == null)
        {
            new ErrorDialogManager(this).showErrorToast();
            returnToLastView();
            ret = false;
        }
        else if (errorCode != null && errorCode.equals("-2"))
        {
            ToastUtils.show(this, com.obletec.bplusc.appcore.AppConfig.getErrorMessage(errorCode));
            returnToLastView();
        }
        return ret;
    }

    /**
     * 刷新书架状态
     */
    public final void refreshBookshelfState()
    {
        // Counts as in the bookshelf when the listen bookmarks or the book table hold the content
        // id; a null id leaves the state and the button as they are.
        if (intentContentId != null)
        {
            if (ListenBookmarkManager.getInstance().contains(intentContentId))
            {
                isInBookshelf = true;
            }
            else if (BookDaoManager.getInstance().contains(intentContentId))
            {
                isInBookshelf = true;
            }
            else
            {
                isInBookshelf = false;
            }
            updateBookshelfButton();
        }
    }

    protected final void showLoadingDialog()
    {
        // Creates the dialog on first need from appContext, so after onDestroy nothing is shown; a
        // dialog already showing is not shown again.
        if (loadingDialog == null && appContext != null)
        {
            loadingDialog = new LoadingDialog(appContext);
        }

        if (loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }

    public final boolean isLoadingDialogShowing()
    {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public final boolean isTipDialogShowing()
    {
        return tipDialog != null && tipDialog.isShowing();
    }

    /** Whether the tools view shows one of its popups (timer, rate, quality). */
    public final boolean isPopupShowing()
    {
        return toolsView != null && toolsView.isShowing();
    }

    /** Whether the tip, confirm or exit dialog is up. */
    public final boolean isDialogShowing()
    {
        return isTipDialogShowing() || (confirmDialog != null && confirmDialog.isShowing())
                || (exitDialog != null && exitDialog.isShowing());
    }

    final void dismissLoadingDialog()
    {
        // After dismissing, the dialog is reset and dropped so the next show builds a new one; the
        // IllegalArgumentException Android raises when the dialog's window is already detached is
        // swallowed.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            try
            {
                loadingDialog.dismiss();
                loadingDialog.setCancelListener(null);
                loadingDialog.reset();
                loadingDialog = null;
            }
            catch (IllegalArgumentException e)
            {
                new StringBuilder("IllegalArgumentException").append(e.toString());
            }
        }
    }

    private void updateSeekProgress(int progress)
    {
        // Shows the seek tip for progress on the 0–1000 scale. Local: position = localDurationMs ×
        // progress / 1000, e.g. 300000 ms at 400 gives 120000 ms, formatted from 120 seconds.
        // Online: the tip uses the online task's duration the same way, the raw progress is kept
        // in seekPositionMs, and reaching 1000 disables the bar.
        long position = 0L;
        if (!isOnline)
        {
            seekPositionMs = (long) (localDurationMs * (progress * 1.0 / 1000.0));
            position = seekPositionMs;
        }
        else if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
        {
            seekPositionMs = progress;
            position = (int) (PlayerManager.getInstance().getPlayer().getOnlineTask().duration * (progress * 1.0 / 1000.0));
            if (seekPositionMs >= 1000L)
            {
                progressBar.setEnabled(false);
            }
        }
        String time = TimeFormatter.formatSeconds(position / 1000L);
        indicatorBar.showSeekTip(progress, time);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Takes over every gesture that goes down on the seek bar's row: x maps to progress, the
        // tip follows the finger and release seeks the player; those events never reach the views.
        // Other touches go to the volume gesture on the disc page or to normal dispatch.
        if (lastPartLayout != null)
        {
            // The bar's span is rebuilt on each event from the time labels' widths. Example:
            // margin 10, elapsed width 60 and duration width 60 on a 1080 screen give left 80,
            // right padding 80 and width 920.
            int margin = (int) appContext.getResources().getDimension(com.obletec.web.R.dimen.listening_seekbar_margin);
            int elapsedWidth = elapsedText.getWidth();
            int durationWidth = durationText.getWidth();
            seekBarLeft = elapsedWidth + margin * 2;
            seekBarRightPadding = margin * 2 + durationWidth;
            seekBarWidth = screenWidth - seekBarLeft - seekBarRightPadding;
            seekBarMax = progressBar.getMax();
            if (progressBar != null)
            {
                int[] location = new int[2];
                progressBar.getLocationInWindow(location);
                seekBarTop = location[1];
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    touchDownY = (int) event.getY();
                }
                // 触摸落在进度条所在行时，由进度条处理拖动
                if (touchDownY > seekBarTop && touchDownY < seekBarTop + progressBar.getMeasuredHeight())
                {
                    // With the span above and max 1000: x 540 gives (540 − 80) × 1000 / 920 = 500;
                    // x below 80 gives 0 and x beyond 1000 gives 1000.
                    int touchX = (int) event.getX();
                    int seekBarRight = screenWidth - seekBarRightPadding;
                    int progress;
                    if (touchX >= seekBarLeft && touchX <= seekBarRight)
                    {
                        new StringBuilder("test.user left = ").append(seekBarLeft).append(", maxLenght = ")
                                .append(seekBarMax).append(", seekbarWidth = ").append(seekBarWidth);
                        progress = (touchX - seekBarLeft) * seekBarMax / seekBarWidth;
                    }
                    else if (touchX < seekBarLeft)
                    {
                        progress = 0;
                    }
                    else
                    {
                        progress = seekBarMax;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        touchDownX = (int) event.getX();
                    }
                    // Only a drag whose press was inside the bar moves it; one that went down on a
                    // time label is swallowed with no effect.
                    if (touchDownX >= seekBarLeft && touchDownX <= seekBarRight)
                    {
                        updateSeekProgress(progress);
                        progressBar.setProgress(progress);
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                updateSeekProgress(progress);
                                isSeeking = true;
                                break;
                            case MotionEvent.ACTION_UP:
                            {
                                indicatorBar.hideSeekTip();
                                seekPending = false;
                                isSeeking = false;
                                long seekPosition;
                                // Local: seek position = localDurationMs × progress / 1000, and a
                                // local task not yet started is started first. Online: the raw
                                // progress goes to seekTo, and a buffering task drops the seek.
                                if (!isOnline)
                                {
                                    seekPosition = localDurationMs * progress / 1000L;
                                    if (PlayerManager.getInstance().getPlayer().getLocalTask() != null)
                                    {
                                        if (!PlayerManager.getInstance().getPlayer().getLocalTask().isStarted())
                                        {
                                            elapsedText.setVisibility(View.VISIBLE);
                                            PlayerManager.getInstance().getPlayer().getLocalTask().start();
                                        }
                                        if (PlayerManager.getInstance().getPlayer().getLocalTask().seekRequested)
                                        {
                                            PlayerManager.getInstance().getPlayer().getLocalTask().seekRequested = false;
                                        }
                                    }
                                }
                                else
                                {
                                    seekPosition = 0L;
                                }
                                if (isOnline)
                                {
                                    seekPosition = progress;
                                    if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null
                                            && (PlayerManager.getInstance().getPlayer().getOnlineTask().state == PlaybackTask.PlaybackState.BUFFERING
                                            || PlayerManager.getInstance().getPlayer().getOnlineTask().state == PlaybackTask.PlaybackState.CONTINUE_BUFFERING))
                                    {
                                        indicatorBar.hideSeekTip();
                                        break;
                                    }
                                }
                                // A non-zero result from seekTo resets the bar to 0 and disables
                                // it.
                                if (PlayerManager.getInstance().getPlayer().seekTo((int) seekPosition) != 0)
                                {
                                    // seek失败时重置进度条
                                    progressBar.setProgress(0);
                                    progressBar.setEnabled(false);
                                    indicatorBar.setElapsedTime(TimeFormatter.formatSeconds(0L));
                                    indicatorBar.hideSeekTip();
                                    break;
                                }
                                playButton.setBackgroundDrawable(getResources()
                                        .getDrawable(PlayerManager.getInstance().getPlayer().isPlaying()
                                        ? com.renvilia.reader.ui.R.drawable.listeningbook_pause
                                        : com.renvilia.reader.ui.R.drawable.listeningbook_play));
                                indicatorBar.hideSeekTip();
                                // The stop-seek broadcast goes out only after a successful seek.
                                sendBroadcast(new Intent("com.renvilia.reader.ui.listeningbook.playerstopseek"));
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    return true;
                }
            }
        }

        boolean handled;
        // The volume gesture runs only on the disc page while the pager rests on a page boundary;
        // when the detector handles the event, normal dispatch is skipped.
        if (currentPage == 1 && viewPager.getScrollX() % screenWidth == 0 && gestureDetector.onTouchEvent(event))
        {
            handled = true;
        }
        else
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    scheduleVolumeReset();
                    // Releases that started outside the vertical volume bar (left of it within its
                    // height band, or above or below that band inside the screen) start the bar's
                    // delayed hide; touches on the bar itself do not.
                    if (touchStartY > screenHeight - verticalSeekBarMarginBottom - verticalSeekBarHeight
                            && touchStartY < screenHeight - verticalSeekBarMarginBottom
                            && touchStartX < screenWidth - verticalSeekBarWidth
                            || (touchStartY < screenHeight - verticalSeekBarMarginBottom - verticalSeekBarHeight
                            || touchStartY > screenHeight - verticalSeekBarMarginBottom)
                            && touchStartX <= screenWidth && touchStartX > 0.0F)
                    {
                        voiceBar.delayHide();
                    }
                    break;

                default:
                    break;
            }
            handled = super.dispatchTouchEvent(event);
        }
        return handled;
    }

    private void scheduleVolumeReset()
    {
        // Drops the gesture's base volume and replaces any pending message 0 to volumeHandler with
        // one due in 300 ms.
        savedVolume = -1;
        volumeHandler.removeMessages(0);
        volumeHandler.sendEmptyMessageDelayed(0, 300L);
    }

    /**
     * 从听书返回
     */
    protected final void returnToLastView()
    {
        new StringBuilder("enter backToLastView, from BSView: ").append(fromBookShelfView);
        StringBuilder builder = new StringBuilder("test.user ");
        new Throwable();
        builder.append(" ");
        // The player is stopped when it is not playing, or when it plays and the stop-on-exit
        // setting is on; otherwise it keeps playing after the screen closes. finish applies the
        // same rule when finishOnExit is set.
        boolean playing = PlayerManager.getInstance().getPlayer().isPlaying();
        if (!playing)
        {
            PlayerManager.getInstance().getPlayer().stop();
        }
        else if (playing && ReaderSettings.isStopOnExit())
        {
            PlayerManager.getInstance().getPlayer().stop();
        }

        // When chapterHead exists, its order number is broadcast before finishing.
        if (chapterHead != null)
        {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", chapterHead.index);
            sendBroadcast(intent);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 5 is the download manager: the disc view refreshes and a DiscRefreshTask runs
        // two seconds later. Other requests go by result code: 1 keeps the screen only while
        // playing, re-querying the chapter; 2 carries the subscription choice and, for a single
        // chapter (the default), the price; 4 stays; 3 and any other code, including RESULT_OK and
        // RESULT_CANCELED, leave the screen.
        if (requestCode == 5)
        {
            if (this.discView != null)
            {
                this.discView.setRefreshing(true);
                ListeningDiscView view = this.discView;
                new Handler().postDelayed(new DiscRefreshTask(view), 2000L);
            }
        }
        else
        {
            switch (resultCode)
            {
                case 1:
                    if (PlayerManager.getInstance().getPlayer().isPlaying())
                    {
                        if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
                        {
                            requestChapterPlay(PlayerManager.getInstance().getPlayer().getCurrentChapter());
                            playbackListener.updateChapter(PlayerManager.getInstance().getPlayer().getCurrentChapter());
                        }
                        break;
                    }
                    returnToLastView();
                    break;
                case 2:
                    if (data != null)
                    {
                        checkedSubscribe = data.getIntExtra("iChecked", 0);
                        if (data.getBooleanExtra("IS_SINGLE_CHAPTER_SUBSCRIBE", true))
                        {
                            productPrice = data.getStringExtra("PRODUCT_PRICE");
                            ListeningSession.getInstance().setProductPrice(productPrice);
                            new StringBuilder("ListeningBookActivity.onActivityResult, to subscribe price:")
                                    .append(productPrice);
                        }
                    }
                    break;
                case 3:
                    returnToLastView();
                    break;
                case 4:
                    break;
                default:
                    returnToLastView();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置默认的品质
     */
    public final void setupQualityOptions()
    {
        // Sets qualityIndex and may move currentQuality to an offered code with the same fallback
        // as switchQuality. Example: wanting 128 with only 32 and 64 offered picks 64; wanting 32
        // with only 128 offered picks 128. When nothing matches, qualityIndex stays -1 and the
        // icon and rate view are left as they were.
        qualityOptions = buildQualityOptions();
        qualityIndex = findQualityIndexInList(currentQuality);
        if (qualityIndex == -1)
        {
            if (currentQuality == 32)
            {
                qualityIndex = findQualityIndexInList(64);
                if (qualityIndex != -1)
                {
                    currentQuality = 64;
                }
                else
                {
                    qualityIndex = findQualityIndexInList(128);
                    currentQuality = 128;
                }
            }
            else
            {
                qualityIndex = findQualityIndexInList(64);
                if (qualityIndex != -1)
                {
                    currentQuality = 64;
                }
                else
                {
                    qualityIndex = findQualityIndexInList(32);
                    currentQuality = 32;
                }
            }
        }

        if (qualityIndex != -1)
        {
            applyQualityFactor();
            if (rateView != null)
            {
                rateView.setSelectedQuality(currentQuality);
            }
            updateSoundQualityIcon(currentQuality);
            // With several qualities, the 32 and 64 entries are switched on or off by availability
            // and 128 is switched on when offered; with a single quality the rate view gets just
            // that code.
            if (qualityList != null)
            {
                if (qualityList.size() > 1)
                {
                    if (findQualityIndexInList(32) != -1)
                    {
                        if (rateView != null)
                        {
                            rateView.setQualityEnabled(ReaderAction.LISTENTQUALITYL, true);
                        }
                    }
                    else if (rateView != null)
                    {
                        rateView.setQualityEnabled(ReaderAction.LISTENTQUALITYL, false);
                    }
                    if (findQualityIndexInList(64) != -1)
                    {
                        if (rateView != null)
                        {
                            rateView.setQualityEnabled(ReaderAction.LISTENTQUALITYH, true);
                        }
                    }
                    else if (rateView != null)
                    {
                        rateView.setQualityEnabled(ReaderAction.LISTENTQUALITYH, false);
                    }
                    if (findQualityIndexInList(128) != -1 && rateView != null)
                    {
                        rateView.setQualityEnabled(ReaderAction.LISTENTQUALITYS, true);
                    }
                }
                else if (rateView != null)
                {
                    rateView.setSingleQuality(currentQuality);
                }
            }
        }
    }

    public final boolean hasMultipleQualities()
    {
        // qualityList must already be set by updateChapterInfo.
        return qualityList.size() > 1;
    }

    /**
     * 根据当前品质修正码率系数
     */
    final void applyQualityFactor()
    {
        // The factor divides file size to estimate online duration: 32 → 4, 64 → 8, 128 → 16, any
        // other code → 4. Example: 2400000 bytes at 32 give 600000 ms, i.e. 600 seconds.
        switch (currentQuality)
        {
            case 32:
                ListeningSpeedConfig.bitrateFactor = 4.0;
                break;
            case 64:
                ListeningSpeedConfig.bitrateFactor = 8.0;
                break;
            case 128:
                ListeningSpeedConfig.bitrateFactor = 16.0;
                break;
            default:
                ListeningSpeedConfig.bitrateFactor = 4.0;
                break;
        }
    }

    private void updateSoundQualityIcon(int quality)
    {
        // Codes other than 32, 64 and 128 leave the icon unchanged; nothing happens after
        // onDestroy nulls the button.
        if (soundQualityButton != null)
        {
            switch (quality)
            {
                case 32:
                    soundQualityButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listening_lq_icon);
                    break;
                case 64:
                    soundQualityButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listening_hq_icon);
                    break;
                case 128:
                    soundQualityButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listening_sq_icon);
                    break;
                default:
                    break;
            }
        }
    }

    private int findQualityIndex(int quality)
    {
        // Index in qualityList of the first item whose rate string parses to quality, or -1;
        // unparsable rates count as -1 and never match the 32, 64 or 128 queries, and a null list
        // gives -1.
        if (qualityList != null)
        {
            for (int index = 0; index < qualityList.size(); index++)
            {
                int itemQuality;
                try
                {
                    itemQuality = Integer.parseInt(qualityList.get(index).rate);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    itemQuality = -1;
                }
                if (itemQuality == quality)
                {
                    return index;
                }
            }
        }
        return -1;
    }

    final int findOnlineQualityIndex(final int quality)
    {
        // Same search as findQualityIndex, over onlineQualityList.
        if (onlineQualityList != null)
        {
            for (int index = 0; index < onlineQualityList.size(); index++)
            {
                int itemQuality;
                try
                {
                    itemQuality = Integer.parseInt(onlineQualityList.get(index).rate);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    itemQuality = -1;
                }
                if (itemQuality == quality)
                {
                    return index;
                }
            }
        }
        return -1;
    }

    final int findOnlineOptionIndex(final int quality)
    {
        // Index within onlineQualityOptions of the map that holds quality; the list must be built
        // first, as switchQuality does just before calling.
        for (int index = 0; index < onlineQualityOptions.size(); index++)
        {
            if (onlineQualityOptions.get(index).values().contains(quality))
            {
                return index;
            }
        }
        return -1;
    }

    final int findQualityIndexInList(final int quality)
    {
        // Index within qualityOptions of the map that holds quality; qualityOptions must be built
        // first.
        for (int index = 0; index < qualityOptions.size(); index++)
        {
            if (qualityOptions.get(index).values().contains(quality))
            {
                return index;
            }
        }
        return -1;
    }

    final List<HashMap<String, Integer>> buildQualityOptions()
    {
        // Lists offered qualities in 32, 64, 128 order whatever order qualityList has. Example:
        // rates "128" then "32" give options [32, 128], so findQualityIndexInList(128) is 1 while
        // findQualityIndex(128) is 0.
        List<HashMap<String, Integer>> options = new ArrayList<>();
        if (findQualityIndex(32) != -1)
        {
            HashMap<String, Integer> map = new HashMap<>();
            map.put(getResources().getString(com.obletec.web.R.string.listen_book_malv_fomal), 32);
            options.add(map);
        }
        if (findQualityIndex(64) != -1)
        {
            HashMap<String, Integer> map = new HashMap<>();
            map.put(getResources().getString(com.obletec.web.R.string.listen_book_malv_clear), 64);
            options.add(map);
        }
        if (findQualityIndex(128) != -1)
        {
            HashMap<String, Integer> map = new HashMap<>();
            map.put(getResources().getString(com.obletec.web.R.string.listen_book_malv_big), 128);
            options.add(map);
        }
        return options;
    }

    private boolean reportChapterError(int code, String result)
    {
        // Forwards the error to the session callback when the result is null or one of "-2", "-1",
        // "7071", "9003", "9002"; other results are ignored, and the return value is false in
        // every case. It reads currentChapter and playbackCallback, so it must run before
        // onDestroy.
        if (result == null)
        {
            playbackCallback.onChapterError(currentChapter, code, result, currentChapter.getChapterId());
        }
        if (result != null && result.equals("-2"))
        {
            playbackCallback.onChapterError(currentChapter, code, result, currentChapter.getChapterId());
        }
        if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071")
                || result.equalsIgnoreCase("9003") || result.equalsIgnoreCase("9002")))
        {
            playbackCallback.onChapterError(currentChapter, code, result, currentChapter.getChapterId());
        }
        return false;
    }

    @Override
    public final void handleIntent(Intent newIntent)
    {
        // Entry from the reader interface: clears seekPending, then follows the onNewIntent path.
        seekPending = false;
        onNewIntent(newIntent);
    }

    @Override
    public void finish()
    {
        // Tells the text-to-speech controller that listening ended for this content and, when
        // finishOnExit is set, applies the same stop rule as returnToLastView.
        super.finish();
        if (TtsController.getInstance() != null)
        {
            TtsController.getInstance().onListenFinish(currentContentId);
        }
        if (finishOnExit)
        {
            boolean playing = PlayerManager.getInstance().getPlayer().isPlaying();
            if (!playing)
            {
                PlayerManager.getInstance().getPlayer().stop();
            }
            else if (playing && ReaderSettings.isStopOnExit())
            {
                PlayerManager.getInstance().getPlayer().stop();
            }
        }
    }

    private void showBackgroundPlayDialog(Context context, int type)
    {
        // A null context does nothing. The keep-playing dialog appears when the exit notice
        // setting is on, the player plays and the screen was not opened from book to listening;
        // its buttons get the type and checkbox. Otherwise type 2 stops a playing player when
        // stop-on-exit is on and opens the book detail web page for the content id, and every type
        // then leaves through returnToLastView.
        if (context != null)
        {
            boolean noticeEnabled = ReaderSettings.isExitNoticeEnabled();
            boolean playing = PlayerManager.getInstance().getPlayer().isPlaying();
            if (noticeEnabled && playing && !fromBookToListening)
            {
                View content = LayoutInflater.from(context)
                        .inflate(com.renvilia.reader.ui.R.layout.listening_radio_play_in_background_layout, null);
                ((TextView) content.findViewById(com.renvilia.reader.ui.R.id.play_in_background_text))
                        .setText(getText(com.obletec.web.R.string.dialog_listening_on_exit));
                CheckBox checkBox = (CheckBox) content.findViewById(com.renvilia.reader.ui.R.id.check_notice_no_more);
                // The notice checkbox starts checked; taps on its row go to
                // NoticeToggleClickListener along with the box.
                checkBox.setChecked(true);
                content.findViewById(com.renvilia.reader.ui.R.id.notice_or_not_layout)
                        .setOnClickListener(new NoticeToggleClickListener(this, checkBox));
                CommonDialogs.showInlineViewDialog(context, content, new KeepPlayingClickListener(this, checkBox, type),
                        new StopPlayingClickListener(this, checkBox, type), new ExitDialogCancelListener(this));
            }
            else
            {
                if (type == 2)
                {
                    if (playing && ReaderSettings.isStopOnExit())
                    {
                        PlayerManager.getInstance().getPlayer().stop();
                    }
                    Intent intent = new Intent(appContext, NewCommonWebPage.class);
                    intent.putExtra("URL", AppConfig.BOOK_DETAIL_URL + currentContentId);
                    intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                    startActivity(intent);
                }
                returnToLastView();
            }
        }
    }

    final void updateBookshelfButton()
    {
        // Needs appContext and addBookshelfButton, so it must run before onDestroy; it draws the
        // in-bookshelf colour and text or the add colour and text.
        if (isInBookshelf)
        {
            int color = appContext.getResources().getColor(com.obletec.web.R.color.listening_added_bookshelf_textColor);
            String text = appContext.getResources().getString(com.obletec.web.R.string.listening_already_in_bookshelf);
            addBookshelfButton.setStrokeColor(color);
            addBookshelfButton.setTextColor(color);
            addBookshelfButton.setText(text);
        }
        else
        {
            int color = appContext.getResources().getColor(com.obletec.web.R.color.listening_add_to_bookshelf_textColor);
            String text = appContext.getResources().getString(com.obletec.web.R.string.listening_add_to_bookshelf);
            addBookshelfButton.setStrokeColor(color);
            addBookshelfButton.setTextColor(color);
            addBookshelfButton.setText(text);
        }
    }

    private void showToast(final String text)
    {
        // Toast failures are printed and ignored.
        try
        {
            ToastUtils.show(appContext, text);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void overridePendingTransition(Intent intent)
    {
        // Picks the enter animation from the started class name: the charge screen gets its own,
        // names containing "Dialog" or "BookOpenAnimation" get no override, and every other case,
        // including intents without a component, gets the default.
        ComponentName component = intent.getComponent();
        if (component == null)
        {
            overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
        }
        else
        {
            String className = component.getClassName();
            if (TextUtils.isEmpty(className))
            {
                overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
            }
            else if (className.contains("ProductChargeActivity"))
            {
                overridePendingTransition(com.obletec.web.R.anim.anim_in_for_charge, com.obletec.web.R.anim.anim_out_none);
            }
            else if (!className.contains("Dialog") && !className.contains("BookOpenAnimation"))
            {
                overridePendingTransition(com.obletec.web.R.anim.anim_in, com.obletec.web.R.anim.anim_out_none);
            }
        }
    }

    @Override
    protected void setStatusBar()
    {
        // The transparent status bar is why onCreate gives the toolbar a top margin of the status
        // bar height on API 19 and later.
        StatusBarCompat.setTransparent(this);
    }

    public final void refreshToolsView()
    {
        if (toolsView != null)
        {
            toolsView.hide();
        }
    }

    /** A chapter was picked in the chapter list: the tools view closes. */
    @Override
    public final void onPrimaryAction()
    {
        refreshToolsView();
    }

    /** Back from the chapter list to the listening screen: the tools view closes. */
    @Override
    public final void onSecondaryAction()
    {
        refreshToolsView();
    }

    static void handlePlaybackAction(ListeningBookActivity activity, Intent intent)
    {
        // Routes a player broadcast by action: play-info update, exception, begin-play,
        // played-complete and network-error each change the screen as below; other actions do
        // nothing here.
        String action = intent.getAction();

        if (action.equals("action_update_playinfo_b+ccom.ophone.reader.ui"))
        {
            // Play info: online chapters get the listener reattached and the size-based duration;
            // local chapters refresh lyrics and, when play state is not synced, toggle once and
            // mark it synced.
            activity.dismissLoadingDialog();
            if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
            {
                if (PlayerManager.getInstance().getPlayer().getCurrentChapter().isOnline())
                {
                    if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
                    {
                        PlayerManager.getInstance().setPlaybackListener(activity.playbackListener);
                        activity.playbackListener.updateChapter(PlayerManager.getInstance().getPlayer().getCurrentChapter());
                    }
                    activity.fileSize = PlayerManager.getInstance().getPlayer().getCurrentChapter().getFileSize();
                    activity.onlineDurationMs = (long) (activity.fileSize / ListeningSpeedConfig.bitrateFactor);
                    activity.indicatorBar.setDurationTime(TimeFormatter.formatSeconds(activity.onlineDurationMs / 1000L));
                }
                else
                {
                    activity.playbackListener.updateChapter(PlayerManager.getInstance().getPlayer().getCurrentChapter());
                    activity.showLyricsOrDisk(false);
                    if (!PlayerManager.getInstance().isPlayStateSynced())
                    {
                        if (activity.isOnline)
                        {
                            activity.diskFragment.syncPlayState();
                        }
                        activity.togglePlayPause();
                        PlayerManager.getInstance().setPlayStateSynced(true);
                    }
                }
            }
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.EXCEPTION"))
        {
            activity.returnToLastView();
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.beginplay"))
        {
            activity.playButton.setBackgroundDrawable(
                    ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.listeningbook_pause));
            if (activity.diskFragment != null)
            {
                activity.diskFragment.playDisc();
            }
            if (activity.discView != null)
            {
                activity.discView.setPlaying(activity.currentChapterId, true);
            }
            activity.showLyricsOrDisk(false);
            // With play state not synced, the first begin-play toggles once, tells the online task
            // playback started and marks the state synced, so later broadcasts skip this.
            if (!PlayerManager.getInstance().isPlayStateSynced())
            {
                activity.diskFragment.syncPlayState();
                activity.togglePlayPause();
                if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
                {
                    PlayerManager.getInstance().getPlayer().getOnlineTask().onPlayStarted();
                }
                PlayerManager.getInstance().setPlayStateSynced(true);
            }
        }
        else if (action.equals("com.renvilia.reader.ui.listeningbook.palyedcomplete"))
        {
            // With auto-play, a next chapter is played when one exists; otherwise a local chapter
            // closes the screen in background mode and an online one does so only as the book's
            // last chapter. Without auto-play, the stop dialog appears for local chapters or when
            // a next chapter exists, and the last online chapter closes the screen.
            if (activity.autoPlayNext)
            {
                if (!activity.isOnline)
                {
                    if (activity.nextChapterId != null && !activity.nextChapterId.equalsIgnoreCase("null"))
                    {
                        activity.playNextChapter();
                        new StringBuilder(" turnNextChapter handleIntent isOnline").append(activity.isOnline);
                    }
                    else
                    {
                        ListeningSession.getInstance().setBackground(true);
                        activity.finish();
                    }
                }
                else if (activity.nextChapterId != null && !activity.nextChapterId.equalsIgnoreCase("null"))
                {
                    activity.playNextChapter();
                    new StringBuilder(" turnNextChapter handleIntent isOnline").append(activity.isOnline);
                }
                else if (ListeningSession.getInstance().isLastChapter(activity.currentContentId))
                {
                    ListeningSession.getInstance().setBackground(true);
                    activity.finish();
                }
            }
            else if (!activity.isOnline)
            {
                activity.showStopDialog();
            }
            else if (activity.nextChapterId != null && !activity.nextChapterId.equalsIgnoreCase("null"))
            {
                activity.showStopDialog();
            }
            else if (ListeningSession.getInstance().isLastChapter(activity.currentContentId))
            {
                ListeningSession.getInstance().setBackground(true);
                activity.finish();
            }
        }
        else if ("com.renvilia.reader.ui.listeningbook.networkerror".equals(action))
        {
            // Remembered for the next play tap; if the player stopped, the play icon and a still
            // disc are shown.
            activity.networkErrorOccurred = true;
            activity.dismissLoadingDialog();
            if (!PlayerManager.getInstance().getPlayer().isPlaying())
            {
                activity.playButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listeningbook_play);
                activity.diskFragment.pauseDisc();
            }
        }
    }

    static void updateChapterInfo(ListeningBookActivity activity, ListenBookInfo chapter)
    {
        // Copies the chapter the session reports into the screen's fields; chapter must not be
        // null, since the checks here only guard the comparison. Missing ids compare as empty
        // strings, and a different content or chapter id cancels any pending seek.
        String contentId = chapter != null && !TextUtils.isEmpty(chapter.getContentId()) ? chapter.getContentId() : "";
        String chapterId = chapter != null && !TextUtils.isEmpty(chapter.getChapterId()) ? chapter.getChapterId() : "";
        if (!contentId.equalsIgnoreCase(activity.currentContentId) || !chapterId.equalsIgnoreCase(activity.currentChapterId))
        {
            activity.seekPending = false;
        }
        activity.currentChapter = chapter;
        activity.currentContentId = chapter.getContentId();
        activity.currentChapterId = chapter.getChapterId();
        activity.bookDescription = chapter.getDescription();
        activity.bookName = chapter.getBookName();
        activity.chapterLogoUrl = chapter.getBigLogoUrl();
        activity.bookAuthor = chapter.getAuthor();
        activity.nextChapterId = chapter.getNextChapterId();
        activity.prevChapterId = chapter.getPrevChapterId();
        activity.chapterName = chapter.getChapterName();
        activity.chapterLogoUrl = chapter.getBigLogoUrl();
        activity.qualityList = chapter.getQualityList();
        // qualityOptions are rebuilt from the new qualityList before currentQuality is taken from
        // the chapter.
        activity.qualityOptions = activity.buildQualityOptions();
        activity.currentQuality = chapter.getQuality();
        activity.chapterKey = chapter.getChapterKey();
        activity.isOnline = chapter.isOnline();
        activity.qualityLevel = chapter.getQualityLevel();
        activity.onlineQualityList = chapter.getOnlineQualityList();
        if (activity.discView != null)
        {
            activity.discView.setContentId(activity.currentContentId);
        }
        if (activity.isOnline)
        {
            // A zero file size keeps the previous online duration estimate.
            if (chapter.getFileSize() != 0L)
            {
                activity.fileSize = chapter.getFileSize();
                activity.onlineDurationMs = (long) (activity.fileSize / ListeningSpeedConfig.bitrateFactor);
            }
        }
        else
        {
            activity.chapterUrl = chapter.getChapterUrl();
            activity.localDurationMs = chapter.getDuration();
        }
    }

    static void onPlayClicked(ListeningBookActivity activity)
    {
        // Marks play state synced first, so begin-play and play-info broadcasts do not toggle
        // again. Local: pause or resume directly, creating the local task when missing. Online
        // without network: only a playing player or a paused task can toggle, else a toast. After
        // a failed load the pending chapter replays; after a network error the chapter replays
        // from the task's position; otherwise togglePlayPause.
        PlayerManager.getInstance().setPlayStateSynced(true);
        if (!activity.isOnline)
        {
            if (PlayerManager.getInstance().getPlayer().isPlaying())
            {
                PlayerManager.getInstance().getPlayer().pause();
                activity.playButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listeningbook_play);
                activity.diskFragment.pauseDisc();
                if (activity.discView != null)
                {
                    activity.discView.setPlaying(activity.currentChapterId, false);
                }
                if (activity.lrcController != null)
                {
                    activity.lrcController.pause();
                }
                stopPlayback();
            }
            else
            {
                if (PlayerManager.getInstance().getPlayer().getLocalTask() == null)
                {
                    PlayerManager.getInstance().getPlayer().createLocalTask(activity.appContext);
                }
                PlayerManager.getInstance().getPlayer().resume();
                activity.playButton.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listeningbook_pause);
                activity.diskFragment.playDisc();
                if (activity.discView != null)
                {
                    activity.discView.setPlaying(activity.currentChapterId, true);
                }
                if (activity.lrcController != null)
                {
                    activity.lrcController.resume();
                }
            }
        }
        else if (!NetworkManager.getInstance().isConnected())
        {
            if (!PlayerManager.getInstance().getPlayer().isPlaying()
                    && (PlayerManager.getInstance().getPlayer().getOnlineTask() == null
                    || PlayerManager.getInstance().getPlayer().getOnlineTask().state != PlaybackTask.PlaybackState.PAUSE))
            {
                ToastUtils.show(activity.appContext,
                        activity.appContext.getString(com.obletec.web.R.string.network_error_hint), 1);
            }
            else
            {
                activity.togglePlayPause();
            }
        }
        else if (activity.pendingChapter != null && activity.chapterLoadFailed)
        {
            activity.showLoadingDialog();
            ListeningSession.getInstance().playChapter(activity.pendingChapter, activity.chapterIdExtra);
            activity.networkErrorOccurred = false;
        }
        else if (activity.networkErrorOccurred)
        {
            activity.networkErrorOccurred = false;
            if (PlayerManager.getInstance().getPlayer().getOnlineTask() != null)
            {
                activity.playOffset = (int) PlayerManager.getInstance().getPlayer().getOnlineTask().getPosition();
            }
            if (PlayerManager.getInstance().getPlayer().getCurrentChapter() != null)
            {
                PlayerManager.getInstance().getPlayer().getCurrentChapter().setOffset(activity.playOffset);
                ListeningSession.getInstance().replayOnline();
                activity.diskFragment.playDisc();
                if (activity.discView != null)
                {
                    activity.discView.setPlaying(activity.currentChapterId, true);
                }
                activity.showLoadingDialog();
            }
        }
        else
        {
            activity.togglePlayPause();
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // A scroll with no first event is ignored.
            if (e1 == null)
            {
                return false;
            }
            float startY = e1.getY();
            int currentY = (int) e2.getRawY();
            int frameBottom = getVisibleFrameBottom(ListeningBookActivity.this);
            // 在屏幕中部区域纵向滑动时调节音量
            if (startY >= frameBottom * 2.5 / 10.0 && startY < frameBottom * 8.5 / 10.0
                    && Math.abs(distanceX) < Math.abs(distanceY))
            {
                adjustVolumeByScroll(ListeningBookActivity.this, (startY - currentY) / frameBottom);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    final class ChapterMessageHandler extends Handler
    {
        @Override
        public final void handleMessage(Message message)
        {
            super.handleMessage(message);
            // Acts only on message 1000 while the network is connected; the chapter travels as a
            // Serializable under "chapter".
            if (message.what == 1000 && NetworkManager.getInstance().isConnected())
            {
                ListenBookInfo chapter = (ListenBookInfo) message.getData().getSerializable("chapter");
                updateChapterListPage(ListeningBookActivity.this, chapter);
            }
        }
    }

    final class PagerChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public final void onPageSelected(int position)
        {
            // Keeps currentPage and the dot indicators in step with the pager, hides the volume
            // bar, schedules the hide message, logs a page event and closes the more-items row on
            // pages 0 and 2.
            if (voiceBar != null && voiceBar.isShown())
            {
                voiceBar.setVisibility(View.GONE);
            }
            currentPage = position;
            int count = pageIndicatorLayout.getChildCount();
            for (int i = 0; i < count; i++)
            {
                ImageView indicator = (ImageView) pageIndicatorLayout.getChildAt(i);
                if (i == position)
                {
                    indicator.setBackgroundResource(com.renvilia.reader.ui.R.drawable.pageindicator_on);
                }
                else
                {
                    indicator.setBackgroundResource(com.renvilia.reader.ui.R.drawable.pageindicator_off);
                }
            }
            scheduleHide(ListeningBookActivity.this);
            if (position == 0)
            {
                EventTracker.onEvent(appContext, "listen_slideToIndex");
                toggleMoreItems(ListeningBookActivity.this, false);
            }
            else if (position == 1)
            {
                EventTracker.onEvent(appContext, "listen_enterListenBookPage");
            }
            else if (position == 2)
            {
                EventTracker.onEvent(appContext, "listen_slideToIntroduction");
                toggleMoreItems(ListeningBookActivity.this, false);
            }
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public final void onPageScrollStateChanged(int state)
        {
            // Every scroll state change hides the volume bar.
            if (voiceBar != null)
            {
                voiceBar.setVisibility(View.GONE);
            }
        }
    }
}
