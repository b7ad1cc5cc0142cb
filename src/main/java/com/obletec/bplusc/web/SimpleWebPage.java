/*
 * Hosts a web page in a SimpleWebFragment without a bottom bar, configured from intent extras that
 * getIntentData reads and initView applies to the title bar, toolbar and fragment. Two broadcast
 * receivers registered in initData relay refresh, voice-search, APK download and package
 * install/remove events into the fragment's web view as status notifications, and onDestroy
 * unregisters both. Back presses from the key pair onKeyDown/onKeyUp and from the title bar share
 * one decision chain that either finishes the page or lets the web view step back. A parameter map
 * set through setActivityParams enables a right slide whose completion opens a content reader
 * through LoadingActivity, and the comment and share buttons act only after a login check.
 */
package com.obletec.bplusc.web;

import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.sms.NetworkManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.dragview.LoadingActivity;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.reader.book.BookDownloadDialog;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperCommentBar;
import com.obletec.bplusc.reader.paper.MnPaperReaderToolbar;
import com.obletec.bplusc.reader.paper.MnPaperScrollWebView;
import com.obletec.bplusc.reader.paper.PaperHelper;
import com.obletec.bplusc.web.fragment.SimpleWebFragment;
import com.obletec.bplusc.web.hybrideimp.CallTypeJSHandler;
import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.reader.BookReader;
import com.obletec.settings.HelpSettings;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.fragment.BaseWebFragment;
import com.obletec.web.hybride.HybridHandler;
import com.obletec.web.view.ObleTecWebView;
import com.obletec.web.view.JSBridgeWebView;
import com.obletec.web.view.JSWebView;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 不带底部的简易网页
 * 
 */
public class SimpleWebPage extends WebBaseActivity
{
    /**
     * Most recently created page, set in onCreate and cleared in onDestroy only while it still
     * points at the destroyed instance, so an older page that is destroyed late does not erase a
     * newer one; null before any onCreate or after the last destroy.
     */
    private static SimpleWebPage mInstance;
    
    /**
     * Set when this activity receives the BACK key-down; onKeyUp navigates on BACK only when this
     * is set, so a key-up whose key-down went elsewhere is consumed without navigating.
     */
    private boolean mIsKeyDown = false;

    /** 当前的Fragment */
    SimpleWebFragment mWebFragment;
    
    /** 页面加载的URL */
    String mUrl;
    
    /** 页面加载的URL 是否为从注册进入*/
    private boolean isFromRegister = false;

    /** title的文本 */
    String mTitleText;

    /**
     * When true, back finishes the page instead of stepping back in the web history; parsed from
     * the string extra SIMPLE_PAGE_CLOSE_TAG.
     */
    private boolean mNeedClose = false;

    /**
     * Hides the search and book store buttons in initView, and keeps book store hidden on later
     * title changes.
     */
    boolean isFromHelp = false;

    /**
     * Shows the search button on the first title callback and is then cleared, so later titles do
     * not show it again.
     */
    boolean isFromRecommend = false;

    /**
     * Passed to the fragment through setNeedRefresh before it is attached; parsed from the string
     * extra IS_NEED_REFRESS_TAG.
     */
    private boolean isNeedRefresh = false;

    /**
     * Defaults to true when the extra is absent, and is handed to the fragment before the
     * transaction attaches it.
     */
    private boolean mIsSupportPullRefresh = true;
    
    /**
     * A page opened from the help FAQ reopens help before finishing on back; backToHelp resets
     * this flag.
     */
    private boolean mIsFromFAQ = false;

    /**
     * Shows the settings title button; onSettingClickListener opens mLetterSettingUrl only when
     * that URL is non-empty.
     */
    private boolean mIsShowSetting = false;

    private String mLetterSettingUrl = null;
    
    /**
     * Replaced on every install/remove broadcast by a new handler for call_type_task, and dropped
     * in onDestroy.
     */
    HybridHandler mHybridHandler;

    private FrameLayout mPageContentLayout;

    /**
     * When true, vertical swipes in dispatchTouchEvent show or hide the toolbar and onNewIntent
     * reveals it; the toolbar starts hidden.
     */
    private boolean isShare;

    private MnPaperReaderToolbar toolBarLayout;

    /**
     * Y of the last ACTION_DOWN, reset to 0 on every ACTION_UP.
     */
    private float savedY;

    private MnPaperCommentBar mCommentBar;

    private String mShareUrl;

    private String mPicUrl;

    /**
     * Share text; the part before its first [[ becomes the share title in createShareListDialog.
     */
    private String mSR;

    /**
     * Ampersand-separated key=value pairs, parsed by getArgFromIds for the share dialog and passed
     * to PaperHelper.getCommentUrl for the comment page.
     */
    String mIds;

    /**
     * Kept so that a second share tap while the dialog is showing is ignored; released in
     * onDestroy.
     */
    private BookDownloadDialog mShareDialog;
    
    /**
     * True only while params carry a non-empty contentID; mirrored to the sliding view's
     * right-slide flag.
     */
    private boolean mCanDragRight = false;
    
