/*
 * Screen where a user types an account name to begin resetting a password through a security
 * question. The confirm button gets a ConfirmClickListener; validateAccountName checks the input
 * and stores accountName and isMobileAccount, and sendResetRequest then starts either an encrypted
 * phone-number lookup or an account-name lookup through a presenter bound to presenterHandler.
 * handleResultCode and handleUserInfoMessage act on a lookup result, either opening the
 * phone-number reset page or calling requestResetByAccount, whose reply through resetHandler is
 * taken by handleSecurityQuestionResult to open the question page. accountName is set only by
 * validateAccountName, so a request sent before a successful validation carries null.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.appcore.AppConfig;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginHelper2;
import com.obletec.bplusc.login.LoginManager;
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
 * 描述：安全问题获取安全验证串
 * 
 */
public class ResetPasswordForQuestion extends AccountPageActivity
{
    /**
     * Value of the launching Intent's "Username" extra; used only to prefill the input box.
     */
    private String username;      // 获取username 字符串
    /**
     * Set in onCreate and onResume and cleared in onDestroy; showDialog checks it, so no dialog is
     * built once the page is destroyed.
     */
    private ResetPasswordForQuestion activityInstance = null;
    private RegisterEditTextWithDel accountEditText = null; // 手机号输入框
    private Button confirmButton = null; // 获取验证串按钮
    AbsPresenter presenter = null;// presenter
    /**
     * Set by validateAccountName: true for an accepted 11-digit input, false for other accepted
     * input; it picks the branch in sendResetRequest and handleResultCode.
     */
    private boolean isMobileAccount;// 是否是手机号
    /**
     * Starts false; the encrypted phone-number lookup in sendResetRequest runs only when both this
     * flag and isMobileAccount are true.
     */
    private boolean isMobileLoginEnabled = false;// 判断是否手机号登录
    /**
     * Trimmed input, stored only after every check passes; it is sent in the lookup and handed to
     * the next pages as the phone number or login name.
     */
    private String accountName;// 获取用户名的字符串
    /**
     * Question text read from the security question reply, or an empty string when the reply holds
     * none.
     */
    private String securityQuestion = null;// 安全提问成功后，返回安全问题
    /**
     * UTF-8 URL-encoded form of accountName built by requestResetByAccount; it keeps its earlier
     * value, at first empty, when accountName is null or empty.
     */
    String encodedAccountName = "";
    /**
     * Receives the results of the lookups started in sendResetRequest.
     */
    Handler presenterHandler = new PresenterResultHandler(this);
    /**
     * Receives the reply to the request made in requestResetByAccount; onDestroy clears its queue
     * and drops it.
     */
    Handler resetHandler = new SecurityQuestionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // /////去除标题//////
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        username = this.getIntent().getStringExtra("Username");
        // The title feature was turned off above, which Android requires before setContentView.
        setContentView(R.layout.protect_back_code);
        // 获取当前Activity句柄
        activityInstance = this;
        setTitleBarBookStoreVisibility(View.GONE);
        setTitleBarText(getString(R.string.get_password_title));
        accountEditText = (RegisterEditTextWithDel) findViewById(R.id.account_name_edittext);
        // Prefills the box only for a non-null, non-empty extra, so a plain launch leaves it
        // blank.
        if(username!=null && !username.equals(""))
        {
        	accountEditText.setText(username);
        }
        confirmButton = (Button) findViewById(R.id.confirm_button);

