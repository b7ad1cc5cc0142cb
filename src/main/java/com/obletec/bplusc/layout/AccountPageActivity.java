package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.bplusc.app.CMAccountActivity;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.uilib.dialog.LoadingDialog;

/**
 * The pages of the password reset (ResetPasswordMain, ResetPasswordForQuestion,
 * SetNewPassword2Phonenumber, SetNewPassword2UserName, GetVerifyCode4Reset,
 * PasswordSecurityQuestionValidate): the progress dialog they share, whose cancel gives up the
 * request under way (cancelRequest, cancelRequests, releasePresenter), and the login that follows a
 * new password: its outcome ("operation success" / "operation failed", PhoneLoginHandler) reaches
 * onLoginResult.
 */
public abstract class AccountPageActivity extends CMAccountActivity {

    /** True while the login page is showing (set by MiguLoginActivity). */
    static volatile boolean loginPageShown;

    private LoadingDialog progressDialog;

    private final BroadcastReceiver loginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            onLoginResult("operation success".equals(intent.getAction()));
        }
    };

    /** Whether the login page is showing: a new password then goes back to it. */
    public static boolean isLoginActivityShow() {
        return loginPageShown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("operation success");
        filter.addAction("operation failed");
        registerReceiver(loginResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(loginResultReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    /** Shows the progress dialog; canceling it gives up the request under way. */
    protected void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelListener(new LoadingDialog.LoadingCancelCallback() {
                @Override
                public void onCancel() {
                    cancelRequest();
                    cancelRequests();
                    releasePresenter();
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showLoadingDialog() {
        showProgressDialog();
    }

    protected void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    /** An answer came: the progress dialog goes. */
    protected void onRequestFinished() {
        dismissProgressDialog();
    }

    /** Before the next page opens: no dialog, no keyboard over it. */
    protected void prepareNextPage() {
        dismissProgressDialog();
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /** Opens the login page. */
    protected void startLogin() {
        prepareNextPage();
        LoginHelper.startLogin(this);
    }

    /** The request under way is given up (progress dialog canceled). */
    protected void cancelRequest() {
    }

    protected void cancelRequests() {
    }

    protected void releasePresenter() {
    }

    /** A new password goes back to the login page that opened the reset. */
    protected void returnToLoginWithPassword(String newPassword) {
    }

    /** Logs in with the new password (when no login page waits for it). */
    protected void loginWithNewPassword(String password) {
    }

    /** The new password was refused. */
    protected void onPasswordInvalid(boolean netProblem) {
    }

    /** The login that followed a new password ended. */
    protected void onLoginResult(boolean success) {
    }
}
