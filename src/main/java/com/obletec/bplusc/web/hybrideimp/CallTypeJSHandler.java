/*
 * Receives calls from JavaScript running in the app's web pages, each call being an action name
 * plus a map of string parameters, and carries each one out natively. Depending on the action, it
 * starts an activity, shows a dialog or toast, writes preferences or bookshelf rows, starts
 * downloads, or answers the page by loading javascript: URLs. handerCallTask stores weak
 * references to the hosting activity and web view on every call, resolves the action to a
 * JSBridgeWebView.Actions constant and switches to one private handler. Handlers reach the
 * activity and web view only through getActivityContext and getWebView, and most of them stop
 * quietly when either is gone. Some flows finish later in a login or download callback and pass
 * data through fields: addToBookShelf fills the content fields that updateBookShelfData reads,
 * shareContent fills the share fields that processGetResourcesResult reads, and sendDonwloadList
 * rebuilds productIdMap.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.booknote.ui.BookNoteActivity;
import com.obletec.booknote.ui.BookNoteDetailPage;
import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.BookShelfSyncTask;
import com.obletec.bplusc.alipay.PayActivity;
import com.obletec.bplusc.alipay.QuerySignStatusActivity;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.AlbumCapturePopup;
import com.obletec.bplusc.bookshelf.BookShelfView;
import com.obletec.bplusc.bookshelf.BookmarkManager;
import com.obletec.bplusc.bookshelf.CoverImagePicker;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.PersonalDataActivity;
import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.fasciclemanagement.ComicChapterCatalogActivity;
import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.personal.date.Zodiac;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.BindAccountActivity;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ProductChargeActivity;
import com.obletec.bplusc.reader.book.ChapterListActivity;
import com.obletec.bplusc.reader.book.picshare.PicShareDialog;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningContentsActivity;
import com.obletec.bplusc.reader.listeningbook.download.ListeningDownloadManagerActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.playmedia.VideoPlayer;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.UnbindPayNumberRequest;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.reader.stealbook.StealBookLocationHelper;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.share.HefetionShareHelper;
import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;
import com.obletec.bplusc.reader.ui.share.ShareSMSActivity;
import com.obletec.bplusc.reader.ui.share.ShareToFXActivity;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchController;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.share.HefetionShareParams;
import com.obletec.bplusc.share.ShareParams;
import com.obletec.bplusc.share.SharedBookDataModel;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.bplusc.upgrade.UpgradeChecker;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.EventsWebPage;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.bplusc.web.RechargeWebPage;
import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.bplusc.web.SpecialWebPage;
import com.obletec.bplusc.websearch.WebSearchResultPage;
import com.obletec.bplusc.wechatpay.QueryWeChatSignStatusActivity;
import com.obletec.comment.ui.CommentEditActivity;
import com.obletec.common.audiofocus.AudioFocusManager;
import com.obletec.message.ui.ChatActivity;
import com.obletec.mypage.presenter.MyPagePresenter;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.download.ApkDownloadPresenter;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.reader.BookReader;
import com.obletec.reader.NotificationSettingDialog;
import com.obletec.reader.advert.config.AdConfig;
import com.obletec.reader.ui.chapterlist.ChapterListCache;
import com.obletec.settings.interestsetting.InterestPageSettingActivity;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.utils.IntentUtils;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.FileUtils;
import com.obletec.utils.IntentKeys;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.EventParams;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.PlayerCache;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.common.CommonUtils2;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.utils.database.repository.ShelfBookmarkStore;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.sms.NotificationHelper;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.fragment.BaseWebFragment;
import com.obletec.web.hybride.BridgeCallback;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.JSBridgeWebView;
import com.obletec.web.view.JSWebView;
import com.zendarel.uem.statistics.deeplink.DeepLinkAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renvilia.reader.ui.ObletecApplication;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.wxapi.WXEntryActivity;
import com.renvilia.reader.ui.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HybridHandler for the call_type_task type. handerCallTask does all the work; the
 * fetch and URL hooks at the end return false unconditionally, so this handler takes no fetch or
 * URL tasks.
 */
@NBSInstrumented
public class CallTypeJSHandler implements HybridHandler {

    private static final String TAG = "CallTypeHandler";

    /**
     * Time in milliseconds of the last startChapterList call that was let through, with 0 meaning
     * none yet. A call less than 2000 ms after it is dropped and does not move this value, so a
     * burst of taps opens the catalogue once.
     */
    public long mLastClickTime;

    /**
     * Held weakly so that a page closed by the user is not kept in memory by this handler.
     * handerCallTask replaces it whenever it receives a non-null activity. Code reads it only
     * through getActivityContext, which returns null once the activity has been collected.
     */
    private WeakReference<CMActivity> mActivity;
    /**
     * Weak reference to the web view that sent the current call, replaced by handerCallTask
     * whenever a non-null view arrives. It is read through getWebView and refreshView, and the
     * JavaScript answers (setClientValue, notifyDownloadProgress and others) go to whichever view
     * was stored last.
     */
    private WeakReference<AdvancedWebView> mWebView;

    /**
     * This group of content fields is written by addToBookShelf and read later by
     * updateBookShelfData and insertShelfBookmark, which run from a login callback. The values
     * must therefore stay in place until that callback fires; a second addToBookShelf call before
     * then overwrites them and the callback uses the newer book.
     */
    private String mContentType;
    private String mContentID;
    private String mContentName;
    /**
     * Used by two flows. addToBookShelf stores a cover URL here for the shelf row. shareContent
     * stores a cover URL that checkImage then replaces with a path in the local images directory,
     * so after sharing starts it may hold a file path instead of a URL.
     */
    String mBigLogo;
    private String mChapterID;
    private String mChapterName;
    private String mBookLevel;
    private String mAuthorName;
    private String mDownloadAttribute;
    private String mIsPrePackFinished;
    private String mDownMaxVersion;
    /**
     * Download database handle. The constructor sets it to the singleton, startDownloadContent
     * sets it again before reading, and getDownloadDataFromDB queries it for newspaper rows.
     */
    private BookDatabaseManager mDownloadDao;
    /**
     * Popup created anew by each chooseImage call; mItemsOnClick dismisses whichever popup is
     * stored here when any of its items is clicked.
     */
    AlbumCapturePopup mMenuWindow;
    /**
     * Created once in the constructor when a non-null activity is passed, and handed out by
     * getCreateBmpFactory. It stays null if the handler was built without an activity, even after
     * handerCallTask later supplies one.
     */
    CoverImagePicker mCreateBmpFactory;

    /**
     * Set by addToBookShelf: true when the book already has a shelf row whose getText18 is "2",
     * false for a book with no row yet. When true, updateBookShelfData syncs only with the server
     * and skips insertShelfBookmark, so no second local row is written for the same content.
     */
    boolean mIsRecommend = false;

    /**
     * Set in addToBookShelf from the params map and passed as the last argument of
     * addBookmarkWithType during the server shelf sync.
     */
    private String mAddBookShelfSid;

    /**
     * Share data stored by shareContent and read by processGetResourcesResult once the login and
     * the cover check finish. A mShareType of "1" selects SHARE_TO_FRIEND; any other value,
     * including null, selects SHARE_TO_CROWD.
     */
    private String mShareTitle;
    private String mShareURL;
    private String mShareDescription;
    private String mShareType;

    /**
     * Last successName passed to chooseImage and returned by getSuccessName; it stays "" until the
     * first chooseImage call with params.
     */
    private String mSuccessName = "";

    private String message, orderStatus;

    /**
     * URL and title of the last video requested through handleVideoFromLocal. They are stored even
     * when playback is skipped because there is no connection.
     */
    private String videv_url = null;
    private String video_title = null;
    /**
     * Sent to VideoPlayer as the neverShowDialog extra. This class never assigns it again after
     * initialisation, so the extra is always true.
     */
    private boolean neverShowDialog = true;

    /**
     * getMMState uses the same threshold 35 and the same package name as literals, and its return
     * values 0, -1 and -2 match the three state constants declared here.
     */
    private final int MM_MINIMUM_VERSIONCODE = 35;
    private final String MM_PACKAGE_NAME = "com.aspire.mm";
    private final int MM_INSTALLED = 0;
    private final int MM_UNINSTALLED = -1;
    private final int MM_LOW_VERSION = -2;

    /**
     * Maps package name to product ID for the current downloadList. sendDonwloadList clears or
     * recreates it on each call, while sendApkDownloadList sets it to null, so code that reads it
     * between those calls must allow for null.
     */
    public HashMap<String, String> productIdMap = new HashMap<String, String>();

    /**
     * Optional receiver for actions that the host screen handles itself. The union pay, catalogue
     * pay result, product button and continue-after-charge actions are passed to it; without an
     * observer the first three do nothing and continueTasksAfterCharge falls back to closing an
     * ExternalWebPage.
     */
    protected BaseWebFragment.JsObserver mJsObserver;

    /**
     * Saves the activity weakly, creates the cover picker and initialises AppPreferences with the
     * activity before any handler reads preferences. With a null activity only the database handle
     * is set, and mActivity stays null until handerCallTask supplies one.
     */
    public CallTypeJSHandler(CMActivity activity) {
        if (activity != null) {
            mActivity = new WeakReference<CMActivity>(activity);
            if (mCreateBmpFactory == null) {
                mCreateBmpFactory = new CoverImagePicker(activity);
            }
            AppPreferences.init(activity);
        }
        // The field has no initialiser, so on construction this always takes the
        // BookDatabaseManager singleton.
        if (null == mDownloadDao) {
            mDownloadDao = BookDatabaseManager.getInstance();
        }
    }

    /**
     * Returns the fixed name call_type_task, the handler type this class answers to.
     */
    public String getHandlerType() {
        return "call_type_task";
    }

