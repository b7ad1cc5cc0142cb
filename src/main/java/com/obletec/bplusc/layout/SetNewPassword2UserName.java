/*
 * Screen for setting a new password for an account named by the "UserNameUTF8" extra together with
 * an "answer" extra. checkAndSubmitPassword validates the trimmed entry and, when online, sends an
 * encrypted PasswordCheckPresenter request built with handler. handleResult reads that presenter's
 * resultCode and, on "0", calls submitNewPassword, which sends the encrypted password, the answer
 * and the user name as a header in a PasswordModifyPresenter request built with callbackHandler.
 * handleModifyResult turns the modify code into messages, and on "0" onPasswordChanged hands the
 * account and password back to the login screen or opens ShowDialogActivity. A static
 * currentActivity lets a new instance finish the previous one.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.PasswordCheckPresenter;
import com.obletec.bplusc.presenter.PasswordModifyPresenter;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

public class SetNewPassword2UserName extends AccountPageActivity {
    static SetNewPassword2UserName currentActivity = null;
    private final String tag = SetNewPassword2UserName.class.getSimpleName();
    
    /**
     * 1 between onCreate and onDestroy, 0 otherwise.
     */
    private int state = 0;
    PasswordEditCombinationView newPasswordView = null;
    private Button confirmButton = null;
    /**
     * Taken from the "answer" extra and sent unchanged with the modify request.
     */
    private String answer = "";
    /**
     * presenter holds the modify request and passwordPresenter the check request; cancelRequests
     * cancels both, while onDestroy cancels only presenter.
     */
    AbsPresenter presenter = null;
    PasswordCheckPresenter passwordPresenter = null;
    
    /**
     * Kept as received: sent as the header value and URL-decoded only in onPasswordChanged.
     */
    private String userNameUtf8 = null;

    /**
     * 处理修改密码的结果码
     */
    boolean handleModifyResult(String code) {
        boolean handled = true;
        // onRequestFinished runs first for every code, null included, before any message is shown.
        onRequestFinished();
        // "7071" opens the ErrorDialogManager dialog unless one is already showing. A null code or "-1" shows
        // the network error and returns false. "4011" and "4012" show nothing. "7099" shows a
        // short toast, and other unlisted codes show the generic limited message.
        if (code != null && code.equalsIgnoreCase("7071")) {
            if (!ErrorDialogManager.dismissDialogs(null)) {
                new ErrorDialogManager(this).handleErrorStatus(code, new UserNameResultCodeListener(this));
            }
        } else if (code != null && !code.equalsIgnoreCase("-1")) {
            // "-2" and "4008" both show AppConfig.getErrorMessage in a dialog; the two branches
            // are kept separate but act the same.
            if (code.equals("-2")) {
                showMessageDialog(this, "", AppConfig.getErrorMessage(code));
            } else if (code.equals("0")) {
                Toast.makeText(this, getString(R.string.toast_password_modify_success), Toast.LENGTH_LONG).show();
                // The password is read again from the field rather than from the value sent, so
                // onPasswordChanged gets whatever the field holds when this code arrives.
                onPasswordChanged(newPasswordView.getPasswordEdit().getText().toString().trim());
            } else if (code.equals("4008")) {
                showMessageDialog(this, "", AppConfig.getErrorMessage(code));
            } else if (!code.equals("4011") && !code.equals("4012")) {
                if ("7099".equals(code)) {
                    Toast.makeText(this, AppConfig.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                } else {
                    showMessageDialog(this, "", getString(R.string.personal_modify_password_limited));
                }
            }
        } else {
            showMessageDialog(this, "", getResources().getString(R.string.network_error_hint));
            handled = false;
        }
        return handled;
    }

    /**
     * 检查新密码，合格时提交检测
     */
    void checkAndSubmitPassword() {
        // Validation and sending happen in one call; offline shows a dialog and sends nothing. No
        // progress dialog is shown for the check request itself; submitNewPassword shows one after
        // the modify request is sent.
        boolean valid = false;
        String newPassword = newPasswordView.getPasswordEdit().getText().toString().trim();
        if (UrlUtil.isEmpty(newPassword)) {
            showMessageDialog(this, "", getResources().getString(R.string.toast_input_new_password));
            newPasswordView.getPasswordEdit().setFocusable(true);
            newPasswordView.getPasswordEdit().requestFocus();
        } else if (newPassword.length() < 6) {
            showMessageDialog(this, "",
                    getResources().getString(R.string.wlan_error_message_password_length_less_than_six));
            newPasswordView.getPasswordEdit().requestFocus();
        } else {
            valid = true;
        }
        if (valid) {
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                showMessageDialog(this, "", getString(R.string.network_error_hint));
            } else {
                LoginHelper2.init(this);
                String encryptPassword = LoginHelper2.encryptPassword(newPassword);
                Bundle b = new Bundle();
                b.putString("password", encryptPassword);
                // Replaced on each valid submit, so handleResult reads the resultCode of the
                // latest check.
                passwordPresenter = new PasswordCheckPresenter(handler);
                passwordPresenter.sendRequest(b);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_code);
        
        // Finishing the previous instance leaves only the newest copy of this screen open.
        if (currentActivity != null && currentActivity != this) {
            currentActivity.finish();
            currentActivity = null;
        }
        currentActivity = this;

        state = 1;

        // getExtras returns null when the Intent carries no extras, so this screen needs a
        // launching Intent that has an extras bundle.
        Bundle b = getIntent().getExtras();
        answer = b.getString("answer");
        
        setTitleBarText(getString(R.string.wlan_login_registertext));
        newPasswordView = (PasswordEditCombinationView) findViewById(R.id.new_code_edittext);
        newPasswordView.setHint(getString(R.string.register_password_hint));
        newPasswordView.setMaxLength(16);
        newPasswordView.setHintColorRes(R.color.hint_login_text_color);
        newPasswordView.setTextSizeRes(R.dimen.register_protocol_text_size_m);
        newPasswordView.setLeftPadding(0); newPasswordView.setIconsPadding(20);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new UserNameConfirmClickListener(this));
        userNameUtf8 = getIntent().getStringExtra("UserNameUTF8");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        currentActivity = null;
        state = 0;
        newPasswordView = null;
        confirmButton = null;
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        super.onDestroy();
    }
    
    Handler handler = new UserNameResultHandler(this);

    /**
     * stopWait is never changed, so the method returns false for rspState 0, null, "-1", "-2" and
     * "7071", and true for "0" and any other code.
     */
    public final boolean handleResult(String result, int rspState) {

        boolean stopWait = false;
        if (rspState == 0) {
            // 如果请求停止则无需处理
            return stopWait;
        }
        if (result == null) {
            showMessageDialog(this, "", AppConfig.getErrorMessage(result));
            return stopWait;
        }
        if (result.equals("-1") || result.equalsIgnoreCase("-2") || result.equalsIgnoreCase("7071")) {
            showMessageDialog(this, "", AppConfig.getErrorMessage(result));
            return stopWait;
        } else if (result.equals("0")) {
            if (passwordPresenter != null) {
                String resultCode = passwordPresenter.resultCode;
                String resultMsg = passwordPresenter.resultMsg;
                // Only resultCode "0" goes on to the modify request; "340093" and "22920" show a
                // dialog and refocus the field, and other codes show nothing.
                if (resultCode.equals("0")) {
                    submitNewPassword();
                } else if (resultCode.equals("340093")) {
                    showMessageDialog(this, "", getResources().getString(R.string.toast_input_new_password));
                    newPasswordView.getPasswordEdit().requestFocus();
                } else if (resultCode.equals("22920")) {
                    showMessageDialog(this, "", getString(R.string.password_length_invalid));
                    newPasswordView.getPasswordEdit().requestFocus();
                }
            }
            return !stopWait;
        } else {
            showMessageDialog(this, "", AppConfig.getErrorMessage(result));
            return !stopWait;
        }
    }

    /**
     * Static, with content padding from a dimension resource; the confirm listener is given only
     * the dialog.
     */
    static void showMessageDialog(final Context context, String title, String message) {
        CMDialog dialog = new CMDialog(context, 0);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.applyStyle();
        int padding = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        dialog.setContentPadding(padding, padding, padding, padding);
        dialog.setPositiveButton(R.string.button_confirm, new UserNameDialogConfirmListener(dialog));
        dialog.show();
    }

    final void submitNewPassword() {
        // The field is read again instead of reusing the checked value, so the text sent is
        // whatever the field holds when the check result is handled.
        String newPassword = newPasswordView.getPasswordEdit().getText().toString().trim();
        NetworkManager nm = NetworkManager.getInstance();
        if (!nm.isNetworkAvailable()) {
            showMessageDialog(this, "", getResources().getString(R.string.network_error_hint));
            return;
        }

        LoginHelper2.init(this);
        String encryptPassword = LoginHelper2.encryptPassword(newPassword);

        Bundle b = new Bundle();
        // oldPassword is put as an explicit null, so the key exists with no value; the answer
        // travels alongside it.
        b.putString("oldPassword", null);
        b.putString("newPassword", encryptPassword);
        b.putString("answer", answer);

        HashMap<String, String> mHeaders = new HashMap<String, String>();
        // The user name goes into the header as received from the extra, without decoding.
        mHeaders.put("x-obletec-msisdn", userNameUtf8);
        b.putSerializable("hesders", mHeaders);

        PasswordModifyPresenter msisdnPresenter = new PasswordModifyPresenter(callbackHandler);
        // Stored in presenter before sending so cancelRequests and onDestroy can cancel it; the
        // progress dialog appears only after sendRequest.
        presenter = msisdnPresenter;
        msisdnPresenter.sendRequest(b);
        showProgressDialog();
    }

    // 回调
    private Handler callbackHandler = new UserNameCallbackHandler(this);
    
    @Override
    protected final void cancelRequests() {
        // Both the modify and the check request are cancelled and cleared.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        if (passwordPresenter != null) {
            passwordPresenter.cancel();
            passwordPresenter = null;
        }
    }


    /**
     * The password was changed: it goes back to the login page when that is showing, else the
     * user is logged in with it (ShowDialogActivity).
     */
    private void onPasswordChanged(String newPassword) {
        // Falls back to the raw extra when decoding throws; a null extra makes decode throw, which
        // is caught, so account stays null. For example "a%40b" decodes to "a@b".
        String account = userNameUtf8;
        try {
            account = java.net.URLDecoder.decode(userNameUtf8, "UTF-8");
        } catch (Exception e) {
            // kept as it came
        }
        android.content.Intent intent;
        // When the login screen is showing, the result returns through setResult with RESULT_OK
        // under "AccountName" and "Password"; otherwise ShowDialogActivity is started with
        // lower-case keys "accountName" and "password".
        if (AccountPageActivity.isLoginActivityShow()) {
            intent = new android.content.Intent();
            intent.putExtra("AccountName", account);
            intent.putExtra("Password", newPassword);
            setResult(android.app.Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // finish only marks this screen to close, so the startActivity call below still runs.
        finish();
        intent = new android.content.Intent(this, ShowDialogActivity.class);
        intent.putExtra("showDialogType", ShowDialogActivity.TYPE_ACCOUNT_LOGIN);
        intent.putExtra("accountName", account);
        intent.putExtra("password", newPassword);
        startActivity(intent);
    }
}
