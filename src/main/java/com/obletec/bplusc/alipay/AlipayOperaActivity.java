/*
 * Shows the signing state passed in as a QuerySignStatusRsp extra and lets the user cancel the
 * signing. A tap on the operate button opens a confirmation dialog. requestUnbind checks the
 * network, shows the progress dialog, sets unbinding and sends the request through
 * UnbindPresenter; the reply is handled by onUnbindResponse. Result code "200" starts a countdown
 * of five handler messages with id 133, after which the updated status goes back with result code
 * 101 and the page finishes. Error codes pass through handleAlipayError, which may show dialogs,
 * finish the page or start a login.
 */
package com.obletec.bplusc.alipay;

import com.obletec.utils.sms.NetworkManager;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.presenter.model.pay.GetAlipayAccountUnbindRsp;
import com.obletec.bplusc.presenter.model.pay.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.request.UnbindPresenter;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

/**
 * 支付宝解约界面
 */
public class AlipayOperaActivity extends SupportActivity implements View.OnClickListener {

    /**
     * Holds this activity once onCreate sets it; used as the Context for toasts and dialogs.
     */
    AlipayOperaActivity context;
    private String logTag = "AlipayOperaActivity";
    // 解约
    private LinearLayout unbindLayout;
    // 绑定
    private LinearLayout bindLayout;
    // 绑定手机号
    private TextView bindInfoText;
    // 解约跳转按钮
    TextView operaButton;

    /** The code the wallet page opens this page with (the value of requestCode). */
    public static final int REQUEST_CODE = 100;

    /**
     * Result code passed to setResult when the unbind countdown completes.
     */
    public static int unbindResultCode = 101;

    public int unbindStatus = 2;
    // 解约信息
    private QuerySignStatusRsp signStatus;
    // 请求码
    public int requestCode = 100;

    // response
    private GetAlipayAccountUnbindRsp unbindRsp = null;

    private UnbindPresenter unbindPresenter = null;

    /**
     * Created in onCreate after the early-return check, with AlipayDialogCallback as its callback.
     * Shown by requestUnbind and dismissed on pause, on every reply other than 200, and when the
     * countdown ends.
     */
    private TimeoutDialogManager progressDialog = null;
    // 是否请求到响应
    boolean requestDone = false;
    // 按钮倒计时5秒
    private int countdownSeconds = 5;
    // 是否显示解约进度框
    boolean unbinding = false;

    /**
     * UI handler. 消息传递
     */
    public Handler handler = new AlipayMessageHandler(this);

    /**
     * Package-level static helpers give other classes in the package access to private state.
     * markRequestDone always returns true and clearUnbinding always returns false, whatever the
     * earlier value.
     */
    static boolean markRequestDone(AlipayOperaActivity activity) {
        activity.requestDone = true;
        return true;
    }

    static boolean checkAlipayError(AlipayOperaActivity activity, String retCode, int msgId) {
        return activity.handleAlipayError(retCode, msgId);
    }

    static boolean clearUnbinding(AlipayOperaActivity activity) {
        activity.unbinding = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_opera);

