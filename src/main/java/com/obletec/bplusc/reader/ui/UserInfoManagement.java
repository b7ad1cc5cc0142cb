/*
 * Runs an account settings screen with rows for the account name, phone binding, password change
 * and Sina Weibo binding, and updates them as binding results come back. onCreate either sends the
 * user back to LocalMainActivity when none exists or builds the rows from ReaderPreferences
 * through initViews. Weibo authorization starts in authorizeWeibo, whose SsoHandler gets results
 * through onActivityResult and reports to BindCallback; bindWeibo sends a request through
 * WeiboShareHelper that reports to UnbindCallback. Both callbacks keep the bound flag, the stored
 * preferences and the Weibo row text in step, and the loading dialog is shared between bindWeibo,
 * UnbindCallback and onDestroy.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.reader.ui.share.WeiboShareHelper;
import com.obletec.bplusc.util.AppLogger;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.reader.ui.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息管理类。
 *  
 */
public class UserInfoManagement extends SupportActivity {

	
	/**
	 * 标志我信息管理的变量.
	 */
	private boolean busy = false;
	
	private final String logTag = "BindWeiBo";
	
    private RecentlyReadManager recentlyRead;
    
    /**
     * Whether a Weibo account is bound; read from ReaderPreferences in onCreate, changed only by
     * the two callbacks, and the only input to updateBindStatus.
     */
    boolean bound;
    
    WeiboAuth weiboAuth;
    SsoHandler weiboSso;
    private Oauth2AccessToken weiboToken;
    
    
    private LoadingDialog loadingDialog;
    
    private UnbindCallback unbindCallback = new UnbindCallback();
    
    /**
     * Handles the response to the request sent by bindWeibo; both outcomes first close and drop
     * the loading dialog, so the next bindWeibo call makes a fresh one.
     */
    private final class UnbindCallback implements RequestListener {
    	
		@Override
		public final void onComplete(final String response) {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = null;
			}
			
			// An empty response, a result other than true, or JSON with no result key (getString
			// throws, caught below) leaves the bound state unchanged; only a reply like
			// {"result":"TRUE"} clears it.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject object = new JSONObject(response);
					String result = object.getString("result");
					
