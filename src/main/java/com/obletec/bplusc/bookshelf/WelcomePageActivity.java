/*
 * Shows the app's startup splash screen and then hands over to LocalMainActivity. A signature
 * check comes first, then a permission request. After that it picks one of three screens: a stored
 * login image, the bundled default image or a downloaded second ad image. It closes itself after a
 * countdown while LocalMainActivity starts the main page. Control runs onCreate, then
 * handleAdData, then the permission callback or a later onResume, then showAd; a Timer task posts
 * ticks to WelcomeHandler on the UI thread. On the second ad, a tap goes through a
 * GestureDetector, records touch coordinates, starts ReportTask to send report URLs with them and
 * opens the ad link.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.common.CommonUtils2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.net.Uri;
import android.view.MotionEvent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.advert.WelcomeAdManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.web.SpecialWebPage;
import com.obletec.common.thread.ReportRunnable;
import com.obletec.common.thread.ThreadUtils;
import com.obletec.network.download.file.DownloadFileNames;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.uilib.utils.statusbar.StatusBarCompat;
import com.obletec.utils.FileInfoUtils;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested classes are static and reach the page through a final field; the constructor builds
 * them so initData can attach them to the views.
 */
public class WelcomePageActivity extends CMActivity
{
    
    /* Second Ad default page close timer */
    TextView countDownView;
    /**
     * Set by startCountDown and set to null by whichever path stops it first: Back, a left fling,
     * an ad click, closeWelcomePage or onDestroy. Null means no countdown is running, so each of
     * those paths checks it before cancelling.
     */
    Timer countDownTimer;
    /* Current Visiable Time */
    public int remainingSeconds;
    /**
     * Seconds before the page closes. With 3, the first two runs of CountDownTask post ticks
     * showing 2 and 1, and the third posts MSG_AD_CLOSE.
     */
    public static int defaultCountDown = 3;
    /**
     * Used by showDownloadedAd both to ask WelcomeAdManager whether the image is ready and to
     * build the stored file name.
     */
    String adImageUrl;
    
    /**
     * Only when true are the countdown digits written and the go button raised on each layout
     * pass; showDownloadedAd is the only place that sets it.
     */
    boolean showCountDownText;
    
    /**
     * Milliseconds that showAd waits before LocalMainActivity's handler receives MSG_START_MAIN.
     */
    public static int messageDelay = 100;
    
    /**
     * Static page kept by onCreate: while it is non-null, any newly created page finishes at once
     * without building views or starting a countdown.
     */
    private static WelcomePageActivity instance;
    
    private View rootView;
    @SuppressWarnings("unused")
    private ImageView defaultImageView;
    LinearLayout secondAdView;
    RelativeLayout secondAdLayout;
    LinearLayout welcomeGoView;
    
    Context context;
    RelativeLayout logoLayout;
    @SuppressWarnings("unused")
    private boolean started;// 用来判断广告是否已经展示过
    /**
     * Set in handleParams and cleared in showAd after the first exposure check, so the exposure
     * message goes out at most once per page.
     */
    private boolean exposureUploadPending;// 标示广告曝光数据没有上传
    /**
     * Static, so its value outlives the page; onAdClicked ignores taps unless it is true.
     */
    public static boolean secondAdShown = false;// 第二张广告页展示的标记
    public final String tag;
    /** The bitmap. */
    private Bitmap bitmap;
    @SuppressWarnings("unused")
    boolean firstLaunch;
    /**
     * Skips the onResume that follows onCreate, because handleAdData has already started the
     * signature check or the permission request. Later resumes, such as coming back from the
     * settings screen, check the permissions again.
     */
    private boolean skipFirstResume;
    String adEndTime;
    String adStartTime;
    private static final int MSG_TIME_OUT = 0;// 延迟时间已到
    /**
     * Close code; WelcomeHandler answers it by calling closeWelcomePage. Code 1, the countdown
     * tick, has no constant.
     */
    private static final int MSG_AD_CLOSE = 2;
    /**
     * Once set, onResume does nothing more, so the signature notice's buttons are the only way on.
     */
    private boolean signCheckFailed;
    private final int modeTimer;
    private final int modeImage;
    GestureDetector gestureDetector;
    /**
     * Touch coordinates from AdGestureListener; ReportTask writes them into report URLs in place
     * of {DOWN_X}, {DOWN_Y}, {UP_X} and {UP_Y}.
     */
    int downX;
    int downY;
    int upX;
    int upY;// 手指离开屏幕的Y坐标
    