        // Must be set before anything that uses context, such as the TimeoutDialogManager created
        // below.
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            signStatus = (QuerySignStatusRsp) intent
                    .getSerializableExtra("querySignStatusRsp");

        }

        setTitleBarText(getString(com.obletec.web.R.string.alipay_title));
        unbindLayout = (LinearLayout) findViewById(R.id.ll_unbind_content);
        bindLayout = (LinearLayout) findViewById(R.id.ll_bind_content);
        bindInfoText = (TextView) findViewById(R.id.tv_bind_info);
        bindInfoText.setText(getResources().getString(com.obletec.web.R.string.have_bind_alipay));
        // The button is looked up and given the click listener only while the field is still null.
        if (operaButton == null) {
            operaButton = (TextView) findViewById(R.id.tv_opera);
            operaButton.setOnClickListener(this);
        }

        // On this branch the unbind layout is shown, the button is hidden and onCreate returns
        // early, so neither the progress dialog nor its callback is set up.
        if (signStatus == null || "".equals(signStatus.getIsSuccess())) {
            com.neusoft.track.util.Logger.error(logTag, "operaType error");
            bindLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            operaButton.setVisibility(View.GONE);
            return;
        }
        if (progressDialog == null) {
            progressDialog = new TimeoutDialogManager(context, false);
        }
        progressDialog.setCallback(new AlipayDialogCallback(this));
            // 绑定操作
        if (null != signStatus && "".equals(signStatus.getIsSuccess())) {
            bindLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.GONE);
            operaButton.setText(getResources().getString(com.obletec.web.R.string.unbind_phone_number_title));
        } else if (null != signStatus && "".equals(signStatus.getIsSuccess())) {
            bindLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            operaButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is swallowed, and only while unbinding is true, so the
        // page cannot be left while the request runs. Every other key event goes to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (unbinding) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_opera:
            // Without a sign status the tap only shows the network error toast.
            if (null == signStatus || "".equals(signStatus.getIsSuccess())) {
                ToastUtils.show(context, getResources().getString(com.obletec.web.R.string.network_error_hint));
                break;
            }
            if ("".equals(signStatus.getIsSuccess())) {
                // 弹出对话框，提示用户解约
                CommonDialogs.showFullDialog(context,
                        null,
                        getString(com.obletec.web.R.string.unbind_alipay_check),
                        getString(R.string.alipay_continue_unbind), getString(com.obletec.web.R.string.button_cancel),
                        new AlipayConfirmListener(this), new AlipayDialogDismissListener(this),
                        null);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 处理请求返回的错误码：网络错误、需要重新登录等
     * 
     * @return 是否已按错误处理
     */
    private boolean handleAlipayError(String retCode, int msgId) {
        // Checks run in sequence and each match sets the returned flag; message id 0, or a request
        // already marked done, marks it done. For example, the countdown passes retCode "0" with
        // msgId 133: with requestDone false nothing matches and false is returned.
        boolean modeOrNetError = false;
        if ((msgId == 0) || (requestDone == true)) {
            requestDone = true;

            modeOrNetError = true;
        }

        // A null code shows an error toast and finishes the page; callers that build retCode with
        // String.valueOf never reach this branch.
        if (retCode == null) {
            ErrorDialogManager helper = new ErrorDialogManager(this);
            helper.showErrorToast();
            finish();
            modeOrNetError = true;
        }

        // "-1" and "7071" are matched ignoring case. A new error dialog with AlipayResendListener
        // is built only when dismissDialogs(null) returns false.
        if ((retCode != null)
                && (retCode.equalsIgnoreCase("-1") || retCode
                        .equalsIgnoreCase("7071"))) {

            // 不能同时显示多个网络错误提示框
            if (!ErrorDialogManager.dismissDialogs(null)) {
                ErrorDialogManager helper = new ErrorDialogManager(this);
                helper.handleErrorStatus(retCode, new AlipayResendListener(this));
            }

            modeOrNetError = true;

        }

        // Shows the AppConfig message for this code and finishes the page.
        if ((retCode != null) && retCode.equals("-2")) {
            ToastUtils.show(context, AppConfig.getMessage(retCode));
            finish();
            modeOrNetError = true;
        }

        // 9009 starts a login with loginListener and always reports the error as handled; any
        // other code returns the flag built above.
        if ((retCode != null) && "9009".equals(retCode)) {
            LoginHelper3.startLogin(this, loginListener);
        } else {
            return modeOrNetError;
        }

        return true;
    }

    /**
     * 请求解约， 1.显示等待框 2.请求服务器
     * 
     */
    public final void requestUnbind() {
        // 是否有网络连接
        if (!NetworkManager.getInstance().isConnected()) {
            // Without a connection only a toast is shown and no state changes. Otherwise the
            // progress dialog is shown and unbinding is set before sending, which blocks the back
            // key until the flag is cleared.
            ToastUtils.show(context, getResources().getString(com.obletec.web.R.string.network_error_hint));
            return;
        }
        // 显示等待框
        AlipayHelper.getInstance();
        AlipayHelper.showProgress(progressDialog);
        unbinding = true;

        // 请求服务器
        AlipayHelper.getInstance();
        // Uses the stored presenter when present, otherwise builds one bound to requestListener
        // and the response class. The bundle's 'url' entry carries a query string with the user's
        // identify id.
        UnbindPresenter presenter = unbindPresenter;
        if (presenter == null) {
            presenter = new UnbindPresenter(requestListener, GetAlipayAccountUnbindRsp.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url",
                "?identifyid=" + UserAccount.getIdentifyId());
        presenter.sendRequest(bundle);
    }

    // 请求解约回调接口
    private RequestCallback requestListener = new AlipayPayCallback(this);

    // 登录回调接口
    public LoginCallback loginListener = new AlipayLoginTask(this);

    /**
     * 倒计时
     * 
     * @param msg
     */
    public final boolean handleCountdownMessage(Message msg) {
        // Every message first passes through handleAlipayError, with arg1 as the code and what as
        // the id. Only id 133 drives the countdown, and the method returns true for every message.
        String returnCode = String.valueOf(msg.arg1);
        int idMessage = msg.what;
        handleAlipayError(returnCode, idMessage);
        switch (idMessage) {
        case 133:
            operaButton.setClickable(false);
            // Starting from the 5 set in onUnbindResponse, each 133 message posted one second
            // apart lowers the count. At 4, 3, 2 and 1 the button text has '*' replaced by the
            // count and a new message is posted. The fifth message, about five seconds after the
            // reply, reaches 0 and ends the page.
            countdownSeconds--;
            if (countdownSeconds == 0) {
                AlipayHelper.getInstance();
                AlipayHelper.dismissProgress(progressDialog);
                ToastUtils.show(context, getResources().getString(com.obletec.web.R.string.unbind_alipay_success));

                // The status object is created if missing and updated, then returned under
                // 'querySignStatusRsp' with result code unbindResultCode.
                if (signStatus == null) {
                    signStatus = new QuerySignStatusRsp();
                }
                signStatus.setIsSuccess("");
                signStatus.setAlipayAccount("");
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                bd.putSerializable("querySignStatusRsp", signStatus);
                intent.putExtras(bd);
                setResult(unbindResultCode, intent);
                finish();
            } else {
                operaButton.setText(getResources().getString(com.obletec.web.R.string.alipay_delay).replace("*",
                        String.valueOf(countdownSeconds)));
                handler.sendEmptyMessageDelayed(133,
                        1000L);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * 解约response
     * 
     * @param retCode
     * @param response
     */
    public final void onUnbindResponse(String retCode, Object response) {

        // Only "0" counts as a server reply. Any other code dismisses the progress dialog and
        // shows the failure text with the code in parentheses, e.g. "(-1)". A null response object
        // returns without any UI change.
        if (retCode.equalsIgnoreCase("0")) {// 请求走到服务器
            unbindRsp = (GetAlipayAccountUnbindRsp) response;
            if (null == unbindRsp) {
                return;
            }
            // An empty result code, 22000, 9113, 9114 and any other code except 200 all dismiss
            // the progress dialog and show a toast; only the text differs.
            if (TextUtils.isEmpty(unbindRsp.getResultCode())) {

                AlipayHelper.getInstance();
                AlipayHelper.dismissProgress(progressDialog);
                ToastUtils.show(context, getResources().getString(com.obletec.web.R.string.unbind_alipay_fail));
            } else if ("200".equals(unbindRsp.getResultCode())) {
                // 解约成功

                countdownSeconds = 5;
                // On 200 the progress dialog stays up while the button is disabled and restyled.
                // The first 133 message, posted one second later, starts the countdown.
                operaButton.setClickable(false);
                operaButton.setText(getResources().getString(com.obletec.web.R.string.alipay_delay).replace("*",
                        String.valueOf(countdownSeconds)));
                operaButton.setTextColor(getResources().getColor(com.obletec.web.R.color.person_page_foot_color));
                operaButton.setBackgroundResource(R.drawable.alipay_unbind_operate);
                handler.sendEmptyMessageDelayed(133,
                        1000L);
            } else if ("22000".equals(unbindRsp.getResultCode())) {
                AlipayHelper.getInstance();
                AlipayHelper.dismissProgress(progressDialog);
                AlipayOperaActivity activity = context;
                AlipayHelper.getInstance();
                String message = AppConfig.getMessage("");
                ToastUtils.show(activity, AlipayHelper.formatMessage(message, "",
                        unbindRsp.getResultCode()));
            } else if ("9113".equals(unbindRsp.getResultCode())
                    || "9114".equals(unbindRsp.getResultCode())) {
                AlipayHelper.getInstance();
                AlipayHelper.dismissProgress(progressDialog);
                AlipayOperaActivity activity = context;
                AlipayHelper.getInstance();
                String message = AppConfig.getMessage("");
                ToastUtils.show(activity, AlipayHelper.formatMessage(message, "",
                        unbindRsp.getResultCode()));
            } else {
                AlipayHelper.getInstance();
                AlipayHelper.dismissProgress(progressDialog);
                AlipayOperaActivity activity = context;
                AlipayHelper.getInstance();
                String message = getResources().getString(com.obletec.web.R.string.unbind_alipay_fail);
                ToastUtils.show(activity, AlipayHelper.formatMessage(message, "",
                        unbindRsp.getResultCode()));
            }
        } else { // 请求未到服务器
            AlipayHelper.getInstance();
            AlipayHelper.dismissProgress(progressDialog);
            ToastUtils.show(context, getResources().getString(com.obletec.web.R.string.unbind_alipay_fail) + "(" + retCode + ")");
        }
    }

    @Override
    protected void onPause() {
        // The progress dialog is dismissed on every pause, even while a request or the countdown
        // is running.
        AlipayHelper.getInstance();
        AlipayHelper.dismissProgress(progressDialog);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Views and response objects are released before super.onDestroy. Removing all handler
        // callbacks and messages keeps any pending 133 message from running after the page is
        // gone.
        if (bindLayout != null) {
            bindLayout.removeAllViews();
            bindLayout.setBackgroundDrawable(null);
            bindLayout = null;
        }
        if (unbindLayout != null) {
            unbindLayout.removeAllViews();
            unbindLayout.setBackgroundDrawable(null);
            unbindLayout = null;
        }
        if (bindInfoText != null) {
            bindInfoText = null;
        }
        if (operaButton != null) {
            operaButton = null;
        }
        if (signStatus != null) {
            signStatus = null;
        }
        if (unbindRsp != null) {
            unbindRsp = null;
        }
        if (unbindPresenter != null) {
            unbindPresenter = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleAllKeys() {
        return true;
    }

}
