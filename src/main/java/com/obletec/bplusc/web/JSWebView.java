/*
 * Bridges page scripts and native screens: BPlusCWebView hands each script request to onCallBack
 * as an Actions value plus a string map, and the switch there routes it to one private handler.
 * That handler starts an activity, shows a toast, dialog or popup, drives an APK or content
 * download, writes a shelf bookmark, starts a share, payment or login, or answers the page by
 * loading a javascript: URL. Most handlers read mContext and often cast it to Activity or test it
 * against the hosting page classes, so the view is expected to sit inside an Activity. Several
 * flows span more than one call through shared fields: addToBookShelf and shareContent store the
 * page's values in fields that a login-check callback reads later, and the static mSuccessUrl
 * holds the text a login callback loads. onCallBack drops a repeat of the same action while a
 * one-second timer is alive, and a Handler moves back navigation and reloads onto its looper.
 */
package com.obletec.bplusc.web;

import com.obletec.utils.IntentExtraKeys;
import com.obletec.bplusc.util.FileUtil;

import com.obletec.utils.common.CommonUtils2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.advert.AdManager;
import com.obletec.bplusc.alipay.PayActivity;
import com.obletec.bplusc.alipay.QuerySignStatusActivity;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.app.CMProgressDialog;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.BookshelfState;
import com.obletec.bplusc.bookshelf.BookshelfUpdater;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LoginListener;
import com.obletec.bplusc.bookshelf.PersonalDataActivity;
import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.daoframework.BookRecord;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.database.AppConfig;
import com.obletec.bplusc.database.RecentlyReadManager;
import com.obletec.bplusc.database.ShelfBookmarkManager;
import com.obletec.bplusc.database.entity.BookInfo;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.httpservice.config.ChannelInfo;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.bplusc.httpservice.network.NetworkStateHelper;
import com.obletec.utils.sms.NetworkType;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.AbstractTask;
import com.obletec.bplusc.login.InfoCenterManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginSession;
import com.obletec.bplusc.personal.gene.ReadGeneManager;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.network.presenter.download.ApkDownloadPresenter;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.BindAccountActivity;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.MarkContentDialog;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.chapter.ChapterCache;
import com.obletec.bplusc.reader.book.chapter.ChapterListActivity;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.PicShortReader;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.fm.RadioPlayerManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.NoteBookActivity;
import com.obletec.bplusc.reader.recentlyread.UnbindPaymentRequest;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.reader.stealbook.StealBookLocator;
import com.obletec.bplusc.reader.ui.CommonDialog;
import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.reader.ui.discovery.ChannelMainActivity;
import com.obletec.bplusc.reader.ui.discovery.MoreWonderfulActivity;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;
import com.obletec.bplusc.reader.ui.share.ShareSMSActivity;
import com.obletec.bplusc.reader.ui.share.ShareToFXActivity;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchController;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.shakelottery.ResultDialog;
import com.obletec.bplusc.shakelottery.ShakelotteryActivity;
import com.obletec.bplusc.share.ShareParams;
import com.obletec.bplusc.share.ShareTarget;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.bplusc.util.CookieHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.wechatpay.QueryWeChatSignStatusActivity;
import com.obletec.comment.ui.CommentEditActivity;
import com.obletec.mine.task.MineTaskManager;
import com.obletec.utils.analytics.EventParams;
import com.obletec.utils.analytics.StatisticsReporter;
import com.renvilia.reader.ui.ObletecApplication;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.wxapi.WXEntryActivity;
import com.renvilia.reader.ui.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSWebView extends BPlusCWebView {
    private static final String TAG = "JSWebView";
    public boolean mLoginB = false;
    /**
     * Set to true by authenticate when it hands login over to LoginManager instead of the manual
     * login path; this class never sets it back to false, so it stays true for the view's lifetime
     * unless other code clears it.
     */
    public boolean sessionOut = false;

    /**
     * Size threshold for clearHTTPCache: 50 * 1024 * 1024 = 52,428,800 bytes. A cache directory
     * whose recursive size is below this is left untouched; at or above it every entry inside the
     * directory is deleted.
     */
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;

    protected Context mContext;

    protected final String CLIENT_VERSION = "client_version";

    /**
     * Raised by startAnccountAndSafe just before the account screen opens, and exposed through
     * ismNeedRefresh and setmNeedRefresh; nothing in this class clears it, so whoever reads it has
     * to reset it.
     */
    private boolean mNeedRefresh;
    public static boolean isRefresh = false;

    public final int GO_BACK_TIMEOUT = 500;

    /**
     * Content fields filled by addToBookShelf from the page's map and read later, after
     * LoginHelper.checkLogin runs mAddtoBookshelfAgent, by updateBookShelfData and
     * insertShelfBookmark. A second addToBookShelf that arrives before that callback overwrites
     * them, so the callback then stores the newer book.
     */
    private String mContentID;
    private String mContentType;
    private String mContentName;
    /**
     * Package-private and shared by two flows: addToBookShelf and shareContent both store the
     * page's bigLogo here, and checkImage replaces it with the local image path before
     * processGetResourcesResult puts it on the share intent.
     */
    String mBigLogo;
    private String mChapterID;
    private String mChapterName;
    private String mBookLevel;

    private String mAuthorName;

    /**
     * Share fields written by shareContent and read by processGetResourcesResult when it builds
     * the WXEntryActivity intent; mShareType "1" selects SHARE_TO_FRIEND and any other value, null
     * included, selects SHARE_TO_CROWD.
     */
    private String mShareTitle;
    private String mShareURL;
    private String mShareDescription;
    private String mShareType;

    /**
     * Last non-empty updateCount the page sent through setPaperUpdateCount; read back with
     * getmUpdateCount.
     */
    private String mUpdateCount;

    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
     * show after a dismiss builds a fresh CMProgressDialog.
     */
    private Dialog mProgressDialog;

    /**
     * Last URL seen by loadUrlBeforeCheck; unlike mUrl it is recorded without the FilterWebView
     * check.
     */
    private String mCurrentURL = null;

    /**
     * Epoch milliseconds of the last accepted startChapterList call; 0 means none yet, which lets
     * the first call through whatever the clock says.
     */
    public long mLastClickTime;
    /**
     * Action handled by the previous onCallBack call; together with timer it decides whether a
     * repeated action is dropped.
     */
    private BPlusCWebView.Actions lastAction;
    public static final String CONTENTTYPE = "contentType";
    public static final String RECENTLYTIME = "recentlyTime";
    /**
     * Result text set by setIsbnRes and handed to the page's pushRes by getISBNRes; if it was
     * never set, the page receives the text null.
     */
    private String isbnRes;
    /**
     * Pattern for the page-supplied recentlyTime in getComparedParams: fourteen digits, four for
     * the year and two each for month, day, hour, minute and second.
     */
    public static final String TIMEFORMATE = "yyyyMMddHHmmss";
    public static final String START_SIMPLE_PAGE_TAG = "ftl_isTab=1";
    public static final String START_NEWCOMMON_PAGE_TAG = "ftl_isTab=2";
    /**
     * Query marker that getTitleInUrl searches for; the title is the text after it up to the next
     * ampersand or the end of the URL.
     */
    public static final String TITLE_TAG = "ftl_title=";
    private static String mClickURL = null;
    private final String MM_PACKAGE_NAME = "com.aspire.mm";
    /**
     * getMMState reports MM_LOW_VERSION when the installed package's versionCode is below this;
     * versionCode 34 gives MM_LOW_VERSION and 35 gives MM_INSTALLED.
     */
    private final int MM_MINIMUM_VERSIONCODE = 35;
    private final int MM_INSTALLED = 0;
    private final int MM_UNINSTALLED = -1;
    private final int MM_LOW_VERSION = -2;
    /**
     * Checked by startMMClient to decide whether caller extras go on the intent; this class only
     * sets it at declaration, so unless a subclass or caller changes it, it stays MM_UNINSTALLED
     * and the extras are left off.
     */
    protected int mMMState = MM_UNINSTALLED;
    private long mOfferWallLastClickTime = 0;

    /**
     * Last URL that FilterWebView.isUrlValide accepted in loadUrlBeforeCheck; startGoldRainPage
     * also overwrites it with the page's raw URL parameter.
     */
    private String mUrl = null;
    /**
     * One-shot flag for updateURLWithToken: when true and the URL already carries a timestamp that
     * differs from the current one, the old timestamp is kept and the flag is cleared.
     */
    protected boolean mIsRefreshCurrentPage = false;

    /**
     * Loading dialog shown by showDialog while a bookshelf add is in flight; the BookshelfUpdater
     * listener in updateBookShelfData dismisses it and sets it to null, which lets showDialog
     * create the next one.
     */
    LoadingDialog mDialog;
    public static HashMap<String, String> playViedoparams = null;
    /**
     * Static, so it is shared by every JSWebView: authenticate, switchAccountLogin and
     * startMobileRelateAccount store the page's successAction here, and their login callbacks read
     * it only when they fire, by which time a later call in any instance may have replaced it.
     */
    static String mSuccessUrl;

    /**
     * Request codes for startActivityForResult: startContact uses REQUEST_CODE_SDK_FOUR only on
     * API level 4 and REQUEST_CODE_SDK_OTHER otherwise, and startExPage also uses
     * REQUEST_CODE_SDK_OTHER, so the host's result handler cannot tell those two apart by code
     * alone.
     */
    public static final int REQUEST_CODE_SDK_FOUR = 1;
    public static final int REQUEST_CODE_SDK_OTHER = 2;

    /**
     * Built by initShakeIntent from the page's URL parameters; startShakepage launches it at once
     * when logged in and otherwise passes logincallback to the bookshelf login request instead.
     */
    Intent shakeIntent;

    /**
     * Receiver for actions the host screen handles itself (getCatalogPayResult,
     * chapterProductInfoClicked, continueTasksAfterCharge); set through setJsObserver and cleared
     * in onDestroy so no callback reaches it after destruction.
     */
    private JsObserver mJsObserver;
    /**
     * Popup from notifyPopup; while it is showing, dispatchTouchEvent uses the next touch to
     * dismiss it instead of passing the touch to the page.
     */
    private PopupWindow mPopupWindow;

    /**
     * The database AppConfig singleton, not com.obletec.bplusc.appcore.AppConfig, which this file
     * always writes fully qualified; startDownloadContent and getDownloadDataFromDB read download
     * records through it.
     */
    private AppConfig mDownloadDao;

    /**
     * Static guard for startVoiceSearchpage: onCallBack sets it to true before the launch and
     * skips later requests while it stays true; nothing in this class resets it.
     */
    public static boolean vs_OpenFlag = false;

    public JSWebView(Context context) {
        super(context);
        mContext = context;
        // Preferences are initialised first because the action handlers read ReaderPreferences
        // without setting it up themselves; both constructors repeat the same three setup steps
        // before initView.
        ReaderPreferences.init(mContext);
        mDownloadDao = AppConfig.getInstance();
        initView();
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ReaderPreferences.init(mContext);
        mDownloadDao = AppConfig.getInstance();
        initView();
    }

    /**
     * Required by BPlusCWebView; this view ignores the news content passed back to it.
     */
    @Override
    public void getNewsContentCallback(String newsContent) {
    }

    /**
     * Applies fixed page settings (normal text size, saved form data, geolocation, overview mode,
     * script-opened windows), then takes focus and hides the scrollbars. The long-click listener
     * returns false, so a long press is not consumed and the default long-press handling still
     * runs.
     */
    @SuppressLint("NewApi")
    private void initView() {
        WebSettings settings = this.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.requestFocus();
        this.setScrollbarFadingEnabled(true);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        hideFadingEdge();

        this.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Turns off the over-scroll glow through reflection, so the code does not link directly
     * against setOverScrollMode or OVER_SCROLL_NEVER. If either is missing, getMethod or getField
     * throws, the exception is printed and the view keeps its default over-scroll mode.
     */
    private void hideFadingEdge() {
        try {
            Class<? extends View> clazz = getClass();

            Method method = clazz.getMethod("setOverScrollMode", int.class);

            Field field = clazz.getField("OVER_SCROLL_NEVER");

            if (method != null && field != null) {
                // OVER_SCROLL_NEVER is a static field, so the object passed to getInt is ignored
                // and the constant's value is read.
                method.invoke(this, field.getInt(View.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits loads by scheme: a URL starting with javascript (case-sensitive) goes straight to
     * loadJavaScript with no bookkeeping, while every other URL, null included, first passes
     * through loadUrlBeforeCheck and then the normal load. The one-argument loadUrl replies to the
     * page in this class all take the first path.
     */
    @Override
    public void loadUrl(String url) {
        if (this != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("javascript")) {
                super.loadJavaScript(url);
            } else {
                loadUrlBeforeCheck(url);
                super.loadUrl(url);
            }
        }
    }

    /**
     * Bookkeeping before a page load; a null URL does nothing. It records the URL in mUrl and
     * mCurrentURL and, for hosts containing the app's domain literal, syncs cookies for that URL
     * and adds the terminalUniqueId header with the device id. A URL that Uri.parse or the cookie
     * code rejects is only logged, and loadUrl still goes on to load it.
     */
    protected void loadUrlBeforeCheck(String url) {
        if (url != null) {
            if (FilterWebView.isUrlValide(url)) {
                mUrl = url;
            }
            if (url != "javascript:f_getNewsContent()") {
                mCurrentURL = url;
            }
            try {
                Uri uri = Uri.parse(url);
                String strHost = uri.getHost();
                // contains rather than equals, so any host with this text inside it, such as a
                // subdomain, gets the cookies and header; a URL without a host, where getHost
                // returns null, gets neither.
                if (strHost != null && strHost.contains("reader.example")) {
                    setCookies(url);
                    // The instance is fetched before the static getDeviceId call, as in the other
                    // DeviceInfo uses in this class; its return value is not kept.
                    DeviceInfo.getInstance();
                    addHttpHeader("terminalUniqueId", DeviceInfo.getDeviceId());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void setCookies(String url) {
        CookieHelper manager = CookieHelper.getInstance();
        manager.syncCookies(url);
    }

    /**
     * Host-dependent back handling: inside MnPaperRichReader it returns true and inside a
     * SuperAbstractActivity false, in both cases without consulting the web history; any other
     * host gets the superclass behaviour.
     */
    @Override
    public boolean onBackPressed() {
        if (mContext != null && mContext instanceof MnPaperRichReader) {
            return true;
        } else if (mContext != null && mContext instanceof SuperAbstractActivity) {
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Synchronized on the view, the same lock onCallBack uses for timer. It drops the observer
     * after the superclass teardown, so later script actions cannot reach a destroyed screen
     * through it.
     */
    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        if (mJsObserver != null) {
            mJsObserver = null;
        }
    }

    /**
     * Entry point for every script action: it filters duplicates, records the action, dispatches
     * it through the switch and finally may hide the CommonWebPage back bar. Worked example of the
     * filter: action A at 0 ms differs from the previous action, so it runs and starts a 1000 ms
     * timer; A again at 500 ms finds the timer alive and returns; A at 1200 ms finds timer null
     * and runs but starts no new timer, so A at 1300 ms runs as well.
     */
    @Override
    public void onCallBack(BPlusCWebView.Actions action, HashMap<String, String> params) {
        new StringBuilder("[JSWebView] onCallBack 1 action = ").append(action).append(" , lastAction = ").append(lastAction);
        // The same action repeated while the timer runs is ignored
        if (action == lastAction) {
            new StringBuilder("[JSWebView] onCallBack 2 timer = ").append(timer);
            if (timer != null) {
                return;
            }
        } else {
            // A different action replaces any running timer under the view's lock, so at most one
            // debounce timer is live at a time and the TimerTask's own check cannot race this
            // assignment.
            synchronized (this) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                final Timer newTimer = new Timer();
                timer = newTimer;
                // After 1000 ms the task cancels its own Timer thread and clears the field only if
                // the field still holds this timer; a newer timer started meanwhile by another
                // action is left in place.
                newTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        newTimer.cancel();
                        synchronized (JSWebView.this) {
                            if (timer == newTimer) {
                                timer = null;
                            }
                        }
                    }
                }, 1000);
            }
        }
        // Recorded for every action that gets past the filter, including a repeat that ran because
        // its timer had already expired.
        lastAction = action;
        switch (action) {
            // Closes the hosting CommonWebPage; in any other host this action does nothing.
            case refreshPersonal:
                if (mContext != null && mContext instanceof CommonWebPage) {
                    CommonWebPage commonWebPage = ((CommonWebPage) mContext);
                    if (commonWebPage != null) {
                        commonWebPage.finish();
                    }
                }
                break;
            case authenticate:
                authenticate(params);
                break;
            case notifyResultToast:
                notifyResultToast(params);
                break;
            case notifyPopup:
                notifyPopup(params);
                break;
            case notifyAlert:
                notifyAlert(params);
                break;
            case notifyConfirm:
                notifyConfirm(params);
                break;
            case notifyFromPage:
                notifyFromPage(params);
                break;
            case setToken:
                setToken(params);
                break;
            case goBack:
                goBack(params);
                break;
            case cityRefresh:
                refresh();
                break;
            case closePage:
                closePage();
                break;
            case startSimplePage:
                startSimplePage(params);
                break;
            case startContact:
                startContact(params);
                break;
            case startNewsReader:
                startNewsReader(params);
                break;
            case startVideoPlayer:
                startVideoPlayer(params);
                break;
            case startNewsVideoPlayer:
                startNewsVideoPlayer(params);
                break;
            case startPicReader:
                startPicReader(params);
                break;
            case startMagazineReader:
                startMagazineReader(params);
                break;
            case setPaperUpdateCount:
                setPaperUpdateCount(params);
                break;
            case startPaperCoverAndCatalogue:
                startPaperCoverAndCatalogue(params);
                break;
            case startPic:
                startPic(params);
                break;
            case startIEForDownload:
                startIEForDownload(params);
                break;
            case startUserNotes:
                startUserNotes();
                break;
            case startSetSecurityQuestion:
                startSetSecurity();
                break;
            case startChangePassword:
                startChangePassword();
                break;
            case startResetPassword:
                startResetPassword();
                break;
            case startMobileRelateAccount:
                startMobileRelateAccount(params);
                break;
            case startBindPaymentNumber:
                startBindPaymentNumber();
                break;
            case startUnbindPaymentNumber:
                showUnBindPayDialog();
                break;
            // Empty block with no break: download falls through into the batch case with
            // downloadnum 1. batchDownloadFascicle instead uses 2 and overwrites contentType in
            // the page's own map with "1", which startDownloadContent later parses and forwards.
            case download: {
            }
            case batchDownloadFascicle: {
                int downloadnum = 1;
                if (action == BPlusCWebView.Actions.batchDownloadFascicle) {
                    downloadnum = 2;
                    params.put(CONTENTTYPE, "1");
                }
                startDownloadContent(params, downloadnum);
            }
                break;
            case startExPage:
                startExPage(params);
                break;
            case closeExPage:
                closeExPage(params);
                break;
            case close:
                closeExPage(params);
                break;
            case logout:
                startLoginPage();
                break;
            case startCommonReader:
                startCommonReader(params);
                break;
            case startTTSReader:
                startTTSReader(params);
                break;
            case startPictureShortReader:
                startPictureShortReader(params);
                break;
            case startChapterList:
                startChapterList(params);
                break;
            // The reload is posted to mWebOperationHandler rather than called here, so it runs on
            // that handler's looper after this callback returns.
            case viewRefresh: {
                mWebOperationHandler
                        .sendEmptyMessage(BPlusCWebView.Actions.viewRefresh.ordinal());
            }
                break;
            case reScan:
                reScan();
                break;
            case getISBNRes:
                getISBNRes();
                break;
            case addToBookshelf:
                addToBookShelf(params);
                break;
            // Charge SMS is only attempted with a network connection; the sendCommonSMS case
            // further down calls the same method without that check.
            case sendSMSForChargeAck: {
                boolean isNetworkConnectedEx = NetworkStateHelper.getInstance().isConnected();
                if (isNetworkConnectedEx) {
                    sendSMSForChargeAck(params);
                }
                break;
            }
            case continueTasksAfterCharge:
                continueTasksAfterCharge();
                break;
            case shareContent:
                shareContent(params);
                break;
            case startRechargePage:
                startRechargePage(params);
                break;
            case closeRechargePage:
                closeRechargePage(params);
                break;
            case startRecommendApp:
                startRecommendApp();
                break;
            case startVoiceSearchpage:
                // The flag is raised before the launch, so another request while it is still set
                // is ignored, even one that arrives after the one-second duplicate filter has
                // expired.
                if (!vs_OpenFlag) {
                    vs_OpenFlag = true;
                    startVoiceSearchpage(params);
                }
                break;
            case startShakepage:
                startShakepage(params);
                break;
            case closeShakeResultDialog:
                closeShakeResultDialog();
                break;
            case startShakeResultDetailPage:
                startShakeResultDetailPage(params);
                break;
            case chapterProductInfoClicked:
                chapterProductInfoClicked(params);
                break;
            case StartMarkContentDialog:
                StartMarkContentDialog(params);
                break;
            case startRecentlyReadMoreActivity:
                if (mContext != null && mContext instanceof Activity) {
                    Intent intent = new Intent(mContext, RecentlyReadMoreActivity.class);
                    ((Activity) mContext).startActivity(intent);
                }
                break;
            case sendCommonSMS:
                sendSMSForChargeAck(params);
                break;
            case shareContentEx:
                startShareContentEx(params);
                break;
            case shareApp:
                startShareApp(params);
                break;
            case startMMClient:
                startMMClient(params);
                break;
            case startSMSReceiver:
                startSMSReceiver(params);
                break;
            case startGoldRainPage:
                startGoldRainPage(params);
                break;
            case sendSMSForUNICOMChargeAck:
                boolean isNetworkConnectedUNICOM = NetworkStateHelper.getInstance().isConnected();
                if (isNetworkConnectedUNICOM) {
                    sendSMSForUNICOM(params);
                }
                break;
            case payToAlipay:
                boolean isNetworkConnected = NetworkStateHelper.getInstance().isConnected();
                if (isNetworkConnected) {
                    payToAlipay(params);
                }
                break;
            case getRechargeResult:
                getRechargeResult(params);
                break;
            // Marks the info center as read with "0" and refreshes the main screen's info center
            // when that activity is alive; no page is opened here.
            case startInfoCenter:
                InfoCenterManager.getInstance().setUnreadState("0");
                if (LocalMainActivity.getInstance() != null) {
                    LocalMainActivity.getInstance().infoCenter.refresh();
                }
                break;
            case startCommonMainPage:
                startCommonMainPage(params);
                break;
            case startMoreWonderfulPage:
                startMoreWonderfulPage();
                break;
            case payToWX:
                boolean success = NetworkStateHelper.getInstance().isConnected();
                if (success) {
                    payToWX(params);
                }
                break;
            case getClientValue:
                getClientValue(params);
                break;
            // Hands the page's whole map to the hosting CommonWebPage or SimpleWebPage; goBack
            // later clears it there by passing null.
            case getAbstractParams:
                if (mContext != null
                        && (mContext instanceof CommonWebPage || mContext instanceof SimpleWebPage)) {
                    if (mContext instanceof CommonWebPage) {
                        ((CommonWebPage) mContext).setActivityParams(params);
                    } else if (mContext instanceof SimpleWebPage) {
                        ((SimpleWebPage) mContext).setActivityParams(params);
                    }
                }
                break;
            case startBindAccount:
                startBindAccount();
                break;
            case startMiguCoinsPage:
                startMiguCoinsPage();
                break;
            case switchAccountLogin:
                switchAccountLogin(params);
                break;
            case startEventWebPage:
                startEventWebPageMethod(params);
                break;
            case notifyDownload:
                downloadApk(params);
                break;
            case sendDonwloadList:
                sendDonwloadList(params);
                break;
            case startBindAlipay:
                startBindAlipay();
                break;
            case getCatalogPayResult:
                getCatalogPayResult(params);
                break;
            case getBindNumberState:
                getBindNumberState(params);
                break;
            case c_sendApkDownloadList:
                sendApkDownloadList(params);
                break;
            case c_notifyApkDownload:
                notifyApkDownload(params);
                break;
            case c_relate_success: {
                accountUpgradeRelateSuccess(params);
                break;
            }
            case startNetSetting: {
                startNetSetting();
                break;
            }
            case startLocation: {
                startLocation();
                break;
            }
            case stealBookSuccess: {
                addShelfBookMarkToDB(params);
                break;
            }
            case c_queryWeChatAppId: {
                queryWeChatAppId();
                break;
            }
            case c_startBindWeChatPay: {
                startBindWeChatPay(params);
                break;
            }
            case c_startAccountAndSafe: {
                startAnccountAndSafe();
                break;
            }
            case c_startMiguAccountUpgrade: {
                startMiguAccountUpgrade();
                break;
            }
            case saveReadGene: {
                saveReadGene(params);
                break;
            }
            case c_publishComment: {
                publishComment(params);
                break;
            }
            default:
                break;
        }

        // Hides the CommonWebPage back bar after any action except getAbstractParams, viewRefresh
        // and notifyFromPage, and only while this view is hosted in a CommonWebPage, an instance
        // exists and getBackToMMStatus is true.
        if (action != BPlusCWebView.Actions.getAbstractParams && mContext != null && mContext instanceof CommonWebPage
                && CommonWebPage.getInstance() != null
                && CommonWebPage.getBackToMMStatus()) {

            if (action != BPlusCWebView.Actions.viewRefresh && action != BPlusCWebView.Actions.notifyFromPage) {

                CommonWebPage.getInstance().hideBackToMMBar();

            }
        }

    }

    /**
     * Opens the personal data screen and raises mNeedRefresh at the same time; with a null context
     * nothing happens.
     */
    private void startAnccountAndSafe() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, PersonalDataActivity.class);
            mContext.startActivity(intent);
            setmNeedRefresh(true);
        }
    }

    /**
     * Starts the account upgrade through LoginHelper; when the task succeeds and the main activity
     * instance exists, its visitor number is requested again.
     */
    private void startMiguAccountUpgrade() {
        LoginHelper.upgradeMiguAccount(new AbstractTask() {

            @Override
            public void doSuccess() {
                LocalMainActivity local = LocalMainActivity.getInstance();
                if (local != null) {
                    local.requestVisitorNumber();
                }
            }
        });
    }

    /**
     * Passes the page's map unchanged to ReadGeneManager.save.
     */
    private void saveReadGene(HashMap<String, String> params) {
        ReadGeneManager.save(params);
    }

    /**
     * Opens the comment editor with the page's pageId extra; a missing pageId is passed on as
     * null.
     */
    private void publishComment(HashMap<String, String> params) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, CommentEditActivity.class);
            intent.putExtra("pageId", params.get("pageId"));
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the system settings screen through ACTION_SETTINGS; nothing is reported back to the
     * page.
     */
    public void startNetSetting() {
        if (mContext != null) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            mContext.startActivity(intent);
        }
    }

    /**
     * Answers the page's c_apkDownloadList, a JSON array of objects with c_packageName and
     * c_versionCode, with one notifyApkDownloadProgress call per usable entry. Installed at or
     * above the requested version gives "4"; installed but older gives "6" when there is no usable
     * download or it has finished, else a progress code; not installed gives "5" with no usable
     * download, else a progress code. Bad JSON returns at once, and entries missing either key or
     * holding an empty value are skipped.
     */
    public void sendApkDownloadList(HashMap<String, String> params) {
        // The map is dropped here; sendDonwloadList creates a new one on its next run because it
        // checks for null first.
        productIdMap = null;

        new StringBuilder("sendDownloadList : ").append(params.toString());
        JSONArray array = null;
        try {
            array = new JSONArray(params.get("c_apkDownloadList"));
        } catch (Exception e) {
            return;
        }

        for (int j = 0; j < array.length(); j++) {
            String packageName = null;
            String versionCode = null;
            try {
                JSONObject object = array.getJSONObject(j);
                packageName = object.getString("c_packageName");
                versionCode = object.getString("c_versionCode");
            } catch (Exception e) {
                continue;
            }
            if (!StringUtils.isEmpty(versionCode)
                    && !StringUtils.isEmpty(packageName)) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception e1) {
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    // -1 survives a version code that does not parse, and an installed versionCode
                    // is never below 0, so such an entry is reported as "4".
                    int versionCodeNo = -1;
                    try {
                        versionCodeNo = Integer.parseInt(versionCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Per-package config file path: the APK config directory string, an
                    // underscore, the package name and .cfg. A missing file, or a localPath that
                    // is missing or no longer exists, counts as no usable download.
                    File file = new File(StorageUtil.getApkConfigDir() + "_"
                            + packageName + ".cfg");
                    String path = ChannelInfo.getApkConfig(packageName, "localPath");
                    String status = ChannelInfo.getApkConfig(packageName, "status");
                    String downloadSize = ChannelInfo.getApkConfig(packageName, "downloadSize");
                    // Worked example: installed versionCode 12 against page version 10 gives "4";
                    // installed 8 against page 10 falls through to the download checks below.
                    if (packageInfo.versionCode >= versionCodeNo) {
                        notifyApkDownloadProgress("4", "", packageName);
                    } else if (!file.exists() || path == null || (path != null && !(new File(path)).exists())) {
                        notifyApkDownloadProgress("6", "", packageName);
                    } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal())
                            .equalsIgnoreCase(status)) {
                        notifyApkDownloadProgress("6", "", packageName);
                    } else {
                        int downloadSizeNo = 0;
                        if (downloadSize != null) {
                            try {
                                downloadSizeNo = Integer.valueOf(downloadSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                downloadSizeNo = 0;
                            }
                        }
                        String totalSize = ChannelInfo.getApkConfig(packageName, "totalSize");
                        int totalSizeNo = 0;
                        if (totalSize != null) {
                            try {
                                totalSizeNo = Integer.valueOf(totalSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                totalSizeNo = 0;
                            }
                        }
                        // Percent from the stored byte counts: downloadSize 512 and totalSize 2048
                        // give 512 * 100 / 2048 = 25.0, sent as "25.0%". A stored total of exactly
                        // "0" gives 0.0 without dividing.
                        float downloadSchedule = 0.f;
                        try {
                            downloadSchedule = (("0".equalsIgnoreCase(String.valueOf(totalSize))) ? 0.f : (downloadSizeNo * 100.f / totalSizeNo));
                        } catch (Exception e) {
                            downloadSchedule = 0.f;
                        }
                        // Formatted with one decimal in the default locale, then a percent sign is
                        // appended.
                        String percentStr = String.format("%.1f", downloadSchedule);
                        percentStr = percentStr + '%';
                        // The stored status is the ordinal of a DownloadTypes.DownloadState
                        // written as text: WAIT maps to "0", STARTING to "1", PAUSE or FAIL to
                        // "2"; any other stored value sends nothing for this package.
                        if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal()).equalsIgnoreCase(status)) {
                            notifyApkDownloadProgress("0", percentStr, packageName);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()).equalsIgnoreCase(status)) {
                            notifyApkDownloadProgress("1", percentStr, packageName);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()).equalsIgnoreCase(status) ||
                                String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal()).equalsIgnoreCase(status)) {
                            notifyApkDownloadProgress("2", percentStr, packageName);
                        }
                    }
                } else {
                    File file = new File(StorageUtil.getApkConfigDir() + "_"
                            + packageName + ".cfg");
                    String path = ChannelInfo.getApkConfig(packageName, "localPath");
                    if (!file.exists() || path == null || (path != null && !(new File(path)).exists())) {
                        notifyApkDownloadProgress("5", "", packageName);
                    } else {
                        String status = ChannelInfo.getApkConfig(packageName, "status");
                        String downloadSize = ChannelInfo.getApkConfig(packageName, "downloadSize");
                        int downloadSizeNo = 0;
                        if (downloadSize != null) {
                            try {
                                downloadSizeNo = Integer.valueOf(downloadSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                downloadSizeNo = 0;
                            }
                        }
                        String totalSize = ChannelInfo.getApkConfig(packageName, "totalSize");
                        int totalSizeNo = 0;
                        if (totalSize != null) {
                            try {
                                totalSizeNo = Integer.valueOf(totalSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                totalSizeNo = 0;
                            }
                        }
                        float downloadSchedule = 0.f;
                        try {
                            downloadSchedule = (("0".equalsIgnoreCase(String.valueOf(totalSize))) ? 0.f : (downloadSizeNo * 100.f / totalSizeNo));
                        } catch (Exception e) {
                            downloadSchedule = 0.f;
                        }
                        String percentStr = String.format("%.1f", downloadSchedule);
                        percentStr = percentStr + '%';
                        if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal()).equalsIgnoreCase(status)) {
                            notifyApkDownloadProgress("0", percentStr, packageName);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()).equalsIgnoreCase(status)) {
                            notifyApkDownloadProgress("1", percentStr, packageName);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()).equalsIgnoreCase(status) ||
                                String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal()).equalsIgnoreCase(status)) {
                            notifyApkDownloadProgress("2", percentStr, packageName);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()).equalsIgnoreCase(status)) {
                            // Only the not-installed branch reports a finished download as "3";
                            // the installed branch above already turned that case into "6".
                            notifyApkDownloadProgress("3", percentStr, packageName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls the page's c_notifyApkDownloadProgress with the status code, the progress text (empty
     * for codes "4" to "6") and the package name, each wrapped in single quotes; loadUrl routes it
     * to loadJavaScript.
     */
    public void notifyApkDownloadProgress(String status, String progress, String productId) {
        loadUrl("javascript:c_notifyApkDownloadProgress('" + status + "','" + progress + "','" + productId + "')");
    }

    /**
     * Performs the page's request for one APK, chosen by c_state: "0" starts a download, "6"
     * deletes the old file and config and starts an update download, "1" deletes, "2" pauses, "3"
     * starts a download again, "4" installs the stored file and "5" launches the installed app.
     * Any other value, null included, does nothing. Presenter work goes through
     * ApkDownloadPresenter with a Bundle carrying downloadData, file_suffix apk and the context
     * markers.
     */
    public void notifyApkDownload(HashMap<String, String> params) {
        String status = params.get("c_state");
        String downloadURL = params.get("c_url");
        String packageName = params.get("c_packageName");

        // downloadData is keyed by package name and pre-filled with the stored total and
        // downloaded sizes; a stored size that does not parse is logged and the field keeps its
        // initial value.
        BookInfo downloadData = new BookInfo();
        Bundle bundle = new Bundle();
        downloadData.contentId = packageName;
        downloadData.totalSize = ChannelInfo.getApkConfig(packageName, "totalSize");
        String downloadSize = ChannelInfo.getApkConfig(packageName, "downloadSize");
        try {
            downloadData.downloadSize = (downloadSize == null) ? 0 : Integer.valueOf(downloadSize).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new StringBuilder("downloadApk : ").append(params.toString());
        if ("0".equalsIgnoreCase(status) || "6".equalsIgnoreCase(status)) {
            // Without an SD card only a toast is shown and no presenter is created.
            if (!StorageUtil.isSdcardAvailable()) {
                Toast.makeText(mContext, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
            } else {
                downloadData.packageName = packageName;
                downloadData.downloadUrl = downloadURL;

                ApkDownloadPresenter presenter = null;
                if ("0".equalsIgnoreCase(status)) {
                    presenter = new ApkDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_APK, true);
                } else {
                    downloadData.localPath = ChannelInfo.getApkConfig(packageName, "localPath");
                    ChannelInfo.deleteFile(downloadData.localPath);
                    ChannelInfo.clearApkConfig(packageName);
                    presenter = new ApkDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_APK_UPDATE, true);
                }

                bundle.putSerializable("downloadData", downloadData);
                bundle.putString("file_suffix", "apk");
                bundle.putInt("from_application_wall_apk_download", 1);
                // from_which_context is 1 inside CommonWebPage, 2 inside SimpleWebPage and absent
                // for any other host.
                if (mContext instanceof CommonWebPage) {
                    bundle.putInt("from_which_context", 1);
                } else if (mContext instanceof SimpleWebPage) {
                    bundle.putInt("from_which_context", 2);
                }
                presenter.prepareRequest(bundle);

            }
        } else if ("1".equalsIgnoreCase(status)) {
            downloadData.localPath = ChannelInfo.getApkConfig(packageName, "localPath");
            boolean isDB = true;
            // Deletion is attempted only when a stored status and the local file both exist;
            // otherwise isDB turns false and the page is simply told "5".
            if (ChannelInfo.getApkConfig(packageName, "status") != null && downloadData.localPath != null
                    && new File(downloadData.localPath).exists()) {
                try {
                    downloadData.status = Integer.valueOf(ChannelInfo.getApkConfig(packageName, "status"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stored status 0 or 2 goes through the presenter's delete action; any other
                // stored status deletes the file here, shows success or failure, clears the config
                // and reports "5".
                if (downloadData.status == 0 || downloadData.status == 2) {
                    ApkDownloadPresenter presenter = new ApkDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_APK_DELETE, true);
                    bundle.putSerializable("downloadData", downloadData);
                    bundle.putString("file_suffix", "apk");
                    bundle.putInt("from_application_wall_apk_download", 1);
                    if (mContext instanceof CommonWebPage) {
                        bundle.putInt("from_which_context", 1);
                    } else if (mContext instanceof SimpleWebPage) {
                        bundle.putInt("from_which_context", 2);
                    }
                    presenter.prepareRequest(bundle);
                } else {
                    if (ChannelInfo.deleteFile(downloadData.localPath)) {
                        Toast.makeText(mContext, R.string.download_apk_delete_success,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, R.string.download_apk_delete_fail,
                                Toast.LENGTH_SHORT).show();
                    }

                    ChannelInfo.clearApkConfig(packageName);
                    notifyApkDownloadProgress("5", "", packageName);
                }
            } else {
                isDB = false;
            }
            if (!isDB) {
                notifyApkDownloadProgress("5", "", packageName);
            }
        } else if ("2".equalsIgnoreCase(status)) {
            ApkDownloadPresenter presenter = new ApkDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_APK_PAUSE, true);
            downloadData.downloadUrl = downloadURL;
            downloadData.packageName = packageName;
            bundle.putSerializable("downloadData", downloadData);
            bundle.putString("file_suffix", "apk");
            bundle.putInt("from_application_wall_apk_download", 1);
            if (mContext instanceof CommonWebPage) {
                bundle.putInt("from_which_context", 1);
            } else if (mContext instanceof SimpleWebPage) {
                bundle.putInt("from_which_context", 2);
            }
            presenter.prepareRequest(bundle);
        } else if ("3".equalsIgnoreCase(status)) {
            if (!StorageUtil.isSdcardAvailable()) {
                Toast.makeText(mContext, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
            } else {
                downloadData.packageName = packageName;
                downloadData.downloadUrl = downloadURL;

                ApkDownloadPresenter presenter = new ApkDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_APK, true);
                bundle.putSerializable("downloadData", downloadData);
                bundle.putString("file_suffix", "apk");
                bundle.putInt("from_application_wall_apk_download", 1);
                if (mContext instanceof CommonWebPage) {
                    bundle.putInt("from_which_context", 1);
                } else if (mContext instanceof SimpleWebPage) {
                    bundle.putInt("from_which_context", 2);
                }
                presenter.prepareRequest(bundle);
            }
        } else if ("4".equalsIgnoreCase(status)) {
            // Install needs both the config file and the file at its localPath; if either is
            // missing the page gets "5" instead.
            File file = new File(StorageUtil.getApkConfigDir() + "_"
                    + packageName + ".cfg");

            if (!file.exists()) {
                notifyApkDownloadProgress("5", "", packageName);
            } else {
                String path = ChannelInfo.getApkConfig(packageName, "localPath");
                if (path != null && (new File(path)).exists()) {
                    com.obletec.bplusc.appcore.AppConfig.installApk(mContext, path);
                } else {
                    notifyApkDownloadProgress("5", "", packageName);
                }
            }
        } else if ("5".equalsIgnoreCase(status)) {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = new Intent();
            // getLaunchIntentForPackage gives null for a package with no launch entry, and
            // starting a null intent throws, so that case and any other launch failure end in the
            // catch and its fixed toast.
            try {
                intent = pm.getLaunchIntentForPackage(packageName);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "\u6253\u5f00\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replies through c2b_setBindNumberState: "-1" when the page's uid is empty, differs from
     * getUserID ignoring case, or no bind number is stored; "0" otherwise. For example uid ABC
     * against a stored user name abc, with a bind number stored, gives "0".
     */
    private void getBindNumberState(HashMap<String, String> params) {
        String userID = params.get("uid");
        String result = "0";
        if (TextUtils.isEmpty(userID) || !userID.equalsIgnoreCase(getUserID())
                || TextUtils.isEmpty(ReaderPreferences.getBindNumber())) {
            result = "-1";
        }
        loadUrl("javascript:c2b_setBindNumberState('result','" + result + "')", false);
    }

    private void startMiguCoinsPage() {
        LoginManager.getInstance().openMiguCoinsPage(mContext);
    }

    /**
     * The stored user name wins; the user id is used only when the name is empty, so
     * getBindNumberState compares the page's uid with whichever is set.
     */
    private String getUserID() {
        String userName = ReaderPreferences.getUserName();
        String userId = "";
        if (TextUtils.isEmpty(userName)) {
            userId = ReaderPreferences.getUserId();
        } else {
            userId = userName;
        }
        return userId;
    }

    /**
     * Forwards a successful catalog payment (resultCode "0") to the observer with a null bundle;
     * other codes, or no observer, are ignored.
     */
    private void getCatalogPayResult(HashMap<String, String> params) {

        String result = params.get("resultCode");
        if (mJsObserver != null && "0".equals(result)) {
            mJsObserver.handleJSCallback(BPlusCWebView.Actions.getCatalogPayResult, null);
        }
    }

    /**
     * Opens EventsWebPage with the page's URL and a bottom-to-top entry animation; mContext must
     * be an Activity because both calls cast it.
     */
    private void startEventWebPageMethod(HashMap<String, String> params) {
        Intent intent = new Intent(mContext, EventsWebPage.class);
        intent.putExtra("URL", params.get("URL"));
        ((Activity) mContext).startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.anim_in_bottom_top, R.anim.anim_out_none);
    }

    /**
     * Maps package name to product ID for the entries sendDonwloadList parsed; each such call
     * empties it first, and sendApkDownloadList sets it to null.
     */
    public HashMap<String, String> productIdMap = new HashMap<String, String>();

    /**
     * Per-product counterpart of notifyApkDownload with the same state codes "0" to "5" (there is
     * no "6"): it reads the download config through getDownloadConfig, sends requests through
     * DownloadPresenter.sendRequest and reports progress by product ID through
     * notifyDownloadProgress.
     */
    private void downloadApk(HashMap<String, String> params) {
        String status = params.get("state");
        String productID = params.get("productID");
        String downloadURL = params.get("url");
        String packageName = params.get("packageName");
        BookInfo downloadData = new BookInfo();
        Bundle bundle = new Bundle();
        downloadData.contentId = productID;
        downloadData.totalSize = ChannelInfo.getDownloadConfig(packageName, "totalSize");
        try {
            // The config value is read twice, once for the null test and once to parse; a value
            // that does not parse is logged and downloadSize keeps its initial value.
            downloadData.downloadSize = (ChannelInfo.getDownloadConfig(packageName, "downloadSize") == null) ? 0
                    : Integer.valueOf(ChannelInfo.getDownloadConfig(packageName, "downloadSize")).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new StringBuilder("downloadApk : ").append(params.toString());
        if ("0".equalsIgnoreCase(status)) {
            if (!StorageUtil.isSdcardAvailable()) {
                Toast.makeText(mContext, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
            } else {
                downloadData.packageName = packageName;
                downloadData.downloadUrl = downloadURL;
                DownloadPresenter presenter = new DownloadPresenter(
                        DownloadTypes.DownloadAction.DOWNLOAD_APK);
                bundle.putSerializable("downloadData", downloadData);
                bundle.putString("file_suffix", "apk");
                presenter.sendRequest(bundle);
            }
        } else if ("1".equalsIgnoreCase(status)) {
            downloadData.localPath = ChannelInfo.getDownloadConfig(packageName, "localPath");
            boolean isDB = true;
            if (ChannelInfo.getDownloadConfig(packageName, "status") != null && downloadData.localPath != null
                    && (new File(downloadData.localPath)).exists()) {
                try {
                    downloadData.status = Integer.valueOf(ChannelInfo.getDownloadConfig(packageName, "status"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same split as in notifyApkDownload: stored status 0 or 2 is deleted through the
                // presenter; any other status is deleted directly, with a toast, a cleared config
                // and a "5" report.
                if (downloadData.status == 0 || downloadData.status == 2) {
                    DownloadPresenter presenter = new DownloadPresenter(
                            DownloadTypes.DownloadAction.DOWNLOAD_APK_DELETE);
                    bundle.putSerializable("downloadData", downloadData);
                    bundle.putString("file_suffix", "apk");
                    presenter.sendRequest(bundle);
                } else {
                    if (ChannelInfo.deleteFile(downloadData.localPath)) {
                        Toast.makeText(mContext, R.string.download_apk_delete_success,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, R.string.download_apk_delete_fail,
                                Toast.LENGTH_SHORT).show();
                    }

                    ChannelInfo.clearDownloadConfig(packageName);
                    notifyDownloadProgress("5", "", productID);
                }
            } else {
                isDB = false;
            }
            if (!isDB) {
                notifyDownloadProgress("5", "", productID);
            }
        } else if ("2".equalsIgnoreCase(status)) {
            DownloadPresenter presenter = new DownloadPresenter(
                    DownloadTypes.DownloadAction.DOWNLOAD_APK_PAUSE);
            bundle.putSerializable("downloadData", downloadData);
            bundle.putString("file_suffix", "apk");
            presenter.sendRequest(bundle);
        } else if ("3".equalsIgnoreCase(status)) {
            if (!StorageUtil.isSdcardAvailable()) {
                Toast.makeText(mContext, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
            } else {
                downloadData.packageName = packageName;
                downloadData.downloadUrl = downloadURL;

                DownloadPresenter presenter = new DownloadPresenter(
                        DownloadTypes.DownloadAction.DOWNLOAD_APK);
                bundle.putSerializable("downloadData", downloadData);
                bundle.putString("file_suffix", "apk");
                presenter.sendRequest(bundle);
            }
        } else if ("4".equalsIgnoreCase(status)) {
            File file = new File(StorageUtil.getDownloadConfigDir() + "_"
                    + packageName + ".cfg");

            if (!file.exists()) {
                notifyDownloadProgress("5", "", productID);
            } else {
                String path = ChannelInfo.getDownloadConfig(packageName, "localPath");
                if (path != null && (new File(path)).exists()) {
                    com.obletec.bplusc.appcore.AppConfig.installApk(mContext, path);
                } else {
                    notifyDownloadProgress("5", "", productID);
                }
            }
        } else if ("5".equalsIgnoreCase(status)) {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = new Intent();
            try {
                intent = pm.getLaunchIntentForPackage(packageName);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "\u6253\u5f00\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Answers the page's downloadList, a JSON array of objects with productID and packageName,
     * through notifyDownloadProgress keyed by product ID: an installed package gives "4", no
     * usable download gives "5", otherwise the stored status maps to "0", "1", "2" or "3" with a
     * percentage. Unlike sendApkDownloadList there is no version comparison, so any installed
     * version counts as "4".
     */
    private void sendDonwloadList(HashMap<String, String> params) {
        // Starts from an empty map on each call, creating it when sendApkDownloadList has set it
        // to null.
        if (productIdMap != null) {
            productIdMap.clear();
        } else {
            productIdMap = new HashMap<String, String>();
        }

        new StringBuilder("sendDownloadList : ").append(params.toString());
        JSONArray array = null;
        try {
            array = new JSONArray(params.get("downloadList"));
        } catch (Exception e) {
            return;
        }
        for (int j = 0; j < array.length(); j++) {
            String productID = null;
            String packageName = null;
            try {
                JSONObject object = array.getJSONObject(j);
                productID = object.getString("productID");
                packageName = object.getString("packageName");
                // The pair is stored before the emptiness check below, so an entry with an empty
                // product ID or package name is still recorded in the map but gets no
                // notification.
                productIdMap.put(packageName, productID);
            } catch (Exception e) {
                continue;
            }
            if (!StringUtils.isEmpty(productID)
                    && !StringUtils.isEmpty(packageName)) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception e1) {
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    notifyDownloadProgress("4", "", productID);
                } else {
                    File file = new File(StorageUtil.getDownloadConfigDir() + "_"
                            + packageName + ".cfg");
                    String path = ChannelInfo.getDownloadConfig(packageName, "localPath");
                    if (!file.exists() || path == null || (path != null && !(new File(path)).exists())) {
                        notifyDownloadProgress("5", "", productID);
                    } else {
                        String status = ChannelInfo.getDownloadConfig(packageName, "status");
                        String downloadSize = ChannelInfo.getDownloadConfig(packageName, "downloadSize");
                        int downloadSizeNo = 0;
                        if (downloadSize != null) {
                            try {
                                downloadSizeNo = Integer.valueOf(downloadSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                downloadSizeNo = 0;
                            }
                        }
                        String totalSize = ChannelInfo.getDownloadConfig(packageName, "totalSize");
                        int totalSizeNo = 0;
                        if (totalSize != null) {
                            try {
                                totalSizeNo = Integer.valueOf(totalSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                totalSizeNo = 0;
                            }
                        }
                        float downloadSchedule = 0.f;
                        try {
                            downloadSchedule = (("0".equalsIgnoreCase(String.valueOf(totalSize))) ? 0.f : (downloadSizeNo * 100.f / totalSizeNo));
                        } catch (Exception e) {
                            downloadSchedule = 0.f;
                        }
                        String percentStr = String.format("%.1f", downloadSchedule);
                        percentStr = percentStr + '%';
                        if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal()).equalsIgnoreCase(status)) {
                            notifyDownloadProgress("0", percentStr, productID);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()).equalsIgnoreCase(status)) {
                            notifyDownloadProgress("1", percentStr, productID);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()).equalsIgnoreCase(status) ||
                                String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal()).equalsIgnoreCase(status)) {
                            notifyDownloadProgress("2", percentStr, productID);
                        } else if (String.valueOf(DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()).equalsIgnoreCase(status)) {
                            notifyDownloadProgress("3", percentStr, productID);
                        }
                    }
                }
            }

        }
    }

    /**
     * Calls the page's notifyDownloadProgress with the callback type, progress text and product
     * ID, each in single quotes; protected so subclasses can send the same reply.
     */
    protected void notifyDownloadProgress(String notifyCallbackType, String downProcess, String productID) {
        loadUrl("javascript:notifyDownloadProgress('" + notifyCallbackType + "','" + downProcess + "','" + productID + "')");
    }

    /**
     * Shows a fixed toast, stores account upgrade status "1" and refreshes the task list, all with
     * the application context from the appcore AppConfig; the relatedMobile value is read but not
     * kept.
     */
    private void accountUpgradeRelateSuccess(HashMap<String, String> params) {
        if (params != null) {
            params.get("relatedMobile");
            new StringBuilder("accountUpgradeRelateSuccess---params=").append(
                    params.toString());
        }
        Toast.makeText(com.obletec.bplusc.appcore.AppConfig.getContext(), "acount upgrade relate success!", Toast.LENGTH_LONG).show();
        ReaderPreferences.setAccountUpgradeStatus("1");
        MineTaskManager taskListener = MineTaskManager.getInstance(com.obletec.bplusc.appcore.AppConfig.getContext());
        taskListener.refreshTasks();
    }

    /**
     * Success callback with an empty body: startRecommendApp passes it so the login check runs and
     * nothing further happens afterwards.
     */
    private AbstractTask mRecommendAgent = new AbstractTask() {

        @Override
        public void doSuccess() {
        }
    };

    /**
     * Stores the page's successAction, or an empty string when it is missing or empty, in the
     * static mSuccessUrl and starts a login; on success the stored value is loaded wrapped in
     * single quotes after javascript:.
     */
    private void switchAccountLogin(HashMap<String, String> params) {
        if (params.get("successAction") != null
                && params.get("successAction").length() > 0)
            mSuccessUrl = params.get("successAction");
        else
            mSuccessUrl = "";

        new StringBuilder("====switchAccountLogin====").append(" mSuccessUrl=").append(mSuccessUrl);

        LoginHelper.login(new AbstractTask() {

            public void doSuccess() {
                if (JSWebView.this != null) {
                    loadUrl("javascript:'" + mSuccessUrl + "'", false);
                }
            }
        });

    }

    /**
     * Starts PayActivity for result with request code 322 only when subject, total_fee, body and
     * orderId are present, notify_url and result_url are non-empty and the host is an Activity;
     * otherwise nothing happens and the page is not told. The page key orderId is passed on as the
     * extra orderid.
     */
    private void payToAlipay(HashMap<String, String> params) {
        String subject = params.get("subject");
        String total_fee = params.get("total_fee");
        String body = params.get("body");
        String notify_url = params.get("notify_url");
        String result_url = params.get("result_url");
        String orderid = params.get("orderId");
        if (subject != null
                && total_fee != null
                && body != null
                && orderid != null
                && notify_url != null
                && notify_url.length() > 0
                && result_url != null
                && result_url.length() > 0
                && mContext instanceof Activity) {
            Intent intent = new Intent(mContext, PayActivity.class);
            intent.putExtra("subject", subject);
            intent.putExtra("total_fee", total_fee);
            intent.putExtra("body", body);
            intent.putExtra("notify_url", notify_url);
            intent.putExtra("result_url", result_url);
            intent.putExtra("orderid", orderid);
            ((Activity) mContext).startActivityForResult(intent, 322);
        }

    }

    /**
     * Records one analytics event per call from the carrier code, charge mode and charge action,
     * labelled "true" when resultCode is "0" and "false" otherwise. All four keys must be present,
     * since each is compared with equalsIgnoreCase. Example: ctcc, mt, finishcharge and resultCode
     * 0 record telecom_mt_recharge_result with label true; a combination not listed, such as cmcc
     * with mo, records nothing.
     */
    private void getRechargeResult(HashMap<String, String> params) {
        String carrierOperator = params.get("carrierOperator");
        String chargeMode = params.get("chargeMode");
        String chargeAction = params.get("chargeAction");
        String resultCode = params.get("resultCode");

        if (carrierOperator.equalsIgnoreCase("cmcc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("startcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "cmcc_mt_recharge_send", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "cmcc_mt_recharge_send", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("cmcc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("submitverifycode")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "cmcc_mt_recharge_sendVerificationCode", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "cmcc_mt_recharge_sendVerificationCode", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("cmcc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("finishcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "cmcc_mt_recharge_result", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "cmcc_mt_recharge_result", "false");
            }

        }

        // The blocks below are separate if chains, but each tests one carrier and mode pair, so a
        // single call still matches at most one chain.
        if (carrierOperator.equalsIgnoreCase("ctcc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("startcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mt_recharge_send", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mt_recharge_send", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("ctcc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("submitverifycode")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mt_recharge_sendVerificationCode", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mt_recharge_sendVerificationCode", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("ctcc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("finishcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mt_recharge_result", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mt_recharge_result", "false");
            }

        }

        if (carrierOperator.equalsIgnoreCase("cucc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("startcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mt_recharge_send", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mt_recharge_send", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("cucc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("submitverifycode")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mt_recharge_sendVerificationCode", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mt_recharge_sendVerificationCode", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("cucc") && chargeMode.equalsIgnoreCase("mt") &&
                chargeAction.equalsIgnoreCase("finishcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mt_recharge_result", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mt_recharge_result", "false");
            }

        }

        if (carrierOperator.equalsIgnoreCase("cucc") && chargeMode.equalsIgnoreCase("mo") &&
                chargeAction.equalsIgnoreCase("startcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mo_recharge_send", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mo_recharge_send", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("cucc") && chargeMode.equalsIgnoreCase("mo") &&
                chargeAction.equalsIgnoreCase("finishcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mo_recharge_result", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "unicom_mo_recharge_result", "false");
            }

        }

        if (carrierOperator.equalsIgnoreCase("ctcc") && chargeMode.equalsIgnoreCase("mo") &&
                chargeAction.equalsIgnoreCase("startcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mo_recharge_send", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mo_recharge_send", "false");
            }

        } else if (carrierOperator.equalsIgnoreCase("ctcc") && chargeMode.equalsIgnoreCase("mo") &&
                chargeAction.equalsIgnoreCase("finishcharge")) {

            if (resultCode.equalsIgnoreCase("0")) {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mo_recharge_result", "true");
            } else {
                PerformanceTracker.trackEventWithLabel(mContext, "telecom_mo_recharge_result", "false");
            }

        }

    }

    /**
     * Starts WXPayEntryActivity for result with request code 323, passing the payment fields
     * through. A non-empty appid that differs, ignoring case, from the manifest's wx_app_id only
     * shows the unsupported toast; an empty appid skips that check and goes ahead.
     */
    private void payToWX(HashMap<String, String> params) {
        String appid = params.get("appid");
        String noncestr = params.get("noncestr");
        String partnerid = params.get("partnerid");
        String prepayid = params.get("prepayid");
        String timestamp = params.get("timestamp");
        String sign = params.get("sign");
        String resultUrl = params.get("result_url");

        if ((!StringUtils.isEmpty(appid)) && (!getWXAppId().equalsIgnoreCase(appid)) && mContext != null) {
            Toast.makeText(mContext, mContext.getString(R.string.weixin_pay_unsupport), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(mContext, WXPayEntryActivity.class);
            intent.putExtra("appid", appid);
            intent.putExtra("noncestr", noncestr);
            intent.putExtra("partnerid", partnerid);
            intent.putExtra("prepayid", prepayid);
            intent.putExtra("timestamp", timestamp);
            intent.putExtra("sign", sign);
            intent.putExtra("result_url", resultUrl);
            ((Activity) mContext).startActivityForResult(intent, 323);
        }

    }

    /**
     * Acts only inside RechargeWebPage, and even then the call goes to its static instance rather
     * than to mContext.
     */
    private void startSMSReceiver(HashMap<String, String> params) {
        if (mContext instanceof RechargeWebPage) {
            RechargeWebPage.getInstance().startSMSReceiver(params);
        }
    }

    /**
     * Inside CommonWebPage and with a contentId, opens the rating dialog fragment under the tag
     * scoring; offline only a toast is shown. commitAllowingStateLoss lets the add go through even
     * after the activity saved its state, and a failing transaction is only logged.
     */
    private void StartMarkContentDialog(HashMap<String, String> params) {
        if (params != null && params.get("contentId") != null
                && mContext instanceof CommonWebPage) {
            if (!NetworkStateHelper.getInstance().isConnected()) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
            } else {
                String contentID = params.get("contentId");
                MarkContentDialog scoringDialog = MarkContentDialog.newInstance(contentID);
                if (!scoringDialog.isAdded()) {
                    try {
                        FragmentTransaction transaction = ((CommonWebPage) mContext).getSupportFragmentManager().beginTransaction();
                        transaction.add(scoringDialog, "scoring");
                        transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Ends the recharge flow with result code 2. From ExternalWebPage it finishes that page and
     * also the live RechargeWebPage instance if there is one, so both screens close together.
     */
    private void closeRechargePage(HashMap<String, String> params) {
        if (mContext instanceof RechargeWebPage) {
            ((RechargeWebPage) mContext).setResult(2);
            ((RechargeWebPage) mContext).finish();
        } else if (mContext instanceof CommonWebPage) {
            ((CommonWebPage) mContext).setResult(2);
            ((CommonWebPage) mContext).finish();
        } else if (mContext instanceof ExternalWebPage) {
            ((ExternalWebPage) mContext).finish();
            if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance().setResult(2);
                RechargeWebPage.getInstance().finish();
            }
        }
    }

    /**
     * Opens RechargeWebPage for result with request code 321; a missing or empty URL, or a host
     * that is not an Activity, does nothing.
     */
    private void startRechargePage(HashMap<String, String> params) {
        String url = null;
        if (params.get("URL") != null && params.get("URL").length() > 0
                && mContext instanceof Activity) {
            url = params.get("URL");
            Intent intent = new Intent(mContext, RechargeWebPage.class);
            intent.putExtra("URL", url);
            ((Activity) mContext).startActivityForResult(intent, 321);
        }

    }

    /**
     * Starts speech recognition with the page's URL, or an empty string when absent, and records
     * the bookstore_sound_search event.
     */
    private void startVoiceSearchpage(HashMap<String, String> params) {
        String voiceSearchUrl = "";
        if (null != params && (null != params.get("URL")) && params.get("URL").length() > 0) {
            voiceSearchUrl = params.get("URL");
        }
        VoiceSearchController speechRecognizer = new VoiceSearchController(
                mContext, "WEBVIEW", voiceSearchUrl);
        speechRecognizer.startRecognition();
        PerformanceTracker.trackEvent(
                ObletecApplication.instance, "bookstore_sound_search");

    }

    /**
     * Inside ProductChargeActivity with an observer, passes the page's btn_id to the observer in a
     * Bundle under the same key; otherwise the click is ignored.
     */
    private void chapterProductInfoClicked(HashMap<String, String> params) {
        if (mContext != null && mContext instanceof ProductChargeActivity
                && mJsObserver != null
                && params != null && params.get("btn_id") != null) {
            Bundle bundle = new Bundle();
            String btnId = params.get("btn_id");
            bundle.putString("btn_id", btnId);
            mJsObserver.handleJSCallback(BPlusCWebView.Actions.chapterProductInfoClicked, bundle);
        }

    }

    /**
     * Runs only the login check; mRecommendAgent has an empty success body.
     */
    private void startRecommendApp() {
        LoginHelper.checkLogin(mContext, mRecommendAgent);
    }

    protected void refreshView() {

    }

    /**
     * True only for the text "1", compared ignoring case; null or any other value gives false.
     */
    private boolean shouldDownloadByChapter(HashMap<String, String> params) {

        return "1".equalsIgnoreCase(params.get("isPrePackFinished"));
    }

    /**
     * Starts a content download described by one entry from
     * DownloadContentController.createDownloadData; the bundle carries the entry list, downloadnum
     * as DownloadType, bigLogo as imageUrl and contentType. A missing or non-numeric contentType
     * makes parseInt throw, the catch logs it and nothing is downloaded. Type 7 goes through
     * downloadNewspaper; every other type starts at once unless the pre-pack branch below takes
     * over.
     */
    private void startDownloadContent(HashMap<String, String> params,
            int downloadnum) {
        ArrayList downloadURLs = new ArrayList<>();
        downloadURLs.add(DownloadContentController.createDownloadData(params, downloadnum));
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", downloadURLs);
        bundle.putInt("DownloadType", downloadnum);
        bundle.putString("imageUrl", params.get("bigLogo"));

        try {
            int contentType = Integer.parseInt(params.get(CONTENTTYPE));
            bundle.putString("contentType", params.get(CONTENTTYPE));
            if (com.obletec.bplusc.appcore.AppConfig.isPrePackEnabled) {
                mDownloadDao = AppConfig.getInstance();
                BookInfo information = mDownloadDao.getDownloadData(params.get("contentID"));
                // Both flags hold when there is no record, the status is 3, or the waiting list is
                // null or non-empty; apart from those cases they hold together only when the
                // chapter list is empty and localPath is empty as well.
                boolean hasFinished = information == null
                        || information.chapterList.size() == 0 || information.status == 3
                        || information.waitingList == null || information.waitingList.size() != 0;
                boolean hasFinished1 = information == null || information.status == 3
                        || StringUtils.isEmpty(information.localPath) || information.waitingList == null
                        || information.waitingList.size() != 0;
                if (hasFinished && hasFinished1) {
                    final Bundle cloneBundle = (Bundle) bundle.clone();
                    // For type 1 with isPrePackFinished "1", the download waits for a login check
                    // and then starts with its own copy of the bundle; the method returns so the
                    // direct start below is skipped.
                    if (contentType == 1 && shouldDownloadByChapter(params)) {

                        LoginHelper.checkLogin(mContext, new AbstractTask() {
                            @Override
                            public void doSuccess() {
                                DownloadContentController.getInstance(mContext).startDownload(cloneBundle);
                            }
                        });

                        return;
                    }
                }
            }

            switch (contentType) {
                case 7:
                    downloadNewspaper(params, bundle);
                    break;
                default:
                    DownloadContentController.getInstance(mContext).startDownload(bundle);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for an existing type 7 record first: a finished one offers the download manager
     * through repeatNotice, an unfinished one opens DMActivity directly, and neither starts a new
     * download. Without a record the download starts, after networkNotice asks on a connected
     * non-WiFi network unless that prompt was turned off.
     */
    private void downloadNewspaper(HashMap<String, String> params, Bundle bundle) {

        BookInfo data = getDownloadDataFromDB(params.get("contentID"));

        if (data != null) {
            if (data.status == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()) {
                repeatNotice(data);
                return;
            } else {
                Intent intent = new Intent(mContext, DMActivity.class);
                mContext.startActivity(intent);
                return;

            }
        } else {
            NetworkStateHelper.getInstance();
            // WiFi, or no connection at all, starts the download without asking; the prompt
            // appears only on a connected non-WiFi network.
            if (NetworkStateHelper.getNetworkType() != NetworkType.WIFI
                    && NetworkStateHelper.getInstance().isConnected()) {
                if (!ReaderPreferences.isNetworkNoticeDisabled()) {
                    networkNotice(bundle);
                } else {
                    DownloadContentController.getInstance(mContext).startDownload(bundle);
                }
            } else {
                DownloadContentController.getInstance(mContext).startDownload(bundle);
            }
        }
    }

    /**
     * Loads every download row with content type 7 and returns the first whose contentId equals
     * the given id, or null when none matches or the id is null.
     */
    private BookInfo getDownloadDataFromDB(String product_id) {
        String filter = DownloadDao.Properties.ContentType.columnName + " = ?";
        String[] selectionArgs = { "7" };
        List<BookInfo> resultList = mDownloadDao.query(filter,
                selectionArgs, null);

        if (resultList.size() != 0) {
            for (int i = 0; i < resultList.size(); i++) {
                BookInfo valueEntry = resultList.get(i);
                if (valueEntry.contentId.equals(product_id)) {
                    return valueEntry;
                }
            }
        }

        return null;
    }

    /**
     * Confirm dialog before a download on a mobile network. Either button saves the not-prompt
     * preference when its box is ticked, but only the positive button starts the download, which
     * it does with the application context.
     */
    private void networkNotice(final Bundle bundle) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View dialogView = layoutInflater.inflate(R.layout.bookstore_dialog, null);

        TextView TitleText = (TextView) dialogView.findViewById(R.id.TitleText);
        TitleText.setText(mContext.getResources().getString(R.string.book_reader_exit_remind));
        TitleText.setVisibility(View.GONE);

        LinearLayout LinearTopLayout = (LinearLayout) dialogView
                .findViewById(R.id.line_layout);
        LinearTopLayout.setVisibility(View.GONE);

        LinearLayout DialogLinearLayout = (LinearLayout) dialogView.findViewById(R.id.DialogLinearLayout);

        TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
        tv.setText(mContext.getResources().getString(R.string.download_network_notice));
        final CheckBox checkBox = (CheckBox) dialogView
                .findViewById(R.id.DialogImage_checkbox);
        TextView checkbox_text = (TextView) dialogView
                .findViewById(R.id.DialogText_checkbox);
        checkbox_text.setText(mContext.getResources().getString(R.string.not_prompt));
        final RelativeLayout rl_checkbox = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        rl_checkbox.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = (int) mContext.getResources().getDimension(
                R.dimen.bookstore_dialog_text_message_margin_bottom);
        params.bottomMargin = (int) mContext.getResources().getDimension(
                R.dimen.bookstore_dialog_text_message_margin_bottom_2);
        params.leftMargin = (int) mContext.getResources().getDimension(
                R.dimen.content_text_margin_left);
        params.rightMargin = (int) mContext.getResources().getDimension(
                R.dimen.content_text_margin_left);
        DialogLinearLayout.setLayoutParams(params);

        // The whole checkbox row is clickable and toggles the box.
        rl_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        CommonDialog.showCustomViewDialog(mContext, dialogView,
                mContext.getString(R.string.button_download_continue), mContext.getString(R.string.button_download_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (checkBox.isChecked()) {
                            saveNotPrompt(true);
                        }
                        DownloadContentController.getInstance(mContext.getApplicationContext())
                                .startDownload(bundle);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkBox.isChecked()) {
                            saveNotPrompt(true);
                        }
                    }
                }, null);
    }

    /**
     * Persists the network prompt choice with commit; once it is true, downloadNewspaper starts
     * downloads without asking.
     */
    final void saveNotPrompt(boolean notPrompt) {
        ReaderPreferences.setNetworkNoticeDisabled(notPrompt);
        ReaderPreferences.commit();
    }

    /**
     * Tells the user the newspaper is already downloaded; the positive button opens DMActivity and
     * the negative one only closes the dialog.
     */
    private void repeatNotice(BookInfo data) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View dialogView = layoutInflater.inflate(R.layout.bookstore_dialog, null);

        LinearLayout LinearTopLayout = (LinearLayout) dialogView
                .findViewById(R.id.line_layout);
        LinearTopLayout.setVisibility(View.GONE);

        TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
        tv.setTextColor(DrawableLoader.getColor(R.color.content_text_color));
        RelativeLayout rl_checkbox = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        tv.setText(mContext.getResources().getString(R.string.download_repeat));
        rl_checkbox.setVisibility(View.GONE);

        Button btn_ok = (Button) dialogView.findViewById(R.id.single_btn_ok);
        btn_ok.setVisibility(View.GONE);

        CommonDialog.showCustomViewDialog(mContext, dialogView,
                mContext.getString(R.string.button_read_now), mContext.getString(R.string.button_no_thanks),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(mContext, DMActivity.class);
                        mContext.startActivity(intent);
                    }
                }, null, null);
    }

    /**
     * Finishes the host activity unless it is a SuperAbstractActivity; mContext must be an
     * Activity for the cast.
     */
    private void closePage() {
        if (!(((Activity) mContext) instanceof SuperAbstractActivity)) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Stores the page's token in the appcore AppConfig; a missing or empty token leaves the
     * previous one in place.
     */
    private void setToken(HashMap<String, String> params) {
        if (params.get("token") != null && params.get("token").length() > 0) {
            com.obletec.bplusc.appcore.AppConfig.setToken(params.get("token"));
        }
    }

    /**
     * Sends the fixed city-change refresh broadcast; nothing is reloaded by this view itself.
     */
    private void refresh() {
        mContext.sendBroadcast(new Intent("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui"));
    }

    /**
     * Opens MnPaperRichReader with the URL; FLAG_ACTIVITY_CLEAR_TOP brings a reader already in the
     * task to the top and clears the screens above it instead of stacking another one.
     */
    private void startPaperCoverAndCatalogue(HashMap<String, String> params) {
        String url = "";
        if (params.get("URL") != null && params.get("URL").length() > 0) {
            url = params.get("URL");
            Intent intent = new Intent(mContext, MnPaperRichReader.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("URL", url);
            mContext.startActivity(intent);
        }
    }

    /**
     * Sends native results back to the page; only addContact is handled, passing the token and the
     * JSON from generateContact to the page's addContact after AppConfig.processUrl.
     */
    public void submitToServer(Actions action, ArrayList<String> params) {
        switch (action) {

            case addContact: {
                String result = generateContact(params);
                String gesurl = "javascript:addContact('" + com.obletec.bplusc.appcore.AppConfig.getToken()
                        + "','" + result + "')";
                gesurl = com.obletec.bplusc.appcore.AppConfig.processUrl(gesurl);
                loadUrl(gesurl);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds or refreshes a tokenid parameter when a token is stored, otherwise a timestamp
     * parameter. Example with token T2: a?tokenid=T1&x=1 becomes a?tokenid=T2&x=1. Without the
     * parameter, a becomes a?tokenid=T2, a? becomes a?tokenid=T2 and a?b=1 becomes
     * a?b=1&tokenid=T2.
     */
    private String updateURLWithToken(String url) {
        if (com.obletec.bplusc.appcore.AppConfig.getToken() != null
                && !com.obletec.bplusc.appcore.AppConfig.getToken().equalsIgnoreCase("")) {
            if (url.contains("tokenid=")) {

                int index = url.indexOf("tokenid=");
                // The value runs from just after tokenid= to the next ampersand at or after the
                // parameter, or to the end of the URL when there is none.
                int and = url.indexOf("&", index);
                String str = "";
                if (and == -1) {
                    str = url.substring(index + "tokenid=".length());
                } else {
                    str = url
                            .substring(index + "tokenid=".length(), and);
                }
                if (!str.equalsIgnoreCase(com.obletec.bplusc.appcore.AppConfig.getToken())) {
                    url = url.replace(str, com.obletec.bplusc.appcore.AppConfig.getToken());
                }
            } else {
                if (!url.contains("?")) {
                    url = url + "?";
                } else if (!url.endsWith("?")) {
                    url = url + "&";
                }
                url = url + "tokenid=" + com.obletec.bplusc.appcore.AppConfig.getToken();
            }
        } else {
            if (url.contains("timestamp=")) {
                int index = url.indexOf("timestamp=");
                int and = url.indexOf("&", index);
                String str = "";
                if (and == -1) {
                    str = url.substring(index + "timestamp=".length());
                } else {
                    str = url.substring(index + "timestamp=".length(), and);
                }
                if (!str.equalsIgnoreCase(com.obletec.bplusc.appcore.AppConfig.getTimestamp())) {
                    // When mIsRefreshCurrentPage is set, the URL keeps its old timestamp this once
                    // and the flag is cleared, so the refresh loads the same address.
                    if (!mIsRefreshCurrentPage) {
                        url = url.replace(str, com.obletec.bplusc.appcore.AppConfig.getTimestamp());
                    } else {
                        mIsRefreshCurrentPage = false;
                    }

                }
            } else {
                if (!url.contains("?")) {
                    url = url + "?";
                } else if (!url.endsWith("?")) {
                    url = url + "&";
                }
                url = url + "timestamp=" + com.obletec.bplusc.appcore.AppConfig.getTimestamp();
            }
        }
        return url;
    }

    /**
     * Adds or replaces the cm parameter with the current channel id; with no channel id the URL is
     * returned unchanged. Only ?cm= or &cm= match, so a parameter such as xcm= is not taken for
     * it. Example with channel 9: p?x=1&cm=5&y=2 becomes p?x=1&cm=9&y=2, and p becomes p?cm=9.
     */
    private String updateURLWithCm(String url) {
        if (ChannelInfo.getChannelId() != null
                && !ChannelInfo.getChannelId().equalsIgnoreCase("")) {
            int cmParamIndex = url.indexOf("?cm=");
            if (cmParamIndex == -1) {
                cmParamIndex = url.indexOf("&cm=");
            }
            if (cmParamIndex != -1) {
                // index skips the leading ? or & so it points at cm itself; the URL is rebuilt
                // from the prefix, the new id and the rest from the next ampersand, so only this
                // parameter changes.
                int index = cmParamIndex + 1;
                int and = url.indexOf("&", index);
                String str = "";
                if (and == -1) {
                    str = url.substring(index + "cm=".length());
                } else {
                    str = url.substring(index + "cm=".length(), and);
                }
                if (!str.equalsIgnoreCase(ChannelInfo.getChannelId())) {
                    url = url.substring(0, index + "cm=".length()) + ChannelInfo.getChannelId()
                            + (and == -1 ? "" : url.substring(and));
                }
            } else {
                if (!url.contains("?")) {
                    url = url + "?";
                } else if (!url.endsWith("?")) {
                    url = url + "&";
                }
                url = url + "cm=" + ChannelInfo.getChannelId();
            }
        }
        return url;
    }

    /**
     * Stores the page's book fields, then either reports that the book is already downloaded or on
     * the shelf, or, when online, shows the loading dialog and runs mAddtoBookshelfAgent after a
     * login check; offline only a toast is shown. contentType must be present, since it is
     * compared with equalsIgnoreCase.
     */
    private void addToBookShelf(HashMap<String, String> params) {
        mContentType = params.get(CONTENTTYPE);
        mContentID = params.get("contentID");
        mContentName = params.get("contentName");
        mBigLogo = params.get("bigLogo");
        mChapterID = params.get("chapterID");
        mChapterName = params.get("chapterName");
        mBookLevel = params.get("bookLevel");
        mAuthorName = params.get("authorName");
        // For content type 3 the content id doubles as the chapter id.
        if (mContentType.equalsIgnoreCase("3")) {
            mChapterID = mContentID;
        }

        new StringBuilder("JSWebView: mContentType:").append(mContentType)
                .append(", mContentID: ").append(mContentID)
                .append(", chapterid: ").append(mChapterID)
                .append(", mContentName: ").append(mContentName)
                .append(", mChapterName: ").append(mChapterName)
                .append(", mBigLogo: ").append(mBigLogo);

        if (isDownloadBook() || ShelfBookmarkManager.getInstance().contains(mContentID)) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.abstract_addshelfbookmark_has_exist),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkStateHelper.getInstance().isConnected()) {
                showDialog();

                AbstractTask task = mAddtoBookshelfAgent;
                LoginHelper.checkLogin(mContext, task);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True when the database AppConfig holds a download record for mContentID.
     */
    private boolean isDownloadBook() {
        if (AppConfig.getInstance().getDownloadData(mContentID) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates and displays the non-cancelable loading dialog only when none exists, so repeated
     * calls keep a single dialog.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new LoadingDialog(mContext, false);
            mDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
            mDialog.setDialogCancelable(false);
            mDialog.display();
        }
    }

    /**
     * Sends the page's SMS: receiver and content are required, or it returns silently. When
     * operator or orderId is given, event 220001 is reported with operator, phone number, port and
     * order. With a SIM card, RechargeWebPage is told "200" before sending, then the SMS goes out
     * directly if SEND_SMS is granted or through the messaging app otherwise; without a SIM it is
     * told "-2" and nothing is sent.
     */
    private void sendSMSForChargeAck(HashMap<String, String> params) {
        String serverPort = params.get("receiver");
        String smsContent = params.get("content");

        final String operator = params.get("operator");
        final String orderId = params.get("orderId");
        DeviceInfo.getInstance();
        final String phoneNum = DeviceInfo.getPhoneNumber();

        if (null == serverPort) {
            return;
        }
        if (null == smsContent) {
            return;
        }

        if (operator != null || orderId != null) {
            final EventParams logParams = new EventParams();

            logParams.put("operator", operator);
            logParams.put("phone_number", phoneNum);
            logParams.put("port", serverPort);
            logParams.put("orderId", orderId);

            StatisticsReporter.reportEventWithContext(mContext, 220001, logParams);
        }
        if (DeviceInfo.getInstance().hasSimCard()) {
            if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance().SmsSendResultsToWap("200");
            }
            int check = mContext.checkCallingOrSelfPermission("android.permission.SEND_SMS");
            if (check == PackageManager.PERMISSION_GRANTED) {
                DeviceInfo.getInstance().sendSms(serverPort, smsContent, mContext);
            } else {
                SendSMS(serverPort, smsContent);
            }

        } else {
            if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance().SmsSendResultsToWap("-2");
            }
        }
    }

    /**
     * Opens the messaging app addressed to the given number with the body filled in; the user
     * still has to send it.
     */
    private void SendSMS(String sssrver, String sssbody) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + sssrver));
        sendIntent.putExtra("sms_body", sssbody);
        mContext.startActivity(sendIntent);
    }

    /**
     * With an observer the host screen handles the continuation; otherwise an ExternalWebPage host
     * finishes with result code 3 and any other host does nothing.
     */
    private void continueTasksAfterCharge() {
        if (mJsObserver != null) {
            mJsObserver.handleJSCallback(
                    BPlusCWebView.Actions.continueTasksAfterCharge, null);
        } else {
            if (mContext instanceof ExternalWebPage) {
                ((ExternalWebPage) mContext).setResult(3);
                ((ExternalWebPage) mContext).finish();
            }

        }
    }

    /**
     * Opens the page's URL in whatever app handles ACTION_VIEW; a missing or empty URL does
     * nothing.
     */
    private void startIEForDownload(HashMap<String, String> params) {
        String url = "";
        if (params.get("URL") != null && params.get("URL").length() > 0) {
            url = params.get("URL");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * Same launch for a known URL; a failure such as no matching activity is caught and logged.
     */
    private void startIEForDownload(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startUserNotes() {
        Intent intent = new Intent(mContext, NoteBookActivity.class);
        mContext.startActivity(intent);

    }

    /**
     * Asks for confirmation and sends the unbind request only from the positive button.
     */
    private void showUnBindPayDialog() {

        CommonDialog.showConfirmDialog(
                mContext,
                null,
                mContext.getResources().getString(R.string.unbind_phone_number),
                null,
                null,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendUnBindPayRequest();
                    }
                }, null, null);
    }

    /**
     * Builds an UnbindPaymentRequest for the current context and sends it.
     */
    final void sendUnBindPayRequest() {
        UnbindPaymentRequest request = new UnbindPaymentRequest(mContext);
        request.send();
    }

    /**
     * Runs after the login check in shareContent; checkImage prepares the share image and leads on
     * to processGetResourcesResult.
     */
    private AbstractTask mShareBookAgent = new AbstractTask() {

        @Override
        public void doSuccess() {
            checkImage(mBigLogo);
        }
    };

    /**
     * Treats null and content types 1, 7, 8 and 9 as book content and everything else as not, and
     * passes that result to updateBookShelfData.
     */
    private AbstractTask mAddtoBookshelfAgent = new AbstractTask() {

        @Override
        public void doSuccess() {
            boolean isBookContent = true;
            if (mContentType == null
                    || mContentType.equalsIgnoreCase("1")
                    || mContentType.equalsIgnoreCase("7")
                    || mContentType.equalsIgnoreCase("8")
                    || mContentType.equalsIgnoreCase("9")) {
                isBookContent = true;
            } else {
                isBookContent = false;
            }
            updateBookShelfData(isBookContent);
        }
    };

    /**
     * success is forwarded as addBook's flag, not as a result. The server copy is added only when
     * online and logged in, and its listener dismisses mDialog; the local shelf bookmark is
     * inserted in every case.
     */
    final void updateBookShelfData(boolean success) {
        if (NetworkStateHelper.getInstance().isConnected() && LoginSession.isLogin()) {
            BookshelfUpdater shelfUpdater = new BookshelfUpdater(mContext);
            shelfUpdater.addBook(mContentID, 0, mChapterID, success, mBookLevel);
            shelfUpdater.setListener(new AbstractTask() {

                @Override
                public void doSuccess() {
                    if (mDialog != null) {
                        mDialog.dismissDialog();
                        mDialog = null;
                    }
                }
            });
        }

        insertShelfBookmark();
    }

    /**
     * Builds the local shelf bookmark from the stored fields, skipping empty ones, with the
     * logged-in user id or the fixed guest id literal. Read progress is empty for type 1 and 0.0%
     * otherwise, and BookshelfState.needRefresh is raised after the insert.
     */
    private void insertShelfBookmark() {
        ShelfBookmark recentReadBook = new ShelfBookmark();

        String userID = LoginSession.isLogin() ? ReaderPreferences.getUserId()
                : "00001";
        recentReadBook.setUserId(userID);

        if (!TextUtils.isEmpty(mContentID)) {
            recentReadBook.setContentId(mContentID);
        }

        if (!TextUtils.isEmpty(mContentName)) {
            recentReadBook.setContentName(mContentName);
        }
        recentReadBook.setContentType(mContentType);

        if (!TextUtils.isEmpty(mBigLogo)) {
            recentReadBook.setBigLogo(mBigLogo);
        }

        if (!TextUtils.isEmpty(mBookLevel)) {
            recentReadBook.setBookLevel(mBookLevel);
        }

        if (!TextUtils.isEmpty(mChapterID)) {
            recentReadBook.setChapterId(mChapterID);
        }

        if (!TextUtils.isEmpty(mChapterName)) {
            recentReadBook.setChapterName(mChapterName);
        }

        String percent = "1".equals(mContentType) ? "" : "0.0%";
        recentReadBook.setReadProgress(percent);

        recentReadBook.setUpdateTime(Long.valueOf(System.currentTimeMillis()));

        if (!TextUtils.isEmpty(mAuthorName)) {
            recentReadBook.setAuthorName(mAuthorName);
        }

        ShelfBookmarkManager.getInstance().insert(recentReadBook);
        BookshelfState.needRefresh = true;
    }

    /**
     * While notifyPopup's window is showing, the touch only dismisses it and is reported as
     * handled, so the page never receives that touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            ret = true;
            mPopupWindow.dismiss();
        } else {
            ret = super.dispatchTouchEvent(ev);
        }

        return ret;

    }

    /**
     * Turns a flat list into JSON pairs: each odd index i takes its name from i - 1. Example: [A,
     * 1, B, 2, C] gives [{name A, phoneNumber 1}, {name B, phoneNumber 2}] and the unpaired C is
     * dropped; an empty list gives [].
     */
    private String generateContact(final ArrayList<String> params) {
        String result = "";
        try {
            JSONArray resArray = new JSONArray();
            // Entries come in pairs: name followed by phone number
            for (int i = 0; i < params.size(); i++) {
                if (i % 2 != 0) {
                    JSONObject name = new JSONObject();
                    name.put("name", params.get(i - 1));
                    name.put("phoneNumber", params.get(i));
                    resArray.put(name);
                }
            }
            result = resArray.toString();
            new StringBuilder("contact").append(result);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Online only. Stores successAction in mSuccessUrl and, when present, in preferences. If both
     * the session's login type and the stored login mode are 4, it starts manualLogin on SDK
     * levels above GINGERBREAD_MR1; otherwise it marks the session as timed out, turns off auto
     * login and starts LoginManager's login.
     */
    private void authenticate(HashMap<String, String> params) {

        boolean isNetworkConnected = NetworkStateHelper.getInstance().isConnected();
        if (isNetworkConnected) {
            if (params.get("successAction") != null
                    && params.get("successAction").length() > 0) {
                mSuccessUrl = params.get("successAction");
                ReaderPreferences.setSuccessAction(mSuccessUrl);
            } else {
                mSuccessUrl = "";
            }
            if (params.get("background") != null
                    && params.get("background").length() > 0) {
                params.get("background").equalsIgnoreCase("true");
            }
            if (LoginSession.getInstance(mContext).getLoginType() == 4 && ReaderPreferences.getLoginMode() == 4) {
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        manualLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sessionOut = true;
                LoginSession.current().autoLogin = false;
                LoginSession.getInstance(mContext).setSessionTimeout(true);
                LoginManager.getInstance().startLogin(null);
            }
        }

    }

    /**
     * Starts a login and, on success, loads the stored mSuccessUrl wrapped in single quotes after
     * javascript:.
     */
    private void manualLogin() {
        LoginHelper.login(new AbstractTask() {

            public void doSuccess() {
                if (JSWebView.this != null) {
                    loadUrl("javascript:'" + mSuccessUrl + "'", false);
                }
            }
        });
    }

    /**
     * Shows responseInfo as a short toast when present. closeSelf true (any case) then steps back
     * in the web history or, with no history, finishes a host that is not a SuperAbstractActivity.
     */
    private void notifyResultToast(HashMap<String, String> params) {
        if (params.get("responseInfo") != null && params.get("responseInfo").length() > 0) {
            String msg = params.get("responseInfo");
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
        if (params.get("closeSelf") != null && params.get("closeSelf").length() > 0
                && (params.get("closeSelf").equalsIgnoreCase("true"))) {
            if (canGoBack()) {
                goBack();
            } else if (!(((Activity) mContext) instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Shows responseInfo in a 300 by 200 pixel popup centred on this view, which
     * dispatchTouchEvent closes on the next touch. closeSelf true then navigates back or finishes
     * the host the same way as notifyResultToast.
     */
    private void notifyPopup(HashMap<String, String> params) {
        String msg = "";
        if (params.get("responseInfo") != null && params.get("responseInfo").length() > 0) {
            msg = params.get("responseInfo");
        }

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.newspaper_popup_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.pop_content);
        tv.setText(msg);

        mPopupWindow = new PopupWindow(view, 300, 200, false);
        mPopupWindow.showAtLocation(this,
                Gravity.CENTER, 0, 0);
        mPopupWindow.setOutsideTouchable(true);

        if (params.get("closeSelf") != null && params.get("closeSelf").length() > 0
                && (params.get("closeSelf").equalsIgnoreCase("true"))) {
            if (canGoBack()) {
                goBack();
            } else if (!(((Activity) mContext) instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * The alert is shown only when buttonText is non-empty, but closeSelf is honoured either way.
     */
    private void notifyAlert(HashMap<String, String> params) {
        String msg = params.get("responseInfo");
        String okButtonText = params.get("buttonText");
        if (!TextUtils.isEmpty(okButtonText)) {
            CommonDialog.showAlert(mContext, null, msg, okButtonText, null, null);
        }
        if (params.get("closeSelf") != null && params.get("closeSelf").length() > 0
                && (params.get("closeSelf").equalsIgnoreCase("true"))) {
            if (canGoBack()) {
                goBack();
            } else if (!(((Activity) mContext) instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Shows a confirm dialog, passing empty texts as null. The positive button loads
     * positiveActionURL wrapped in single quotes after javascript:, and the negative button does
     * nothing.
     */
    private void notifyConfirm(HashMap<String, String> params) {
        String msg = null;
        String okButtonText = null;
        String cancelButtonText = null;
        if (params.get("responseInfo") != null && params.get("responseInfo").length() > 0) {
            msg = params.get("responseInfo");
        }
        if (params.get("positiveText") != null && params.get("positiveText").length() > 0) {
            okButtonText = params.get("positiveText");
        }
        if (params.get("nagativeText") != null && params.get("nagativeText").length() > 0) {
            cancelButtonText = params.get("nagativeText");
        }
        final HashMap<String, String> btnParams = params;
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (btnParams != null) {
                    if (btnParams.get("positiveActionURL") != null
                            && btnParams.get("positiveActionURL").length() > 0) {
                        String url = btnParams.get("positiveActionURL");
                        loadUrl("javascript:'" + url + "'");
                    }
                }
            }
        };

        CommonDialog.showConfirmDialog(mContext, null, msg, okButtonText,
                cancelButtonText, okListener, null, null);

    }

    /**
     * touchstart broadcasts the abandon-intercept action and touchend the recover-intercept
     * action; any other gesture, or none, does nothing.
     */
    private void notifyFromPage(HashMap<String, String> params) {
        String ges = params.get("gesture");
        if (ges != null) {
            if (ges.equalsIgnoreCase("touchstart")) {
                Intent intent = new Intent(
                        "MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.ophone.reader.ui");
                mContext.sendBroadcast(intent);
            } else if (ges.equalsIgnoreCase("touchend")) {
                Intent intent = new Intent(
                        "MAIN_SCREEN_RECOVER_INTERCEPT_ACTIONcom.ophone.reader.ui");
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * MnPaperRichReader is finished outright; any other host steps back in the web history, or
     * finishes when there is none unless it is a SuperAbstractActivity.
     */
    final void goBackHistory() {
        if (((Activity) mContext) instanceof MnPaperRichReader) {
            ((Activity) mContext).finish();
        } else {
            try {
                if (canGoBack()) {
                    goBack();
                } else if (!(((Activity) mContext) instanceof SuperAbstractActivity)) {
                    ((Activity) mContext).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the lottery intent, then launches it when logged in or asks the bookshelf manager for
     * a login with logincallback.
     */
    private void startShakepage(HashMap<String, String> params) {

        shakeIntent = initShakeIntent(params);
        if (!LoginSession.isLogin()) {
            LocalMainActivity.getInstance();
            BookshelfManager.getInstance().requestLogin(logincallback);
        } else {
            mContext.startActivity(shakeIntent);
        }
    }

    /**
     * Copies only non-empty dURL, rURL, pURL and sURL values into the intent, storing it in
     * shakeIntent as well as returning it.
     */
    private Intent initShakeIntent(HashMap<String, String> params) {
        shakeIntent = new Intent(mContext, ShakelotteryActivity.class);
        if (params.get("dURL") != null && params.get("dURL").length() > 0) {
            String dURL = params.get("dURL");
            shakeIntent.putExtra("dURL", dURL);
        }
        if (params.get("rURL") != null && params.get("rURL").length() > 0) {
            String rURL = params.get("rURL");
            shakeIntent.putExtra("rURL", rURL);
        }
        if (params.get("pURL") != null && params.get("pURL").length() > 0) {
            String pURL = params.get("pURL");
            shakeIntent.putExtra("pURL", pURL);
        }
        if (params.get("sURL") != null && params.get("sURL").length() > 0) {
            String sURL = params.get("sURL");
            shakeIntent.putExtra("sURL", sURL);
        }
        return shakeIntent;

    }

    /**
     * Listener given to the login request in startShakepage; it is constructed with this view.
     */
    private LoginListener logincallback = new ShakeLoginListener(this);

    /**
     * Finishes the host only when it is a ResultDialog.
     */
    private void closeShakeResultDialog() {
        if ((((Activity) mContext) instanceof ResultDialog)) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Opens the URL in CommonWebPage with the bookstore title icon; an empty or missing URL does
     * nothing.
     */
    private void startShakeResultDetailPage(HashMap<String, String> params) {
        String url = params.get("URL");
        if (null == url || url.length() <= 0) {
            return;
        }
        Intent intent = new Intent(mContext, CommonWebPage.class);
        intent.putExtra("URL", url);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        mContext.startActivity(intent);
    }

    /**
     * Opens the reader for a content type; offline only a toast is shown. With isCompare true,
     * getComparedParams may first swap in the locally stored reading position. Example:
     * contentType 6 sets RadioPlayerManager's type to 6 and opens RadioFMActivity with contentType
     * 6, while type 4 opens BookReader. A missing or non-numeric type leaves intent null and
     * returns without opening anything.
     */
    private void startCommonReader(HashMap<String, String> params) {

        if (!NetworkStateHelper.getInstance().isConnected()) {
            Toast.makeText(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        if (params.get("contentID") != null && params.get("contentID").length() > 0
                && params.get("isCompare") != null
                && Boolean.parseBoolean(params.get("isCompare"))) {
            params = getComparedParams(params);
        }

        if (params.get("contentID") != null && params.get("contentID").length() > 0) {
            String contentID = params.get("contentID");

            Intent intent = null;
            if (params.get(CONTENTTYPE) != null && params.get(CONTENTTYPE).length() > 0) {
                try {
                    int type = Integer.parseInt(params.get(CONTENTTYPE));
                    switch (type) {
                        case 2:

                            intent = new Intent(mContext, ComicReader.class);
                            break;
                        case 3:
                            intent = new Intent(mContext, MagazineReader.class);
                            break;
                        case 5:
                            intent = new Intent(mContext, ListeningBookActivity.class);
                            break;
                        case 6: {
                            // Types 6 and 7 need Honeycomb or later; older systems get a toast and
                            // nothing opens.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                Toast.makeText(mContext, getResources().getString(R.string.radio_fm_low_version_unsupport), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            RadioPlayerManager.getInstance().setContentType(Integer.toString(type));
                            intent = new Intent(mContext, RadioFMActivity.class);
                            intent.putExtra(CONTENTTYPE, "6");
                            break;
                        }
                        case 7: {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                Toast.makeText(mContext, getResources().getString(R.string.radio_fm_low_version_unsupport), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            RadioPlayerManager.getInstance().setContentType(Integer.toString(type));
                            intent = new Intent(mContext, RadioFMActivity.class);
                            intent.putExtra(CONTENTTYPE, "7");
                            break;
                        }
                        default:

                            intent = new Intent(mContext, BookReader.class);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (intent == null) {
                return;
            }
            // Optional extras are added only when non-empty; an offset that is not a number is
            // logged and left out.
            intent.putExtra("CONTENT_ID_TAG", contentID);
            if (params.get("chapterID") != null && params.get("chapterID").length() > 0) {
                intent.putExtra("CHAPTER_ID_TAG",
                        params.get("chapterID"));
            }
            if (params.get("offset") != null && params.get("offset").length() > 0) {
                try {
                    intent.putExtra("CHAPTER_NUM_TAG",
                            Integer.parseInt(params.get("offset")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (params.get("contentName") != null && params.get("contentName").length() > 0) {
                intent.putExtra("BOOKNAME_TAG",
                        params.get("contentName"));
            }
            if (params.get("bigLogo") != null && params.get("bigLogo").length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
            }

            if (params.get("chargeMode") != null && params.get("chargeMode").length() > 0) {
                intent.putExtra("CHARGEMODE", params.get("chargeMode"));
            }

            if (params.get("authorName") != null && params.get("authorName").length() > 0) {
                intent.putExtra("AUTHOR_NAME_TAG", params.get("authorName"));
            }
            intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
            mContext.startActivity(intent);
        }
    }

    /**
     * Chooses between the page's reading position and the local record. getLocalParams never
     * returns null, so the record's recentlyTime decides: without one, the page's map comes back
     * unchanged. If the page sent no time, undefined or an empty time, the local map wins
     * outright; otherwise it wins only when the page's time is older. For example a page time 1000
     * ms before the local recentlyTime switches to the local chapterID and offset.
     */
    public static HashMap<String, String> getComparedParams(
            HashMap<String, String> params) {
        HashMap<String, String> localParams = getLocalParams(params
                .get("contentID"));
        // Use the locally stored reading position when it is newer than the page's
        if (localParams != null && localParams.get(RECENTLYTIME) != null) {
            if (params.get(RECENTLYTIME) == null || params.get(RECENTLYTIME).equals("undefined") || params.get(RECENTLYTIME).equals("")) {
                // The winning local map keeps the page's contentType and, when given, its bigLogo
                // and contentName, so only the position fields come from the record.
                localParams.put("contentType", params.get("contentType"));
                String bigLogo = params.get("bigLogo");
                if (bigLogo != null) {
                    localParams.put("bigLogo", bigLogo);
                }
                String contentName = params.get("contentName");
                if (contentName != null) {
                    localParams.put("contentName", contentName);
                }
                params = localParams;
            } else {
                String jsRecent = params.get(RECENTLYTIME);
                SimpleDateFormat format = new SimpleDateFormat(TIMEFORMATE);
                try {
                    Date date = format.parse(jsRecent);
                    long jsRecenttime = date.getTime();
                    // The local recentlyTime is read as epoch milliseconds; a parse failure on
                    // either side keeps the page's map.
                    long recentlyTime = Long.parseLong(localParams.get(RECENTLYTIME));
                    if (jsRecenttime < recentlyTime) {
                        localParams.put("contentType", params.get("contentType"));
                        String bigLogo = params.get("bigLogo");
                        if (bigLogo != null) {
                            localParams.put("bigLogo", bigLogo);
                        }
                        String contentName = params.get("contentName");
                        if (contentName != null) {
                            localParams.put("contentName", contentName);
                        }
                        params = localParams;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Returns an empty map, not null, when the id is empty or no recently-read record exists;
     * authorName is added only when the record has one.
     */
    private static HashMap<String, String> getLocalParams(String contentID) {
        HashMap<String, String> localParams = new HashMap<String, String>();
        if (contentID != null && contentID.length() > 0) {
            BookRecord recentlyReadBook = RecentlyReadManager.getInstance().getRecord(contentID);
            if (recentlyReadBook != null) {
                localParams.put("contentID", contentID);
                localParams.put(CONTENTTYPE, recentlyReadBook.getContentType());
                localParams.put("chapterID", recentlyReadBook.getChapterId());
                localParams.put("offset", recentlyReadBook.getOffset().toString());
                localParams.put("contentName", recentlyReadBook.getContentName());
                localParams.put("bigLogo", recentlyReadBook.getBigLogo());
                localParams.put("recentlyTime", recentlyReadBook.getRecentlyTime().toString());
                if (recentlyReadBook.getAuthorName() != null) {
                    localParams.put("authorName", recentlyReadBook.getAuthorName().toString());
                }
            }
        }
        return localParams;
    }

    /**
     * Like startCommonReader but always opening BookReader, with TTS set to true and no network
     * check. contentID is read before the comparison, and the local record is looked up by that
     * same id.
     */
    private void startTTSReader(HashMap<String, String> params) {
        if (params.get("contentID") != null
                && params.get("contentID").length() > 0) {
            String contentID = params.get("contentID");
            if (params.get("contentID") != null
                    && params.get("contentID").length() > 0
                    && params.get("isCompare") != null
                    && Boolean.parseBoolean(params.get("isCompare"))) {
                params = getComparedParams(params);
            }
            Intent intent = new Intent(mContext, BookReader.class);
            intent.putExtra("CONTENT_ID_TAG", contentID);
            if (params.get("chapterID") != null && params.get("chapterID").length() > 0) {
                intent.putExtra("CHAPTER_ID_TAG",
                        params.get("chapterID"));
            }
            if (params.get("offset") != null && params.get("offset").length() > 0) {
                try {
                    intent.putExtra("CHAPTER_NUM_TAG",
                            Integer.parseInt(params.get("offset")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (params.get("contentName") != null && params.get("contentName").length() > 0) {
                intent.putExtra("BOOKNAME_TAG",
                        params.get("contentName"));
            }
            if (params.get("bigLogo") != null
                    && params.get("bigLogo").length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
            }
            if (params.get("authorName") != null && params.get("authorName").length() > 0) {
                intent.putExtra("AUTHOR_NAME_TAG", params.get("authorName"));
            }
            intent.putExtra("TTS", true);
            intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
            mContext.startActivity(intent);

        }
    }

    /**
     * Opens PicShortReader when contentID is present, with optional chapter, offset, name, logo,
     * picture count and the imageUrl list text; a non-numeric offset or count is logged and left
     * out.
     */
    private void startPictureShortReader(HashMap<String, String> params) {
        Intent PICintent = new Intent(mContext, PicShortReader.class);
        if (params.get("contentID") != null && params.get("contentID").length() > 0) {
            PICintent.putExtra("CONTENT_ID_TAG", params.get("contentID"));
            if (params.get("chapterID") != null
                    && params.get("chapterID").length() > 0) {
                PICintent.putExtra("CHAPTER_ID_TAG",
                        params.get("chapterID"));
            }
            if (params.get("offset") != null && params.get("offset").length() > 0) {
                try {
                    PICintent.putExtra("CHAPTER_NUM_TAG",
                            Integer.parseInt(params.get("offset")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (params.get("contentName") != null && params.get("contentName").length() > 0) {
                PICintent.putExtra("BOOKNAME_TAG",
                        params.get("contentName"));
            }
            if (params.get("bigLogo") != null && params.get("bigLogo").length() > 0) {
                PICintent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
            }
            if (params.get("count") != null && params.get("count").length() > 0) {
                try {
                    PICintent.putExtra("PICTURE_COUNT",
                            Integer.parseInt(params.get("count")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (params.get("imageUrl") != null && params.get("imageUrl").length() > 0) {
                PICintent.putExtra("PICTURE_URL_LIST", params.get("imageUrl"));
            }
            mContext.startActivity(PICintent);
        }
    }

    final void checkImage(String imageUrl) {
        if (imageUrl != null && imageUrl.startsWith("http://")) {
            Bundle bundle = new Bundle();
            String iconName = StorageUtil.getFileName(imageUrl);
            if (iconName != null) {
                mBigLogo = StorageUtil.getImageDir() + iconName;
                if (!FileUtil.exists(mBigLogo) && NetworkStateHelper.getInstance().isConnected()) {
                    ImageDownloadPresenter presenter = new ImageDownloadPresenter(
                            mResultHandler, DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    bundle.putString("url", imageUrl);
                    presenter.prepareRequest(bundle);
                } else {
                    processGetResourcesResult("0", 0, null);
                }
            }
        } else {
            processGetResourcesResult("0", 0, null);
        }
    }

    /**
     * Unpacks download results: what becomes the action string, arg1 the status and obj the
     * request. The no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private Handler mResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            handleResult(String.valueOf(msg.what), msg.arg1, msg.obj);
        }
    };

    /**
     * request must be an AdListResult.ResponseItem or null, since it is cast before use.
     */
    public void handleResult(String actions, int status, Object request) {
        processGetResourcesResult(actions, status, (AdListResult.ResponseItem) request);
    }

    /**
     * Only action 0 opens WXEntryActivity with the stored share fields; status and request are not
     * used.
     */
    private void processGetResourcesResult(String action, int status,
            AdListResult.ResponseItem request) {
        int ret = StringUtils.parseInt(action);
        if (ret == 0) {
            Intent intent = new Intent(mContext, WXEntryActivity.class);
            intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
            intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, mShareTitle);
            intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, mShareURL);

            intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, mBigLogo);

            intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, mShareDescription);
            if ("1".equals(mShareType)) {
                intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_FRIEND);
            } else {
                intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_CROWD);
            }

            mContext.startActivity(intent);
        }
    }

    /**
     * Routes a share by shareType: 1 ShareSMSActivity, 2 ShareQRCodeActivity, 3
     * ShareWeiboActivity, 4 WXEntryActivity for friend or crowd chosen by detailType (other
     * non-empty values go to ShareWeiboActivity), 5 and 6 TencentQQShareActivity, 7
     * ShareToFXActivity. A type that does not parse stays -1 and, like any unlisted number or an
     * empty detailType for 4, shares nothing.
     */
    private void startShareContentEx(HashMap<String, String> params) {
        String shareTypeNumStr = params.get("shareType");
        String detailType = params.get("detailType");
        String title = params.get("title");
        String description = params.get("description");
        String bigLogo = params.get("bigLogo");
        String URL = params.get("URL");
        String extend = params.get("extend");
        String code = params.get("code");
        String scene = params.get("scene");
        String imgUrl = params.get("imgUrl");

        String contentType = params.get("contentType");
        String contentId = params.get("contentId");
        String bookType = params.get("bookType");
        String readId = params.get("rtid");
        String productId = params.get("ppid");
        String artistId = params.get("std");
        String chapterId = params.get("chapterId");

        int shareType = -1;
        try {
            shareType = Integer.parseInt(shareTypeNumStr);
        } catch (Exception e) {
        }

        new StringBuilder("startShareContentEx...")
                .append("shareType = ").append(shareTypeNumStr)
                .append(" detailType = ").append(detailType)
                .append(" title = ").append(title)
                .append(" description = ").append(description)
                .append(" bigLogo = ").append(bigLogo)
                .append(" URL = ").append(URL)
                .append(" type = ").append(shareType)
                .append(" extend = ").append(extend)
                .append(" code = ").append(code)
                .append(" scene = ").append(scene)
                .append(" imgUrl = ").append(imgUrl);

        new StringBuilder("contentType = ").append(contentType)
                .append(" contentId = ").append(contentId)
                .append(" code = ").append(code);

        switch (shareType) {
            case 1: {
                Intent intent = new Intent(mContext, ShareSMSActivity.class);
                intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, contentType);
                intent.putExtra(IntentExtraKeys.EXTRA_STATUS, bookType);
                intent.putExtra("contentID", contentId);
                intent.putExtra("chapterID", chapterId);
                intent.putExtra(IntentExtraKeys.EXTRA_RT_ID, readId);
                intent.putExtra(IntentExtraKeys.EXTRA_PP_ID, productId);
                intent.putExtra(IntentExtraKeys.STD, artistId);
                intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                intent.putExtra(IntentExtraKeys.EXTRA_CODE, code);
                intent.putExtra("scene", scene);
                mContext.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(mContext, ShareQRCodeActivity.class);
                intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, contentType);
                intent.putExtra(IntentExtraKeys.EXTRA_STATUS, bookType);
                intent.putExtra("contentID", contentId);
                intent.putExtra("chapterID", chapterId);
                intent.putExtra(IntentExtraKeys.EXTRA_RT_ID, readId);
                intent.putExtra(IntentExtraKeys.EXTRA_PP_ID, productId);
                intent.putExtra(IntentExtraKeys.STD, artistId);
                intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                intent.putExtra("scene", scene);
                mContext.startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(mContext, ShareWeiboActivity.class);
                intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, contentType);
                intent.putExtra(IntentExtraKeys.EXTRA_STATUS, bookType);
                intent.putExtra("contentID", contentId);
                intent.putExtra("chapterID", chapterId);
                intent.putExtra(IntentExtraKeys.EXTRA_RT_ID, readId);
                intent.putExtra(IntentExtraKeys.EXTRA_PP_ID, productId);
                intent.putExtra(IntentExtraKeys.STD, artistId);
                intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                intent.putExtra(IntentExtraKeys.EXTRA_CODE, code);
                intent.putExtra("scene", scene);
                intent.putExtra(IntentExtraKeys.EXTRA_IMG_URL, imgUrl);
                mContext.startActivity(intent);

                break;
            }
            case 4: {
                if (detailType != null && !detailType.equalsIgnoreCase("")) {
                    if (detailType.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(mContext, WXEntryActivity.class);
                        intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                        intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_FRIEND);
                        intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, contentType);
                        intent.putExtra(IntentExtraKeys.EXTRA_STATUS, bookType);
                        intent.putExtra("contentID", contentId);
                        intent.putExtra("chapterID", chapterId);
                        intent.putExtra(IntentExtraKeys.EXTRA_RT_ID, readId);
                        intent.putExtra(IntentExtraKeys.EXTRA_PP_ID, productId);
                        intent.putExtra(IntentExtraKeys.STD, artistId);
                        intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                        intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                        intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                        intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                        intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                        intent.putExtra(IntentExtraKeys.EXTRA_CODE, code);
                        intent.putExtra("from_Where", true);
                        intent.putExtra("scene", scene);
                        intent.putExtra(IntentExtraKeys.EXTRA_IMG_URL, imgUrl);
                        mContext.startActivity(intent);
                    } else if (detailType.equalsIgnoreCase("2")) {
                        Intent intent = new Intent(mContext, WXEntryActivity.class);
                        intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                        intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_CROWD);
                        intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, contentType);
                        intent.putExtra(IntentExtraKeys.EXTRA_STATUS, bookType);
                        intent.putExtra("contentID", contentId);
                        intent.putExtra("chapterID", chapterId);
                        intent.putExtra(IntentExtraKeys.EXTRA_RT_ID, readId);
                        intent.putExtra(IntentExtraKeys.EXTRA_PP_ID, productId);
                        intent.putExtra(IntentExtraKeys.STD, artistId);
                        intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                        intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                        intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                        intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                        intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                        intent.putExtra(IntentExtraKeys.EXTRA_CODE, code);
                        intent.putExtra("from_Where", true);
                        intent.putExtra("scene", scene);
                        intent.putExtra(IntentExtraKeys.EXTRA_IMG_URL, imgUrl);
                        mContext.startActivity(intent);
                    } else {
                        // Other detail types are shared through Weibo
                        Intent intent = new Intent(mContext, ShareWeiboActivity.class);
                        intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                        intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, contentType);
                        intent.putExtra(IntentExtraKeys.EXTRA_STATUS, bookType);
                        intent.putExtra("contentID", contentId);
                        intent.putExtra("chapterID", chapterId);
                        intent.putExtra(IntentExtraKeys.EXTRA_RT_ID, readId);
                        intent.putExtra(IntentExtraKeys.EXTRA_PP_ID, productId);
                        intent.putExtra(IntentExtraKeys.STD, artistId);
                        intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                        intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                        intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                        intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                        intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                        intent.putExtra(IntentExtraKeys.EXTRA_CODE, code);
                        intent.putExtra("scene", scene);
                        intent.putExtra(IntentExtraKeys.EXTRA_IMG_URL, imgUrl);
                        mContext.startActivity(intent);
                    }
                }
                break;
            }
            case 5: {
                // Cases 5 and 6 build identical ShareParams, a fixed first argument "2" followed
                // by the page's values, so the share type text is all that tells them apart.
                String contenttype = "2";
                ShareParams param = new ShareParams(
                        contenttype, contentType, contentId, chapterId, readId, productId, artistId, bookType, shareTypeNumStr, null,
                        extend, code, scene, imgUrl);

                ShareTarget target = new ShareTarget(title, null,
                        description, null, bigLogo, URL);

                startTencetQQShareActivity(param, target);
                break;
            }
            case 6: {
                String contenttype = "2";
                ShareParams param = new ShareParams(
                        contenttype, contentType, contentId, chapterId, readId, productId, artistId, bookType, shareTypeNumStr, null,
                        extend, code, scene, imgUrl);

                ShareTarget target = new ShareTarget(title, null,
                        description, null, bigLogo, URL);
                startTencetQQShareActivity(param, target);
                break;
            }
            case 7: {
                Intent intent = new Intent(mContext, ShareToFXActivity.class);
                intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, contentType);
                intent.putExtra(IntentExtraKeys.EXTRA_STATUS, bookType);
                intent.putExtra("contentID", contentId);
                intent.putExtra("chapterID", chapterId);
                intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                intent.putExtra(IntentExtraKeys.EXTRA_RT_ID, readId);
                intent.putExtra(IntentExtraKeys.EXTRA_PP_ID, productId);
                intent.putExtra(IntentExtraKeys.STD, artistId);
                intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                mContext.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes the target and params as extras keyed by their class names, plus the from-web marker.
     */
    private void startTencetQQShareActivity(
            ShareParams param, ShareTarget target) {
        Intent intent = new Intent(this.mContext, TencentQQShareActivity.class);
        intent.putExtra(ShareTarget.class.getName(), target);
        intent.putExtra(ShareParams.class.getName(), param);
        intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
        mContext.startActivity(intent);
    }

    /**
     * App-share counterpart of startShareContentEx: the object type is always 5 and no content
     * identifiers are sent. For SMS an empty description is replaced with the default app text.
     */
    private void startShareApp(HashMap<String, String> params) {
        String shareTypeStr = params.get("shareType");
        String detailType = params.get("detailType");
        String title = params.get("title");
        String description = params.get("description");
        String bigLogo = params.get("bigLogo");
        String URL = params.get("URL");
        String extend = params.get("extend");
        int shareType = -1;
        try {
            shareType = Integer.parseInt(shareTypeStr);
        } catch (Exception e) {
        }
        new StringBuilder("startShareApp...")
                .append("shareType = ").append(shareTypeStr)
                .append(" detailType = ").append(detailType)
                .append(" title = ").append(title)
                .append(" description = ").append(description)
                .append(" bigLogo = ").append(bigLogo)
                .append(" URL = ").append(URL)
                .append(" type = ").append(shareType);

        switch (shareType) {
            case 1: {
                Intent intent = new Intent(mContext, ShareSMSActivity.class);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, "5");
                if (StringUtils.isEmpty(description)) {
                    description = mContext.getString(R.string.share_sms_default_from_app);
                    intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                } else {
                    intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                }
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                mContext.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(mContext, ShareQRCodeActivity.class);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, "5");
                intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                mContext.startActivity(intent);
                break;
            }
            case 3: {

                Intent intent = new Intent(mContext, ShareWeiboActivity.class);
                intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, "5");
                intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                mContext.startActivity(intent);
                break;
            }
            case 4: {
                if (detailType != null && !detailType.equalsIgnoreCase("")) {
                    if (detailType.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(mContext, WXEntryActivity.class);
                        intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                        intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_FRIEND);
                        intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                        intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, "5");
                        intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                        intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                        intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                        intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                        mContext.startActivity(intent);
                    } else if (detailType.equalsIgnoreCase("2")) {
                        Intent intent = new Intent(mContext, WXEntryActivity.class);
                        intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                        intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_CROWD);
                        intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                        intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, "5");
                        intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                        intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                        intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                        intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                        mContext.startActivity(intent);
                    } else {
                        // Other detail types are shared through Weibo
                        Intent intent = new Intent(mContext, ShareWeiboActivity.class);
                        intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                        intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, "5");
                        intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                        intent.putExtra(IntentExtraKeys.EXTRA_BIG_LOGO, bigLogo);
                        intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                        intent.putExtra(IntentExtraKeys.EXTRA_EXTEND, extend);
                        mContext.startActivity(intent);
                    }
                }
                break;
            }
            case 5: {
                String contenttype = "2";
                ShareParams param = new ShareParams(
                        contenttype, "5", null, null, null, null, null, null, shareTypeStr, null,
                        extend, null, null, null);
                ShareTarget target = new ShareTarget(title, null,
                        description, null, bigLogo, URL);

                startTencetQQShareActivity(param, target);
                break;
            }
            case 6: {
                String contenttype = "2";
                ShareParams param = new ShareParams(
                        contenttype, "5", null, null, null, null, null, null, shareTypeStr, null,
                        extend, null, null, null);
                ShareTarget target = new ShareTarget(title, null,
                        description, null, bigLogo, URL);

                startTencetQQShareActivity(param, target);
                break;
            }
            case 7: {
                Intent intent = new Intent(mContext, ShareToFXActivity.class);
                intent.putExtra(IntentExtraKeys.IS_FROM_WEB, true);
                intent.putExtra(IntentExtraKeys.EXTRA_BOOK_NAME, title);
                intent.putExtra(IntentExtraKeys.EXTRA_OBJ_TYPE, "5");
                intent.putExtra(IntentExtraKeys.EXTRA_CONTENT, description);
                intent.putExtra(IntentExtraKeys.EXTRA_SHARE_URL, URL);
                mContext.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the page's URL with ACTION_VIEW, adding the caller extras only when mMMState is
     * MM_INSTALLED. If no activity handles the URL, getMMState is checked and the download dialog
     * is offered when the package is missing or too old; a null URL does nothing.
     */
    private void startMMClient(HashMap<String, String> params) {
        String URL = params.get("URL");
        String callerid = params.get("callerid");
        String phone = params.get("phone");
        String token = params.get("token");

        if (URL != null) {
            Uri uri = Uri.parse(URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (mMMState == MM_INSTALLED) {
                intent.putExtra("callerid", callerid);
                intent.putExtra("appname", mContext.getResources().getString(R.string.app_name));
                intent.putExtra("phone", phone);
                intent.putExtra("token", token);
            }
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (getMMState(mContext) != MM_INSTALLED) {
                    showMMDownloadDialog();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: no such package makes getPackageInfo throw and returns MM_UNINSTALLED; versionCode
     * 30 returns MM_LOW_VERSION; 40 returns MM_INSTALLED.
     */
    protected int getMMState(Context context) {
        int state = MM_INSTALLED;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(MM_PACKAGE_NAME, 0);
        } catch (Exception e) {
            packageInfo = null;
            state = MM_UNINSTALLED;
            return state;
        }

        if (packageInfo != null) {
            if (packageInfo.versionCode < MM_MINIMUM_VERSIONCODE) {
                state = MM_LOW_VERSION;
            }
        } else {
            state = MM_UNINSTALLED;
        }

        return state;
    }

    /**
     * The positive button opens the fixed download page through startIEForDownload; dismissing
     * does nothing.
     */
    private void showMMDownloadDialog() {
        CommonDialog.showConfirmDialog(this.mContext, null, mContext
                .getString(R.string.mm_download_alert), null, null,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String downloadURL = "http://wap.reader.example/r/p381/mm.htm?vt=9";
                        startIEForDownload(downloadURL);
                    }
                }, null, new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
    }

    /**
     * Replaces any earlier observer; onDestroy clears it again.
     */
    public void setJsObserver(JsObserver observer) {
        mJsObserver = observer;
    }

    /**
     * Lets the host screen take over some actions: the bundle is null for getCatalogPayResult and
     * continueTasksAfterCharge and holds btn_id for chapterProductInfoClicked.
     */
    public interface JsObserver {
        public void handleJSCallback(BPlusCWebView.Actions actionCategory, Bundle intent);
    }

    /**
     * Clears the host page's stored params, removes any pending message with what 0 from the
     * timeout handler, and only when close is "true" posts goBack so goBackHistory runs on the
     * handler's looper.
     */
    private void goBack(HashMap<String, String> params) {
        if (mContext instanceof CommonWebPage || mContext instanceof SimpleWebPage) {
            if (mContext instanceof CommonWebPage) {
                ((CommonWebPage) mContext).setActivityParams(null);
            } else if (mContext instanceof SimpleWebPage) {
                ((SimpleWebPage) mContext).setActivityParams(null);
            }
        }
        mGoBackTimeoutHandler.removeMessages(0);
        String isClose = params.get("close");
        if ("true".equals(isClose)) {
            mWebOperationHandler.sendEmptyMessage(Actions.goBack.ordinal());
        }
    }

    /**
     * Messages carry an Actions ordinal in what, so values()[what] needs a valid ordinal. goBack
     * runs goBackHistory and viewRefresh reloads the page; other actions are ignored.
     */
    Handler mWebOperationHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (Actions.values()[msg.what]) {
                case goBack:
                    goBackHistory();
                    break;
                case viewRefresh:
                    reload();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Runs goBackHistory for any message it receives.
     */
    private Handler mGoBackTimeoutHandler = new Handler() {

        public void handleMessage(Message msg) {
            goBackHistory();
        }
    };

    /**
     * Trims the WebView disk cache once it grows too large. The directory depends on the API
     * level: webviewCacheChromium under the cache dir for 15 to 18, app_webview/Cache under the
     * package's data dir from 19, webviewCache before 15. Example: 60 MiB of files deletes every
     * entry inside the directory while the directory itself stays; 40 MiB, or a missing directory
     * measured as 0, returns at once.
     */
    public static void clearHTTPCache() {

        String cacheDirPath;

        Context context = com.obletec.bplusc.appcore.AppConfig.getContext();
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            cacheDirPath = context.getCacheDir() + "/webviewCacheChromium";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cacheDirPath = "/data/data/" + context.getPackageName() + "/app_webview/Cache";
        } else {
            cacheDirPath = context.getCacheDir() + "/webviewCache";
        }
        try {
            File src = new File(cacheDirPath);
            long len = dirSize(src);

            if (Long.valueOf(len) < MAX_CACHE_SIZE) {
                return;
            }
            if (!src.exists() || !src.isDirectory()) {
                return;
            }

            File[] delFiles = src.listFiles();
            for (File delFile : delFiles) {
                deleteRecursively(delFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children go first because File.delete removes a directory only when it is empty; failed
     * deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Sums file lengths recursively; a missing or unreadable directory contributes 0 because
     * listFiles returns null.
     */
    private static long dirSize(File dir) {
        File[] files = dir.listFiles();
        long result = 0;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    result += dirSize(files[i]);
                } else {
                    result += files[i].length();
                }
            }
        }
        return result;
    }

    public String getmUpdateCount() {
        return mUpdateCount;
    }

    public void setmUpdateCount(String mUpdateCount) {
        this.mUpdateCount = mUpdateCount;
    }

    public static String getmClickUrl() {
        return mClickURL;
    }

    /**
     * Exposes the static text stored by authenticate, switchAccountLogin or
     * startMobileRelateAccount.
     */
    public static String getSuccessUrl() {
        return mSuccessUrl;
    }

    /**
     * Reads an asset into a string, sizing the buffer from available() and reading once, decoded
     * with the platform default charset; an IOException yields an empty string.
     */
    public String getJavaScript(String fileName) {
        AssetManager assets = mContext.getAssets();
        String script = "";
        try {
            InputStream stream = assets.open(fileName);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            script = new String(buffer);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return script;
    }

    /**
     * Example: x?ftl_title=My%20Book&a=1 gives My Book. A title that fails to decode is returned
     * raw; a null URL or one without the tag gives null.
     */
    public static String getTitleInUrl(String url) {
        String title = null;
        if (url != null) {
            int index = url.indexOf(TITLE_TAG);
            if (index != -1) {
                int and = url.indexOf("&", index);
                if (and != -1) {
                    title = url.substring(index + TITLE_TAG.length(), and);
                } else {
                    title = url.substring(index + TITLE_TAG.length());
                }
                try {
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return title;
    }

    private void startPic(HashMap<String, String> params) {
    }

    /**
     * Opens ExternalWebPage for result with REQUEST_CODE_SDK_OTHER. needCache is passed as text,
     * false by default; pullRefresh 0, after trimming, turns off pull-to-refresh; a
     * RechargeWebPage host adds COME_FROM_OFFLINE. A missing URL is passed as null, and mContext
     * must be an Activity.
     */
    private void startExPage(HashMap<String, String> params) {
        String url = null;
        String needCache = "false";
        boolean supportRefresh = true;
        if (params.get("URL") != null && params.get("URL").length() > 0)
            url = params.get("URL");

        if (params.get("needCache") != null
                && params.get("needCache").length() > 0)
            needCache = params.get("needCache");
        if (params.get("pullRefresh") != null &&
                (params.get("pullRefresh").trim().equals("0"))) {
            supportRefresh = false;
        }
        Intent intent = new Intent(mContext, ExternalWebPage.class);
        intent.putExtra("LOADING_URL_TAG", url);
        intent.putExtra("LOADING_URL_NEEDCACHE_TAG", needCache);
        intent.putExtra("supportRefresh", supportRefresh);
        if (mContext instanceof RechargeWebPage) {
            intent.putExtra("COME_FROM_OFFLINE", true);
        }
        ((Activity) mContext).startActivityForResult(intent,
                REQUEST_CODE_SDK_OTHER);
    }

    /**
     * Finishes an ExternalWebPage or CommonWebPage host with result code 2; other hosts stay open.
     */
    private void closeExPage(HashMap<String, String> params) {
        if (mContext instanceof ExternalWebPage) {
            ((ExternalWebPage) mContext).setResult(2);
            ((ExternalWebPage) mContext).finish();
        } else if (mContext instanceof CommonWebPage) {
            ((CommonWebPage) mContext).setResult(2);
            ((CommonWebPage) mContext).finish();
        }

    }

    /**
     * Starts a login with no follow-up task.
     */
    private void startLoginPage() {
        LoginHelper.login((AbstractTask) null);
    }

    /**
     * Before Lollipop, CookieSyncManager.createInstance has to run before CookieManager is used,
     * hence that call first. Errors as well as exceptions are caught and printed, so a failure
     * here does not reach the caller.
     */
    public void clearCookies(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getCookieSyncManager();
            }
            CookieManager.getInstance().removeAllCookie();
            CookieHelper.getInstance();
            CookieHelper.clearCookies();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private CookieSyncManager getCookieSyncManager() {
        return CookieSyncManager
                .createInstance(com.obletec.bplusc.appcore.AppConfig.getContext());
    }

    /**
     * Opens SimpleWebPage with the URL; flag 1 adds the refresh, register, settings-button and
     * operateUrl extras.
     */
    private void startSimplePage(HashMap<String, String> params) {
        if (params.get("URL") != null && params.get("URL").length() > 0) {
            String url = params.get("URL");
            Intent intent = new Intent(mContext, SimpleWebPage.class);
            intent.putExtra("URL", url);
            if (params.get("flag") != null && "1".equals(params.get("flag"))) {
                intent.putExtra("IS_NEED_REFRESS_TAG", "true");
                intent.putExtra("isFromRegister", true);
                intent.putExtra("show_setting_button", true);
                intent.putExtra("letter_setting_url", params.get("operateUrl"));
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * API level 4 (DONUT) uses PickContactsNew with request code 1; every other level uses
     * PickContactsNew20 with request code 2.
     */
    private void startContact(HashMap<String, String> params) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT) {
            Intent intent1 = new Intent(mContext, PickContactsNew.class);
            ((Activity) mContext).startActivityForResult(intent1,
                    REQUEST_CODE_SDK_FOUR);
        } else {
            Intent intent2 = new Intent(mContext, PickContactsNew20.class);
            ((Activity) mContext).startActivityForResult(intent2,
                    REQUEST_CODE_SDK_OTHER);
        }

    }

    private void startNewsReader(HashMap<String, String> params) {
    }

    /**
     * Hands the whole map to the PlayVideo instance for this context.
     */
    private void startVideoPlayer(HashMap<String, String> params) {
        PlayVideo.getInstance(mContext).startVideoPlayer(params);
    }

    private void startNewsVideoPlayer(HashMap<String, String> params) {

    }

    /**
     * isLocal true (any case) opens the local image group named by source; otherwise a non-empty
     * URL is passed, and with neither the viewer opens without source extras.
     */
    private void startPicReader(HashMap<String, String> params) {
        String url = params.get("URL");
        String isLocal = params.get("isLocal");
        String source = params.get("source");
        Intent intent = new Intent(mContext, MnPaperPicture.class);
        if (isLocal != null && !"null".equals(isLocal) && Boolean.parseBoolean(isLocal)) {
            intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", Boolean.parseBoolean(isLocal));
            intent.putExtra("IMAGE_GROUP", source);
        } else if (params.get("URL") != null && params.get("URL").length() > 0) {
            intent.putExtra("URL", url);
        }
        mContext.startActivity(intent);
    }

    /**
     * Opens MagazineReader for a non-empty contentID with optional offset, name and logo; an
     * offset that is not a number is logged and left out.
     */
    private void startMagazineReader(HashMap<String, String> params) {
        if (params.get("contentID") != null && params.get("contentID").length() > 0) {
            String contentID = params.get("contentID");
            Intent intent = new Intent(mContext, MagazineReader.class);
            intent.putExtra("CONTENT_ID_TAG", contentID);
            if (params.get("offset") != null && params.get("offset").length() > 0) {
                try {
                    intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt(params.get("offset")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (params.get("contentName") != null && params.get("contentName").length() > 0) {
                intent.putExtra("BOOKNAME_TAG", params.get("contentName"));
            }
            if (params.get("bigLogo") != null && params.get("bigLogo").length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Keeps only a non-empty updateCount.
     */
    private void setPaperUpdateCount(HashMap<String, String> params) {
        if (params.get("updateCount") != null && params.get("updateCount").length() > 0) {
            setmUpdateCount(params.get("updateCount"));
        }
    }

    /**
     * First step of the share flow: stores the share fields, then, when online, runs the login
     * check whose agent calls checkImage, which ends in processGetResourcesResult opening the
     * share screen. Offline only a toast is shown.
     */
    private void shareContent(HashMap<String, String> params) {
        mShareTitle = params.get("title");
        mShareURL = params.get("URL");
        mBigLogo = params.get("bigLogo");
        mShareDescription = params.get("description");
        mShareType = params.get("type");
        new StringBuilder("JSWebView: mShareTitle:").append(mShareTitle)
                .append(", mShareURL: ").append(mShareURL)
                .append(", mBigLogo: ").append(mBigLogo)
                .append(", mShareDescription: ").append(mShareDescription)
                .append(", mShareType: ").append(mShareType);
        if (NetworkStateHelper.getInstance().isConnected()) {
            LoginHelper.checkLogin(mContext, mShareBookAgent);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the gold rain page; a URL that lacks the host text gets that host prefixed, and with
     * no URL an empty string is passed. mUrl is overwritten with the page's raw value.
     */
    private void startGoldRainPage(HashMap<String, String> params) {
        String URL = "";
        if (params != null) {
            if (params.get("URL") != null && params.get("URL").length() > 0) {
                mUrl = params.get("URL");

                if (!mUrl.contains("wap.reader.example")) {
                    URL = "http://wap.reader.example" + mUrl;
                } else {
                    URL = mUrl;
                }
            }
            if (params.get("refreshURL") != null && params.get("refreshURL").length() > 0) {
                params.get("refreshURL").contains("wap.reader.example");
            }
        }
        CMActivity.getCurrentActivity();
        BookshelfManager.getInstance().openGoldRainPage(URL);
    }

    /**
     * Debounce timer shared with the TimerTask thread; volatile so the unsynchronised read in
     * onCallBack sees writes made under the lock.
     */
    volatile Timer timer;

    public static final String UNDEFINED = "undefined";

    /**
     * Opens a chapter list, ignoring calls within 2000 ms of the last accepted one: calls at 0,
     * 1500 and 2000 ms run the first and the third. The time is recorded before the contentID
     * check, so an invalid call also starts the window. Any open chapter list screen is finished
     * first so only one stays.
     */
    private void startChapterList(HashMap<String, String> params) {
        long curTime = new Date().getTime();
        // Ignore repeated clicks within two seconds
        if (mLastClickTime == 0 || curTime - mLastClickTime >= 2000) {
            mLastClickTime = curTime;
            if (params.get("contentID") == null
                    || params.get("contentID").length() <= 0) {
                return;
            }
            if (BookChapterList.getInstance() != null) {
                BookChapterList.getInstance().finish();
            }

            Intent intent = null;
            boolean needNetwork0 = true;

            // Type 1 uses ChapterListActivity and needs the network only when no local chapter
            // list exists; every other type uses BookChapterList and always needs it.
            if (params.get(CONTENTTYPE) != null
                    && params.get(CONTENTTYPE).equalsIgnoreCase("1")) {

                if (ChapterListActivity.getInstance() != null) {
                    ChapterListActivity.getInstance().finish();
                }

                intent = new Intent(mContext, ChapterListActivity.class);
                if (ChapterCache.hasLocalChapterList(params.get("contentID"))) {
                    needNetwork0 = false;
                } else {
                    needNetwork0 = true;
                }
            } else {
                intent = new Intent(mContext, BookChapterList.class);
                needNetwork0 = true;
            }

            if (params.get("contentID") != null && params.get("contentID").length() > 0) {
                intent.putExtra("CONTENT_ID_TAG", params.get("contentID"));
            }
            if (params.get(CONTENTTYPE) != null
                    && params.get(CONTENTTYPE).length() > 0) {
                intent.putExtra("CONTENT_TYPE_TAG",
                        params.get(CONTENTTYPE));
            }
            if (params.get("contentName") != null
                    && params.get("contentName").length() > 0) {
                intent.putExtra("BOOK_NAME_TAG",
                        params.get("contentName"));
            }
            if (params.get("chargeMode") != null
                    && params.get("chargeMode").length() > 0) {
                intent.putExtra("CHARGE_MODE_TAG",
                        params.get("chargeMode"));
            }
            if (params.get("bigLogo") != null && params.get("bigLogo").length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
            }

            if (params.get("authorName") != null && params.get("authorName").length() > 0) {
                intent.putExtra("authorName", params.get("authorName"));
            }
            if (params.get("speakerName") != null && params.get("speakerName").length() > 0) {
                intent.putExtra("speakerName", params.get("speakerName"));
            }

            if (params.get("description") != null && params.get("description").length() > 0) {
                intent.putExtra("description", params.get("description"));
            }
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!NetworkStateHelper.getInstance().isConnected() && needNetwork0) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
            } else {
                mContext.startActivity(intent);
            }

        }
    }

    private void startChangePassword() {
        Intent intent = new Intent(mContext, WlanModifyPassword.class);
        mContext.startActivity(intent);
    }

    /**
     * The LoginManager context must be set before resetPassword; the listener does nothing on
     * success.
     */
    private void startResetPassword() {
        Context activityContext = mContext;
        AbstractTask taskListener = new AbstractTask() {

            @Override
            public void doSuccess() {
            }
        };

        LoginManager.getInstance().setContext(activityContext);
        LoginManager.getInstance().resetPassword(taskListener);
    }

    private void startSetSecurity() {
        Intent intent = new Intent(mContext, MySpaceSetSecurityQuestionActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * sceneId defaults to "1" when empty and is parsed with 1 as the fallback; with null params
     * the text stays empty and mSuccessUrl keeps its previous value. After the mobile number is
     * related, the stored success text is loaded after javascript:.
     */
    private void startMobileRelateAccount(HashMap<String, String> params) {

        String dialogFlag = "";

        if (null != params) {
            dialogFlag = params.get("sceneId");

            if (TextUtils.isEmpty(dialogFlag)) {
                dialogFlag = "1";
            }

            if (params.get("successAction") != null
                    && params.get("successAction").length() > 0)
                mSuccessUrl = params.get("successAction");
            else
                mSuccessUrl = "";
        }
        int sceneId = StringUtils.parseIntOrDefault(dialogFlag, 1);

        LoginHelper.relateMobile(mContext, sceneId, new AbstractTask() {

            public void doSuccess() {
                if (JSWebView.this != null) {
                    loadUrl("javascript:'" + mSuccessUrl + "'", false);
                }
            }
        });
    }

    /**
     * Online and with a non-empty channelTag, records a click event for tags 5, 2 and 3 and opens
     * ChannelMainActivity with the tag; other tags open it without an event.
     */
    private void startCommonMainPage(HashMap<String, String> params) {
        if (!NetworkStateHelper.getInstance().isConnected()) {
            Toast.makeText(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else if (params.get("channelTag") != null && params.get("channelTag").length() > 0) {
            String channelTag = params.get("channelTag");
            if (!StringUtils.isEmpty(channelTag)) {
                if (channelTag.equalsIgnoreCase("5")) {
                    PerformanceTracker.trackEvent(mContext, "discovery_clickListenBooks");
                } else if (channelTag.equalsIgnoreCase("2")) {
                    PerformanceTracker.trackEvent(mContext, "discovery_clickCartoon");
                } else if (channelTag.equalsIgnoreCase("3")) {
                    PerformanceTracker.trackEvent(mContext, "discovery_clickMagazineAndPic");
                }
            }
            Intent intent = new Intent(mContext, ChannelMainActivity.class);
            intent.putExtra("CHANNEL_TAG_KEY", channelTag);
            mContext.startActivity(intent);
        }
    }

    private void startMoreWonderfulPage() {
        if (NetworkStateHelper.getInstance().isConnected()) {
            Intent intent = new Intent(mContext, MoreWonderfulActivity.class);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers a page's key request, online only: wx_appid returns the manifest id, visitor_number
     * asks the main screen to request it, imsi_status returns 1 or 0, adJson returns the ad JSON,
     * and networkType returns 0 for WIFI, 1 for any other named type and 2 when no name is known.
     * Unknown keys get no reply.
     */
    private void getClientValue(HashMap<String, String> params) {
        new StringBuilder("get client value:").append(params.get("key"));

        if (!NetworkStateHelper.getInstance().isConnected()) {
            Toast.makeText(com.obletec.bplusc.appcore.AppConfig.getContext(),
                    R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            String clientValueKey = null;
            if (params.get("key") != null && params.get("key").length() > 0) {
                clientValueKey = params.get("key");
            }
            if (!StringUtils.isEmpty(clientValueKey)) {
                if (clientValueKey.equalsIgnoreCase("wx_appid")) {
                    loadUrl("javascript:setClientValue('" + clientValueKey + "','" + getWXAppId() + "')", false);
                } else if (clientValueKey.equalsIgnoreCase("visitor_number")) {
                    if (LocalMainActivity.getInstance() != null) {
                        LocalMainActivity.getInstance().requestVisitorNumber();
                    }
                } else if (clientValueKey.equalsIgnoreCase("imsi_status")) {
                    StringBuilder builder = new StringBuilder("send imsi_status to B:");
                    DeviceInfo.getInstance();
                    builder.append(imsiStatus());
                    DeviceInfo.getInstance();
                    loadUrl("javascript:setClientValue('imsi_status','" + imsiStatus() + "')", false);
                } else if (clientValueKey.equalsIgnoreCase("adJson")) {
                    AdManager.getInstance();
                    loadUrl("javascript:setClientValue('" + clientValueKey + "','" + AdManager.getAdJson() + "')", false);
                } else if (clientValueKey.equalsIgnoreCase("networkType")) {
                    String netType = NetworkStateHelper.getNetworkTypeName();
                    String reval = "2";
                    if (netType == null) {
                        reval = "2";
                    } else if ("WIFI".equals(netType)) {
                        reval = "0";
                    } else {
                        reval = "1";
                    }
                    // networkType is sent through loadJavaScript directly rather than through the
                    // loadUrl overload the other keys use.
                    super.loadJavaScript("javascript:setClientValue('networkType','" + reval + "')");
                }
            }
        }
    }

    /**
     * Reads wx_app_id from the application's manifest meta-data; it stays empty when there is no
     * meta-data or the package lookup fails.
     */
    private String getWXAppId() {
        String wxAppId = "";
        Context context = mContext;
        String pkgName = mContext.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    pkgName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                wxAppId = appInfo.metaData.getString("wx_app_id");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return wxAppId;
    }

    /**
     * The dialog is built once and reused until dismissProgressDialog clears it; cancelling it
     * runs that same dismissal.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new CMProgressDialog(mContext);
            ((CMProgressDialog) mProgressDialog).setCancelCallback(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissProgressDialog();
                }
            });
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The field is cleared even when nothing was showing.
     */
    final void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Both bind screens use request code 128 and the same CONTINUE_SHARE_TAG value, so the host's
     * result handler sees them alike.
     */
    private void startBindAccount() {

        Intent intent = new Intent(mContext, BindAccountActivity.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "JSWebViewActivity");
        ((Activity) mContext).startActivityForResult(intent, 128);
    }

    private void startBindPaymentNumber() {
        Intent intent = new Intent(mContext, BindPaymentNumber.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "JSWebViewActivity");
        ((Activity) mContext).startActivityForResult(intent, 128);
    }

    /**
     * Opens the sign status query for result with isBindAlipay false and request code 101;
     * setBindAlipayResultC2b sends a result string to the page's c2b_setBindAlipayResult.
     */
    public void startBindAlipay() {
        Intent intent = new Intent(mContext, QuerySignStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBindAlipay", false);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, 101);
    }

    public void setBindAlipayResultC2b(String res) {
        loadUrl("javascript:c2b_setBindAlipayResult('" + res + "')");
    }

    /**
     * Same steps as sendSMSForChargeAck, reached through sendSMSForUNICOMChargeAck only when
     * online.
     */
    private void sendSMSForUNICOM(HashMap<String, String> params) {
        String serverPort = params.get("receiver");
        String smsContent = params.get("content");
        final String operator = params.get("operator");
        final String orderId = params.get("orderId");
        DeviceInfo.getInstance();
        final String phoneNum = DeviceInfo.getPhoneNumber();

        if (null == serverPort) {
            return;
        }
        if (null == smsContent) {
            return;
        }

        if (operator != null || orderId != null) {
            final EventParams logParams = new EventParams();

            logParams.put("operator", operator);
            logParams.put("phone_number", phoneNum);
            logParams.put("port", serverPort);
            logParams.put("orderId", orderId);

            StatisticsReporter.reportEventWithContext(mContext, 220001, logParams);
        }
        if (DeviceInfo.getInstance().hasSimCard()) {
            if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance()
                        .SmsSendResultsToWap("200");
            }
            int check = mContext
                    .checkCallingOrSelfPermission("android.permission.SEND_SMS");
            if (check == PackageManager.PERMISSION_GRANTED) {
                DeviceInfo.getInstance().sendSms(serverPort, smsContent, mContext);
            } else {
                SendSMS(serverPort, smsContent);
            }
        } else {
            if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance()
                        .SmsSendResultsToWap("-2");
            }
        }
    }

    /**
     * Finishes the host activity; mContext must be an Activity.
     */
    public void reScan() {
        ((Activity) mContext).finish();
    }

    /**
     * isbnRes is inserted as text, so an unset value reaches the page as null.
     */
    public void getISBNRes() {
        loadUrl("javascript:pushRes('" + isbnRes + "')");
    }

    public String getIsbnRes() {
        return isbnRes;
    }

    public void setIsbnRes(String isbnRes) {
        this.isbnRes = isbnRes;
    }

    /**
     * Arms the one-shot timestamp skip in updateURLWithToken.
     */
    public void setIsRefreshCurrentPage(boolean mIsRefreshCurrentPage) {
        this.mIsRefreshCurrentPage = mIsRefreshCurrentPage;
    }

    /**
     * prepare runs before locate on every request.
     */
    private void startLocation() {
        StealBookLocator.prepare();
        StealBookLocator.locate(mContext);
    }

    /**
     * Adds the book the page reports through stealBookSuccess. A non-empty contentID that is
     * already downloaded or on the shelf only triggers a toast, while an empty id skips that
     * check. Online and logged in, the server copy is added through addStolenBook. The local
     * bookmark gets the steal flag, 0.0% progress and, when remainDay is given, an expiry date of
     * today plus remainDay days in yyyy-MM-dd form.
     */
    private void addShelfBookMarkToDB(HashMap<String, String> params) {
        String contentID = params.get("contentID");
        if (!TextUtils.isEmpty(contentID)
                && (isDownloadBook(contentID) || ShelfBookmarkManager.getInstance().contains(contentID))) {
            Toast.makeText(mContext, R.string.abstract_addshelfbookmark_has_exist, Toast.LENGTH_SHORT).show();
        } else {
            String contentName = params.get("contentName");
            String contentType = params.get("contentType");
            String bigLogo = params.get("bigLogo");
            String authorName = params.get("authorName");
            String bookLevel = params.get("bookLevel");
            String chapterID = params.get("chapterID");
            String chapterName = params.get("chapterName");
            String remainDay = params.get("remainDay");
            if (NetworkStateHelper.getInstance().isConnected() && LoginSession.isLogin()) {
                new BookshelfUpdater(mContext).addStolenBook(contentID, 0, chapterID, true);
            }
            ShelfBookmark bookmark = new ShelfBookmark();
            bookmark.setUserId(LoginSession.isLogin() ? ReaderPreferences.getUserId() : "00001");
            if (!TextUtils.isEmpty(contentID)) {
                bookmark.setContentId(contentID);
            }
            if (!TextUtils.isEmpty(contentName)) {
                bookmark.setContentName(contentName);
            }
            if (!TextUtils.isEmpty(contentType)) {
                bookmark.setContentType(contentType);
            }
            if (!TextUtils.isEmpty(bigLogo)) {
                bookmark.setBigLogo(bigLogo);
            }
            if (!TextUtils.isEmpty(authorName)) {
                bookmark.setAuthorName(authorName);
            }
            if (!TextUtils.isEmpty(bookLevel)) {
                bookmark.setBookLevel(bookLevel);
            }
            if (!TextUtils.isEmpty(chapterID)) {
                bookmark.setChapterId(chapterID);
            }
            if (!TextUtils.isEmpty(chapterName)) {
                bookmark.setChapterName(chapterName);
            }
            if (!TextUtils.isEmpty(remainDay)) {
                String currentDate = CommonUtils2.formatCurrentTime("yyyy-MM-dd");
                String expiryDay = CommonUtils2.addDaysToDate(currentDate, remainDay);
                bookmark.setExpiryDate(expiryDay);
                new StringBuilder("[JSWebView] addShelfBookMarkToDB currentDate = ").append(currentDate)
                        .append(" , expiryDay = ").append(expiryDay);
            }
            bookmark.setReadProgress("0.0%");
            bookmark.setStealFlag("1");
            bookmark.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
            ShelfBookmarkManager.getInstance().insert(bookmark);
        }
    }

    private boolean isDownloadBook(String contentID) {
        return AppConfig.getInstance().getDownloadData(contentID) != null;
    }

    /**
     * Reports appIdStatus 1 when the manifest id differs from the fixed literal and 0 when it
     * equals it.
     */
    private void queryWeChatAppId() {
        if (!"YOUR_WECHAT_APP_ID".equals(getWXAppId())) {
            loadUrl("javascript:setClientValue('appIdStatus','1')", false);
        } else {
            loadUrl("javascript:setClientValue('appIdStatus','0')", false);
        }
    }

    /**
     * Reports signWeChatStatus 1 when the app is not installed and 2 when its API is not
     * supported, returning false in both cases; when both checks pass nothing is sent and it
     * returns true.
     */
    private boolean isSupportWeChatPay() {
        boolean supported = false;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, getWXAppId(), true);
        if (!iwxapi.isWXAppInstalled()) {
            loadUrl("javascript:setClientValue('signWeChatStatus','1')", false);
        } else if (!iwxapi.isWXAppSupportAPI()) {
            loadUrl("javascript:setClientValue('signWeChatStatus','2')", false);
        } else {
            supported = true;
        }
        return supported;
    }

    /**
     * Starts the sign status query with the page's c_url only when isSupportWeChatPay passes,
     * using request code 0.
     */
    private void startBindWeChatPay(HashMap<String, String> params) {
        String url = params.get("c_url");
        if (isSupportWeChatPay()) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setClass(mContext, QueryWeChatSignStatusActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    public boolean ismNeedRefresh() {
        return mNeedRefresh;
    }

    public void setmNeedRefresh(boolean mNeedRefresh) {
        this.mNeedRefresh = mNeedRefresh;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    protected void onStartRefreshView() {

    }

    /** The SIM's state as the pages ask for it ("imsi_status"): "1" with an IMSI, else "0". */
    private static String imsiStatus() {
        return TextUtils.isEmpty(DeviceInfo.getImsi()) ? "0" : "1";
    }
}
