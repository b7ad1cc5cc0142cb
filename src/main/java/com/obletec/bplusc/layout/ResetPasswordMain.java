/*
 * Screen for changing a password: the user enters an account name, which is checked, looked up,
 * and then either sent to the phone-number reset page or on to a security question.
 * validateAccountName stores accountName and isMobileAccount, sendResetRequest starts a lookup
 * reported through presenterHandler, handleResultCode and handleUserInfoMessage act on its result,
 * and requestResetByAccount asks for the security question whose reply through resetHandler
 * reaches handleSecurityQuestionResult. The static instance field backs the static showDialog, the
 * not-registered and not-set replies offer a register button, and returnToLoginWithPassword hands
 * a new password back as an activity result.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.appcore.AppConfig;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.AccountNamePresenter;
import com.obletec.bplusc.presenter.MsisdnInfoPresenter;
import com.obletec.bplusc.presenter.SecurityQuestionPresenter;
import com.obletec.bplusc.presenter.login.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.parser.UserInfoParser;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.ui.CMDialog;
import com.obletec.bplusc.util.UrlUtil;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.renvilia.reader.ui.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 描述：修改密码获取安全鉴权串页面
 * 
 */
public class ResetPasswordMain extends AccountPageActivity
{
    private final String logTag = "ResetPasswordMain";
    /**
     * Static handle set in onCreate and onResume and cleared in onDestroy; the static showDialog
     * shows nothing while it is null, and the not-registered, not-set and 7099 paths build their
     * dialog or toast on it.
     */
    static ResetPasswordMain instance = null;
    /**
     * Value of the launching Intent's "Username" extra, used only to prefill the box.
     */
    private String username;      // 获取username 字符串
    private RegisterEditTextWithDel accountEditText = null; // 手机号输入框
    private Button confirmButton = null; // 获取验证串按钮
    AbsPresenter presenter = null;// presenter
    /**
     * True for an accepted 11-digit input, false for other accepted input; it chooses the branch
     * in sendResetRequest and handleResultCode.
     */
    boolean isMobileAccount;// 是否是手机号
    /**
     * Starts false; the encrypted phone lookup runs only when this and isMobileAccount are both
     * true.
     */
    private boolean isMobileLoginEnabled = false;// 判断是否手机号登录
    /**
     * Trimmed input saved once validation passes; it is sent in the lookup and passed on as the
     * phone number or the returned account name.
     */
    String accountName;// 获取用户名的字符串
    /**
     * Question text from the security question reply, or empty when the reply has none.
     */
    private String securityQuestion = null;// 安全提问成功后，返回安全问题
    /**
     * URL-encoded accountName from requestResetByAccount; keeps its earlier value, at first empty,
     * when accountName is null or empty.
     */
    String encodedAccountName = "";
    /**
     * Receives the results of the lookups sent by sendResetRequest.
     */
    Handler presenterHandler = new MainPresenterResultHandler(this);
    /**
     * Receives the security question reply; onDestroy empties its queue and drops it.
     */
    Handler resetHandler = new MainSecurityQuestionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // /////去除标题//////
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        username = this.getIntent().getStringExtra("Username");
        // Android requires the no-title feature to be requested before setContentView.
        setContentView(R.layout.protect_back_code);
        // 获取当前Activity句柄
        instance = this;
        setTitleBarBookStoreVisibility(View.GONE);
        setTitleBarText(getString(R.string.reset_password_main_title));
        accountEditText = (RegisterEditTextWithDel) findViewById(R.id.account_name_edittext);
        StringBuilder s = new StringBuilder();
        s.append("setTitle : ").append(getClass());
        // The box is prefilled only for a non-null, non-empty extra.
        if (username != null && !username.equals(""))
        {
            accountEditText.setText(username);
        }
        confirmButton = (Button) findViewById(R.id.confirm_button);

