/*
 * Base WebView that lets page scripts drive the native client. It registers three script bridges:
 * obletec forwards any named action with a JSON string, kf closes the page or opens an image
 * picker, and mnpaper hands page HTML to getNewsContentCallback. Bridge calls arrive on a WebView
 * worker thread, so actions are packed into a Message and handled by mJSHandler on the thread that
 * built the view. mJSHandler parses the JSON into a flat string map and calls the subclass's
 * onCallBack. The context must be an Activity, because the picker menu and bitmap factory are
 * built from it.
 */
package com.obletec.bplusc.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.obletec.bplusc.bookshelf.ChooseImageMenu;
import com.obletec.bplusc.bookshelf.CreateBmpFactory;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.view.DisablePtrWhenMoveHoriWebView;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 
 * 
 * WebView基类
 * 
 */
public abstract class BPlusCWebView extends DisablePtrWhenMoveHoriWebView
{
    private static final String TAG = "BPlusCWebView";

    protected AbsClientCallback mCallBack;

    protected OnlineServicesCallback mOnLineServicesCallback;

    protected NewsPaperCallback mNewsPaperCallback;

    private Context mContext;

    /**
     * Built once in initView from the Activity and exposed through getCreateBmpFactory.
     * itemsOnClick calls startCapture or startAlbum on it.
     */
    CreateBmpFactory mCreateBmpFactory;

    /**
     * Starts empty and then holds the success argument of the latest page call to chooseImage.
     */
    private String mSuccessName = "";

    /**
     * Replaced on every chooseImage call; itemsOnClick dismisses whichever instance is current.
     */
    ChooseImageMenu mMenuWindow;
    
    /**
     * JS回调类型枚举
     * 
     * 
     */
    public enum Actions
    {
        /**
         * 身份认证
         */
        authenticate,
        /**
         * 弹出结果提示toast
         */
        notifyResultToast,
        /**
         * 显示popup窗口
         */
        notifyPopup,
        /**
         * 弹出提示
         */
        notifyAlert,
        /**
         * 确认
         */
        notifyConfirm,
        /**
         * 页面跳转
         */
        notifyFromPage,
        /**
         * Each constant name is the exact, case-sensitive action string a page passes to
         * callBackClient. Only the ordinal crosses to mJSHandler, and only inside this process, so
         * constants may be reordered, but renaming one breaks pages that still send the old name.
         */
        download,
        /**
         * 设置token
         */
        setToken,
        /**
         * 返回
         */
        goBack,
        /**
         * 按地区刷新
         */
        cityRefresh,
        /**
         * 关闭
         */
        close,
        /**
         * 关闭页面
         */
        closePage,
        /**
         * 新开页面
         */
        startSimplePage,
        /**
         * 转到赠送好友列表
         */
        startContact,
        /**
         * 报纸
         */
        startNewsReader,
        /**
         * 视频
         */
        startVideoPlayer,
        /**
         * 报纸视频
         */
        startNewsVideoPlayer,
        /**
         * 图片
         */
        startPicReader,
        /**
         * 书籍
         */
        startBookReader,
        /**
         * 漫画
         */
        startComicReader,
        /**
         * 大刊
         */
        startMagazineReader,
        /**
         * 听书
         */
        startListeningBookReader,
        /**
         * 报纸更新个数
         */
        setPaperUpdateCount,
        /**
         * 添加联系人
         */
        addContact,
        /**
         * 下一页
         */
        next,
        /**
         * 上一页
         */
        prev,
        /**
         * 启动报纸封面和目录页面
         */
        startPaperCoverAndCatalogue,
        /**
         * 结束报纸漫画允许缩放模式
         */
        noZoom,
        /**
         * 报纸漫画阅读页面 传递前一进程传递过来的参数
         */
        startPic,
        /**
         * 开始报纸漫画允许缩放模式
         */
        zoom,
        /**
         * 支付绑定手机页面
         */
        startBindPaymentNumber,
        /**
         * 支付解绑页面
         */
        startUnbindPaymentNumber,
        startExPage,
        getAbstractParams,
        /**
         * 开始通用阅读器
         */
        startCommonReader,
        /**
         * 开始目录列表
         */
        startChapterList,
        /**
         * 开始设置安全提问
         */
        startSetSecurityQuestion,
        /**
         * 开始更改密码
         */
        startChangePassword,
        /**
         * 开始重置密码
         */
        startResetPassword,
        /**
         * 开始无密码登陆(手机号码在线关联账号)
         */
        startMobileRelateAccount,
        /**
         * 批量订阅
         */
        batchDownloadFascicle,
        /**
         * 注销
         */
        logout,
        /**
         * 阅读刷新
         */
        viewRefresh,
        /**
         * 重新扫描
         */
        reScan,
        /**
         * 获取ISBN资源
         */
        getISBNRes,
        /**
         * 添加到书架
         */
        addToBookshelf,
        /**
         * 开始用户阅读笔记页面
         */
        startUserNotes,
        startIEForDownload,
        sendSMSForChargeAck,
        /**
         * 继续未完成的任务
         */
        continueTasksAfterCharge,
        /**
         * 开始摇一摇界面
         */
        startShakepage,
        /**
         * 关闭摇一摇结果界面
         */
        closeShakeResultDialog,
        /*
         * 分享功能
         */
        shareContent,
        /**
         * 摇一摇 应用推荐模块
         */
        startRecommendApp,
        /**
         * 语音搜索界面 开始页面
         */
        startVoiceSearchpage,
        /**
         * 获取摇一摇商品结果并显示商品详情
         */
        startShakeResultDetailPage,
        /**
         * 章节定价信息点击
         */
        chapterProductInfoClicked,
         /**
          * 开始充值页面
          */ 
        startRechargePage,
        /**
         * 关闭充值页面
         */
        closeRechargePage,
        startRecentlyReadMoreActivity,
        /**
         * 发送短信
         */
        sendCommonSMS, 
        StartMarkContentDialog,
        /*
         * 分享功能
         */
        shareContentEx,
        shareApp,
        startMMClient,
        /**
         * 微视读入口
         */
        startPictureShortReader,
        startTTSReader,
        /**
         * SMS验证码读取页面
         */
        startSMSReceiver,
        /**
         * 金币雨
         */
        startGoldRainPage,
        /**
         * 联通订购支付确认接口
         */
        sendSMSForUNICOMChargeAck,