    /**
     * Set by closeWelcomePage just before the page finishes.
     */
    boolean adFinished;// 广告是否播放完
    /**
     * Made in the constructor, so it is bound to the thread creating the activity. CountDownTask
     * posts through it from the Timer thread so that view changes run there.
     */
    Handler uiHandler;
    
    /**
     * Listeners and the handler must exist before onCreate, because initData attaches them to
     * views right after inflation.
     */
    public WelcomePageActivity()
    {
        this.tag = "WelcomePageActivity";
        this.firstLaunch = true;
        this.skipFirstResume = true;
        this.signCheckFailed = false;
        
        this.modeTimer = 1;
        this.modeImage = 2;
        this.adFinished = false;
        this.uiHandler = new WelcomeHandler(this);
        
        this.goClickListener = new GoClickListener(this);
        
        this.touchListener = new AdTouchListener(this);
        this.gestureListener = new AdGestureListener(this);
    }
    
    /**
     * Opens an http address from the welcome page in the web page and closes the welcome page.
     */
    void openAdPage(String url)
    {
        // The click is recorded before the scheme check, so it counts for any link; only links
        // starting with http open the web page and end this one.
        ReaderSettings.onAdPageClicked();
        if (url.startsWith("http"))
        {
            Intent intent = new Intent(context, SpecialWebPage.class);
            intent.putExtra("isFromWelcomePage", true);
            intent.putExtra("URL", url);
            context.startActivity(intent);
            finish();
        }
    }
    
    /**
     * Each call makes a new ReportTask, because an AsyncTask instance can execute only once.
     */
    void startReportTask()
    {
        reportTask = new ReportTask();
        reportTask.execute(new String[0]);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);
        new StringBuilder("onCreate, savedInstanceState is ").append(savedInstanceState);
        
        // showAd later relies on LocalMainActivity's handler and start method, so without that
        // activity the whole process exits here.
        if (LocalMainActivity.getInstance() == null)
        {
            finish();
            System.exit(0);
        }
        