    /**
     * Entry point for every call from the page. It refreshes the weak references first, because
     * each handler reads the activity and web view through them, then resolves params["action"],
     * runs at most one handler and finally checks whether to hide the back bar of a CommonWebPage.
     * A null activity or web view argument keeps the previously stored reference, so such a call
     * acts on the last known page.
     */
    @Override
    public void handerCallTask(CMActivity activity, AdvancedWebView webView, HashMap<String, String> params) {
        if (activity != null) {
            mActivity = new WeakReference<>(activity);
        }
        if (webView != null) {
            mWebView = new WeakReference<>(webView);
        }
        JSBridgeWebView.Actions action = null;
        try {
            // Actions.valueOf throws IllegalArgumentException for a name with no matching
            // constant; the catch then leaves action null, so an unknown or missing action is only
            // logged. For example "startSimplePage" resolves and dispatches, while "openFoo" logs
            // action=null and does nothing. Looking the constant up again through values() and its
            // ordinal yields the same constant valueOf returned.
            action = (null == params || TextUtils.isEmpty(params.get("action"))) ? null : JSBridgeWebView.Actions.values()[JSBridgeWebView.Actions.valueOf(params.get("action")).ordinal()];
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("JSHandler", "handerCallTask action=" + action);
        if (null != action) {
            // Most cases pass the raw params to a single private method. A few check something
            // first: the payment and charge SMS cases need a connection, voice search needs the
            // static open flag to be false, and the batch fascicle case forces contentType before
            // downloading. Actions without a case reach default and only go through the back-bar
            // check after the switch.
            switch(action) {
                case authenticate:
                    authenticate(params);
                    break;
                case notifyResultToast:
                    notifyResultToast(params);
                    break;
                case chooseImage:
                    chooseImage(params);
                    break;
                case getCatalogPayResult:
                    getCatalogPayResult(params);
                    break;
                case chapterProductInfoClicked:
                    chapterProductInfoClicked(params);
                    break;
                case continueTasksAfterCharge:
                    continueTasksAfterCharge();
                    break;
                case c_startAccountAndSafe:
                    startAnccountAndSafe();
                    break;
                case saveReadGene:
                    saveReadGene(params);
                    break;
                case c_publishComment:
                    publishComment(params);
                    break;
                case c_sendApkDownloadList:
                    sendApkDownloadList(params);
                    break;
                case notifyDownload:
                    downloadApk(params);
                    break;
                case sendDonwloadList:
                    sendDonwloadList(params);
                    break;
                case c_notifyApkDownload:
                    notifyApkDownload(params);
                    break;
                case c_startMiguAccountUpgrade:
                    startMiguAccountUpgrade(params);
                    break;
                case c_startAbcAccountUpgrade:
                    startABCAccountUpgrade();
                    break;
                case c_startTPAccountBindActivity:
                    startTPAccountBindActivity();
                    break;
                case c_refresh_member_page:
                    refresh_member_page();
                    break;
                case c_relate_success:
                    accountUpgradeRelateSuccess(params);
                    break;
                case switchAccountLogin:
                    switchAccountLogin(params);
                    break;
                case c_startCommonWebPage:
                    startCommonWebPage(params);
                    break;
                case playVideo:
                    handleVideoFromLocal(params);
                    break;
                case payToAlipay: {
                    // 检查网络
                    if (NetworkMonitor.getInstance().isConnected()) {
                        payToAlipay(params);
                    }
                }
                    break;
                case payToWX: {
                    // 检查网络
                    if (NetworkMonitor.getInstance().isConnected()) {
                        payToWX(params);
                    }
                }
                    break;
                case startSMSReceiver:
                    startSMSReceiver(params);
                    break;
                case getRechargeResult:
                    getRechargeResult(params);
                    break;
                case c_startmiguunionpay:
                    requestMiguUnionPay(params);
                    break;
                case startNetSetting:
                    startNetSetting();
                    break;
                case getBindNumberState:
                    getBindNumberState(params);
                    break;
                case startMiguCoinsPage:
                    startMiguCoinsPage();
                    break;
                case startMiguCoinsRechargePage:
                    startMiguCoinsRechargePage();
                    break;
                case startEventWebPage:
                    startEventWebPageMethod(params);
                    break;
                case closeRechargePage:
                    closeRechargePage(params);
                    break;
                case startRechargePage:
                    startRechargePage(params);
                    break;
                case startVoiceSearchpage:
                    // The static flag is set before voice search starts, so further calls are
                    // ignored while it stays true. This class never sets it back to false; voice
                    // search opens again only after something resets the flag.
                    if (!JSWebView.vs_OpenFlag) {
                        JSWebView.vs_OpenFlag = true;
                        startVoiceSearchpage(params);
                    }
                    break;
                case startRecommendApp:
                    startRecommendApp();
                    break;
                case mebDownload: {
                    // Expects a non-null params map. All three of contentName, contentID and URL
                    // must be non-empty. The local ID joins name and ID with an underscore, so
                    // contentName "Atlas" and contentID "42" give "Atlas_42", and a toast confirms
                    // the start.
                    String contentName = params.get("contentName");
                    String contentID = params.get("contentID");
                    String url = params.get("URL");
                    if (!StringUtils2.isEmpty(contentName) && !StringUtils2.isEmpty(contentID) && !StringUtils2.isEmpty(url)) {
                        String localID = contentName + "_" + contentID;
                        DownloadContentController.getDefault().startMebDownload(url, localID);
                        ToastUtil.showAppToastResource(R.string.toast_meb_start_download, Toast.LENGTH_LONG);
                    }
                }
                    break;
                case download:{
                    // Download type 1 is a single item; startDownloadContent decides
                    // downloadAttribute and whether login, a resume or a newspaper download is
                    // needed.
                    startDownloadContent(params, 1);
                }
                    break;
                case batchDownloadFascicle:
                    // Batch fascicle downloads are forced to contentType "1" before
                    // startDownloadContent parses it. With download type 2 their downloadAttribute
                    // is always "1", and the chapter-mode newspaper branch can still apply if
                    // isPrePackFinished is "1".
                    if(params != null){
                        params.put("contentType", "1");
                    }
                    startDownloadContent(params, 2);
                    break;
                case startBindPaymentNumber:
                    startBindPaymentNumber();
                    break;
                case startBindAccount:
                    startBindAccount();
                    break;
                case startPaperCoverAndCatalogue:
                    startPaperCoverAndCatalogue(params);
                    break;
                case addToBookshelf:
                    addToBookShelf(params);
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
                case closePage:
                    closePage();
                    break;
                case startSimplePage:
                    startSimplePage(params);
                    break;
                case startContact:
                    startContact(params);
                    break;
                case startVideoPlayer:
                    startVideoPlayer(params);
                    break;
                case startPicReader:{
                    startPicReader(params);
                }
                    break;
                case startMagazineReader:
                    startMagazineReader(params);
                    break;
                case startExPage:
                    startExPage(params);
                    break;
                case closeExPage:
                    closeExPage(params);
                    break;
                case close:
                    // close is handled exactly like closeExPage.
                    closeExPage(params);
                    break;
                case startShakeResultDetailPage:
                    startShakeResultDetailPage(params);
                    break;
                case startCommonReader:
                    startCommonReader(params);
                    break;
                case startTTSReader:
                    startTTSReader(params);
                    break;
                case shareContent:
                    shareContent(params);
                    break;
                case startChapterList:
                    startChapterList(params);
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
                case startSetSecurityQuestion:
                    startSetSecurity();
                    break;
                case logout:
                    // logout opens the login page with a null callback; nothing in this class
                    // clears the session or refreshes the page afterwards.
                    startLoginPage();
                    break;
                case sendCommonSMS:
                    // sendCommonSMS uses the same sender as sendSMSForChargeAck but skips the
                    // network check done for that action.
                    sendSMSForChargeAck(params);
                    break;
                case sendSMSForChargeAck:
                    // 检查网络
                    if (NetworkMonitor.getInstance().isConnected()) {
                        sendSMSForChargeAck(params);
                    }
                    break;
                case sendSMSForUNICOMChargeAck:
                    // 检查网络
                    if (NetworkMonitor.getInstance().isConnected()) {
                        sendSMSForUNICOM(params);
                    }
                    break;
                case startIEForDownload:
                    startIEForDownload(params);
                    break;
                case startMMClient:
                    startMMClient(params);
                    break;
                case startUserNotes:
                    startUserNotes();
                    break;
                case startNoteDetailPage:
                    startNoteDetailPage(params);
                    break;
                case startUnbindPaymentNumber:
                    showUnBindPayDialog();
                    break;
                case shareContentEx:
                    startShareContentEx(params);
                    break;
                case shareApp:
                    startShareApp(params);
                    break;
                case getClientValue:
                    getClientValue(params);
                    break;
                case startBindAlipay:
                    startBindAlipay();
                    break;
                case c_hotNoteShare:
                    shareBookNote(params);
                    break;
                case startLocation:
                    startLocation();
                    break;
                case stealBookSuccess:
                    addShelfBookMarkToDB(params);
                    break;
                case c_queryWeChatAppId:
                    queryWeChatAppId();
                    break;
                case c_startBindWeChatPay:
                    startBindWeChatPay(params);
                    break;
                case refreshBookShelf:
                    refreshBookShelf();
                    break;
                case getAbstractParams:
                    getAbstractParams(params);
                    break;
                case refreshPersonal:
                    refreshPersonal();
                    break;
                case startInfoCenter:
                    startInfoCenter();
                    break;
                case startRecentlyReadMoreActivity:
                    startRecentlyReadMoreActivity();
                    break;
                case c_startChatPage:
                    startChatPage(params);
                    break;
                case startMiguStorePage:
                    startMiguStorePage(params);
                    break;
                case startInterestSettingPage:
                    startInterestSettingPage();
                    break;
                case startAdWebPage:
                    startAdWebPage(params);
                    break;
                case c_searchBoxSync:
                    startSearchBoxSync(params);
                    break;
                case c_startAppUpgrade:
                    checkUpdate();
                    break;
                case startDeepLinkActivity:
                    startDeepLinkActivity(params);
                    break;
                case onDrainageEvent:
                    onDrainageEvent(params);
                    break;
                case openApp:
                    openApp(params);
                    break;
                case onUEMActionEvent:
                    onUEMActionEvent(params);
                    break;
                default:
                    break;
            }
            // After any action except getAbstractParams, a CommonWebPage host whose back-to-MM bar
            // is showing hides it. notifyFromPage and viewRefresh also keep the bar; viewRefresh
            // has no case above, so for it the whole call only skips this hiding. The static
            // CommonWebPage instance is used, which is not necessarily the activity just checked.
            CMActivity acitvity = getActivityContext();
            if(action != JSBridgeWebView.Actions.getAbstractParams && acitvity != null && acitvity instanceof CommonWebPage) {
                if(!(CommonWebPage.getInstance() == null)) {
                    if(CommonWebPage.getBackToMMStatus()) {
                        if(action != JSBridgeWebView.Actions.viewRefresh && action != JSBridgeWebView.Actions.notifyFromPage)
                            CommonWebPage.getInstance().hideBackToMMBar();
                    }
                }
            }
        }
    }

    /**
     * Sends a behaviour event named by eventId with the flattened jsonParam map. With null params
     * the event id stays "" and the map null; without an activity nothing is sent.
     */
    private void onUEMActionEvent(HashMap<String, String> params){
        String eventId =  "";
        HashMap<String,String> map = null;

        if (null != params) {
            eventId = params.get("eventId");
            String param = params.get("jsonParam");
            map = getMapForJson(param);
        }
        Activity activity = getActivityContext();
        if (activity != null) {
            UserBehaviorEvents.sendEvent(eventId, map, activity);
        }
    }

    /**
     * Flattens one level of a JSON object into a string map through getString, so {"a":1,"b":"x"}
     * gives a="1" and b="x", and a nested object becomes its JSON text. Empty, null or unparsable
     * input returns an empty map rather than null, so callers always receive a map.
     */
    private HashMap<String,String> getMapForJson(String param){
        HashMap<String,String> map = new HashMap<String, String>();

        if(!TextUtils.isEmpty(param)){
            try{
                JSONObject object = NBSJSONObjectInstrumentation.init(param);
                if(object != null) {
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = object.getString(key);
                        map.put(key, value);
                    }
                }
            }catch (JSONException | RuntimeException e){
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Opens another app by deep link. A scheme that is not an http URL goes to DeepLinkAgent
     * without a resolve check; an http URL goes there only when some activity can handle it, and
     * otherwise landingUrl, if present, opens in ExternalWebPage through startExPage. The drainage
     * report after the try runs in every case, even with a null activity.
     */
    private void openApp(HashMap<String, String> params) {
        String scheme = "";
        String deeplinkUID = "";
        String downloadUrl = "";
        String extraParams = "";
        String landingUrl = "";
        if (null != params) {
            scheme = params.get("scheme");
            deeplinkUID = params.get("deeplinkUID");
            downloadUrl = params.get("downloadUrl");
            extraParams = params.get("params");
            landingUrl = params.get("landingUrl");
        }

        Activity activity = getActivityContext();

        try {
            // Building or checking the intent can throw for a null or malformed scheme; the outer
            // catch then falls back to the landing page, the same as an unhandled http URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            if (!IntentUtils.isHttpUrl(scheme) || IntentUtils.canResolveIntent(activity, intent)) {
                if (null != activity && activity instanceof Activity) {
                    // This inner catch keeps a DeepLinkAgent failure out of the outer catch, so a
                    // failure inside DeepLinkAgent is only logged and does not open the landing
                    // page.
                    try {
                        DeepLinkAgent.openApp(activity, scheme, deeplinkUID, downloadUrl, extraParams);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(landingUrl)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("URL", landingUrl);
                    startExPage(map);
                }
            }
        } catch (RuntimeException npe) {
            if (!TextUtils.isEmpty(landingUrl)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("URL", landingUrl);
                startExPage(map);
            }
        }
        // 上报联运信息
        UserBehaviorEvents.reportDrainage(activity, deeplinkUID);
    }

    /**
     * Reports only the deepLinkUID value to the drainage statistics. The key here has a capital L,
     * while openApp reads deeplinkUID, so pages must use the spelling each action expects.
     */
    private void onDrainageEvent(HashMap<String, String> params) {
        String downloadUrl = "";
        String deepLinkUID = "";
        if (null != params) {
            downloadUrl = params.get("downloadUrl");
            deepLinkUID = params.get("deepLinkUID");
        }
        Activity activity = getActivityContext();
        if (activity != null) {
            UserBehaviorEvents.reportDrainage(activity, deepLinkUID);
        }

    }

    /**
     * Starts the deep link directly with a VIEW intent, using the same routing test as openApp.
     * For a non-http scheme that no app handles, startActivity throws ActivityNotFoundException, a
     * RuntimeException, which the catch logs; no landing page is shown in that case. A finishing
     * activity starts nothing.
     */
    private void startDeepLinkActivity(HashMap<String, String> params) {
        if (null != params) {
            String urlDeeplink = params.get("scheme");
            String landingUrl = params.get("landingUrl");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDeeplink));
                Activity activity = getActivityContext();
                if (!IntentUtils.isHttpUrl(urlDeeplink) || IntentUtils.canResolveIntent(activity, intent)) {
                    if (activity != null && ! activity.isFinishing()) {
                        activity.startActivity(intent);
                    }
                } else {
                    if (!TextUtils.isEmpty(landingUrl)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("URL", landingUrl);
                        startExPage(map);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens SpecialWebPage with isFromWelcomePage true for any non-empty URL; missing or empty
     * URLs and a collected activity do nothing.
     */
    private void startAdWebPage(HashMap<String, String> params) {

        if (params != null && params.get("URL") != null && params.get("URL").length() > 0) {
            String adURL = params.get("URL");

            CMActivity activity = getActivityContext();
            if (activity != null && activity instanceof Activity) {
                Intent intent = new Intent(activity, SpecialWebPage.class);
                intent.putExtra("isFromWelcomePage", true);
                intent.putExtra("URL", adURL);
                activity.startActivity(intent);
            }
        }
    }

    private void startMiguStorePage(HashMap<String, String> params) {
        HashMap<String, String> tmpParams;
        // A null map is replaced by an empty one, which then fails the URL check, so null params
        // open nothing instead of throwing.
        if(null == params) {
            tmpParams = new HashMap<String, String>();
        }else {
            tmpParams = params;
        }

        CMActivity activity = getActivityContext();
        if (activity != null && !activity.isFinishing() && null != tmpParams) {

            // 是否禁用下拉刷新
            boolean disableRefresh = false;
            // Only a non-empty pullRefresh changes the default. " 0 " trims to "0" and keeps
            // refresh enabled; "1" or any other text disables it; absent or empty leaves it
            // enabled. startExPage reads the same key but treats an empty value differently.
            final String refresh = tmpParams.get("pullRefresh");
            if(!TextUtils.isEmpty(refresh)){
                disableRefresh = !refresh.trim().equals("0");
            }

            boolean isFromStorePage = true;

            String url = tmpParams.get("URL");
            if (!TextUtils.isEmpty(url) ) {
                Intent intent = new Intent(activity, EventsWebPage.class);
                intent.putExtra("URL", url);
                intent.putExtra("migu_store_page_tag", isFromStorePage);
                intent.putExtra("disableRefresh", disableRefresh);
                // Started for result with request code 2, the same code startExPage,
                // startCommonWebPage, startChatPage and startInterestSettingPage use, so the
                // caller cannot tell these pages apart by code.
                activity.startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Turns page touch events into broadcasts: touchstart sends the ABANDON intercept action and
     * touchend the RECOVER one, matched without regard to case. Other gestures and a missing
     * gesture send nothing. params must not be null.
     */
    private void notifyFromPage(HashMap<String, String> params) {
        String gesture = params.get("gesture");
        if (gesture != null) {
                CMActivity activity = getActivityContext();
                if (activity != null) {
                    if (gesture.equalsIgnoreCase("touchstart")) {
                        activity.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.ophone.reader.ui"));
                    } else if (gesture.equalsIgnoreCase("touchend")) {
                        activity.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTIONcom.ophone.reader.ui"));
                    }

                }
        }

    }

    /**
     * Clears the params stored on a CommonWebPage or SimpleWebPage by getAbstractParams before
     * going back, so the page left behind does not keep the details of the page just closed. Then
     * it goes back the same way as goBackHistory.
     */
    private void goBack(HashMap<String, String> params) {

        CMActivity activity = getActivityContext();
        if (activity != null
                && (activity instanceof CommonWebPage || activity instanceof SimpleWebPage)) {
            if (activity instanceof CommonWebPage) {
                ((CommonWebPage) activity).setActivityParams(null);
            } else if (activity instanceof SimpleWebPage) {
                ((SimpleWebPage) activity).setActivityParams(null);
            }
        }

        goBackHistory();
    }

    /**
     * Finishes the host activity unless it is a SuperAbstractActivity; that type is never finished
     * from this class.
     */
    private void closePage() {
        Activity activity = getActivityContext();
        if (null != activity && !(activity instanceof SuperAbstractActivity)) {
            activity.finish();
        }

    }

    /**
     * An MnPaperRichReader host is finished outright. Otherwise the web view's onBackPressed is
     * called; when it returns false, goBack is also called; when it returns true, or there is no
     * web view, the activity is finished unless it is a SuperAbstractActivity. Any exception on
     * the way is only logged.
     */
    private void goBackHistory() {

        Activity activity = getActivityContext();
        if (null != activity && activity instanceof MnPaperRichReader) {
            activity.finish();
        } else {
            try {
                // 先后退一层
                AdvancedWebView webView = getWebView();
                if (null != webView && !webView.onBackPressed()) {
                    webView.goBack();
                } else {
                    if (null != activity && !(activity instanceof SuperAbstractActivity)) {
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores one token in two places: the utils AppConfig token id and this package's AppConfig
     * session id. A missing or empty token leaves both unchanged.
     */
    private void setToken(HashMap<String, String> params) {
        if (params != null && params.get("token") != null
                && params.get("token").length() > 0) {
            String token = params.get("token");
            com.obletec.utils.AppConfig.setTokenId(token);
            AppConfig.setSessionId(token);
        }
    }

    /**
     * Both SDK branches do the same thing: fetch the PlayVideo instance for the activity and pass
     * it the raw params.
     */
    private void startVideoPlayer(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (activity != null) {
                PlayVideo playVideo = PlayVideo.getInstance(activity);
                playVideo.startVideoPlayer(params);
            }
        } else {
            if (activity != null) {
                PlayVideo playVideo = PlayVideo.getInstance(activity);
                playVideo.startVideoPlayer(params);
            }
        }
    }

    /**
     * Picks the contact picker by SDK level: PickContactsNew with request code 1 on DONUT exactly,
     * PickContactsNew20 with request code 2 on every other level. The params are not used.
     */
    private void startContact(HashMap<String, String> params) {
        Activity activity = getActivityContext();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT) {
            if (activity != null) {
                Intent intent = new Intent(activity, PickContactsNew.class);

                activity.startActivityForResult(intent, 1);
            }
        } else {
            if (activity != null) {
                Intent intent = new Intent(activity, PickContactsNew20.class);

                activity.startActivityForResult(intent, 2);
            }
        }
    }

    // message IN, start the simple web page
    private void startSimplePage(HashMap<String, String> params) {
        if (params != null && params.get("URL") != null
                && params.get("URL").length() > 0) {
            String url = params.get("URL");

            CMActivity activity = getActivityContext();
            if (activity != null) {
                Intent intent = new Intent(activity, SimpleWebPage.class);
                intent.putExtra("URL", url);
                // flag "1" adds the refresh tag, the register origin, the settings button and
                // operateUrl as the settings URL; any other or missing flag opens a plain simple
                // page.
                if (params.get("flag") != null && "1".equals(params.get("flag"))) {
                    intent.putExtra("IS_NEED_REFRESS_TAG", "true");
                    intent.putExtra("isFromRegister", true);
                    intent.putExtra("show_setting_button", true);
                    intent.putExtra("letter_setting_url", params.get("operateUrl"));
                }
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The activity is only tested for being alive. Login starts with a null callback, so nothing
     * here reacts to the result.
     */
    private void startLoginPage() {
        CMActivity activity = getActivityContext();

        if (null != activity) {
            LoginManager.startLoginCallback((LoginCallback) null);
        }
    }

    private void startSetSecurity() {
        CMActivity activity = getActivityContext();
        if (null != activity) {
            activity.startActivity(new Intent(activity, MySpaceSetSecurityQuestionActivity.class));
        }
    }

    /**
     * sceneId defaults to "1" when missing or empty, and parseIntOr falls back to 1 for
     * non-numeric text, so "abc" also gives scene 1. With null params sceneId stays "" and also
     * becomes 1, and JSWebView.mSuccessUrl keeps its previous value. On success the web view
     * reloads.
     */
    private void startMobileRelateAccount(HashMap<String, String> params) {

        String sceneId = "";
        if (params != null) {
            sceneId = params.get("sceneId");
            if(TextUtils.isEmpty(sceneId)){
                sceneId = "1";
            }
            // mSuccessUrl is a static shared with the web view classes, so an absent successAction
            // clears it to "" rather than leaving the URL of an earlier login in place.
            if (params.get("successAction") != null
                    && params.get("successAction").length() > 0) {
                // 成功之后需要加载的URL
                JSWebView.mSuccessUrl = params.get("successAction");
            } else {
                JSWebView.mSuccessUrl = "";
            }
        }
        CMActivity activity = getActivityContext();
        if (activity != null) {
            LoginManager.showLoginForResult(activity, StringUtils2.parseIntOr(sceneId, 1), new LoginCompleteCallback() {

                @Override
                public void onLoginComplete(boolean success) {
                    if (success) {
                        AdvancedWebView web = getWebView();
                        if (web != null) {
                            web.reload();
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts the reset flow and then registers the callback on the same MiguLoginManager
     * singleton. The callback replaces any earlier one registered there, and refreshView runs only
     * on success.
     */
    private void startResetPassword() {
        CMActivity activity = getActivityContext();
        if (null != activity) {
            LoginCompleteCallback resetPswdResultCallback = new LoginCompleteCallback() {
                @Override
                public void onLoginComplete(boolean success) {
                    if (success) {
                        refreshView();
                    }
                }
            };
            MiguLoginManager.getInstance().resetPassword(activity);
            MiguLoginManager.getInstance().setResultCallback(
                    resetPswdResultCallback);
        }
    }

    private void startChangePassword() {
        CMActivity activity = getActivityContext();
        if (null != activity) {
            Intent intent = new Intent(activity, WlanModifyPassword.class);
            activity.startActivity(intent);
        }
    }

    /**
     * A call less than 2000 ms after the last accepted one returns at once, without moving the
     * timestamp. For example, calls at 10000, 11500 and 12000 ms: the first is accepted, the
     * second dropped (1500 ms gap) and the third accepted (2000 ms gap). The first call ever is
     * accepted because the field starts at 0.
     */
    private void startChapterList(HashMap<String, String> params) {
        long currentTime = new Date().getTime();
        if (0 == mLastClickTime || (currentTime - mLastClickTime) >= 2000) {
            mLastClickTime = currentTime;
        } else {
            return;
        }

        CMActivity activity = getActivityContext();
        // Needs params with a non-empty contentID. The timestamp has already been taken, so a call
        // rejected here still blocks the next call for 2000 ms.
        if (activity != null && params.get("contentID") != null
                && params.get("contentID").length() > 0) {

            // Any open BookChapterList is finished first, so it is not left under the catalogue
            // page opened below.
            if (null != BookChapterList.getInstance()) {
                BookChapterList.getInstance().finish();
            }

            boolean needValidate = false;

            Intent intent = null;
            // contentType "1" opens ChapterListActivity and needs the network only if no chapter
            // list is cached. "2" opens ComicChapterCatalogActivity and always needs it. "5" opens
            // ListeningContentsActivity with the cache rule of "1". Anything else, null included,
            // opens BookChapterList and needs the network.
            String nContentType = params.get("contentType");
            if ("1".equalsIgnoreCase(nContentType)) {
                // 关闭章节页，重新打开
                if (ChapterListActivity.getInstance() != null) {
                    // An open ChapterListActivity is finished so the new one starts fresh with the
                    // new book's extras.
                    ChapterListActivity.getInstance().finish();
                }

                intent = new Intent(activity, ChapterListActivity.class);
                needValidate = !ChapterListCache.hasChapterList(params
                        .get("contentID"));
            } else if ("2".equalsIgnoreCase(nContentType)) {
                intent = new Intent(activity, ComicChapterCatalogActivity.class);
                needValidate = true;
                PerformanceTracker.trackEvent(activity,
                        "details_page_comic_jump_catalog");
            } else {
                if("5".equalsIgnoreCase(nContentType)){
                    intent = new Intent(activity, ListeningContentsActivity.class);
                    needValidate = !ChapterListCache.hasChapterList(params
                            .get("contentID"));
                }else {
                    intent = new Intent(activity, BookChapterList.class);
                    needValidate = true;
                }
            }
            if (params.get("contentID") != null
                    && params.get("contentID").length() > 0) {
                intent.putExtra("CONTENT_ID_TAG",
                        params.get("contentID"));
            }
            if (params.get("contentType") != null
                    && params.get("contentType").length() > 0) {
                intent.putExtra("CONTENT_TYPE_TAG",
                        params.get("contentType"));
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
            if (params.get("bigLogo") != null
                    && params.get("bigLogo").length() > 0) {
                intent.putExtra("BIG_LOGO_TAG",
                        params.get("bigLogo"));
            }
            if (params.get("authorName") != null
                    && params.get("authorName").length() > 0) {
                intent.putExtra("authorName",
                        params.get("authorName"));
            }
            if (params.get("speakerName") != null
                    && params.get("speakerName").length() > 0) {
                intent.putExtra("speakerName",
                        params.get("speakerName"));
            }
            if (params.get("description") != null
                    && params.get("description").length() > 0) {
                intent.putExtra("description",
                        params.get("description"));
            }

            if (params.get("downMaxVersion") != null
                    && params.get("downMaxVersion").length() > 0) {
                intent.putExtra("VERSION_CARTOON_TAG",
                        params.get("downMaxVersion"));
            }

            intent.putExtra("", params.get(""));

            // The static PlayerCache content type is set before the network test, so it changes
            // even when the page then refuses to open offline.
            PlayerCache.currentContentType = nContentType;

            // NEW_TASK is added so the catalogue can be started from whatever context the host is.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Offline, the page is refused only when needValidate is true. For example contentType
            // "1" with a cached chapter list opens without a connection, while contentType "2"
            // never does.
            if (!NetworkMonitor.getInstance().isConnected()
                    && needValidate) {
                ToastUtil.showToast(activity,
                        activity.getString(com.obletec.web.R.string.network_error_hint));
                return;
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Stores the share fields before asking for login, because both the login callback and the
     * cover download finish later and read them from the fields. params must not be null. Offline
     * only a toast is shown and the fields keep the new values.
     */
    private void shareContent(HashMap<String, String> params) {
        mShareTitle = params.get("title");
        mShareURL = params.get("URL");
        mBigLogo = params.get("bigLogo");
        mShareDescription = params.get("description");
        mShareType = params.get("type");

        CMActivity activity = getActivityContext();
        if (activity != null) {

            // 检查网络连接状态
            if (NetworkMonitor.getInstance().isConnected()) {
                LoginManager.requireLogin(activity, mShareBookAgent);
            } else {
                ToastUtil.showToast(activity,
                        activity.getString(com.obletec.web.R.string.network_error_hint));
            }
        }

    }

    // 分享登录回调
    private LoginCallback mShareBookAgent = new LoginCompleteCallback() {

        // Runs when login finishes. On success the share continues with checkImage on the stored
        // cover URL; after a failed or cancelled login the share ends with no message.
        @Override
        public void onLoginComplete(boolean success) {
            if (success) {
                // 生成分享的图片
                checkImage(mBigLogo);
            }
        }
    };

    final void checkImage(String imageUrl) {
        if ((null != imageUrl) && (imageUrl.startsWith("http://"))) {

            Bundle bundle = new Bundle();
            String fileName = StorageManager.hashedFileName(imageUrl);

            if (fileName != null) {
                String destFile = StorageManager.getImagesDir() + fileName;
                mBigLogo = destFile;

                if (!FileUtils.fileExists(destFile)
                        && NetworkMonitor.getInstance().isConnected()) {
                    ImageDownloadPresenter presenter = new ImageDownloadPresenter(
                            mResultHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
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
     * Receives the image download result on the thread whose looper created this handler. msg.obj
     * is turned into text with String.valueOf, so a null object arrives as "null", and msg.what is
     * passed on as the stub.
     */
    private Handler mResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            handleResult(String.valueOf(msg.obj), msg.what, null);
        }

    };

    /**
     * Passes obj on as an XmlDocument when it is not null; an object of another type would fail
     * the cast. mResultHandler always passes null here.
     */
    public void handleResult(String result, int resultStub, Object obj) {
        if (null == obj) {
            processGetResourcesResult(result, resultStub, null);
        } else {
            processGetResourcesResult(result, resultStub, (XmlParser.XmlDocument) obj);
        }
    }

    /**
     * Opens the share screen only when result parses to 0; checkImage passes "0" directly whenever
     * no download is needed. The share reads the five share fields, so the screen shows whatever
     * shareContent stored last.
     */
    private void processGetResourcesResult(String result, int arg1,
            XmlParser.XmlDocument msg) {
        int error = StringUtils2.parseInt(result);
        if (error == 0) {
            CMActivity activity = getActivityContext();
            if (activity != null) {
                Intent intent = new Intent(activity, WXEntryActivity.class);

                intent.putExtra(IntentKeys.fromBplusKey, true);
                intent.putExtra(IntentKeys.bookNameKey, mShareTitle);
                intent.putExtra(IntentKeys.urlKey, mShareURL);
                intent.putExtra(IntentKeys.bigLogoKey, mBigLogo);
                intent.putExtra(IntentKeys.contentKey, mShareDescription);
                intent.putExtra("from_Where", true);

                if ("1".equals(mShareType)) {
                    intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA,
                            WXEntryActivity.ShareTarget.SHARE_TO_FRIEND);
                } else {
                    intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA,
                            WXEntryActivity.ShareTarget.SHARE_TO_CROWD);
                }

                activity.startActivity(intent);
            }

        }
    }

    /**
     * Opens BookReader for a book, optionally at a chapter and offset. contentID is read before
     * the optional comparison, so it always comes from the page's original map, while the other
     * extras come from the map returned by getComparedParams when isCompare is "true" and the web
     * view is a JSWebView.
     */
    private void startTTSReader(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();

        if (activity != null && params.get("contentID") != null
                && params.get("contentID").length() > 0) {
            String entryName = params.get("");
            String contentID = params.get("contentID");

            if (params.get("contentID") != null
                    && params.get("contentID").length() > 0) {
                // 如果要检查参数
                if (params.get("isCompare") != null
                        && Boolean.parseBoolean(params.get("isCompare"))) {
                    AdvancedWebView webView = getWebView();
                    if (webView != null && webView instanceof JSWebView) {
                        params = JSWebView.getComparedParams(params);
                    }
                }
            }

            Intent intent = new Intent(activity, BookReader.class);

            intent.putExtra("CONTENT_ID_TAG", contentID);

            if (params.get("chapterID") != null
                    && params.get("chapterID").length() > 0) {
                intent.putExtra("CHAPTER_ID_TAG", params.get("chapterID"));
            }
            // A non-numeric offset is logged and the extra left out, so the reader opens without a
            // chapter number rather than failing.
            if (params.get("offset") != null
                    && params.get("offset").length() > 0) {
                try {
                    intent.putExtra("CHAPTER_NUM_TAG",
                            Integer.parseInt(params.get("offset")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (params.get("contentName") != null
                    && params.get("contentName").length() > 0) {
                intent.putExtra("BOOKNAME_TAG", params.get("contentName"));
            }
            if (params.get("bigLogo") != null
                    && params.get("bigLogo").length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
            }
            if (params.get("authorName") != null
                    && params.get("authorName").length() > 0) {
                intent.putExtra("AUTHOR_NAME_TAG", params.get("authorName"));
            }
            intent.putExtra("", true);
            intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
            intent.putExtra("", entryName);

            // The TTS path always records content type "1" and reports the chapter-read event with
            // the chapter ID, which may be null.
            PlayerCache.currentContentType = "1";
            StatisticsReporter.reportChapterRead(4010001, "",
                    contentID, params.get("chapterID"));

            activity.startActivity(intent);
        }
    }

    /**
     * Chooses a reader by contentType. Offline it shows a toast and returns before reading params;
     * params must not be null. Nothing opens without a contentID, and nothing opens when no reader
     * is chosen.
     */
    private void startCommonReader(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            // 检查网络状态
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtil.showToast(activity,
                        activity.getString(com.obletec.web.R.string.network_error_hint));
                return;
            }

            String entryName = params.get("");

            if (params.get("contentID") != null
                    && params.get("contentID").length() > 0) {
                // 如果要检查参数
                if (params.get("isCompare") != null
                        && Boolean.parseBoolean(params.get("isCompare"))) {
                    AdvancedWebView webView = getWebView();
                    if (webView != null && webView instanceof JSWebView) {
                        params = JSWebView.getComparedParams(params);
                    }
                }
            }

            Intent intent = null;
            String nContentType = null;
            if (params.get("contentID") != null
                    && params.get("contentID").length() > 0) {
                String contentID = params.get("contentID");
                nContentType = params.get("contentType");

                // A missing contentType leaves intent null, and a non-numeric one throws inside
                // parseInt into the catch, which also leaves it null; the method then returns. 2
                // opens a comic reader, 3 MagazineReader, 5 ListeningBookActivity, and any other
                // number BookReader.
                if (!TextUtils.isEmpty(nContentType)) {
                    try {
                        switch (Integer.parseInt(nContentType)) {
                            case 2: {
                                // 优先以已下载章节的格式决定漫画阅读器
                                String downChapterFormat = checkDownloadChapterFormat(
                                        contentID, params.get("chapterID"));
                                // The format stored with a downloaded chapter takes priority over
                                // the page's downMaxVersion. For example, a downloaded chapter
                                // marked "3.0" opens ComicReader even if downMaxVersion is "4.0";
                                // with no download row, downMaxVersion "4.0" opens
                                // ComicReaderWebp.
                                boolean isWebp = !TextUtils.isEmpty(downChapterFormat)
                                        ? "4.0".equals(downChapterFormat)
                                        : "4.0".equals(params.get("downMaxVersion"));
                                if (isWebp) {
                                    intent = new Intent(activity,
                                            ComicReaderWebp.class);
                                    intent.putExtra(
                                            "downMaxVersion",
                                            params.get("downMaxVersion"));
                                } else {
                                    intent = new Intent(activity,
                                            ComicReader.class);
                                }
                            }
                                break;
                            case 3: {
                                intent = new Intent(activity,
                                        MagazineReader.class);

                            }
                                break;
                            case 5:{
                                // The listening chapter-read report is sent only after a book
                                // detail page has been marked shown, which getAbstractParams does
                                // for contentType "1".
                                if(AppPreferences.isBookDetailPageShown()){
                                    StatisticsReporter
                                            .reportChapterRead(
                                                    1410002,
                                                    "", params.get("contentID"), params.get("chapterID"));
                                }
                                intent = new Intent(activity,ListeningBookActivity.class);
                                intent.putExtra("isFromDetail", true);
                            }
                            break;
                            default: {
                                intent = new Intent(activity,
                                        BookReader.class);

                            }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // 没有可用的内容类型时不打开阅读器
                if (intent == null) {
                    return;
                }
                intent.putExtra("CONTENT_ID_TAG", contentID);

                if (params.get("chapterID") != null
                        && params.get("chapterID").length() > 0) {
                    intent.putExtra("CHAPTER_ID_TAG", params.get("chapterID"));
                }
                if (params.get("offset") != null
                        && params.get("offset").length() > 0) {
                    try {
                        intent.putExtra("CHAPTER_NUM_TAG",
                                Integer.parseInt(params.get("offset")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (params.get("contentName") != null
                        && params.get("contentName").length() > 0) {
                    intent.putExtra("BOOKNAME_TAG", params.get("contentName"));
                }

                if (params.get("bigLogo") != null
                        && params.get("bigLogo").length() > 0) {
                    intent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
                }

                if (params.get("chargeMode") != null
                        && params.get("chargeMode").length() > 0) {
                    intent.putExtra("CHARGEMODE", params.get("chargeMode"));
                }
                if (params.get("authorName") != null
                        && params.get("authorName").length() > 0) {
                    intent.putExtra("AUTHOR_NAME_TAG", params.get("authorName"));
                }
                intent.putExtra("", entryName);

                // The content type is recorded in PlayerCache just before launch, only on the path
                // that actually opens a reader.
                PlayerCache.currentContentType = nContentType;
                intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);

                activity.startActivity(intent);
            }
        }
    }

    /**
     * 检查一个章节的下载格式
     *
     * @param contentID
     * @param chapterId
     * @return 格式代表的版本号字符串
     */
    private String checkDownloadChapterFormat(String contentID, String chapterId) {

        // Looks up the download row by content and chapter. When the chapter was downloaded its
        // extraInfo holds the format version; no row gives "", which sends the caller to
        // downMaxVersion.
        DownloadItem book = BookDatabaseManager.getInstance().getBookByKey(
                contentID, chapterId);
        if (null != book) {
            return book.extraInfo;
        } else {
            return "";
        }
    }

    /**
     * Opens the result URL in a CommonWebPage with the bookstore icon on its right; a missing or
     * empty URL or a collected activity does nothing.
     */
    private void startShakeResultDetailPage(HashMap<String, String> params) {
        if (params != null && params.get("URL") != null
                && params.get("URL").length() > 0) {
            CMActivity activity = getActivityContext();
            if (activity != null) {
                String url = params.get("URL");
                Intent intent = new Intent(activity, CommonWebPage.class);
                intent.putExtra("URL", url);
                intent.putExtra("right_icon",
                        CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Sets result 2 before finishing, so the page that opened this one sees that code in
     * onActivityResult. Hosts that are neither ExternalWebPage nor CommonWebPage stay open. params
     * are not read.
     */
    private void closeExPage(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            if (activity instanceof ExternalWebPage) {
                ((ExternalWebPage) activity).setResult(2);
                ((ExternalWebPage) activity).finish();
            } else if (activity instanceof CommonWebPage) {
                ((CommonWebPage) activity).setResult(2);
                ((CommonWebPage) activity).finish();
            }
        }
    }

    /**
     * params must not be null; a missing or empty URL still opens ExternalWebPage with a null URL
     * extra. disableRefresh starts true and is sent as the supportRefresh extra; a pullRefresh of
     * "0" (after trimming) makes it false and any other present value keeps it true. Unlike
     * startMiguStorePage, an empty pullRefresh counts as present here.
     */
    private void startExPage(HashMap<String, String> params) {
        String url = null;
        String needCache = "";
        if (params.get("URL") != null && params.get("URL").length() > 0) {
            url = params.get("URL");
        }
        if (params.get("needCache") != null
                && params.get("needCache").length() > 0) {
            needCache = params.get("needCache");
        }

        // 是否开启下拉刷新
        boolean disableRefresh = true;
        final String refresh = params.get("pullRefresh");
        if (refresh != null) {
            disableRefresh = !refresh.trim().equals("0");
        }

        CMActivity activity = getActivityContext();
        if (activity != null
                && !activity.isFinishing()) {
            Intent intent = new Intent(activity, ExternalWebPage.class);
            intent.putExtra("LOADING_URL_TAG", url);
            intent.putExtra("LOADING_URL_NEEDCACHE_TAG", needCache);
            intent.putExtra("supportRefresh", disableRefresh);
            // Adds COME_FROM_OFFLINE true when the external page is opened from a RechargeWebPage.
            if(activity instanceof RechargeWebPage){
                intent.putExtra("COME_FROM_OFFLINE", true);
            }
            activity.startActivityForResult(intent, 2);
        }
    }

    // message IN, request to start magazine reader
    private void startMagazineReader(HashMap<String, String> params) {
        // Opens MagazineReader for a content ID, with offset, name and cover when present; a
        // non-numeric offset is logged and left out.
        if (params != null && params.get("contentID") != null
                && params.get("contentID").length() > 0) {
            CMActivity activity = getActivityContext();
            if (activity != null) {
                String contentID = params.get("contentID");

                Intent intent = new Intent(activity, MagazineReader.class);
                intent.putExtra("CONTENT_ID_TAG", contentID);
                if (params.get("offset") != null
                        && params.get("offset").length() > 0) {
                    try {
                        intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt(params.get("offset")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (params.get("contentName") != null
                        && params.get("contentName").length() > 0) {
                    intent.putExtra("BOOKNAME_TAG", params.get("contentName"));
                }
                if (params.get("bigLogo") != null
                        && params.get("bigLogo").length() > 0) {
                    intent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
                }

                activity.startActivity(intent);
            }
        }
    }

    private void startPicReader(HashMap<String, String> params) {
        if (params != null) {
            String pictureUrl = params.get("URL");
            String isLocal = params.get("isLocal");

            String source = params.get("source");

            CMActivity activity = getActivityContext();
            if (activity != null) {
                Intent intent = new Intent(activity, MnPaperPicture.class);

                // isLocal missing, the text "null", or anything Boolean.parseBoolean reads as
                // false (such as "1") shows the remote picture at URL. Only "true" in any case
                // opens the local picture group named by source.
                if (isLocal == null
                        || "null".equals(isLocal)
                        || !Boolean.parseBoolean(isLocal)) {
                    if (params.get("URL") != null
                            && params.get("URL").length() > 0) {
                        intent.putExtra("URL", pictureUrl);
                    }
                } else {
                    intent.putExtra("MN_PAPER_FROM_LOCAL_MEB",
                            Boolean.parseBoolean(isLocal));
                    intent.putExtra("IMAGE_GROUP", source);

                }
                activity.startActivity(intent);
            }
        }
    }


    /**
     * Shows the album or capture popup anchored to the bottom centre of the web view. Without a
     * web view the popup is created and stored but not shown. successName is saved first so it is
     * available through getSuccessName when the picture result arrives.
     */
    public void chooseImage(HashMap<String, String> params) {

        if (params != null) {
            mSuccessName = params.get("successName");
        }

        if ((mActivity != null) && (null != mActivity.get())) {
            mMenuWindow = new AlbumCapturePopup(mActivity.get(), mItemsOnClick);
            mMenuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 显示窗口
            if (getWebView() != null) {
                mMenuWindow.showAtLocation(getWebView(), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
        }
    }

    public String getSuccessName() {
        return mSuccessName;
    }

    public CoverImagePicker getCreateBmpFactory() {
        return mCreateBmpFactory;
    }

    /**
     * Only dismisses the popup when it is showing; no item-specific work runs in this listener.
     */
    private View.OnClickListener mItemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 关闭菜单浮框
            if ((mMenuWindow != null) && (mMenuWindow.isShowing())) {
                mMenuWindow.dismiss();
            }

        }
    };

    /**
     * Login callback for addShelfBookMark. On success it runs the shelf update with updateMebOnly
     * false; a failed login leaves the shelf unchanged.
     */
    private LoginCallback mAddtoBookshelfAgent = new LoginCompleteCallback() {
        @Override
        public void onLoginComplete(boolean success) {
            if (success) {
                updateBookShelfData(false);
            }
        }
    };

    /**
     * The server bookmark is added only when NetworkMonitor reports a connection and isMiguLogin
     * is true; the completion listener then refreshes the page on success. The local row is
     * written whenever the book is not a recommended row, whatever the network or login state.
     */
    final void updateBookShelfData(boolean updateMebOnly) {
        boolean isMigu = LoginManager2.isMiguLogin();
        // 检查网络
        if (NetworkMonitor.getInstance().isConnected() && isMigu) {
            CMActivity activity = getActivityContext();
            if (activity != null) {
                BookmarkManager manager = new BookmarkManager(activity);
                manager.addBookmarkWithType(mContentID, 0,
                        mChapterID, updateMebOnly, mBookLevel, mContentType, true, mAddBookShelfSid);

                manager.setListener(new BookmarkManager.BookmarkCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        if (success) {
                            refreshView();
                        }
                    }
                });
            }
        }
        if (!mIsRecommend) {
            insertShelfBookmark();
        }
    }

    /**
     * Builds the local shelf row from the fields set by addToBookShelf; empty fields are left
     * unset on the row. Without isMiguLogin the row belongs to user id "00001". Read progress is
     * "" for contentType "1" and "0.0%" for every other type.
     */
    private void insertShelfBookmark() {
        ShelfBookmark syncRow = new ShelfBookmark();
        String userId = "00001";
        if (LoginManager2.isMiguLogin()) {
            userId = AppPreferences.getUserId();
        }
        syncRow.setUserId(userId);

        if (!TextUtils.isEmpty(mContentID)) {
            syncRow.setContentId(mContentID);
        }
        if (!TextUtils.isEmpty(mContentName)) {
            syncRow.setContentName(mContentName);
        }
        syncRow.setContentType(mContentType);

        if (!TextUtils.isEmpty(mChapterID)) {
            syncRow.setChapterId(mChapterID);
        }
        if (!TextUtils.isEmpty(mChapterName)) {
            syncRow.setChapterName(mChapterName);
        }
        if (!TextUtils.isEmpty(mBigLogo)) {
            syncRow.setBigLogo(mBigLogo);
        }
        if (!TextUtils.isEmpty(mBookLevel)) {
            syncRow.setBookLevel(mBookLevel);
        }
        if (!TextUtils.isEmpty(mAuthorName)) {
            syncRow.setAuthorName(mAuthorName);
        }
        // The "1".equals form keeps a null content type from throwing; such a row gets "0.0%".
        syncRow.setReadProgress("1".equals(mContentType) ? "" : "0.0%");

        syncRow.setUpdateTime(Long.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(mIsPrePackFinished)) {
            syncRow.setPrePackFinished(mIsPrePackFinished);
        }
        // The same value fills both the book and the chapter download attribute.
        if (!TextUtils.isEmpty(mDownloadAttribute)) {
            syncRow.setDownloadAttribute(mDownloadAttribute);
            syncRow.setChapterDownloadAttribute(mDownloadAttribute);
        }
        if (!TextUtils.isEmpty(mDownMaxVersion)) {
            syncRow.setDownMaxVersion(mDownMaxVersion);
        }

        BookShelfManager2.getInstance().addRecentBook(syncRow);
        // 强制刷新书架UI
        BookShelfView.forceRefresh = true;
    }

    /**
     * add true also shows the blocking progress dialog; the recommended-book path passes false and
     * shows none. Online, login is required before the shelf update runs in mAddtoBookshelfAgent;
     * offline only a long toast appears.
     */
    private void addShelfBookMark(boolean add) {
        CMActivity activity = getActivityContext();
        // 检查网络
        if (NetworkMonitor.getInstance().isConnected()) {
            if (add) {
                showDialog();
            }
            if (activity != null) {
                // 登录跳转后再继续收藏
                LoginManager.requireLogin(activity, mAddtoBookshelfAgent);
            }
        } else {
            if (activity != null) {
                ToastUtil.showToastWithDuration(activity,
                        activity.getString(com.obletec.web.R.string.network_error_hint),
                        Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Created once by showDialog. This class never sets it back to null, so after the first
     * creation showDialog neither builds nor shows another dialog.
     */
    TimeoutDialogManager mDialog;

    /**
     * Shows a non-cancelable progress dialog the first time it is called with a live activity that
     * is not finishing; later calls do nothing.
     */
    public void showDialog() {

        if (mDialog == null) {
            CMActivity activity = getActivityContext();

            if (activity != null
                    && !activity.isFinishing()) {
                mDialog = new TimeoutDialogManager(activity, false);
                mDialog.setMessage(activity
                        .getString(com.obletec.web.R.string.boutique_reserve_progress_info));
                mDialog.setCancelable(false);
                mDialog.show();
            }
        }
    }

    /**
     * A book counts as downloaded when the download database has a detail row for its content ID.
     */
    private boolean isDownloadBook() {
        return BookDatabaseManager.getInstance().getBookDetail(mContentID) != null;
    }

    private boolean isDownloadBook(String contentID) {
        return BookDatabaseManager.getInstance().getBookDetail(contentID) != null;
    }

    /**
     * Stores every content field first, because the login callback reads them later; params must
     * hold contentType. A downloaded book gets an "already exists" toast and nothing else. A book
     * already on the local shelf gets the same toast, and if its row is a recommended one it is
     * still synced with the server without a new local row. A new book is synced and inserted, and
     * may prompt the user to turn on notifications.
     */
    private void addToBookShelf(HashMap<String, String> params) {
        mContentType = params.get("contentType");
        mContentID = params.get("contentID");
        mContentName = params.get("contentName");
        mBigLogo = params.get("bigLogo");
        mChapterID = params.get("chapterID");
        mChapterName = params.get("chapterName");
        mBookLevel = params.get("bookLevel");
        mAuthorName = params.get("authorName");
        mIsPrePackFinished = params.get("isPrePackFinished");
        mDownloadAttribute = params.get("c_downloadAttribute");
        mDownMaxVersion = params.get("downMaxVersion");
        // 杂志的章节ID即内容ID
        if (mContentType.equalsIgnoreCase("3")) {
            mChapterID = mContentID;
        }

        mAddBookShelfSid = params.get("");

        CMActivity cmactivity = null;

        if (isDownloadBook()) {
            cmactivity = getActivityContext();
            if (cmactivity != null) {
                ToastUtil.showToastWithDuration(
                        cmactivity,
                        cmactivity
                                .getString(com.obletec.web.R.string.abstract_addshelfbookmark_has_exist),
                        Toast.LENGTH_LONG);
            }
            return;
        }

        SyncRow row = ShelfBookmarkStore.getInstance()
                .findBookmarkById(mContentID);
        // For an existing row only the "2" value of getText18 leads to a server sync; any other
        // value ends with the toast.
        if (null != row) {
            cmactivity = getActivityContext();
            if (cmactivity != null) {
                ToastUtil.showToastWithDuration(
                        cmactivity,
                        cmactivity
                                .getString(com.obletec.web.R.string.abstract_addshelfbookmark_has_exist),
                        Toast.LENGTH_LONG);
            }

            // getText18 "2" sets mIsRecommend, so updateBookShelfData skips the local insert for
            // this existing row.
            if ("2".equals(row.getText18())) {
                mIsRecommend = true;
                addShelfBookMark(false);
            }
        } else {
            // A book with no local row is added with the progress dialog and the local insert.
            mIsRecommend = false;
            // 书架服务添加书籍
            addShelfBookMark(true);

            cmactivity = getActivityContext();
            if (cmactivity != null) {
                NotificationHelper.getInstance();
                // 系统通知未开启时，按间隔或版本升级提示开启
                if (!NotificationHelper.isNotificationEnabled(cmactivity)
                        && ((System.currentTimeMillis()
                                - AppPreferences.getNotificationShowTime() > 1296000L)
                        || (AppPreferences.getLastVersionCode() < com.obletec.utils.AppConfig
                                .getVersionCode()))) {
                    // The notification prompt appears when system notifications are off and either
                    // more than 1296000 ms have passed since the stored show time or the stored
                    // version code is lower than the running one. For example, a stored version 10
                    // with running version 11 prompts even if the prompt was just shown. Both
                    // values are saved before showing, so the next added book does not prompt
                    // until one condition is true again.
                    AppPreferences.setNotificationShowTime(Long.valueOf(System
                            .currentTimeMillis()));
                    AppPreferences.setLastVersionCode(com.obletec.utils.AppConfig
                            .getVersionCode());
                    NotificationSettingDialog dialog = new NotificationSettingDialog(
                            cmactivity);
                    dialog.show();
                }
            }
        }
    }

    // 显示浮框
    private void notifyPopup(HashMap<String, String> params) {
        String responseInfo = "";
        if (params.get("responseInfo") != null
                && params.get("responseInfo").length() > 0) {
            responseInfo = params.get("responseInfo");
        }

        CMActivity cmactivity = getActivityContext();
        AdvancedWebView webView = getWebView();
        if (cmactivity != null && webView != null && webView instanceof JSWebView) {
            // 得到LayoutInflater用于从xml中获取view对象
            LayoutInflater inflater = (LayoutInflater) cmactivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The popup is inflated with a null parent, so the layout's root parameters are not
            // applied; the size comes from the PopupWindow arguments.
            View popupView = inflater.inflate(
                    R.layout.newspaper_popup_layout, null);
            TextView textView = (TextView) popupView
                    .findViewById(R.id.pop_content);
            textView.setText(responseInfo);
            ((JSWebView) webView).mPopupWindow = new PopupWindow(popupView, 300, 200,
                    false);
            ((JSWebView) webView).mPopupWindow.showAtLocation(webView, Gravity.CENTER, 0,
                    0);// 设置layout在PopupWindow中显示的位置
            // 设置点击屏幕其他地方的时候是否让其消失
            ((JSWebView) webView).mPopupWindow.setOutsideTouchable(true);

            if (params.get("closeSelf") != null
                    && params.get("closeSelf").length() > 0
                    && params.get("closeSelf").equalsIgnoreCase("true")) {
                // 先后退一层
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (!(cmactivity instanceof SuperAbstractActivity)) {
                        cmactivity.finish();
                    }
                }
            }
        }
    }

    // 显示单按钮对话框
    private void notifyAlert(HashMap<String, String> params) {
        AdvancedWebView webView = getWebView();
        Activity activity = getActivityContext();
        String responseInfo = params.get("responseInfo");
        String buttonText = params.get("buttonText");

        if (!TextUtils.isEmpty(buttonText) && null != activity) {
            CommonDialogs.showTitledDialogWithListener(activity, null,
                    responseInfo, buttonText, null, null);
        }
        if (params.get("closeSelf") != null
                && params.get("closeSelf").length() > 0
                && params.get("closeSelf").equalsIgnoreCase("true")) {
            // 先后退一层
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (null != activity && !(activity instanceof SuperAbstractActivity)) {
                    activity.finish();
                }
            }
        }
    }

    // 显示对话框 “Yes”、“No”
    private void notifyConfirm(HashMap<String, String> params) {
        String responseInfo = null;
        if (params.get("responseInfo") != null
                && params.get("responseInfo").length() > 0) {
            responseInfo = params.get("responseInfo");
        }

        String positiveText = null;
        if (params.get("positiveText") != null && params.get("positiveText").length() > 0) {
            positiveText = params.get("positiveText");
        }

        String nagativeText = null;
        if (params.get("nagativeText") != null && params.get("nagativeText").length() > 0) {
            nagativeText = params.get("nagativeText");
        }

        CMActivity activity = getActivityContext();
        if (activity != null) {
            CommonReaderDialog.DialogClickListener listener = new CommonReaderDialog.DialogClickListener() {

                @Override
                public void onClick(CommonReaderDialog dialog) {
                    switchAccountLogin(params);
                }
            };
            CommonDialogs.showFullDialog(activity, null,
                    responseInfo, positiveText, nagativeText, listener, null, null);
        }
    }

    /**
     * Answers c2b_setBindNumberState with "0" only when uid equals the current user ID ignoring
     * case and a pay number is stored; otherwise "-1". For example uid "u1" with current user "U1"
     * and a stored pay number gives '0'. A null params map returns without answering.
     */
    private void getBindNumberState(HashMap<String, String> params) {
        if (null == params) {
            return;
        }

        String userId = params.get("uid");
        String desCode = "-1";
        if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(getUserID())) {
            String phoneNumebr = LoginPreferences.getPayMsisdn();
            if(!TextUtils.isEmpty(phoneNumebr)){
                desCode = "0";
            }
        }
        desCode = "javascript:c2b_setBindNumberState('result','" + desCode + "')";
        AdvancedWebView webView = getWebView();
        if (null != webView) {
            webView.loadJavaScript(desCode);
        }
    }

    /**
     * Uses the stored user ID, falling back to the authenticate-login ID when it is empty.
     */
    private String getUserID() {
        String userId = LoginPreferences.getUserId();
        return TextUtils.isEmpty(userId) ? LoginPreferences.getAuthenticateLoginId() : userId;
    }

    /**
     * REORDER_TO_FRONT brings an MnPaperRichReader already in the task to the front instead of
     * stacking another copy. params must not be null.
     */
    private void startPaperCoverAndCatalogue(HashMap<String, String> params) {
        if (params.get("URL") != null && params.get("URL").length() > 0) {
            CMActivity activity = getActivityContext();
            if (activity != null) {
                String url = params.get("URL");

                Intent intent = new Intent(activity, MnPaperRichReader.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("URL", url);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 绑定手机号
     */
    private void startBindAccount() {
        CMActivity activity = getActivityContext();
        if (null != activity) {
            Intent bindPaymentnumberintent = new Intent(activity,
                    BindAccountActivity.class);
            bindPaymentnumberintent.putExtra("CONTINUE_SHARE_TAG",
                    "JSWebViewActivity");
            activity.startActivityForResult(bindPaymentnumberintent,
                    128);
        }
    }

    /**
     * 跳转绑定支付账号页面
     */
    private void startBindPaymentNumber() {
        CMActivity activity = getActivityContext();
        if (null != activity) {
            Intent bindPaymentnumberintent = new Intent(activity,
                    BindPaymentNumber.class);
            bindPaymentnumberintent.putExtra("CONTINUE_SHARE_TAG",
                    "JSWebViewActivity");
            activity.startActivityForResult(bindPaymentnumberintent,
                    128);
        }
    }

    /**
     * True only when isPrePackFinished is "1" in any case; null and other values give false.
     */
    private boolean shouldDownloadByChapter(HashMap<String, String> params) {
        String isPrePackFinished = params.get("isPrePackFinished");
        return "1".equalsIgnoreCase(isPrePackFinished);
    }

    /**
     * Starts a content download after login. downloadAttribute is "1" for chapter mode or type 2
     * and "2" otherwise, and is written into the caller's map. The local download row then decides
     * the route: a paused or failed download is resumed, a chapter-mode type-1 download with no
     * usable row goes through downloadNewspaper, and everything else opens the comic or listening
     * download manager or starts the download directly. A null map does nothing.
     */
    private void startDownloadContent(HashMap<String, String> params, int downloadType) {
        if (null != params) {
            if (shouldDownloadByChapter(params)) {
                params.put("downloadAttribute", "1");
            } else if (downloadType == 2) {
                params.put("downloadAttribute", "1");
            } else {
                params.put("downloadAttribute", "2");
            }
            ApkDownloadData item = DownloadContentController.createDownloadData(params,
                    downloadType);

            ArrayList<ApkDownloadData> items = new ArrayList<ApkDownloadData>();
            items.add(item);

            final Bundle downloadParams = new Bundle();
            downloadParams.putSerializable("datas", items);
            downloadParams.putInt("DownloadType", downloadType);
            downloadParams.putString("imageUrl", params.get("bigLogo"));
            downloadParams.putString("", params.get(""));

            final boolean isMigu = LoginManager2.isMiguLogin();

            try {
                String contentTypeStr = params.get("contentType");
                // A missing or non-numeric contentType throws here and the catch at the end drops
                // the whole download, after downloadAttribute has already been written into
                // params.
                final int contentType = Integer.parseInt(contentTypeStr);
                downloadParams.putString("contentType", contentTypeStr);

                //将下载类型传递给阅读器
                PlayerCache.currentContentType = contentTypeStr;

                mDownloadDao = BookDatabaseManager.getInstance();
                final DownloadItem downloadBook = mDownloadDao.getBookDetail(params
                        .get("contentID"));
                // Entered when there is no row, the row has no chapters, its status index is 3, or
                // its related books list is null or not empty. A row with chapters, another status
                // and an empty related list skips this block and goes straight to the login path
                // below.
                if (downloadBook == null
                        || downloadBook.chapterList.size() == 0
                        || downloadBook.statusIndex == 3
                        || downloadBook.relatedBooks == null
                        || downloadBook.relatedBooks.size() != 0) {
                    // Within the outer block this means the row exists with an empty chapter list,
                    // a status other than 3, a non-empty updateText and an empty related list: a
                    // download that was started earlier.
                    if (downloadBook != null
                            && downloadBook.statusIndex != 3
                            && !StringUtils2.isEmpty(downloadBook.updateText)
                            && downloadBook.relatedBooks != null
                            && downloadBook.relatedBooks.size() == 0) {

                        // 已下载,需判定状态是否可继续下载
                        String contentID = params.get("contentID");
                        if (!StringUtils2.isEmpty(contentID)) {
                            int stateTag = BookDatabaseManager
                                    .getBookStatus(contentID);
                            // Only a paused or failed download is resumed; any other state
                            // continues to the login path below and is started again from the new
                            // params.
                            if (stateTag == DownloadState.DOWNLOAD_PAUSE.ordinal()
                                    || stateTag == DownloadState.DOWNLOAD_FAIL
                                            .ordinal()) {
                                CMActivity cmActivity = getActivityContext();

                                if (null != cmActivity) {
                                    LoginManager.requireLogin(cmActivity,
                                            new LoginCompleteCallback() {

                                                @Override
                                                public void onLoginComplete(boolean success) {
                                                    if (success) {
                                                        // 继续下载
                                                        ArrayList<DownloadItem> waitItems = new ArrayList<DownloadItem>();
                                                        waitItems.add(downloadBook);
                                                        Bundle waitParams = new Bundle();
                                                        waitParams.putSerializable("datas", waitItems);
                                                        CMActivity activity = getActivityContext();
                                                        if (activity != null) {
                                                            // Resumes with the stored row, not with the bundle
                                                            // built from the page's params.
                                                            DownloadContentController
                                                                    .getInstance(activity)
                                                                    .startDownload(waitParams);
                                                        }
                                                    }
                                                }
                                            });
                                }
                                // 返回避免重复下载
                                return;
                            }
                        }
                    } else {
                        // 回调中必须使用调用时的参数副本
                        final Bundle temp = (Bundle) downloadParams.clone();
                        // Only chapter-mode downloads of type 1 take this route; they download
                        // after login through downloadNewspaper with the copied bundle and then
                        // return.
                        if (contentType == 1
                                && shouldDownloadByChapter(params)) {
                            CMActivity cMActivity = getActivityContext();
                            if (null != cMActivity) {
                                LoginManager.requireLogin(cMActivity,
                                        new LoginCompleteCallback() {

                                            @Override
                                            public void onLoginComplete(boolean success) {
                                                if (success && getActivityContext() != null) {
                                                    downloadNewspaper(params,
                                                            temp);
                                                }
                                            }
                                        });
                            }
                            return;
                        }
                    }
                }

                // Login is requested with the activity captured now, which may be null. After
                // success, type 2 opens ComicDownloadManager, type 5 opens
                // ListeningDownloadManagerActivity, and any other type starts the download with
                // the bundle built above.
                final CMActivity cMActivity = getActivityContext();
                LoginManager.requireLogin(cMActivity,
                        new LoginCompleteCallback() {

                            @Override
                            public void onLoginComplete(boolean success) {
                                if (!success) {
                                    return;
                                }
                                if (contentType == 2) {
                                    startComicDownloadManager(params);
                                } else if (contentType == 5) {
                                    startListenDownloadManager(params);
                                } else if (cMActivity != null) {
                                    DownloadContentController
                                            .getInstance(cMActivity)
                                            .startDownload(downloadParams);
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 弹出漫画下载管理器弹框
     *
     * @param params
     */
    final void startComicDownloadManager(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        Intent intent = new Intent(activity, ComicDownloadManager.class);
        intent.putExtra("CONTENT_ID_TAG",
                params.get("contentID"));
        intent.putExtra("CONTENT_TYPE_TAG",
                params.get("contentType"));
        intent.putExtra("BOOK_NAME_TAG",
                params.get("contentName"));
        intent.putExtra("CHARGE_MODE_TAG",
                params.get("chargeMode"));
        intent.putExtra("BIG_LOGO_TAG",
                params.get("bigLogo"));
        intent.putExtra("VERSION_CARTOON_TAG",
                params.get("downMaxVersion"));
        intent.putExtra("",
                params.get(""));
        activity.startActivity(intent);
    }

    /**
     * 弹出下载管理器弹框,需要传递是否从B页面跳转
     *
     * @param params
     */
    final void startListenDownloadManager(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        Intent intent = new Intent(activity, ListeningDownloadManagerActivity.class);
        intent.putExtra("CONTENT_ID_TAG",
                params.get("contentID"));
        intent.putExtra("CONTENT_TYPE_TAG",
                params.get("contentType"));
        intent.putExtra("BOOK_NAME_TAG",
                params.get("contentName"));
        intent.putExtra("CHARGE_MODE_TAG",
                params.get("chargeMode"));
        intent.putExtra("BIG_LOGO_TAG",
                params.get("bigLogo"));
        intent.putExtra("",
                params.get(""));
        intent.putExtra("from_b_page", true);
        activity.startActivity(intent);
    }

    /**
     * An entry already in the newspaper rows shows the repeat notice only when it has finished;
     * any other state does nothing. A new entry downloads at once on Wi-Fi or when there is no
     * connection; on mobile data it asks first, unless the user has chosen not to be asked again.
     */
    final void downloadNewspaper(HashMap<String, String> params, Bundle bundle) {

        DownloadItem itemInDB = getDownloadDataFromDB(params.get("contentID"));
        if (itemInDB != null) {
            if (itemInDB.statusIndex == DownloadState.DOWNLOAD_FINISH
                    .ordinal()) {
                repeatNotice(itemInDB);
            }
        } else {
            NetworkMonitor.getInstance();
            if (NetworkMonitor.getCurrentNetType() != NetworkType.WIFI
                    && NetworkMonitor.getInstance().isConnected()) {
                if (!AppPreferences.isNewspaperNetworkNotPrompt()) {
                    networkNotice(bundle);
                } else {
                    final CMActivity activity = getActivityContext();
                    if (null != activity) {
                        DownloadContentController.getInstance(activity).startDownload(bundle);
                    }
                }
            } else {
                final CMActivity activity = getActivityContext();
                if (null != activity) {
                    DownloadContentController.getInstance(activity).startDownload(bundle);
                }
            }
        }

    }

    /**
     * Builds the mobile-data warning from bookstore_dialog: title and divider hidden, new margins
     * around the message, and a "do not prompt" checkbox row. Both buttons save the checkbox
     * state, and only the continue button starts the download.
     */
    private void networkNotice(final Bundle bundle) {
        final CMActivity activity = getActivityContext();
        if (null != activity) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.bookstore_dialog, null);
            TextView title = (TextView) view
                    .findViewById(com.obletec.reader.R.id.TitleText);
            title.setText(activity.getResources().getString(
                    com.obletec.web.R.string.book_reader_exit_remind));
            title.setVisibility(View.GONE);

            ((LinearLayout) view.findViewById(com.obletec.web.R.id.line_layout))
                    .setVisibility(View.GONE);

            // 修改中间内容框的边距
            LinearLayout linearLayout = (LinearLayout) view
                    .findViewById(com.obletec.web.R.id.DialogLinearLayout);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) activity
                    .getResources()
                    .getDimension(
                            com.obletec.web.R.dimen.bookstore_dialog_text_message_margin_bottom);
            lp.bottomMargin = (int) activity
                    .getResources()
                    .getDimension(
                            com.obletec.web.R.dimen.bookstore_dialog_text_message_margin_bottom_2);
            lp.leftMargin = (int) activity.getResources().getDimension(
                    com.obletec.web.R.dimen.content_text_margin_left);
            lp.rightMargin = (int) activity.getResources().getDimension(
                    com.obletec.web.R.dimen.content_text_margin_left);
            linearLayout.setLayoutParams(lp);

            TextView msg = (TextView) view.findViewById(R.id.DialogText);
            msg.setText(activity.getResources().getString(
                    com.obletec.web.R.string.download_network_notice));

            final CheckBox checkBox = (CheckBox) view
                    .findViewById(R.id.DialogImage_checkbox);

            ((TextView) view.findViewById(R.id.DialogText_checkbox))
                    .setText(activity.getResources().getString(
                            com.obletec.web.R.string.not_prompt));

            RelativeLayout checkLayout = (RelativeLayout) view
                    .findViewById(R.id.DialogLinearLayout_checkbox);
            checkLayout.setVisibility(View.VISIBLE);
            // Clicking anywhere in the checkbox row forwards to the checkbox, so tapping the label
            // toggles it too.
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });

            CommonDialogs.showTwoButtonViewDialog(activity, view,
                    activity.getString(com.obletec.web.R.string.button_download_continue),
                    activity.getString(com.obletec.web.R.string.button_download_later),
                    new CommonReaderDialog.DialogClickListener() {

                        @Override
                        public void onClick(CommonReaderDialog dialog) {
                            boolean isNotPrompt = checkBox.isChecked();
                            saveNotPrompt(isNotPrompt);
                            DownloadContentController.getInstance(activity).startDownload(bundle);
                        }
                    }, new CommonReaderDialog.DialogClickListener() {

                        @Override
                        public void onClick(CommonReaderDialog dialog) {
                            boolean isNotPrompt = checkBox.isChecked();
                            saveNotPrompt(isNotPrompt);

                        }
                    }, null);
        }
    }

    /**
     * Commits the editor at once, so the choice is stored before the next newspaper download reads
     * it.
     */
    final void saveNotPrompt(boolean isNotPrompt) {
        AppPreferences.setNewspaperNetworkNotPrompt(isNotPrompt);
        AppPreferences.commitEditor();
    }

    /**
     * Builds the already-downloaded notice from the same layout: divider, checkbox row and single
     * button hidden, message set to download_repeat with the content text colour, shown with
     * read-now and no-thanks buttons.
     */
    private void repeatNotice(final DownloadItem item) {
        CMActivity activity = getActivityContext();
        if (null != activity) {
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.bookstore_dialog, null);

            ((LinearLayout) view.findViewById(com.obletec.web.R.id.line_layout))
                    .setVisibility(View.GONE);

            TextView msg = (TextView) view.findViewById(R.id.DialogText);
            msg.setTextColor(ResourceHelper
                    .getResourceColor(com.obletec.web.R.color.content_text_color));

            RelativeLayout checkLayout = (RelativeLayout) view
                    .findViewById(R.id.DialogLinearLayout_checkbox);

            ((TextView) view.findViewById(R.id.DialogText)).setText(activity
                    .getResources().getString(com.obletec.web.R.string.download_repeat));

            checkLayout.setVisibility(View.GONE);

            ((Button) view.findViewById(com.obletec.web.R.id.single_btn_ok))
                    .setVisibility(View.GONE);

            CommonDialogs.showTwoButtonViewDialog(
                    activity,
                    view,
                    activity.getString(com.obletec.web.R.string.button_read_now),
                    activity.getString(com.obletec.web.R.string.button_no_thanks),
                    new CommonReaderDialog.DialogClickListener() {

                        @Override
                        public void onClick(CommonReaderDialog dialog) {
                        }
                    }, null, null);
        }

    }

    /**
     * 获取要下载的报纸在数据库中的Data
     *
     * @param contentId
     * @return
     */
    private DownloadItem getDownloadDataFromDB(String contentId) {
        // Reads only rows whose contentType column is "7" and compares each row's name with
        // contentId; it returns the first match, or null when none matches or the query is empty.
        List<DownloadItem> books = mDownloadDao.getBooks(
                DownloadDao.Properties.contentType.columnName + " = ?",
                new String[] { "7" }, null);

        if (books.size() != 0) {
            for (int i = 0; i < books.size(); i++) {
                DownloadItem dataInDB = books.get(i);
                // 是否为同一本报纸
                if (dataInDB.name.equals(contentId)) {
                    return dataInDB;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Requires login; mRecommendAgent refreshes the page when login succeeds.
     */
    private void startRecommendApp() {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            LoginManager.requireLogin(activity, mRecommendAgent);
        }
    }

    private LoginCallback mRecommendAgent = new LoginCompleteCallback() {
        @Override
        public void onLoginComplete(boolean success) {
            if (success) {
                refreshView();
            }
        }
    };

    /**
     * Starts speech recognition with the page's URL ("" when missing or empty) and logs the
     * bookstore_sound_search event against the application instance, not the activity.
     */
    private void startVoiceSearchpage(HashMap<String, String> params) {
        String urlString = "";
        if ((params != null) && (params.get("URL") != null) && (params.get("URL").length() > 0))
            urlString = params.get("URL");
        CMActivity act = getActivityContext();
        if (act != null) {
            VoiceSearchController voicesearchcontroller = new VoiceSearchController(act, "", urlString);
            voicesearchcontroller.startRecognition();
            PerformanceTracker
                    .trackEvent(ObletecApplication.instance, "bookstore_sound_search");
        }
    }

    /**
     * Copies the page's search text, which may be null, into the open WebSearchResultPage; without
     * one nothing happens.
     */
    public void startSearchBoxSync(HashMap<String, String> params) {
        if ((params != null)) {
            String text = params.get("txt");
            WebSearchResultPage page = WebSearchResultPage.getInstance();
            if (page != null) {
                page.syncSearchText(text);
            }
        }
    }

    /**
     * Starts an update check for the current activity, which is null if it has been collected.
     */
    private void checkUpdate() {
        UpgradeChecker checker = new UpgradeChecker(getActivityContext());
        checker.startUpdateCheck();
    }

    /**
     * 启动充值页面
     */
    private void startRechargePage(final HashMap<String, String> params) {
        // Opens RechargeWebPage for result 321 with a non-empty URL; params must not be null.
        Activity act = getActivityContext();
        if ((null != act) && params.get("URL") != null && params.get("URL").length() > 0
                && (act instanceof Activity)) {
            final String url = params.get("URL");
            act.startActivityForResult(new Intent(act, RechargeWebPage.class).putExtra("LOADING_URL_TAG", url), 321);
        }
    }

    // 关闭充值页面
    private void closeRechargePage(final HashMap<String, String> params) {
        // Result 2 tells the page below that recharge was closed. From an ExternalWebPage the
        // external page finishes without a result, and the static RechargeWebPage instance, if
        // any, finishes with result 2. Other hosts stay open.
        CMActivity activity = getActivityContext();

        if (activity != null) {
            if (activity instanceof RechargeWebPage) {
                ((RechargeWebPage) activity).setResult(2);
                ((RechargeWebPage) activity).finish();
            } else if (activity instanceof CommonWebPage) {
                ((CommonWebPage) activity).setResult(2);
                ((CommonWebPage) activity).finish();
            } else if (activity instanceof ExternalWebPage) {
                ((ExternalWebPage) activity).finish();
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().setResult(2);
                    RechargeWebPage.getInstance().finish();
                }
            }
        }
    }

    /**
     * 检查短信的发送状态
     */
    private void startSMSReceiver(HashMap<String, String> Params) {
        // Only a RechargeWebPage host acts, and it goes through the static RechargeWebPage
        // instance rather than the host reference.
        CMActivity activity = getActivityContext();
        if (null != activity) {
            if (activity instanceof RechargeWebPage) {
                RechargeWebPage.getInstance().startSMSReceiver(Params);
            }
        }
    }

    /**
     * 增加手机支付宝支付
     */
    private void payToAlipay(HashMap<String, String> Params) {
        // Params must not be null. subject, total_fee, body and orderId must be present, and
        // notify_url and result_url non-empty; otherwise nothing opens. The order ID is passed
        // under the lowercase key orderid, and the result returns with request code 322.
        String subject = Params.get("subject");
        String total_fee = Params.get("total_fee");
        String body = Params.get("body");
        String notify_url = Params.get("notify_url");
        String result_url = Params.get("result_url");
        String orderId = Params.get("orderId");

        CMActivity activity = getActivityContext();

        if (null != subject && null != total_fee && null != body && null != orderId && null!=notify_url && notify_url.length() > 0 && null!=result_url && result_url.length() > 0 && null != activity && activity instanceof Activity) {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("subject", subject);
            intent.putExtra("total_fee", total_fee);
            intent.putExtra("body", body);
            intent.putExtra("notify_url", notify_url);
            intent.putExtra("result_url", result_url);
            intent.putExtra("orderid", orderId);
            activity.startActivityForResult(intent, 322);
        }
    }
    /**
     * 微信支付
     */
    private void payToWX(HashMap<String, String> Params) {
        // A non-empty appid that differs, ignoring case, from the app's wx_app_id meta-data is
        // rejected with a toast. An empty or missing appid skips that check and the payment screen
        // opens. The result returns with request code 323.
        if (null == Params) {
            return;
        }
        // 微信支付参数
        String appid = Params.get("appid");
        String noncestr = Params.get("noncestr");
        String partnerid = Params.get("partnerid");
        String prepayid = Params.get("prepayid");
        String timestamp = Params.get("timestamp");
        String sign = Params.get("sign");
        String result_url = Params.get("result_url");
        CMActivity activity = getActivityContext();
        if (null == activity) {
            return;
        }

        // 微信appid不一致
        if (!StringUtils2.isEmpty(appid)
                && !getWXAppId().equalsIgnoreCase(appid)) {
            ToastUtil.showToastWithDuration(activity, activity
                    .getString(com.obletec.web.R.string.weixin_pay_unsupport), Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("comefrom", "");
        intent.putExtra("appid", appid);
        intent.putExtra("noncestr", noncestr);
        intent.putExtra("partnerid", partnerid);
        intent.putExtra("prepayid", prepayid);
        intent.putExtra("timestamp", timestamp);
        intent.putExtra("sign", sign);
        intent.putExtra("result_url", result_url);
        activity.startActivityForResult(intent, 323);
    }
    /**
     * 获取微信appid
     * @return
     */
    private String getWXAppId() {
        // Reads wx_app_id from the application's manifest meta-data. It returns "" without an
        // activity, without meta-data or when the package is not found; Bundle.getString returns
        // null when the key is absent.
        String res = "";
        CMActivity activity = getActivityContext();
        if (activity != null) {
            String pkg = activity.getPackageName();
            try {
                ApplicationInfo appInfo = activity.getPackageManager()
                        .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    res = appInfo.metaData.getString("wx_app_id");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**
     * 上报充值结果统计
     */
    private void getRechargeResult(HashMap<String, String> Params) {
        if (null == Params) {
            return;
        }

        String carrierOperator = Params.get("carrierOperator");
        String chargeMode = Params.get("chargeMode");
        String chargeAction = Params.get("chargeAction");
        String resultCode = Params.get("resultCode");
        String reChargeDesc;

        CMActivity activity = getActivityContext();
        if (null != activity) {
            // Each carrier and mode block is tested separately, but a call matches at most one
            // because both values are compared exactly, ignoring case.
            if (carrierOperator.equalsIgnoreCase("cmcc") && chargeMode.equalsIgnoreCase("mt")) {
                if (chargeAction.equalsIgnoreCase("startcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "cmcc_mt_recharge_send", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "cmcc_mt_recharge_send", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("submitverifycode")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "cmcc_mt_recharge_sendVerificationCode", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "cmcc_mt_recharge_sendVerificationCode", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("finishcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "cmcc_mt_recharge_result", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "cmcc_mt_recharge_result", reChargeDesc);
                    }
                }
            }

            if (carrierOperator.equalsIgnoreCase("ctcc") && chargeMode.equalsIgnoreCase("mt")) {
                if (chargeAction.equalsIgnoreCase("startcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mt_recharge_send", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mt_recharge_send", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("submitverifycode")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mt_recharge_sendVerificationCode", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mt_recharge_sendVerificationCode", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("finishcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mt_recharge_result", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mt_recharge_result", reChargeDesc);
                    }
                }
            }
            if (carrierOperator.equalsIgnoreCase("cucc") && chargeMode.equalsIgnoreCase("mt")) {
                if (chargeAction.equalsIgnoreCase("startcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mt_recharge_send", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mt_recharge_send", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("submitverifycode")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mt_recharge_sendVerificationCode", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mt_recharge_sendVerificationCode", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("finishcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mt_recharge_result", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mt_recharge_result", reChargeDesc);
                    }
                }
            }

            if (carrierOperator.equalsIgnoreCase("cucc") && chargeMode.equalsIgnoreCase("mo")) {
                if (chargeAction.equalsIgnoreCase("startcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mo_recharge_send", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mo_recharge_send", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("finishcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mo_recharge_result", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "unicom_mo_recharge_result", reChargeDesc);
                    }
                }
            }
            if (carrierOperator.equalsIgnoreCase("ctcc") && chargeMode.equalsIgnoreCase("mo")) {
                if (chargeAction.equalsIgnoreCase("startcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mo_recharge_send", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mo_recharge_send", reChargeDesc);
                    }
                } else if (chargeAction.equalsIgnoreCase("finishcharge")) {
                    if (resultCode.equalsIgnoreCase("0")) {
                        reChargeDesc = "true";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mo_recharge_result", reChargeDesc);
                    } else {
                        reChargeDesc = "false";
                        PerformanceTracker.trackEventWithLabel(activity,
                                "telecom_mo_recharge_result", reChargeDesc);
                    }
                }
            }
        }
    }

    /**
     * 开通手机支付
     */
    public void startBindAlipay() {
        // Opens QuerySignStatusActivity with isBindAlipay false, for result 0X65.
        CMActivity activity = getActivityContext();
        if (null != activity) {
            Intent intent = new Intent(activity, QuerySignStatusActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBindAlipay", false);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 0X65);
        }
    }

    /**
     * 获取客户端参数
     */
    private void getClientValue(HashMap<String, String> jsvalue) {
        String key = null;
        AdvancedWebView webview = getWebView();
        CMActivity activity = getActivityContext();
        // 检查网络
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (activity != null) {
                ToastUtil.showToast(activity,
                        activity.getString(com.obletec.web.R.string.network_error_hint));
            }
            return;
        }

        // jsvalue must not be null; a missing or empty key leaves key null and nothing is
        // answered.
        if (jsvalue.get("key") != null && jsvalue.get("key").length() > 0) {
            key = jsvalue.get("key");
        }

        if (!StringUtils2.isEmpty(key)) {
            // 获取微信APPid值
            if (key.equalsIgnoreCase("wx_appid")) {

                String desCode = "javascript:setClientValue('" + key + "','"
                        + getWXAppId() + "')";
                if (null != webview) {
                    webview.loadJavaScript(desCode);
                }
            }
            // 访问人数
            else if (key.equalsIgnoreCase("visitor_number")) {

                if (null != LocalMainActivity.getInstance()) {
                    LocalMainActivity.getInstance().refreshVisitorNumber();
                }
            }
            else if (key.equalsIgnoreCase("imsi_status")) {
                DeviceInfo.getInstance();
                String desCode = "javascript:setClientValue('imsi_status','" + DeviceInfo.getOperatorType() + "')";

                if (null != webview) {
                    webview.loadJavaScript(desCode);
                }
            } else if (key.equalsIgnoreCase("adJson")) {

                String desCode = "javascript:setClientValue('" + key + "','"
                        + AdConfig.getAdJson() + "')";
                if (null != webview) {
                    webview.loadJavaScript(desCode);
                }
            } else if (key.equalsIgnoreCase("networkType")) {
                // networkType is sent as "0" for WIFI, "2" when the generation is unknown (null),
                // and "1" for any other value, so a page sees three states only.
                String networkType = NetworkMonitor.getNetworkGeneration();
                String networkStr = networkType;
                if (null == networkStr) {
                    networkStr = "2";
                } else if ("WIFI".equals(networkStr)) {
                    networkStr = "0";
                } else {
                    networkStr = "1";
                }

                String desCode = "javascript:setClientValue('networkType','"
                        + networkStr + "')";
                if (null != webview) {
                    webview.loadJavaScript(desCode);
                }
            } else if (key.equalsIgnoreCase("productId")) {
                if (null != webview) {
                    String desCode = "javascript:setClientValue('productId','001')";
                    webview.loadJavaScript(desCode);
                }
            }
        }
    }

    /**
     * Marks the book detail page as shown for contentType "1", which later enables the listening
     * read report in startCommonReader. It then stores the map on a CommonWebPage or SimpleWebPage
     * host, where goBack clears it again. The local mContentType hides the field of the same name,
     * which this method leaves unchanged.
     */
    private void getAbstractParams(HashMap<String, String> params) {


        if(params != null) {
            String mContentType = params.get("contentType");
            if("1".equals(mContentType)) {
                AppPreferences.setBookDetailPageShown();
            }
        }

        CMActivity activity = getActivityContext();
        if ( null != activity
                && (activity instanceof CommonWebPage || activity instanceof SimpleWebPage)) {
            if (activity instanceof CommonWebPage) {
                ((CommonWebPage) activity).setActivityParams(params);
            } else if (activity instanceof SimpleWebPage) {
                ((SimpleWebPage) activity).setActivityParams(params);
            }
        }

    }

    // 刷新书架
    private void refreshBookShelf() {
        // Runs a bookshelf sync with mode 3 and no listener for the current activity.
        CMActivity activity = getActivityContext();
        if (null != activity) {
            BookShelfSyncTask syncTask = new BookShelfSyncTask(
                    activity, null);
            syncTask.sync(3);
        }
    }

    /**
     * Finishes a CommonWebPage host so the page below can show fresh data; other hosts are left
     * open.
     */
    private void refreshPersonal() {
        CMActivity activity = getActivityContext();
        if (null != activity && activity instanceof CommonWebPage) {
            CommonWebPage commonWebPage = (CommonWebPage) activity;
            if (null != commonWebPage) {
                commonWebPage.finish();
            }
        }
    }

    // 绑定微信支付
    private void startBindWeChatPay(HashMap<String, String> params) {

        String url = params.get("c_url");

        if (isSupportWeChatPay()) {
            CMActivity activity = getActivityContext();
            if (null != activity) {

                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(activity, QueryWeChatSignStatusActivity.class);
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    // 检测是否支持微信支付
    private boolean isSupportWeChatPay() {

        boolean isSupported = true;
        CMActivity activity = getActivityContext();
        if (null != activity) {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, getWXAppId(),
                    true);
            AdvancedWebView webview = getWebView();

            if (null != webview) {
                if (!wxapi.isWXAppInstalled()) {

                    isSupported = false;
                    webview.loadJavaScript("javascript:setClientValue('signWeChatStatus','1')");
                } else if (!wxapi.isWXAppSupportAPI()) {

                    isSupported = false;
                    webview.loadJavaScript("javascript:setClientValue('signWeChatStatus','2')");
                }
            }
        }
        return isSupported;
    }

    // 获取微信AppId
    private void queryWeChatAppId() {
        AdvancedWebView webview = getWebView();
        if (null != webview) {
            if (!"".equals(getWXAppId())) {
                webview.loadJavaScript("javascript:setClientValue('appIdStatus','1')");
            } else {
                webview.loadJavaScript("javascript:setClientValue('appIdStatus','0')");
            }
        }
    }

    // 偷书成功时将书籍加入到本地阅读表中
    private void addShelfBookMarkToDB(HashMap<String, String> params) {
        CMActivity cmActivity = getActivityContext();
        String contentID = params.get("contentID");
        if (!TextUtils.isEmpty(contentID)
                && (isDownloadBook(contentID) || ShelfBookmarkStore.getInstance().hasBookmarkById(contentID))) {
            if (cmActivity != null) {
                ToastUtil.showToast(
                        cmActivity,
                        cmActivity
                        .getString(com.obletec.web.R.string.abstract_addshelfbookmark_has_exist));
            }
            return;
        }

        String contentName = params.get("contentName");
        String contentType = params.get("contentType");
        String logo = params.get("bigLogo");
        String authorName = params.get("authorName");
        String bookLevel = params.get("bookLevel");
        String chapterID = params.get("chapterID");
        String chapterName = params.get("chapterName");
        String remainDay = params.get("remainDay");
        if (NetworkMonitor.getInstance().isConnected()) {
            if (LoginManager2.isMiguLogin() && cmActivity != null) {
                BookmarkManager manager = new BookmarkManager(cmActivity);
                manager.addBookmark(contentID, 0, chapterID, true, contentType, true);
            }
        }

        // 将书籍信息插入到本地阅读表中
        ShelfBookmark row = new ShelfBookmark();
        String userId = "00001";
        if (LoginManager2.isMiguLogin()){
            userId = AppPreferences.getUserId();
        }
        row.setUserId(userId);

        if (!TextUtils.isEmpty(contentID)) {
            row.setContentId(contentID);
        }

        if (!TextUtils.isEmpty(contentName)) {
            row.setContentName(contentName);
        }

        if (!TextUtils.isEmpty(contentType)) {
            row.setContentType(contentType);
        }

        if (!TextUtils.isEmpty(logo)) {
            row.setBigLogo(logo);
        }

        if (!TextUtils.isEmpty(authorName)) {
            row.setAuthorName(authorName);
        }

        if (!TextUtils.isEmpty(bookLevel)) {
            row.setBookLevel(bookLevel);
        }

        if (!TextUtils.isEmpty(chapterID)) {
            row.setChapterId(chapterID);
        }

        if (!TextUtils.isEmpty(chapterName)) {
            row.setChapterName(chapterName);
        }

        // With remainDay, the expiry date is today's date formatted yyyy-MM-dd plus remainDay
        // days, so remainDay "3" stores the date three days ahead.
        if (!TextUtils.isEmpty(remainDay)) {
            String currentDate = CommonUtils2.formatCurrentTime("yyyy-MM-dd");
            String expiryDay = CommonUtils2.addDaysToDate(currentDate, remainDay);
            row.setExpiryDate(expiryDay);
        }

        row.setReadProgress("0.0%");

        row.setAddType("1");

        row.setUpdateTime(Long.valueOf(System.currentTimeMillis()));

        BookShelfManager2.getInstance().addRecentBook(row);
    }

    // 偷书实拍获取位置信息
    private void startLocation() {
        // Clears earlier location state before starting, so the new request does not mix with an
        // old result.
        CMActivity activity = getActivityContext();
        if (null != activity) {
            StealBookLocationHelper.reset();
            StealBookLocationHelper.startLocation(activity);
        }
    }

    /**
     * Shares the app itself (content type "5") to the channel given by shareType. 1 opens SMS with
     * a default text when description is empty, 2 the QR code screen, 3 ShareWeiboActivity. 4 uses
     * detailType: "1" friend, "2" crowd, another non-empty value ShareWeiboActivity, missing or
     * empty nothing. 5 and 6 open TencentQQShareActivity, 7 ShareToFXActivity and 8
     * HefetionShareHelper. A non-numeric shareType becomes -1 and shares nothing.
     */
    private void startShareApp(HashMap<String, String> params) {
        String shareType = params.get("shareType");
        String detailType = params.get("detailType");
        String title = params.get("title");
        String description = params.get("description");
        String bigLogo = params.get("bigLogo");
        String url = params.get("URL");
        String extend = params.get("extend");
        int type = -1;
        try {
            type = Integer.parseInt(shareType);
        } catch (Exception e) {
        }
        CMActivity activity = getActivityContext();
        if (activity != null) {
            switch (type) {
                case 1: {
                    Intent intent = new Intent(activity, ShareSMSActivity.class);
                    intent.putExtra(IntentKeys.contentTypeKey, "5");
                    if (StringUtils2.isEmpty(description)) {
                        String defaultContent = activity.getString(com.obletec.web.R.string.share_sms_default_from_app);
                        intent.putExtra(IntentKeys.contentKey, defaultContent);
                    } else {
                        intent.putExtra(IntentKeys.contentKey, description);
                    }
                    intent.putExtra(IntentKeys.urlKey, url);
                    intent.putExtra(IntentKeys.extendKey, extend);
                    activity.startActivity(intent);
                    return;
                }
                case 2: {
                    Intent intent = new Intent(activity, ShareQRCodeActivity.class);
                    intent.putExtra(IntentKeys.contentTypeKey, "5");
                    intent.putExtra(IntentKeys.contentKey, description);
                    intent.putExtra(IntentKeys.urlKey, url);
                    intent.putExtra(IntentKeys.extendKey, extend);
                    activity.startActivity(intent);
                    return;
                }
                case 3:
                    break;
                case 4:
                    if (detailType != null && !detailType.equalsIgnoreCase("")) {
                        if (detailType.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(activity, WXEntryActivity.class);
                            intent.putExtra(IntentKeys.fromBplusKey, true);
                            intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_FRIEND);
                            intent.putExtra(IntentKeys.bookNameKey, title);
                            intent.putExtra(IntentKeys.contentTypeKey, "5");
                            intent.putExtra(IntentKeys.contentKey, description);
                            intent.putExtra(IntentKeys.bigLogoKey, bigLogo);
                            intent.putExtra(IntentKeys.urlKey, url);
                            intent.putExtra(IntentKeys.extendKey, extend);
                            activity.startActivity(intent);
                            return;
                        }
                        if (detailType.equalsIgnoreCase("2")) {
                            Intent intent = new Intent(activity, WXEntryActivity.class);
                            intent.putExtra(IntentKeys.fromBplusKey, true);
                            intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_CROWD);
                            intent.putExtra(IntentKeys.bookNameKey, title);
                            intent.putExtra(IntentKeys.contentTypeKey, "5");
                            intent.putExtra(IntentKeys.contentKey, description);
                            intent.putExtra(IntentKeys.bigLogoKey, bigLogo);
                            intent.putExtra(IntentKeys.urlKey, url);
                            intent.putExtra(IntentKeys.extendKey, extend);
                            activity.startActivity(intent);
                            return;
                        }
                        // 其他类型走微博分享
                        break;
                    }
                    return;
                case 5:
                    startTencetQQShareActivity(new ShareParams("2", "5", null, null, null, null, null, null, shareType, null, extend, null,
                            null, null, null), new SharedBookDataModel(title, null, description, null, bigLogo, url));
                    return;
                case 6:
                    startTencetQQShareActivity(new ShareParams("2", "5", null, null, null, null, null, null, shareType, null, extend, null,
                            null, null, null), new SharedBookDataModel(title, null, description, null, bigLogo, url));
                    return;
                case 7: {
                    Intent intent = new Intent(activity, ShareToFXActivity.class);
                    intent.putExtra(IntentKeys.fromBplusKey, true);
                    intent.putExtra(IntentKeys.bookNameKey, title);
                    intent.putExtra(IntentKeys.contentTypeKey, "5");
                    intent.putExtra(IntentKeys.contentKey, description);
                    intent.putExtra(IntentKeys.urlKey, url);
                    activity.startActivity(intent);
                    return;
                }
                case 8: {
                    HefetionShareParams shareParams = new HefetionShareParams("5", null, null, null, null, null,
                            null, title, description, bigLogo, url, extend, null, null, null, null, null);
                    HefetionShareHelper.getInstance(activity).share(shareParams, null);
                    return;
                }
                default:
                    return;
            }
            // Reached only from the break in case 3, or from case 4 with an unrecognised
            // detailType.
            Intent intent = new Intent(activity, ShareWeiboActivity.class);
            intent.putExtra(IntentKeys.bookNameKey, title);
            intent.putExtra(IntentKeys.contentTypeKey, "5");
            intent.putExtra(IntentKeys.contentKey, description);
            intent.putExtra(IntentKeys.bigLogoKey, bigLogo);
            intent.putExtra(IntentKeys.urlKey, url);
            intent.putExtra(IntentKeys.extendKey, extend);
            activity.startActivity(intent);
        }
    }

    /**
     * Shares specific content with the same shareType routing as startShareApp, but passes the
     * page's content, chapter, tracking and image extras through. Case 2 first tells a
     * CommonWebPage host the share result "5" and reports share channel "07"; case 7 reports "08".
     * params must not be null.
     */
    private void startShareContentEx(HashMap<String, String> params) {
        String shareType = params.get("shareType");
        String detailType = params.get("detailType");
        String contentType = params.get("contentType");
        String bookType = params.get("bookType");
        String contentId = params.get("contentId");
        String chapterId = params.get("chapterId");
        String rtid = params.get("rtid");
        String ppid = params.get("ppid");
        String extraId = params.get("");
        String title = params.get("title");
        String description = params.get("description");
        String bigLogo = params.get("bigLogo");
        String url = params.get("URL");
        String extend = params.get("extend");
        String code = params.get("code");
        String scene = params.get("scene");
        String imgUrl = params.get("imgUrl");
        String shareContentDetailType = params.get("shareContentDetailType");
        int type = -1;
        try {
            type = Integer.parseInt(shareType);
        } catch (Exception e) {
        }
        CMActivity activity = getActivityContext();
        if (activity != null) {
            switch (type) {
                case 1: {
                    Intent intent = new Intent(activity, ShareSMSActivity.class);
                    intent.putExtra(IntentKeys.fromBplusKey, true);
                    intent.putExtra(IntentKeys.contentTypeKey, contentType);
                    intent.putExtra(IntentKeys.bookTypeKey, bookType);
                    intent.putExtra("contentID", contentId);
                    intent.putExtra("chapterID", chapterId);
                    intent.putExtra(IntentKeys.rtidKey, rtid);
                    intent.putExtra(IntentKeys.ppidKey, ppid);
                    intent.putExtra(IntentKeys.extraIdKey, extraId);
                    intent.putExtra(IntentKeys.contentKey, description);
                    intent.putExtra(IntentKeys.urlKey, url);
                    intent.putExtra(IntentKeys.extendKey, extend);
                    intent.putExtra(IntentKeys.codeKey, code);
                    intent.putExtra("scene", scene);
                    activity.startActivity(intent);
                    return;
                }
                case 2: {
                    if (activity instanceof CommonWebPage) {
                        ((CommonWebPage) activity).notifyShareResult("5");
                    }
                    UserBehaviorEvents.reportShare(activity, contentId, "07");
                    Intent intent = new Intent(activity, ShareQRCodeActivity.class);
                    intent.putExtra(IntentKeys.fromBplusKey, true);
                    intent.putExtra(IntentKeys.contentTypeKey, contentType);
                    intent.putExtra(IntentKeys.bookTypeKey, bookType);
                    intent.putExtra("contentID", contentId);
                    intent.putExtra("chapterID", chapterId);
                    intent.putExtra(IntentKeys.rtidKey, rtid);
                    intent.putExtra(IntentKeys.ppidKey, ppid);
                    intent.putExtra(IntentKeys.extraIdKey, extraId);
                    intent.putExtra(IntentKeys.contentKey, description);
                    intent.putExtra(IntentKeys.urlKey, url);
                    intent.putExtra(IntentKeys.extendKey, extend);
                    intent.putExtra("scene", scene);
                    activity.startActivity(intent);
                    return;
                }
                case 3:
                    break;
                case 4:
                    if (detailType != null && !detailType.equalsIgnoreCase("")) {
                        if (detailType.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(activity, WXEntryActivity.class);
                            intent.putExtra(IntentKeys.fromBplusKey, true);
                            intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_FRIEND);
                            intent.putExtra(IntentKeys.contentTypeKey, contentType);
                            intent.putExtra(IntentKeys.bookTypeKey, bookType);
                            intent.putExtra("contentID", contentId);
                            intent.putExtra("chapterID", chapterId);
                            intent.putExtra(IntentKeys.rtidKey, rtid);
                            intent.putExtra(IntentKeys.ppidKey, ppid);
                            intent.putExtra(IntentKeys.extraIdKey, extraId);
                            intent.putExtra(IntentKeys.bookNameKey, title);
                            intent.putExtra(IntentKeys.contentKey, description);
                            intent.putExtra(IntentKeys.bigLogoKey, bigLogo);
                            intent.putExtra(IntentKeys.urlKey, url);
                            intent.putExtra(IntentKeys.extendKey, extend);
                            intent.putExtra(IntentKeys.codeKey, code);
                            intent.putExtra("from_Where", true);
                            intent.putExtra("scene", scene);
                            intent.putExtra(IntentKeys.imgUrlKey, imgUrl);
                            intent.putExtra(IntentKeys.shareContentDetailTypeKey, shareContentDetailType);
                            activity.startActivity(intent);
                            return;
                        }
                        if (detailType.equalsIgnoreCase("2")) {
                            Intent intent = new Intent(activity, WXEntryActivity.class);
                            intent.putExtra(IntentKeys.fromBplusKey, true);
                            intent.putExtra(WXEntryActivity.SHARE_TYPE_EXTRA, WXEntryActivity.ShareTarget.SHARE_TO_CROWD);
                            intent.putExtra(IntentKeys.contentTypeKey, contentType);
                            intent.putExtra(IntentKeys.bookTypeKey, bookType);
                            intent.putExtra("contentID", contentId);
                            intent.putExtra("chapterID", chapterId);
                            intent.putExtra(IntentKeys.rtidKey, rtid);
                            intent.putExtra(IntentKeys.ppidKey, ppid);
                            intent.putExtra(IntentKeys.extraIdKey, extraId);
                            intent.putExtra(IntentKeys.bookNameKey, title);
                            intent.putExtra(IntentKeys.contentKey, description);
                            intent.putExtra(IntentKeys.bigLogoKey, bigLogo);
                            intent.putExtra(IntentKeys.urlKey, url);
                            intent.putExtra(IntentKeys.extendKey, extend);
                            intent.putExtra(IntentKeys.codeKey, code);
                            intent.putExtra("from_Where", true);
                            intent.putExtra("scene", scene);
                            intent.putExtra(IntentKeys.imgUrlKey, imgUrl);
                            intent.putExtra(IntentKeys.shareContentDetailTypeKey, shareContentDetailType);
                            activity.startActivity(intent);
                            return;
                        }
                        // 其他类型走微博分享
                        break;
                    }
                    return;
                case 5:
                    startTencetQQShareActivity(new ShareParams("2", contentType, contentId, chapterId, rtid, ppid, extraId, bookType, shareType, null, extend, code, scene, imgUrl, shareContentDetailType),
                            new SharedBookDataModel(title, null, description, null, bigLogo, url));
                    return;
                case 6:
                    startTencetQQShareActivity(new ShareParams("2", contentType, contentId, chapterId, rtid, ppid, extraId, bookType, shareType, null, extend, code, scene, imgUrl, shareContentDetailType),
                            new SharedBookDataModel(title, null, description, null, bigLogo, url));
                    return;
                case 7: {
                    UserBehaviorEvents.reportShare(activity, contentId, "08");
                    Intent intent = new Intent(activity, ShareToFXActivity.class);
                    intent.putExtra(IntentKeys.fromBplusKey, true);
                    intent.putExtra(IntentKeys.contentTypeKey, contentType);
                    intent.putExtra(IntentKeys.bookTypeKey, bookType);
                    intent.putExtra("contentID", contentId);
                    intent.putExtra("chapterID", chapterId);
                    intent.putExtra(IntentKeys.bookNameKey, title);
                    intent.putExtra(IntentKeys.rtidKey, rtid);
                    intent.putExtra(IntentKeys.ppidKey, ppid);
                    intent.putExtra(IntentKeys.extraIdKey, extraId);
                    intent.putExtra(IntentKeys.contentKey, description);
                    intent.putExtra(IntentKeys.urlKey, url);
                    intent.putExtra(IntentKeys.extendKey, extend);
                    intent.putExtra(IntentKeys.imgUrlKey, imgUrl);
                    intent.putExtra(IntentKeys.shareContentDetailTypeKey, shareContentDetailType);
                    activity.startActivity(intent);
                    return;
                }
                case 8: {
                    HefetionShareParams shareParams = new HefetionShareParams(contentType, bookType, contentId, chapterId, rtid, ppid, extraId, title,
                            description, bigLogo, url, extend, code, scene, null, imgUrl, shareContentDetailType);
                    HefetionShareHelper.getInstance(activity).share(shareParams, null);
                    return;
                }
                default:
                    return;
            }
            // Reached only from the break in case 3, or from case 4 with an unrecognised
            // detailType; extras match the WeChat cases minus the share target.
            Intent intent = new Intent(activity, ShareWeiboActivity.class);
            intent.putExtra(IntentKeys.fromBplusKey, true);
            intent.putExtra(IntentKeys.contentTypeKey, contentType);
            intent.putExtra(IntentKeys.bookTypeKey, bookType);
            intent.putExtra("contentID", contentId);
            intent.putExtra("chapterID", chapterId);
            intent.putExtra(IntentKeys.rtidKey, rtid);
            intent.putExtra(IntentKeys.ppidKey, ppid);
            intent.putExtra(IntentKeys.extraIdKey, extraId);
            intent.putExtra(IntentKeys.bookNameKey, title);
            intent.putExtra(IntentKeys.contentKey, description);
            intent.putExtra(IntentKeys.bigLogoKey, bigLogo);
            intent.putExtra(IntentKeys.urlKey, url);
            intent.putExtra(IntentKeys.extendKey, extend);
            intent.putExtra(IntentKeys.codeKey, code);
            intent.putExtra("scene", scene);
            intent.putExtra(IntentKeys.imgUrlKey, imgUrl);
            intent.putExtra(IntentKeys.shareContentDetailTypeKey, shareContentDetailType);
            activity.startActivity(intent);
        }
    }

    /**
     * Passes the share parameters and the book data under their class names, so the QQ share
     * activity reads them by the same keys.
     */
    private void startTencetQQShareActivity(ShareParams shareParams, SharedBookDataModel bookData) {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            Intent intent = new Intent(activity, TencentQQShareActivity.class);
            intent.putExtra(SharedBookDataModel.class.getName(), bookData);
            intent.putExtra(ShareParams.class.getName(), shareParams);
            intent.putExtra(IntentKeys.fromBplusKey, true);
            activity.startActivity(intent);
        }
    }

    /**
     * Asks for confirmation with the unbind_phone_number text; only the positive button sends the
     * unbind request.
     */
    private void showUnBindPayDialog() {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            CommonDialogs.showFullDialog(activity, null,
                    activity.getResources().getString(com.obletec.web.R.string.unbind_phone_number),
                    null, null, new CommonReaderDialog.DialogClickListener() {

                        @Override
                        public void onClick(CommonReaderDialog dialog) {
                            sendUnBindPayRequest();
                        }
                    }, null, null);
        }
    }

    /**
     * Sends the unbind request for the current activity; with a collected activity nothing is
     * sent.
     */
    final void sendUnBindPayRequest() {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            new UnbindPayNumberRequest(activity).send();
        }
    }

    /**
     * Opens a note's detail page when both noteId and the extra value are non-empty; it expects a
     * live activity.
     */
    private void startNoteDetailPage(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        String noteId = params.get("noteId");
        String extra = params.get("");
        if (!TextUtils.isEmpty(noteId) && !TextUtils.isEmpty(extra)) {
            Intent intent = new Intent(activity, BookNoteDetailPage.class);
            intent.putExtra("noteId", noteId);
            intent.putExtra("", extra);
            activity.startActivity(intent);
        }
    }

    private void startUserNotes() {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            activity.startActivity(new Intent(activity, BookNoteActivity.class));
        }
    }

    /**
     * Opens url with ACTION_VIEW only when the web view is a JSWebView. When that view's mMMState
     * is 0, caller ID, app name, phone and token go along as extras. If no activity handles the
     * intent, the download prompt appears unless getMMState returns 0.
     */
    private void startMMClient(HashMap<String, String> params) {
        String url = params.get("URL");
        String callerId = params.get("callerid");
        String phone = params.get("phone");
        String token = params.get("token");
        if (url != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AdvancedWebView webView = getWebView();
            CMActivity activity = getActivityContext();
            if (webView != null && webView instanceof JSWebView) {
                if (((JSWebView) webView).mMMState == 0 && activity != null) {
                    intent.putExtra("callerid", callerId);
                    intent.putExtra("appname",
                            activity.getResources().getString(com.obletec.meb.R.string.app_name));
                    intent.putExtra("phone", phone);
                    intent.putExtra("token", token);
                }
                if (activity != null) {
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (getMMState(activity) != 0) {
                            showMMDownloadDialog();
                        }
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the mm_download_alert text in a full dialog.
     */
    private void showMMDownloadDialog() {
        final CMActivity activity = getActivityContext();
        if (activity != null) {
            CommonDialogs.showFullDialog(activity, null,
                    activity.getString(com.obletec.web.R.string.mm_download_alert), null, null,
                    new CommonReaderDialog.DialogClickListener() {

                        @Override
                        public void onClick(CommonReaderDialog dialog) {
                        }
                    }, null,
                    new CommonReaderDialog.DialogCreatedListener() {

                        @Override
                        public void onDialogCreated(CommonReaderDialog dialog) {
                        }
                    });
        }
    }

    /**
     * Opens url with ACTION_VIEW; any exception, including a missing handler or a null url, is
     * logged.
     */
    private void startIEForDownload(String url) {
        try {
            CMActivity activity = getActivityContext();
            if (activity != null) {
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 返回MM客户端的安装状态: 0 已安装, -1 未安装, -2 版本过低
    private int getMMState(Context context) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // gives -1. An installed versionCode of 34 gives -2 and 35 or higher gives 0.
        int state = 0;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.aspire.mm", 0);
        } catch (Exception e) {
            return -1;
        }
        if (packageInfo != null) {
            if (packageInfo.versionCode < 35) {
                state = -2;
            }
        } else {
            state = -1;
        }
        return state;
    }

    /**
     * Needs receiver and content. Sends event 220001 when operator or orderId is given. With a
     * ready SIM it tells RechargeWebPage "200" before sending, then sends directly if SEND_SMS is
     * granted or opens the SMS app otherwise; without a ready SIM it reports "-2" and sends
     * nothing.
     */
    private void sendSMSForUNICOM(HashMap<String, String> params) {
        String receiver = params.get("receiver");
        String content = params.get("content");
        String operator = params.get("operator");
        String orderId = params.get("orderId");
        DeviceInfo.getInstance();
        String phoneNumber = DeviceInfo.getPhoneNumber();
        if (receiver != null && content != null) {
            CMActivity activity = getActivityContext();
            if ((operator != null || orderId != null) && activity != null) {
                EventParams eventParams = new EventParams();
                eventParams.put("operator", operator);
                eventParams.put("phone_number", phoneNumber);
                eventParams.put("port", receiver);
                eventParams.put("orderId", orderId);
                StatisticsReporter.reportEventWithContext(activity, 220001, eventParams);
            }
            if (DeviceInfo.getInstance().isSimReady()) {
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().SmsSendResultsToWap("200");
                }
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (activity != null
                        && activity.checkCallingOrSelfPermission("android.permission.SEND_SMS") == 0) {
                    DeviceInfo deviceInfo = DeviceInfo.getInstance();
                    if (activity != null) {
                        try {
                            // 超过70字的短信需要拆分发送
                            if (content.length() > 70) {
                                Iterator<String> iterator = DeviceInfo.getSmsManager(activity).divideMessage(content).iterator();
                                while (iterator.hasNext()) {
                                    deviceInfo.sendSms(receiver, iterator.next(), activity);
                                }
                            } else {
                                deviceInfo.sendSms(receiver, content, activity);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToastWithDuration(activity, activity.getString(com.obletec.utils.R.string.utils_send_failed),
                                    Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    SendSMS(receiver, content);
                }
            } else if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance().SmsSendResultsToWap("-2");
            }
        }
    }

    /**
     * Opens a non-empty URL in whatever app handles ACTION_VIEW; params must not be null, and a
     * URL no app handles throws from startActivity.
     */
    private void startIEForDownload(HashMap<String, String> params) {
        if (params.get("URL") != null && params.get("URL").length() > 0) {
            CMActivity activity = getActivityContext();
            if (activity != null) {
                Uri uri = Uri.parse(params.get("URL"));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * Same as sendSMSForUNICOM except that content is always sent as one message, with no
     * splitting.
     */
    private void sendSMSForChargeAck(HashMap<String, String> params) {
        String receiver = params.get("receiver");
        String content = params.get("content");
        String operator = params.get("operator");
        String orderId = params.get("orderId");
        DeviceInfo.getInstance();
        String phoneNumber = DeviceInfo.getPhoneNumber();
        if (receiver != null && content != null) {
            CMActivity activity = getActivityContext();
            if ((operator != null || orderId != null) && activity != null) {
                EventParams eventParams = new EventParams();
                eventParams.put("operator", operator);
                eventParams.put("phone_number", phoneNumber);
                eventParams.put("port", receiver);
                eventParams.put("orderId", orderId);
                StatisticsReporter.reportEventWithContext(activity, 220001, eventParams);
            }
            if (DeviceInfo.getInstance().isSimReady()) {
                if (RechargeWebPage.getInstance() != null) {
                    RechargeWebPage.getInstance().SmsSendResultsToWap("200");
                }
                if (activity != null
                        && activity.checkCallingOrSelfPermission("android.permission.SEND_SMS") == 0) {
                    DeviceInfo.getInstance().sendSms(receiver, content, activity);
                } else {
                    SendSMS(receiver, content);
                }
            } else if (RechargeWebPage.getInstance() != null) {
                RechargeWebPage.getInstance().SmsSendResultsToWap("-2");
            }
        }
    }

    /**
     * The smsto: URI opens an SMS app with the receiver and body filled in; the user still has to
     * press send.
     */
    private void SendSMS(String receiver, String content) {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receiver));
            intent.putExtra("sms_body", content);
            activity.startActivity(intent);
        }
    }

    /**
     * Taps within 1500 ms of the previous one are ignored, so a double tap opens one share dialog.
     */
    private void shareBookNote(HashMap<String, String> params) {
        if (ClickThrottle.isRapidClickWithin(1500L)) {
            return;
        }
        CMActivity activity = getActivityContext();
        if (null != activity && null != params) {
            new PicShareDialog(activity
                    , params.get("userHeadImgUrl")
                    , params.get("userNickName")
                    , params.get("noteContent")
                    , params.get("quote")
                    , params.get("bookName")
                    , params.get("authorName")
                    , params.get("chapterName")
                    , params.get("contentId")
                    , "FrontShare").show();
        }
    }

    /**
     * Sets the observer used by the observer-forwarding actions; passing null turns that
     * forwarding off.
     */
    public void setBPlusCJSObserver(BaseWebFragment.JsObserver observer)
    {
        mJsObserver = observer;
    }

    /**
     * Hands the whole param map, as a Serializable, to the observer under UnifyPayParamsFromB;
     * without an observer or params the request is dropped.
     */
    public void requestMiguUnionPay(HashMap<String,String> params)
    {

        if (null != params) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("UnifyPayParamsFromB",params);
            if (null != mJsObserver) {
                mJsObserver.handleJSCallback(JSBridgeWebView.Actions.c_startmiguunionpay,bundle);
            }
        }
    }

    /**
     * B侧端传递订单结果
     */
    private void getCatalogPayResult(HashMap<String, String> params) {
        if (null != params) {
            String resultCode = params.get("resultCode");
            if (null != mJsObserver && resultCode.equals("0")) {
                mJsObserver.handleJSCallback(JSBridgeWebView.Actions.getCatalogPayResult, null);
            }
        }
    }

    /**
     * B侧产品页按钮点击处理
     */
    private void chapterProductInfoClicked(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        if (activity != null && activity instanceof ProductChargeActivity && null != mJsObserver && null != params && null != params.get("btn_id")) {
            Bundle bundle = new Bundle();
            bundle.putString("btn_id",params.get("btn_id"));
            mJsObserver.handleJSCallback(JSBridgeWebView.Actions.chapterProductInfoClicked, bundle);
        }
    }

    /**
     * The observer takes priority. Without one, an ExternalWebPage host finishes with result 3 so
     * the page below can continue after charging.
     */
    private void continueTasksAfterCharge() {
        CMActivity activity = getActivityContext();

        if(null != mJsObserver) {
            mJsObserver.handleJSCallback(JSBridgeWebView.Actions.continueTasksAfterCharge, null);
        } else if(activity != null && activity instanceof ExternalWebPage) {
            activity.setResult(3);
            activity.finish();
        }

    }

    /**
     * Plays only when NetworkManager reports a connection; the URL and title are stored first
     * either way. params must not be null.
     */
    private void handleVideoFromLocal(HashMap<String, String> params){
        videv_url = params.get("urlId");
        video_title = params.get("videoTitle");
        if(NetworkManager.getInstance().isConnected()){
            playVideo(videv_url,video_title);
        }
    }

    /**
     * Sends the audio focus broadcast before starting VideoPlayer with the URL, title and
     * neverShowDialog extras.
     */
    public void playVideo(String url, String title){
        CMActivity activity = getActivityContext();
        if (activity != null) {
            AudioFocusManager.getInstance().sendBroadcastAction("action_audiofucusnamager_getcom.ophone.reader.ui");
            Intent intent = new Intent();
            intent.setClass(activity, VideoPlayer.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("neverShowDialog", neverShowDialog);
            activity.startActivity(intent);
        }
    }

    /**
     * 启动账号与安全页面
     */
    private void startAnccountAndSafe() {
        // Opens PersonalDataActivity with a close button, for result 9.
        CMActivity activity = getActivityContext();
        if (null != activity) {
            Intent bindPaymentnumberintent = new Intent(activity, PersonalDataActivity.class);
            bindPaymentnumberintent.putExtra("isShowClose",true);
            activity.startActivityForResult(bindPaymentnumberintent, 9);
        }
    }

    /**
     * Refreshes the member page only when both the main activity and its member fragment exist.
     */
    private void refresh_member_page(){
        if ( LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getMemberFragment() != null )
            LocalMainActivity.getInstance().getMemberFragment().refreshMemberPage();

    }

    /**
     * 启动通用Web页面，附带控制刷新、标题栏与缓存的参数
     */
    private void startCommonWebPage(HashMap<String, String> params) {
        if (params != null && params.get("URL") != null
                && params.get("URL").length() > 0) {
            String url = params.get("URL");
            CMActivity activity = getActivityContext();

            if (null != activity && activity instanceof Activity && !activity.isFinishing()) {
                // 禁用下拉刷新
                boolean disableRefresh = false;
                String forbiddenRefresh = params.get("forbiddenRefresh");
                if (!TextUtils.isEmpty(forbiddenRefresh)) {
                    disableRefresh = forbiddenRefresh.trim().equals("0");
                }

                // 是否隐藏标题栏
                boolean isHideTitle = false;
                String forbiddenNative = params.get("needHideTitleBar");
                if (!TextUtils.isEmpty(forbiddenNative)) {
                    isHideTitle = forbiddenNative.trim().equals("0");
                }

                // 返回后是否需要刷新
                boolean disbleQuitRefresh = false;
                String forbiddenQuit = params.get("needQuitRefresh");
                if (!TextUtils.isEmpty(forbiddenQuit)) {
                    disbleQuitRefresh = forbiddenQuit.trim().equals("0");
                }

                // 是否需要缓存
                boolean isNeedRefreshCache = false;
                String needRefreshCache = params.get("needCache");
                if (!TextUtils.isEmpty(needRefreshCache)) {
                    isNeedRefreshCache = needRefreshCache.trim().equals("0");
                }

                Intent intent = new Intent(activity, NewCommonWebPage.class);
                intent.putExtra("URL", url);
                intent.putExtra("disableRefresh", disableRefresh);

                intent.putExtra("need_hide_titleBar_tag", isHideTitle);

                intent.putExtra("need_quit_refresh_tag", disbleQuitRefresh);

                intent.putExtra("is_need_refresh", isNeedRefreshCache);
                activity.startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Shows responseInfo as a toast, then handles closeSelf like notifyAlert: back one history
     * entry when possible, otherwise finish the host unless it is a SuperAbstractActivity. params
     * must not be null.
     */
    private void notifyResultToast(HashMap<String, String> params) {
        Activity activity = getActivityContext();
        if (params.get("responseInfo") != null && params.get("responseInfo").length() > 0) {
            String responseInfo = params.get("responseInfo");
            if (activity != null) {
                ToastUtil.showToast(activity, responseInfo);
            }
        }
        if (params.get("closeSelf") != null && params.get("closeSelf").length() > 0 && params.get("closeSelf").equalsIgnoreCase("true")) {
            AdvancedWebView webView = getWebView();
            // 先后退一层
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (null != activity && !(activity instanceof SuperAbstractActivity)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 内置浏览器鉴权
     */
    private void authenticate(HashMap<String, String> params) {

        CMActivity activity = getActivityContext();
        // 检查网络
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (null != activity) {
                ToastUtil.showToast(activity,
                        activity.getString(com.obletec.web.R.string.network_error));
            }
            return;
        }

        if (params.get("successAction") != null && params.get("successAction").length() > 0) {
            //成功之后需要加载的URL
            AppPreferences.setSuccessUrl(JSWebView.mSuccessUrl = params.get("successAction"));
        }
        else
        {
            JSWebView.mSuccessUrl = "";
        }

        String backGround = params.get("background");
        if (backGround != null && backGround.length() > 0) {
            backGround.equalsIgnoreCase("true");
        }

        // The values -1, 4 and 6 of getCurrentLoginType, and 4 of getLastLoginType, skip the
        // session-out path and lead to manual login instead.
        int loginFo = LoginManager2.getCurrentLoginType();
        if(LoginManager2.isLoggedIn() && -1 != loginFo && 4 != loginFo && 6 != loginFo && 4 != AppPreferences.getLastLoginType()){
            AdvancedWebView webView = getWebView();
            if(webView != null && webView instanceof JSWebView) {
                ((JSWebView)webView).sessionOut = true;
            }
            LoginManager2.getLoginState().valid = false;
            if(activity != null)
                LoginManager2.getSessionManager(activity).setSessionOut(true);
            LoginCompleteCallback resetPswdResultCallback = new LoginCompleteCallback() {
                @Override
                public void onLoginComplete(boolean success) {
                    if (success) {
                        refreshView();
                    }
                }
            };
            MiguLoginManager.getInstance().setResultCallback(resetPswdResultCallback);
        }else {
            try {
                  if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
                      manualLogin(activity);
                  }
            } catch (Exception e) {
                  e.printStackTrace();
            }
        }
    }

    /**
     * Starts login with a refresh-on-success callback, unless DeviceInfo.isCalledRecently returns
     * true, in which case nothing happens.
     */
    private void manualLogin(CMActivity activity) {
        if (null != activity) {
            if (!DeviceInfo.isCalledRecently()) {
                LoginManager.startLoginCallback(new LoginCompleteCallback() {

                    @Override
                    public void onLoginComplete(boolean success) {
                        if (success) {
                            refreshView();
                        }
                    }

                });
            }
        }
    }

    /**
     *启动首页专题活动
     */
    private void startEventWebPageMethod(HashMap<String, String> params) {

        CMActivity activity = getActivityContext();
        if (activity != null && params != null) {
            Intent intent = new Intent(activity, EventsWebPage.class);
            intent.putExtra("URL", params.get("URL"));
            activity.startActivity(intent);
            activity.overridePendingTransition(
                    com.obletec.web.R.anim.anim_in_bottom_top, com.obletec.web.R.anim.anim_out_none);
        }

    }

    /**
     *启动咪咕币安全页
     */
    private void startMiguCoinsPage()
    {
        // Opens the default security page through MiguLoginManager for a live activity.
        CMActivity activity = getActivityContext();
        if (activity != null) {
            MiguLoginManager.getInstance().openSecurityPageDefault(activity);
        }
    }

    /**
     *启动咪咕币充值页
     */
    private void startMiguCoinsRechargePage()
    {
        // Opens the default account page through MiguLoginManager for a live activity.
        CMActivity activity = getActivityContext();
        if (activity != null) {
            MiguLoginManager.getInstance().openAccountPageDefault(activity);
        }
    }

    /**
     * Opens interest settings in set_setting mode for result 2.
     */
    private void startInterestSettingPage() {
        Activity activity = getActivityContext();
        if(activity != null && activity instanceof Activity){
            Intent intent = new Intent(activity, InterestPageSettingActivity.class);
            intent.putExtra("interest_setting", "set_setting");
            activity.startActivityForResult(intent, 2);
        }
    }

    /**
     * Only sets the new-message flag to "0"; no page is opened here.
     */
    private void startInfoCenter() {
        UserInfoParser.getInstance().setHasNewMsg("0");
    }

    private void startRecentlyReadMoreActivity() {
        Activity activity = getActivityContext();
        if(activity != null && activity instanceof Activity){
            Intent intent = new Intent(activity, RecentlyReadMoreActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 启动聊天页面
     */
    private void startChatPage(HashMap<String, String> params) {

        CMActivity activity = getActivityContext();
        if (activity != null && !activity.isFinishing() && null != params) {
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("avatar", params.get("avatar"));
            intent.putExtra("nickName", params.get("nickName"));
            intent.putExtra("", params.get(""));
            intent.putExtra("homePageUrl", params.get("homePageUrl"));
            intent.putExtra("isFromBPage", true);
            activity.startActivityForResult(intent, 2);
        }
    }

    // 通知下载状态、进度
    protected void notifyDownloadProgress(String state, String updatetext,
            String productId) {
        AdvancedWebView webView = getWebView();
        if (null != webView) {
            webView.loadJavaScript("javascript:notifyDownloadProgress('"
                    + state + "','" + updatetext + "','" + productId + "')");
        }
    }

    // open system network setting
    public void startNetSetting() {
        CMActivity activity = getActivityContext();
        if (activity != null) {
            Intent intent = new Intent("android.settings.SETTINGS");
            activity.startActivity(intent);
        }
        return;
    }

    // 点击评论界面
    private void publishComment(HashMap<String, String> params) {
        CMActivity activity = getActivityContext();
        if (null != activity) {
            Intent intent = new Intent(activity, CommentEditActivity.class);
            if (null != params) {
                intent.putExtra("pageId", params.get("pageId"));
            }
            activity.startActivity(intent);
        }
        return;
    }

    //保存读者基因
    private void saveReadGene(HashMap<String, String> params) {
        Zodiac.saveLabelsFromJson(params);
    }

    // 添加账号升级的接口
    private void startMiguAccountUpgrade(HashMap<String, String> params) {
        String type = "0";
        if (null != params && !TextUtils.isEmpty(params.get("type"))) {
            type = params.get("type");
        }
        LoginManager.loginWithType(new LoginCompleteCallback() {
            @Override
            public void onLoginComplete(boolean success) {
                if (success) {
                    AdvancedWebView webView = getWebView();
                    if (webView != null) {
                        webView.reload();
                    }
                }
            }
        }, type);
    }

    /**
     * Logs in with the default type and reloads the web view on success.
     */
    private void startABCAccountUpgrade() {
        LoginManager.loginWithDefaultType(new LoginCompleteCallback() {
            @Override
            public void onLoginComplete(boolean success) {
                if (success) {
                    AdvancedWebView webView = getWebView();
                    if (webView != null) {
                        webView.reload();
                    }
                }
            }
        });
    }

    /**
     * Shows a fixed English toast, sets the user level to "1" and reloads my-page data through the
     * application context.
     */
    private void accountUpgradeRelateSuccess(HashMap<String, String> paramsMap) {
        if (null != paramsMap) {
            paramsMap.get("relatedMobile");
        }
        ToastUtil.showToastWithDuration(AppConfig.getAppContext(), "acount upgrade relate success!", Toast.LENGTH_LONG);
        LoginPreferences.setUserLevel("1");
        MyPagePresenter.getInstance(AppConfig.getAppContext()).loadPageData();
    }

    /**
     * Acts only for login type 3 and binds using the stored authenticate-login ID; an empty ID
     * shows a toast and sends no request.
     */
    private void startTPAccountBindActivity() {
        int loginType = LoginManager.getLoginType(false);
        if (loginType == 3) {
            String telecomPhone = LoginPreferences.getAuthenticateLoginId();
            if (!TextUtils.isEmpty(telecomPhone)) {
                LoginManager.loginWithAccount(telecomPhone, "REQUIRED", LoginPreferences.getFixedEntryTip(), new com.cmcc.migusso.sdk.common.JSONCallBack() {
                    @Override
                    public void callback(org.json.JSONObject result) {
                        // the SSO answers with status true (or result code 103000) once the number is bound
                        boolean success = result != null
                                && (result.optBoolean("status", false) || "103000".equals(result.optString("resultCode")));
                        if (success) {
                            ToastUtil.showAppToastWithDuration("绑定号码成功!", Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.showAppToastWithDuration("绑定失败!", Toast.LENGTH_LONG);
                        }
                    }
                });
            } else {
                ToastUtil.showAppToastWithDuration("LoginId为空，不能绑定", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * params must not be null. successAction is published through the static
     * JSWebView.mSuccessUrl, cleared to "" when absent, before login starts. The page refreshes on
     * success.
     */
    private void switchAccountLogin(HashMap<String, String> params) {
        if (params.get("successAction") != null && params.get("successAction").length() > 0) {
            JSWebView.mSuccessUrl = params.get("successAction");
        } else {
            JSWebView.mSuccessUrl = "";
        }
        CMActivity activity = getActivityContext();
        if (activity != null) {
            LoginManager.startLoginCallback(new LoginCompleteCallback() {
                @Override
                public void onLoginComplete(boolean success) {
                    if (success) {
                        refreshView();
                    }
                }
            });
        }
    }

    /**
     * 上传apk下载进度
     */
    public void notifyApkDownloadProgress(String state, String progress,
            String pkgName) {
        AdvancedWebView webview = getWebView();
        if (null != webview) {
            webview.loadJavaScript("javascript:c_notifyApkDownloadProgress('"
                    + state + "','" + progress + "','" + pkgName + "')");
        }
    }
    /**
     * 上传apk下载进度和下载状态
     * @param params
     */
    public void sendApkDownloadList(HashMap<String, String> params){
        // Set to null here; sendDonwloadList recreates it on its next call.
        productIdMap = null;
        JSONArray commands = null;
        try {
            commands = NBSJSONArrayInstrumentation.init(params.get("c_apkDownloadList"));
        } catch (Exception e) {
        }
        for (int i = 0; commands != null && i < commands.length(); i++) {
            String packageName;
            String versionCode;
            try {
                JSONObject command = commands.getJSONObject(i);
                packageName = command.getString("c_packageName");
                versionCode = command.getString("c_versionCode");// 获取版本号
            } catch (Exception e) {
                continue;
            }
            if (StringUtils2.isEmpty(versionCode) || StringUtils2.isEmpty(packageName)) {
                continue;
            }
            PackageInfo info = null;
            try {
                CMActivity activity = getActivityContext();
                info = activity != null ? activity.getPackageManager()
                        .getPackageInfo(packageName, 0) : null;
            } catch (Exception e) {
            }
            if (info != null) {
                // A non-numeric requested version stays -1, so any installed version counts as
                // current and reports 4.
                int version = -1;
                try {
                    version = Integer.parseInt(versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File pkgFile = new File(StorageManager.getThirdApkDir() + "_" + packageName + ".cfg");

                String localPath = NetworkConfig.getCacheConfig(packageName, "localPath");
                String state = NetworkConfig.getCacheConfig(packageName, "status");
                String downloadStr = NetworkConfig.getCacheConfig(packageName, "downloadSize");
                // The installed app is at least as new as the requested version, so no download is
                // offered.
                if (info.versionCode >= version) {
                    notifyApkDownloadProgress("4", "", packageName);
                    continue;
                }
                // Installed but older, with no config file or no local apk: the page is told a
                // fresh download is needed (6).
                if (!pkgFile.exists()
                        || localPath == null
                        || !(new File(localPath).exists())) {
                    notifyApkDownloadProgress("6", "", packageName);
                    continue;
                }
                // A finished download of an older version also reports 6.
                if (String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("6", "", packageName);
                    continue;
                }
                int currentLength = 0;
                if (downloadStr != null) {
                    try {
                        currentLength = Integer.valueOf(downloadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String totalDownloadStr = NetworkConfig.getCacheConfig(packageName, "totalSize");
                int totalDownloadInt = 0;
                if (totalDownloadStr != null) {
                    try {
                        totalDownloadInt = Integer.valueOf(totalDownloadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                float totalLenght = 0;
                try {
                    // Progress is downloadSize times 100 divided by totalSize, to one decimal. For
                    // example 512 of 2048 gives "25.0%", and a totalSize of "0" gives "0.0%".
                    totalLenght = "0".equalsIgnoreCase(String.valueOf(totalDownloadStr)) ? 0 : currentLength * 100f / totalDownloadInt;
                } catch (Exception e) {
                }
                String progress = String.format("%.1f", totalLenght) + "%";
                if (String.valueOf(DownloadState.DOWNLOAD_WAIT.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("0", progress, packageName);
                    continue;
                }
                if (String.valueOf(DownloadState.DOWNLOAD_STARTING.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("1", progress, packageName);
                    continue;
                }
                if (String.valueOf(DownloadState.DOWNLOAD_PAUSE.ordinal()).equalsIgnoreCase(state) ||
                        String.valueOf(DownloadState.DOWNLOAD_FAIL.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("2", progress, packageName);
                    continue;
                }
            }
            // Reached for apps that are not installed, and for installed ones whose cached status
            // matched none of the checks above; both report the plain download state, or 5 when no
            // local file exists.
            File pkgFile = new File(StorageManager.getThirdApkDir() + "_" + packageName + ".cfg");

            String localPath = NetworkConfig.getCacheConfig(packageName, "localPath");
            if (pkgFile.exists()
                    && localPath != null && new File(localPath).exists()) {
                String state = NetworkConfig.getCacheConfig(packageName, "status");
                String downloadStr = NetworkConfig.getCacheConfig(packageName,
                        "downloadSize");
                int currentLength = 0;
                if (downloadStr != null) {
                    try {
                        currentLength = Integer.valueOf(downloadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String totalDownloadStr = NetworkConfig.getCacheConfig(packageName, "totalSize");
                int totalDownloadInt = 0;
                if (totalDownloadStr != null) {
                    try {
                        totalDownloadInt = Integer.valueOf(totalDownloadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                float totalLenght = 0;
                try {
                    totalLenght = "0".equalsIgnoreCase(String.valueOf(totalDownloadStr)) ? 0 : currentLength * 100f / totalDownloadInt;
                } catch (Exception e) {
                }
                String progress = String.format("%.1f", totalLenght) + "%";
                if (String.valueOf(DownloadState.DOWNLOAD_WAIT.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("0", progress, packageName);
                } else if (String.valueOf(DownloadState.DOWNLOAD_STARTING.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("1", progress, packageName);
                } else if (String.valueOf(DownloadState.DOWNLOAD_PAUSE.ordinal()).equalsIgnoreCase(state) ||
                        String.valueOf(DownloadState.DOWNLOAD_FAIL.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("2", progress, packageName);
                } else if (String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()).equalsIgnoreCase(state)) {
                    notifyApkDownloadProgress("3", progress, packageName);
                }
            } else {
                notifyApkDownloadProgress("5", "", packageName);
            }
        }
    }
    /**
     * 下载apk插件
     */
    private void downloadApk(HashMap<String, String> params){
        CMActivity activity = getActivityContext();
        if (activity != null) {
            String state = params.get("state");
            String productID = params.get("productID");
            String urlStr = params.get("url");
            String packageName = params.get("packageName");
            DownloadItem item = new DownloadItem();
            Bundle paramExtra = new Bundle();
            item.name = productID;
            item.path = NetworkConfig.getApkConfig(packageName, "totalSize");
            try {
                // The bytes already downloaded go into fileStatus and the total size into path; a
                // non-numeric downloadSize is logged and fileStatus keeps its default.
                item.fileStatus = NetworkConfig.getApkConfig(packageName, "downloadSize") == null ? 0 : Integer.valueOf(NetworkConfig.getApkConfig(packageName, "downloadSize"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("0".equalsIgnoreCase(state)) {
                if (!StorageManager.isExternalStorageMounted()) {
                    if (activity != null) {
                        ToastUtil.showToast(activity, activity.getString(com.obletec.web.R.string.plug_in_no_sdcard_alert));
                    }
                    return;
                }
                item.localId = packageName;
                item.sourceUrl = urlStr;
                DownloadContentPresenter presenter = new DownloadContentPresenter(DownloadAction.DOWNLOAD_APK);
                paramExtra.putSerializable("downloadData", item);
                paramExtra.putString("file_suffix", "apk");
                presenter.sendRequest(paramExtra);
            } else if ("1".equalsIgnoreCase(state)) {
                // Delete needs a stored status and an existing local file; otherwise the page is
                // simply told 5.
                item.updateText = NetworkConfig.getApkConfig(packageName, "localPath");
                if (NetworkConfig.getApkConfig(packageName, "status") == null || item.updateText == null ||  !new File(item.updateText).exists()) {
                    notifyDownloadProgress("5", "", productID);
                    return;
                }
                try {
                    item.statusIndex = Integer.valueOf(NetworkConfig.getApkConfig(packageName, "status"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Status 0 or 2 is deleted through the presenter's delete action. Any other status
                // deletes the file here, clears the plugin config and reports 5, with a toast for
                // success or failure.
                if (item.statusIndex == 0 || item.statusIndex == 2) {
                    DownloadContentPresenter presenter = new DownloadContentPresenter(DownloadAction.DOWNLOAD_APK_DELETE);
                    paramExtra.putSerializable("downloadData", item);
                    paramExtra.putString("file_suffix", "apk");
                    presenter.sendRequest(paramExtra);
                } else {
                    if (NetworkConfig.deleteFile(item.updateText)) {
                        ToastUtil.showToast(activity,
                                activity.getString(com.obletec.web.R.string.download_apk_delete_success));
                    } else {
                        ToastUtil.showToast(activity,
                                activity.getString(com.obletec.web.R.string.download_apk_delete_fail));
                    }
                    NetworkConfig.clearPluginConfig(packageName);
                    notifyDownloadProgress("5", "", productID);
                }
            } else if ("2".equalsIgnoreCase(state)) {
                DownloadContentPresenter presenter = new DownloadContentPresenter(DownloadAction.DOWNLOAD_APK_PAUSE);
                paramExtra.putSerializable("downloadData", item);
                paramExtra.putString("file_suffix", "apk");
                presenter.sendRequest(paramExtra);
            } else if ("3".equalsIgnoreCase(state)) {
                if (!StorageManager.isExternalStorageMounted()) {
                    ToastUtil.showToast(activity, activity.getString(com.obletec.web.R.string.plug_in_no_sdcard_alert));
                    return;
                }
                item.localId = packageName;
                item.sourceUrl = urlStr;
                DownloadContentPresenter presenter = new DownloadContentPresenter(DownloadAction.DOWNLOAD_APK);
                paramExtra.putSerializable("downloadData", item);
                paramExtra.putString("file_suffix", "apk");
                presenter.sendRequest(paramExtra);
            } else if ("4".equalsIgnoreCase(state)) {
                // Install needs both the .cfg file in the apk directory and the local apk; if
                // either is missing the page is told 5.
                File pkgFile = new File(StorageManager.getApkDir() + "_" + packageName + ".cfg");
                if (!pkgFile.exists()) {
                    notifyDownloadProgress("5", "", productID);
                    return;
                }
                String localPath = NetworkConfig.getApkConfig(packageName, "localPath");
                if (localPath != null &&  new File(localPath).exists()) {
                    AppConfig.installApk(activity, localPath);
                } else {
                    notifyDownloadProgress("5", "", productID);
                }
                return;
            } else if ("5".equalsIgnoreCase(state)) {
                // Any exception while starting the launch intent, for example when the package has
                // no launcher entry, shows the open-failed toast.
                PackageManager pm = activity.getPackageManager();
                new Intent();
                try {
                    activity.startActivity(pm.getLaunchIntentForPackage(packageName));
                } catch (Exception e) {
                    ToastUtil.showToast(activity, activity.getString(R.string.webview_open_failed));
                }
                return;
            }
        }
    }
    /**
     * 上传apk下载进度
     */
    public void notifyApkDownload(HashMap<String, String> params){
        String state = params.get("c_state");
        String url = params.get("c_url");
        String packageName = params.get("c_packageName");
        DownloadItem item = new DownloadItem();
        Bundle paramExtra = new Bundle();
        item.name = packageName;
        item.path = NetworkConfig.getCacheConfig(packageName, "totalSize");
        try {
            item.fileStatus = NetworkConfig.getCacheConfig(packageName, "downloadSize") == null ? 0 : Integer.valueOf(NetworkConfig.getCacheConfig(packageName, "downloadSize"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        CMActivity activity = getActivityContext();

        // States 0 and 6 both need external storage and start a download; 6 uses the update action
        // after clearing the old files.
        if ("0".equalsIgnoreCase(state) || "6".equalsIgnoreCase(state)) {
            if (!StorageManager.isExternalStorageMounted()) {
                if (activity != null) {
                    ToastUtil.showToast(activity, activity.getString(com.obletec.web.R.string.plug_in_no_sdcard_alert));
                }
                return;
            }
            item.localId = packageName;
            item.sourceUrl = url;
            ApkDownloadPresenter presenter;
            if ("6".equalsIgnoreCase(state)) {
                item.updateText = NetworkConfig.getCacheConfig(packageName, "localPath");
                NetworkConfig.deleteFile(item.updateText);
                NetworkConfig.deleteCacheConfig(packageName);
                presenter = new ApkDownloadPresenter(DownloadAction.DOWNLOAD_APK_UPDATE, true);
            } else {
                presenter = new ApkDownloadPresenter(DownloadAction.DOWNLOAD_APK, true);
            }
            paramExtra.putSerializable("downloadData", item);
            paramExtra.putString("file_suffix", "apk");
            paramExtra.putInt("from_application_wall_apk_download", 1);
            // from_which_context is 1 for a CommonWebPage host, 2 for a SimpleWebPage and absent
            // for any other host.
            if (activity != null) {
                if (activity instanceof CommonWebPage) {
                    paramExtra.putInt("from_which_context", 1);
                } else if (activity instanceof SimpleWebPage) {
                    paramExtra.putInt("from_which_context", 2);
                }
            }
            presenter.prepareRequest(paramExtra);
        } else if ("1".equalsIgnoreCase(state)) {
            // Delete needs a stored status and an existing local file; otherwise the page is told
            // 5 for this package.
            item.updateText = NetworkConfig.getCacheConfig(packageName, "localPath");
            if (NetworkConfig.getCacheConfig(packageName, "status") == null || item.updateText == null ||  !new File(item.updateText).exists()) {
                notifyApkDownloadProgress("5", "", packageName);
                return;
            }
            try {
                item.statusIndex = Integer.valueOf(NetworkConfig.getCacheConfig(packageName, "status"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Status 0 or 2 goes through the presenter's delete action; any other status deletes
            // the file and cache config here and reports 5.
            if (item.statusIndex == 0 || item.statusIndex == 2) {
                ApkDownloadPresenter presenter = new ApkDownloadPresenter(DownloadAction.DOWNLOAD_APK_DELETE, true);
                paramExtra.putSerializable("downloadData", item);
                paramExtra.putString("file_suffix", "apk");
                paramExtra.putInt("from_application_wall_apk_download", 1);
                if (activity != null) {
                    if (activity instanceof CommonWebPage) {
                        paramExtra.putInt("from_which_context", 1);
                    } else if (activity instanceof SimpleWebPage) {
                        paramExtra.putInt("from_which_context", 2);
                    }
                }
                presenter.prepareRequest(paramExtra);
            } else {
                if (activity != null) {
                    if (NetworkConfig.deleteFile(item.updateText)) {
                        ToastUtil.showToast(activity,
                                activity.getString(com.obletec.web.R.string.download_apk_delete_success));
                    } else {
                        ToastUtil.showToast(activity,
                                activity.getString(com.obletec.web.R.string.download_apk_delete_fail));
                    }
                }
                NetworkConfig.deleteCacheConfig(packageName);
                notifyApkDownloadProgress("5", "", packageName);
            }
        } else if ("2".equalsIgnoreCase(state)) {
            ApkDownloadPresenter presenter = new ApkDownloadPresenter(DownloadAction.DOWNLOAD_APK_PAUSE, true);
            item.sourceUrl = url;
            item.localId = packageName;
            paramExtra.putSerializable("downloadData", item);
            paramExtra.putString("file_suffix", "apk");
            paramExtra.putInt("from_application_wall_apk_download", 1);
            if (activity != null) {
                if (activity instanceof CommonWebPage) {
                    paramExtra.putInt("from_which_context", 1);
                } else if (activity instanceof SimpleWebPage) {
                    paramExtra.putInt("from_which_context", 2);
                }
            }
            presenter.prepareRequest(paramExtra);
        } else if ("3".equalsIgnoreCase(state)) {
            if (!StorageManager.isExternalStorageMounted()) {
                if (activity != null) {
                    ToastUtil.showToast(activity, activity.getString(com.obletec.web.R.string.plug_in_no_sdcard_alert));
                }
                return;
            }
            item.localId = packageName;
            item.sourceUrl = url;
            ApkDownloadPresenter presenter = new ApkDownloadPresenter(DownloadAction.DOWNLOAD_APK, true);
            paramExtra.putSerializable("downloadData", item);
            paramExtra.putString("file_suffix", "apk");
            paramExtra.putInt("from_application_wall_apk_download", 1);
            if (activity != null) {
                if (activity instanceof CommonWebPage) {
                    paramExtra.putInt("from_which_context", 1);
                } else if (activity instanceof SimpleWebPage) {
                    paramExtra.putInt("from_which_context", 2);
                }
            }
            presenter.prepareRequest(paramExtra);
        } else if ("4".equalsIgnoreCase(state)) {
            // Install needs the .cfg file in the third-apk directory and the local apk; if either
            // is missing the page is told 5.
            File pkgFile = new File(StorageManager.getThirdApkDir() + "_" + packageName + ".cfg");
            if (!pkgFile.exists()) {
                notifyApkDownloadProgress("5", "", packageName);
                return;
            }
            String localPath = NetworkConfig.getCacheConfig(packageName, "localPath");
            if (localPath != null &&  new File(localPath).exists()) {
                if (activity != null) {
                    AppConfig.installApk(activity, localPath);
                }
            } else {
                notifyApkDownloadProgress("5", "", packageName);
            }
        } else if ("5".equalsIgnoreCase(state)) {
            // Any exception while starting the launch intent shows the open-failed toast.
            if (activity != null) {
                PackageManager pm = activity.getPackageManager();
                new Intent();
                try {
                    activity.startActivity(pm.getLaunchIntentForPackage(packageName));
                } catch (Exception e) {
                    ToastUtil.showToast(activity, activity.getString(R.string.webview_open_failed));
                }
            }
        }
    }
    /**
     * 上传下载列表
     * @param params
     */
    private void sendDonwloadList(HashMap<String, String> params) {
        if (null != productIdMap) {
            productIdMap.clear();
        } else {
            productIdMap = new HashMap<String, String>();
        }
        JSONArray commands = null;
        try {
            commands = NBSJSONArrayInstrumentation.init(params.get("downloadList"));
        } catch (Exception e) {
        }
        for (int i = 0; commands != null && i < commands.length(); i++) {
            String productID;
            String packageName;
            try {
                JSONObject command = commands.getJSONObject(i);
                productID = command.getString("productID");     // 获取产品ID
                packageName = command.getString("packageName");// 获取包名
                // Entries lacking productID or packageName throw in getString and are skipped
                // before mapping; entries with empty values are mapped first and skipped just
                // after.
                productIdMap.put(packageName, productID);
            } catch (Exception e) {
                continue;
            }
            if (StringUtils2.isEmpty(productID) || StringUtils2.isEmpty(packageName)) {
                continue;
            }
            PackageInfo info = null;
            try {
                CMActivity activity = getActivityContext();
                info = activity != null ? activity.getPackageManager().getPackageInfo(packageName, 0) : null;
            } catch (Exception e) {
            }
            // An installed package reports 4 whatever download state is cached for it.
            if (info != null) {
                notifyDownloadProgress("4", "", productID);
                continue;
            }
            File pkgFile = new File(StorageManager.getApkDir() + "_" + packageName + ".cfg");
            String localPath = NetworkConfig.getApkConfig(packageName, "localPath");
            if (pkgFile.exists()
                    && localPath != null && new File(localPath).exists()) {
                String state = NetworkConfig.getApkConfig(packageName, "status");
                String downloadStr = NetworkConfig.getApkConfig(packageName,
                        "downloadSize");
                int currentLength = 0;
                if (downloadStr != null) {
                    try {
                        currentLength = Integer.valueOf(downloadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String totalDownloadStr = NetworkConfig.getApkConfig(packageName, "totalSize");
                int totalDownloadInt = 0;
                if (totalDownloadStr != null) {
                    try {
                        totalDownloadInt = Integer.valueOf(totalDownloadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                float totalLenght = 0;
                try {
                    totalLenght = "0".equalsIgnoreCase(String.valueOf(totalDownloadStr)) ? 0 : currentLength * 100f / totalDownloadInt;
                } catch (Exception e) {
                }
                // Progress is the same downloadSize * 100 / totalSize figure used for app-wall
                // downloads, e.g. 300 of 1200 gives "25.0%".
                String progress = String.format("%.1f", totalLenght) + "%";
                if (String.valueOf(DownloadState.DOWNLOAD_WAIT.ordinal()).equalsIgnoreCase(state)) {
                    notifyDownloadProgress("0", progress, productID);
                } else if (String.valueOf(DownloadState.DOWNLOAD_STARTING.ordinal()).equalsIgnoreCase(state)) {
                    notifyDownloadProgress("1", progress, productID);
                } else if (String.valueOf(DownloadState.DOWNLOAD_PAUSE.ordinal()).equalsIgnoreCase(state) ||
                        String.valueOf(DownloadState.DOWNLOAD_FAIL.ordinal()).equalsIgnoreCase(state)) {
                    notifyDownloadProgress("2", progress, productID);
                } else if (String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()).equalsIgnoreCase(state)) {
                    notifyDownloadProgress("3", progress, productID);
                }
            } else {
                notifyDownloadProgress("5", "", productID);
            }
        }
    }

    /**
     * Returns null when no activity was ever stored or when it has been garbage-collected.
     */
    final CMActivity getActivityContext() {
        return mActivity != null && mActivity.get() != null ? mActivity.get() : null;
    }

    /**
     * Only a JSWebView supports refreshView; any other web view, or a collected one, is left as it
     * is.
     */
    final void refreshView() {
        if (mWebView != null && mWebView.get() != null && mWebView.get() instanceof JSWebView) {
            ((JSWebView) mWebView.get()).refreshView();
        }
    }

    /**
     * Returns null when no web view was ever stored or when it has been garbage-collected.
     */
    public AdvancedWebView getWebView() {
        return mWebView != null && mWebView.get() != null ? mWebView.get() : null;
    }

    /**
     * Returns false for every fetch task, so this handler never takes one.
     */
    @Override
    public boolean handerFetchTask(CMActivity activity, String url, JSONObject object, BridgeCallback callback) {
        return false;
    }

    /**
     * Returns false for every URL task, so this handler never takes one.
     */
    @Override
    public boolean handerUrlTask(CMActivity activity, String url) {
        return false;
    }

}
