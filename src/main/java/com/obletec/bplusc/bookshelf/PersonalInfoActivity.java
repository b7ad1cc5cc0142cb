/*
 * Shows the signed-in user's profile (avatar, nickname, sex and account number) from
 * ReaderPreferences, routes taps to edit screens, password screens and logout, and runs the avatar
 * flow of pick, then crop, then upload. The static instance lets getHandler and setUploadBitmap
 * reach the live screen from other classes. Each onResume redraws from stored preferences and
 * sends user-info and identity requests. Their replies go to handler, and handleUserInfoResult
 * stores them and redraws again. Touches are dropped from onPause until the next onResume.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetworkStateHelper;
import com.obletec.bplusc.login.AccountActionManager;
import com.obletec.bplusc.login.AccountInfoUpdater;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.settings.ReaderPreferences;
import com.obletec.bplusc.presenter.IdentityPresenter;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.settings.AccountInfoActivity;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.PathUtil;
import com.obletec.bplusc.util.StringUtil;
import com.obletec.mine.customView.CircleImageView;
import com.renvilia.reader.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * 个人主页Activity
 * 
 */
public class PersonalInfoActivity extends SupportActivity implements
		View.OnClickListener {
	
	/**
	 * 单例PersonalInfoActivity实例对象
	 **/
	private static PersonalInfoActivity instance;

	HeadPortraitPopup headPortraitPopup;

	/**
	 * Sex codes 1, 2 and -1, matching the values PersonalInfoSecondLevelActivity submits and the
	 * mapping of server "1"/"2" in handleUserInfoResult.
	 */
	static int SEX_MALE = 1;
	static int SEX_FEMALE = 2;
	static int SEX_SECRET = -1;

	CircleImageView headImage;
	private Drawable headDrawable;

	private RelativeLayout headPortraitLayout;
	private RelativeLayout accountNumLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout resetPasswordLayout;
	private RelativeLayout logOutLayout;

	private TextView nicknameText;
	private TextView sexText;
	private TextView accountNumText;
	private TextView resetPasswordText;

	private int sex;
	private String accountNumber;

	Bitmap uploadBitmap;

	private RelativeLayout secondAccountLayout;
	private TextView secondAccountText;
	private TextView secondAccountAlarmText;

	private Button secondAccountNumUpdate;
	private AccountInfoUpdater accountInfoUpdater;
	/**
	 * Passed to accountInfoUpdater.requestUpdate when the second-account update button is tapped.
	 */
	private int updateLimit = 100;

	/**
	 * Forwarded unchanged to ClipimageActivity under the "bootType" extra.
	 */
	int bootType = 0;// 从哪个界面跳转到裁剪图片的界面

	// view rotate animation
	private Animation loadingAnimation;
	ImageView uploadStatusView;
	TextView uploadStatusText;
	UploadDialog uploadingDialog;

	private String emailPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

	/**
	 * Set by refreshUserInfo and read by onClick to choose between the find-password flow and the
	 * modify-password screen.
	 */
	private boolean passwordResetByPhone = false;
	
	/**
	 * Starts true, so touches are ignored until the first onResume.
	 */
	private boolean touchBlocked = true;

	BitmapCreator bitmapCreator;

	/**
	 * Sent to the crop screen as "intent_key_request_code"; the requestCode parameter of
	 * onActivityResult hides this field inside that method.
	 */
	int requestCode;

	UserInfoPresenter userInfoPresenter;
	private IdentityPresenter identityPresenter;
	/**
	 * UserInfoHandler receives the replies of both presenters; getHandler exposes it to other
	 * classes.
	 */
	public Handler handler = new UserInfoHandler(this);

	private View.OnClickListener headPortraitClickListener = new HeadPortraitClickListener(this);

	/**
	 * 处理用户信息请求的返回结果，保存昵称和性别后刷新界面
	 **/
	static void handleUserInfoResult(PersonalInfoActivity activity, Message message) {
		// arg1 of 0 marks a usable reply; any other value skips storage, but the screen is still
		// redrawn below.
		if (message.arg1 == 0) {
			Hashtable userInfo = new Hashtable();
			userInfo = UserInfoParser.getInstance().parse((AdListResult.ResponseItem) message.obj);
			String nickname = (String) userInfo.get("NickName");
			if (!TextUtils.isEmpty(nickname)) {
				ReaderPreferences.setNickname(nickname);
			}
			String sexValue = (String) userInfo.get("Sex");
			if (!TextUtils.isEmpty(sexValue)) {
				// "1" maps to SEX_MALE, "2" to SEX_FEMALE, and any other non-empty value, such as
				// "0", to SEX_SECRET.
				ReaderPreferences.setSex(sexValue.equals("1") ? SEX_MALE
						: sexValue.equals("2") ? SEX_FEMALE : SEX_SECRET);
			}
		}
		// Runs on every reply, so the screen always reflects whatever ReaderPreferences now holds.
		activity.refreshUserInfo();
	}

	/**
	 * 生成上传中的加载图片
	 **/
	static Bitmap createLoadingBitmap(PersonalInfoActivity activity) {
		// The dimension is in pixels, and the bitmap is scaled to a size-by-size square with
		// filtering.
		int size = activity.getResources().getDimensionPixelOffset(R.dimen.loading_image_size);
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.upload_progress), size, size, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the layout is inflated, so getHandler returns this screen's handler from here
		// on.
		instance = PersonalInfoActivity.this;
		setContentView(R.layout.personal_info_activity_layout);
		headImage = (CircleImageView) findViewById(R.id.head_image);
		headPortraitLayout = (RelativeLayout) findViewById(R.id.head_portrait_layout);
		headPortraitLayout.setOnClickListener(this);
		accountNumLayout = (RelativeLayout) findViewById(R.id.account_num_layout);
		accountNumLayout.setOnClickListener(this);
		
		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nicknameLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(this);
		resetPasswordLayout = (RelativeLayout) findViewById(R.id.reset_password_layout);
		resetPasswordLayout.setOnClickListener(this);
		// 登录类型不为3时隐藏改密码入口
		if(LoginManager.getInstance().getLoginType() != 3){
			resetPasswordLayout.setVisibility(View.GONE);
		}
		resetPasswordText = (TextView) findViewById(R.id.resetting_password_text);
		logOutLayout = (RelativeLayout) findViewById(R.id.log_out_layout);
		logOutLayout.setOnClickListener(this);

		accountNumText = (TextView) findViewById(R.id.account_num_text);
		nicknameText = (TextView) findViewById(R.id.nickname_text);
		sexText = (TextView) findViewById(R.id.sex_text);

		// Created here so the cancel() call in onResume has a presenter on the first resume.
		userInfoPresenter = new UserInfoPresenter(handler);

		bitmapCreator = new BitmapCreator(this);
		accountInfoUpdater = new AccountInfoUpdater(this);
	}


	
	@Override
	protected void onPause() {
		super.onPause();
		touchBlocked = true;
	}



	@Override
	protected void onResume() {
		super.onResume();
		touchBlocked = false;
		refreshUserInfo();


		// 处理用户头像
		if (ReaderPreferences.getAvatarUrl() != null && !"".equals(ReaderPreferences.getAvatarUrl())) {
			ImageLoader.getInstance().loadImage(ReaderPreferences.getAvatarUrl(),headImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}else {
			headImage.setImageResource(R.drawable.head_icon_default_80);
		}

			// The presenter from onCreate or the previous resume is cancelled before it is
			// replaced, so each resume starts one new user-info request.
			userInfoPresenter.cancel();
			userInfoPresenter = new UserInfoPresenter(handler);
			Bundle reqData = new Bundle();
			reqData.putString("identityID", ReaderPreferences.getIdentityId());
			userInfoPresenter.sendRequest(reqData);

			// A new identity presenter is made on each resume; its reply also goes to handler.
			identityPresenter = new IdentityPresenter(handler);
			Bundle identityData = new Bundle();
			identityData.putString("identityID", ReaderPreferences.getIdentityId());
			identityPresenter.sendRequest(identityData);

		}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false consumes nothing and reaches no view, so taps between onPause and
		// onResume do nothing.
		if(touchBlocked){
			return false;
		}
		return super.dispatchTouchEvent(event);
	}



	/**
	 * 获取唯一操作句柄
	 **/
	public static Handler getHandler() {
		// Null when no instance is alive, including after the current one has been destroyed.
		return PersonalInfoActivity.instance != null ? instance.handler : null;
	}

	/**
	 * 更新用户信息 UI
	 **/
	final void refreshUserInfo() {
		// Any exception is printed and the rest is skipped. A null account number, for example,
		// makes matcher throw before the password row is decided.
		try {
			sex = ReaderPreferences.getSex();
			if (sex == SEX_MALE) {
				sexText.setText("男");
			} else if (sex == SEX_FEMALE) {
				sexText.setText("女");
			} else {
				sexText.setText("保密");
			}

			String nickname = ReaderPreferences.getNickname();
			nicknameText.setText(nickname);

			accountNumber = ReaderPreferences.getAccountNumber();
			accountNumText.setText(accountNumber);

			accountNumber = ReaderPreferences.getAccountNumber();
			
			// Matches 11-digit numbers starting 13x, 15x where x is not 4, or 180 and 185 to 189.
			// For example, "13812345678" matches.
			String phoneNumRegularStr = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			Pattern p = Pattern.compile(phoneNumRegularStr);
			Matcher m = p.matcher(accountNumber);
			// Phone accounts get the find-password label. Account mode 3 gets the modify label
			// unless it is a non-email account signed in by phone with a stored phone number.
			// Every other case hides the row.
			if (m.matches()) {// 手机号账号显示找回密码
				resetPasswordLayout.setVisibility(View.VISIBLE);
				resetPasswordText.setText(getResources().getString(R.string.look_for_password));
				passwordResetByPhone = true;
			} else if (ReaderPreferences.getAccountMode() == 3){
				boolean isEmail = Pattern.compile(emailPattern).matcher(accountNumber).matches();
				if(isEmail){
					if(ReaderPreferences.getAccountMode()==5){
						resetPasswordLayout.setVisibility(View.GONE);
					}else{
						resetPasswordLayout.setVisibility(View.VISIBLE);
						resetPasswordText.setText(getResources().getString(R.string.password_modify_title));
						passwordResetByPhone = false;
					}
				}else{
					if(ReaderPreferences.isPhoneLogin() && !StringUtil.isEmpty(ReaderPreferences.getPhoneNumber())){
						resetPasswordLayout.setVisibility(View.GONE);						
					}else{
						resetPasswordLayout.setVisibility(View.VISIBLE);
						resetPasswordText.setText(getResources().getString(R.string.password_modify_title));
						passwordResetByPhone = false;						
					}
				}
			}else {
				resetPasswordLayout.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******* 个人主页里布局的点击监听事件 *********/
	@Override
	public void onClick(View v) {

		// Built up front for the second-level editor; only the nickname and sex cases use it.
		Intent intent = new Intent();
		intent.setClass(PersonalInfoActivity.this,
				PersonalInfoSecondLevelActivity.class);

		switch (v.getId()) {
		// 点击个人主页-基本资料头像处，弹出查看头像选择弹层。
		case R.id.head_portrait_layout:
			// A new popup is made on each tap and anchored at the bottom centre of the main view;
			// its buttons go to headPortraitClickListener.
			headPortraitPopup = new HeadPortraitPopup(this, headPortraitClickListener);
			headPortraitPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			headPortraitPopup.showAtLocation(findViewById(R.id.setting_customer_mainview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 点击账号，跳转到账号信息页
		case R.id.account_num_layout:
			Intent intent2 = new Intent();
			intent2.setClass(PersonalInfoActivity.this, AccountInfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.second_account_num_update:
			if (accountInfoUpdater != null) {
				accountInfoUpdater.requestUpdate(updateLimit);
			}
			break;
		// 点击个人主页-基本字段中“昵称”字段，跳转到PersonalInfoSecondLevelActivity页面
		case R.id.nickname_layout:
			intent.putExtra("forWhat", "nickname");
			startActivity(intent);
			break;
		// 点击个人主页-基本字段中“性别”字段，跳转到PersonalInfoSecondLevelActivity页面
		case R.id.sex_layout:
			intent.putExtra("forWhat", "sex");
			// Passes the current code so the editor opens with the matching box checked.
			intent.putExtra("sex", sex);
			startActivity(intent);
			break;

		// 点击密码入口：手机号账号找回密码，其他账号修改密码。
		case R.id.reset_password_layout:
			if (passwordResetByPhone) {
				AccountActionManager accountActionManager = AccountActionManager
						.getInstance();
				accountActionManager
						.findPassword(PersonalInfoActivity.this);
			} else {
				Intent wlan_modifyPassword = new Intent(
						PersonalInfoActivity.this, WlanModifyPassword.class);
				startActivity(wlan_modifyPassword);
			}
			break;

		// 点击个人主页-退出登陆
		case R.id.log_out_layout:
			AccountActionManager accountActionManager = AccountActionManager
					.getInstance();
			// Logout is handed to AccountActionManager; this screen does nothing else here.
			accountActionManager.logout();
			break;
		}
	}

	/************** onActivityResult 编辑头像时的结果回调 *************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 编辑头像返回时处理
		if (20 == requestCode
				|| 21 == requestCode) {

			// 获取返回图片的实际路径
			String photoRealPath = bitmapCreator.getBitmapFilePath(requestCode, data);
			new StringBuilder("mCreateBmpFactory.getBitmapFilePath return = ").append(photoRealPath).append("，resultCode：").append(resultCode);
			
			// An empty path returns early, so super.onActivityResult is not called for this
			// result.
			if (null == photoRealPath || "".equals(photoRealPath)) {
				return;
			}

			// The crop screen gets the picked path plus this.requestCode and bootType, and replies
			// under request code 1, which the next branch handles.
			Intent intent = new Intent();
			intent.setClass(PersonalInfoActivity.this, ClipimageActivity.class);
			intent.putExtra("picPath", photoRealPath);
			intent.putExtra("intent_key_request_code", this.requestCode);
			intent.putExtra("bootType", bootType);

			startActivityForResult(intent, 1);
		}

		// 裁剪返回后上传头像
		if (1 == requestCode && data != null) {

			// 网络不可用时提示
			if (!NetworkStateHelper.getInstance().isNetworkAvailable()) {
				// With no network the upload result is not shown, and super.onActivityResult is
				// skipped.
				Toast.makeText(PersonalInfoActivity.this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			
			/* 上传头像的状态 */
			boolean isUploading = data.getBooleanExtra("isUploading", false);
			// When the crop screen reports an upload in progress, the dialog is shown and the
			// bitmap staged through setUploadBitmap is previewed in the head view.
			if (isUploading) {

				uploadingDialog = new UploadDialog(PersonalInfoActivity.this);
				// Tapping outside the dialog closes it.
				uploadingDialog.setCanceledOnTouchOutside(true);
				uploadingDialog.show();
				if (uploadBitmap != null) {
					headImage.setImageBitmap(uploadBitmap);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		intent.getIntExtra("intent_key_request_code", 0);
		byte[] photoArray = intent
				.getByteArrayExtra("intent_key_photo_array");
		new StringBuilder().append(photoArray);

		super.onNewIntent(intent);
	}

	/** 上传头像的对话框 **/
	final class UploadDialog extends Dialog {

		/**
		 * Uses the UploadDialog style; content is inflated in onCreate.
		 */
		public UploadDialog(Context context) {
			super(context, R.style.UploadDialog);
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.uploading_dialog);

			// These views are fields of the outer activity, so onUploadSuccess and onUploadFailure
			// work on them after onCreate has run.
			uploadStatusView = (ImageView) findViewById(R.id.upload_status_success_view);

			uploadStatusView.setImageBitmap(createLoadingBitmap(PersonalInfoActivity.this));

			uploadStatusText = (TextView) findViewById(R.id.upload_status_text);
			// Spins the loading bitmap until the success or failure callback clears the animation.
			loadingAnimation = AnimationUtils.loadAnimation(PersonalInfoActivity.this, R.anim.myspace_mynote_loading);
			uploadStatusView.startAnimation(loadingAnimation);
		}

		// 上传成功
		public final void onUploadSuccess() {
			loadingAnimation.cancel();
			uploadStatusView.clearAnimation();
			// Drops the scaled loading bitmap before the result icon is set.
			uploadStatusView.setImageBitmap(null);
			uploadStatusView.setImageResource(R.drawable.upload_success);
			uploadStatusText.setText(R.string.icon_upload_success);
			scheduleDismiss();
		}

		// 上传失败
		public final void onUploadFailure() {
			uploadStatusView.clearAnimation();
			uploadStatusView.setImageBitmap(null);
			uploadStatusView.setImageResource(R.drawable.upload_failed);
			uploadStatusText.setText(R.string.icon_upload_failed);
			// Reloads the stored avatar, replacing the preview set in onActivityResult; with no
			// stored URL the preview stays.
			if (ReaderPreferences.getAvatarUrl() != null
					&& !"".equals(ReaderPreferences.getAvatarUrl())) {
				// 恢复原来的用户头像
				ImageLoader.getInstance().loadImage(ReaderPreferences.getAvatarUrl(), headImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			scheduleDismiss();
		}

		/**
		 * A one-shot Timer runs DismissTask on its own thread after 3000 ms. The finally block
		 * cancels the timer so its thread ends even if the task throws.
		 */
		private void scheduleDismiss() {
			final Timer timer = new Timer();
			final DismissTask dismissTask = new DismissTask(this);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						dismissTask.run();
					} finally {
						timer.cancel();
					}
				}
			}, 3000);
		}
	}

	/**
	 * 销毁这个页面的所有活动，资源文件，监听器等
	 **/
	@Override
	protected void onDestroy() {

		// Each view reference is detached and cleared; the null checks let this run when onCreate
		// did not set a view.
		if (headPortraitLayout != null) {
			headPortraitLayout.removeAllViews();
			headPortraitLayout.setBackgroundDrawable(null);
			headPortraitLayout = null;
		}

		if (accountNumLayout != null) {
			accountNumLayout.removeAllViews();
			accountNumLayout.setBackgroundDrawable(null);
			accountNumLayout = null;
		}

		if (nicknameLayout != null) {
			nicknameLayout.removeAllViews();
			nicknameLayout.setBackgroundDrawable(null);
			nicknameLayout = null;
		}

		if (sexLayout != null) {
			sexLayout.removeAllViews();
			sexLayout.setBackgroundDrawable(null);
			sexLayout = null;
		}

		if (resetPasswordLayout != null) {
			resetPasswordLayout.removeAllViews();
			resetPasswordLayout.setBackgroundDrawable(null);
			resetPasswordLayout = null;
		}

		if (logOutLayout != null) {
			logOutLayout.removeAllViews();
			logOutLayout.setBackgroundDrawable(null);
			logOutLayout = null;
		}

		if (secondAccountLayout != null) {
			secondAccountLayout.removeAllViews();
			secondAccountLayout.setBackgroundDrawable(null);
			secondAccountLayout = null;
		}

		if (headImage != null) {
			headImage = null;
		}

		if (accountNumText != null) {
			accountNumText = null;
		}

		if (nicknameText != null) {
			nicknameText = null;
		}

		if (resetPasswordText != null) {
			resetPasswordText = null;
		}

		if (sexText != null) {
			sexText = null;
		}

		if (secondAccountText != null) {
			secondAccountText = null;
		}

		if (secondAccountAlarmText != null) {
			secondAccountAlarmText = null;
		}

		if (secondAccountNumUpdate != null) {
			secondAccountNumUpdate.setBackgroundDrawable(null);
			secondAccountNumUpdate = null;
		}

		headDrawable = null;

		// Cleared only when it still points here, so a newer instance that is already registered
		// stays reachable.
		if (instance == this) {
			instance = null;
		}

		if (uploadBitmap != null) {
			uploadBitmap = null;
		}

		super.onDestroy();
	}

	/**
	 * Does nothing when no instance is alive. The stored bitmap is later previewed in
	 * onActivityResult and written to the cache in parseUploadResult.
	 */
	public static void setUploadBitmap(Bitmap bitmap) {
		if (instance != null) {
			instance.uploadBitmap = bitmap;
		}
	}

	/**
	 * Encodes at JPEG quality 100 and returns the bytes; a close error is only printed.
	 */
	static byte[] toJpegBytes(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		} finally {
			try {
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析上传头像返回的XML文件，缓存新头像并保存其地址
	 **/
	static void parseUploadResult(PersonalInfoActivity activity, String filePath) {
		// Reads the saved upload reply. For each largeAvatarUrl element it caches the staged
		// bitmap as JPEG under the image cache path plus the URL's file name, then stores the URL.
		// With no staged bitmap, nothing is written or stored. Errors are printed and not thrown.
		InputStream stream = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStreamReader reader = null;
		try {
			stream = new FileInputStream(filePath);
			reader = new InputStreamReader(stream);
			parser.setInput(reader);
			// nextText moves the parser onto the end tag of largeAvatarUrl, so the next() in the
			// loop continues after that element.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("largeAvatarUrl")) {
						String avatarUrl = parser.nextText();
						if (activity.uploadBitmap != null) {
							Bitmap bitmap = activity.uploadBitmap;
							FileUtil.writeFile(PathUtil.getImageCachePath()
									+ PathUtil.getFileName(avatarUrl), toJpegBytes(bitmap));
							ReaderPreferences.setLargeAvatarUrl(avatarUrl);
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before the reader that wraps it; one failed close skips the
			// other.
			try {
				if (stream != null) {
					stream.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
