/*
 * Starts an Alipay payment for an order string that is already signed, and routes the result back.
 * pay hands the order to an AliPayTask on a new thread. The task posts its result to handler,
 * whose AliPayResultHandler reads context, launchCashier, usePopup and payCallback from this
 * helper to decide where the result goes.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Handler;

import com.cmcc.migupaysdk.interfaces.PayCallback;

/**
 * 支付宝支付的帮助类，发起支付宝支付并处理支付结果。
 */
public final class AliPayHelper {
    Context context;
    
    /** 用户取消支付时是否回到收银台 **/
    boolean launchCashier;
    
    PayCallback payCallback;
    
    private boolean fromPopup = false;
    
    public AliPayHelper() {
    }
    
    /**
     * 构造此帮助类。
     * 
     * @param context
     *            the android context
     */
    public AliPayHelper(Context context) {
        this.context = context;
        this.launchCashier = false;
        
        // payCallback is copied once from the AppConfig singleton here, so a callback assigned
        // there later is not seen by this helper.
        payCallback = AppConfig.getInstance().payCallback;
    }
    
    /**
     * 构造此帮助类，用户取消支付时回到收银台。
     * @param context the android context
     */
    public AliPayHelper(Context context, boolean fromPopup) {
        this.context = context;
        this.launchCashier = true;
        
        payCallback = AppConfig.getInstance().payCallback;
        
        this.fromPopup = fromPopup;
    }
    
    /** 是否使用弹出式收银台 **/
    public boolean usePopup;
    
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * helper, so build it on the main thread for results to be handled there.
     */
    Handler handler = new AliPayResultHandler(this);
    
    /**
     * 生成支付宝支付签名之后，为用户发起支付宝支付。
     *
     * @param orderInfo
     *            已经生成好签名的支付宝订单信息
     */
    public final void pay(final String orderInfo) {
        Runnable payRunnable = new AliPayTask(AliPayHelper.this, orderInfo);
        
        // 在子线程中调用支付宝
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
