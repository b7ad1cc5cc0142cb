/*
 * Starts an Alipay payment for one order. onCreate takes the subject, amount, body, notify URL,
 * result URL and order id from the launching Intent and finishes at once if any of them is empty.
 * Otherwise it asks AlipayHelper for a server security signature while a loading dialog shows.
 * handleResult screens shared error codes first. For callback type 139 it decrypts the signature
 * with the user key, URL-decodes it and hands it to a PayTaskRunnable on a new background thread.
 * The paying flag, set through markPaying, makes every later handleResult call return early.
 */
package com.obletec.bplusc.alipay;

import com.obletec.uilib.dialog.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.impl.SignPresenter;
import com.obletec.bplusc.presenter.model.pay.SecuritySignForClientRsp;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.web.R;
import com.zendarel.uem.statistics.page.PageAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 支付宝支付activity
 */
public class PayActivity extends Activity implements LoadingDialog.KeyEventHandler
{
    /**
     * Page name passed to PageAgent.onResume for page statistics.
     */
    private final String className = "PayActivity";
    private String subject = null;
    private String totalFee = null;
    private String body = null;
    /**
     * Package-private, unlike the other order fields, so other classes in this package can reach
     * it; it must be non-empty for onCreate to go on.
     */
    String resultUrl = null;
    private String notifyUrl = null;
    private String orderId = null;
    /**
     * Set to this in onCreate and used as the Context for the dialog, the helper checks and the
     * toasts.
     */
    PayActivity activity = null;
    TimeoutDialogManager loadingDialog = null;
    /**
     * Once true, handleResult ignores every further callback; only markPaying sets it.
     */
    boolean paying = false;
    /**
     * Payment type code sent with the sign request.
     */
    private String payType = "1";
    /**
     * Progress markers: state stays at stateNone (0) until the sign request is sent, becomes
     * stateStarted (1) after that, and stateSigned (2) once a type 139 callback arrives.
     */
    private int stateNone = 0;
    int stateStarted = 1;
    int stateSigned = 2;
    int state = stateNone;
    private AdvancedWebView webView = null;
    private SignPresenter payModel;
    private SecuritySignForClientRsp signRsp;

    Handler handler = new PayResultHandler(this);
    // 支付结果回调
    private RequestCallback resultListener = new PayRequestCallback(this);

    /**
     * Static entry point for helper classes to set paying; it always returns true. After it runs,
     * handleResult returns true at once without touching state or dialogs.
     */
    static boolean markPaying(PayActivity activity)
    {
        activity.paying = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = this;

        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
        totalFee = intent.getStringExtra("total_fee");
        body = intent.getStringExtra("body");
        notifyUrl = intent.getStringExtra("notify_url");
        resultUrl = intent.getStringExtra("result_url");
        orderId = intent.getStringExtra("orderid");

        // The dialog is created once per instance, and its callback and dismiss listener are
        // installed before any request can show it.
        if (loadingDialog == null)
        {
            loadingDialog = new TimeoutDialogManager(activity, false);
        }
        loadingDialog.setCallback(new PayDialogCallback(this));
        loadingDialog.setOnDismissListener(new PayDismissListener(this));

        // 验证参数
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(totalFee)
                || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(body)
                || TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(resultUrl))
        {
            // All six extras are required; if any is null or empty the activity closes before
            // showing the dialog or contacting the server.
            finish();
            return;
        }

        // If AlipayHelper says no request can be made now, onCreate returns without finishing and
        // leaves state at stateNone.
        if (!AlipayHelper.getInstance().canRequest(activity, loadingDialog))
        {
            return;
        }