        // 设置按钮监听器
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }
   @Override
    protected void onResume()
    {
    	super.onResume();
        // 获取当前Activity句柄
        activityInstance = this;
    }
    @Override
    protected final void returnToLoginWithPassword(String newPassword)
    {
    	// finish() only marks the page to close, so the lines after it still run: the stored login
    	// state is cleared and ShowDialogActivity opens in account-login mode with accountName and
    	// the new password as extras.
    	finish();
    	LoginManager.getInstance().clearLoginState();
        // 返回到登录界面，并传递参数过去
        Intent t_intent = new Intent(ResetPasswordForQuestion.this,
                ShowDialogActivity.class);
        t_intent.putExtra("showDialogType", ShowDialogActivity.TYPE_ACCOUNT_LOGIN);
        t_intent.putExtra("accountName", accountName);
        t_intent.putExtra("password", newPassword);
        startActivity(t_intent);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        activityInstance = null;
        accountEditText = null;
        confirmButton = null;
        // Releases whichever lookup or question presenter was started last.
        releasePresenter();
        // Removes every message and callback still queued on this handler, so none queued before
        // destroy is handled afterwards.
        resetHandler.removeCallbacksAndMessages(null);
        resetHandler = null;
    }
    @Override
    protected final void releasePresenter()
    {
        // Does nothing when no request was sent; clearing the field makes a second call do
        // nothing.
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
             // TextUtils.isEmpty is applied to the trimmed text, so spaces-only input counts as
             // empty.
             if (TextUtils.isEmpty(inputName))
             {
                 throw new Exception(getString(R.string.account_name_empty));
             }
             if (UrlUtil.isAllDigits(inputName))
             {
                 // An all-digit input is taken as a phone number and must be exactly 11 digits
                 // long.
                 if (inputName.length() != 11)
                 {
                     throw new Exception(getString(R.string.account_name_wrong));
                 }
                 isMobileAccount = true;
             }
             else
             {
                 // Any other input needs at least 5 characters.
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
             
             // Reached only when no check threw.
             accountName = inputName;
         }
         catch (Exception ex)
         {
             ex.getMessage();
             // Every failure above throws with a ready user message, so the catch shows that
             // message as is.
             showDialog("", ex.getMessage(), false);
             accountEditText.requestFocus();
             validated = false;
         }
         return validated;
     }
    /**
     * Shows the progress dialog and sends one lookup for accountName, with header
     * x-obletec-login-type set to 3 in both branches; with no network only the error dialog
     * appears. The new presenter replaces the field and reports to presenterHandler.
     */
    protected final void sendResetRequest()
    {
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            Bundle params = new Bundle();
            showProgressDialog();
            // The phone branch sends the number encrypted by encryptMsisdn as a one-item list
            // under msisdnList; every other case sends the plain account name.
            if (isMobileAccount && isMobileLoginEnabled)
            {
                ArrayList<String> msisdnList = new ArrayList<String>();
                msisdnList.add(encryptMsisdn(accountName));
                presenter = new MsisdnInfoPresenter(presenterHandler);
                params.putStringArrayList("msisdnList", msisdnList);
                HashMap<String, String> params_header = new HashMap<String, String>();
                params_header.put("x-obletec-login-type", "3");
                params.putSerializable("headers", params_header);
            }
            else
            {
                params.putString("accountName", accountName);
                HashMap<String, String> params_header = new HashMap<String, String>();
                params_header.put("x-obletec-login-type", "3");
                params.putSerializable("headers", params_header);
                presenter = new AccountNamePresenter(presenterHandler);
            }
            presenter.sendRequest(params);
        }
        else
        {
            showDialog("", getString(R.string.network_error_hint), false);
        }
    }
    /**
     * Encrypts the number with CryptoUtil, keyed by the 16-byte MD5 digest of a fixed string taken
     * in the platform default charset; any exception is printed and null is returned, and that
     * null still goes into the request list.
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
        // Maps the lookup's result code to a dialog or next step. A msgWhat of 0 returns false
        // with no dialog; null shows the network error and -1, -2 or 7071 show the configured
        // text, each returning false. Any other code returns true after the mobile or non-mobile
        // branch has run.
        boolean status = false;
        if (msgWhat != 0)
        {
            if (userAccount != null && !userAccount.equals("-1")
                    && !(userAccount.equalsIgnoreCase("-2"))
                    && !(userAccount.equalsIgnoreCase("7071")))
            {
                if (isMobileAccount)
                {
                	// For a phone number, 0 means not registered and 7072 or 4022 show the phone
                	// reminder with the call button enabled.
                	if (userAccount.equals("0"))
                    {
                        showDialog("", getString(R.string.account_name_not_registered), false);
                    }
                    else if (userAccount.equals("7072")
                    		 || userAccount.equals("4022"))
                    {
                    	showDialog("", getString(R.string.phone_number_remind), true);
                    }
                    else if (userAccount.equals("7119"))
                    {
                    	showDialog("", AppConfig.getMessage(7119), false);
                        accountEditText.requestFocus();
                    }
                    else
                    {
                        // Codes without their own branch show whatever text AppConfig holds for
                        // them.
                        showDialog("", AppConfig.getMessage(userAccount), false);
                    }
                }
                else
                {
                	// For an account name, 7072 moves on to the security question request, while
                	// 7119 and 4017 both show message 7119; a reply of 4017 therefore shows the
                	// 7119 text and returns true.
                	if (userAccount.equals("0"))
                    {
                        showDialog("", getString(R.string.account_name_not_registered), false);
                    }
                	else if (userAccount.equals("7072"))
                	{
                		requestResetByAccount();
                	}
                    else if (userAccount.equals("7119") || userAccount.equals("4017"))
                    {
                    	showDialog("", AppConfig.getMessage(7119), false);
                        accountEditText.requestFocus();
                    }
                    else
                    {
                        showDialog("", AppConfig.getMessage(userAccount), false);
                    }
                }
                status = true;
            }
            else if (userAccount == null)
            {
                showDialog("", getString(R.string.network_error_hint), false);
                status = false;
            }
            else
            {
                showDialog("", AppConfig.getMessage(userAccount), false);
                status = false;
            }
        }
        return status;
    }
    public final boolean handleUserInfoMessage(Message msg)
    {
        // Handles the phone-number lookup reply: msg.arg1 is the result code and msg.obj the
        // AdListResult. Returns false for msg.what 0, for codes other than 0 and for a missing
        // result, and true once a result has been parsed.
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
                        showDialog("", getString(R.string.network_error_hint), false);
                        status = false;
                    }
                    else
                    {
                        new UserInfoParser();
                        ArrayList<ReaderUserInfo> readerUserList = UserInfoParser.parse(
                                adListResult);
                        // Only a list of exactly one user is acted on; any other size, or a login
                        // type other than 0, 1, 2 or -1, shows nothing and still returns true.
                        if (readerUserList.size() == 1)
                        {
                            String mPhoneLoginType = readerUserList.get(0).getLoginType();
                            // Login type 0 is shown as not registered, 1 or 2 prepare and open
                            // SetNewPassword2Phonenumber with the number, and -1 is shown as wrong
                            // user info.
                            if (mPhoneLoginType.equals("0"))
                            {
                            	showDialog(getString(R.string.account_name_not_registered),// 提示，该手机号未注册
                                        AppConfig.getMessage(7119), false);
                            }
                            else if (mPhoneLoginType.equals("1")
                                    || mPhoneLoginType.equals("2"))
                            {
                            	prepareNextPage();
                                Intent t_intent = new Intent(
                                        ResetPasswordForQuestion.this,
                                        SetNewPassword2Phonenumber.class);
                                t_intent.putExtra("PhoneNumber", accountName);
                                startActivity(t_intent);
                            }
                            else if (mPhoneLoginType.equals("-1"))
                            {
                                showDialog(getString(R.string.title_wrong_phonenumber), // 提示，该用户信息有误
                                        AppConfig.getMessage(7119), false);
                            }
                        }
                        status = true;
                    }
                }
                else
                {
                    showDialog("", getString(R.string.network_error_hint), false);
                    status = false;
                }
            }
            else if (errorCode == null)
            {
                showDialog("", getString(R.string.network_error_hint), false);
                status = false;
            }
            else
            {
                showDialog("", AppConfig.getMessage(errorCode), false);
                status = false;
            }
        }
        else
        {
            status = false;
        }

        return status;
    }
    // 根据账号发起安全问题鉴权
    final void requestResetByAccount()
    {
        // Requests the account's security question: accountName is URL-encoded as UTF-8, e.g. "a
        // b" becomes "a+b", put in the x-obletec-msisdn header and sent through a new
        // SecurityQuestionPresenter that reports to resetHandler. With no network only the error
        // dialog appears.
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            try
            {
                // Skipped for a null or empty name, so encodedAccountName keeps its earlier value.
                if (null != accountName && !"".equals(accountName))
                {
                    encodedAccountName = URLEncoder.encode(accountName, "UTF-8");
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // Java requires UTF-8 support, so this catch is not expected to run.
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
            // handleSecurityQuestionResult dismisses this dialog at its start.
            showProgressDialog();
        }
        else
        {
            showDialog("", getString(R.string.network_error_hint), false);
        }
    }
    // 处理安全问题返回消息
    public final boolean handleSecurityQuestionResult(String userAccount,
            AdListResult adListResult)
    {
        // Returns false only for a null code, -1 or a missing resource; codes with no branch show
        // nothing and return true.
        boolean status = true;
        try
        {
            // Dismissed first so every branch, including the one opening the next page, starts
            // without the progress dialog.
            dismissProgressDialog();

            if (userAccount != null && userAccount.equalsIgnoreCase("7071"))
            {
                // For 7071 an ErrorDialogManager handles the status only when dismissDialogs(null)
                // returns false.
                if (ErrorDialogManager.dismissDialogs(null) == false)
                {

                    ErrorDialogManager adImageLoader = new ErrorDialogManager(this);
                    adImageLoader.handleErrorStatus(userAccount,
                            new AdImageLoaderCallback(this));
                }
                status = true;
            }
            else if (userAccount == null || userAccount.equalsIgnoreCase("-1"))
            {
                if (userAccount == null)
                {
                    showDialog("", getString(R.string.network_error_hint), false);
                    status = false;
                }
                else
                {
                    showDialog("", AppConfig.getMessage(userAccount), false);
                    status = false;
                }
            }
            else if (userAccount.equals("-2"))
            {
                showDialog("", AppConfig.getMessage(userAccount), false);
                status = true;
            }
            else if (userAccount.equals("0"))
            {
                // On success the question is the value of the first node at this path; a missing
                // result, list or first item gives an empty question, and the next page still
                // opens.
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

                Intent t_intent = new Intent(ResetPasswordForQuestion.this,
                        PasswordSecurityQuestionValidate.class);
                // The next page gets the URL-encoded name, not accountName.
                t_intent.putExtra("UserNameUTF8", encodedAccountName);
                t_intent.putExtra("SecurityQuestion", securityQuestion);
                startActivity(t_intent);
                status = true;
            }
            else if (userAccount.equals("7155"))// 未设置安全问题
            {
                Resources res = getResources();
                showDialog("", res.getString(R.string.not_set_security_question), false);
                status = true;
            }
            else if (userAccount.equals("2006"))
            {
                showDialog("", AppConfig.getMessage(2006), false);
                status = true;
            }
        }
        catch (Resources.NotFoundException e)
        {
            // Only a missing resource is caught and returns false; other exceptions reach the
            // caller, and the finally block still runs.
            status = false;
            e.printStackTrace();
        }
        finally
        {
            // The reply is released on every path, after the question text has been copied out of
            // it.
            if (adListResult != null)
            {
                adListResult.release();
            }
        }
        return status;
    }
    /**
     * Shows a one-button dialog with the given title and text, padded on all four sides by
     * cmreader_dialog_text_padding; the confirm listener receives showCallButton. Nothing is shown
     * once onDestroy has cleared activityInstance.
     */
    private void showDialog(String title, String text, boolean showCallButton)
    {
        if (activityInstance != null)
        {
            CMDialog dialog = new CMDialog(activityInstance, 0);
            dialog.setTitleText(title);
            dialog.setMessageText(text);
            dialog.refreshLayout();
            int padding = (int) activityInstance
                    .getResources().getDimension(
                            R.dimen.cmreader_dialog_text_padding);
            dialog.setMessagePadding(padding, padding, padding, padding);
            dialog.setPositiveButton(R.string.button_confirm, new DialogConfirmListener(this, dialog, showCallButton));
            dialog.show();
        }
    }
}
