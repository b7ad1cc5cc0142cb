/*
 * Screen where a signed-in account picks a new password by typing it twice. onClick checks both
 * entries locally and, when the network is up, encrypts the password and sends it in a
 * PasswordCheckPresenter request built with resultHandler. handleResult reads that presenter's
 * resultCode and, on "0", encrypts the stored newPassword again and sends it with the login
 * identity in a PasswordSetPresenter request built with callbackHandler. newPassword is the state
 * shared by the two steps, so onClick must set it before the check result is handled.
 * showProgress, dismissProgress and cancelPresenter manage the loading dialog and the pending
 * check request.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.login.LoginInfo;
import com.obletec.bplusc.presenter.PasswordCheckPresenter;
import com.obletec.bplusc.presenter.PasswordSetPresenter;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.renvilia.reader.ui.R;

public class SetMiguPwdActivity extends SupportActivity implements View.OnClickListener {
    /**
     * Trimmed first entry stored by onClick; handleResult encrypts it again for the set request,
     * so it must still hold the value that was checked.
     */
    String newPassword;
    private String account;
    
    private TextView accountView;
    private PasswordEditCombinationView newPasswordView;
    private PasswordEditCombinationView confirmPasswordView;
    private Button submitButton;
    private String confirmPassword;
    
    private final String tag = "SetMiguPwdActivity";
    
    /**
     * Latest check request, kept so handleResult can read its resultCode and cancelPresenter can
     * cancel it; null when none is held.
     */
    PasswordCheckPresenter passwordPresenter = null;
    /**
     * Loading dialog currently shown or null; showProgress makes a new one on each call and
     * dismissProgress clears it.
     */
    LoadingDialog progressDialog = null;
    
    public SetMiguPwdActivity() {
        super();
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 不需加界面框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView comes after requestWindowFeature because Android rejects window features
        // requested once content has been set.
        setContentView(R.layout.activity_set_migu_pwd);
        
        // account comes from the launching Intent and is used only for the label below.
        account = getIntent().getStringExtra("account");
        
        accountView = (TextView)findViewById(R.id.account);
        accountView.setText(String.format(getResources().getString(R.string.migu_account), account));
        
        newPasswordView = (PasswordEditCombinationView)findViewById(R.id.migu_pwd1);
        newPasswordView.setHint(getString(R.string.reset_migu_account_hint));
        // With a maximum of 16 here and the minimum of 6 in onClick, accepted entries are 6 to 16
        // characters after trimming.
        newPasswordView.setMaxLength(16);
        newPasswordView.setHintColorRes(R.color.hint_login_text_color);
        newPasswordView.setTextSizeRes(R.dimen.register_protocol_text_size_m);
        // These paddings are overwritten by the width branches below, since every branch sets both
        // paddings on both views again.
        newPasswordView.setLeftPadding(0); newPasswordView.setIconsPadding(20);

        confirmPasswordView = (PasswordEditCombinationView)findViewById(R.id.migu_pwd2);
        confirmPasswordView.setHint(getString(R.string.reset_migu_account_hint));
        confirmPasswordView.setMaxLength(16);
        confirmPasswordView.setHintColorRes(R.color.hint_login_text_color);
        confirmPasswordView.setTextSizeRes(R.dimen.register_protocol_text_size_m);
        confirmPasswordView.setLeftPadding(0); confirmPasswordView.setIconsPadding(20);
        
        submitButton = (Button) findViewById(R.id.set_psd_OK_button);
        submitButton.setOnClickListener(this);
        
        // adjust the input spacing to the screen width
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        // A width of exactly 1440 px gets 25/40, up to 480 px gets 25/10, and any other width,
        // such as 720 or 1080, gets 15/30.
        if (display.widthPixels == 1440) {
            newPasswordView.setLeftPadding(25); newPasswordView.setIconsPadding(40);
            confirmPasswordView.setLeftPadding(25); confirmPasswordView.setIconsPadding(40);
        } else if (display.widthPixels <= 480) {
            newPasswordView.setLeftPadding(25); newPasswordView.setIconsPadding(10);
            confirmPasswordView.setLeftPadding(25); confirmPasswordView.setIconsPadding(10);
        } else {
            newPasswordView.setLeftPadding(15); newPasswordView.setIconsPadding(30);
            confirmPasswordView.setLeftPadding(15); confirmPasswordView.setIconsPadding(30);
        }
        
        // Only widths of exactly 1080 and 720 get extra right padding on the edit fields;
        // setPadding(0, 0, 100, 0) also sets left, top and bottom padding to 0.
        int deviceWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        if (deviceWidth == 1080) {
            newPasswordView.getPasswordEdit().setPadding(0, 0, 100, 0);
            confirmPasswordView.getPasswordEdit().setPadding(0, 0, 100, 0);
        } else if (deviceWidth == 720) {
            newPasswordView.getPasswordEdit().setPadding(0, 0, 60, 0);
            confirmPasswordView.getPasswordEdit().setPadding(0, 0, 60, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Both entries are trimmed first, so a field holding only spaces counts as empty and
        // surrounding spaces never reach the server.
        newPassword = newPasswordView.getPasswordEdit().getText().toString().trim();
        confirmPassword = confirmPasswordView.getPasswordEdit().getText().toString().trim();
        boolean argsValid = true;
        // Checks run in order and only the first failure is reported: empty new entry, new entry
        // under 6, empty confirmation, confirmation under 6, then mismatch. For "abc12" and
        // "abc123" the first field fails its length check before the mismatch is reached.
        if (UrlUtil.isEmpty(newPassword)) {
            String pass1 = getString(R.string.toast_input_new_password);
            argsValid = false;
            Toast.makeText(this, pass1, Toast.LENGTH_LONG).show();
            newPasswordView.setFocusable(true);
            newPasswordView.requestFocus();
        } else if (newPassword.length() < 6) {
            Toast.makeText(this, getString(R.string.wlan_error_message_password_length_less_than_six),
                    Toast.LENGTH_LONG).show();
            newPasswordView.getPasswordEdit().setFocusable(true);
            newPasswordView.getPasswordEdit().requestFocus();
            argsValid = false;
        } else if (UrlUtil.isEmpty(confirmPassword)) {
            String pass2 = getString(R.string.toast_input_confirm_password);
            Toast.makeText(this, pass2, Toast.LENGTH_LONG).show();
            confirmPasswordView.getPasswordEdit().setFocusable(true);
            confirmPasswordView.getPasswordEdit().requestFocus();
            argsValid = false;
        } else if (confirmPassword.length() < 6) {
            Toast.makeText(this, getString(R.string.wlan_error_message_password_length_less_than_six),
                    Toast.LENGTH_LONG).show();
            confirmPasswordView.getPasswordEdit().setFocusable(true);
            confirmPasswordView.getPasswordEdit().requestFocus();
            argsValid = false;
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, getString(R.string.error_check_againPassword), Toast.LENGTH_LONG).show();
            argsValid = false;
        }
        if (argsValid) {
            String pwd = newPassword;

            // 验证网络
            NetworkManager nm = NetworkManager.getInstance();
            // When offline the method returns with a dialog before showProgress, so no loading
            // dialog is opened.
            if (!nm.isNetworkAvailable()) {
                showMessageDialog(SetMiguPwdActivity.this, "", getString(R.string.network_error_hint));
                return;
            }
            showProgress();

            LoginHelper2.init(this);
            String encryptPassword = LoginHelper2.encryptPassword(pwd);

            Bundle bundle = new Bundle();
            bundle.putString("password", encryptPassword);

            // Each valid click replaces passwordPresenter, so handleResult reads the resultCode of
            // the latest request.
            passwordPresenter = new PasswordCheckPresenter(resultHandler);
            passwordPresenter.sendRequest(bundle);
        }
    }
    
    Handler resultHandler = new SetMiguPwdResultHandler(this);
    private Handler callbackHandler = new SetMiguPwdCallbackHandler(this);
    
    /**
     * Returns false when rspState is 0, when result is null, and for "-1", "-2" or "7071"; returns
     * true for "0" and for any other code. Only "0" leads on to the presenter's own resultCode.
     */
    public final boolean handleResult(String result, int rspState) {

        if (rspState == 0) {
            return false;
        }
        if (result == null) {
            showMessageDialog(this, "", getString(R.string.network_error_hint));
            return false;
        }

        // equalsIgnoreCase on digit strings behaves like equals; these three codes and the final
        // else both show AppConfig.getErrorMessage and differ only in the return value.
        if (result.equals("-1") || result.equalsIgnoreCase("-2") || result.equalsIgnoreCase("7071")) {
            showMessageDialog(this, "", AppConfig.getErrorMessage(result));
            return false;
        } else if (result.equals("0")) {
            // A result of "0" while passwordPresenter is null, such as after cancelPresenter,
            // shows nothing and still returns true.
            if (passwordPresenter != null) {
                String resultCode = passwordPresenter.resultCode;
                String resultMsg = passwordPresenter.resultMsg;
                // resultCode "0" starts the set request; "340093" and "22920" show a dialog and
                // refocus the first field; any other resultCode shows nothing.
                if (resultCode.equals("0")) {
                    // 验证网络
                    NetworkManager nm = NetworkManager.getInstance();
                    if (!nm.isNetworkAvailable()) {
                        showMessageDialog(this, "", getString(R.string.network_error_hint));
                        // Offline at this point returns true with a dialog and sends no set
                        // request.
                        return true;
                    }
                    showProgress();

                    LoginHelper2.init(this);
                    String encryptPassword = LoginHelper2.encryptPassword(this.newPassword);

                    Bundle bundle = new Bundle();
                    // The set request carries the identity from LoginInfo.instance, not the
                    // account extra, and puts the password under "pwd" rather than "password".
                    bundle.putString("identityId", LoginInfo.instance.getIdentityId());
                    bundle.putString("pwd", encryptPassword);
                    PasswordSetPresenter presenter = new PasswordSetPresenter(this.callbackHandler);
                    presenter.sendRequest(bundle);
                } else if (resultCode.equals("340093")) {
                    showMessageDialog(this, "", getResources().getString(R.string.toast_input_new_password));
                    newPasswordView.getPasswordEdit().requestFocus();
                } else if (resultCode.equals("22920")) {
                    showMessageDialog(this, "", getString(R.string.password_length_invalid));
                    newPasswordView.getPasswordEdit().requestFocus();
                }
            }
            return true;
        } else {
            showMessageDialog(this, "", AppConfig.getErrorMessage(result));
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        // handleResult dereferences newPasswordView, so it must not run after these views are
        // released.
        newPasswordView = null;
        confirmPasswordView = null;
        super.onDestroy();
    }
    
    /**
     * Static, so any Context can show it; content padding comes from a dimension resource and the
     * confirm button gets a MiguPwdDialogListener holding the dialog.
     */
    public static void showMessageDialog(final Context context, String title, String message) {
        CMDialog dialog = new CMDialog(context, 0);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.applyStyle();
        // getDimension returns pixels as a float and the cast truncates, e.g. 12.75 becomes 12.
        int padding = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        dialog.setContentPadding(padding, padding, padding, padding);
        dialog.setPositiveButton(R.string.button_confirm, new MiguPwdDialogListener(dialog));
        dialog.show();
    }
    
    private void showProgress() {
        // The keyboard is hidden only when some view holds focus, because the window token is
        // taken from that view.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        progressDialog = new LoadingDialog(this, false);
        // A MiguPwdProgressCancelListener built with this activity is attached before the dialog
        // is shown.
        progressDialog.setCancelListener(new MiguPwdProgressCancelListener(this));
        progressDialog.showLoading();
    }
    
    /**
     * Cancels and forgets only the check request; the PasswordSetPresenter made in handleResult is
     * not stored in any field, so it cannot be reached here.
     */
    protected final void cancelPresenter() {
        if (passwordPresenter != null) {
            passwordPresenter.cancel();
            passwordPresenter = null;
        }
    }
    
    /**
     * The null check makes every call after the first do nothing until showProgress runs again.
     */
    protected final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissLoading();
            progressDialog = null;
        }
    }
}