    /**
     * Reader launch parameters consumed by onDraginFinished; setActivityParams may replace the map
     * with null, and onDestroy clears and drops it.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    /** 滑动显示距离 */
    private int flipDistince;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before initData and initView because initView looks up the toolbar and
        // the content frame by id.
        super.onCreate(savedInstanceState);

        mInstance = this;
        
        setContentView(R.layout.simple_paper_readonline);
        
        // KV: 书评页停留时间
        onKVEventStart("time_paperDetail", "tpd_paperDetail");

        // 分类统计，书评页访问情况
        this.startTrackOnEvent("rate_" + "visPapDetail", "");
        
        //初始化数据
        initData();

        //初始化界面
        initView();
        
        //适配menu键
        try
        {
            // FLAG_NEEDS_MENU_KEY is read by reflection so the code still runs where the field
            // does not exist; on either exception the flag is not added and creation continues.
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));            
        }
        catch (NoSuchFieldException e)
        {            
        }
        catch (IllegalAccessException e)
        {
        }

    }
    
    /**
     * Returns the page stored by onCreate, or null once it has been destroyed, so callers must
     * handle null.
     */
    public static SimpleWebPage getInstance()
    {
        return mInstance;
    }
    
    /**
     * <p>
     * Description:初始化数据
     * </p>
     * 
     */
    private void initData()
    {        
        //获得上一界面传来的数据
        getIntentData();
        
        //获取标题
        mTitleText = JSWebView.getTitleInUrl(mUrl);
        
        //计算滑动的距离
        flipDistince = (int) (PaperHelper.getDisplayMetrics(this).widthPixels * MnPaperScrollWebView.widthRate);
        
        //注册广播接收器
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui");
        
        // All four actions go to mBroadcastReceiver, which dispatches on the action string; the
        // web-view refresh action comes from the filter's constructor.
        filter.addAction("APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
        filter.addAction("APK_DOWNLOAD_DELETE_BROADCASTcom.ophone.reader.ui");
        filter.addAction("VOICESEARCH");
        // Only the app's own broadcasts reach the receiver: the voice search's address is loaded into the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // On API 33 and above the not-exported flag is passed directly to registerReceiver.
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            // Older releases lack that flag, so a broadcast permission named after the package is
            // passed, which senders must hold for their broadcasts to be delivered.
            registerReceiver(mBroadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        
        // 注册安装/卸载广播接收器
        IntentFilter intallFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package add/remove broadcasts carry a package: URI, so the filter must declare that data
        // scheme or it would match none of them.
        intallFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intallFilter.addDataScheme("package");
        registerReceiver(mInstallBroadcastReceiver, intallFilter);

    }
    
    /**
     * <p>
     * 获得上一界面传来的数据
     * </p>
     * 
     */
    private void getIntentData()
    {
        // Without a non-empty URL extra the page finishes and returns before any other field is
        // read; finish() only schedules the close, so onCreate still goes on to initView with mUrl
        // null.
        Intent tmpIntent = getIntent();
        String tempUrl = tmpIntent.getStringExtra("URL");
        if (tempUrl == null || tempUrl.length() <= 0)
        {
            finish();
            return;
        }
        mUrl = tempUrl;
        
        // Boolean extras are re-read on every call, so a new intent without them resets these
        // flags to their defaults.
        isShare = tmpIntent.getBooleanExtra("isShare", false);
        
        isFromRegister = tmpIntent.getBooleanExtra("isFromRegister", false);

        // 得到要分享的系统默认内容
        String simpleUrl = tmpIntent.getStringExtra("SHARE_CONTENT_SHARE_URL");
        String picUrl = tmpIntent.getStringExtra("SHARE_CONTENT_PIC_URL");
        String sr = tmpIntent.getStringExtra("SHARE_CONTENT_SR");
        String ids = tmpIntent.getStringExtra("SET_COMMENT_IDS");
        // These two flags arrive as strings; Boolean.valueOf gives true only for "true" in any
        // letter case, so "TRUE" gives true and "yes" gives false.
        String simpleNeedClose = tmpIntent.getStringExtra("SIMPLE_PAGE_CLOSE_TAG");
        String simpleNeedrefresh = tmpIntent.getStringExtra("IS_NEED_REFRESS_TAG");
        // 附加：是否是“帮助”
        isFromHelp = tmpIntent.getBooleanExtra("isFromHelp", false);

        // 附加：是否是书籍推荐，是则“搜索”显示
        isFromRecommend = tmpIntent.getBooleanExtra("isFromRecommend", false);
        
        //是否支持下拉刷新
        mIsSupportPullRefresh = tmpIntent.getBooleanExtra("isSupportPullRefresh", true);

        //是否是从FAQ列表来的标志,为了区分从其他模块的一般网页
        mIsFromFAQ = tmpIntent.getBooleanExtra("isFromFAQ", false);
        
        mIsShowSetting = tmpIntent.getBooleanExtra("show_setting_button", false);
        mLetterSettingUrl = tmpIntent.getStringExtra("letter_setting_url");
        //处理从推荐进入，显示搜索的功能
        if (isFromRecommend)
        {
            // On first creation initView hides search again at its end; the title callback shows
            // it again for recommend pages.
            setTitleBarSearchVisibility(View.VISIBLE);
        }
        
        // Share extras overwrite fields only when non-empty, so a later intent that omits them
        // keeps the previous values.
        if (!(simpleUrl == null || simpleUrl.length() <= 0))
        {
            mShareUrl = simpleUrl;
        }

        if (!(picUrl == null || picUrl.length() <= 0))
        {
            mPicUrl = picUrl;
        }

        if (!(sr == null || sr.length() <= 0))
        {
            mSR = sr;
        }

        if (!(ids == null || ids.length() <= 0))
        {
            mIds = ids;
        }

        if (!(simpleNeedClose == null || simpleNeedClose.length() <= 0))
        {
            mNeedClose = Boolean.valueOf(simpleNeedClose);
        }
        if (!(simpleNeedrefresh == null || simpleNeedrefresh.length() <= 0))
        {
            isNeedRefresh = Boolean.valueOf(simpleNeedrefresh);
        }
    }
    
    /**
     * <p>
     * 初始化界面
     * </p>
     * 
     */
    private void initView()
    {
        // 初始化按钮属性
        setTitleBarText(mTitleText);
        // Title bar buttons are set from flags read by getIntentData, so initData must run before
        // this method.
        if (isFromRegister)
        {
            setTitleBarBookStoreVisibility(View.GONE);
        }
        
        if (mIsFromFAQ)
        {
            setTitleBarTextVisibility(View.GONE);
        }

        if (mIsShowSetting)
        {
            setTitleBarSettingVisibility(View.VISIBLE);
        }

        // 初始化“评论”“分享”按钮
        toolBarLayout = (MnPaperReaderToolbar) findViewById(R.id.readerToolbar);
        // Toolbar and comment bar start hidden; the share swipe in dispatchTouchEvent and
        // onNewIntent with isShare toggle the toolbar.
        mCommentBar = (MnPaperCommentBar) toolBarLayout.findViewById(R.id.bottomtoolbar);
        mCommentBar.setVisibility(View.GONE);
        toolBarLayout.setVisibility(View.GONE);

        setCommentBarListener();

        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);

        // 设置Fragment
        setWebFragment();

        // 如果是从“帮助”来的，则不显示“搜索”和“书城”
        if (isFromHelp)
        {
            setTitleBarSearchVisibility(View.GONE);
            setTitleBarBookStoreVisibility(View.GONE);
        }
        
        // Search is hidden here unconditionally, after the help check, so it stays hidden until
        // the title callback shows it for a recommend page.
        setTitleBarSearchVisibility(View.GONE);
    }
    
    /**
     * <p>
     * 设置Fragment
     * </p>
     * 
     */
    private void setWebFragment()
    {

        // URL and refresh options are set on the fragment before the transaction attaches it.
        mWebFragment = new SimpleWebFragment();
        mWebFragment.setUrl(mUrl);
        mWebFragment.setNeedRefresh(isNeedRefresh);
        mWebFragment.setIsSupportPullRefresh(mIsSupportPullRefresh);
        // Each title reported by the page updates the title bar; the branches are checked in
        // order, so a recommend page gets search once, while the user-agreement title or a help
        // origin hides buttons on later titles.
        mWebFragment.setOnTitleBarTextListener(new BaseWebFragment.OnTitleBarTextListener()
        {
            @Override
            public void onTitleBarText(String aText)
            {
                mTitleText = aText;
                setTitleBarText(mTitleText);

                if(isFromRecommend)
                {
                    //设置显示“搜索”
                    setTitleBarSearchVisibility(View.VISIBLE);
                    isFromRecommend = false;
                }
                else if (mTitleText.equals(getResources().getString(com.obletec.web.R.string.user_agreement)))
                {
                    // 当显示的页面标题显示为《用户协议》时,隐藏“搜索”“书城”菜单
                    setTitleBarSearchVisibility(View.GONE);
                    setTitleBarBookStoreVisibility(View.GONE);
                }
                else if(isFromHelp)
                {
                    //如果是从“帮助”来的，则不显示“书城”
                    setTitleBarBookStoreVisibility(View.GONE);
                }
            }

        });

        // A failed commit is printed and the content frame stays empty.
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.simple_page_content_frameLayout, mWebFragment);
            transaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <p>
     * Description:重新加载URL
     * </p>
     * 
     * @param url
     * @param refreshAnyway
     */
    final void loadUrl(String url, boolean refreshAnyway)
    {
        // Does nothing before setWebFragment has created the fragment; refreshAnyway is passed
        // through unchanged.
        if (mWebFragment != null)
        {
            mWebFragment.loadUrl(url, refreshAnyway);

        }
    }
    
    /**
     * <p>
     * Description:刷新
     * </p>
     * 
     */
    public void refresh()
    {
        if (mWebFragment != null)
        {
            mWebFragment.refresh();

        }
    }

    @Override
    public void onBackClickListener()
    {
        // Same decision chain as onKeyUp for BACK: FAQ pages return to help, then offline,
        // never-loaded or close-flagged pages finish; otherwise params are cleared and the page
        // finishes only when the fragment's onBackPressed returns true.
        if (mIsFromFAQ)
        {
            backToHelp();
            finish();
        }
        else if (!NetworkManager.getInstance().isConnected())
        {
            finish();
        }
        else if (mWebFragment != null && mWebFragment.isHasEverSucceeded() == false)
        {
            finish();
        }
        else if (mNeedClose)
        {
            // 直接结束当前页面
            finish();
        }
        else
        {
            // Clearing params also turns off the right slide, so a reader target set by the
            // previous web page is not kept after stepping back.
            setActivityParams(null);
            if (mWebFragment != null && mWebFragment.onBackPressed())
            {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent must come before getIntentData, which reads getIntent(); otherwise the old
        // extras would be parsed again.
        setIntent(intent);

        getIntentData();

        // A share intent reveals the toolbar; toggle is called only while the toolbar is hidden,
        // to show it.
        if (isShare)
        {
            if (toolBarLayout != null)
            {
                if (toolBarLayout.getVisibility() != View.VISIBLE)
                {
                    toolBarLayout.toggle();
                }
            }
        }
        // 刷新URL
        loadUrl(mUrl, false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
       

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        

    }

    @Override
    protected void onDestroy()
    {       
        super.onDestroy();
        // Each receiver is unregistered and then nulled, so a second pass through here would not
        // unregister it again.
        if (mBroadcastReceiver != null)
        {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mInstallBroadcastReceiver != null)
        {
            unregisterReceiver(mInstallBroadcastReceiver);
            mInstallBroadcastReceiver = null;
        }

        // Removing the views and background detaches the fragment's view tree from the frame
        // before the reference is dropped.
        if (mPageContentLayout != null)
        {
            mPageContentLayout.removeAllViews();
            mPageContentLayout.setBackgroundDrawable(null);
            mPageContentLayout = null;
        }
        
        if (mHybridHandler != null)
        {
            mHybridHandler = null;
        }

        mUrl = null;
        mTitleText = null;
        if (mShareDialog != null)
        {
            mShareDialog.release();
            mShareDialog = null;
        }
        mShareAgent = null;
        mCommentAgent = null;
        
        if (params != null)
        {
            params.clear();
            params = null;
        }
        if (mInstance == this)
        {
            mInstance = null;
        }
        
        clear();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 both return a picked contact; on RESULT_OK its name and then its
        // number are submitted to the page.
        switch (requestCode)
        {
            case 1:
            case 2:
            {
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                    {
                        ArrayList<String> contact = new ArrayList<String>();
                        contact.add(data.getStringExtra("PICKER_CONTACT_NAME"));
                        contact.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
                        // The submit is skipped when the fragment's web view is missing or is not
                        // a JSWebView.
                        if (mWebFragment != null && mWebFragment.getWebView() != null
                                && mWebFragment.getWebView() instanceof JSWebView)
                        {
                            ((JSWebView) mWebFragment.getWebView()).submitToServer(JSBridgeWebView.Actions.addContact, contact);
                        }
                    }
                    break;
                }
                break;
            }
        }
        // 刷新页面
        if (resultCode == 2)
        {
            // Result code 2 refreshes the page for any request code, apart from the contact
            // handling above.
            refresh();
        }
    }

    /**
     * Both buttons ignore taps while mUrl is null or empty; otherwise they pass this page and the
     * matching callback, mCommentAgent or mShareAgent, to LoginHelper3.checkLogin.
     */
    private void setCommentBarListener()
    {
        if (mCommentBar != null)
        {
            mCommentBar.setCommentClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    if (mUrl == null || "".equals(mUrl))
                    {
                        return;
                    }

                    LoginHelper3.checkLogin(SimpleWebPage.this, mCommentAgent);
                }
            });

            mCommentBar.setShareClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    if (mUrl == null || "".equals(mUrl))
                    {
                        return;
                    }

                    LoginHelper3.checkLogin(SimpleWebPage.this, mShareAgent);
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only share pages react to swipes: ACTION_DOWN records Y, and on ACTION_UP a drag down
        // longer than flipDistince shows the toolbar while a drag up longer than it hides it; for
        // example, down at y=100 and up at y=700 gives 600, which shows the toolbar when
        // flipDistince is below 600.
        if (isShare)
        {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                savedY = ev.getY();
            }
            else if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                if (ev.getY() - savedY > flipDistince)
                {
                    if (toolBarLayout.getVisibility() != View.VISIBLE)
                    {
                        toolBarLayout.toggle();
                    }
                }
                else if (savedY - ev.getY() > flipDistince)
                {
                    // 上翻
                    if (toolBarLayout.getVisibility() == View.VISIBLE)
                    {
                        toolBarLayout.toggle();
                    }
                }
            }
        }

        // savedY is reset on every up, share page or not, and the event always continues to the
        // default dispatch so it still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            savedY = 0;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The BACK key-down is consumed and only marks mIsKeyDown; navigation happens on
            // key-up so it runs once per press.
            case KeyEvent.KEYCODE_BACK:
            {
                mIsKeyDown = true;
                return true;
            }
            default:
            {
                return super.onKeyDown(keyCode, event);
            }
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The BACK key-up is always consumed, but the navigation chain runs only when the matching
        // key-down was seen here.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (mIsKeyDown)
            {
                mIsKeyDown = false;
                if (mIsFromFAQ)
                {
                    backToHelp();
                    finish();
                }
                else if (!NetworkManager.getInstance().isConnected())
                {
                    finish();
                }
                else if (mWebFragment != null && mWebFragment.isHasEverSucceeded() == false)
                {
                    finish();
                }
                else if (mNeedClose)
                {
                    // 直接结束当前页面
                    finish();
                }
                else
                {
                    // As in onBackClickListener, params are cleared before the fragment is asked
                    // to go back.
                    setActivityParams(null);
                    if (mWebFragment != null)
                    {
                        // webview返回前一页面，无可返回页面时结束
                        if (mWebFragment.onBackPressed())
                        {
                        	finish();
                        }                        
                    }
                }
            }
            return true;

        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * <p>
     * Description:分享按钮调用的方法
     * </p>
     */
    final void createShareListDialog()
    {
        // 直接调用书籍中的 选择方式分享
        String tmpShareUrl = mShareUrl;
        String tmpPicUrl = mPicUrl;
        String sr = mSR;
        String ids = mIds;
        String tempName = null;
        // Share title: the part of sr before its first [[ when that index is above 0, so
        // "Daily[[1]]" gives "Daily"; otherwise the page title, and if that is null or empty the
        // catalog_name_paper string.
        if (sr != null && sr.indexOf("[[") > 0)
        {
            tempName = sr.substring(0, sr.indexOf("[["));
        }
        if (tempName == null && mTitleText != null)
        {
            tempName = mTitleText;
        }
        if (tempName == null || "".equals(tempName))
        {
            tempName = getResources().getString(com.obletec.web.R.string.catalog_name_paper);
        }

        StringBuilder prodDetailMonitor = new StringBuilder("simplePage...");
        prodDetailMonitor.append("shareUrl").append("=").append(tmpShareUrl).append("\n");
        prodDetailMonitor.append(", picUrl").append("=").append(tmpPicUrl).append("\n");
        prodDetailMonitor.append(", sr").append("=").append(sr).append("\n");
        prodDetailMonitor.append(", ids").append("=").append(ids).append("\n");
        prodDetailMonitor.append(", mBunBean.getmBundleUrl()").append("=").append(mUrl).append("\n");
        prodDetailMonitor.append(", title").append("=").append(tempName);
        String contentName = tempName;
        // A second call while the dialog is still showing returns without creating another one.
        if (mShareDialog != null && mShareDialog.isShowing())
        {
            return;
        }
        // Each dialog argument is looked up by key in mIds, and a missing key gives null; the type
        // passed to the dialog is fixed at "1".
        String authorId = getArgFromIds(ids, "bid");
        String bookId = getArgFromIds(ids, "cid");
        String chapterId = getArgFromIds(ids, "rtid");
        String providerId = getArgFromIds(ids, "ppid");
        String subType = getArgFromIds(ids, "type");
        String type = "1";

        mShareDialog = new BookDownloadDialog(this, contentName, tmpPicUrl, type, 
                authorId, bookId, chapterId, providerId, subType, tmpShareUrl);

        mShareDialog.show();
    }
    
    /**
     * Returns the text after the key and one separator in the first &-separated piece that
     * contains the key anywhere; for ids "bid=12&cid=34" and arg "cid", the pieces are "bid=12"
     * and "cid=34", the second matches and substring(4) gives "34"; null ids or no match gives
     * null.
     */
    protected String getArgFromIds(String ids, String arg)
    {
        String content = null;
        if (ids != null)
        {
            String[] datas = ids.split("&");
            for (int i = 0; i < datas.length; i++)
            {
                if (datas[i].contains(arg))
                {
                    content = datas[i].substring(arg.length() + 1);
                    break;
                }
            }

        }
        return content;
    }
    
    /**
     * After the login check, opens the comment page built from mIds in a new SimpleWebPage.
     */
    LoginCallback mCommentAgent = new LoginCallback()
    {       
        @Override
        public void execute()
        {
            Intent intent = new Intent(SimpleWebPage.this, SimpleWebPage.class);
            intent.putExtra("URL", PaperHelper.getCommentUrl(mIds));
            startActivity(intent);
        }
    };

    /**
     * Opens the share dialog only when PaperHelper reports a network; otherwise shows the network
     * error toast.
     */
    LoginCallback mShareAgent = new LoginCallback()
    {        
        @Override
        public void execute()
        {
            if (PaperHelper.isNetworkAvailable(SimpleWebPage.this))
            {
                createShareListDialog();
            }
            else
            {
                ToastUtils.showToast(SimpleWebPage.this, getString(com.obletec.web.R.string.network_error_hint));
            }
        }
    };
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every action is ignored unless the fragment currently holds an ObleTecWebView.
            if (mWebFragment != null && mWebFragment.getWebView() != null
                    && mWebFragment.getWebView() instanceof ObleTecWebView)
            {
                ObleTecWebView mWebView = (ObleTecWebView) mWebFragment.getWebView();
                String action = intent.getAction();
                if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action))
                {
                    // A refresh broadcast first consumes a pending mLoginB flag without
                    // refreshing; otherwise an expired session with a non-empty success URL clears
                    // cookies and force-reloads that URL, and in all other cases the fragment is
                    // only marked for refresh.
                    if (mWebView.mLoginB)
                    {
                        mWebView.mLoginB = false;
                    }
                    else
                    {
                        if (mWebView.sessionOut)
                        {
                            mWebView.sessionOut = false;
                            if (ObleTecWebView.getSuccessUrl() != null && !ObleTecWebView.getSuccessUrl().equalsIgnoreCase(""))
                            {
                                // 从缓存中删除所有cookie
                            	mWebView.clearCookies(SimpleWebPage.this);
                                // 重新加载加载界面
                                loadUrl(ObleTecWebView.getSuccessUrl(), true);
                            }
                            else
                            {
                                mWebFragment.setNeedRefresh(true);
                            }
                        }
                        else
                        {
                            mWebFragment.setNeedRefresh(true);
                        }
                    }
                }
                else if ("VOICESEARCH".equals(action))
                {
                    // 语音搜索
                    String keyword = intent.getStringExtra("KEYWORD");
                    // The keyword is percent-encoded and appended as kw, so keyword "a b" gives
                    // the URL followed by "&kw=a%20b".
                    String url = intent.getStringExtra("URL");
                    url = url + "&kw=" + Uri.encode(keyword);
                    mWebView.loadUrl(url);
                }
                else if ("APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui".equalsIgnoreCase(action))
                {

                    Bundle bundle = intent.getExtras();
                    // fileStatus is used as the downloaded amount and path is parsed as the total
                    // size for the progress text.
                    DownloadItem data = (DownloadItem) bundle.getSerializable("apk_download_data");

                    if (data != null)
                    {
                        int downLoadStatus = data.statusIndex;
                        int downLoadedSize = data.fileStatus;

                        // 应用中心的 apk下载广播添加
                        int applicationWallDownload = bundle.getInt("from_application_wall_apk_download");

                        int totalSize = 0;
                        if (data.path != null)
                        {
                            try
                            {
                                // A non-numeric path is printed and leaves the total at 0, which
                                // keeps the progress at 0.
                                totalSize = Integer.valueOf(data.path);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        String productId = data.name;
                        float tmpProgress = 0;
                        if (totalSize > 0)
                        {
                            // For example, fileStatus 512 and path "2048" give 25, formatted with
                            // one decimal and a percent sign as 25.0%.
                            tmpProgress = ((float) downLoadedSize / (float) totalSize) * 100;
                        }
                        String speed = String.format("%.1f", tmpProgress) + "%";
                        // 按下载状态通知页面
                        switch (downLoadStatus)
                        {
                            // statusIndex 0 sends "1"; 1, 4, 5 and 6 send "2"; 2 sends "0"; 3
                            // sends "3"; any other value sends nothing.
                            case 0:
                                if (applicationWallDownload == 1)
                                {
                                    mWebView.notifyApkDownloadProgress("1", speed, productId);
                                }
                                else
                                {
                                    mWebView.notifyDownloadProgress("1", speed, productId);
                                }
                                break;
                            case 1:
                            case 4:
                            case 5:
                            case 6:
                                if (applicationWallDownload == 1)
                                {
                                    mWebView.notifyApkDownloadProgress("2", speed, productId);
                                }
                                else
                                {
                                    mWebView.notifyDownloadProgress("2", speed, productId);
                                }
                                break;
                            case 2:
                                if (applicationWallDownload == 1)
                                {
                                    mWebView.notifyApkDownloadProgress("0", speed, productId);
                                }
                                else
                                {
                                    mWebView.notifyDownloadProgress("0", speed, productId);
                                }
                                break;
                            case 3:
                                if (applicationWallDownload == 1)
                                {
                                    mWebView.notifyApkDownloadProgress("3", speed, productId);
                                    // For an application-wall download with status 3, the cached
                                    // localPath is looked up by product id and handed to
                                    // AppConfig.handleApkDownloaded.
                                    String filePath = NetworkConfig.getCacheConfig(productId, "localPath");
                                    // 来自应用中心的下载，交给本地文件处理
                                    AppConfig.handleApkDownloaded(getApplicationContext(), filePath);
                                }
                                else
                                {
                                    mWebView.notifyDownloadProgress("3", speed, productId);
                                }
                                break;
                        }
                    }

                }
                else if ("APK_DOWNLOAD_DELETE_BROADCASTcom.ophone.reader.ui".equalsIgnoreCase(action))
                {
                    // A delete broadcast always reports "5" with empty progress through
                    // notifyDownloadProgress, whatever the application-wall flag.
                    Bundle bundle = intent.getExtras();
                    DownloadItem data = (DownloadItem) bundle.getSerializable("apk_download_data");
                    if (data != null)
                    {
                        String productId = data.name;
                        mWebView.notifyDownloadProgress("5", "",
                                productId);
                    }
                }

            }

        }
    };

    @Override
    protected void onDraginFinished()
    {
        // Runs when the drag-in gesture finishes and launches a reader only while params are set.
        if (params != null)
        {
            startCommonReader(params);
            
        }
    }
    
    /**
     * A map with a non-empty contentID enables the right slide, null disables it, and a map
     * without contentID leaves the previous setting; the sliding view, when present, is updated on
     * every call.
     */
    public void setActivityParams(HashMap<String, String> params)
    {
        this.params = params;
        if (this.params != null)
        {
            if (this.params.get("contentID") != null
                    && this.params.get("contentID").length() > 0)
            {
                mCanDragRight = true;
            }
        }
        else
        {
            mCanDragRight = false;
        }

        if (getSlidingView() != null)
        {
            getSlidingView().setRightSlidable(mCanDragRight);
        }

    }
    
    private void startCommonReader(HashMap<String, String> params)
    {
        // Offline, only a toast is shown and nothing else runs.
        if (!NetworkManager.getInstance().isConnected())
        {
            ToastUtils.showToast(this, getString(com.obletec.web.R.string.network_error_hint));
        }
        else 
        {         
            // When contentID is set and isCompare parses as true, the map is replaced by
            // JSWebView.getComparedParams before any further key is read.
            if (params.get("contentID")!= null && params.get("contentID").length() > 0 && params.get("isCompare") != null && Boolean.parseBoolean(params.get("isCompare")))
            {
                params = JSWebView.getComparedParams(params);
            }
            
            // The slide event is counted even if no reader opens afterwards.
            EventTracker.onEvent(this, "details_slideLeftToReader");
            if (params.get("contentID")!= null && params.get("contentID").length() > 0)
            {
                String contentId = params.get("contentID");
                
                Intent readerIntent = null;
                if(params.get("contentType")!= null && params.get("contentType").length() > 0)
                {
                    try
                    {
                        // contentType picks the reader: 5 listening book, 6 radio FM, 2 comic, 3
                        // magazine, and any other number the book reader.
                        switch (Integer.parseInt(params.get("contentType")))
                        {
                            case 5:
                                readerIntent = new Intent(this, ListeningBookActivity.class);
                                break;

                            case 6:
                                // Radio FM needs Honeycomb or later; older devices get a toast and
                                // the method returns.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                                {
                                    ToastUtils.showToast(this,
                                            this.getResources().getString(com.obletec.web.R.string.radio_fm_low_version_unsupport));
                                    return;
                                }
                                else
                                {
                                    readerIntent = new Intent(this, RadioFMActivity.class);
                                }
                                break;
                            case 2:
                                readerIntent = new Intent(this, ComicReader.class);
                                break;
                            case 3:
                                readerIntent = new Intent(this, MagazineReader.class);
                                break;
                            default:
                                readerIntent = new Intent(this, BookReader.class);
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        // A non-numeric contentType is printed and leaves readerIntent null, so no
                        // reader opens.
                        e.printStackTrace();
                    }
                }
                // 没有可用的内容类型时不打开阅读器
                if (readerIntent == null)
                {
                    return;
                }
                readerIntent.putExtra("CONTENT_ID_TAG", contentId);
                if (params.get("chapterID")!= null && params.get("chapterID").length() > 0)
                {
                    readerIntent.putExtra("CHAPTER_ID_TAG", params.get("chapterID"));
                }
                if (params.get("offset")!= null && params.get("offset").length() > 0)
                {
                    try
                    {
                        // A non-numeric offset is printed and the extra is left out; the launch
                        // continues.
                        readerIntent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt(params.get("offset")));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }                
                if (params.get("contentName")!= null && params.get("contentName").length() > 0)
                {
                    readerIntent.putExtra("BOOKNAME_TAG", params.get("contentName"));
                }                

                if (params.get("bigLogo")!= null && params.get("bigLogo").length() > 0)
                {
                    readerIntent.putExtra("BIG_LOGO_TAG", params.get("bigLogo"));
                }
                if(params.get("chargeMode")!= null && params.get("chargeMode").length() > 0)
                {
                    readerIntent.putExtra("CHARGEMODE", params.get("chargeMode"));
                }
                if(params.get("authorName")!= null && params.get("authorName").length() > 0)
                    readerIntent.putExtra("AUTHOR_NAME_TAG", params.get("authorName"));
                readerIntent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
                // The reader intent is wrapped as the loadingIntent extra of LoadingActivity,
                // which is started with loading_in_none for both transition animations.
                Intent loadingIntent = new Intent(this, LoadingActivity.class);
                loadingIntent.putExtra("loadingIntent", readerIntent);
                startActivity(loadingIntent);
                overridePendingTransition(R.anim.loading_in_none, R.anim.loading_in_none);
            }
        }
    }
    
    private BroadcastReceiver mInstallBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts without a package URI, or arriving while no ObleTecWebView is shown, are
            // ignored.
            if (intent == null || intent.getData() == null)
            {
                return;
            }
            if (mWebFragment == null || mWebFragment.getWebView() == null
                    || !(mWebFragment.getWebView() instanceof ObleTecWebView))
            {
                return;
            }
            ObleTecWebView mWebView = (ObleTecWebView) mWebFragment.getWebView();
            String downloadId = null;
            // A new handler is created on every broadcast and kept in mHybridHandler; anything
            // other than a CallTypeJSHandler stops here.
            mHybridHandler = new HybridHandlerManager(SimpleWebPage.this).createHybridHandler("call_type_task");
            if (mHybridHandler == null || !(mHybridHandler instanceof CallTypeJSHandler))
            {
                return;
            }
            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction()))
            {
                // 获取安装到手机的程序的包名
                String packageName = intent.getData().getSchemeSpecificPart();
                // The installed package name is mapped to a download id through productIdMap; with
                // no mapping "4" goes to notifyApkDownloadProgress with the package name, with one
                // it goes to notifyDownloadProgress with the id.
                if (((CallTypeJSHandler)mHybridHandler).productIdMap != null)
                {
                    downloadId = ((CallTypeJSHandler)mHybridHandler).productIdMap.get(packageName);
                }
                if (downloadId == null)
                {
                    mWebView.notifyApkDownloadProgress("4", "",
                            packageName);
                }
                else
                {
                    // 安装完成，通知 Web页面
                    mWebView.notifyDownloadProgress("4", "", downloadId);
                }
            }
            else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction()))
            {
                // 获取卸载到手机的程序的包名
                String packageName = intent.getData().getSchemeSpecificPart();

                if (((CallTypeJSHandler)mHybridHandler).productIdMap != null)
                {
                    downloadId = ((CallTypeJSHandler)mHybridHandler).productIdMap.get(packageName);
                }
                File tempFile = null;
                // Without a download id the APK config path is used, with one the download config
                // path, each followed by "_", the package name and ".cfg".
                if (downloadId == null)
                {
                    tempFile = new File(StoragePaths.getApkCfgPath() + "_"
                            + packageName + ".cfg");
                }
                else
                {
                    tempFile = new File(StoragePaths.getDownloadCfgPath() + "_"
                            + packageName + ".cfg");
                }
                // 根据本地CFG文件判断下载状态
                if (!tempFile.exists())
                {
                    // With no config file, "5" is reported through the notifier that matches
                    // whether a download id exists.
                    if (downloadId == null)
                    {
                        mWebView.notifyApkDownloadProgress("5", "",
                                packageName);
                    }
                    else
                    {
                        mWebView
                                .notifyDownloadProgress("5", "", downloadId);
                    }
                }
                else
                {
                    // With a config file, localPath is read from the cache config without a
                    // download id or from the APK config with one; an existing file reports "3"
                    // and refreshes the web view, while a missing path or file reports "5".
                    String apkFileName = null;
                    if (downloadId == null)
                    {
                        apkFileName = NetworkConfig.getCacheConfig(packageName, "localPath");
                    }
                    else
                    {
                        apkFileName = NetworkConfig.getApkConfig(packageName, "localPath");
                    }
                    File apkFile = null;
                    if (apkFileName != null)
                    {
                        apkFile = new File(apkFileName);
                    }
                    if (apkFile != null && apkFile.exists())
                    {
                        if (downloadId == null)
                        {
                            mWebView.notifyApkDownloadProgress("3", "",
                                    packageName);
                        }
                        else
                        {
                            mWebView.notifyDownloadProgress("3", "",
                                    downloadId);
                        }
                        // 刷新页面
                        mWebView.refreshView();
                    }
                    else
                    {
                        if (downloadId == null)
                        {
                            mWebView.notifyApkDownloadProgress("5", "",
                                    packageName);
                        }
                        else
                        {
                            mWebView
                                    .notifyDownloadProgress("5", "", downloadId);
                        }
                    }

                }
            }

        }
    };
    
    private void backToHelp()
    {
        // The FAQ flag is cleared before help opens, so it does not carry over.
        mIsFromFAQ = false;
        HelpSettings.getInstance();
        HelpSettings.startHelp(this);
    }
    
    @Override
    public void onSettingClickListener() 
    {
        // 打开设置页面
        if (!TextUtils.isEmpty(mLetterSettingUrl))
        {
            // Opens the letter settings URL in a new SimpleWebPage forced to refresh;
            // isFromRegister hides the book store button there.
            Intent intent = new Intent(SimpleWebPage.this, SimpleWebPage.class);
            intent.putExtra("IS_NEED_REFRESS_TAG", "true");
            intent.putExtra("URL", mLetterSettingUrl);
            intent.putExtra("isFromRegister", true);
            startActivity(intent);
        }
    }
    

}