        // 设置按钮监听器
        confirmButton.setOnClickListener(new MainConfirmClickListener(this));
    }
   @Override
    protected void onResume()
    {
    	super.onResume();
        // 获取当前Activity句柄
        instance = this;
    }
    /**
     * Only when AccountPageActivity.isLoginActivityShow() returns true are the account name and
     * new password set as a RESULT_OK result under AccountName and Password, which reach an
     * activity that started this one for a result; otherwise nothing is set, and this method does
     * not finish the page.
     */
    @Override
    protected final void returnToLoginWithPassword(String newPassword)
    {
	        // 返回到登录界面，并传递参数过去
    	if(AccountPageActivity.isLoginActivityShow())
    	{
	        Intent intent = new Intent();
	        intent.putExtra("AccountName", accountName);
	        intent.putExtra("Password", newPassword);
	        setResult(Activity.RESULT_OK, intent);
    	}
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        instance = null;
        accountEditText = null;
        confirmButton = null;
        // Releases the presenter of the last request sent.
        releasePresenter();
        // Drops every message and callback still queued on resetHandler before the field is
        // cleared.
        resetHandler.removeCallbacksAndMessages(null);
        resetHandler = null;
    }
    @Override
    protected final void releasePresenter()
    {
        // A null field means nothing is running; clearing it makes a repeated call do nothing.
        if (presenter != null)
        {
            presenter.release();
            presenter = null;
        }
    }
    final boolean validateAccountName()
    {
        boolean validated = true;
        String inputName = accountEditText.getText().toString().trim();
         Pattern p;
         Matcher m;
      try
         {
             // The text is trimmed first, so input of only spaces counts as empty.
             if (inputName.equals(""))
             {
                 throw new Exception(getString(R.string.account_name_empty));
             }
             if (UrlUtil.isAllDigits(inputName))
             {
                 // All-digit input is treated as a phone number and needs exactly 11 digits.
                 if (inputName.length() != 11)
                 {
                     throw new Exception(getString(R.string.account_name_wrong));
                 }
                 isMobileAccount = true;
             }
             else
             {
                 // Non-digit input must be at least 5 characters long.
                 if (inputName.length() < 5)
                 {
                     throw new Exception(getString(R.string.account_name_wrong));
                 }
                 String emailRule = "^(\\w+([-_.]+\\w+)*)@(\\w+([-]+\\w+)*\\.){1,63}\\w+$";
 				p = Pattern.compile(emailRule);
 				m = p.matcher(inputName);
 				if(m.matches())
 				{
 					throw new Exception(getString(R.string.account_name_not_support_mail_address));
 				}
                 isMobileAccount = false;
             }
             // Saved only after all checks pass.
             accountName = inputName;
         }
         catch (Exception ex)
         {
             ex.getMessage();
             // Each check throws with a ready user message, which the catch shows directly.
             showDialog("", ex.getMessage());
             accountEditText.requestFocus();
             validated = false;
         }
         return validated;
     }
    /**
     * With a network, shows the progress dialog and sends one lookup with header
     * x-obletec-login-type set to 3; without one, only the error dialog is shown. The new
     * presenter replaces the field and reports to presenterHandler.
     */
    protected final void sendResetRequest()
    {
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            showProgressDialog();
            // The phone branch sends the number encrypted by encryptMsisdn as a one-item
            // msisdnList; all other input is sent as the plain accountName.
            if (isMobileAccount && isMobileLoginEnabled)
            {
                ArrayList<String> msisdnList = new ArrayList<String>();
                msisdnList.add(encryptMsisdn(accountName));
                presenter = new MsisdnInfoPresenter(presenterHandler);
                Bundle params = new Bundle();
            	params.putStringArrayList("msisdnList", msisdnList);
                HashMap<String, String> params_header = new HashMap<String, String>();
                params_header.put("x-obletec-login-type", "3");
                params.putSerializable("headers", params_header);
                presenter.sendRequest(params);
            }
            else
            {
                Bundle params = new Bundle();
                params.putString("accountName", accountName);
                HashMap<String, String> params_header = new HashMap<String, String>();
                params_header.put("x-obletec-login-type", "3");
                params.putSerializable("headers", params_header);
                presenter = new AccountNamePresenter(presenterHandler);
                presenter.sendRequest(params);
            }
        }
        else
        {
            showDialog("", getString(R.string.network_error_hint));
        }
    }
    /**
     * Key is the 16-byte MD5 digest of a fixed string in the platform default charset, passed to
     * CryptoUtil.encryptWithKey; on any exception the trace is printed and null is returned into
     * the request list.
     */
    private static String encryptMsisdn(String msisdn)
    {
        String encMsisdn = null;
        try
        {
            String tmp = "REPLACE_WITH_MSISDN_KEY";
            MessageDigest defaultMD5 = MessageDigest.getInstance("MD5");
            byte[] mkey = defaultMD5.digest(tmp.getBytes());
            encMsisdn = CryptoUtil.encryptWithKey(msisdn, mkey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return encMsisdn;
    }
    /**
     * 处理账号查询返回码
     * */
    public final boolean handleResultCode(String userAccount, int msgWhat)
    {
        // Returns false with no dialog for msgWhat 0, and false with a dialog for null, -1, -2 or
        // 7071. Every other code returns true after its mobile or non-mobile branch has run.
        boolean status = false;
        if (msgWhat != 0)
        {
            if (userAccount != null && !userAccount.equals("-1")
                    && !(userAccount.equalsIgnoreCase("-2"))
                    && !(userAccount.equalsIgnoreCase("7071")))
            {
                if (isMobileAccount)
                {
                	// For a phone number, 0 offers registration and 7072 or 4022 go straight to
                	// the phone-number reset page.
                	if (userAccount.equals("0"))
                    {
                        showNotRegisteredDialog();
                    }
                    else if (userAccount.equals("7072")
                    		 || userAccount.equals("4022"))
                    {
                    	navigateToPhoneReset();
                    }
                    else if (userAccount.equals("7119"))
                    {
                    	showDialog("", AppConfig.getMessage(7119));
                        accountEditText.requestFocus();
                    }
                    else
                    {
                    	// Codes without a branch show the text AppConfig keeps for them.
                    	showDialog("", AppConfig.getMessage(userAccount));
                    }
                }
                else
                {
                	// For an account name, 7072 goes on to the security question request; 7119 and
                	// 4017 both show message 7119, so 4017 shows the 7119 text and returns true.
                	if (userAccount.equals("0"))
                    {
                        showNotRegisteredDialog();
                    }
                	else if (userAccount.equals("7072"))
                	{
                		requestResetByAccount();
                	}
                    else if (userAccount.equals("7119") || userAccount.equals("4017"))
                    {
                    	showDialog("", AppConfig.getMessage(7119));
                        accountEditText.requestFocus();
                    }
                    else
                    {
                    	showDialog("", AppConfig.getMessage(userAccount));
                    }
                }
                status = true;
            }
            else if (userAccount == null)
            {
            	showDialog("", getString(R.string.network_error_hint));
                status = false;
            }
            else
            {
            	showDialog("", AppConfig.getMessage(userAccount));
                status = false;
            }
        }
        return status;
    }
    public final boolean handleUserInfoMessage(Message msg)
    {
        // Reads the result code from msg.arg1 and the AdListResult from msg.obj; returns false for
        // msg.what 0, a nonzero code or a missing result, and true once parsing has run.
        boolean status = true;
        String errorCode = String.valueOf(msg.arg1);

        if (msg.what != 0)
        {
            if (errorCode != null && !errorCode.equals("-1")
                    && !(errorCode.equalsIgnoreCase("-2"))
                    && !(errorCode.equalsIgnoreCase("7071")))
            {
                if (msg.arg1 == 0)
                {
                    AdListResult adListResult = (AdListResult) msg.obj;
                    if (adListResult == null)
                    {
                    	showDialog("", getString(R.string.network_error_hint));
                        status = false;
                    }
                    else
                    {
                        new UserInfoParser();
                        ArrayList<ReaderUserInfo> readerUserList = UserInfoParser.parse(
                                adListResult);
                        // Acts only on exactly one user; other list sizes, or an unlisted login
                        // type, show nothing and return true.
                        if (readerUserList.size() == 1)
                        {
                            String mPhoneLoginType = readerUserList.get(0).getLoginType();
                            // Login type 0 offers registration, 1 or 2 open the phone-number reset
                            // page, and -1 reports wrong user info.
                            if (mPhoneLoginType.equals("0"))
                            {
                            	showNotRegisteredDialog();
                            }
                            else if (mPhoneLoginType.equals("1")
                                    || mPhoneLoginType.equals("2"))
                            {
                            	navigateToPhoneReset();
                            }
                            else if (mPhoneLoginType.equals("-1"))
                            {
                                showDialog(getString(R.string.title_wrong_phonenumber), // 提示，该用户信息有误
                                        AppConfig.getMessage(7119));
                            }
                        }
                        status = true;
                    }
                }
                else
                {
                	showDialog("", getString(R.string.network_error_hint));
                    status = false;
                }
            }
            else if (errorCode == null)
            {
            	showDialog("", getString(R.string.network_error_hint));
                status = false;
            }
            else
            {
            	showDialog("", AppConfig.getMessage(errorCode));
                status = false;
            }
        }
        else
        {
            status = false;
        }

        return status;
    }
    
    /**
     * Calls prepareNextPage, then opens SetNewPassword2Phonenumber with accountName as the
     * PhoneNumber extra; reached from result codes 7072 or 4022 and from login types 1 or 2.
     */
    private void navigateToPhoneReset()
    {
    	prepareNextPage();
        Intent t_intent = new Intent(
                ResetPasswordMain.this,
                SetNewPassword2Phonenumber.class);
        t_intent.putExtra("PhoneNumber", accountName);
        startActivity(t_intent);
    }
    // 根据账号发起安全问题鉴权
    final void requestResetByAccount()
    {
        // Encodes accountName as UTF-8 for a URL, e.g. "a b" to "a+b", puts it in the
        // x-obletec-msisdn header and sends it through a new SecurityQuestionPresenter that
        // reports to resetHandler; without a network it only shows the error dialog.
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            try
            {
                // A null or empty name is not encoded, leaving encodedAccountName unchanged.
                if (null != accountName && !"".equals(accountName))
                {
                    encodedAccountName = URLEncoder.encode(accountName, "UTF-8");
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 support is required of every Java platform, so this catch is not expected
                // to run.
                e.printStackTrace();
            }
            Bundle params_login = new Bundle();
            HashMap<String, String> params_header_login = new HashMap<String, String>();
            LoginHelper2.prepareLogin(this);
            // 将msisdn加入到header中
            params_header_login.put("x-obletec-msisdn",
                    encodedAccountName);
            params_login.putSerializable("hesders", params_header_login);
            presenter = new SecurityQuestionPresenter(resetHandler);
            presenter.sendRequest(params_login);
            // Shown after sending; handleSecurityQuestionResult dismisses it at its start.
            showProgressDialog();
        }
        else
        {
        	showDialog("", getString(R.string.network_error_hint));
        }
    }
    // 处理安全问题返回消息
    public final boolean handleSecurityQuestionResult(String userAccount,
            AdListResult adListResult)
    {
        // Returns false only for a null code, -1 or a missing resource; unlisted codes show
        // nothing and return true.
        boolean status = true;
        try
        {
            // Dismissed before any branch, so the next page or dialog appears without the progress
            // dialog.
            dismissProgressDialog();
            if (userAccount != null && userAccount.equalsIgnoreCase("7071"))
            {
                // For 7071 an ErrorDialogManager takes over only when dismissDialogs(null) returns
                // false.
                if (ErrorDialogManager.dismissDialogs(null) == false)
                {

                    ErrorDialogManager adImageLoader = new ErrorDialogManager(
                            this);
                    adImageLoader.handleErrorStatus(userAccount,
                            new MainAdImageLoaderCallback(this));
                }
                status = true;
            }
            else if (userAccount == null || userAccount.equalsIgnoreCase("-1"))
            {
                if (userAccount == null)
                {
                	showDialog("", getString(R.string.network_error_hint));
                    status = false;
                }
                else
                {
                	showDialog("", AppConfig.getMessage(userAccount));
                    status = false;
                }
            }
            else if (userAccount.equals("-2"))
            {
            	showDialog("", AppConfig.getMessage(userAccount));
                status = true;
            }
            else if (userAccount.equals("0"))
            {
                // Takes the value of the first node at this path; a missing result, list or first
                // item leaves the question empty, and the question page opens either way.
                String command = "Response.GetMySecurityQuestionRsp.question";
                if (adListResult != null)
                {
                    ArrayList<AdListResult.ResponseItem> questionList = adListResult.getNodeList(command);
                    if (questionList != null)
                    {
                        AdListResult.ResponseItem mPersonalQuestion = questionList.get(0);
                        if (mPersonalQuestion != null)
                        {
                            securityQuestion = mPersonalQuestion.getValue();
                        }
                        else
                        {
                            securityQuestion = "";
                        }
                    }
                    else
                    {
                        securityQuestion = "";
                    }
                }
                else
                {
                    securityQuestion = "";
                }

                Intent t_intent = new Intent(ResetPasswordMain.this,
                        PasswordSecurityQuestionValidate.class);
                // The question page is given the URL-encoded name rather than accountName.
                t_intent.putExtra("UserNameUTF8", encodedAccountName);
                t_intent.putExtra("SecurityQuestion", securityQuestion);
                startActivity(t_intent);
                status = true;
            }
            else if (userAccount.equals("7155"))// 未设置安全问题
            {
                // Not-set reply: a two-button dialog offering registration or cancel, built on the
                // static instance.
                CMDialog dialog = new CMDialog(instance, 2);
                dialog.setMessageText(getString(R.string.not_set_security_question));
                dialog.refreshLayout();
                int padding = (int) instance
                        .getResources().getDimension(
                                R.dimen.cmreader_dialog_text_padding);
                dialog.setMessagePadding(padding, padding, padding, padding);
                dialog.setPositiveButton(R.string.register_title, new NotSetRegisterListener(this, dialog));
                dialog.setNegativeButton(R.string.button_cancel, new NotSetCancelListener(this, dialog));
                dialog.show();

                status = true;
            }
            else if (userAccount.equals("2006"))
            {
            	showDialog("", AppConfig.getMessage(2006));
                status = true;
            }
            else if ("7099".equals(userAccount))
            {
                // 7099 shows its configured text as a short toast instead of a dialog.
                String str = AppConfig
                        .getMessage(userAccount);
                Toast.makeText(instance,
                        str, Toast.LENGTH_SHORT).show();
                status = true;
            }
        }
        catch (Resources.NotFoundException e)
        {
            // Only a missing resource is caught and gives false; other exceptions pass to the
            // caller after the finally block runs.
            status = false;
            e.printStackTrace();
        }
        finally
        {
            // Released on every path, after the question text has been copied out.
            if (adListResult != null)
            {
                adListResult.release();
            }
        }
        return status;
    }
    /**
     * Static, so it works from the static instance rather than this; nothing is shown once
     * onDestroy has cleared it. The confirm listener receives only the dialog.
     */
    private static void showDialog(String title, String text)
    {
        if (instance != null)
        {
            CMDialog dialog = new CMDialog(instance, 0);
            dialog.setTitleText(title);
            dialog.setMessageText(text);
            dialog.refreshLayout();
            int padding = (int)instance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
            dialog.setMessagePadding(padding, padding, padding, padding);
            dialog.setPositiveButton(R.string.button_confirm, new MainDialogConfirmListener(dialog));
            dialog.show();
        }
    }
    /**
     * Two-button dialog for an unregistered account: register and cancel get listeners bound to
     * this page and the dialog, with text padding from cmreader_dialog_text_padding.
     */
    private void showNotRegisteredDialog()
    {
        CMDialog dialog = new CMDialog(instance, 2);
        dialog.setMessageText(getString(R.string.account_name_not_registered));
        dialog.refreshLayout();
        int padding = (int) instance
                .getResources().getDimension(
                        R.dimen.cmreader_dialog_text_padding);
        dialog.setMessagePadding(padding, padding, padding, padding);
        dialog.setPositiveButton(R.string.register_title, new NotRegisteredRegisterListener(this, dialog));
        dialog.setNegativeButton(R.string.button_cancel, new NotRegisteredCancelListener(this, dialog));
        dialog.show();
    }
}
