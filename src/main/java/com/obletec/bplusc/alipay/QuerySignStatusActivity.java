/*
 * Checks the user's Alipay signing agreement, sets it up if needed, and returns the latest status
 * to the caller. startAlipay runs when isBindAlipay is set, or when a query shows no agreement
 * before Alipay was opened. It requests a server signature, decrypts it into a URL and opens that
 * URL in the Alipay app. awaitingAlipay then makes onResume query the status again. Unsuccessful
 * queries while awaiting are retried through Handler message 138 until retryCount runs out.
 * finishWithResult ends the flow by returning the last QuerySignStatusRsp under result code 101.
 */
package com.obletec.bplusc.alipay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.bplusc.common.AlipayInstallChecker;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.impl.AlipaySignPresenter;
import com.obletec.bplusc.presenter.impl.SignPresenter;
import com.obletec.bplusc.presenter.model.pay.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.model.pay.SecuritySignForClientRsp;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.web.R;

// query alipay sign status
public class QuerySignStatusActivity extends SupportActivity
{
    private String tag = "QuerySignStatusActivity";
    QuerySignStatusActivity activity = null;
    TimeoutDialogManager dialog = null;
    private boolean isBindAlipay = false;
    private AlipaySignPresenter statusModel = null;
    QuerySignStatusRsp statusRsp = null;
    /**
     * Queries left while waiting on Alipay. It is reset to 3 each time the sign URL is opened and
     * decremented by each unsuccessful status reply.
     */
    int retryCount = 3;
    /**
     * True from opening the Alipay sign URL until a query succeeds or the flow ends; it drives the
     * onResume re-query and the retry branch.
     */
    boolean awaitingAlipay = false;
    /**
     * Delay in milliseconds before each retry query.
     */
    static int queryIntervalMs = 1500;
    /**
     * Package name checked before Alipay is launched.
     */
    public String alipayPackage = "com.eg.android.AlipayGphone";
    /**
     * Carries the delayed retry message 138; onDestroy clears it and sets it to null.
     */
    Handler handler = new QuerySignMessageHandler(this);

    private SignPresenter model;
    private RequestCallback resultListener = new QuerySignRequestCallback(this);
    /**
     * Passed to LoginHelper when a reply carries code 9009.
     */
    LoginCallback loginListener = new QuerySignLoginTask(this);    // 设置登录监听

    static AlipayHelper getAlipayHelper()
    {
        return AlipayHelper.getInstance();
    }

    static void showPlainMessage(QuerySignStatusActivity activity, String message)
    {
        activity.showMessage(message, false);
    }