        // 只保留第一次创建的WelcomePageActivity，再次创建时直接finish
        if (instance != null)
        {
            finish();
        }
        else
        {
            // The order matters. initData inflates the views and sets instance, handleParams
            // resets the once-only flags, and handleAdData sets the content view and starts the
            // checks that lead to showAd.
            initData();
            handleParams();
            handleAdData();
        }
    }
    
    private void initData()
    {
        /* Get view from xml */
        try
        {
            // Inflated without a parent; if inflation throws, the view fields stay null and
            // handleAdData falls back to an empty View.
            rootView = LayoutInflater.from(this).inflate(R.layout.welcome_view_layout, null);
            defaultImageView = (ImageView)rootView.findViewById(R.id.default_view);
            secondAdView = (LinearLayout)rootView.findViewById(R.id.second_ad_view);
            secondAdView.setVisibility(View.GONE);
            
            secondAdLayout = (RelativeLayout)rootView.findViewById(R.id.second_ad_layout);
            welcomeGoView = (LinearLayout)rootView.findViewById(R.id.welcome_view_go);
            countDownView = (TextView)rootView.findViewById(R.id.count_down);
            
            // Touches on the second ad go to the gesture detector; the go button is the other way
            // to open the ad.
            secondAdLayout.setOnTouchListener(this.touchListener);
            welcomeGoView.setOnClickListener(this.goClickListener);
            /* Logo layout array */
            logoLayout = (RelativeLayout)rootView.findViewById(R.id.migu_logo_layout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Set even when inflation failed, so later code always has a context and duplicate pages
        // are still rejected.
        context = this;
        instance = this;
        try
        {
            // If this throws NoSuchMethodError, the detector stays null and AdTouchListener then
            // consumes touches without acting on them.
            gestureDetector = new GestureDetector(this, this.gestureListener);
        }
        catch (NoSuchMethodError e)
        {
            gestureDetector = null;
            new StringBuilder("initData: ").append(e.getMessage());
        }
        
    }
    private GestureDetector.OnGestureListener gestureListener;
    
    private void handleParams()
    {
        // Lets the next showAd choose a screen and allows one exposure message.
        started = false;
        exposureUploadPending = true;
    }
    
    @Override
    protected boolean canActivityBeRecreate(Bundle savedInstanceState)
    {
        return true;
    }
    
    @Override
    protected void setStatusBar()
    {
        StatusBarCompat.setStatusBarColorForImageView(this, null);
    }
    
    private void handleAdData()
    {
        // Sets the content view, then branches. A failed signature check shows a notice offering
        // only download or exit; otherwise the phone-state and storage permissions are requested,
        // and PermissionResultCallback calls showAd or showPermissionDialog.
        if (rootView == null)
        {
            rootView = new View(this);
        }
        setContentView(rootView);
        
        //如果没有通过签名验证，提示用户去官网下载
        if (!CommonUtils2.verifySignatureMd5(this))
        {
            signCheckFailed = true;
            
            // SignNoticeDialogListener turns off Back and outside-touch cancelling once the dialog
            // exists, so one of the two buttons must be chosen.
            CommonDialogs.showFullDialogCancelable(context, null, getResources()
                .getString(com.obletec.web.R.string.check_sign_notice), getResources().getString(
                com.obletec.web.R.string.go_to_download), getResources().getString(
                com.obletec.web.R.string.button_cancel), new SignNoticeDownloadListener(this),
                new SignNoticeCancelListener(this), new SignNoticeDialogListener(this),
                false);
        }
        else
        {
            PermissionHelper.requestPermissions(this, new PermissionResultCallback(this), android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    
    /**
     * Used on refusal and on a later resume without the permissions. Its button opens the app
     * settings, and coming back triggers onResume, which checks again.
     */
    final void showPermissionDialog()
    {
        CommonDialogs.showTitledDialog(context, getResources().getString(
            com.obletec.web.R.string.permission_dialog_title),
            getResources().getString(
                com.obletec.web.R.string.permission_dialog_message_base_permission), getResources()
                .getString(com.obletec.web.R.string.permission_dialog_go_setting_now),
            new PermissionSettingListener(this));
        EventTracker.onEvent(this, "CMReaderAlertDialog_onClick_READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE");
    }
    
    /**
     * Chooses the screen from the ad type stored in UserAccount, starts exactly one countdown and
     * asks LocalMainActivity to start the main page; the started flag makes repeated calls do
     * nothing.
     */
    final void showAd()
    {
        // 应用运行期间，只加载一次广告
        if (!started)
        {
            started = true;
            
            adType = UserAccount.getAdType(); // 0是登录页；1是默认欢迎页；2是二次广告页
            if ("1".equals(adType))
            {
                // WelcomeAdManager hears of the default page as soon as the stored type is "1",
                // even if the ad switch is off.
                if (WelcomeAdManager.getInstance() != null)
                {
                    WelcomeAdManager.getInstance().onDefaultPageShown();
                }
            }
            
            final boolean isSwitchOn = UserAccount.isAdSwitchOn();
            // A type that is not a number, or a switch that is off, leaves -1 and shows the login
            // image; other unknown numbers reach it through default. For example, "2" with the
            // switch off becomes -1.
            int adClass = -1;
            try
            {
                adClass = Integer.parseInt(adType);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (!isSwitchOn)
            {
                adClass = -1;
            }
            new StringBuilder("[WelcomePageActivity] is Switch on = ").append(isSwitchOn).append(" set adClass = ").append(adClass);
            switch (adClass)
            {
                case -1:
                    showLoginImage();
                    break;
                case 1: //默认欢迎页情况
                    // The countdown starts inside this case because the shared start below skips
                    // type 1.
                    logoLayout.setVisibility(View.VISIBLE);
                    uiHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 1000);
                    startCountDown(defaultCountDown);
                    break;
                case 2: //向用户展示远程欢迎页
                    adStartTime = UserAccount.getAdStartTime();
                    adEndTime = UserAccount.getAdEndTime();
                    
                    /* 第二张广告页，展示用户定义的背景图 */
                    try
                    {                                
                        StoragePaths.init(getApplicationContext());
                        File adPageFileExitTest = new File(StoragePaths.getImageDir() + "LoadImage.jpg"); // 判断第二张广告页是否存在
                        boolean isSecondAdPageExit = adPageFileExitTest.exists();
                        // A missing image falls back to the default image, which also deletes the
                        // stored ad data; break leaves the switch, and the countdown still starts
                        // below.
                        if (!isSecondAdPageExit)
                        {
                            showDefaultImage();
                            break;
                        }
                        // isPageExpire is true when the current time lies inside the configured
                        // period; outside it, the default image is shown.
                        boolean isPageExpire = isInDisplayPeriod();
                        // 根据广告配置的起止日期，当前时间不在展示周期内时不弹出第二张广告。
                        new StringBuilder("[WelcomePageActivity] isPageExpire = ").append(isPageExpire).append(" isSecondAdPageExit ").append(isSecondAdPageExit);
                        if (!isPageExpire)
                        {
                            showDefaultImage();
                            break;
                        }                                
                        // Decoding errors are caught inside the loader, so this returns a drawable
                        // even when no bitmap could be read.
                        BitmapDrawable secondAdDrawable = loadLoadImageDrawable();
                        defaultImageView.setVisibility(View.GONE);
                        secondAdView.setVisibility(View.VISIBLE);
                        
                        String jumpFlag = UserAccount.getGoButtonFlag();
                        
                        // The go button appears only when the stored flag is exactly "1".
                        if (!StringUtils2.isEmpty(jumpFlag) && "1".equals(jumpFlag))
                        {
                            welcomeGoView.setVisibility(View.VISIBLE);
                        }
                        if (secondAdLayout != null)
                        {
                            secondAdLayout.setBackgroundDrawable(secondAdDrawable);
                            WelcomePageActivity.secondAdShown = true;
                        }
                        // The exposure message goes through LocalMainActivity's handler; a caller
                        // can suppress it by passing IS_NEED_UPLOAD_EXPOSURE as false in the
                        // intent.
                        Handler reportHandler = (LocalMainActivity.getInstance().getHandler());
                        
                        if (exposureUploadPending)
                        {
                            boolean needUpload = getIntent().getBooleanExtra(
                                "IS_NEED_UPLOAD_EXPOSURE", true);
                            if (needUpload && null != reportHandler)
                            {
                                reportHandler.sendEmptyMessage(LocalMainActivity.MSG_UPLOAD_EXPOSURE);
                            }
                            // Cleared even when nothing was sent, so a later call cannot send the
                            // message.
                            exposureUploadPending = false;
                        }
                    }
                    catch (Exception e)
                    {
                        showDefaultImage();
                        e.printStackTrace();
                    }
                    catch (Error e)
                    {
                        showDefaultImage();
                        e.printStackTrace();
                    }
                    break;
                default:
                    showLoginImage();
                    break;
            }
            // Type 1 started its countdown in its own case, so this gives every other type,
            // including fallbacks, exactly one countdown.
            if (adClass != 1)
            {
                startCountDown(defaultCountDown);
            }
            
            setResult(1);
            
            // The main page is started through LocalMainActivity while this page still counts
            // down. With a handler the start waits messageDelay ms, without one it starts at once,
            // and any exception here is only logged.
            try
            {
                Handler handler = LocalMainActivity.getInstance().getHandler();
                if (handler != null)
                {
                    handler.sendEmptyMessageDelayed(LocalMainActivity.MSG_START_MAIN, messageDelay);
                }
                else
                {
                    LocalMainActivity.getInstance().startMainPage();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if (LocalMainActivity.getInstance() != null)
            {
                LocalMainActivity.getInstance().onWelcomePageShown();
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if (!signCheckFailed)
        {
            if (skipFirstResume)
            {
                skipFirstResume = false;
            }
            else
            {
                // Reached on every resume after the first, for example on return from the app
                // settings; granted permissions show the page, otherwise the dialog appears again.
                if (PermissionHelper.hasPermissions(this))
                {
                    showAd();
                }
                else
                {
                    showPermissionDialog();
                }
            }
            
        }
        
    }
    
    /**
     * showLoginImage
     */
    final void showLoginImage()
    {
        // StoragePaths is initialised before getImageDir builds the file path.
        StoragePaths.init(getApplicationContext());
        // 判断登录时候展示的图片是否存在
        File file = new File(StoragePaths.getImageDir() + "LoginPage.png");
        // A missing file or a disabled setting falls back to the default image, which also deletes
        // this file.
        if (!file.exists() || ReaderSettings.isLoginImageDisabled())
        {
            showDefaultImage();
        }
        else
        {
            try
            {
                // The login image is drawn as the default view's background, so only the second ad
                // view is hidden.
                secondAdView.setVisibility(View.GONE);
                
                BitmapDrawable loginDrawable = loadLoginPageDrawable();
                
                defaultImageView.setBackgroundDrawable(loginDrawable);
                WelcomePageActivity.secondAdShown = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * showDefaultImage
     */
    final void showDefaultImage()
    {
        // Draws the bundled image, then clears every stored login and ad setting and deletes the
        // three downloaded images. Any fallback path therefore also discards the ad data.
        try
        {
            WelcomePageActivity.secondAdShown = false;
            defaultImageView.setVisibility(View.VISIBLE);
            secondAdView.setVisibility(View.GONE);
            // A screen size below 480, for example 320, passes 2 to the decoder; 480 and above
            // pass 1.
            if (AppConfig.getScreenSize() < 480)
            {
                // Replaces the bitmap field; onDestroy recycles only the bitmap held here last.
                bitmap = BitmapUtil
                    .decodeResource(WelcomePageActivity.this, R.drawable.offline_loading_bg, 2);
            }
            else
            {
                bitmap = BitmapUtil
                    .decodeResource(WelcomePageActivity.this, R.drawable.offline_loading_bg, 1);
            }
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            defaultImageView.setBackgroundDrawable(bd);
            
            /* 删除登陆页，第二张广告的所有相关数据 */
            ReaderSettings.setStartupPageReady(false);
            ReaderSettings.setAdClass("-1");
            ReaderSettings.setAdPageConfig("");
            UserAccount.setAdImageUrl("");
            UserAccount.setAdLinkUrl("");
            UserAccount.setAdDescription("");
            UserAccount.setOwnerImageUrl("");
            UserAccount.setOwnerLinkUrl("");
            UserAccount.setOwnerDescription("");
            ReaderSettings.setAdOwnerConfig("");
            
            FileInfoUtils.deleteFile(StoragePaths.getImageDir() + "LoginPage.png");
            
            FileInfoUtils.deleteFile(StoragePaths.getImageDir() + "LoadImage.jpg");
            FileInfoUtils.deleteFile(StoragePaths.getImageDir() + "Adowner.jpg");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Ticks one second after the start and then every second on a new Timer thread. A Timer
     * already held in the field would be replaced without being cancelled, so this is meant to run
     * once per page.
     */
    final void startCountDown(int time)
    {
        remainingSeconds = time;
        if (showCountDownText)
        {
            // Shown as " | 3" for a start of 3; WelcomeHandler keeps the same format for ticks.
            countDownView.setText(" | " + remainingSeconds);
        }
        
        countDownTimer = new Timer();
        countDownTimer.schedule(new CountDownTask(this), 1000, 1000);
    }
    
    /**
     * Load login page drawable.
     * @return the bitmap drawable
     */
    private BitmapDrawable loadLoginPageDrawable()
    {
        // The result goes into the bitmap field so onDestroy can recycle it; if decodeFile throws,
        // the field keeps its previous bitmap.
        try
        {
            bitmap = BitmapFactory.decodeFile(StoragePaths.getImageDir()
                + "LoginPage.png");
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        catch (Error e1)
        {
            e1.printStackTrace();
        }
        
        return new BitmapDrawable(getResources(), bitmap);
    }
    
    /**
     * Load load image drawable.
     * @return the bitmap drawable
     */
    private BitmapDrawable loadLoadImageDrawable()
    {
        try
        {
            // Same handling as the login loader, for the second ad image.
            bitmap = BitmapFactory.decodeFile(StoragePaths.getImageDir()
                + "LoadImage.jpg");
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        catch (Error e1)
        {
            e1.printStackTrace();
        }
        
        return new BitmapDrawable(getResources(), bitmap);
    }
    
    /**
     * 根据读取的配置项，判断当前时间是不是符合广告的展示周期
     *
     * @return true, if is in display period
     */
    private static boolean isInDisplayPeriod()
    {
        // The current time is formatted and parsed again with the same pattern, which drops
        // milliseconds to match the stored dates. A stored date not in yyyy-MM-dd HH:mm:ss form
        // makes parse throw, and the result is false.
        final SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String currentDate = sfd.format(new Date(System.currentTimeMillis()));
        
        final String startDate = UserAccount.getDisplayStartDate();
        final String endDate = UserAccount.getDisplayEndDate();
        
        final Calendar cNow = Calendar.getInstance();
        final Calendar cStart = Calendar.getInstance();
        final Calendar cEnd = Calendar.getInstance();
        try
        {
            cNow.setTime(sfd.parse(currentDate));
            cStart.setTime(sfd.parse(startDate));
            cEnd.setTime(sfd.parse(endDate));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }
        
        // Bounds are inclusive: true needs start <= now <= end and end >= start. With a start one
        // hour ago and an end one day ahead the result is true; an end earlier than the start
        // gives false.
        final int statueNow = cNow.compareTo(cStart);
        final int statueEnd = cNow.compareTo(cEnd);
        final int statueSE = cEnd.compareTo(cStart);
        
        return (statueNow >= 0) && (statueEnd <= 0) && (statueSE >= 0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // Back during the countdown asks the handler to close the page; the default Back
                // handling still runs afterwards.
                if (null != countDownTimer)
                {
                    countDownTimer.cancel();
                    uiHandler.sendEmptyMessage(MSG_AD_CLOSE);
                    countDownTimer = null;
                }
                ret = super.onKeyDown(keyCode, event);
                break;
            }
            
            case KeyEvent.KEYCODE_MENU:
                //如果菜单键位有效，则屏蔽，显示本身无菜单
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        
        return ret;
    }
    
    private View.OnTouchListener touchListener;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result coming back to this page ends it.
        finish();
    }
    
    @Override
    public void onDestroy()
    {
        // Drops view and listener references and the static instance, recycles the last decoded
        // bitmap and cancels the Timer so it posts no further ticks.
        this.rootView = null;
        this.defaultImageView = null;
        this.secondAdView = null;
        this.secondAdLayout = null;
        welcomeGoView = null;
        this.goClickListener = null;
        this.gestureDetector = null;
        this.gestureListener = null;
        this.adStartTime = null;
        this.adEndTime = null;
        this.context = null;
        // Only the page that set instance clears it, so a rejected duplicate that finishes leaves
        // the first page registered.
        if ((null != instance) && (instance == this))
        {
            instance = null;
        }
        
        if ((bitmap != null) && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        bitmap = null;
        
        if (null != countDownTimer)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
    
    /**
     * Shows the downloaded ad image of adImageUrl on the second ad page.
     */
    void showDownloadedAd()
    {
        // Shows the image only when WelcomeAdManager reports it ready. Unlike the other screens,
        // this path turns on the countdown text and the go button; any exception falls back to the
        // default image.
        try
        {
            StoragePaths.init(getApplicationContext());
            WelcomeAdManager.getInstance();
            if (WelcomeAdManager.isAdImageReady(adImageUrl))
            {
                String imageUrl = adImageUrl;
                // The extension follows the URL: a URL ending in .png gives .png and anything else
                // gives .jpg. DownloadFileNames combines it with the URL into the stored file
                // name.
                String extension = !StringUtils2.isEmpty(imageUrl) && imageUrl.endsWith(".png") ? ".png" : ".jpg";
                BitmapDrawable adDrawable = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeFile(StoragePaths.getImageDir()
                        + DownloadFileNames.getFileName(adImageUrl, extension)));
                secondAdView.setVisibility(View.VISIBLE);
                logoLayout.setVisibility(View.INVISIBLE);
                if (WelcomeAdManager.getInstance() != null)
                {
                    WelcomeAdManager.getInstance();
                }
                if (secondAdLayout != null)
                {
                    secondAdLayout.setBackgroundDrawable(adDrawable);
                    showCountDownText = true;
                    welcomeGoView.setVisibility(View.VISIBLE);
                    // The go button is raised again on every layout pass so the ad background does
                    // not cover it.
                    secondAdLayout.addOnLayoutChangeListener(new AdLayoutChangeListener(this));
                    WelcomePageActivity.secondAdShown = true;
                }
                WelcomeAdManager.getInstance().onAdShown();
            }
        }
        catch (Exception e)
        {
            showDefaultImage();
            e.printStackTrace();
        }
    }
    
    /**
     * Raw type string from UserAccount, stored by showAd before it is parsed.
     */
    String adType;
    private View.OnClickListener goClickListener;
    
    /**
     * The Class ReportTask.
     *
     * 获取上报信息并开启上报
     */
    final class ReportTask extends AsyncTask
    {
        
        private ReportTask()
        {
        }
        
        @Override
        protected final Object doInBackground(Object[] params)
        {
            // Runs on the AsyncTask worker thread and returns 0 once every report is sent or
            // scheduled.
            return sendReports();
        }
        
        /**
         * Send reports.
         */
        private Integer sendReports()
        {
            // Reads a JSON array of objects, each with reporturl and reporttime. A time of 0 sends
            // the report now, a positive time sends it that many seconds later, and a negative,
            // missing or non-numeric time drops it.
            String olJSon = ReaderSettings.getAdReportJson();
            
            if (!StringUtils2.isEmpty(olJSon))
            {
                try
                {
                    final JSONArray urlArraies = new JSONArray(olJSon);
                    final int length = urlArraies.length();
                    JSONObject urlObjet = null;
                    for (int i = 0; i < length; i++)
                    {
                        urlObjet = (JSONObject) urlArraies.get(i);
                        
                        String urlStr = null;
                        String time = null;
                        try
                        {
                            // If either key is missing, the exception is only logged; a missing
                            // time leaves null, which parseInt rejects, so the report is dropped.
                            urlStr = urlObjet.get("reporturl").toString();
                            time = urlObjet.get("reporttime").toString();
                            
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        
                        if (!TextUtils.isEmpty(urlStr))
                        {
                            // Each placeholder is replaced by the matching touch coordinate. For
                            // example, a URL containing {DOWN_X} with downX 120 sends 120 in its
                            // place; coordinates not yet recorded send 0.
                            if (urlStr.contains("{DOWN_X}"))
                            {
                                urlStr = urlStr.replace("{DOWN_X}", String.valueOf(downX));
                            }
                            if (urlStr.contains("{DOWN_Y}"))
                            {
                                urlStr = urlStr.replace("{DOWN_Y}", String.valueOf(downY));
                            }
                            if (urlStr.contains("{UP_X}"))
                            {
                                urlStr = urlStr.replace("{UP_X}", String.valueOf(upX));
                            }
                            if (urlStr.contains("{UP_Y}"))
                            {
                                urlStr = urlStr.replace("{UP_Y}", String.valueOf(upY));
                            }
                            long delayTime = -1;
                            try
                            {
                                delayTime = Integer.parseInt(time);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                            if (delayTime == 0)
                            {
                                ActivityStack.getInstance();
                                // The immediate report runs on ThreadUtils with the activity
                                // currently on top of ActivityStack, which may no longer be this
                                // page.
                                final CMActivity ac = ActivityStack.getCurrentActivity(); // 获取CMActivity对象
                                
                                ThreadUtils.execute(new ReportRunnable(ac, urlStr));
                            }
                            else if (delayTime > 0)
                            {
                                final String url = urlStr;
                                // Each delayed report gets its own Timer; seconds become
                                // milliseconds, so a time of 5 waits 5000 ms.
                                new Timer().schedule(new DelayedReportTask(this, url), delayTime * 1000);
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }
    
    /** Ends the welcome page: the main page has been started by LocalMainActivity meanwhile. */
    final void closeWelcomePage()
    {
        // Runs on the UI thread through MSG_AD_CLOSE. The null check lets several close paths
        // arrive here without cancelling twice.
        if (null != countDownTimer)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        adFinished = true;
        finish();
    }
    
    /**
     * Messages of the page: MSG_TIME_OUT (0) the default page's delay is over, 1 a countdown
     * tick (arg1 the seconds left), MSG_AD_CLOSE (2) the page closes.
     */
    static final class WelcomeHandler extends Handler
    {
        final WelcomePageActivity activity;
        
        WelcomeHandler(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_TIME_OUT:
                    // Views are null when inflation failed in initData.
                    if (activity.logoLayout != null)
                    {
                        activity.logoLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (activity.showCountDownText && activity.countDownView != null)
                    {
                        // arg1 holds the seconds left as computed by CountDownTask, for example 2
                        // on the first tick of a 3-second countdown.
                        activity.countDownView.setText(" | " + msg.arg1);
                    }
                    break;
                case MSG_AD_CLOSE:
                    activity.closeWelcomePage();
                    break;
                default:
                    break;
            }
        }
    }
    
    /** One second of the countdown, on the Timer's thread: the page closes at zero. */
    static final class CountDownTask extends java.util.TimerTask
    {
        final WelcomePageActivity activity;
        
        CountDownTask(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void run()
        {
            // Runs on the Timer thread, so only the count and the message are handled here and
            // views change in WelcomeHandler. At zero the task cancels itself, so no tick follows
            // the close message.
            activity.remainingSeconds--;
            Message msg = Message.obtain();
            msg.arg1 = activity.remainingSeconds;
            msg.what = activity.remainingSeconds <= 0 ? MSG_AD_CLOSE : 1;
            if (activity.remainingSeconds <= 0)
            {
                cancel();
            }
            activity.uiHandler.sendMessage(msg);
        }
    }
    
    /** The "go" button of the second ad opens the ad's page. */
    static final class GoClickListener implements View.OnClickListener
    {
        final WelcomePageActivity activity;
        
        GoClickListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onClick(View view)
        {
            // Shares onAdClicked with a tap, so the go button is also ignored unless the second ad
            // is shown.
            activity.onAdClicked();
        }
    }
    
    /** The second ad hands its touches to the gesture detector. */
    static final class AdTouchListener implements View.OnTouchListener
    {
        final WelcomePageActivity activity;
        
        AdTouchListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if (activity.gestureDetector != null)
            {
                // Returns true even without a detector, so the view keeps receiving the rest of
                // each gesture and nothing beneath it sees the touch.
                activity.gestureDetector.onTouchEvent(event);
            }
            return true;
        }
    }
    
    /** Keeps the touch positions for the reports; a tap opens the ad, a left fling closes it. */
    static final class AdGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        final WelcomePageActivity activity;
        
        AdGestureListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public boolean onDown(MotionEvent event)
        {
            // Down coordinates are kept for ReportTask, which reads them later on its worker
            // thread.
            activity.downX = (int)event.getX();
            activity.downY = (int)event.getY();
            return true;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            // The up coordinates are set before onAdClicked starts ReportTask, so the report
            // carries this tap's position.
            activity.upX = (int)event.getX();
            activity.upY = (int)event.getY();
            activity.onAdClicked();
            return false;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Any leftward fling (negative X velocity) during the countdown closes the page at
            // once; with no countdown running it does nothing.
            if (velocityX < 0 && activity.countDownTimer != null)
            {
                activity.countDownTimer.cancel();
                activity.countDownTimer = null;
                activity.uiHandler.sendEmptyMessage(MSG_AD_CLOSE);
            }
            return false;
        }
    }
    
    /** A tap on the second ad: its reports go out and its link opens. */
    final void onAdClicked()
    {
        // Ignored unless a second ad is shown, which is also the only screen whose layout forwards
        // touches.
        if (!secondAdShown)
        {
            return;
        }
        // Reports start whether or not a link exists. The countdown stops only when a link will be
        // opened, so without a link the page still closes on its own.
        startReportTask();
        String link = LoginPreferences.getEffectLink();
        if (!StringUtils2.isEmpty(link))
        {
            if (null != countDownTimer)
            {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            openAdPage(link);
        }
    }
    
    /** Redraws the second ad once its layout has its size. */
    static final class AdLayoutChangeListener implements View.OnLayoutChangeListener
    {
        final WelcomePageActivity activity;
        
        AdLayoutChangeListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom)
        {
            // Acts only on the downloaded ad path, the one place showCountDownText is set.
            if (activity.welcomeGoView != null && activity.showCountDownText)
            {
                activity.welcomeGoView.bringToFront();
            }
        }
    }
    
    /** A copy that is not the official build: the official download page opens in a browser. */
    static final class SignNoticeDownloadListener implements CommonReaderDialog.DialogClickListener
    {
        final WelcomePageActivity activity;
        
        SignNoticeDownloadListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onClick(CommonReaderDialog dialog)
        {
            dialog.dismiss();
            ActivityStack.getInstance();
            // Every activity on the stack finishes before a browser chooser opens for the download
            // page.
            ActivityStack.finishAll();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wap.bookapp.example"));
            activity.startActivity(Intent.createChooser(intent,
                activity.getResources().getString(R.string.chooose_brower)));
        }
    }
    
    /** Cancel on the signature notice: the app ends. */
    static final class SignNoticeCancelListener implements CommonReaderDialog.DialogClickListener
    {
        final WelcomePageActivity activity;
        
        SignNoticeCancelListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onClick(CommonReaderDialog dialog)
        {
            dialog.dismiss();
            ActivityStack.getInstance();
            // Ends every activity in ActivityStack instead of continuing with the unverified copy.
            ActivityStack.finishAll();
        }
    }
    
    /** The signature notice cannot be dismissed by Back or a touch outside. */
    static final class SignNoticeDialogListener implements CommonReaderDialog.DialogCreatedListener
    {
        final WelcomePageActivity activity;
        
        SignNoticeDialogListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onDialogCreated(CommonReaderDialog dialog)
        {
            // If the wrapper has no underlying dialog, the notice stays cancelable as created.
            if (dialog.getDialog() != null)
            {
                dialog.getDialog().setCancelable(false);
                dialog.getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }
    
    /** Granted permissions show the page; a refusal asks the user to grant them in the settings. */
    static final class PermissionResultCallback implements PermissionCallback
    {
        final WelcomePageActivity activity;
        
        PermissionResultCallback(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onGranted()
        {
            // A grant leads straight to showAd, and both kinds of refusal show the same settings
            // dialog.
            activity.showAd();
        }
        
        @Override
        public void onDenied()
        {
            activity.showPermissionDialog();
        }
        
        @Override
        public void onNeverAsk()
        {
            activity.showPermissionDialog();
        }
    }
    
    /** The permission dialog's button opens the app's settings. */
    static final class PermissionSettingListener implements CommonReaderDialog.DialogClickListener
    {
        final WelcomePageActivity activity;
        
        PermissionSettingListener(WelcomePageActivity activity)
        {
            this.activity = activity;
        }
        
        @Override
        public void onClick(CommonReaderDialog dialog)
        {
            // The settings open before the dialog closes; returning resumes this page, whose
            // onResume checks the permissions again.
            PermissionHelper.openAppSettings(activity);
            dialog.dismiss();
        }
    }
    
    /** A report sent after its delay, through the activity on top at that time. */
    static final class DelayedReportTask extends java.util.TimerTask
    {
        final String url;
        
        DelayedReportTask(ReportTask task, String url)
        {
            this.url = url;
        }
        
        @Override
        public void run()
        {
            ActivityStack.getInstance();
            // Looks up the top activity when the delay ends, not when the report was scheduled.
            ThreadUtils.execute(new ReportRunnable(ActivityStack.getCurrentActivity(), url));
        }
    }
    
    /**
     * The latest ReportTask; each ad click replaces it.
     */
    ReportTask reportTask;
}