					if ("true".equalsIgnoreCase(result)) {
						bound = false;
						// These views are null when initViews never ran or onDestroy has cleared
						// them, so the label refresh is skipped while the preferences below are
						// still written.
						if (bindThirdText != null && bindThirdStatus != null) {
							updateBindStatus();
						}
						ReaderPreferences.setWeiboBound(bound);
						ReaderPreferences.setWeiboToken((Oauth2AccessToken) null);
						ReaderPreferences.commit();
						Toast.makeText(UserInfoManagement.this, getResources().getString(R.string.unbind_sina_success), Toast.LENGTH_SHORT).show();
						AppLogger.log(logTag, "unbind success");
					}
				} catch (JSONException e) {
					AppLogger.log(logTag, "unbind JSONException");
					e.printStackTrace();
				}
			}
		}

		@Override
		public final void onWeiboException(WeiboException exception) {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = null;
			}
			AppLogger.log(logTag, "unbind onWeiboException" + exception);
			exception.printStackTrace();
		}
    	
    }
    
	/**
	 * Receives the SSO authorization result for the request started in authorizeWeibo.
	 */
	final class BindCallback implements WeiboAuthListener {
    	
		@Override
		public final void onComplete(Bundle values) {
			// The token is parsed from the returned bundle; only a valid session is stored, sets
			// bound and refreshes the Weibo row.
			weiboToken = Oauth2AccessToken.parseAccessToken(values);
			if (weiboToken.isSessionValid()) {
				ReaderPreferences.setWeiboToken(weiboToken);
				bound = true;
				updateBindStatus();
				ReaderPreferences.setWeiboBound(bound);
				ReaderPreferences.commit();
				Toast.makeText(UserInfoManagement.this, getResources().getString(R.string.bind_sina_success), Toast.LENGTH_SHORT).show();
				AppLogger.log(logTag, "bind success");
			} else {
				// With an invalid session a toast is shown only when the bundle carries a
				// non-empty code; otherwise the failure is only logged.
				String code = values.getString("code");
				AppLogger.log(logTag, "bind fail code = " + code);
				if (!TextUtils.isEmpty(code)) {
					Toast.makeText(UserInfoManagement.this, getString(R.string.bindweibo_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public final void onCancel() {
			Toast.makeText(UserInfoManagement.this, getString(R.string.cancel_bind), Toast.LENGTH_SHORT).show();
		}

		@Override
		public final void onWeiboException(WeiboException exception) {
			AppLogger.log(logTag, "bind onWeiboException");
			exception.printStackTrace();
		}
    	
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is added, so it comes before
		// setContentView and here even before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Without a LocalMainActivity instance the activity stack is cleared and the main screen
		// is started instead; no layout is set and initViews does not run, so every view field
		// stays null.
		if (LocalMainActivity.getInstance() == null) {
			CMActivity.popAllActivity();
			Intent goLocalMain = new Intent(getApplicationContext(),LocalMainActivity.class);
			goLocalMain.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(goLocalMain);
		} else {
			setContentView(R.layout.userinfo_management);
			
			// bound has to be read before initViews, whose last step, updateBindStatus, renders
			// it.
			bound = ReaderPreferences.isWeiboBound();
			weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			
			this.initViews();
		}
	}

	private Drawable arrowDrawable;
	// 我信息管理
	private RelativeLayout phoneLayout;
	private TextView bindPhoneText;
	private TextView bindPhoneStatus;
	private RelativeLayout accountLayout;
	private TextView accountNameText;
	private TextView accountNameStatus;
	private LinearLayout userInfoSingleLineLayout;
	private TextView userInfoSingleLineText;
	
	private RelativeLayout bindThirdLayout;
	private TextView bindThirdText;
	private TextView bindThirdStatus;
	
	private RelativeLayout passwordModifyLayout;
	private TextView passwordModifyText;
	
	private String payAccount;

    CustomDialog dialog;
    View dialogView;
    
	private void initViews() {
		// 初始化各种数据
		thirdPartyEnabled = ReaderPreferences.isThirdPartyLogin();
		
		// Falls back to the app resource when ReaderUiUtil returns no drawable, so arrowDrawable
		// is non-null below.
		arrowDrawable = ReaderUiUtil.getDrawable(R.drawable.setting_plugin_arrow);
		if (arrowDrawable == null) {
			arrowDrawable = getResources().getDrawable(R.drawable.setting_plugin_arrow);
		}
		// 根据不同的设备，设置Drawable的大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// setCompoundDrawables draws using the drawable's bounds, so they are sized by screen
		// width: up to 320 px half size, below 720 two thirds, above 800 one and a half, and 720
		// to 800 the intrinsic size; a 30 px arrow on a 480 px wide screen becomes 20 px.
		if (dm.widthPixels <= 320) {
			arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() / 2, arrowDrawable.getIntrinsicHeight() / 2);
		} else if (dm.widthPixels < 720) {
			arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 2 / 3, arrowDrawable.getIntrinsicHeight() * 2 / 3);
		} else if (dm.widthPixels > 800) {
			arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2, arrowDrawable.getIntrinsicHeight() * 3 / 2);
		} else {
			arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
		}
		
		bindThirdLayout = (RelativeLayout) this.findViewById(R.id.bind_third_number_layout);
        // The dialog view is inflated once and stripped of its title, title line, single OK button
        // and divider before it is set on the dialog.
        dialogView = LayoutInflater.from(this).inflate(R.layout.wxpay_wxnotify_dialog, null);
		((TextView)dialogView.findViewById(R.id.cm_dialog_title)).setVisibility(View.GONE);
		((LinearLayout)dialogView.findViewById(R.id.cm_wx_dialog_title_line)).setVisibility(View.GONE);
		dialogView.findViewById(R.id.single_btn_ok).setVisibility(View.GONE);
		dialogView.findViewById(R.id.message_btn_divider_line).setVisibility(View.GONE);
        dialog = new CustomDialog(this, 2);
        dialog.setView(dialogView);
		bindThirdLayout.setOnClickListener(thirdClickListener);
		bindThirdText = (TextView) this.findViewById(R.id.bind_third_number_txt);
		bindThirdStatus = (TextView) this.findViewById(R.id.bind_third_number_status);
		bindThirdText.setCompoundDrawables(null, null, arrowDrawable, null);
		bindThirdText.setTextColor(ReaderUiUtil.getColor(R.color.center_item_text_color));
		
		phoneLayout = (RelativeLayout) this.findViewById(R.id.bind_phone_layout);
		phoneLayout.setOnClickListener(phoneClickListener);
		this.bindPhoneText = (TextView) this.findViewById(R.id.bind_phone_txt);
		this.bindPhoneStatus = (TextView) this.findViewById(R.id.bind_phone_status);
		this.bindPhoneText.setTextColor(ReaderUiUtil.getColor(R.color.center_item_text_color));
		this.bindPhoneText.setCompoundDrawables(null, null, arrowDrawable, null);
		this.accountLayout = (RelativeLayout) this.findViewById(R.id.account_name);
		this.accountNameText = (TextView) this.findViewById(R.id.account_name_txt);
		this.accountNameStatus = (TextView) this.findViewById(R.id.account_name_status);
		this.accountNameStatus.setCompoundDrawables(null, null, null, null);;
		this.accountNameText.setTextColor(ReaderUiUtil.getColor(R.color.center_item_text_color));
		this.userInfoSingleLineLayout = (LinearLayout) this.findViewById(R.id.userInfoSingleLine);
		this.userInfoSingleLineText = (TextView) this.findViewById(R.id.userInfoSingleLineTxt);
		this.accountNameStatus.setText(ReaderPreferences.getAccountName());
		
		this.passwordModifyLayout = (RelativeLayout) this.findViewById(R.id.password_modify_layout);
		this.passwordModifyText = (TextView) this.findViewById(R.id.password_modify_txt);
		this.passwordModifyText.setCompoundDrawables(null, null, arrowDrawable, null);
		this.passwordModifyLayout.setOnClickListener(passwordClickListener);
		// The password row shows only for a logged-in user with login type 3 unless the preference
		// hides it; the third-party branch below can override this.
		if (LoginManager.isLoggedIn() && LoginManager.getLoginInfo().getLoginType() == 3 && !ReaderPreferences.isPasswordModifyHidden()) {
			passwordModifyText.setTextColor(ReaderUiUtil.getColor(R.color.center_item_text_color));
			passwordModifyLayout.setVisibility(View.VISIBLE);
		} else {
			passwordModifyLayout.setVisibility(View.GONE);
		}

		// With third-party login off, the phone row and the info line are hidden; otherwise user
		// type "3" marks a phone user, which shows the bound account, forces the password row
		// visible as a reset entry and shows the info line, while any other type offers binding
		// and hides the password row.
		if (!thirdPartyEnabled) { 
			phoneLayout.setVisibility(View.GONE);
			userInfoSingleLineLayout.setVisibility(View.GONE);
		} else {
			phoneLayout.setVisibility(View.VISIBLE);
			this.accountNameStatus.setText(ReaderPreferences.getAccountName());
			if ("3".equals(ReaderPreferences.getUserType())) {// 它是手机用户
				phoneBound = true;
				bindPhoneStatus.setText(getResources().getString(R.string.have_bind_account) + ReaderPreferences.getBoundAccount());
				passwordModifyLayout.setVisibility(View.VISIBLE);
				passwordModifyText.setText(getResources().getString(R.string.reset_password_main_title));
				userInfoSingleLineLayout.setVisibility(View.VISIBLE);
			} else {
				phoneBound = false;
				bindPhoneStatus.setText(getResources().getString(R.string.go_bind_account));
				passwordModifyLayout.setVisibility(View.GONE);
			}
			phoneLayout.setOnClickListener(phoneClickListener);
		}
		
		// Runs last because it needs bindThirdText and bindThirdStatus, found above.
		updateBindStatus();
	}

	/**
	 * 是否用第三方登录.
	 */
	boolean thirdPartyEnabled = false;

	/**
	 * 是否绑定手机用户.
	 */
	boolean phoneBound = false;

	/**
	 * 手机号码绑定点击监听器.
	 */
	private View.OnClickListener phoneClickListener = new PhoneBindClickListener(this);
	
	private View.OnClickListener thirdClickListener = new ThirdBindClickListener(this);
	
	/**
	 * Only the status text depends on bound; the title text is the same in both branches. Both
	 * Weibo row views must be non-null when this runs.
	 */
	private void updateBindStatus() {
		if (bound) {
			bindThirdText.setText(R.string.bind_sina_weibo);
			bindThirdStatus.setText(R.string.to_unbind_third_text);
		} else {
			bindThirdText.setText(R.string.bind_sina_weibo);
			bindThirdStatus.setText(R.string.to_bind_text);;
		}
	}
	
	private View.OnClickListener passwordClickListener = new PasswordClickListener(this);


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		//释放手机绑定点击数据
		if (this.phoneLayout!= null) {
			// Each layout has its children removed and its background dropped before the field is
			// cleared; the remaining view and drawable fields are just set to null so the activity
			// no longer refers to them.
			this.phoneLayout .removeAllViews();
			this.phoneLayout.setBackgroundDrawable(null);
			this.phoneLayout = null;
		}
		
		//释放账号名称布局
		if (this.accountLayout!= null) {
			this.accountLayout.removeAllViews();
			this.accountLayout.setBackgroundDrawable(null);
			this.accountLayout = null;
		}

		//释放账号文本提示的页面布局
		if (this.userInfoSingleLineLayout!= null) {
			this.userInfoSingleLineLayout.removeAllViews();
			this.userInfoSingleLineLayout.setBackgroundDrawable(null);
			this.userInfoSingleLineLayout = null;
		}
		
		//释放账号名称文本框
		if (this.accountNameText!= null) {
			this.accountNameText = null;
		}
		
		//释放账号名称标签
		if (this.accountNameStatus!= null) {
			this.accountNameStatus = null;
		}

		//释放账号信息文本提示
		if (this.userInfoSingleLineText!= null) {
			this.userInfoSingleLineText = null;
		}
		
		//释放绑定手机文本提示
		if (this.bindPhoneText!= null) {
			this.bindPhoneText = null;
		}
		
		//释放指示箭头图片
		if (this.arrowDrawable!= null) {
			this.arrowDrawable = null;
		}
		
		//释放用户绑定手机状态描述
		if (this.bindPhoneStatus!= null) {
			this.bindPhoneStatus = null;
		}
		
		if (this.bindThirdStatus != null) {
			this.bindThirdStatus = null;
		}
		
		//释放关联新浪微博布局
		if (this.bindThirdLayout!= null) {
			this.bindThirdLayout.removeAllViews();
			this.bindThirdLayout .setBackgroundDrawable(null);
			this.bindThirdLayout = null;
		}
		
		//释放关联新浪微博文本
		if (this.bindThirdText!= null) {
			this.bindThirdText = null;
		}
		
		//释放修改密码布局
		if (this.passwordModifyLayout!= null) {
			this.passwordModifyLayout.removeAllViews();
			this.passwordModifyLayout.setBackgroundDrawable(null);
			this.passwordModifyLayout = null;
		}
		
		//释放修改密码布局的文本
		if (this.passwordModifyText!= null) {
			this.passwordModifyText = null;
		}

		
		if (recentlyRead != null) {
			recentlyRead.release();
		}
		
		this.weiboAuth = null;
		this.weiboSso = null;
		this.weiboToken = null;
		this.unbindCallback = null;
		// Closes a dialog still showing from bindWeibo so it does not outlive the activity's
		// window.
		dismissLoadingDialog(this);
		this.unbindCallback = null;
		
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5 carries the bound phone account in the PAY_ACCOUNT extra, so data must be
		// non-null here; the row then shows it and the password row turns into a reset entry.
		if (resultCode == 5) {
			this.phoneBound = true;
			this.payAccount = data.getStringExtra("PAY_ACCOUNT");
			bindPhoneStatus.setText(getResources().getString(R.string.have_bind_account) + this.payAccount);
			passwordModifyLayout.setVisibility(View.VISIBLE);
			passwordModifyText.setText(getResources().getString(R.string.reset_password_main_title));
		} else if (resultCode == 7) {
			// Code 7 rebuilds every row from ReaderPreferences by running initViews again.
			initViews();
		}
		// Every result is also passed to the SsoHandler once authorizeWeibo has made one, whatever
		// branch ran above.
		if (weiboSso != null) {
			weiboSso.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 当前登录名是否为邮箱格式.
	 */
	static boolean isEmailAccount() {
		// Matches a local part of word runs joined by runs of -, _ or ., then @, then 1 to 63
		// labels each ending in a dot, then a final word run; a name with no dot after the @
		// fails. A new Pattern is compiled on each call.
		return Pattern.compile("^(\\w+([-_.]+\\w+)*)@(\\w+([-]+\\w+)*\\.){1,63}\\w+$").matcher(LoginManager.getLoginName())
				.matches();
	}

	/**
	 * 发起新浪微博授权, 结果由 BindCallback 处理.
	 */
	static void authorizeWeibo(UserInfoManagement management) {
		// A new SsoHandler and BindCallback are made on each call; the handler is kept in weiboSso
		// so onActivityResult can forward results to it.
		management.weiboSso = new SsoHandler(management, management.weiboAuth);
		management.weiboSso.authorize(management.new BindCallback());
	}

	/**
	 * 关闭并释放加载对话框.
	 */
	static void dismissLoadingDialog(UserInfoManagement management) {
		// Setting the field to null makes bindWeibo create a new dialog next time.
		if (management.loadingDialog != null) {
			if (management.loadingDialog.isShowing()) {
				management.loadingDialog.dismiss();
			}
			management.loadingDialog = null;
		}
	}
	
	public final void bindWeibo()
	{
		// Reuses a dialog that still exists and shows it only if hidden, so repeated calls don't
		// stack dialogs; UnbindCallback dismisses it on either outcome.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// The request is built with the access token saved in ReaderPreferences and reports to
		// unbindCallback.
		WeiboShareHelper shareHelper = new WeiboShareHelper(this, "YOUR_WEIBO_APP_KEY", ReaderPreferences.getWeiboAccessToken());
		shareHelper.requestUnbind(unbindCallback);
	}

}