    /**
     * Maps message 138 to a new status query and ignores every other code; it always reports the
     * message as handled.
     */
    static boolean onHandlerMessage(QuerySignStatusActivity activity, Message message)
    {
        switch (message.what)
        {
            case 138:
                activity.queryStatus();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shared error screening for replies. handled stays true only for code 9009, which starts
     * login; otherwise it takes the value of result. result is true for callback type 0, or when a
     * null, -1, 7071 or -2 code was handled. Example: code 0 with type 5 skips every branch and
     * returns false.
     */
    static boolean checkResultCode(QuerySignStatusActivity activity, String resultCode, int callBackType)
    {
        boolean handled = true;
        boolean result = callBackType == 0;
        if (resultCode == null)
        {
            new ErrorDialogManager(activity).showErrorToast();
            // Null and the -1/7071 codes end through finishWithResult, so the caller still
            // receives result 101; -2 uses plain finish instead.
            activity.finishWithResult();
            result = true;
        }
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")))
        {
            if (!ErrorDialogManager.dismissDialogs(null))
            {
                new ErrorDialogManager(activity).handleErrorStatus(resultCode, new QuerySignResendListener(activity));
            }
            activity.finishWithResult();
            result = true;
        }
        if (resultCode != null && resultCode.equals("-2"))
        {
            activity.showMessage(AppConfig.getMessage(resultCode), false);
            activity.finish();
            result = true;
        }
        // 需要重新登录
        if (resultCode != null && "9009".equals(resultCode))
        {
            LoginHelper.startLogin(activity, activity.loginListener);
        }
        else
        {
            handled = result;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;

        setStatusBar();

        if (dialog == null)
        {
            dialog = new TimeoutDialogManager(activity, false);
        }
        
        Intent intent = getIntent();
        if (intent != null) 
        {
            // isBindAlipay defaults to false. A status passed in is kept so finishWithResult can
            // return it even if no query succeeds.
            isBindAlipay = intent.getBooleanExtra("isBindAlipay", false);
            if(intent.getSerializableExtra("querySignStatusRsp") != null)
            statusRsp = (QuerySignStatusRsp)intent.getSerializableExtra("querySignStatusRsp");
        }
        
        AlipayHelper.getInstance().showLoading(dialog);
        // Binding goes straight to Alipay; otherwise the current status is queried first.
        if (isBindAlipay) 
        {
            startAlipay();
        }
        else
        {
            queryStatus();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 从支付宝回调
        if (awaitingAlipay)
        {
            // Each return to the screen while awaiting restarts the status check; retryCount is
            // not reset here.
            queryStatus();
        }
    }

    // 授权支付宝
    final void startAlipay()
    {
        // 没有安装支付宝
        if (!AlipayInstallChecker.isInstalled(this, alipayPackage))
        {
            // Without the Alipay app there is nothing to open, so the activity ends with the
            // status it already has.
            ToastUtils.show(this, getResources().getString(R.string.alipay_start_fail));
            finishWithResult();
        }
        else
        {
            if (!AlipayHelper.getInstance().canRequest(activity, dialog))
            {
                finishWithResult();
            }
            else
            {
                // Sends a sign request of the SIGN_PAY_TYPE kind with empty order fields; the
                // reply goes to resultListener.
                AlipayHelper.getInstance().requestSecuritySign(model, resultListener, "", SignPresenter.SIGN_PAY_TYPE, "", "", "");
            }
        }
    }

    // 查询支付宝签约状态
    final void queryStatus()
    {
        // When AlipayHelper refuses, the activity finishes with the status it already has;
        // otherwise loading is shown again before each query.
        if (!AlipayHelper.getInstance().canRequest(activity, dialog))
        {
            finishWithResult();
        }
        else
        {
            AlipayHelper.getInstance().showLoading(dialog);
            AlipayHelper.getInstance().querySignStatus(statusModel, resultListener);
        }
    }

    /**
     * Hides loading and clears awaitingAlipay so a later onResume cannot re-query. It then returns
     * statusRsp, which may be null, under result code 101.
     */
    final void finishWithResult(){
        AlipayHelper.getInstance().hideLoading(dialog);

        awaitingAlipay = false;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("querySignStatusRsp", statusRsp);
        intent.putExtras(bundle);
        setResult(101, intent);
        finish();
    }
    
    final void showMessage(String message, boolean closeDialog) 
    {
        // The loading dialog is hidden only when closeDialog is true; the toast always shows.
        if(closeDialog)
        {
            AlipayHelper.getInstance().hideLoading(dialog);
        }
        ToastUtils.show(activity, message);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending messages stops a delayed retry from querying after destroy, and the
        // null field makes the retry path skip posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The dialog is dismissed and released and the field is cleared, so nothing in this
        // activity can show it again.
        if (dialog != null) {
            dialog.dismiss();
            dialog.release();
            dialog = null;
        }
        
        ToastUtils.cancel();
    }

    @Override
    protected boolean animExit() {
        return false;
    }

    static void onQueryStatusResult(QuerySignStatusActivity activity, String resultCode, Object rsp)
    {
        // Expects a non-null resultCode. Only code 0 with a response object reaches the status
        // checks.
        if (resultCode.equalsIgnoreCase("0") && rsp != null)
        {
            activity.statusRsp = (QuerySignStatusRsp) rsp;
            if (activity.statusRsp != null && !TextUtils.isEmpty(activity.statusRsp.getResultCode()))
            {
                // "T" marks an existing agreement. The success toast appears only when this reply
                // follows a trip to Alipay; either way the activity finishes with the status.
                if ("T".equals(activity.statusRsp.getIsSuccess()))
                {
                    if (activity.awaitingAlipay)
                    {
                        activity.awaitingAlipay = false;
                        activity.showMessage(activity.getResources().getString(R.string.bind_alipay_success), true);
                    }
                    activity.finishWithResult();
                }
                else if (activity.awaitingAlipay)
                {
                    // 延时重新查询
                    if (--activity.retryCount > 0)
                    {
                        new StringBuilder("----jdoe---- \u9996\u6b21\u67e5\u8be2\u5931\u8d25\u540e\u7b2c ")
                                .append(3 - activity.retryCount);
                        // Trace from retryCount 3: the first failed reply leaves 2 and retries,
                        // and the second leaves 1 and retries. The third reaches 0 and reports
                        // failure, so three replies are seen in all.
                        AlipayHelper.getInstance().showLoading(activity.dialog);
                        if (activity.handler != null)
                        {
                            // The next query runs after queryIntervalMs (1500 ms), through message
                            // 138.
                            activity.handler.sendEmptyMessageDelayed(138, queryIntervalMs);
                        }
                    }
                    else
                    {
                        activity.showMessage(activity.getResources().getString(R.string.bind_alipay_fail), true);
                        activity.finishWithResult();
                    }
                }
                else
                {
                    // No agreement and the user has not yet been sent to Alipay, so loading is
                    // hidden and signing starts.
                    AlipayHelper.getInstance().hideLoading(activity.dialog);
                    activity.startAlipay();
                }
            }
            else
            {
                // A reply without a result code only reports failure; the activity stays open.
                activity.showMessage(activity.getResources().getString(R.string.query_sign_status_fail), true);
            }
        }
        else
        {
            // A non-zero code or a missing response adds the code to the failure text and closes
            // with plain finish, so this path sets no result 101.
            activity.showMessage(activity.getResources().getString(R.string.query_sign_status_fail) + "(" + resultCode + ")", true);
            activity.finish();
        }
    }

    static void onSecuritySignResult(QuerySignStatusActivity activity, String resultCode, Object rsp)
    {
        // Loading is hidden first for every outcome.
        AlipayHelper.getInstance().hideLoading(activity.dialog);
        if (resultCode.equalsIgnoreCase("0") && rsp != null)
        {
            SecuritySignForClientRsp signRsp = (SecuritySignForClientRsp) rsp;
            // A response without a sign result does nothing further and leaves the activity open
            // with loading hidden.
            if (signRsp != null && signRsp.getSignResult() != null)
            {
                // The sign result is decrypted with the user key into the URL opened by the VIEW
                // intent. awaitingAlipay and a fresh retry budget are set before launching, so the
                // next onResume re-queries.
                String signUrl = CryptoUtil.decryptWithPassword(signRsp.getSignResult(), ActivityUtil.UserAccount.getUserKey());
                activity.awaitingAlipay = true;
                activity.retryCount = 3;
                Uri uri = Uri.parse(signUrl);
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
        }
        else
        {
            // A failure adds the code to the sign error text and closes with plain finish.
            activity.showMessage(activity.getResources().getString(R.string.security_sign_client) + "(" + resultCode + ")", true);
            activity.finish();
        }
    }
}