        // State moves to started before the dialog appears; the order id, payType, body, subject
        // and notify URL go into the sign request, while totalFee and resultUrl are not sent here.
        state = stateStarted;
        AlipayHelper.getInstance().showLoading(loadingDialog);
        AlipayHelper.getInstance().requestSecuritySign(payModel, resultListener, orderId, payType, body,
                subject, notifyUrl);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Statistics failures are caught and printed so they cannot break the lifecycle callback;
        // onPause does the same.
        try
        {
            // 统计页面数据
            PageAgent.onResume(this, className);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // 统计页面数据
            PageAgent.onPause(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 业务需求处理
     */
    public final boolean handleResult(String resultCode, int callBackType, Object rsp)
    {
        // Type 0 callbacks, and any callback after paying was set, are answered with true and
        // nothing else. All other callbacks are sorted by result code before the callback type is
        // looked at.
        if (callBackType == 0 || paying)
        {
            return true;
        }

        // 结果码为空
        if (resultCode == null)
        {
            // A null result code is the only path that returns false: it shows the generic error
            // toast and closes the activity.
            new ErrorDialogManager(this).showErrorToast();
            finish();
            return false;
        }
        else if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")))
        {
            // For codes -1 and 7071, the error-status dialog with a resend listener opens only
            // when ErrorDialogManager.dismissDialogs(null) returns false; otherwise nothing else
            // happens and the method returns true.
            if (!ErrorDialogManager.dismissDialogs(null))
            {
                new ErrorDialogManager(this).handleErrorStatus(resultCode,new PayResendListener(this));
            }
        }
        else if (resultCode != null && resultCode.equals("-2"))
        {
            // Code -2 shows the configured message for that code and closes the activity.
            ToastUtils.show(this, AppConfig.getMessage(resultCode));
            finish();
        }
        else
        {
            // Only callback type 139, the client security-sign reply, is acted on; other types
            // fall through and return true.
            switch (callBackType)
            {
                // 客户端签名
                case 139:
                {
                    // The reply is marked as received and the loading dialog is hidden before any
                    // branch, so every outcome below runs with the dialog hidden.
                    state = stateSigned;
                    AlipayHelper.getInstance().hideLoading(loadingDialog);

                    // Success needs result code 0 and a response object, and then the response's
                    // own result code must be 200. Any other combination shows a security-sign
                    // error toast and leaves the activity open.
                    if (resultCode.equalsIgnoreCase("0") && rsp != null)
                    {
                        signRsp = (SecuritySignForClientRsp) rsp;
                        if (signRsp != null && "200".equals(signRsp.getResultCode()))
                        {
                            try
                            {
                                // The user key is the password that decrypts the signed order
                                // string, which is then URL-decoded as UTF-8.
                                String IMSI = ActivityUtil.UserAccount.getUserKey();
                                String decinfo = URLDecoder.decode(CryptoUtil.decryptWithPassword(
                                        signRsp.getSignResult(), IMSI), "UTF-8");

                                // An empty result, or the literal text BadPaddingException, counts
                                // as a failed decryption and shows an error built from that text.
                                if (!TextUtils.isEmpty(decinfo)
                                        && !"BadPaddingException".equals(decinfo))
                                {
                                    // The web view is created on this thread and its timers are
                                    // resumed before the background task starts; onDestroy
                                    // destroys it.
                                    webView = new AdvancedWebView(this);
                                    webView.resumeTimers();
                                    PayTaskRunnable task = new PayTaskRunnable(this,
                                            decinfo);
                                    // PayTaskRunnable receives this activity and the decoded order
                                    // string, and runs on a new plain thread rather than through
                                    // the Handler.
                                    new Thread(task).start();
                                }
                                else
                                {
                                    // 错误提示
                                    ToastUtils
                                            .show(
                                                    activity,
                                                    AlipayHelper
                                                            .getInstance()
                                                            .buildErrorMessage(
                                                                    getResources()
                                                                            .getString(
                                                                                    R.string.security_sign_client),
                                                                    "",
                                                                    "BadPaddingException"));
                                }
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                // Only the UTF-8 decode throws this; the toast then carries the
                                // response's result code.
                                e.printStackTrace();
                                // 错误提示
                                ToastUtils
                                        .show(activity,
                                                AlipayHelper
                                                        .getInstance()
                                                        .buildErrorMessage(
                                                                getResources()
                                                                        .getString(
                                                                                R.string.security_sign_client),
                                                                "",
                                                                signRsp.getResultCode()));
                            }
                        }
                        else
                        {
                            // 错误提示
                            ToastUtils
                                    .show(activity,
                                            AlipayHelper
                                                    .getInstance()
                                                    .buildErrorMessage(
                                                            getResources()
                                                                    .getString(
                                                                            R.string.security_sign_client),
                                                            "",
                                                            signRsp.getResultCode()));
                        }

                    }
                    else
                    {
                        // Reached when the code is not 0 or the response object is null; the toast
                        // shows only the security-sign label.
                        ToastUtils.show(activity,
                                getString(R.string.security_sign_client));
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * LoadingDialog key hooks: this activity returns false for the all-keys and volume hooks and
     * true only for the back key.
     */
    @Override
    public boolean handleAllKeys()
    {
        return false;
    }

    @Override
    public boolean handleBackKey()
    {
        return true;
    }

    @Override
    public boolean handleVolumeKey()
    {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the web view created for a signed payment; it is still null if no payment
        // reached that point.
        if (webView != null) {
            webView.onDestroy();
            webView = null;
        }
        super.onDestroy();
    }
}
