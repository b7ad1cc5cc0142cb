/*
 * Wraps the third-party payment SDK. Static helpers load its native library, initialize it, query
 * billing policies, request SMS, picture and slide verification codes, and exit; an instance
 * method starts a payment. The static flag initSunStatus guards init and exit: init is attempted
 * only while it is false, and exit only while it is true. A single static slot holds the listener
 * for init success. The getInstance singleton carries its own pay callback, while the public
 * constructor also stores a context and a result callback.
 */
package com.obletec.bplusc.sunshinepay;

import android.app.Activity;
import android.content.Context;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.PayInfo;
import com.zendarel.sdk.api.VerifyInfo;

/**
 * 阳光网估sdk调用类
 */

public class SunShineSdk {

    /**
     * 上下文
     */
    private Context mContext;
    
    /**
     * 代表支付回调类。
     */
    PayResultCallBack callBack;

    /**
     * 初始化标识，防止多次初始化
     */
    public static boolean initSunStatus = false;

    /**
     * log查询标志
     */
    private static final String TAG = "SunShineSdk";
    
    /**
     * Lazily created by getInstance and then reused.
     */
    private static SunShineSdk mSelf;
    
    /**
     * app初始化结果回调类
     *
     */
    public interface InitSuccessListener {
        public void onInitSuccess();
    }
    /**
     * Only one listener is held; each register call replaces the previous one, and
     * unRegisterInitCallBack clears it.
     */
    static InitSuccessListener notifyInitSuccess;


    /**
     * Builds an instance separate from the singleton, keeping the given context and result
     * callback; each instance gets its own pay callback bound to it.
     */
    public SunShineSdk(Context mContext, PayResultCallBack callBack) {
        super();
        this.mContext = mContext;
        this.callBack = callBack;
    }
    /**
     * sdk调用初始化方法
     * @param currentActivity  当前的Activity
     * @param localMainActivity
     *            currentActivity为空时使用的Activity
     */
    public static void initWithCurrentActivity(Activity currentActivity,
            Activity localMainActivity) {
        // Does nothing once initialized. Otherwise it prefers currentActivity, and if that is null
        // it passes localMainActivity on even when that is also null, leaving init to fall back to
        // the activity stack.
        if (!initSunStatus) {
            if (null != currentActivity) {
                init(currentActivity);
            } else {
                init(localMainActivity);
            }
        }
    }
    public static void registerInitCallBack(InitSuccessListener listener){
        notifyInitSuccess = listener;
    }
    
    public static void unRegisterInitCallBack(){
        notifyInitSuccess = null;
    }

    /**
     * One init callback object is shared by every init call.
     */
    private static CallBack.IInitCallBack initCallBack = new SdkInitCallback();

