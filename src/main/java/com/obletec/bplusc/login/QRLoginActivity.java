/*
 * Confirms a scanned QR login using three values passed in the starting Intent: a random string, a
 * device id and a creation time. Pressing the login button while logged in shows a progress dialog
 * and sends a request through QRScanPresenter; when not logged in, a login prompt is shown
 * instead. In handleLoginResult, result 182 with cause "0" leads to a second request through
 * QRConfirmPresenter that also carries the creation time, and result 183 with cause "0" shows a
 * toast and closes the screen. Both presenters share one RequestCallback, and onDestroy tears all
 * of them down.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.login.QRConfirmPresenter;
import com.obletec.bplusc.presenter.login.QRScanPresenter;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

public class QRLoginActivity extends SupportActivity implements View.OnClickListener {

    private Button loginButton;

    private Button cancelButton;
    
    /**
     * Created on the first login press while logged in and reused afterwards; null before that and
     * again after onDestroy.
     */
    private TimeoutDialogManager progressDialog;
    
    /**
     * 二维码登录确认Presenter
     */
    private QRConfirmPresenter qrPresenter;
    
    /**
     * 登录Presenter
     */
    private QRScanPresenter loginPresenter;
    
    /**
     * Filled from Intent extras in onCreate; a missing extra leaves null, which is put into the
     * request bundle unchanged.
     */
    private String randomString;
    
    private String deviceId;
    
    private String createTime;
    
    /**
     * 为true时不处理下一次登录结果
     * */
    boolean loginPending = false;
    
    /**
     * One callback instance is handed to both presenters in onCreate and cleared in onDestroy.
     */
    private RequestCallback callback = new QRLoginRequestCallback(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrlogin);
        loginButton = (Button) findViewById(R.id.qr_login_btn);
        loginButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.qr_login_cancel_tv);
        cancelButton.setOnClickListener(this);
        // The presenters are built after the callback field initialiser has run, so both receive
        // the same non-null callback.
        this.loginPresenter = new QRScanPresenter(callback);
        this.qrPresenter = new QRConfirmPresenter(callback);
        setTitleBarBookStoreVisibility(View.VISIBLE);
        
        Intent intent = getIntent();
        if (intent != null) {
            randomString = intent.getStringExtra("scan_random_string");
            deviceId = intent.getStringExtra("scan_deviceId_string");
            createTime = intent.getStringExtra("scan_creatTime_string");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Presenters are destroyed and nulled first, so a later requestLogin sends nothing; the
        // dialog is dismissed before its reference is dropped.
        if (loginPresenter != null) {
            loginPresenter.destroy();
            loginPresenter = null;
        }
        if (null != qrPresenter) {
            qrPresenter.destroy();
            qrPresenter = null;
        }
        if (progressDialog != null) {
            dismissDialog();
            progressDialog = null;
        }
        if (null != callback) {
            callback = null;
        }
        ToastUtils.cancel();
        LoginHelper.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.qr_login_btn:
            if (LoginStatus.isLoggedIn()) { //已登录
                if (progressDialog == null) {
                    progressDialog = new TimeoutDialogManager(QRLoginActivity.this, false);
                    progressDialog.setCallback(new QRLoginDismissListener(QRLoginActivity.this));
                }
                // The dialog is shown only if it exists and is not already visible, so repeated
                // presses do not stack it; the request below is sent either way.
                if (progressDialog.getDialog() != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                requestLogin(6006);
            } else {//未登录，弹出登录提示框
                LoginHelper.showLoginDialog(QRLoginActivity.this, com.obletec.web.R.string.kindly_remind,
                        R.string.qr_login_dialog_msg, com.obletec.web.R.string.menu_login,
                        com.obletec.web.R.string.button_cancel,
                        new QRLoginDialogListener(QRLoginActivity.this), null);
            }
            
            break;

        case R.id.qr_login_cancel_tv:
            if (this != null) {
                finish();
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * 登陆事件的处理
     */
    final void requestLogin(int loginFlag) {
        // Without a network the dialog is dismissed and a toast is shown; no request is sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            dismissDialog();
            ToastUtils.show(AppConfig.getAppContext(),
                    getResources().getString(
                    com.obletec.uilib.R.string.qr_code_network_isconnected));
        } else {
            Bundle b = new Bundle();
            // 6006 sends rand and sdeviceId through the scan presenter; 6007 adds createTime and
            // goes through the confirm presenter; any other flag sends nothing and leaves an open
            // dialog showing.
            switch (loginFlag) {
            case 6006:
                b.putString("rand", this.randomString);
                b.putString("sdeviceId", this.deviceId);
                if (loginPresenter != null) {
                    loginPresenter.sendRequest(b);
                }
                break;
            case 6007:
                b.putString("rand", this.randomString);
                b.putString("sdeviceId", this.deviceId);
                b.putString("createTime", this.createTime);
                if (null != qrPresenter) {
                    qrPresenter.sendRequest(b);
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * 登录结果
     */
    public final void handleLoginResult(int res, String cause) {
        // Checks run in order: the pending flag first, which swallows exactly one result and
        // resets itself, then an empty cause, then cause 7071, then the result code.
        if (loginPending) {
            loginPending = false;
            dismissDialog();
        } else if (TextUtils.isEmpty(cause)) {
            // A null or empty cause is reported with the message for code -1.
            dismissDialog();
            ToastUtils.show(AppConfig.getAppContext(),
                    AppConfig.getErrorMessageByCode(-1));
        } else if (cause.equalsIgnoreCase("7071")) {
            dismissDialog();
            // The error handler is created only when ErrorDialogManager.dismissDialogs returns
            // false, and its listener is given res.
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(this).handleErrorStatus(cause,
                        new QRLoginResendListener(this, res));
            }
        } else {
            switch (res) {
            // For 182, cause "0" chains straight into the 6007 request with the dialog still
            // showing; any other cause closes the dialog and shows a message.
            case 182:
                if (cause.equalsIgnoreCase("0")) {
                    requestLogin(6007);
                } else {
                    dismissDialog();
                    ToastUtils.show(AppConfig.getAppContext(), AppConfig.getErrorMessage(cause));
                }
                break;
            case 183:
                // For 183 the dialog is always closed; cause "0" shows success and finishes the
                // activity, anything else shows the mapped error.
                dismissDialog();
                if (cause.equalsIgnoreCase("0")) {
                    ToastUtils.show(AppConfig.getAppContext(),
                            getResources().getString(
                            R.string.qr_login_success));
                    finish();
                } else {
                    ToastUtils.show(AppConfig.getAppContext(),
                            AppConfig.getErrorMessage(cause));
                }
                break;
            default:
                dismissDialog();
                ToastUtils.show(AppConfig.getAppContext(),
                        AppConfig.getErrorMessage(cause));
                break;
            }
        }
    }
    
    /**
     * Does nothing when the manager or its dialog is null, or when the dialog is already hidden.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.getDialog() != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