        /**
         * 更新我的信息
         */
        updatePersonal,
        /**
         * 刷新我的信息页
         */
        refreshPersonal,
        /**
         * 支付宝支付
         */
        payToAlipay,
        /**
         * 通讯录
         */
        setIsUploadAddress,
        /**
         * 信息中心
         */
        startInfoCenter,        
        /**
         * web充值订购页面
         */
        getRechargeResult,
        
        startCommonMainPage,
        
        /**
         * 更多精彩页面
         */
        startMoreWonderfulPage,
        
        /**
         * 绑定手机号码
         */
        startBindAccount,
        /**
         * 微信支付
         */
        payToWX,
        
        /**
         * 获取客户端的一些变量值
         */
        getClientValue,
        
        /**
         * 切换账号登陆
         */
        switchAccountLogin,
        
        startEventWebPage,
        
        notifyDownload,
        
        sendDonwloadList,
        
        closeExPage,
        /**
         *  开通支付宝服务
         */
        startBindAlipay,
        
        getCatalogPayResult,
        
        getBindNumberState,
        
        sendApkDownloadList,
        
        notifyApkDownload,
        
        c_sendApkDownloadList,
        
        c_notifyApkDownload,
        
        c_relate_success,
        
        /**
         * 网络设置
         */
        startNetSetting,
        
        /**
         * 地址
         */
        startLocation,
        
        stealBookSuccess,
        
        /**
         * 获取微信支付可用的appid
         */
        c_queryWeChatAppId,
        
        /**
         * 绑定微信支付
         */
        c_startBindWeChatPay,
        
        /**
         * 账单与账户安全
         */
        c_startAccountAndSafe,
        
        /**
         * 升级通行证
         */
        c_startMiguAccountUpgrade,
        
        /**
         * 代币充值
         */
        startMiguCoinsPage,
        
        /***
         * 保存阅读基因
         */
        saveReadGene,
        c_publishComment
    }