    /**
     * sdk初始化
     * @param activity
     */
    public static void init(Activity activity) {
        if (!initSunStatus) {
            Activity currentActivity = activity;
            // With a null argument, the current activity from the activity stack is used instead.
            if (currentActivity == null) {
                currentActivity = ActivityStack.getInstance()
                        .getCurrentActivity();
            }
            // A null or finishing activity skips initialization silently, so the flag stays false
            // and a later call can try again.
            if (null != currentActivity
                    && !currentActivity.isFinishing()) {
                try {
                    MiguSdk.initializeApp(currentActivity,
                            initCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is reported to the track log with the exception message.
                    sendCMTrackLog("SunShineSdk init() exception: "
                            + e.getMessage());
                }
            }
        }
    }

    /**
     * 加载sdk的本地lib库
     * @param context
     *            上下文
     */
    public static void asynchronousLoadLibary(Context context) {
        // A new load callback is created for each call.
        LibraryLoadCallback loadLibaryCallBack = new LibraryLoadCallback();
        try {
            //阳光Sdk加载本地库
            MiguSdk.loadLibary(context, loadLibaryCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            // Load failures are printed and logged but not rethrown, so the init task still goes
            // on to initialize.
            com.obletec.bplusc.sunshinepay.SunShineSdk.sendCMTrackLog("SunShineSdk loadLibary() exception: "
                            + e.getMessage());
        }
    }
    /**
     *  计费点查询方法
     * @param context
     *            上下文
     * @param policContext
     *            阳光网估策略查询所需的Common信息
     * @param policyinfo
     *            阳光计费信息
     * @param policyCallBack
     *            计费点回调类
     */
    public static void queryPolicy(Context context,
            CommonInfo policContext, PayInfo[] policyinfo,
            CallBack.IPolicyCallback policyCallBack) {
        // Passes every argument straight to the SDK, and so do the code query methods below; any
        // exception from the SDK reaches the caller.
        MiguSdk.queryPolicy(context, policContext, policyinfo,
                policyCallBack);
    }
    /**
     * 短信验证码方法
     * @param context
     *            上下文
     * @param isAutoSend
     *            是否自动发送
     * @param sdkUserId
     *            阳光的id
     * @param productId
     *            阳光网估策略查询返回的计费点id
     * @param serialNumber
     *            请求流水号
     * @param smsCallBack
     *            短信回调类
     */
    public static void querySmsCode(Context context,
            boolean isAutoSend, String sdkUserId, String productId,
            String serialNumber, CallBack.ISmsCallBack smsCallBack) {
                MiguSdk.querySmsCode(context, isAutoSend, sdkUserId,
                        productId, serialNumber, smsCallBack);
        }
    /**
     * 图型验证码方法
     * @param context
     *            上下文
     * @param sdkUserId
     *            阳光的id
     * @param productId
     *            阳光网估策略查询返回的计费点id
     * @param serialNumber
     *            请求流水号
     * @param picCallBack
     *            图片回调类
     */
    public static void queryPicCode(Context context, String sdkUserId,
            String productId, String serialNumber, CallBack.IPicCallBack picCallBack) {
            
                MiguSdk.queryPicCode(context, sdkUserId, productId,
                        serialNumber, picCallBack);

    }

    /**
     * 滑动方法
     * @param context
     *            上下文
     * @param sdkUserId
     *            阳光的id
     * @param productId
     *            阳光网估策略查询返回的计费点id
     * @param type
     *            验证码类型
     * @param slideCallBack
     *            滑动回调类
     */
    public static void querySlideCode(Context context,
            String sdkUserId, String productId, int type,
            CallBack.ISlideCallBack slideCallBack) {
                MiguSdk.querySlideCode(context, sdkUserId, productId,
                        type, slideCallBack);

    }

    /**
     * 支付结果回调
     */
    private CallBack.IPayCallback payCallback = new PayCallback2(SunShineSdk.this);

    /**
     * 发起支付
     * @param context
     *            上下文
     * @param isAutoSend
     *            是否自动发送
     * @param sdkUserId
     *            阳光的id
     * @param policNo
     *            阳光网估策略查询返回的计费点的策略编号
     * @param verifyInfo
     *            图形验证码等信息
     * @param serialNumber
     *            自定义流水号
     * @param extraInfo
     *            自定义回传的参数
     */
    public void pay(Context context, boolean isAutoSend,
            String sdkUserId, String policNo, VerifyInfo verifyInfo,
            String serialNumber, String extraInfo) {
            // Results go to the pay callback bound to this instance, not to a shared static one.
            MiguSdk.pay(context, isAutoSend, sdkUserId, policNo,
                    verifyInfo, serialNumber, extraInfo, payCallback);
    }
    public static void exit(Activity activity) {
        // Only an initialized SDK is exited, and the flag is cleared only after exitApp returns
        // without throwing, so a failed exit leaves it set.
        if (initSunStatus) {
            try {
                MiguSdk.exitApp(activity);
                initSunStatus = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 支付结果回调接口
     */
    public interface PayResultCallBack {
        void onResult(String payCallbackType, int payCallbackResult,
                String payCallbackBoolean);
    }
    /**
     * 获取sdk的单例
     *
     * @return SunShineSdk
     */
    public static SunShineSdk getInstance() {
        // No locking is used; the instance comes from the private constructor, so its context and
        // result callback stay null.
        if (null == mSelf) {
            mSelf = new SunShineSdk();
        }
        return mSelf;
    }

    /**
     * 私有化构造方法
     */
    private SunShineSdk() {

    }
    // 上报CMTrack日志
    static void sendCMTrackLog(String summary) {
        // The parentheses group the base and 2 before they are appended to the prefix, so a
        // numeric base of 40 gives the suffix 42 rather than 402.
        String eventCode = ReturnCodes.eventCodePrefix
                + (ReturnCodes.eventCodeBase + 2);
        CMTrackLog.getInstance().logMessage(eventCode, summary);
    }
}
