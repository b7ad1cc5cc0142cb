package com.renvilia.reader.midlayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.AddressManagement;
import com.renvilia.reader.ui.AsynchronousNotify;
import com.renvilia.reader.ui.AuthorIntroduce;
import com.renvilia.reader.ui.BindSinaWiboActivity;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.BookMainPage;
import com.renvilia.reader.ui.BookMark;
import com.renvilia.reader.ui.BookMoreWonderFul;
import com.renvilia.reader.ui.BookOrderMore;
import com.renvilia.reader.ui.BookOtherPage;
import com.renvilia.reader.ui.BoutiqueMonth;
import com.renvilia.reader.ui.BoutiqueMonthDetail_New;
import com.renvilia.reader.ui.BoutiqueNewsletter;
import com.renvilia.reader.ui.BoutiqueNewsletterDetail;
import com.renvilia.reader.ui.BoutiqueNewsletterMore;
import com.renvilia.reader.ui.BoutiqueSalesDetail;
import com.renvilia.reader.ui.BoutiqueSalesAllList;
import com.renvilia.reader.ui.ChapterProductInfo;
import com.renvilia.reader.ui.ComicMainPage;
import com.renvilia.reader.ui.ComicOtherPage;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.CommentDetail;
import com.renvilia.reader.ui.CommentIssue;
import com.renvilia.reader.ui.CommentMain;
import com.renvilia.reader.ui.CompleteTrade;
import com.renvilia.reader.ui.DownloadNewTest;
import com.renvilia.reader.ui.ErrorDialog;
import com.renvilia.reader.ui.FascicleList;
import com.renvilia.reader.ui.HotWordsIntroduce;
import com.renvilia.reader.ui.ListenBookMainPage;
import com.renvilia.reader.ui.ListenBookOtherPage;
import com.renvilia.reader.ui.ListeningBookActivity;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.LogisticsInfo;
import com.renvilia.reader.ui.MagazineMainPage;
import com.renvilia.reader.ui.MagazineOtherPage;
import com.renvilia.reader.ui.MagzineIntroduce;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.MonthlyPay;
import com.renvilia.reader.ui.MyFavoriter;
import com.renvilia.reader.ui.MySpaceConsume;
import com.renvilia.reader.ui.MySpaceMessage;
import com.renvilia.reader.ui.MySpaceMessageReservedUpdate;
import com.renvilia.reader.ui.MySpacePersonal;
import com.renvilia.reader.ui.MySpacePersonalEdit;
import com.renvilia.reader.ui.MySpacePresent;
import com.renvilia.reader.ui.MySpacePresentAcceptBook;
import com.renvilia.reader.ui.MySpacePresentMore;
import com.renvilia.reader.ui.MySpaceReserve;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.OrderInfo;
import com.renvilia.reader.ui.PaperBookConfirmOrder;
import com.renvilia.reader.ui.PaperBookCreatOrder;
import com.renvilia.reader.ui.PaperBookPrice;
import com.renvilia.reader.ui.PhysicalBookAbstract;
import com.renvilia.reader.ui.PhysicalBookMainPage;
import com.renvilia.reader.ui.PhysicalBookOtherPage;
import com.renvilia.reader.ui.PresentBook;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.RankMainBook;
import com.renvilia.reader.ui.RankMainComic;
import com.renvilia.reader.ui.RankMainCp;
import com.renvilia.reader.ui.RankMainMagazine;
import com.renvilia.reader.ui.ReaderExitHint;
import com.renvilia.reader.ui.RecentlyReadMore;
import com.renvilia.reader.ui.RecipientInfo;
import com.renvilia.reader.ui.RecommendBook;
import com.renvilia.reader.ui.SearchMainAuthor;
import com.renvilia.reader.ui.SearchMainHot;
import com.renvilia.reader.ui.SearchMainTop;
import com.renvilia.reader.ui.SearchResult;
import com.renvilia.reader.ui.SerialMain;
import com.renvilia.reader.ui.SettingCustomer;
import com.renvilia.reader.ui.ShareSinaWiboActivity;
import com.renvilia.reader.ui.ShoppingCart;
import com.renvilia.reader.ui.ShoppingCartContent;
import com.renvilia.reader.ui.ShoppingCartDetail;
import com.renvilia.reader.ui.Trading;
import com.renvilia.reader.ui.UpdateDialog;
import com.renvilia.reader.ui.WLanLogin;
import com.renvilia.reader.ui.WLanRegister;
import com.renvilia.reader.ui.WLanResetPassword;
import com.renvilia.reader.ui.WlanModifyPassword;
import com.renvilia.reader.ui.block.MoreActionView;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.testInnerService;
import com.renvilia.reader.wlan.AesEncryptReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Android creates this as a bound Service, but nearly all of its state is static and the instance
 * is reachable through self_. Screens, the worker thread and the Handler therefore read and write
 * the same values without passing references around. Instance methods such as getString,
 * registerReceiver and getSystemService need the framework-created object, because only that one
 * has a Context attached.
 */
public class CM_Utility extends Service implements CM_MessageDef {

    private static final String Tag = "CM_Utility";
    /**
     * BOOK_PATH and the three paths after it are relative subfolders. The getXxxPath methods
     * prefix them with PHONE_PATH or SDCARD_PATH according to isSDCardStorage, so books go to
     * SDCARD_PATH + "Reader/Books/" when SD storage is chosen and to PHONE_PATH + "Reader/Books/"
     * otherwise.
     */
    private static final String BOOK_PATH = "Reader/Books/";
    private static final String FILE_PATH = "Reader/Files/";
    private static final String IMAGE_PATH = "Reader/Images/";
    private static final String RESOURCE_PATH = "Reader/Resources/";
    /**
     * App-private root used when storage is set to the phone. The path getters also fall back to
     * it when the storage check throws, so it is the value a caller gets after any failure there.
     */
    private static final String PHONE_PATH = "/data/data/com.renvilia.reader.ui/";
    private static final String SDCARD_PATH = "/sdcard/";
    /**
     * The single cache directory for response files, their "_rr" and "_rt" side files and the
     * "resolution" file. It lies under the phone root whatever storage is chosen. File names are
     * appended to it by plain string concatenation, so the trailing slash is required, and
     * isTempBookMainPagePath relies on it matching File.getPath output.
     */
    private static final String SYS_TEMP_PATH = "/data/data/com.renvilia.reader.ui/obletec/cache/";
    /**
     * Cache directory read only by clearOldCacheFile, which copies the main page file out of it
     * and then deletes the directory and everything in it.
     */
    private static final String SYS_OLD_TEMP_PATH = "/data/data/com.renvilia.reader.ui/tmp/"; // 为了兼容老版本的缓存
    /**
     * 102400 bytes is 100 × 1024, that is 100 KB.
     */
    public static final long DRM_FILE_SIZE = 102400L;
    /** 最大可用空间5M */
    public static final long MAX_FREE_PHONESPACE = 5 * 1024 * 1024L;// 把缓存空间设置5M
    /** 最大可用空间20M */
    public static final long MAX_FREE_SDCRADSPACE = 20 * 1024 * 1024L;// SD卡缓存空间设置20M
    /** 最大缓存空间5M **/
    public static final long MAX_TEMP_CACHE_SPACE = 5 * 1024 * 1024L;// 把缓存空间设置5M
    /** 最小可用空间2K */
    public static final long MIN_FREE_SPACE = 2 * 1024L;//最小可用空间2K
    /**
     * Getter for the flag that the IMAGEDOWNLOAD_SPACEFULL case of StateMachineHandler checks
     * before showing its not-enough-space toast. The flag is instance state, so the handler reads
     * it through Instance() and a value set on any other object is not seen there.
     */
    public boolean ismNotEnoughFreeSpace() {
		return mNotEnoughFreeSpace;
	}
	public void setmNotEnoughFreeSpace(boolean mNotEnoughFreeSpace) {
		this.mNotEnoughFreeSpace = mNotEnoughFreeSpace;
	}

	/**
	 * Starts false, so the space-full toast stays hidden until a caller sets the flag on the
	 * service instance.
	 */
	private boolean mNotEnoughFreeSpace;

    public static final boolean WLAN_SWITCH = true;// 全局变量 : 电信版本和联通版本的开关变量

    public static boolean mWeekSignal = false;// 断网标志
    private static String mLoginPhoneNumber = null;// 用户自行输入的登陆帐号<br>
    /**
     * Plain login password stored by setLoginPassword. buildPassword() with no argument encrypts
     * this value, so it must be set before that call or null is handed to
     * AesEncryptReader.encryptPassword.
     */
    private static String mLoginPassword = null;
    /**
     * Filled in initNetworkStatus from TelephonyManager.getSubscriberId and returned by getMsisdn.
     * It stays null until initStaticVariable has run and can also be null when no usable SIM is
     * present.
     */
    private static String mMsisdn = null;

    /**
     * Kept only in memory through setCookie and getCookie, so it is lost whenever the process
     * ends.
     */
    private static String mCookie = null;

    /**
     * setNetworkAccessChangedFlag raises these four flags together. Within this class they are
     * only ever set to true, and each starts as true.
     */
    public static boolean NETWORK_ACCESS_CHANGED_NETWORKSERVICE = true;
    public static boolean NETWORK_ACCESS_CHANGED_DOWNLOADCLIENT = true;
    public static boolean NETWORK_ACCESS_CHANGED_HTTPCLIENT = true;
    public static boolean NETWORK_ACCESS_CHANGED_IMAGEDOWNLOADCLIENT = true;

    /**
     * Set by setChangeToWapLoginFlag and read by getChangeToWapLoginFlag. No method here clears
     * it, so once set it stays true for the rest of the process.
     */
    private static boolean CHANGE_TO_WAP_LOGIN_FLAG = false;// 电信浩网中,标识"获取签约情况",用户第一次是cwap登录的
    
    /**
     * Period of the notification timer in milliseconds: 10 × 60 × 1000 = 600,000 ms. startTimer
     * passes it to Timer.schedule as the repeat interval after a first delay of 1,000 ms.
     */
    private static  int mTimerMinute = 10*60*1000 ;//定时每10分钟执行一次更新

    public static final boolean GLOBAL_DEBUG = false;// 全局变量,是否打印调试信息
    private static final boolean DEBUG = false;// 日志开关

    /**
     * Binder handed out by onBind. getService has package access, so only code in this package can
     * turn a binding back into the service object and call its instance methods.
     */
    public class CM_StateMachineBinder extends Binder {
        CM_Utility getService() {
            return CM_Utility.this;
        }
    }

    /**
     * Created once per service instance, so every onBind call returns this same object.
     */
    private final IBinder mBinder = new CM_StateMachineBinder();

    private static String mTestServiceAddress = "203.0.113.10";// 测试服务器地址
    private static String mTestDrmServiceAddress = "203.0.113.11";
    /**
     * Gateway host and port returned unchanged by getWapGateAddress and getWapGatePort.
     */
    private static String mMobileWapGateAddress = "10.0.0.172";// 移动WAP方式的设置
    private static int mMobileWapGatePort = 8080;
    
    /**
     * Starts as PROXY_MOBILE_WAP. initStaticVariable reads the device line number only under
     * PROXY_NEU, so setProxyType has to run before initStaticVariable for that read to happen.
     */
    private static CM_ConstDef.CM_ProxyType mProxyType = CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP;
    // 全局变量： 用户信息，口令，服务器地址
    private static boolean FOR_TEST = false;
    /**
     * Cached user id. getUserID fills it from ReaderPreferences on first use, while isLoggedIn
     * reads it directly and treats null or empty as not logged in.
     */
    private static String mUserID = null;
    private static String mPhoneNumber = null;// 手机号码
    /**
     * Updated by the PhoneStateListener registered in initNetworkStatus. It starts true, so
     * isNetworkAaviable reports the network as up until the first service-state callback arrives.
     */
    private static boolean mNetworkAvailable = true;// 网络是否可用标志
    public static ConnectivityManager connMgr = null;
    /**
     * Created in InitTimer with the application context. The static handler calls its sendRequest
     * on every timer tick, so InitTimer must have set it before a tick arrives.
     */
    private static AsynchronousNotify mAsynchronousNotify = null;
    /**
     * The most recently constructed instance. The constructor assigns it, so once Android has
     * built the service, Instance() returns that Context-backed object.
     */
    private static CM_Utility self_ = null;
    /**
     * Catalog id shared across threads. The three-argument isFileExist and the worker loop both
     * write it, and getDocFromFile(request), getSaxData(request, activity) and
     * getResponse(request) read it to build the cache file name. Its value is whichever catalog
     * was stored last.
     */
    private static String mCatalogId = null;
    /**
     * Handler that delivers results to screens. onCreate builds it on the main thread, and
     * sendMessage or sendFeedBack build one lazily if it is still null.
     */
    private static StateMachineHandler mHandler = null;
    /**
     * Latest Timer and TimerTask created by startTimer. stopTimer and onDestroy cancel only the
     * Timer held here.
     */
    private static Timer mTimer = null;
    private static TimerTask mTimerTask = null;
    /**
     * Running byte total for calculateCachePathSpace. The recursion adds into this static field,
     * and getUsedCachePathSpace sets it back to 0 before each walk.
     */
    private static long result = 0;// 缓存目录已用空间的统计结果
    public static String presubCountValue = null;//预订专题数据的条数
    /**
     * Worker thread that runs mTask. onDestroy interrupts it and clears the field, and the loop
     * also clears it when it exits.
     */
    private static Thread thr = null;

    /**
     * Maps server result codes, held as strings, to localized messages. It stays null until
     * onCreate builds and fills it, so getResponseInfo depends on the service having been created.
     */
    private static Map<String, String> mResponeInfoMap = null;
    private static String mTestClientVersion = "OBLETEC_Android1.6_WH_V1.02_100617";// 未来有测试地址可以修改
    private static String mChannel = "00000000";
    /**
     * Set by initClientVersion, either from onCreate or on the first getClientVersion call, or
     * replaced through setClientVersion. It feeds buildClientHash, buildPassword and getNonce, so
     * changing it changes every derived hash, key and nonce.
     */
    private static String mClientVersion = null;
    /**
     * Resolution text in "width*height" form. While it is null, getResolution falls back to the
     * saved "resolution" file.
     */
    private static String mResolution = null;
    /**
     * Client-level value mixed into the client hash, the password key and the nonce. serPassword
     * replaces it, which changes all three derived values.
     */
    private static String mPassword = "PLACEHOLDER_CLIENT_SECRET";
    private static String mFormalServiceAddress = "client.service.example";
    private static String mFormalDrmServiceAddress = "dl.service.example";
    /**
     * Action names indexed by request code minus one: getAction(1) is "register", getAction(17) is
     * "getCatalogInfo" and getAction(90) is "authenticate4". The array holds 126 names, so
     * getAction accepts only codes 1 to 126. Inserting or removing an entry shifts every later
     * code and renames every later cache file.
     */
    private static String[] mActionMap = new String[] {//
            "register", //
                    "authenticate", //
                    "quit", //
                    "checkUpdate", //
                    "getLoginPage", //
                    "authenticate2", //
                    "getClientWelcomeInfo", // 获取用户欢迎信息
                    "getUserInfo", "modifyUserInfo", //
                    "getFriendInfo", "addFriend", "deleteFriend", //
                    "getFriendList", "getUnconfirmedFriendList", "unbindHandset", //
                    "getCatalogList", // 获取频道列表
                    "getCatalogInfo", // 获取频道首页信息
                    "getBlockContent", // 获取block内容
                    "getCatalogContent", // 获取频道内容图书列表
                    "getRankType", // 获取频道排行榜类型
                    "getCatalogRank", // 获取某个频道排行榜
                    "getSpecifiedRank", // 获取某类型排行榜
                    "getContentInfo", // 获取图书信息
                    "getSerialContentInfo", // 获取连载图书更新章节列表
                    "getChapterList", // 获取图书章节列表
                    "getChapterInfo", // 获取图书章节信息
                    "getChapterImage", // 获取图书中的image
                    "getAuthorInfo", // 获取作者信息
                    "getHotSearchInfo", // 热门搜索列表
                    "getResources", // 获取资源文件
                    "getNewsInfo", // 获取新闻信息
                    "getChapterInfo2", // 获取章节信息
                    "downloadContent", // 下载图书
                    "searchContent", // 图书搜索
                    "addUserBookmark", // 添加个人书签
                    "addSystemBookmark", // 添加系统书签
                    "deleteBookmark", // 删除书签
                    "deleteAllSystemBookmark", // 删除所有系统书签
                    "deleteAllUserBookmark", // 删除所有个人书签
                    "deleteContentBookmark", // 删除指定图书书签
                    "getUserBookmark", // 获取个人书签
                    "getSystemBookmark", // 获取系统书签
                    "getContentUserBookmark", // 获取指定图书个人书签
                    "getFavorite", // 获取个人收藏
                    "addFavorite", // 添加收藏
                    "deleteFavorite", // 删除收藏
                    "deleteAllFavorite", // 删除所有收藏
                    "bookUpdate", // 更新提醒
                    "unbookUpdate", // 取消更新提醒
                    "getContentProductInfo", // 获取产品信息
                    "subscribeContent", // 订购图书
                    "subscribeCatalog", // 频道全本订购
                    "unsubscribeCatalog", // 频道退订
                    "getSubscriptionList", // 获取订购列表
                    "getConsumeHistoryList", // 消费历史列表
                    "getCatalogSubscriptionList", // 获取频道订购列表
                    "getMessage", // 获取消息列表
                    "sendMessage", // 发送消息
                    "deleteMessage", // 删除消息
                    "getComment", // 获取书评列表
                    "submitComment", // 添加书评
                    "submitVote", // 提交投票
                    "recommendedContent", // 图书推荐
                    "recommendedService", // 业务推荐
                    "feedback", // 投诉意见
                    "submitCommentVote", // 提交书評支持/反对
                    "uploadReadRecord", // 阅读记录
                    "uploadClientLog", // 客户端日志
                    "bindHandset", // 绑定手机号码
                    "authenticateHandset", // 手机号码登录
                    "getSMSVerifyCode", // 获取验证码
                    "modifyHandsetPassword", // 修改手机号码密码
                    "getSerialInfo", // 查询连载
                    "readMessage", // 阅读消息,阅读后消息状态变成已阅
                    "deleteAllMessage", // 一键删除所有已阅读消息
                    "getBookUpdateList", // 获得更新提醒列表
                    "subscribeContent2", // 根据页码订购
                    "getFascicleList", // 获取报刊期数列表
                    "getReloadChapterInfo", // 重新下载最新章节
                    "authenticate3", // 普通登录
                    "getClientWelcomeInfo2", // 获取换肤欢迎信息
                    "getSkinList", "getRankType2",
                    "getBookRecommendInfo", // 获取图书推荐信息
                    "getNewBookmark", // 获取最新图书书签
                    "getNewSubscriptionList", // 获取最新订购列表
                    "getPresentBookInfo", // 获取赠送图书信息
                    "presentBook", // 赠送书籍
                    "getPresentBookList", // 获取赠送书籍列表
                    "authenticate4",
                    "subscribeContent3", // 3G通道订购
                    "getRankMetadata", // 获取新版排行榜新增接口
                    "getHotwordsInfo", // 获取自定义页面功能
                    "resetPassword", // 重置密码
                    "modifyPassword",
                    "daySignUp", // 每日签到
                    "getUserNotifyCount", // 获取用户通知消息数量
                    "shareContentWibo",
                    "bindSinawibo", // 绑定新浪微博
                    "unbindSinawibo",
                    "getScoreRule", // 获取积分规则
                    "getPhysicalContentInfo",//获取实体书详细信息 
                    "addToCart",//添加购物车
                    "getBookPrice",//获取实体书价格
                    "getBookCart",//查看购物车
                    "getBookCartInfo",//查看购物车信息
                    "deleteCartItem",//删除购物车图书
                    "modifyCartInfo",//修改购物车内图书数量
                    "getRecepterInfo",//获取默认或者最新的收货人信息 
                    "creatOrder",// 创建订单
                    "confirmOrder",// 确认订单
                    "commitOrder",// 提交订单
                    "checkUserAuth",// 验证用户是否绑定ppinfo
                    "getBookOrder",// 读取实体书订单信息列表
                    "getBookOrderInfo",// 读取实体书订单信息详情
                    "getLogisticsInfo",// 获取物流信息
                    "addUserAddress",// 新增用户地址
                    "getUserAddressInfo",// 获取用户地址详情
                    "modifyUserAddress",// 修改用户地址
                    "getUserAddressList",// 获取用户地址列表
                    "deleteUserAddress",// 删除用户地址
                    "setDefaultUserAddress",// 设置用户地址为默认地址
                    "getCpRank",//获取实体书榜单
                    "getCpSpecifiedRank",//获取实体书的具体榜单信息
                    "searchPhysicalContent",//搜索实体图书
                    "clearUserCart",//清空购物车

    };
    /**
     * Simple class name of the top activity, left over from the last screen broadcast. It is
     * reassigned only when the full class name contains a dot.
     */
    private String className;
    /**
     * Set in onCreate and used by the screen receiver to ask for the top running task.
     */
    private ActivityManager activityManager;