    public BPlusCWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        // Both constructors store the context before initView runs, because initView casts it to
        // Activity for the bitmap factory.
        initView();
    }

    public BPlusCWebView(Context context)
    {
        super(context);
        mContext = context;

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView()
    {
        // Each bridge is registered in its own try block, so a failure while adding one does not
        // stop the others from being added.
        mCallBack = new AbsClientCallback();

        try
        {
            this.addJavascriptInterface(mCallBack, "obletec");
        }
        catch (Exception e)
        {
            new StringBuilder("initView, mCallBack ").append(e.getMessage());
        }

        mOnLineServicesCallback = new OnlineServicesCallback();

        try
        {
            this.addJavascriptInterface(mOnLineServicesCallback, "kf");
        }
        catch (Exception e)
        {
            new StringBuilder("initView, mOnLineServicesCallback ").append(e.getMessage());
        }

        mNewsPaperCallback = new NewsPaperCallback();

        try
        {
            this.addJavascriptInterface(mNewsPaperCallback, "mnpaper");
        }
        catch (Exception e)
        {
            new StringBuilder("initView, mNewsPaperCallback ").append(e.getMessage());
        }
        // API 11至18 移除系统自带的有漏洞的JS接口
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // A context that is not an Activity throws ClassCastException here, which ends
        // construction.
        mCreateBmpFactory = new CreateBmpFactory((Activity) mContext);
    }

    public CreateBmpFactory getCreateBmpFactory()
    {
        return mCreateBmpFactory;
    }

    /**
     * Returns "" until a page calls chooseImage, then the last success value passed, which may be
     * null if the page passed null.
     */
    public String getSuccessName()
    {
        return mSuccessName;
    }

    /**
     * 通知客户端回调
     */
    private class AbsClientCallback
    {
        @JavascriptInterface
        public void callBackClient(String action, String json, String handler)
        {
            new StringBuilder("B2C js action=").append(action).append(" , json=").append(json);

            try
            {
                // Actions.valueOf throws for an unknown or null name; the catch prints the error
                // and drops the call, so onCallBack is never reached. Example: action "goBack"
                // becomes msg.what = goBack.ordinal(), and json travels as msg.obj.
                Message msg = Message.obtain();
                msg.what = Actions.valueOf(action).ordinal();
                msg.obj = json;
                mJSHandler.sendMessage(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 报纸内容html转发客户端的回调
     */
    private class NewsPaperCallback
    {
        @JavascriptInterface
        public void getNewsContent(String content)
        {
            // This is called directly on the bridge thread rather than through mJSHandler, so
            // subclasses receive the HTML off the UI thread.
            getNewsContentCallback(content);
        }
    }

    /**
     * 在线客服业务回调
     */
    private class OnlineServicesCallback
    {
        @JavascriptInterface
        public void close()
        {
            try
            {
                Message msg = Message.obtain();
                // No obj is set, so handleMessage sees a null JSON string and onCallBack receives
                // close with null params.
                msg.what = Actions.close.ordinal();
                mJSHandler.sendMessage(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void chooseImage(String success, String fail)
        {
            new StringBuilder("chooseImage, success = ").append(success).append(", fail = ").append(fail);
            // Only success is kept for getSuccessName; the fail name is not stored.
            mSuccessName = success;

            // The menu is anchored to this WebView at bottom centre with no offset, and the
            // soft-input mode lets its window resize when a keyboard appears.
            mMenuWindow = new ChooseImageMenu((Activity)mContext, itemsOnClick);
            // 设置layout在PopupWindow中显示的位置
            mMenuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mMenuWindow.showAtLocation(BPlusCWebView.this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        @JavascriptInterface
        public void chooseImage(String success)
        {
            // Delegates with a null fail name; the assignment after it stores the same value the
            // two-argument overload already stored.
            chooseImage(success, null);
            mSuccessName = success;
        }
    }

    private OnClickListener itemsOnClick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The menu is dismissed before the id is checked, so it closes for every item,
            // including ids the switch does not handle.
            if (mMenuWindow != null && mMenuWindow.isShowing())
            {
                mMenuWindow.dismiss();
            }

            switch (v.getId())
            {
                case R.id.capture_layout:
                    mCreateBmpFactory.startCapture(0);
                    break;
                case R.id.album_layout:
                    mCreateBmpFactory.startAlbum(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹出选择图片菜单
     */
    private void chooseImage()
    {

        // Shows the same menu as the page-triggered chooseImage but leaves mSuccessName unchanged.
        mMenuWindow = new ChooseImageMenu((Activity) mContext, itemsOnClick);
        // 设置layout在PopupWindow中显示的位置
        mMenuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMenuWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 转发js回调到客户端回调
     * 
     * @param html html内容
     */
    public abstract void getNewsContentCallback(String html);

    /**
     * js到客户端回调
     * 
     * @param action js回调类型
     * @param params json参数
     */
    public abstract void onCallBack(Actions action, HashMap<String, String> params);

    /**
     * JS回调处理handler
     */
    private Handler mJSHandler = new Handler()
    {
        // Handler() binds to the Looper of the thread that created this view, so this method runs
        // on that thread rather than on the bridge thread.
        public void handleMessage(Message msg)
        {
            try
            {
                // values()[what] reverses the ordinal set in callBackClient or close. A message
                // whose what is out of range throws and is dropped in the catch.
                Actions action = Actions.values()[msg.what];
                String json = (String) msg.obj;

                HashMap<String, String> params = null;
                // Empty or null JSON leaves params null rather than an empty map, so onCallBack
                // must accept null.
                if (!StringUtils.isEmpty(json))
                {
                    JSONObject jsonObject = new JSONObject(json);
                    params = new HashMap<String, String>();
                    String key;
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext())
                    {
                        key = iterator.next();
                        // getString returns every value as a string, so nested objects arrive as
                        // JSON text. Example: {"id":5,"a":{"b":1}} gives id → "5" and a → {"b":1}.
                        params.put(key, jsonObject.getString(key));
                    }
                }

                // Malformed JSON throws JSONException before this line is reached, so onCallBack
                // is skipped for that message.
                onCallBack(action, params);
            }
            catch (Exception e)
            {
                new StringBuilder("handleMessage, ").append(e.getMessage());
            }
        };
    };

}
