/*
 * Screen for setting a new password for the phone number passed in the "PhoneNumber" extra.
 * checkPassword validates the trimmed entry and stores it in password, submitPassword encrypts it
 * and sends a PasswordCheckPresenter request built with handler, and handleResult, on a check
 * resultCode of "0", opens GetVerifyCode4Reset with the number and plain password and disables the
 * button. loginWithNewPassword saves the account and logs in through LoginHelper with the static
 * loginHandler unless the login screen is showing. A static currentActivity lets a new instance
 * finish the previous one.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.PasswordCheckPresenter;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.renvilia.reader.ui.R;

public class SetNewPassword2Phonenumber extends AccountPageActivity {

    /**
     * Static reference to the live instance; onCreate finishes any older one and onDestroy clears
     * it.
     */
    private static SetNewPassword2Phonenumber currentActivity = null;
    /**
     * Static, so one login handler is shared by all instances rather than belonging to one
     * activity.
     */
    private static Handler loginHandler = new PhoneLoginHandler();

    private TextView phoneNumberView = null;
    PasswordEditCombinationView passwordView = null;
    private Button getCodeButton = null;

    /**
     * Latest request; handleResult casts it only when it is a PasswordCheckPresenter, and
     * cancelRequests and onDestroy cancel it.
     */
    AbsPresenter presenter = null;
    private String phoneNumber = null;
    /**
     * Plain password set by checkPassword or loginWithNewPassword; submitPassword encrypts it,
     * while handleResult puts it unencrypted into the Intent.
     */
    String password = null;

    /**
     * 检查输入的新密码，合格时保存
     */
    boolean checkPassword() {
        // Returns true and stores password only for a trimmed entry of at least 6 characters; "
        // 12345 " trims to 5 and fails. Failures use dialogs, not toasts.
        boolean valid = false;
        String newPassword = passwordView.getPasswordEdit().getText().toString().trim();
        if (UrlUtil.isEmpty(newPassword)) {
            showMessageDialog(this, "", getResources().getString(R.string.toast_input_new_password));
            passwordView.requestFocus();
        } else if (newPassword.length() < 6) {
            showMessageDialog(this, "",
                    getResources().getString(R.string.wlan_error_message_password_length_less_than_six));
            passwordView.getPasswordEdit().requestFocus();
        } else {
            password = newPassword;
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature runs before super.onCreate and setContentView, since Android
        // rejects it once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_new_password);

        // Finishing the previous instance leaves only the newest copy of this screen open.
        if (currentActivity != null && currentActivity != this) {
            currentActivity.finish();
            currentActivity = null;
        }
        currentActivity = this;

        phoneNumberView = (TextView) findViewById(R.id.reset_phonenumber);
        passwordView = (PasswordEditCombinationView) findViewById(R.id.reset_password);
        passwordView.setHint(getString(R.string.register_password_hint));
        passwordView.setMaxLength(16);
        passwordView.setHintColorRes(R.color.hint_login_text_color);
        passwordView.setTextSizeRes(R.dimen.register_protocol_text_size_m); 

        getCodeButton = (Button) findViewById(R.id.get_verify_code_button);
        getCodeButton.setOnClickListener(new GetVerifyCodeClickListener(this));

        phoneNumber = getIntent().getStringExtra("PhoneNumber");
        // The label is set only for a non-empty number; phoneNumber may stay null and is then
        // passed as null to the next screen and to login.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            phoneNumberView.setText(phoneNumber);
        }
    }

    @Override
    protected void onResume() {
        // Undoes the disable done in handleResult whenever this screen resumes, for example after
        // GetVerifyCode4Reset closes.
        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
        }
        super.onResume();
    }
    
    @Override
    protected final void loginWithNewPassword(String pin) {
        // login with the new password
        if (!AccountPageActivity.isLoginActivityShow()) {
            this.password = pin;
            LoginHelper2.clearLoginState();
            LoginHelper2.saveAccount(this.phoneNumber, this.password);
            ReaderPreferences.setListenBookState(false);
            LoginHelper.login(this.phoneNumber, password, loginHandler);
        }
    }
    
    @Override
    protected final void onPasswordInvalid(boolean netProblem) {
        // Shows the length dialog only when netProblem is true; false shows nothing.
        if (netProblem) {
            showMessageDialog(this, "", getString(R.string.password_length_invalid));
        }
    }
    
    @Override
    public void onDestroy() {
        currentActivity = null;
        phoneNumberView = null;
        passwordView = null;
        getCodeButton = null;
        // The pending request is cancelled and dropped, as cancelRequests also does.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        super.onDestroy();
    }
    
    /**
     * 提交新密码进行检测
     *
     */
    protected final void submitPassword() {
        // Encrypts the stored password field, so checkPassword must have succeeded first; offline
        // returns before the progress dialog is shown.
        NetworkManager nm = NetworkManager.getInstance();
        if (!nm.isNetworkAvailable()) {
            showMessageDialog(SetNewPassword2Phonenumber.this, "", getString(R.string.network_error_hint));
            return;
        }

        showProgressDialog();
        LoginHelper2.init(this);
        String encryptPassword = LoginHelper2.encryptPassword(this.password);

        Bundle b = new Bundle();
        b.putString("password", encryptPassword);
        presenter = new PasswordCheckPresenter(handler);
        presenter.sendRequest(b);
    }

    Handler handler = new PhonePasswordResultHandler(this);

    /**
     * Returns false when rspState is 0, when result is null, and for "-1", "-2" or "7071"; returns
     * true for "0" and any other code.
     */
    public final boolean handleResult(String result, int rspState) {

        if (rspState == 0) {
            return false;
        }

        if (result == null) {
            showMessageDialog(this, "", getString(R.string.network_error_hint));
            return false;
        }
        if (result.equals("-1") || result.equalsIgnoreCase("-2") || result.equalsIgnoreCase("7071")) {
            showMessageDialog(this, "", AppConfig.getErrorMessage(result));
            return false;
        } else if (result.equals("0")) {
            // The instanceof test skips handling when presenter is null or another type, and the
            // method still returns true.
            if (presenter instanceof PasswordCheckPresenter) {
                PasswordCheckPresenter checkPresenter = (PasswordCheckPresenter) presenter;
                String resultCode = checkPresenter.resultCode;
                String resultMsg = checkPresenter.resultMsg;
                if (resultCode.equals("0")) {
                    // The progress dialog is dismissed before the network check, so it is gone on
                    // both the offline and the online path.
                    dismissProgressDialog();
                    dismissProgressDialog();
                    
                    // 验证网络
                    NetworkManager nm = NetworkManager.getInstance();
                    if (!nm.isNetworkAvailable()) {
                        showMessageDialog(this, "", getString(R.string.network_error_hint));
                        return true;
                    } else {
                        // GetVerifyCode4Reset receives the phone number and the plain password,
                        // not the encrypted form sent for the check.
                        Intent intent = new Intent(this, GetVerifyCode4Reset.class);
                        intent.putExtra("PhoneNumber", phoneNumber);
                        intent.putExtra("Password", password);
                        startActivity(intent);
                        // The button stays disabled until onResume enables it again.
                        getCodeButton.setEnabled(false);
                    }
                } else if (resultCode.equals("340093")) {
                    showMessageDialog(this, "", getResources().getString(R.string.toast_input_new_password));
                    passwordView.requestFocus();
                } else if (resultCode.equals("22920")) {
                    showMessageDialog(this, "", getString(R.string.password_length_invalid));
                    passwordView.requestFocus();
                }
            }
            return true;
        } else {
            showMessageDialog(this, "", AppConfig.getErrorMessage(result));
            return true;
        }
    }

    @Override
    protected final void cancelRequests() {
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
    }

    /**
     * Instance method: unlike the static dialog in SetMiguPwdActivity it sets no content padding
     * and passes this activity to PhoneDialogConfirmListener along with the dialog.
     */
    final void showMessageDialog(final Context context, String title, String message) {
        CMDialog dialog = new CMDialog(context, 0);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.applyStyle();
        dialog.setPositiveButton(R.string.button_confirm, new PhoneDialogConfirmListener(this, dialog));
        dialog.show();
    }

}