    /**
     * Called by onCreate and by getClientVersion when mClientVersion is null. Because onCreate
     * calls it unconditionally, it overwrites any value set earlier through setClientVersion.
     */
    private static void initClientVersion() {
        mClientVersion = "OBLETEC_Android_WH_V1.54_111104";
    }

    /**
     * Reads the APN override file on every construction, then records this object as the shared
     * instance. Android's own creation of the service is what normally sets self_ to a
     * Context-backed object.
     */
    public CM_Utility() {
        initHttpHost();
        self_ = this;
    }

    /**
     * Lazy accessor: returns the service once Android has created it, and otherwise builds a plain
     * object with new. That object has no base Context attached, so Context calls such as
     * getString on it fail; most of the instance methods here need the real service.
     */
    public static CM_Utility Instance() {
        if (self_ == null) {
            self_ = new CM_Utility();
        }
        return self_;
    }

    private static void initNetworkStatus(Context ctx) {
        // Anonymous listener for service-state changes. State 0 is ServiceState.STATE_IN_SERVICE,
        // so every other state, such as out of service or power off, marks the network
        // unavailable. The same call also stores the subscriber id in mMsisdn.
        PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState state) {
                if (state.getState() == 0) {
                    NLog.e("CM_Utility", "sigal up");
                    mNetworkAvailable = true;
                } else {
                    NLog.e("CM_Utility", "sigal down");
                    mNetworkAvailable = false;
                }
            }
        };
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        mMsisdn = tm.getSubscriberId();
    }

    /**
     * 函数介绍: 做一些初始化工作方法功能:给静态变量初始化，设置一些标记，初始化一些变量<br>
     * 特别注意：这里主要在应用最开始运行的时候配置
     */
    public static void initStaticVariable(Context ctx) {
        // ctx must be an Activity, because the screen size is read by casting it to get the
        // WindowManager. The steps run in this order: phone number, temp-cache clear, old-cache
        // migration, resolution, then the telephony listener. The phone number stays "" unless the
        // proxy type is PROXY_NEU.
        String phoneNum = "";
        if (getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NEU) {// 浩网代理时读取本机号码
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneNum = tm.getLine1Number();// 手机号码//当手机SIM卡未装好的时候，或者不能用的时候，抓住的是空
        }
        setPhoneNumber(phoneNum);

        // clearTempFile runs before clearOldCacheFile, so the main page file copied over from the
        // old directory is not wiped straight after the copy. clearTempFile also keeps the main
        // page file that is already there.
        clearTempFile();
        clearOldCacheFile();
        // get screen resolution
        WindowManager windowManager = ((Activity) ctx).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 获取屏幕宽度和高度
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The width and height are swapped when needed so the stored resolution is always
        // portrait. For example, a landscape 800 × 480 display becomes width 480 and height 800,
        // and "480*800" is stored.
        if (screenWidth > screenHeight) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        // Also writes the value to the "resolution" file and creates the temp directory if it is
        // missing. This rewrites the file that clearTempFile deleted a few steps earlier.
        SetResolution(screenWidth, screenHeight);    

        // For the signal of telecon
        initNetworkStatus(ctx);

        // Resets the screen flag that registerScreenOnListener raises on screen off.
        isScreenOn = false;

    }

    public static String httpAPNHOST;
    public static int httpAPNPort;
    public static String httpAPNName;
    public static String httpAPNType;

    private static void initHttpHost() {
        // Reads the override file as XML and uses its TYPE, NAME, HOST and PORT entries. Any
        // exception, such as a missing file, a parse error or a non-numeric PORT, installs the
        // built-in defaults instead. If the file parses but TYPE, HOST or PORT is absent, only a
        // log line is written and the four fields keep their earlier values, which are null and 0
        // on the first run. A missing NAME alone is accepted and stored as null.
        try {
            File configFile = new File("/opl/etc/apntest_config.xml");
            InputStream is = new FileInputStream(configFile);
            
            XML xml = new XML();
            XML.Doc doc = xml.readXML(is);

            // getValueByTag adds the "APN." prefix, so these look up APN.TYPE, APN.NAME, APN.HOST
            // and APN.PORT.
            String type = getValueByTag(doc, "TYPE");
            String name = getValueByTag(doc, "NAME");
            String host = getValueByTag(doc, "HOST");
            String port = getValueByTag(doc, "PORT");

            if (type == null || host == null || port == null) {
                NLog.e("CM_Utility", "/opl/etc/apntest_config.xml is invalid, use default APN");
            } else {
                httpAPNType = type;
                httpAPNName = name;
                httpAPNHOST = host;
                // parseInt throws for a non-numeric PORT. Control then lands in the catch below,
                // which replaces all four fields with the defaults.
                httpAPNPort = Integer.parseInt(port);
            }

        } catch (Exception e) {
            // Defaults used whenever opening, reading or parsing the override file fails.
            String type = "custom";
            String name = "CMWAP";
            String host = "10.0.0.172";
            String port = "80";

            httpAPNType = type;
            httpAPNName = name;
            httpAPNHOST = host;
            httpAPNPort = Integer.parseInt(port);
            return;
        }
    }

    /**
     * Builds the dotted element key by upper-casing the tag, so "port" becomes "APN.PORT". It
     * returns the value of the first matching element, or null when the document has none.
     */
    private static String getValueByTag(XML.Doc doc, String Tag) {
        String fullTag = "APN." + Tag.toUpperCase();
        ArrayList<XML.Doc.Element> list = doc.get(fullTag);
        String value = null;

        if (list != null && list.size() > 0) {
            value = list.get(0).getValue();
        }
        
        return value;
    }

    /**
     * 函数介绍: 获取网络可用标记
     * @return boolean 可用返回ｔｒｕｅ,否则返回ｆａｌｓｅ
     */
    public static boolean isNetworkAaviable() {
        // Reflects only the last service-state callback; it does not look at data connectivity.
        return mNetworkAvailable;
    }

    /**
     * 函数介绍:初始化服务器返回结果和对应的提示信息
     */
    private void initResponeInfoMap() {
        // Keys are the codes as text, exactly as getResponseCode reads them back, so a lookup must
        // use the same text, for example "2001". "-2", "-1" and "0" cover send error, failure and
        // success. A code with no entry makes getResponseInfo return null. getString needs the
        // service's Context, which is why this is an instance method run from onCreate.
        mResponeInfoMap.put("-2", getString(R.string.sendRequest_Error));
        mResponeInfoMap.put("-1", getString(R.string.server_response_fail));
        mResponeInfoMap.put("0", getString(R.string.server_response_success));

        mResponeInfoMap.put("401", getString(R.string.server_response_401));
        mResponeInfoMap.put("404", getString(R.string.server_response_404));
        mResponeInfoMap.put("500", getString(R.string.server_response_500));

        mResponeInfoMap.put("2001", getString(R.string.server_response_2001));
        mResponeInfoMap.put("2002", getString(R.string.server_response_2002));
        mResponeInfoMap.put("2003", getString(R.string.server_response_2003));
        mResponeInfoMap.put("2004", getString(R.string.server_response_2004));
        mResponeInfoMap.put("2005", getString(R.string.server_response_2005));
        mResponeInfoMap.put("2006", getString(R.string.server_response_2006));
        mResponeInfoMap.put("2007", getString(R.string.server_response_2007));
        mResponeInfoMap.put("2008", getString(R.string.server_response_2008));
        mResponeInfoMap.put("2009", getString(R.string.server_response_2009));
        mResponeInfoMap.put("2010", getString(R.string.server_response_2010));
        mResponeInfoMap.put("2011", getString(R.string.server_response_2011));
        mResponeInfoMap.put("2012", getString(R.string.server_response_2012));
        mResponeInfoMap.put("2013", getString(R.string.server_response_2013));
        mResponeInfoMap.put("2014", getString(R.string.server_response_2014));
        mResponeInfoMap.put("2015", getString(R.string.server_response_2015));
        mResponeInfoMap.put("2016", getString(R.string.server_response_subscribe_error));
        mResponeInfoMap.put("2017", getString(R.string.server_response_2017));
        mResponeInfoMap.put("2018", getString(R.string.server_response_2018));
        mResponeInfoMap.put("2019", getString(R.string.server_response_2019));
        mResponeInfoMap.put("2020", getString(R.string.server_response_2020));
        mResponeInfoMap.put("2021", getString(R.string.server_response_2021));
        mResponeInfoMap.put("2022", getString(R.string.server_response_duplicate_subscribe_error));
        mResponeInfoMap.put("2023", getString(R.string.server_response_2023));
        mResponeInfoMap.put("2024", getString(R.string.server_response_2024));
        mResponeInfoMap.put("2025", getString(R.string.server_response_2025));
        mResponeInfoMap.put("2026", getString(R.string.server_response_2026));
        mResponeInfoMap.put("2027", getString(R.string.server_response_2027));
        mResponeInfoMap.put("2028", getString(R.string.server_response_2028));
        mResponeInfoMap.put("2029", getString(R.string.server_response_2029));
        mResponeInfoMap.put("2030", getString(R.string.server_response_2030));
        mResponeInfoMap.put("2031", getString(R.string.server_response_2031));
        mResponeInfoMap.put("2033", getString(R.string.server_response_2033));
        mResponeInfoMap.put("2034", getString(R.string.server_response_2034));
        mResponeInfoMap.put("2036", getString(R.string.server_response_2036));
        mResponeInfoMap.put("2040", getString(R.string.server_response_2040));
        mResponeInfoMap.put("2041", getString(R.string.server_response_2041));
        mResponeInfoMap.put("2042", getString(R.string.server_response_2042));
        mResponeInfoMap.put("2043", getString(R.string.server_response_2043));
        mResponeInfoMap.put("2044", getString(R.string.server_response_2044));
        mResponeInfoMap.put("2045", getString(R.string.server_response_2045));
        mResponeInfoMap.put("2046", getString(R.string.server_response_2046));
        mResponeInfoMap.put("2047", getString(R.string.server_response_2047));
        mResponeInfoMap.put("2048", getString(R.string.server_response_2048));
        mResponeInfoMap.put("2049", getString(R.string.server_response_2049));
        mResponeInfoMap.put("2100", getString(R.string.server_response_2100));

        mResponeInfoMap.put("2999", getString(R.string.server_response_2999));

        mResponeInfoMap.put("3001", getString(R.string.server_response_3001));
        mResponeInfoMap.put("3002", getString(R.string.server_response_3002));
        mResponeInfoMap.put("3003", getString(R.string.server_response_3003));
        mResponeInfoMap.put("3004", getString(R.string.server_response_3004));
        mResponeInfoMap.put("3010", getString(R.string.server_response_3010));
        mResponeInfoMap.put("3011", getString(R.string.server_response_3011));

        mResponeInfoMap.put("3101", getString(R.string.server_response_3101));
        mResponeInfoMap.put("3102", getString(R.string.server_response_3102));
        mResponeInfoMap.put("3103", getString(R.string.server_response_3103));
        mResponeInfoMap.put("3104", getString(R.string.server_response_3104));
        mResponeInfoMap.put("3105", getString(R.string.server_response_3105));
        mResponeInfoMap.put("3106", getString(R.string.server_response_3106));
        mResponeInfoMap.put("3107", getString(R.string.server_response_3107));
        mResponeInfoMap.put("3115", getString(R.string.server_response_3115));
        mResponeInfoMap.put("3119", getString(R.string.server_response_3119));
        mResponeInfoMap.put("3121", getString(R.string.server_response_3121));
        mResponeInfoMap.put("3123", getString(R.string.server_response_3123));
        mResponeInfoMap.put("3124", getString(R.string.server_response_3124));
        mResponeInfoMap.put("3125", getString(R.string.server_response_3125));

        mResponeInfoMap.put("3999", getString(R.string.server_response_3999));
        mResponeInfoMap.put("4001", getString(R.string.server_response_4001));
        mResponeInfoMap.put("4002", getString(R.string.server_response_4002));
        mResponeInfoMap.put("4003", getString(R.string.server_response_4003));
        mResponeInfoMap.put("4004", getString(R.string.server_response_4004));
        mResponeInfoMap.put("6000", getString(R.string.server_response_6000));
        mResponeInfoMap.put("6100", getString(R.string.server_response_6100));
        mResponeInfoMap.put("6101", getString(R.string.server_response_6101));
        mResponeInfoMap.put("6102", getString(R.string.server_response_6102));
        mResponeInfoMap.put("6105", getString(R.string.server_response_6105));
        mResponeInfoMap.put("6201", getString(R.string.server_response_6201));
        mResponeInfoMap.put("6202", getString(R.string.server_response_6202));
        mResponeInfoMap.put("6301", getString(R.string.server_response_6301));
        mResponeInfoMap.put("6403", getString(R.string.server_response_6403));
        mResponeInfoMap.put("6404", getString(R.string.server_response_6404));
        mResponeInfoMap.put("6405", getString(R.string.server_response_6405));
        mResponeInfoMap.put("6406", getString(R.string.server_response_6406));
        mResponeInfoMap.put("6407", getString(R.string.server_response_6407));

        mResponeInfoMap.put("7000", getString(R.string.server_response_7000));
        mResponeInfoMap.put("7004", getString(R.string.server_response_7004));
        mResponeInfoMap.put("7005", getString(R.string.server_response_7005));
        mResponeInfoMap.put("7006", getString(R.string.server_response_7006));
        mResponeInfoMap.put("7007", getString(R.string.server_response_7007));
        mResponeInfoMap.put("7009", getString(R.string.server_response_7009));
        mResponeInfoMap.put("7010", getString(R.string.server_response_7010));
        mResponeInfoMap.put("7011", getString(R.string.server_response_7011));
        mResponeInfoMap.put("7012", getString(R.string.server_response_7012));
        mResponeInfoMap.put("7013", getString(R.string.server_response_7013));
        mResponeInfoMap.put("7015", getString(R.string.server_response_7015));
        mResponeInfoMap.put("7016", getString(R.string.server_response_7016));
        mResponeInfoMap.put("7017", getString(R.string.server_response_7017));
        mResponeInfoMap.put("7018", getString(R.string.server_response_7018));
        mResponeInfoMap.put("7019", getString(R.string.server_response_7019));
        mResponeInfoMap.put("7020", getString(R.string.server_response_7020));
        mResponeInfoMap.put("7021", getString(R.string.server_response_7021));
        mResponeInfoMap.put("7022", getString(R.string.server_response_7022));
        mResponeInfoMap.put("7023", getString(R.string.server_response_7023));
        mResponeInfoMap.put("7030", getString(R.string.server_response_7030));
        mResponeInfoMap.put("7031", getString(R.string.server_response_7031));
        mResponeInfoMap.put("7032", getString(R.string.server_response_7032));
        mResponeInfoMap.put("7033", getString(R.string.server_response_7033));
        mResponeInfoMap.put("7034", getString(R.string.server_response_7034));
        mResponeInfoMap.put("7035", getString(R.string.server_response_7035));
        mResponeInfoMap.put("7036", getString(R.string.server_response_7036));
        mResponeInfoMap.put("7037", getString(R.string.server_response_7037));
        mResponeInfoMap.put("7038", getString(R.string.server_response_7038));
        mResponeInfoMap.put("7039", getString(R.string.server_response_7039));
        mResponeInfoMap.put("7070", getString(R.string.server_response_7070));
        mResponeInfoMap.put("7071", getString(R.string.server_response_7071));
        mResponeInfoMap.put("7072", getString(R.string.server_response_7072));
        mResponeInfoMap.put("7073", getString(R.string.server_response_7073));
        mResponeInfoMap.put("7074", getString(R.string.server_response_7074));
        mResponeInfoMap.put("7075", getString(R.string.server_response_7075));
        mResponeInfoMap.put("7076", getString(R.string.server_response_7076));
        mResponeInfoMap.put("7087", getString(R.string.server_response_7087));
        mResponeInfoMap.put("7088", getString(R.string.server_response_7088));
        mResponeInfoMap.put("7089", getString(R.string.server_response_7089));
        mResponeInfoMap.put("7090", getString(R.string.server_response_7090));
        mResponeInfoMap.put("7094", getString(R.string.server_response_7094));

        mResponeInfoMap.put("9006", getString(R.string.server_response_9006));
        mResponeInfoMap.put("9007", getString(R.string.server_response_9007));

        mResponeInfoMap.put("20001", getString(R.string.server_response_20001));
        mResponeInfoMap.put("20002", getString(R.string.server_response_20002));
        mResponeInfoMap.put("20003", getString(R.string.server_response_20003));
        mResponeInfoMap.put("20004", getString(R.string.server_response_20004));
        mResponeInfoMap.put("20006", getString(R.string.server_response_20006));
        mResponeInfoMap.put("20007", getString(R.string.server_response_20007));
        mResponeInfoMap.put("20008", getString(R.string.server_response_20008));
        mResponeInfoMap.put("20009", getString(R.string.server_response_20009));
        mResponeInfoMap.put("20010", getString(R.string.server_response_20010));
        mResponeInfoMap.put("20011", getString(R.string.server_response_20011));
        mResponeInfoMap.put("20012", getString(R.string.server_response_20012));
        mResponeInfoMap.put("20013", getString(R.string.server_response_20013));
        mResponeInfoMap.put("20014", getString(R.string.server_response_20014));
        mResponeInfoMap.put("20015", getString(R.string.server_response_20015));
        mResponeInfoMap.put("20029", getString(R.string.server_response_20029));
        mResponeInfoMap.put("20030", getString(R.string.server_response_20030));
        mResponeInfoMap.put("20031", getString(R.string.server_response_20031));
        mResponeInfoMap.put("20032", getString(R.string.server_response_20032));
        mResponeInfoMap.put("20033", getString(R.string.server_response_20033));
        mResponeInfoMap.put("20034", getString(R.string.server_response_20034));
        mResponeInfoMap.put("20035", getString(R.string.server_response_20035));
        mResponeInfoMap.put("20036", getString(R.string.server_response_20036));
        mResponeInfoMap.put("20037", getString(R.string.server_response_20037));
        mResponeInfoMap.put("20041", getString(R.string.server_response_20041));
        mResponeInfoMap.put("20042", getString(R.string.server_response_20042));
        mResponeInfoMap.put("20016", getString(R.string.server_response_20016));
        mResponeInfoMap.put("20017", getString(R.string.server_response_20017));
        mResponeInfoMap.put("20020", getString(R.string.server_response_20020));
        mResponeInfoMap.put("20021", getString(R.string.server_response_20021));
        mResponeInfoMap.put("20022", getString(R.string.server_response_20022));
        mResponeInfoMap.put("20023", getString(R.string.server_response_20023));
        mResponeInfoMap.put("20024", getString(R.string.server_response_20024));
        mResponeInfoMap.put("20026", getString(R.string.server_response_20026));
        mResponeInfoMap.put("20027", getString(R.string.server_response_20027));
        mResponeInfoMap.put("20043", getString(R.string.server_response_20043));
        mResponeInfoMap.put("20044", getString(R.string.server_response_20044));
        mResponeInfoMap.put("20058", getString(R.string.server_response_20058));
        mResponeInfoMap.put("20059", getString(R.string.server_response_20059));
        mResponeInfoMap.put("20061", getString(R.string.server_response_20061));
        mResponeInfoMap.put("20063", getString(R.string.server_response_20063));
        mResponeInfoMap.put("20062", getString(R.string.server_response_20062));
        mResponeInfoMap.put("20064", getString(R.string.server_response_20064));
        mResponeInfoMap.put("20065", getString(R.string.server_response_20065));
        mResponeInfoMap.put("20025", getString(R.string.server_response_20025));
        mResponeInfoMap.put("20045", getString(R.string.server_response_20045));
        mResponeInfoMap.put("20018", getString(R.string.server_response_20018));
        mResponeInfoMap.put("20019", getString(R.string.server_response_20019));
        mResponeInfoMap.put("20066", getString(R.string.server_response_20066));
        mResponeInfoMap.put("20067", getString(R.string.server_response_20067));
        mResponeInfoMap.put("20068", getString(R.string.server_response_20068));
        mResponeInfoMap.put("20070", getString(R.string.server_response_20070));
        mResponeInfoMap.put("20072", getString(R.string.server_response_20072));
        mResponeInfoMap.put("20074", getString(R.string.server_response_20074));
        mResponeInfoMap.put("20075", getString(R.string.server_response_20075));
        mResponeInfoMap.put("20076", getString(R.string.server_response_20076));
        mResponeInfoMap.put("20078", getString(R.string.server_response_20078));
        mResponeInfoMap.put("20079", getString(R.string.server_response_20079));
        mResponeInfoMap.put("20080", getString(R.string.server_response_20080));
        mResponeInfoMap.put("20081", getString(R.string.server_response_20081));
        mResponeInfoMap.put("20082", getString(R.string.server_response_20082));
        mResponeInfoMap.put("20083", getString(R.string.server_response_20083));
        mResponeInfoMap.put("20084", getString(R.string.server_response_20084));
        mResponeInfoMap.put("20091", getString(R.string.server_response_20091));
        mResponeInfoMap.put("20092", getString(R.string.server_response_20092));

        mResponeInfoMap.put("20094", getString(R.string.server_response_20094));
        mResponeInfoMap.put("20046", getString(R.string.server_response_20046));
        mResponeInfoMap.put("20047", getString(R.string.server_response_20047));

        mResponeInfoMap.put("20095", getString(R.string.server_response_20095));


        mResponeInfoMap.put("20096", getString(R.string.server_response_20096));
        mResponeInfoMap.put("20097", getString(R.string.server_response_20097));
        mResponeInfoMap.put("20098", getString(R.string.server_response_20098));
        mResponeInfoMap.put("20102", getString(R.string.server_response_20102));
    }

    /**
     * get phone Path
     * @return 电子书在手机存储中的顶级目录
     * */
    public static String getPHONE_PATH() {
        // Returns the fixed phone root whatever the storage setting is.
        return PHONE_PATH;
    }

    /**
     * Preferences load first because isPhoneStorage reads the stored position. The response table
     * is filled only once per process because mResponeInfoMap is static. The worker starts before
     * mHandler is rebuilt on this main thread, and InitTimer runs last so AsynchronousNotify
     * exists before the first tick.
     */
    @Override
    public void onCreate() {
        ReaderPreferences.load(this);

        // 初始化下载类
        DownloadNewTest.Instance(this);
        //设置存储位置
        DownloadNewTest.setMIsStorageSdcard(isPhoneStorage());

        // Prevents a second service creation in the same process from rebuilding the table.
        if (mResponeInfoMap == null) {
            mResponeInfoMap = new HashMap<String, String>();
            initResponeInfoMap();// 初始化异常和code码对应表
        }

        // 初始化版本号
        initClientVersion();

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // 注册SD卡拔出监听
        registerExternalStorageListener();
        // 注册屏幕解锁广播监听器
        registerScreenOnListener();
        // 注册信号强度监听
        registerPhoneListener();

        // 启动消息处理线程
        if (thr == null) {
            // The worker runs mTask on a thread of its own, so queued network work stays off the
            // main thread.
            thr = new Thread(null, mTask, "CM_StateMachineService.");
        }
        thr.start();
        // Built here on the main thread so that handleMessage, and the screen updates it makes,
        // run on the UI thread.
        mHandler = new StateMachineHandler();
        InitTimer();
    }

    /**
     * Unregisters both receivers and the signal listener, interrupts the worker, tears down the
     * network clients and cancels the timer. The fields are set to null so a later onCreate
     * registers fresh receivers and builds a new thread.
     */
    @Override
    public void onDestroy() {
        if (mUnmountReceiver != null) {
            unregisterReceiver(mUnmountReceiver);
            mUnmountReceiver = null;
        }
        if (thr != null) {
            // An interrupt does not stop a message that is being processed; the worker exits the
            // next time it finds the queue empty and enters waitThread.
            thr.interrupt();
            thr = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (MyListener != null) {
            ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(MyListener,
                    PhoneStateListener.LISTEN_NONE);
            MyListener = null;
        }
        destroyClients();
        // cancel the timer task when the service is destroyed
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 函数介绍:判断请求是否以post方式发送
     * @param request 请求指令<br>
     * @return post方式返回true<br>
     */
    public static boolean IsPost(int request) {
        // Lists the request codes that are sent as POST; every other code is GET. For example, 1
        // (register), 34 (searchContent) and 90 (authenticate4) return true, while 23
        // (getContentInfo) returns false. Post queues only codes that return true here and Get
        // only codes that return false, so a new POST action also needs its code added to this
        // list.
        boolean ret = false;
        if (request == 1 || request == 2 || request == 9 || request == 6 || request == 80 || request == 90
                || request == 27 || request == 34 || request == 88 || request == 89 || request == 35 || request == 36
                || request == 58 || request == 59 || request == 61 || request == 63 || request == 64 || request == 65
                || request == 67 || request == 68 || request == 69 || request == 70 || request == 71 || request == 72
                || request == 30 || request == 85 || request == 86 || request == 94 || request == 95 || request == 96
                || request == 98 || request == 110 || request == 111 || request == 112 || request == 117
                || request == 119 || request == 125) {
            ret = true;
        }
        return ret;
    }

    /**
     * Queues a command message, one with a command and no request code, and wakes the worker only
     * when the queue accepts it. The worker passes it to CM_StateMachine.processRequest(command,
     * param, activity). Returns whether the queue accepted the message.
     */
    public static boolean sendCommand(CM_ConstDef.CM_CommandDef command, String param,
            CM_ActivityList activity) {
        CM_MessageQueue.Instance();
        boolean ret = CM_MessageQueue.appendMessage(new CM_Message(command, param, activity));
        if (ret) {
            Instance().wakeupThread();
        }
        return ret;
    }

    /**
     * 函数介绍:主要是把需post的信息添加到消息队列中， 并唤醒消息发送线程
     * @param request: 请求指令 ；  param: 参数；activity：哪个activity； isPageCache: 是否进行缓存<br>
     * @return 添加成功返回ture，失败返回false<br>
     */
    public static boolean Post(int request, String param, CM_ActivityList activity,
            boolean isPageCache, String catalogId) {
        // Cache first: when isPageCache is true and a cached answer exists for this request and
        // catalog, the screen is told at once through sendMessage with CM_HTTPCLIENT_HANDLED and
        // nothing is queued. isFileExist runs before isPageCache is tested, so it always updates
        // mCatalogId, even when caching is off.
        boolean ret = false;
        if (isFileExist(request, activity, catalogId) && isPageCache) {
            sendMessage(request, CM_ConstDef.CM_FeedBack.CM_HTTPCLIENT_HANDLED.ordinal(), activity,
                    null);
            ret = true;
        } else {

            // The code must lie in 1..142 and be a POST code. A GET code falls through with ret
            // still false, so nothing is queued, no wake-up happens and the caller receives false.
            if (request >= 1 && request <= 142 && IsPost(request)) {
                CM_MessageQueue.Instance();
                ret = CM_MessageQueue.appendMessage(new CM_Message(request, param, activity,
                        isPageCache, catalogId));
            }

            if (ret) {
                Instance().wakeupThread();

            }
        }
        return ret;
    }

    /**
     * Same as the five-argument Post, except that priority is stored in the queued CM_Message. The
     * cache short cut ignores priority.
     */
    public static boolean Post(int request, String param, CM_ActivityList activity,
            boolean isPageCache, String catalogId, int priority) {
        boolean ret = false;
        if (isFileExist(request, activity, catalogId) && isPageCache) {
            sendMessage(request, CM_ConstDef.CM_FeedBack.CM_HTTPCLIENT_HANDLED.ordinal(), activity,
                    null);
            ret = true;
        } else {

            if (request >= 1 && request <= 142 && IsPost(request)) {
                CM_MessageQueue.Instance();
                ret = CM_MessageQueue.appendMessage(new CM_Message(request, param, activity,
                        isPageCache, catalogId, priority));
            }

            if (ret) {
                Instance().wakeupThread();

            }
        }
        return ret;
    }

    /**
     * Passes a null catalog id, so cache file names end in "_null". For code 90 that is
     * "authenticate4_null", the file that getDocFromAuthenFile and getAuthResponse read.
     */
    public static boolean Post(int request, String param, CM_ActivityList activity,
            boolean isPageCache) {
        return Post(request, param, activity, isPageCache, null);
    }

    /**
     * Page caching is off, so this never answers from a file and goes straight to the queue
     * checks.
     */
    public static boolean Post(int request, String param, CM_ActivityList activity) {
        return Post(request, param, activity, false);
    }

    /**
     * Mirror of Post for GET codes. It uses the same cache short cut, but only codes for which
     * IsPost is false are queued, so passing a POST code returns false.
     */
    public static boolean Get(int request, String param, CM_ActivityList activity,
            boolean isPageCache, String catalogId) {
        boolean ret = false;
        if (isFileExist(request, activity, catalogId) && isPageCache) {
            sendMessage(request, CM_ConstDef.CM_FeedBack.CM_HTTPCLIENT_HANDLED.ordinal(), activity,
                    null);
            ret = true;
        } else {

            if (request >= 1 && request <= 142 && !IsPost(request)) {
                CM_MessageQueue.Instance();
                ret = CM_MessageQueue.appendMessage(new CM_Message(request, param, activity,
                        isPageCache, catalogId));
            }

            if (ret) {
                Instance().wakeupThread();

            }
        }
        return ret;
    }

    /**
     * Priority variant of Get; priority reaches CM_Message only on the queued path.
     */
    public static boolean Get(int request, String param, CM_ActivityList activity,
            boolean isPageCache, String catalogId, int priority) {
        boolean ret = false;
        if (isFileExist(request, activity, catalogId) && isPageCache) {
            sendMessage(request, CM_ConstDef.CM_FeedBack.CM_HTTPCLIENT_HANDLED.ordinal(), activity,
                    null);
            ret = true;
        } else {

            if (request >= 1 && request <= 142 && !IsPost(request)) {
                CM_MessageQueue.Instance();
                ret = CM_MessageQueue.appendMessage(new CM_Message(request, param, activity,
                        isPageCache, catalogId, priority));
            }

            if (ret) {
                Instance().wakeupThread();

            }
        }
        return ret;
    }

    public static boolean Get(int request, String param, CM_ActivityList activity,
            boolean isPageCache) {
        return Get(request, param, activity, isPageCache, null);
    }

    /**
     * Calls the five-argument Get directly with caching off and a null catalog id.
     */
    public static boolean Get(int request, String param, CM_ActivityList activity) {
        return Get(request, param, activity, false, null);
    }

    /**
     * 函数介绍:主要是把需要download的信息添加到download消息队列中， 并唤醒download线程
     * @param command 　指令 ；　param:参数　； activity: activity信息；　<br>
     * @return download接口发送成功返回ture,失败返回false<br>
     */
    public static boolean Download(CM_ConstDef.CM_CommandDef command, String param,
            CM_ActivityList activity) {
        // Queues the same way as sendCommand. The command is set on the message, so the worker
        // routes it to processRequest(command, param, activity), not to the code-based overload.
        boolean ret = false;

        CM_MessageQueue.Instance();
        ret = CM_MessageQueue.appendMessage(new CM_Message(command, param, activity));

        if (ret) {
            Instance().wakeupThread();

        }
        return ret;
    }

    /**
     * 函数介绍: 预留接口，直接返回true
     * @param responseCode 请求指令；　result 服务器的数据结果<br>
     * @return 始终返回ture<br>
     */
    public static boolean putSaxData(int responseCode, XML.Doc result) {
        return true;
    }

    /** result 为null 可能是因为网络拒绝，也可能是服务器异常<br> */
    public static XML.Doc getSaxData(int request, CM_ActivityList activity) {
        // Reads the cached answer file named from the request's action and mCatalogId; the
        // activity argument is not part of the name. It therefore returns the file for whichever
        // catalog id isFileExist or the worker stored last. Null means the file is missing or
        // could not be parsed.
        XML.Doc doc = null;
        if (doc == null) {
            doc = getDocFromFile(request, activity);
        }
        return doc;
    }

    /**
     * Uses the given catalog id for the file name, so the result does not depend on the shared
     * mCatalogId.
     */
    public static XML.Doc getSaxData(int request, String catalogId) {
        XML.Doc doc = null;
        if (doc == null) {
            doc = getDocFromFile(request, catalogId);
        }
        return doc;
    }

    /**
     * Same file lookup as the activity variant, again keyed by mCatalogId.
     */
    public static XML.Doc getSaxData(int request) {
        XML.Doc doc = null;
        if (doc == null) {
            doc = getDocFromFile(request);
        }
        return doc;
    }

    /**
     * The file name is the temp path + action + "_" + mCatalogId. For example, request 17 with
     * mCatalogId "1" reads "getCatalogInfo_1". Any exception, including a missing file, is logged
     * and yields null.
     */
    private static XML.Doc getDocFromFile(int request, CM_ActivityList activity) {
        XML.Doc doc = null;
        String path = getTempPath();
        String filename = path + getAction(request) + "_" + mCatalogId;

        try {
            FileInputStream fin = new FileInputStream(new File(filename));

            XML xml = new XML();
            doc = xml.readXML(fin, filename);

        } catch (Exception e) {
            NLog.e("CM_Utility", "get doc from filename error : " + e.toString());
        }

        return doc;
    }

    private static XML.Doc getDocFromFile(int request) {
        XML.Doc doc = null;
        String path = getTempPath();
        String filename = path + getAction(request) + "_" + mCatalogId;
        try {
            FileInputStream fin = new FileInputStream(new File(filename));

            XML xml = new XML();
            doc = xml.readXML(fin, filename);

        } catch (Exception e) {
            NLog.e("CM_Utility", "get doc from filename error : " + e.toString());
        }

        return doc;
    }

    private static XML.Doc getDocFromFile(int request, String catalogId) {
        XML.Doc doc = null;
        String path = getTempPath();
        // A null catalogId becomes the text "null" through string concatenation, giving names such
        // as "authenticate4_null".
        String filename = path + getAction(request) + "_" + catalogId;
        try {
            FileInputStream fin = new FileInputStream(new File(filename));

            XML xml = new XML();
            doc = xml.readXML(fin, filename);

        } catch (Exception e) {
            NLog.e("CM_Utility", "get doc from filename error : " + e.toString());
        }

        return doc;
    }

    public static XML.Doc getDocFromTempFile(int request, String suffix) {
        // The caller supplies the whole suffix, including any separator, and nothing is inserted
        // between the action and the suffix. For example, request 23 with suffix "_5" reads
        // "getContentInfo_5".
        XML.Doc doc = null;
        String path = getTempPath();
        String filename = path + getAction(request) + suffix;
        try {
            FileInputStream fin = new FileInputStream(new File(filename));

            XML xml = new XML();
            doc = xml.readXML(fin, filename);

        } catch (Exception e) {
            NLog.e("CM_Utility", "get doc from filename error : " + e.toString());
        }

        return doc;
    }

    public static XML.Doc getDocFromAuthenFile() {
        // Fixed to code 90 and the literal "_null" suffix, which is the answer saved for
        // authenticate4 when it was posted without a catalog id.
        XML.Doc doc = null;
        String path = getTempPath();
        String filename = path + getAction(90) + "_null";

        try {
            FileInputStream fin = new FileInputStream(new File(filename));

            XML xml = new XML();
            doc = xml.readXML(fin, filename);

        } catch (Exception e) {
            NLog.e("CM_Utility", "get doc from filename error : " + e.toString());
        }
        return doc;
    }

    /*************************************** 参数相关 *************************************************/

    /**
     * 函数介绍:生成Header头中的Client-Hash值
     * @return String类型的Client-Hash值<br>
     */
    public static String buildClientHash() {
        // The hash source is client version + user id + password, joined as text. It is digested
        // with MD5 into 16 bytes and then Base64-encoded by CM_Base64. If getUserID still returns
        // null after checking preferences, the text "null" is hashed. getBytes uses the platform
        // default charset.
        String hashSource = getClientVersion() + getUserID() + getPassword();

        byte[] messageDigest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            messageDigest = md.digest(hashSource.getBytes());
        } catch (Exception e) {
            NLog.e("CM_Utility", e.toString());
        }
        String base64 = CM_Base64.encode(messageDigest, 0, messageDigest.length);
        return base64;
    }

    /**
     * 构建经过加密后的登录密码
     * @return 加密后的password
     */
    public static String buildPassword() {
        // The key is the 16-byte MD5 digest of client version + password, and
        // AesEncryptReader.encryptPassword uses it with the login password from setLoginPassword.
        // Any exception is printed and the method returns null, so callers have to cope with a
        // null result.
        String hashSource = getClientVersion() + getPassword();
        String encryptedPassword = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] key = md.digest(hashSource.getBytes());

            encryptedPassword = AesEncryptReader.encryptPassword(getLoginPassword(), key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedPassword;
    }

    /**
     * 构建经过加密后的password
     * @param password 需要进行加密的字符串
     * @return 加密后的password
     */
    public static String buildPassword(String password) {
        // Same key derivation as buildPassword(), but it encrypts the given string, such as a new
        // password, instead of the stored login password. It also returns null on any exception.
        String hashSource = getClientVersion() + getPassword();
        String encryptedPassword = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] key = md.digest(hashSource.getBytes());

            encryptedPassword = AesEncryptReader.encryptPassword(password, key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedPassword;
    }

    /**
     * Like every build*Param method below, this is a static pass-through to the CM_StateMachine
     * singleton, which builds the request body text. Screens can therefore build parameters
     * through CM_Utility alone. These wrappers add no checks and return the builder's text
     * unchanged.
     */
    public static String buildRegisterParam(String mClientVersion, String password,
            boolean includeResponse) {
        return CM_StateMachine.Instance().buildRegisterParam(mClientVersion, password,
                includeResponse);
    }

    /**
     * The mClientVersion parameter hides the static field of the same name, so the caller's value
     * is sent, not getClientVersion().
     */
    public static String buildAuthenticateParam(String mClientVersion, String userID,
            String password, String nonce) {
        return CM_StateMachine.Instance().buildAuthenticateParam(mClientVersion, userID, password,
                nonce);
    }

    public static String buildAuthenticate3Param(String mClientVersion, boolean includeResponse,
            boolean includeDefaultCatalogIDList, boolean includeSystemBookMark,
            boolean includeRankType, String publishDate) {
        // Five flags and a date go across in this order; the next builder,
        // buildAuthenticate4Param, uses a different order for its booleans.
        return CM_StateMachine.Instance().buildAuthenticate3Param(mClientVersion,
                includeResponse, includeDefaultCatalogIDList, includeSystemBookMark,
                includeRankType, publishDate);
    }


    /**
     * In this builder includeResponse comes after publishDate, and the last argument is an imsi
     * string; the order is passed on unchanged.
     */
    public static String buildAuthenticate4Param(String mClientVersion, boolean includeDefaultCatalogIDList,
            boolean includeSystemBookMark, String publishDate,boolean includeResponse,String imsi) {
        return CM_StateMachine.Instance().buildAuthenticate4Param(mClientVersion,
                includeDefaultCatalogIDList, includeSystemBookMark,
                publishDate,includeResponse,imsi);
    }

    public static String buildModifyPasswordParam(String oldpassword, String newpassword) {
        return CM_StateMachine.Instance().buildModifyPasswordParam(oldpassword, newpassword);
    }

    /**
     * Overload that takes arrays of titles and values for several fields. The next overload takes
     * a single title and value pair; both delegate unchanged.
     */
    public static String buildModifyUserInfoParam(int emmaCtCode, String[] titles, String[] values) {
        return CM_StateMachine.Instance().buildModifyUserInfoParam(emmaCtCode, titles, values);
    }

    public static String buildModifyUserInfoParam(int emmaCtCode, String title, String value) {
        return CM_StateMachine.Instance().buildModifyUserInfoParam(emmaCtCode, title, value);
    }

    public static String buildGetChapterImageParam(String contentID, String catalogId,
            String chapterID, String imageid) {
        return CM_StateMachine.Instance().buildGetChapterImageParam(contentID, catalogId,
                chapterID, imageid);
    }

    /**
     * Takes the same five leading arguments, in the same order, as
     * buildSearchPhysicalContentParam, plus sortBy at the end.
     */
    public static String buildSearchContentParam(String metaDataType, int startindex, int number,
            String metaData, String emmaCtCode, String sortBy) {
        return CM_StateMachine.Instance().buildSearchContentParam(metaDataType, startindex, number,
                metaData, emmaCtCode, sortBy);
    }

    public static String buildAddUserBookmarkParam(String bookmarkName, String chapterID,
            int bookmarkType) {
        // bookmarkType, and synchronization in the next builder, are passed as ints without any
        // range check.
        return CM_StateMachine.Instance().buildAddUserBookmarkParam(bookmarkName, chapterID,
                bookmarkType);
    }

    public static String buildAddSystemBookmarkParam(String bookmarkName, String chapterID,
            int bookmarkType, int synchronization) {
        return CM_StateMachine.Instance().buildAddSystemBookmarkParam(bookmarkName, chapterID,
                bookmarkType, synchronization);
    }

    public static String buildSendMessageParam(String targetUserID, String message) {
        return CM_StateMachine.Instance().buildSendMessageParam(targetUserID, message);
    }

    public static String buildDeleteMessageParam(String messageID) {
        return CM_StateMachine.Instance().buildDeleteMessageParam(messageID);
    }

    public static String buildSubmitCommentParam(String contentID, int score, String comment,
            String emmaCtCode, String synchronization, boolean choose) {
        return CM_StateMachine.Instance().buildSubmitCommentParam(contentID, score, comment,
                emmaCtCode, synchronization, choose);
    }

    public static String buildRecommendedContentParam(String emmaCtCode, String count,
            String targetUserID, String contentIDs, boolean includeResponse) {
        return CM_StateMachine.Instance().buildRecommendedContentParam(emmaCtCode, count,
                targetUserID, contentIDs, includeResponse);
    }

    public static String buildRecommendedServiceParam(String emmaCtCode, String targetUserID,
            boolean includeResponse) {
        return CM_StateMachine.Instance().buildRecommendedServiceParam(emmaCtCode, targetUserID,
                includeResponse);

    }

    public static String buildFeedBackParam(String fbContent) {
        return CM_StateMachine.Instance().buildFeedBackParam(fbContent);
    }

    public static String buildShareSinaWiboParam(String comment, String contentid) {
        return CM_StateMachine.Instance().buildShareSinaWiboParam(comment, contentid);
    }

    /**
     * Array overload; the next method takes one id, catalog id and date instead of arrays.
     */
    public static String buildUploadReadRecordParam(String[] ids, String[] catalogIDs,
            String[] dates) {
        return CM_StateMachine.Instance().buildUploadReadRecordParam(ids, catalogIDs, dates);
    }

    public static String buildUploadReadRecordParam(String id, String catalogId, String date) {
        return CM_StateMachine.Instance().buildUploadReadRecordParam(id, catalogId, date);
    }

    public static String buildUploadClientLogParam(String[] ids, String[] emmac_codes,
            String[] dates, String[] contexts) {
        return CM_StateMachine.Instance().buildUploadClientLogParam(ids, emmac_codes, dates,
                contexts);
    }

    public static String buildUploadClientLogParam(String id, String emmac_code, String date,
            String context) {
        return CM_StateMachine.Instance().buildUploadClientLogParam(id, emmac_code, date, context);
    }

    public static String buildBindHandsetParam(String mClientVersion, String clientHash,
            String handsetnumber, String innerhandsetnumber, String imsi, String verifyCode) {

        return CM_StateMachine.Instance().buildBindHandsetParam(mClientVersion, clientHash,
                handsetnumber, innerhandsetnumber, imsi, verifyCode);

    }

    public static String buildGetSMSVerifyCodeParam(String mClientVersion, String clientHash,
            String handsetnumber) {
        return CM_StateMachine.Instance().buildGetSMSVerifyCodeParam(mClientVersion, clientHash,
                handsetnumber);
    }

    public static String buildModifyHandsetPasswordParam(String handsetnumber, String smsverifycode,
            String password) {
        return CM_StateMachine.Instance().buildModifyHandsetPasswordParam(handsetnumber,
                smsverifycode, password);

    }

    public static String buildAuthenticateHandsetParam(String mClientVersion, String clientHash,
            String handsetnumber, String innerhandsetnumber, String imsi) {
        return CM_StateMachine.Instance().buildAuthenticateHandsetParam(mClientVersion, clientHash,
                handsetnumber, innerhandsetnumber, imsi);
    }

    public static String buildGetFriendInfoParam(String targetUserID) {
        return CM_StateMachine.Instance().buildGetFriendInfoParam(targetUserID);
    }

    public static String buildAddFriendParam(String targetUserID) {
        return CM_StateMachine.Instance().buildAddFriendParam(targetUserID);
    }

    public static String buildDeleteFriendParam(String targetUserID, int startindex, int number) {
        return CM_StateMachine.Instance().buildDeleteFriendParam(targetUserID, startindex, number);
    }

    public static String buildGetFriendListParam(int startindex, int number) {
        return CM_StateMachine.Instance().buildGetFriendListParam(startindex, number);
    }

    public static String buildGetUnconfirmedFriendListParam(int startindex, int number) {
        return CM_StateMachine.Instance().buildGetUnconfirmedFriendListParam(startindex, number);
    }

    /**
     * currentTimeStamp and includeHRef are strings, not a number and a boolean, and they are
     * forwarded as given.
     */
    public static String buildGetCatalogListParam(String currentTimeStamp, String includeHRef) {
        return CM_StateMachine.Instance().buildGetCatalogListParam(currentTimeStamp, includeHRef);
    }

    public static String buildGetCatalogInfoParam(String catalogId, String catalogHash) {
        return CM_StateMachine.Instance().buildGetCatalogInfoParam(catalogId, catalogHash);
    }

    public static String buildGetBlockContentParam(String blockId, int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetBlockContentParam(blockId, startIndex, size);
    }

    public static String buildGetCatalogContentParam(String catalogId, String rankType,
            int startIndex, int size) {
        return CM_StateMachine.Instance()
                .buildGetCatalogContentParam(catalogId, rankType, startIndex, size);
    }

    public static String buildGetCatalogRankParam(String emmaCtCode, int rankCount, String recmdType) {
        return CM_StateMachine.Instance().buildGetCatalogRankParam(emmaCtCode, rankCount, recmdType);
    }

    public static String buildGetRankType2Param(String emmaCtCode) {
        return CM_StateMachine.Instance().buildGetRankType2Param(emmaCtCode);
    }

    public static String buildGetBookRecommendInfoParam(String emmaCtCode, String contentid) {
        return CM_StateMachine.Instance().buildGetBookRecommendInfoParam(emmaCtCode, contentid);
    }

    public static String buildGetNewBookMarkParam(int synStartIndex, int synPageSize,
            int userStartIndex, int userPageSize) {
        return CM_StateMachine.Instance().buildGetNewBookMarkParam(synStartIndex, synPageSize,
                userStartIndex, userPageSize);
    }

    /**
     * This wrapper's name differs from its target: it forwards to
     * CM_StateMachine.buildNewSubscriptionListParam.
     */
    public static String buildGetNewSubscriptionListParam(int startindex, int number, int status) {
        return CM_StateMachine.Instance().buildNewSubscriptionListParam(startindex, number, status);
    }

    public static String buildPresentBookParam(String contentid, String targetuserid, String message) {
        return CM_StateMachine.Instance().buildPresentBookParam(contentid, targetuserid, message);
    }

    public static String buildGetPresentBookInfoParam(String contentid) {
        return CM_StateMachine.Instance().buildGetPresentBookInfoParam(contentid);
    }

    public static String buildGetPresentBookListParam(int pIndex, int pNumber, int aIndex,
            int aNumber) {
        return CM_StateMachine.Instance()
                .buildGetPresentBookListParam(pIndex, pNumber, aIndex, aNumber);
    }

    public static String buildGetSpecifiedRankParam(String catalogid, String recmdType,
            String date, int startIndex, int pageSize) {
        return CM_StateMachine.Instance().buildGetSpecifiedRankParam(catalogid, recmdType, date,
                startIndex, pageSize);
    }

    public static String buildGetContentInfoParam(String emmaCtCode, String contentID,
            int startIndex, int size, String catalogId, int rankType) {
        return CM_StateMachine.Instance().buildGetContentInfoParam(emmaCtCode, contentID,
                startIndex, size, catalogId, rankType);
    }

    public static String buildGetSerialContentInfoParam(String contentID, int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetSerialContentInfoParam(contentID, startIndex,
                size);
    }

    public static String buildGetSerialInfoParam(String contentID, int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetSerialInfoParam(contentID, startIndex, size);
    }

    public static String buildGetChapterListParam(String contentID, int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetChapterListParam(contentID, startIndex, size);
    }

    public static String buildGetChapterInfoParam(String contentID1, String contentID2,
            String chapterID, String catalogId, int rankType) {
        return CM_StateMachine.Instance().buildGetChapterInfoParam(contentID1, contentID2,
                chapterID, catalogId, rankType);
    }

    public static String buildGetContentInfoParam(String contentID1, String contentID2,
            String chapterID) {
        return CM_StateMachine.Instance().buildGetContentInfoParam(contentID1, contentID2,
                chapterID);

    }

    public static String buildGetAuthorInfoParam(String authorID, int pageindex, int pagesize) {

        return CM_StateMachine.Instance().buildGetAuthorInfoParam(authorID, pageindex, pagesize);

    }

    public static String buildGetHotwordsInfoParam(String id, String keyword, int pageindex,int pagesize) {

        return CM_StateMachine.Instance().buildGetHotwordsInfoParam(id, keyword,pageindex,pagesize);

    }

    public static String buildGetNewsInfoParam(String catalogid, String newsid) {
        return CM_StateMachine.Instance().buildGetNewsInfoParam(catalogid, newsid);
    }

    /**
     * Forwards all seven arguments in the same positions, including beginnum and offset as ints.
     */
    public static String buildGetChapterInfo2Param(String chapterOffice, String chapterPath,
            String chapterid, int beginnum, int offset, String catalogid, int rankType) {
        return CM_StateMachine.Instance().buildGetChapterInfo2Param(chapterOffice, chapterPath,
                chapterid, beginnum, offset, catalogid, rankType);
    }

    public static String buildSubscribeContent3Param(String contentID1, String contentID2,
            String chapterID, String productID) {
        return CM_StateMachine.Instance().buildSubscribeContent3Param(contentID1, contentID2,
                chapterID, productID);
    }

    public static String buildGetRankMetadataParam(String channelId) {
        return CM_StateMachine.Instance().buildGetRankMetadataParam(channelId);
    }

    public static String buildDownloadContentParam(String fileType, String fileID,
            String chapterPath) {
        return CM_StateMachine.Instance().buildDownloadContentParam(fileType, fileID, chapterPath);
    }

    public static String buildDeleteBookmarkParam(String bookmarkID) {
        return CM_StateMachine.Instance().buildDeleteBookmarkParam(bookmarkID);
    }

    public static String buildDeleteContentBookmarkParam(String contentID) {
        return CM_StateMachine.Instance().buildDeleteContentBookmarkParam(contentID);
    }

    public static String buildGetUserBookmarkParam(int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetUserBookmarkParam(startIndex, size);
    }

    public static String buildGetContentBookmarkParam(String contentID) {
        return CM_StateMachine.Instance().buildGetContentBookmarkParam(contentID);
    }

    public static String buildGetFavoriteParam(int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetFavoriteParam(startIndex, size);
    }

    public static String buildAddFavoriteParam(String contentID) {
        return CM_StateMachine.Instance().buildAddFavoriteParam(contentID);
    }

    public static String buildDeleteFavoriteParam(String contentID, int startIndex, int size) {
        return CM_StateMachine.Instance().buildDeleteFavoriteParam(contentID, startIndex, size);
    }

    public static String buildbookUpdateParam(String contentID) {
        return CM_StateMachine.Instance().buildbookUpdateParam(contentID);
    }

    public static String buildUnbookUpdateParam(String contentID) {
        return CM_StateMachine.Instance().buildUnbookUpdateParam(contentID);
    }

    public static String buildGetBookUpdateListParam(int startIndex, int size) {
        // Forwards to CM_StateMachine.buildGetBookUpdateList, whose name has no Param suffix.
        return CM_StateMachine.Instance().buildGetBookUpdateList(startIndex, size);

    }

    public static String buildGetContentProductInfoParam(String contentID1, String contentID2,
            String chapterID) {
        return CM_StateMachine.Instance().buildGetContentProductInfoParam(contentID1, contentID2,
                chapterID);
    }

    public static String buildSubscribeContentParam(String contentID, String receiptNo,
            String productID, String fascicleID, String catalogId, int freq) {
        return CM_StateMachine.Instance().buildSubscribeContentParam(contentID, receiptNo,
                productID, fascicleID, catalogId, freq);
    }

    /**
     * Differs from buildSubscribeContentParam only in its last int, pops instead of freq, and in
     * the builder method it calls.
     */
    public static String buildSubscribeContentParam2(String contentID, String receiptNo,
            String productID, String fascicleId, String catalogId, int pops) {
        return CM_StateMachine.Instance().buildSubscribeContentParam2(contentID, receiptNo,
                productID, fascicleId, catalogId, pops);
    }

    public static String buildSubscribeCatalogParam(String productID) {
        return CM_StateMachine.Instance().buildSubscribeCatalogParam(productID);
    }

    public static String buildUnSubscribeCatalogParam(String productID) {
        return CM_StateMachine.Instance().buildUnSubscribeCatalogParam(productID);
    }

    public static String buildGetSubscriptionListParam(int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetSubscriptionListParam(startIndex, size);
    }

    public static String buildGetConsumeHistoryListParam(String startDate, String endDate,
            int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetConsumeHistoryListParam(startDate, endDate,
                startIndex, size);
    }

    public static String buildGetCatalogSubscriptionListParam(String includeHRef) {
        return CM_StateMachine.Instance().buildGetCatalogSubscriptionListParam(includeHRef);
    }

    public static String buildGetMessageParam(boolean include, boolean readFlag, int startIndex,
            int size) {
        return CM_StateMachine.Instance()
                .buildGetMessageParam(include, readFlag, startIndex, size);
    }

    public static String buildGetCommentParam(String contentID, int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetCommentParam(contentID, startIndex, size);
    }

    public static String buildSubmitVoteParam(String contentID, String voters) {
        return CM_StateMachine.Instance().buildSubmitVoteParam(contentID, voters);
    }

    public static String buildSubmitCommentVoteParam(String commentID, String voters) {
        return CM_StateMachine.Instance().buildSubmitCommentVoteParam(commentID, voters);
    }

    public static String buildGetResourcesParam(String resourcesName) {
        return CM_StateMachine.Instance().buildGetResourcesParam(resourcesName);
    }

    public static String buildGetFascicleListParam(String contentID, int startIndex, int size) {
        return CM_StateMachine.Instance().buildGetFascicleListParam(contentID, startIndex, size);
    }

    public static String buildGerReloadChapterInfoParam(String chapterOffice, String chapterPath,
            String chapterID) {
        // Forwards to CM_StateMachine.buildGetReloadChapterInfoParam with the three chapter
        // arguments in the same order.
        return CM_StateMachine.Instance().buildGetReloadChapterInfoParam(chapterOffice, chapterPath,
                chapterID);
    }

    public static String buildResetPasswordParam() {
        return CM_StateMachine.Instance().buildResetPasswordParam();
    }

    public static String buildShareContentWiboParam(String targetID, String messageText,
            float latitude, float longitude) {
        // latitude and longitude are floats passed straight through.
        return CM_StateMachine.Instance().buildShareContentWiboParam(targetID, messageText,
                latitude, longitude);
    }
    
    public static String buildGetPhysicalContentInfoParam(String catalogID,String contentID, String ChapterID, int count, String rankType) {
        return CM_StateMachine.Instance().buildGetPhysicalContentInfoParam(catalogID,contentID,ChapterID,count,rankType);
    }

    /**
     * 
     * @param bookID 要添加的实体书ID
     * @return 请求时的post数据
     */
    public static String buildAddToCartParam(String bookID) {
        return CM_StateMachine.Instance().buildAddToCartParam(bookID);
    }

    /**
     * 
     * @param contentID 图书ID
     * @return 请求时的post数据
     */
    public static String buildGetBookPriceParam(String contentID, String CPIdList) {
        return CM_StateMachine.Instance().buildGetBookPriceParam(contentID, CPIdList);
    }
    
    public static String buildGetBookCartInfoParam(String CPIdList) {
        return CM_StateMachine.Instance().buildGetBookCartInfoParam(CPIdList);
    }
    
    public static String buildDeleteCartItemParam(String contentID, String bookCount, String cpId) {
        return CM_StateMachine.Instance().buildDeleteCartItemParam(contentID, bookCount, cpId);
    }
    
    public static String buildModifyCartInfoParam(String contentID, String bookCount, String bookPrice, String cpId) {
        return CM_StateMachine.Instance().buildModifyCartInfoParam(contentID, bookCount, bookPrice, cpId);
    }
    
    public static String buildGetRecepterInfoParam(String cpId, String ID, String activityId) {
        return CM_StateMachine.Instance().buildGetRecepterInfoParam(cpId, ID, activityId);
    }

    public static String buildCreatOrderParam(String type, String contentId,
            String returnCount, String cpId, String orderId, String orderName, String orderPhone,
            String orderAddressId, String orderProvinceId, String orderCityId, String orderAreaId,
            String orderAddress, String orderZipcode, String userdefault) {
        // Fourteen String arguments are forwarded in the same positions. Because they all share
        // one type, swapping two of them still compiles, so compare the order with
        // CM_StateMachine.buildCreatOrderParam when editing either side.
        return CM_StateMachine.Instance().buildCreatOrderParam(type, contentId, returnCount,
                cpId, orderId, orderName, orderPhone, orderAddressId, orderProvinceId, orderCityId,
                orderAreaId, orderAddress, orderZipcode, userdefault);
    }

    public static String buildConfirmOrderParam(String orderNo, String content,
            String receiptNo, String receiptTitle,String type) {
        return CM_StateMachine.Instance().buildConfirmOrderParam(orderNo, content, receiptNo,
                receiptTitle,type);
    }

    public static String buildCommitOrderParam(String orderno, String returnCount,
            String receiptNo, String bookPrice, String totalPrice) {
        return CM_StateMachine.Instance().buildCommitOrderParam(orderno, returnCount, receiptNo,
                bookPrice, totalPrice);
    }
    
    // 验证用户是否绑定PPinfo账号
    public static String buildCheckUserAuthParam(String cpidlist){
        return CM_StateMachine.Instance().buildCheckUserAuthParam(cpidlist);
    }

    // 读取实体书订单信息列表
    public static String buildGetBookOrderParam(String orderStatus){
        return CM_StateMachine.Instance().buildGetBookOrderParam(orderStatus);
    }

    // 读取实体书订单信息详情
    public static String buildGetBookOrderInfoParam(String orderno){
      return CM_StateMachine.Instance().buildGetBookOrderInfoParam(orderno);
    }
    
    public static String buildGetLogisticsInfoParam(String orderno){
        return CM_StateMachine.Instance().buildGetLogisticsInfoParam(orderno);
      }

    public static String buildAddUserAddressParam(String cpId, String ordername, String orderphone,
            String orderemail, String orderProvinceId, String orderCityId, String orderAreaId,
            String orderaddress, String orderzipcode) {
        // Nine String arguments are forwarded by position, so the same caution about order applies
        // as for buildCreatOrderParam.
        return CM_StateMachine.Instance().buildAddUserAddressParam(cpId, ordername, orderphone,
                orderemail, orderProvinceId, orderCityId, orderAreaId, orderaddress, orderzipcode);
    }

    public static String buildGetUserAddressInfoParam(String addressId){
        return CM_StateMachine.Instance().buildGetUserAddressInfoParam(addressId);
    }

    public static String buildModifyUserAddressParam(int emmaCtCode, String[] titles, String[] values){
        // Uses the same titles and values array form as buildModifyUserInfoParam.
        return CM_StateMachine.Instance().buildModifyUserAddressParam(emmaCtCode, titles, values);

    }

    public static String buildGetUserAddressListParam(String cpId) {
        return CM_StateMachine.Instance().buildGetUserAddressListParam(cpId);
    }

    public static String buildDeleteUserAddressParam(String addressId) {
        return CM_StateMachine.Instance().buildDeleteUserAddressParam(addressId);
    }

    public static String buildSetDefaultUserAddressParam(String addressId) {
        return CM_StateMachine.Instance().buildSetDefaultUserAddressParam(addressId);
    }
    
    public static String buildGetCpRankParam(String cpId, String catalogId, String recmdType) {
        return CM_StateMachine.Instance().buildGetCpRankParam(cpId, catalogId, recmdType);
    }
    
    public static String buildGetCpSpecifiedRankParam(String cpId, String catalogId,//
            String ranktype, String rankdate, String pageid) {
        // pageid is a String here, unlike the int paging arguments of the other builders.
        return CM_StateMachine.Instance().buildGetCpSpecifiedRankParam(cpId, catalogId, ranktype, rankdate,//
                pageid);
    }
    
    
    public static String buildSearchPhysicalContentParam(String metaDataType, int startindex, int number,
            String metaData, String emmaCtCode) {
        return CM_StateMachine.Instance().buildSearchPhysicalContentParam(metaDataType, startindex, number,
                metaData, emmaCtCode);
    }


    /*************************************** 参数相关 *************************************************/


    /*************************************** 缓存相关 *************************************************/
    public static boolean isFileExist(int request, CM_ActivityList activityName, String catalogId) {
        // Returns true only when both the temp directory and the file "action_catalogId" exist.
        // Besides the test, it records catalogId in the shared mCatalogId, which
        // getSaxData(request, activity) and getResponse(request) use later.
        boolean isDirectory = false;
        boolean isFile = false;

        String path = getTempPath();
        File file = new File(path);
        isDirectory = file.exists();
        // Written before the existence test, so even a cache miss updates the shared catalog id.
        mCatalogId = catalogId;
        String filename = path + getAction(request) + "_" + catalogId;

        File file1 = new File(filename);
        isFile = file1.exists();

        return (isDirectory && isFile);
    }

    /**
     * Same test without writing mCatalogId, so it has no side effect; hasCache, hasCachedData and
     * isCached all use this form.
     */
    public static boolean isFileExist(int request, String catalogId) {
        boolean isDirectory = false;
        boolean isFile = false;

        String path = getTempPath();
        File file = new File(path);
        isDirectory = file.exists();

        String filename = path + getAction(request) + "_" + catalogId;
        File file1 = new File(filename);
        isFile = file1.exists();

        return (isDirectory && isFile);
    }

    /*************************************** 缓存相关 *************************************************/


    public static String getAction(int request) {
        // Request codes start at 1, so code minus one indexes mActionMap. Zero, negatives and
        // values above the array length throw ArrayIndexOutOfBoundsException, and every cache file
        // name depends on this mapping.
        return mActionMap[request - 1];// 这个地方至关重要
    }

    public static void setUserID(String userID) {
        mUserID = userID;
    }

    /** True once a user id is held for this session (setUserID after the sign-in). */
    public static boolean isLoggedIn() {
        // Reads the field directly, unlike getUserID, so it does not fall back to the saved
        // preference.
        return mUserID != null && mUserID.length() > 0;
    }

    // 从全局变量中获取
    public static String getUserID() {
        // Falls back to the preference store when the field is null. If that also yields null,
        // mUserID stays null and the next call tries again. The load goes through Instance(), so
        // the service has to exist for the preferences to have a Context.
        if (mUserID == null) {
            mUserID = Instance().getUserIDFromDataBase();
        }
        return mUserID;
    }

    public static String getMsisdn() {
        return mMsisdn;
    }

    public static void setLoginPhoneNumber(String LoginPhoneNumber) {
        mLoginPhoneNumber = LoginPhoneNumber;
    }

    public static String getLoginPhoneNumber() {
        return mLoginPhoneNumber;
    }

    public static void setLoginPassword(String password) {
        mLoginPassword = password;
    }

    public static String getLoginPassword() {
        return mLoginPassword;
    }

    public static void setCookie(String cookie) {
        mCookie = cookie;
    }

    public static String getCookie() {
        return mCookie;
    }

    public static void setNetworkAccessChangedFlag() {
        // Raises all four flags at once.
        NETWORK_ACCESS_CHANGED_NETWORKSERVICE = true;
        NETWORK_ACCESS_CHANGED_DOWNLOADCLIENT = true;
        NETWORK_ACCESS_CHANGED_HTTPCLIENT = true;
        NETWORK_ACCESS_CHANGED_IMAGEDOWNLOADCLIENT = true;
    }

    public static void setChangeToWapLoginFlag() {
        CHANGE_TO_WAP_LOGIN_FLAG = true;
    }

    public static boolean getChangeToWapLoginFlag() {
        return CHANGE_TO_WAP_LOGIN_FLAG;
    }

    /**
     * read UserID from preferences ;
     */
    public String getUserIDFromDataBase() {
        ReaderPreferences.load(this);

        return ReaderPreferences.getUserID();
    }
    public static void setClientVersion(String clientVersion) {
        mClientVersion = clientVersion;
    }

    public static String getClientVersion() {
        // Initializes the version lazily. When FOR_TEST is set, the test version string is
        // returned instead, and that choice also flows into buildClientHash, buildPassword and
        // getNonce.
        if (mClientVersion == null) {
            initClientVersion();
        }
        String clientVersion = null;
        if (FOR_TEST) {
            clientVersion = mTestClientVersion;
        } else {
            clientVersion = mClientVersion;
        }

        return clientVersion;
    }

    public static void serPassword(String passwd) {
        mPassword = passwd;
    }

    public static String getPassword() {
        return mPassword;
    }

    public static String getNonce() {
        // Plain text concatenation of version, password and user id, in that order. Unlike
        // buildClientHash it is not hashed, and its order differs from the hash source, which is
        // version, user id, password.
        return (getClientVersion() + getPassword() + getUserID());
    }

    public static void setPhoneNumber(String phonenum) {
        mPhoneNumber = phonenum;
    }

    public static String getPhoneNumber() {
        return mPhoneNumber;

    }

    /** The service address; the system property "reader.server" (host:port), when set, points it at that host. */
    public static String getServiceAddress() {
        // When the property is not set, FOR_TEST chooses between the test and the formal address.
        String address = null;
        if (FOR_TEST) {
            address = mTestServiceAddress;
        } else {
            address = mFormalServiceAddress;
        }
        return System.getProperty("reader.server", address);
    }

    /** The DRM service address; "reader.server", when set, points it at that host too. */
    public static String getDrmServiceAddress() {
        // Same selection as getServiceAddress, using the DRM pair of addresses.
        String address = null;
        if (FOR_TEST) {
            address = mTestDrmServiceAddress;
        } else {
            address = mFormalDrmServiceAddress;
        }
        return System.getProperty("reader.server", address);
    }

    /**
     * 函数介绍: 作为Handler消息循环机制，UI显示消息和http交互消息
     * @param request 请示指令：　feedback：反馈；　activity:;catalog:<br>
     * @return　true:消息执行完毕返回true<br>
     */
    public static boolean sendMessage(int request, int feedback, CM_ActivityList activity,
            String catalog) {
        // The message fields are what = 0, arg1 = request, arg2 = feedback and obj = the activity
        // enum. handleMessage treats it as a screen result only when feedback is one of the five
        // *_HANDLED ordinals, so feedback must be one of those. A lazily built handler binds to
        // the calling thread's Looper. Returns Handler.sendMessage's result.
        if (mHandler == null) {
            mHandler = new StateMachineHandler();
        }

        Message m = mHandler.obtainMessage(0, request, feedback, activity);

        // Only the shopping cart content screen needs the extra string. It travels in the Bundle
        // under "shoppingcart", and the handler uses it to pick the ShoppingCartContent instance.
        if (activity == CM_ActivityList.SHOPPING_CART_CONTENT) {
            Bundle b = new Bundle();
            b.putString("shoppingcart", catalog);
            m.setData(b);
            NLog.d("devC", "sendMessage catalog=" + catalog + "|request=" + request);
        }

        return mHandler.sendMessage(m);
    }

    public static boolean sendFeedBack(CM_FeedBackBase o) {
        if (mHandler == null) {
            mHandler = new StateMachineHandler();
        }

        // arg1 and arg2 are -1, and no enum ordinal is negative, so handleMessage always takes
        // this to the feedback branch, keyed by the object's activity field.
        Message m = mHandler.obtainMessage(-1, -1, -1, o);

        return mHandler.sendMessage(m);
    }

    /** 添加服务器的返回值，HTTP_STATUS　<br> */
    public static void putResponeResult(int request, String status) {
        // Writes the status text to "action_rr", replacing any earlier file; for example, request
        // 23 writes "getContentInfo_rr". The temp directory is created if missing. Failures are
        // only logged, so getResponseCode may later return an older value or null.
        String path = getTempPath();
        String filename = getAction(request) + "_rr";

        try {
            File tmp = new File(path + filename);

            File parent = new File(path);
            if (!parent.exists()) {
                parent.mkdirs();
            }

            if (tmp.exists()) {
                tmp.delete();
            }

            tmp.createNewFile();

            FileOutputStream out = new FileOutputStream(tmp, false);
            out.write(status.getBytes(), 0, status.length());

            out.close();

        } catch (Exception e) {
            NLog.e("CM_Utility", "put Response Result error ");
            e.printStackTrace();
        }
    }

    /** 获取服务器返回值　<br> */
    public static String getResponseCode(int request) {
        // Reads the whole "_rr" file into a buffer sized from its length and returns it as text.
        // Returns null when the file does not exist or reading fails.
        String returnCode = null;

        String path = getTempPath();
        String filename = getAction(request) + "_rr";

        try {
            File tmp = new File(path + filename);
            if (!tmp.exists()) {
                return returnCode;
            }

            FileInputStream in = new FileInputStream(tmp);
            byte[] buffer = new byte[(int) tmp.length()];
            in.read(buffer);

            returnCode = new String(buffer);

            in.close();

        } catch (Exception e) {
            NLog.e("CM_Utility", "get Response Code error");
            e.printStackTrace();
        }
        return returnCode;

    }

    /** 根据服务器返回值显示具体返回信息(即哪一类错误信息) <br> */
    public static String getResponseInfo(String code) {
        // Needs onCreate to have filled the table, because the map is null before that. A code
        // with no entry, such as one not listed in initResponeInfoMap, returns null.
        String result = null;
        result = mResponeInfoMap.get(code);
        return result;
    }

    /*
     * The names the newer screens call the answer look-ups by: the status of a request's answer is
     * its response code, a code's message is its response info, a cached page is a saved answer
     * file, and a Response is the saved answer read as a tree.
     */

    /** Set by a screen to skip the next refresh of its state on resume. */
    public static boolean skipStateRefresh = false;

    /** Set by a screen to skip the next show on resume. */
    public static boolean skipResumeShow = false;

    public static CM_Utility getInstance() {
        return Instance();
    }

    public static String getStatus(int request) {
        return getResponseCode(request);
    }

    public static String getResultCode(int request) {
        return getResponseCode(request);
    }

    public static String getErrorMessage(String code) {
        return getResponseInfo(code);
    }

    public static String getStatusMessage(String code) {
        return getResponseInfo(code);
    }

    /**
     * The three cache checks below are identical, and none of them writes mCatalogId, unlike the
     * three-argument isFileExist.
     */
    public static boolean hasCache(int request, String catalogId) {
        return isFileExist(request, catalogId);
    }

    public static boolean hasCachedData(int request, String catalogId) {
        return isFileExist(request, catalogId);
    }

    public static boolean isCached(int request, String catalogId) {
        return isFileExist(request, catalogId);
    }

    /** The saved answer of the request for the catalog, read as a tree; null when there is none. */
    public static Response getResponse(int request, String catalogId) {
        // Reads the whole file with one read call into a buffer sized from the file length and
        // decodes it as UTF-8 before Response.parse. For an empty file, read returns -1; Math.max
        // turns that into 0 and an empty string is parsed. Returns null for a missing file or any
        // exception.
        File file = new File(getTempPath() + getAction(request) + "_" + catalogId);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            int n = in.read(buffer);
            in.close();
            return Response.parse(new String(buffer, 0, Math.max(n, 0), "UTF-8"));
        } catch (Exception e) {
            NLog.e("CM_Utility", "get response error : " + e.toString());
            return null;
        }
    }

    /** The saved answer of the request for the current catalog. */
    public static Response getResponse(int request) {
        // Depends on mCatalogId, so the result follows whichever catalog id isFileExist or the
        // worker stored last.
        return getResponse(request, mCatalogId);
    }

    /** The saved answer of the login (authenticate4). */
    public static Response getAuthResponse() {
        // Reads the same file as getDocFromAuthenFile: action 90 with the text "null" as its
        // catalog id.
        return getResponse(90, "null");
    }

    /** 添加时间,HTTP请求发送的时间 <br> */
    public static void putResponeTime(int request, String timestamp) {
        // Same write pattern as putResponeResult, but for the "_rt" file; for example, request 90
        // writes "authenticate4_rt".
        String path = getTempPath();
        String filename = getAction(request) + "_rt";
        try {
            File tmp = new File(path + filename);

            File parent = new File(path);
            if (!parent.exists()) {
                parent.mkdirs();
            }

            if (tmp.exists()) {
                tmp.delete();
            }

            tmp.createNewFile();

            FileOutputStream out = new FileOutputStream(tmp, false);
            out.write(timestamp.getBytes(), 0, timestamp.length());

            out.close();

        } catch (Exception e) {
            NLog.e("CM_Utility", "put Response Time error ");
            e.printStackTrace();
        }
    }

    /** 获取时间 <br> */
    public static String getResponeTime(int request) {
        // Returns the "_rt" text, or null when the file is missing or cannot be read.
        String timestamp = null;
        String path = getTempPath();
        String filename = getAction(request) + "_rt";

        try {
            File tmp = new File(path + filename);
            if (!tmp.exists()) {
                return timestamp;
            }

            FileInputStream in = new FileInputStream(tmp);
            byte[] buffer = new byte[(int) tmp.length()];
            in.read(buffer);

            timestamp = new String(buffer);

            in.close();

        } catch (Exception e) {
            NLog.e("CM_Utility", "get Response Time error");
            e.printStackTrace();
        }
        return timestamp;
    }

    // temporary file path ;

    public static String getTempPath() {
        // Fixed internal path whatever the storage choice, so cache files never move to the SD
        // card.
        return SYS_TEMP_PATH;
    }

    public static String getImageName(String url) {
        // The file name is the URL's String.hashCode followed by its extension. The extension is
        // kept only when the last '.' comes after the last '/': "a/b.jpg" keeps ".jpg", while
        // "a.b/c" gets none. hashCode can be negative, which gives names like "-123.jpg". A null
        // URL returns null.
        NLog.e("CM_Utility", "getImageName, url : " + url);
        String filename = null;
        if (url != null) {
            int start = url.lastIndexOf(".");
            String filetype = (start > url.lastIndexOf("/")) ? url.substring(start) : "";

            filename =String.valueOf(url.hashCode()) + filetype;
            NLog.e("CM_Utility", "getImageName, filename : " + filename);
        }

        return filename;
    }

    public static String getBookName(String url) {
        // Uses the hash code alone, with no extension; a null URL returns null.
        String filename = null;
        if (url != null) {
            filename = String.valueOf(url.hashCode());
        }

        return filename;
    }

    /**
     * 函数介绍:判断是否为SD卡存储
     * @return　true sd及存储,false为手机存储<br>
     */
    private static boolean isSDCardStorage() {
        // Resolves, and where needed repairs and saves, the stored storage choice. An empty value
        // becomes the SD card when it is mounted and the phone otherwise; "sdcard" with the card
        // unmounted becomes the phone. Returns true only when the final value equals "sdcard",
        // ignoring case, so settingpref_store_sdcard must have that text for SD storage to take
        // effect. A null stored value throws here, and the path getters catch that.
        String Storage = ReaderPreferences.getStorePosition();
        boolean sdcardFlag = false;
        //读取存储位置
        if (Storage.equals("")) {
            //如果程序中发现存储位置设置项为空，那就直接根据sdcard状态去设置存储位置---直接sdcard优先，其次是手机
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) //sd卡状态
            {
                //sd卡可用，默认存放在sd卡
                Storage = Instance().getString(R.string.settingpref_store_sdcard);
            } else {
                //sd卡不可用，默认存放在手机
                Storage = Instance().getString(R.string.settingpref_store_phone);
            }
            //更新存放位置
            ReaderPreferences.setStorePosition(Storage);
            // Saved at once, so later calls take the "sdcard" or phone branch instead of computing
            // the default again.
            ReaderPreferences.save();
        } else if (Storage.equalsIgnoreCase("sdcard")) {
            //如果存储设置的存储位置为sdcard的话，那就要去检测目前是否真的可用，假如不可用就改到手机吧。
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //sd卡不可用，以前存放在sdcard，那就更新到手机中吧
                Storage = Instance().getString(R.string.settingpref_store_phone);
                ReaderPreferences.setStorePosition(Storage);
                ReaderPreferences.save();
            }
        }
        if (Storage.equalsIgnoreCase("sdcard")) {
            sdcardFlag = true;
        }
        return sdcardFlag;
    }

    /**
     * Returns SD root + "Reader/Images/" when isSDCardStorage is true and the phone root
     * otherwise. Any exception from the storage check leaves the phone path in place. getFilePath,
     * getBookPath and getResourcePath follow the same rule with their own subfolders.
     */
    public static String getImagePath() {
        String path = PHONE_PATH + IMAGE_PATH;
        try {
            if (isSDCardStorage()) {
                path = SDCARD_PATH + IMAGE_PATH;
            }else{
                path = PHONE_PATH + IMAGE_PATH;
            }
        } catch (Exception e) {
        }
        return path;
    }

    public static String getFilePath() {
        String path = PHONE_PATH + FILE_PATH;
        try {
            if (isSDCardStorage()) {
                path = SDCARD_PATH + FILE_PATH;
            }else{
                path = PHONE_PATH + FILE_PATH;
            }
        } catch (Exception e) {
        }
        return path;
    }

    public static String getBookPath() {
        // 图书存入“Reader/Books/”目录下
        String path = PHONE_PATH + BOOK_PATH;
        try {
            if (isSDCardStorage()) {
                path = SDCARD_PATH + BOOK_PATH;
            }else{
                path = PHONE_PATH + BOOK_PATH;
            }
        } catch (Exception e) {
        }
        return path;
    }

    public static String getResourcePath() {
        // 资源文件存入“Reader/Resources/”目录下
        String path = PHONE_PATH + RESOURCE_PATH;
        try {
            if (isSDCardStorage()) {
                path = SDCARD_PATH + RESOURCE_PATH;
            }else{
                path = PHONE_PATH + RESOURCE_PATH;
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Returns the bare root, without a subfolder, using the same SD or phone choice; getFreeSpace
     * measures this directory.
     */
    public static String getStoragePath() {
        // 存储位置的根目录
        String path = PHONE_PATH;
        try {
            if (isSDCardStorage()) {
                path = SDCARD_PATH;
            } else {
                path = PHONE_PATH;
            }
        } catch (Exception e) {
        }
        return path;
    }

    /** get SDCard Write Path ;*/
    private static String getSDCardWritePath() {
        return SDCARD_PATH;
    }

    /** get SDCard update Path */
    public static String getUpdatePath() {
        // Always on the SD card and ignores the storage setting: SDCARD_PATH + "Reader/Books/".
        return getSDCardWritePath() + BOOK_PATH;
    }

    /**
     * 函数介绍:
     * @return　ture 表示存放在手机上,failse　表示存放在SDcard上<br>
     */
    public static boolean isPhoneStorage() {
        // The inverse of isSDCardStorage, staying true (phone) when the check throws. Calling it
        // can also rewrite and save the storage preference as a side effect.
        boolean ret = true;
        try {
            if (!isSDCardStorage()) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NLog.e("devB_3", "isPhoneStorage " + ret);
        return ret;
    }

    /** 只有成功了才保存到数据库 <br> */
    public static boolean saveToDatabase(int request, String result) {
        // Passes the result text and request code to CM_DataManagement, with null as the third
        // argument, and returns true whatever the save did.
        CM_DataManagement.Instance().SaveToDatabase(result, request, null);
        return true;
    }

    public boolean connectNetwork() {
        // Delegates to the CM_HttpConnectivity singleton built from the Application context;
        // destroyClients tears that singleton down.
        return CM_HttpConnectivity.Instance(this.getApplication()).connect();
    }

    public void disconnectNetwork() {
        CM_HttpConnectivity.Instance(this.getApplication()).disconnect();
    }

    /**
     * 函数介绍:用户点击下载的时候触发的动作<br>
     * @return 无<br>
     */
    public static void downloadContent(int index, String url, int from, int contentid,
            CM_ActivityList activity) {
        // Passes only the URL and activity to CM_ImageDownloadClient.Download; Update below makes
        // the same call.
        CM_ImageDownloadClient.Instance().Download(url, activity);
    }

    public static void Update(int index, String url, int from, int contentid,
            CM_ActivityList activity) {
        CM_ImageDownloadClient.Instance().Download(url, activity);
    }

    public static void setProxyType(CM_ConstDef.CM_ProxyType type) {
        // Affects the next initStaticVariable call, which reads the line number only under
        // PROXY_NEU.
        mProxyType = type;
    }

    public static CM_ConstDef.CM_ProxyType getProxyType() {
        return mProxyType;
    }

    public static String getWapGateAddress() {
        return mMobileWapGateAddress;
    }

    public static int getWapGatePort() {
        return mMobileWapGatePort;
    }

    public void acquireWakeLock() {
        // Wake lock handling is delegated to CM_WakeLockManager; releaseWakeLock calls its release
        // without a Context.
        CM_WakeLockManager.acquire(getApplication());
    }

    public void releaseWakeLock() {
        CM_WakeLockManager.release();
    }


    public static String getResolution() {
        // Checks memory first and then the "resolution" file. Reading the file does not fill
        // mResolution, so each call reads it again until SetResolution runs. A missing file
        // returns null, while an exception during reading returns "480*800".
        String resolution = null;

        if (mResolution == null) {
            String path = getTempPath();
            String filename = "resolution";

            try {
                File tmp = new File(path + filename);
                if (tmp.exists()) {
                    FileInputStream in = new FileInputStream(tmp);
                    byte[] buffer = new byte[(int) tmp.length()];
                    in.read(buffer);

                    resolution = new String(buffer);

                    in.close();
                }
            } catch (Exception e) {
                resolution = "480*800";
                NLog.e("CM_Utility", "get Response Time error");
                e.printStackTrace();
            }
        } else {
            resolution = mResolution;
        }
        return resolution;
    }

    public static void SetResolution(int width, int height) {
        // Stores "width*height" both in memory and in the "resolution" file in the temp directory;
        // for example, (480, 800) gives "480*800". The directory is created when missing. Write
        // failures are only logged, and the in-memory value still stands.
        mResolution = String.valueOf(width) + "*" + String.valueOf(height);
        String path = getTempPath();
        String filename = "resolution";

        try {
            File tmp = new File(path + filename);
            File parent = new File(path);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (tmp.exists()) {
                tmp.delete();
            }

            tmp.createNewFile();

            FileOutputStream out = new FileOutputStream(tmp, false);
            out.write(mResolution.getBytes(), 0, mResolution.length());

            out.close();
            NLog.e("CM_Utility", "setResolution success");

        } catch (Exception e) {
            NLog.e("CM_Utility", "SetResolution error ");
            e.printStackTrace();
        }
    }

    /** 清空临时使用的缓存<br> */
    public static void clearTempFile() {
        // Deletes every entry of the temp directory except the main page cache file
        // "getCatalogInfo_1". Response files, "_rr" and "_rt" files and the "resolution" file all
        // go. A non-empty subdirectory survives because File.delete fails on it, and
        // initStaticVariable writes the resolution file again afterwards.
        try {
            String path = getTempPath();
            File newFile = new File(path);

            if (newFile.exists()) {
                File files[] = newFile.listFiles();

                for (int i = 0; i < files.length; i++) {
                    if (!isTempBookMainPagePath(files[i].getPath())) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            NLog.e("CM_Utility", "clearTempFile error");
            e.printStackTrace();
        }
    }

    /**
     * Tears down the image download, download, HTTP and connectivity singletons in that order. It
     * is called from onDestroy and when the worker receives request code -1.
     */
    private void destroyClients() {
        CM_ImageDownloadClient.destroy();
        CM_DownloadClient.destroy();
        CM_HttpClient.destroy();
        CM_HttpConnectivity.destroy();
    }

    // 消息处理线程：队列为空时等待唤醒
    Runnable mTask = new Runnable() {

                    // Worker loop: it takes one message at a time while the queue has any and
                    // otherwise blocks in waitThread. Each message stores its catalog id in the
                    // shared mCatalogId before processing. Exceptions from a message are logged
                    // and the loop goes on. It stops on a message with id -1 or when it finds
                    // itself interrupted after waiting.
                    public void run() {
                        for (;;) {

                            CM_MessageQueue.Instance();
                            if (!CM_MessageQueue.isEmpty()) // if message queue is not empty, we  fetch and process one message.
                            {
                                try {
                                    CM_MessageQueue.Instance();
                                    CM_Message msg = CM_MessageQueue.getMessage();

                                    int request = msg.id;
                                    String param = msg.param;
                                    CM_ActivityList activity = msg.activity;
                                    CM_ConstDef.CM_CommandDef command = msg.command;
                                    boolean isPageCache = msg.isPageCache;

                                    String catalogId = msg.catalogId;
                                    mCatalogId = catalogId;

                                    // -1 is the stop code. The loop exits before processRequest,
                                    // so any messages still queued behind it stay in the queue.
                                    if (request == -1) {
                                        // thread must be killed in this function.
                                        destroyClients(); // destroy active client objects in here such as CM_DownLoadClient.
                                        break;// quit the looper
                                    }

                                    // Messages built from a request code have no command and go to
                                    // the code-based processRequest. Messages from sendCommand or
                                    // Download carry a command instead.
                                    if (command == null) {
                                        CM_StateMachine.Instance().processRequest(request, param,
                                                activity, isPageCache, catalogId);

                                    } else {

                                        CM_StateMachine.Instance().processRequest(command, param,
                                                activity);
                                    }
                                } catch (Exception e) {
                                    NLog.e("CM_Utility", "get message error : " + e.toString());
                                }
                            } else // if message queue is empty, waiting to be notified.
                            {
                                // An interrupt that arrives during processing leaves the flag set.
                                // wait() then throws at once, waitThread restores the flag, and
                                // this check ends the loop the next time the queue is empty.
                                waitThread();
                                if (Thread.currentThread().isInterrupted()) {
                                    break;
                                }
                            }//end else
                        }//end for
                        // Clears the interrupt flag before exiting and drops the static reference,
                        // so a later onCreate builds a new thread.
                        Thread.interrupted();
                        thr = null;
                    }//end run
                };

    /**
     * Checks for an empty queue again while holding this object's lock, and wakeupThread notifies
     * under the same lock. Because messages are appended before wakeupThread runs, a message added
     * after the loop's first check is either seen by this check or notified after wait() has
     * released the lock. This works only when Instance(), used by the callers of wakeupThread, is
     * the object whose mTask is running.
     */
    private synchronized void waitThread() {
        try {
            CM_MessageQueue.Instance();
            if (CM_MessageQueue.isEmpty()) {
                wait();
            }
        } catch (InterruptedException e) {
            // Turns the InterruptedException back into the thread's interrupt flag so the loop can
            // see it and stop.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            NLog.e("CM_Utility", "wait error : " + e.toString());
        }
    }

    private synchronized void wakeupThread() {
        // Wakes one waiter. mTask is the only caller of waitThread in this class, so the waiter is
        // the worker.
        notify();
    }



    /*------------------------UNINSTALL------------------------------------------ */
    private BroadcastReceiver mUnmountReceiver = null;
    /**
     * The null check makes registration happen once per service, for media eject, mount and shared
     * broadcasts. On eject with storage set to SD, downloads pause, storage switches to the phone
     * and is saved, and an open BookReader shows a toast and closes. On shared, downloads pause
     * and the settings screen shows a toast if it exists. Mount is only logged.
     */
    public void  registerExternalStorageListener() {
        NLog.e("CM_Utility", "enter registerExternalStorageListener");
        if (mUnmountReceiver==null){
            mUnmountReceiver =new BroadcastReceiver(){

                @Override
                public void onReceive(Context context, Intent intent){
                    NLog.e("CM_Utility", "enter onReceive action="+intent.getAction());
                    String action= intent.getAction();

                    if (action.equals(Intent.ACTION_MEDIA_EJECT)){
                        NLog.e("CM_Utility", "ACTION_MEDIA_EJECT");
                        String storage ="";
                        // If preferences were never loaded in this process, they are loaded with
                        // the application context first so that getStorePosition has data.
                        if(ReaderPreferences.getMPreferences() == null)
                        {
                            ReaderPreferences.load(getApplicationContext());
                            storage=ReaderPreferences.getStorePosition();
                        }
                        else
                        {
                            storage = ReaderPreferences.getStorePosition();
                        }
                        // Compared with the resource text, while isSDCardStorage compares with the
                        // literal "sdcard". Both must hold the same text for this branch to agree
                        // with the storage the path getters use.
                        if(storage.equalsIgnoreCase(getString(R.string.settingpref_store_sdcard))){
                            CM_DownloadClient.Instance().pauseAll(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_PAUSEALL, null);

                            // isPhoneStorage runs while the preference still says SD and checks
                            // the mount state at that moment, so its result depends on whether the
                            // card still reports as mounted during the eject broadcast.
                            DownloadNewTest.setMIsStorageSdcard(isPhoneStorage());
                            ReaderPreferences.setStorePosition(getString(R.string.settingpref_store_phone));
                            ReaderPreferences.save();

                            if(BookReader.Instance() != null)
                            {
                                Toast.makeText(BookReader.Instance(), "SD卡非正常移除！", Toast.LENGTH_SHORT).show();
                                BookReader.Instance().finish();
                            }
                        }                                                       



                    }else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                        NLog.e("CM_Utility", "ACTION_MEDIA_MOUNTED");
                    }else if(action.equals(Intent.ACTION_MEDIA_SHARED)){
                        CM_DownloadClient.Instance().pauseAll(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_PAUSEALL, null);
                        if(SettingCustomer.Instance()!=null){
                            Toast.makeText(SettingCustomer.Instance(),"存储卡忙，存储位置为手机",Toast.LENGTH_LONG).show();
                        }
                    }

                }
            };

            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            // Media broadcasts carry a file: data URI, and an IntentFilter with no data scheme
            // does not match intents that have data. Without this line the receiver would get none
            // of these three actions.
            iFilter.addDataScheme("file");
            registerReceiver(mUnmountReceiver, iFilter);
        }
    }
    /*------------------------UNINSTALL------------------------------------------ */

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // 获取渠道号
    public static String getChannel() {
        return mChannel;
    }

    /* 解锁广播监听 */
    public static boolean isScreenOn = false;
    /**
     * Raised when a screen broadcast finds Loading on top; nothing in this class lowers it again.
     */
    public static boolean mIsScreenOff = false;
    private BroadcastReceiver receiver = null;

    /**
     * On each screen-off or screen-on broadcast, reads the top activity's simple class name, so
     * "com.renvilia.reader.ui.Loading" becomes "Loading". Screen off while one of the six listed
     * screens is on top sets isScreenOn to true. Screen on resets it to false once any class name
     * has been recorded.
     */
    public void registerScreenOnListener() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // 休眠时 判断正在运行的activity
                    android.app.ActivityManager.RunningTaskInfo currentTask = activityManager
                            .getRunningTasks(1).get(0);
                    ComponentName topActivity = currentTask.topActivity;

                    String cmdString = topActivity.getClassName();
                    if (cmdString != null && !cmdString.equals("")) {

                        int m = cmdString.lastIndexOf(".");
                        if (m != -1) {
                            // Takes the text after the last dot; a name without a dot leaves
                            // className at its previous value.
                            className = cmdString.substring(m + 1, cmdString.length());
                        }
                    }
                    if (className.equals("Loading")) { // 黑屏时是loading页面
                        mIsScreenOff = true;
                    }

                    String action = intent.getAction();

                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        if (className != null && (className.equals("BookAbstract")
                                || className.equals("MagzineReader") || className.equals("CommentMain")
                                || className.equals("Loading") || className.equals("NewMainScreen")
                                || className.equals("ShoppingCartDetail"))) {
                            // isScreenOn becomes true on screen off, and only when one of these
                            // screens is on top.
                            isScreenOn = true; // 黑屏

                        }
                    }

                    if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        if (className != null) {
                            isScreenOn = false;
                        }
                    }

                }

            };
            // Screen on and off broadcasts reach only receivers registered in code, as here; a
            // receiver declared in the manifest does not receive them.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(receiver, intentFilter);
        }

    }

    public static void clearMessageQueue() {
        // Delegates to CM_MessageQueue.removeMessage; the worker thread is neither woken nor
        // stopped.
        CM_MessageQueue.Instance();
        CM_MessageQueue.removeMessage();
    }

    /** 判断是否是首页缓存文件的路径，该文件在清空缓存时保留 */
    private static boolean isTempBookMainPagePath(String mTempPath) {
        // Compares the whole path text with temp path + "getCatalogInfo_1". A child File listed
        // from the temp directory has exactly that text, because File drops the trailing slash and
        // puts one separator back before the name. A null path gives false.
        boolean isTemp = false;

        if (mTempPath == null) {
            isTemp = false;
        } else {
            String mTempBookMainPagePath = CM_Utility.getTempPath()
                    + CM_Utility.getAction(17) + "_" + "1";

            isTemp = mTempBookMainPagePath.equals(mTempPath);
        }

        return isTemp;
    }

    // 判断网络运营商：IMSI前缀为46000、46002、46007时返回true
    public static boolean judgeCarriers(Context context) {
        // A prefix test only. For example, "460021234567890" starts with 46002 and gives true,
        // while "460011234567890" gives false. The null branch only logs and keeps false.
        NLog.e("devA", "judgeCarriers--utility:start");
        boolean ischina = false;
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSubscriberId();
        // 没有SIM卡或SIM卡不可用时IMSI可能为null
        if (operator != null) {
            if (operator.startsWith("46000") || operator.startsWith("46002")
                    || operator.startsWith("46007")) {
                ischina = true;
            }
        } else {
            NLog.e("devA", "judgeCarriers--utility:null");
            ischina = false;
        }

        return ischina;
    }

    /*************************************** 缓存文件相关 *************************************************/
    /**
     * 函数介绍:计算手机或者sd卡中得剩余空间.
     * @param 无<br>
     * @return 剩余空间<br>
     * */
    public static long getFreeSpace() {
        // Free bytes are the block size times the available blocks of the storage root; for
        // example, 4,096-byte blocks × 1,000 free blocks = 4,096,000. Both factors are longs, so
        // the product is computed in long arithmetic. Returns 0 when the root does not exist or is
        // not a directory.
        long freeSpace = 0L;
        File fDirectory = new File(getStoragePath());
        if (fDirectory.exists() && fDirectory.isDirectory()) {
            StatFs fs = new StatFs(getStoragePath());
            long formatSize = fs.getBlockSize();
            long blankSize = fs.getAvailableBlocks();
            freeSpace = formatSize * blankSize;
        }
        return freeSpace;
    }

    /**
     * 函数介绍:获取cache目录下的缓存空间
     * @param cachePath 路径<br>
     * @return 缓存空间<br>
     * */
    public static long getUsedCachePathSpace(String cachePath) {
        // Resets the shared total and walks cachePath recursively. For example, a 3,000-byte file
        // plus a subfolder holding 2,000 bytes gives 5,000. Directories themselves add nothing.
        result = 0 ;
        calculateCachePathSpace(cachePath);
        return result;
    }

    /**
     * 函数介绍:getUsedCachePathSpace中递归获取cache的空间
     * @param cachePath 路径<br>
     * @return 缓存空间<br>
     * */
    public static long calculateCachePathSpace(String cachePath) {
        // Adds file lengths into the static result and also returns it. Called on its own, it adds
        // on top of whatever the last walk left, so only getUsedCachePathSpace gives a fresh
        // total. Child paths are built with "/" between the parent and the name, and a path that
        // is not a directory adds nothing.
        File cacheDir = new File(cachePath);
        if (cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    calculateCachePathSpace(new StringBuffer().append(cachePath).append("/")
                            .append(files[i].getName()).toString());

                } else {    
                    result += files[i].length();
                }

            }
        }
        return result;
    }

    /**
     * <p>清除老版本的缓存目录，其中的首页缓存文件会复制到新的缓存目录<p>
     */
    private static boolean clearOldCacheFile() {
        // If the old directory exists, copies only the file named "getCatalogInfo_1" into the new
        // cache directory, deletes every file, then deletes the directory itself. Returns true
        // whenever the old directory was found. The copy opens its target directly, so if the new
        // directory does not exist yet the copy returns false and the old file is still deleted.
        boolean result = false;
        File oldCacheDir = new File(SYS_OLD_TEMP_PATH);
        if (oldCacheDir.exists() && oldCacheDir.isDirectory()) {
            File[] files = oldCacheDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String oldMBPString = CM_Utility.getAction(17) + "_" + "1";
                if (oldMBPString.equals(files[i].getName())){
                    copyOldCacheFile(files[i]);
                }
                files[i].delete();
            }
            oldCacheDir.delete();
            result = true;
        }
        return result;
    }

    /**
     * Copies in 1,024-byte chunks, overwriting any file with the same name in the new directory,
     * and closes both streams in finally. Returns true only when the whole copy finished.
     */
    private static boolean copyOldCacheFile(File fileOld){
        boolean copySucess = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(fileOld);
            os = new FileOutputStream(new File(SYS_TEMP_PATH + fileOld.getName()), false);
            byte[] buf = new byte[1024];
            int len =0 ;
            while((len=is.read(buf))!= -1){
                os.write(buf, 0, len);
            }
            copySucess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copySucess;
    }

    /**
     * <p>清除cache文件下的文件<p>
     * 按修改时间排序，每次删除最早的五个文件
     */

    private static boolean clearCacheFileByTime(String delFilePath) {
        // Sorts the entries oldest first and then deletes at most five of them; with seven files,
        // the five oldest go and the two newest stay. The sort compares files[i] with each later
        // entry and swaps whenever the later one is older, so position i holds the oldest
        // remaining entry after each outer pass. Returns false for a missing or empty directory
        // and after any exception.
        boolean result = false;
        File cacheDir = new File(delFilePath);
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            try {
                File[] files = cacheDir.listFiles();
                if (files == null || files.length == 0) {
                    result = false;
                } else {
                    for (int i = 0; i < files.length; i++) {
                        int j = i + 0 ;
                        for (; j < files.length; j++) {
                            if (files[i].lastModified() > files[j].lastModified()) {
                                File tempfile = files[j];
                                files[j] = files[i];
                                files[i] = tempfile;
                            }
                        }
                    }

                    for (int i = 0; i < files.length; i++) {
                        if (i >= 5) {//每次删除五个文件
                            break;
                        }
                        files[i].delete();
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public static void clearCacheFile() {
        // Repeats five-file passes while the used total is at least MAX_TEMP_CACHE_SPACE, which is
        // 5 × 1024 × 1024 = 5,242,880 bytes. For example, twelve 500,000-byte files (6,000,000
        // bytes) lose their five oldest in one pass, leaving 3,500,000. Because the test is >=, a
        // total exactly at the limit still triggers a pass.
        while(getUsedCachePathSpace(SYS_TEMP_PATH) >= MAX_TEMP_CACHE_SPACE){
            clearCacheFileByTime(SYS_TEMP_PATH);
        }
    }
    
    /**
     * <p>清除image文件下的文件<p>
     * 每次删除5个图片文件
     */
    public static boolean clearImageFile(String delFilePath) {
        // Makes the same oldest-first choice of up to five files as clearCacheFileByTime. Each
        // deleted file's name is also removed from the image download client's queue when that
        // queue exists. It does one pass only, with no size check.
        boolean result = false;
        Queue<String> imagesqQueue = null;
        if(CM_ImageDownloadClient.Instance()!= null && CM_ImageDownloadClient.Instance().getmImageQueue() != null)
            imagesqQueue = CM_ImageDownloadClient.Instance().getmImageQueue();

        File cacheDir = new File(delFilePath);
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            try {
                File[] files = cacheDir.listFiles();
                if (files == null || files.length == 0) {
                    result = false;
                } else {
                    for (int i = 0; i < files.length; i++) {
                        int j = i + 0 ;
                        for (; j < files.length; j++) {
                            if (files[i].lastModified() > files[j].lastModified()) {
                                File tempfile = files[j];
                                files[j] = files[i];
                                files[i] = tempfile;
                            }
                        }
                    }

                    for (int i = 0; i < files.length; i++) {
                        if ((i >= 5)||(i >= files.length)) {//每次删除五个文件
                            break;
                        }
                        files[i].delete();
                        if(imagesqQueue != null){
                            imagesqQueue.remove(files[i].getName());
                            NLog.e("devB_3", "remove ImageQueue filename"+files[i].getName());
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 函数介绍:传入文件夹路径，判断该文件夹是否存在<br>
     * @param path 路径<br>
     * @return ture 存在；false 不存在<br>
     */
    public static boolean isExistDirectory(String path) {
        // True only for an existing directory; an existing regular file gives false.
        boolean ret = false;
        File file = new File(path);
        ret = file.exists();
        if (ret) {
            ret = file.isDirectory();
        }
        return ret;
    }
    
    /**
     * 
     * <p>缓存空间满的时候的提示</p>
     * @param messageStr 提示的字符串
     * @param context 上下文的对象
     * */
    public static void showSpaceNotEnoughToast(String messageStr, Context context) {
        // A null context makes this a no-op.
        if (context != null) {
            Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
        }
    }
    
    /*************************************** 缓存文件相关 *************************************************/
    private CM_MyPhoneListen MyListener;

    public void registerPhoneListener(){
        // Registers a signal-strength listener and keeps it in MyListener, so onDestroy can
        // unregister it with LISTEN_NONE.
        MyListener = new CM_MyPhoneListen(getApplicationContext());
        TelephonyManager Tel;
        Tel = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
    }
    
    /*************************************** 异步通知相关 *************************************************/

    private void InitTimer(){
        // AsynchronousNotify is created before the timer so the first tick has an object to call.
        // The timer starts only when the preference for asynchronous notifications is on.
        mAsynchronousNotify = new AsynchronousNotify(getApplicationContext());
        // 开起定时器
        if(ReaderPreferences.getAsynchronousNotify()){
        startTimer();
        }
    }
    
    /**
     * Static Handler created when the class is first loaded and bound to that thread's Looper. It
     * moves timer ticks from the Timer's thread to that thread. what 1 calls sendRequest, and
     * other values are ignored.
     */
    private static  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                mAsynchronousNotify.sendRequest();
                break;
            default:
                break;
            }
        }
    };
    public static void startTimer() {
        // Schedules a task that first runs 1,000 ms after this call and then every 600,000 ms.
        // TimerTask.run executes on the Timer's own thread, so the task only posts what = 1 to the
        // static handler. Each call builds a new Timer and overwrites mTimer, so stopTimer then
        // reaches only the newest one.
        ReaderPreferences.load(Instance());

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        
        mTimer.schedule(mTimerTask, 1000, mTimerMinute);
    }
    
    public static void stopTimer() {
        // cancel ends this Timer for good. Restarting needs startTimer, which builds a new Timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
    
    /*************************************** 异步通知相关 *************************************************/
    
    /*************************************** 查询预订专题数据条数 *************************************************/
    public static String getPresubCountValue() {
        return presubCountValue;
    }

    
    /*************************************** 查询预订专题数据条数 *************************************************/

    /**
     * 把处理结果分发给对应的界面
     */
    static class StateMachineHandler extends Handler {

        /**
         * The no-argument form binds to the constructing thread's Looper, which is the main thread
         * when onCreate builds it. The Looper overload lets a caller pick another thread.
         */
        public StateMachineHandler() {
        }

        public StateMachineHandler(Looper l) {
            super(l);
        }

        public void deal() {
        }

        /**
         * Two message shapes arrive here: sendFeedBack's, with arg2 = -1 and a CM_FeedBackBase as
         * obj, and sendMessage's, with arg2 one of the five *_HANDLED ordinals and a
         * CM_ActivityList as obj. The arg2 test tells them apart. In both branches a screen gets
         * the result only if its static Instance() exists and, in most cases, its status() is
         * non-zero.
         */
        @Override
        public void handleMessage(Message msg) {
            NLog.v("CM_Utility", "This is CM_Utility handleMessage and the message is :" + msg.arg2);
            if (msg.arg2 != CM_ConstDef.CM_FeedBack.CM_HTTPCLIENT_HANDLED.ordinal()
                    && msg.arg2 != CM_ConstDef.CM_FeedBack.CM_LOCALFILE_HANDLED.ordinal()
                    && msg.arg2 != CM_ConstDef.CM_FeedBack.CM_DATABASE_HANDLED.ordinal()
                    && msg.arg2 != CM_ConstDef.CM_FeedBack.CM_DOWNLOAD_HANDLED.ordinal()
                    && msg.arg2 != CM_ConstDef.CM_FeedBack.CM_IAMGEDOWNLOAD_HANDLED.ordinal()) {
                // 反馈对象形式的消息
                NLog.v("CM_Utility", "This is !!!" + ((CM_FeedBackBase) msg.obj).activity);
                // Feedback objects are routed by their activity field to the five screens listed
                // here, which accept a CM_FeedBackBase. Any other activity falls to default and is
                // dropped.
                switch (((CM_FeedBackBase) msg.obj).activity) {
                    case UPDATE_DIALOG:
                        if (UpdateDialog.Instance() != null && UpdateDialog.Instance().status() != 0) {
                            UpdateDialog.Instance().handleResult((CM_FeedBackBase) msg.obj);
                        }
                        break;
                    case SERVICE_TEST:
                        testInnerService.Instance().handleResult((CM_FeedBackBase) msg.obj);
                        break;
                    case SETTINGCUSTOMER:
                        if (SettingCustomer.Instance() != null && SettingCustomer.Instance().status() != 0) {
                            SettingCustomer.Instance().handleResult((CM_FeedBackBase) msg.obj);
                        }
                        break;
                    case LOADING:
                        if (Loading.Instance() != null && Loading.Instance().status() != 0) {
                            Loading.Instance().handleResult((CM_FeedBackBase) msg.obj);
                        }
                        break;
                    case WLAN_LOGIN:
                        if (WLanLogin.Instance() != null && WLanLogin.Instance().status() != 0) {
                            WLanLogin.Instance().handleResult((CM_FeedBackBase) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            } else if (msg.obj != null) {
                // Screen results: arg1 carries the request code that is passed on to handleResult.
                // A null obj skips dispatch entirely.
                switch ((CM_ActivityList) msg.obj) {
                    case BOOK_MAIN_PAGE:
                        // In this case and every case with the same shape, break sits inside the
                        // if. When the screen is missing or its status is 0, control falls through
                        // to the static pollRequestOrderList, which runs without an instance.
                        if (BookMainPage.Instance() != null && BookMainPage.Instance().status() != 0) {
                            NLog.d("CM_Utility", "acitivity is BookMainPage and request is " + msg.arg1);
                            BookMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        BookMainPage.pollRequestOrderList();
                        break;
                    case BOOK_ABSTRACT:
                        if (BookAbstract.Instance() != null && BookAbstract.Instance().status() != 0) {
                            BookAbstract.Instance().handleResult(msg.arg1);
                            break;
                        }
                        BookAbstract.pollRequestOrderList();
                        break;
                    case BOUTIQUE_NEWSLETTER:
                        if (BoutiqueNewsletter.Instance() != null && BoutiqueNewsletter.Instance().status() != 0) {
                            BoutiqueNewsletter.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOUTIQUE_MONTH:
                        if (BoutiqueMonth.Instance() != null && BoutiqueMonth.Instance().status() != 0) {
                            BoutiqueMonth.Instance().handleResult(msg.arg1);
                            break;
                        }
                        BoutiqueMonth.pollRequestOrderList();
                        break;
                    case AUTHOR_INTRODUCE:
                        if (AuthorIntroduce.Instance() != null && AuthorIntroduce.Instance().status() != 0) {
                            AuthorIntroduce.Instance().handleResult(msg.arg1);
                            break;
                        }
                        AuthorIntroduce.pollRequestOrderList();
                        break;
                    case MORE_ACTION_VIEW:
                        if (MoreActionView.Instance() != null && MoreActionView.Instance().status() != 0) {
                            MoreActionView.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MYSPACE_PERSONAL:
                        if (MySpacePersonal.Instance() != null && MySpacePersonal.Instance().status() != 0) {
                            MySpacePersonal.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MYSPACE_PERSONAL_EDIT:
                        if (MySpacePersonalEdit.Instance() != null && MySpacePersonalEdit.Instance().status() != 0) {
                            MySpacePersonalEdit.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case COMMENT_MAIN:
                        if (CommentMain.Instance() != null && CommentMain.Instance().status() != 0) {
                            CommentMain.Instance().handleResult(msg.arg1);
                            break;
                        }
                        CommentMain.pollRequestOrderList();
                        break;
                    case READ_ONLINE:
                        // READ_ONLINE and READ_ONLINE_RELOAD share BookReader, but the reload case
                        // calls handleReloadResult instead of handleResult.
                        if (BookReader.Instance() != null && BookReader.Instance().status() != 0) {
                            BookReader.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case READ_ONLINE_RELOAD:
                        if (BookReader.Instance() != null && BookReader.Instance().status() != 0) {
                            BookReader.Instance().handleReloadResult(msg.arg1);
                        }
                        break;
                    case READ_EXIT:
                        if (ReaderExitHint.Instance() != null && ReaderExitHint.Instance().status() != 0) {
                            ReaderExitHint.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOOK_CHAPTERLIST:
                        if (BookChapterList.Instance() != null && BookChapterList.Instance().status() != 0) {
                            BookChapterList.Instance().handleResult(msg.arg1);
                            break;
                        }
                        BookChapterList.pollRequestOrderList();
                        break;
                    case SEARCH_MAIN:
                        if (SearchMainTop.Instance() != null && SearchMainTop.Instance().status() != 0) {
                            SearchMainTop.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case COMMENT_DETAIL:
                        if (CommentDetail.Instance() != null && CommentDetail.Instance().status() != 0) {
                            CommentDetail.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOUTIQUE_NEWSLETTER_DETAIL:
                        if (BoutiqueNewsletterDetail.Instance() != null
                                && BoutiqueNewsletterDetail.Instance().status() != 0) {
                            BoutiqueNewsletterDetail.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MYSPACE_CONSUME_RECORD:
                        if (MySpaceConsume.Instance() != null && MySpaceConsume.Instance().status() != 0) {
                            MySpaceConsume.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MYSPACE_MESSAGE:
                        if (MySpaceMessage.Instance() != null && MySpaceMessage.Instance().status() != 0) {
                            MySpaceMessage.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MY_FAVORITE:
                        if (MyFavoriter.Instance() != null && MyFavoriter.Instance().status() != 0) {
                            MyFavoriter.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MY_BOOKMARK:
                        if (BookMark.Instance() != null && BookMark.Instance().status() != 0) {
                            BookMark.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOUTIQUE_NEWS_MORE:
                        if (BoutiqueNewsletterMore.Instance() != null && BoutiqueNewsletterMore.Instance().status() != 0) {
                            BoutiqueNewsletterMore.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOUTIQUE_SALES_DETAIL:
                        if (BoutiqueSalesDetail.Instance() != null && BoutiqueSalesDetail.Instance().status() != 0) {
                            BoutiqueSalesDetail.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOUTIQUE_SALES_ALLLIST:
                        if (BoutiqueSalesAllList.Instance() != null && BoutiqueSalesAllList.Instance().status() != 0) {
                            BoutiqueSalesAllList.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case COMMENT_ISSUE:
                        if (CommentIssue.Instance() != null && CommentIssue.Instance().status() != 0) {
                            CommentIssue.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MYSPACE_RESERVED_UPDATE:
                        if (MySpaceMessageReservedUpdate.Instance() != null
                                && MySpaceMessageReservedUpdate.Instance().status() != 0) {
                            MySpaceMessageReservedUpdate.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case UPDATE_DIALOG:
                        if (UpdateDialog.Instance() != null && UpdateDialog.Instance().status() != 0) {
                            UpdateDialog.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case SEARCHRESULT:
                        if (SearchResult.Instance() != null && SearchResult.Instance().status() != 0) {
                            SearchResult.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOOK_OTHER_PAGE:
                        if (BookOtherPage.Instance() != null && BookOtherPage.Instance().status() != 0) {
                            NLog.d("CM_Utility", "acitivity is BookMainPage and request is " + msg.arg1);
                            BookOtherPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        BookOtherPage.pollRequestOrderList();
                        break;
                    case COMIC_MAIN_PAGE:
                        if (ComicMainPage.Instance() != null && ComicMainPage.Instance().status() != 0) {
                            ComicMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        ComicMainPage.pollRequestOrderList();
                        break;
                    case COMIC_OTHER_PAGE:
                        if (ComicOtherPage.Instance() != null && ComicOtherPage.Instance().status() != 0) {
                            ComicOtherPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        ComicOtherPage.pollRequestOrderList();
                        break;
                    case COMIC_CHAPTERLIST:
                        if (BookChapterList.Instance() != null && BookChapterList.Instance().status() != 0) {
                            // Reuses the BookChapterList screen for comic chapter lists, passing
                            // an extra true argument to handleResult.
                            BookChapterList.Instance().handleResult(msg.arg1, true);
                            break;
                        }
                        BookChapterList.pollRequestOrderList();
                        break;
                    case COMIC_READER:
                        if (ComicReader.Instance() != null && ComicReader.Instance().status() != 0) {
                            ComicReader.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case RECOMMEND_BOOK:
                        if (RecommendBook.Instance() != null && RecommendBook.Instance().status() != 0) {
                            RecommendBook.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case DOWNLOADINGNEWTEST:
                        // Checks only that Instance(null) is non-null; no status test is made
                        // before handleResult.
                        if (DownloadNewTest.Instance(null) != null) {
                            DownloadNewTest.Instance(null).handleResult(msg.arg1);
                        }
                        break;
                    case BOUTIQUE_MONTH_DETAIL_NEW:
                        if (BoutiqueMonthDetail_New.Instance() != null
                                && BoutiqueMonthDetail_New.Instance().status() != 0) {
                            BoutiqueMonthDetail_New.Instance().handleResult(msg.arg1);
                            break;
                        }
                        BoutiqueMonthDetail_New.pollRequestOrderList();
                        break;
                    case SERIALMAIN:
                        if (SerialMain.Instance() != null && SerialMain.Instance().status() != 0) {
                            SerialMain.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MAGAZINE_MAIN_PAGE:
                        if (MagazineMainPage.Instance() != null && MagazineMainPage.Instance().status() != 0) {
                            MagazineMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        MagazineMainPage.pollRequestOrderList();
                        break;
                    case MAGAZINE_OTHER_PAGE:
                        if (MagazineOtherPage.Instance() != null && MagazineOtherPage.Instance().status() != 0) {
                            MagazineOtherPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        MagazineOtherPage.pollRequestOrderList();
                        break;
                    case MAGZINEINTRODUCE:
                        if (MagzineIntroduce.Instance() != null && MagzineIntroduce.Instance().status() != 0) {
                            MagzineIntroduce.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MAGZINEREADER:
                        if (MagzineReader.Instance() != null && MagzineReader.Instance().status() != 0) {
                            MagzineReader.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MYSPACERESERVE:
                        if (MySpaceReserve.Instance() != null && MySpaceReserve.Instance().status() != 0) {
                            MySpaceReserve.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case FASCICLE_LIST:
                        if (FascicleList.Instance() != null && FascicleList.Instance().status() != 0) {
                            FascicleList.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case CHAPTER_PRODUCTINFO:
                        if (ChapterProductInfo.Instance() != null && ChapterProductInfo.Instance().status() != 0) {
                            ChapterProductInfo.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOOK_ORDER_MORE:
                        if (BookOrderMore.Instance() != null && BookOrderMore.Instance().status() != 0) {
                            BookOrderMore.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case RECENTLY_READ_MORE:
                        if (RecentlyReadMore.Instance() != null && RecentlyReadMore.Instance().status() != 0) {
                            RecentlyReadMore.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOOKMOREWONDERFUL:
                        if (BookMoreWonderFul.Instance() != null && BookMoreWonderFul.Instance().status() != 0) {
                            BookMoreWonderFul.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case PRESENT_BOOK:
                        // Besides handling its own result, this case also calls
                        // MySpacePresent.status() when that screen exists.
                        if (PresentBook.Instance() != null && PresentBook.Instance().status() != 0) {
                            PresentBook.Instance().handleResult(msg.arg1);
                        }
                        if (MySpacePresent.Instance() != null) {
                            MySpacePresent.Instance().status();
                        }
                        break;
                    case MYSPACE_PRESENT:
                        if (MySpacePresent.Instance() != null) {
                            MySpacePresent.Instance().status();
                        }
                        break;
                    case MYSPACE_PRESENT_MORE:
                        if (MySpacePresentMore.Instance() != null && MySpacePresentMore.Instance().status() != 0) {
                            MySpacePresentMore.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MYSPACE_PRESENT_ACCEPT_BOOK:
                        if (MySpacePresentAcceptBook.Instance() != null
                                && MySpacePresentAcceptBook.Instance().status() != 0) {
                            MySpacePresentAcceptBook.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case SEARCH_MAIN_HOT:
                        if (SearchMainHot.Instance() != null && SearchMainHot.Instance().status() != 0) {
                            SearchMainHot.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case SEARCH_MAIN_AUTHOR:
                        if (SearchMainAuthor.Instance() != null && SearchMainAuthor.Instance().status() != 0) {
                            SearchMainAuthor.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MONTHLYPAY:
                        if (MonthlyPay.Instance() != null && MonthlyPay.Instance().status() != 0) {
                            MonthlyPay.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MAIN_BOOK_RANK:
                        if (RankMainBook.Instance() != null && RankMainBook.Instance().status() != 0) {
                            RankMainBook.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MAIN_COMIC_RANK:
                        if (RankMainComic.Instance() != null && RankMainComic.Instance().status() != 0) {
                            RankMainComic.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MAIN_MAGAZINE_RANK:
                        if (RankMainMagazine.Instance() != null && RankMainMagazine.Instance().status() != 0) {
                            RankMainMagazine.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case MAIN_CP_RANK:
                        if (RankMainCp.Instance() != null && RankMainCp.Instance().status() != 0) {
                            RankMainCp.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case SETTINGCUSTOMER:
                        if (SettingCustomer.Instance() != null && SettingCustomer.Instance().status() != 0) {
                            SettingCustomer.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case LOADING:
                        if (Loading.Instance() != null && Loading.Instance().status() != 0) {
                            Loading.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOOK_MAIN_PAGE_ACTIVITY:
                        if (BookMainPage.Instance() != null && BookMainPage.Instance().status() != 0) {
                            NLog.d("CM_Utility", "acitivity is BookMainPageActivity and request is " + msg.arg1);
                            BookMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        BookMainPage.pollRequestOrderList();
                        break;
                    case COMIC_MAIN_PAGE_ACTIVITY:
                        if (ComicMainPage.Instance() != null && ComicMainPage.Instance().status() != 0) {
                            ComicMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        ComicMainPage.pollRequestOrderList();
                        break;
                    case MAGAZINE_MAIN_PAGE_ACTIVITY:
                        if (MagazineMainPage.Instance() != null && MagazineMainPage.Instance().status() != 0) {
                            MagazineMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        MagazineMainPage.pollRequestOrderList();
                        break;
                    case LISTEN_BOOK_MAIN_PAGE:
                        if (ListenBookMainPage.Instance() != null && ListenBookMainPage.Instance().status() != 0) {
                            ListenBookMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        ListenBookMainPage.pollRequestOrderList();
                        break;
                    case IMAGEDOWNLOAD_SPACEFULL: {
                        // The toast needs a Context, so it uses the service through Instance(),
                        // and it appears only while the service's mNotEnoughFreeSpace flag is set.
                        // The message text is looked up even when no toast is shown.
                        String s = CM_Utility.Instance() != null
                                ? CM_Utility.Instance().getString(R.string.download_notenough_space) : "";
                        if (CM_Utility.Instance() != null && CM_Utility.Instance().mNotEnoughFreeSpace) {
                            Toast.makeText(CM_Utility.Instance(), s, 3000).show();
                        }
                        break;
                    }
                    case HOTWORDS_INTRODUCE:
                        if (HotWordsIntroduce.Instance() != null && HotWordsIntroduce.Instance().status() != 0) {
                            HotWordsIntroduce.Instance().handleResult(msg.arg1);
                            break;
                        }
                        HotWordsIntroduce.pollRequestOrderList();
                        break;
                    case LISTENING_BOOK:
                        if (ListeningBookActivity.Instance() != null && ListeningBookActivity.Instance().status() != 0) {
                            ListeningBookActivity.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case LISTEN_BOOK_OTHER_PAGE:
                        if (ListenBookOtherPage.Instance() != null && ListenBookOtherPage.Instance().status() != 0) {
                            ListenBookOtherPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        ListenBookOtherPage.pollRequestOrderList();
                        break;
                    case PHYSICAL_BOOK_MAIN_PAGE:
                        if (PhysicalBookMainPage.Instance() != null && PhysicalBookMainPage.Instance().status() != 0) {
                            PhysicalBookMainPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        PhysicalBookMainPage.pollRequestOrderList();
                        break;
                    case PHYSICAL_BOOK_OTHER_PAGE:
                        if (PhysicalBookOtherPage.Instance() != null && PhysicalBookOtherPage.Instance().status() != 0) {
                            PhysicalBookOtherPage.Instance().handleResult(msg.arg1);
                            break;
                        }
                        PhysicalBookOtherPage.pollRequestOrderList();
                        break;
                    case PHYSICAL_BOOK_ABSTRACT:
                        if (PhysicalBookAbstract.Instance() != null && PhysicalBookAbstract.Instance().status() != 0) {
                            PhysicalBookAbstract.Instance().handleResult(msg.arg1);
                            break;
                        }
                        PhysicalBookAbstract.pollRequestOrderList();
                        break;
                    case WLAN_LOGIN:
                        if (WLanLogin.Instance() != null && WLanLogin.Instance().status() != 0) {
                            WLanLogin.Instance().handleResult(msg.arg1);
                            break;
                        }
                        WLanLogin.pollRequestOrderList();
                        break;
                    case WLAN_REGISTER:
                        if (WLanRegister.Instance() != null && WLanRegister.Instance().status() != 0) {
                            WLanRegister.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case WLAN_RESET_PASSWORD:
                        if (WLanResetPassword.Instance() != null && WLanResetPassword.Instance().status() != 0) {
                            WLanResetPassword.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case WLAN_MODIFY_PASSWORD:
                        if (WlanModifyPassword.Instance() != null && WlanModifyPassword.Instance().status() != 0) {
                            WlanModifyPassword.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case WLAN_ERROR_DIALOG:
                        // ErrorDialog.handleResult is static, so there is no instance or status
                        // check.
                        ErrorDialog.handleResult(msg.arg1);
                        break;
                    case ASYNCHRONOUSNOTIFY:
                        if (AsynchronousNotify.Instance() != null) {
                            AsynchronousNotify.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case SHOPPING_CART:
                        if (ShoppingCart.Instance() != null) {
                            // ShoppingCart's status() is called statically, unlike the instance
                            // status() of the other screens.
                            if (ShoppingCart.status() != 0) {
                                ShoppingCart.Instance().handleResult(msg.arg1);
                            }
                        }
                        break;
                    case BOOK_ORDER_ACTIVITY:
                        if (OrderInfo.Instance() != null && OrderInfo.Instance().status() != 0) {
                            OrderInfo.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case LOGISTICS_ACTIVITY:
                        if (LogisticsInfo.Instance() != null && LogisticsInfo.Instance().status() != 0) {
                            LogisticsInfo.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case SHOPPING_CART_CONTENT:
                        // The Bundle string stored by sendMessage chooses which
                        // ShoppingCartContent instance receives the result; Instance is called
                        // with the same key up to three times.
                        if (ShoppingCartContent.Instance(msg.getData().getString("shoppingcart")) != null
                                && ShoppingCartContent.Instance(msg.getData().getString("shoppingcart")).status() != 0) {
                            ShoppingCartContent.Instance(msg.getData().getString("shoppingcart")).handleResult(msg.arg1);
                        }
                        break;
                    case SHOPPING_CART_DETAIL:
                        if (ShoppingCartDetail.Instance() != null && ShoppingCartDetail.Instance().status() != 0) {
                            ShoppingCartDetail.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOOKSTORE_TRADING:
                        if (Trading.Instance() != null && Trading.Instance().status() != 0) {
                            Trading.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case BOOKSTORE_COMPLETETRADE:
                        if (CompleteTrade.Instance() != null && CompleteTrade.Instance().status() != 0) {
                            CompleteTrade.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case RECIPIENT_INFO:
                        if (RecipientInfo.Instance() != null && RecipientInfo.Instance().status() != 0) {
                            RecipientInfo.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case ADDRESS_MANAGEMENT:
                        if (AddressManagement.Instance() != null && AddressManagement.Instance().status() != 0) {
                            AddressManagement.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case PAPER_BOOK_PRICE:
                        if (PaperBookPrice.Instance() != null && PaperBookPrice.Instance().status() != 0) {
                            PaperBookPrice.Instance().handleResult(msg.arg1);
                            break;
                        }
                        PaperBookPrice.pollRequestOrderList();
                        break;
                    case PAPER_BOOK_CREAT_ORDER:
                        if (PaperBookCreatOrder.Instance() != null && PaperBookCreatOrder.Instance().status() != 0) {
                            PaperBookCreatOrder.Instance().handleResult(msg.arg1);
                            break;
                        }
                        PaperBookCreatOrder.pollRequestOrderList();
                        break;
                    case PAPER_BOOK_CONFIRM_ORDER:
                        if (PaperBookConfirmOrder.Instance() != null && PaperBookConfirmOrder.Instance().status() != 0) {
                            PaperBookConfirmOrder.Instance().handleResult(msg.arg1);
                            break;
                        }
                        PaperBookConfirmOrder.pollRequestOrderList();
                        break;
                    case BIND_SINA_WIBO:
                        if (BindSinaWiboActivity.Instance() != null && BindSinaWiboActivity.Instance().status() != 0) {
                            BindSinaWiboActivity.Instance().handleResult(msg.arg1);
                        }
                        break;
                    case SHARE_SINA_WIBO:
                        if (ShareSinaWiboActivity.Instance() != null && ShareSinaWiboActivity.Instance().status() != 0) {
                            ShareSinaWiboActivity.Instance().handleResult(msg.arg1);
                        }
                        break;
                    // Activities with no case here are ignored without any log.
                    default:
                        break;
                }
            }
        }
    }
    
}
