/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday with
 * constellation, job, location, signature and reading-gene tags. onCreate requests user info and
 * user labels. onResume redraws every field from UserAccount and asks for the head icon. The
 * static onUserInfoLoaded and onUserLabelsLoaded store the replies in UserAccount or PersonalUtils
 * and then redraw. Sex, birthday and signature edits come in through the listener methods, and
 * submitUserInfo posts them as parallel name/value arrays; nickname, job and location are edited
 * in their own activities. A static instance, set in onCreate and cleared in onDestroy, lets the
 * static methods reach the live screen.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.personal.JobSelectActivity;
import com.obletec.bplusc.personal.LocationSelectActivity;
import com.obletec.bplusc.personal.PersonalEditListener;
import com.obletec.bplusc.personal.PersonalInfoListener;
import com.obletec.bplusc.personal.PersonalModifyNickNameActivity;
import com.obletec.bplusc.personal.dialog.BirthdayDialog;
import com.obletec.bplusc.personal.dialog.SexDialog;
import com.obletec.bplusc.personal.dialog.SignatureDialog;
import com.obletec.bplusc.personal.model.PersonalLabel;
import com.obletec.bplusc.personal.util.PersonalUtils;
import com.obletec.bplusc.personal.widget.TextViewFlowLayout;
import com.obletec.bplusc.presenter.personal.HeadIconRequest;
import com.obletec.bplusc.presenter.personal.SubmitRequest;
import com.obletec.bplusc.presenter.personal.UserInfoRequest;
import com.obletec.bplusc.presenter.personal.UserLabelRequest;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.config.AppConfig;
import com.obletec.mypage.net.model.GetUserHeadIconRsp;
import com.obletec.mypage.net.model.GetUserInfoRsp;
import com.obletec.mypage.net.model.GetUserLabel;
import com.obletec.mypage.net.model.UploadUserHeadIconRsp;
import com.obletec.mypage.net.model.UserLabel;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dialog.AlbumCaptureDialog;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.message.view.CircleImageView;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.cache.ImageCache;
import com.obletec.utils.net.ImageLoader;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.stat.EventTracker;
import com.renvilia.reader.ui.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能： 个人资料-修改
 */
public class PersonalDataActivity extends SupportActivity implements View.OnClickListener, PersonalInfoListener,
        PersonalEditListener {

	private RelativeLayout headPortraitLayout; /* 头像 */
	private RelativeLayout accountNumLayout; /* 账号 */
	private RelativeLayout nicknameLayout; /* 昵称布局 */
	private TextView nicknameText; /* 昵称 */
	private RelativeLayout sexLayout; /* 性别布局 */
	private TextView sexText; /* 性别 */
	private RelativeLayout birthdayLayout; /* 生日布局 */
	private TextView birthdayText; /* 生日 */
	private RelativeLayout constellationLayout; /* 星座布局 */
	private TextView constellationText; /* 星座 */
	private RelativeLayout professionLayout; /* 职业布局 */
	private TextView professionText; /* 职业 */
	private RelativeLayout locationLayout; /* 地址布局 */
	private TextView locationText; /* 地址 */
	private RelativeLayout signatureLayout; /* 签名布局 */

	private RelativeLayout readGeneLayout; /* 阅读基因布局 */
	private TextView signatureText; /* 签名 */

	/** 阅读基因 */
	private TextView readGeneText;

	/**
	 * Holds the reading-gene tags. onDestroy sets it to null, and after that onUserLabelsLoaded
	 * and refreshGeneTags skip their work.
	 */
	TextViewFlowLayout geneFlowLayout;

	CircleImageView headImage; /* 头像 */
	private HeadIconRequest headIconRequest;

	/**
	 * These status views are assigned only by UploadingDialog.onCreate, so they stay null until an
	 * upload dialog has been shown.
	 */
	TextView uploadStatusText;
	ImageView uploadStatusView;
	/**
	 * Created by UploadingDialog.onCreate and cancelled by onUploadSuccess.
	 */
	private Animation loadingAnimation;
	/**
	 * Turns a picker result into an image file path in onActivityResult for request codes 20 and
	 * 21; created in onCreate.
	 */
	ImagePicker bitmapFactory;
	private TextView accountNumText /* 账号 */
	;

	private SubmitRequest submitRequest;

	private String accountNumber;
	private SexDialog sexDialog;
	SignatureDialog signatureDialog;
	/**
	 * Created on the first submit and reused for later ones; released in onDestroy.
	 */
	LoadingDialog progressDialog;													/* 进度条 */
	/**
	 * Values of the last sex, birthday or signature edit, with updateField naming which one was
	 * sent. The edit methods store them here but do not write them into UserAccount.
	 */
	String birthday;
	String constellation;
	int sexValue;
	String signature;
	String updateField;
	
	/**
	 * 是否显示取消按钮
	 */
	private boolean showCloseButton = false;

	UploadingDialog uploadDialog;
	/**
	 * New avatar bitmap, set from outside through setCachedAvatar. onActivityResult shows it as a
	 * preview, and onHeadIconUploaded caches it.
	 */
	Bitmap avatarBitmap;
	/**
	 * The live screen, or null when there is none; the static accessors return null or do nothing
	 * while it is null.
	 */
	private static PersonalDataActivity instance;
	AlbumCaptureDialog headIconDialog;
	private int sexCode;
	/**
	 * Starts true, so clicks are ignored until the first onResume; onPause sets it to true again.
	 */
	private boolean isPaused = true;
	/**
	 * 获取用户标签
	 */
	private UserLabelRequest userInfoRequest;
	
	/**
	 * 获取个人信息
	 */
	private UserInfoRequest userInfoRequestHolder;

	/**
	 * 上传头像成功后缓存头像图片并保存头像地址
	 */
	static void onHeadIconUploaded(PersonalDataActivity activity, UploadUserHeadIconRsp rsp) {
		// Does nothing unless setCachedAvatar has supplied a bitmap. If it has, the JPEG bytes are
		// written under ImageCache's file name for the large avatar URL, the URL is stored as the
		// account avatar, and the bitmap is shown.
		String largeAvatarUrl = rsp.getLargeAvatarUrl();
		if (activity.avatarBitmap != null) {
			Bitmap bitmap = activity.avatarBitmap;
			FileUtils.writeBytes(ImageCache.getCacheDir() + ImageCache.getFileName(largeAvatarUrl), compressBitmap(bitmap));
			UserAccount.setAvatarUrl(largeAvatarUrl);
			// headImage is null after onDestroy.
			if (activity.headImage != null) {
				activity.headImage.setImageBitmap(activity.avatarBitmap);
			}
		}
	}

	/**
	 * 保存查询到的个人信息并刷新界面
	 */
	static void onUserInfoLoaded(PersonalDataActivity activity, String resultCode, Object result) {
		// Only a result code of "0" with a non-null reply updates the account, but the screen is
		// redrawn from UserAccount in every case.
		if ("0".equals(resultCode) && result != null) {
			Hashtable<String, String> userInfo = new Hashtable<>();
			userInfo = UserInfoParser.getInstance().parseUserInfo((GetUserInfoRsp) result);
			String nickName = userInfo.get("NickName");
			// An empty nickname keeps the stored one. Every field below is overwritten, with an
			// empty string when the value is missing.
			if (!TextUtils.isEmpty(nickName)) {
				UserAccount.setNickName(nickName);
			}
			String sex = PersonalUtils.emptyIfNull(userInfo.get("Sex"));
			// Maps "1" to 1 and "2" to 2. Anything else, including a missing value, becomes -1,
			// which refreshUserInfo shows as the secret_sex text.
			UserAccount.setSex(sex.equals("1") ? 1 : sex.equals("2") ? 2 : -1);
			UserAccount.setBirthday(PersonalUtils.emptyIfNull(userInfo.get("Birthday")));
			UserAccount.setConstellName(PersonalUtils.emptyIfNull(userInfo.get("ConstellName")));
			UserAccount.setJobId(PersonalUtils.emptyIfNull(userInfo.get("JobId")));
			UserAccount.setJobName(PersonalUtils.emptyIfNull(userInfo.get("JobName")));
			UserAccount.setProvinceId(PersonalUtils.emptyIfNull(userInfo.get("ProvinceId")));
			UserAccount.setProvinceName(PersonalUtils.emptyIfNull(userInfo.get("ProvinceName")));
			UserAccount.setCityId(PersonalUtils.emptyIfNull(userInfo.get("CityId")));
			UserAccount.setCityName(PersonalUtils.emptyIfNull(userInfo.get("CityName")));
			UserAccount.setSignature(PersonalUtils.emptyIfNull(userInfo.get("Signature")));
		}
		activity.refreshUserInfo();
	}

	/**
	 * 保存查询到的用户标签并刷新阅读基因
	 */
	static void onUserLabelsLoaded(PersonalDataActivity activity, String resultCode, Object result) {
		// Skipped after onDestroy, when geneFlowLayout is null, or when the result code is not
		// "0".
		if (activity.geneFlowLayout != null && "0".equals(resultCode)) {
			GetUserLabel userLabel = (GetUserLabel) result;
			if (userLabel != null) {
				ArrayList<PersonalLabel> labels = new ArrayList<>();
				if (userLabel != null) {
					List<UserLabel> userLabelList = userLabel.getUserLabelList();
					if (userLabelList != null) {
						// Null entries are dropped; an empty or missing list still saves an empty
						// label list.
						for (int i = 0; i < userLabelList.size(); i++) {
							UserLabel item = userLabelList.get(i);
							if (item != null) {
								PersonalLabel label = new PersonalLabel();
								label.setLabelId(item.getLabelId());
								label.setTagName(item.getTagName());
								labels.add(label);
							}
						}
					}
				}
				// The labels are saved first, then refreshGeneTags redraws from
				// UserAccount.getReadGeneLabels().
				PersonalUtils.saveUserLabels(labels);
				activity.refreshGeneTags();
			}
		}
	}

	/**
	 * Hides the submit progress dialog if one has been created.
	 */
	static void dismissProgressDialog(PersonalDataActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismissDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any request is sent, so getUserInfoListener and setCachedAvatar can reach
		// this screen from then on.
		instance = this;
		setContentView(R.layout.personal_data_activity_layout);

		headImage = (CircleImageView) findViewById(R.id.head_image);

		headPortraitLayout = (RelativeLayout) findViewById(R.id.head_portrait_layout);
		headPortraitLayout.setOnClickListener(this);

		accountNumLayout = (RelativeLayout) findViewById(R.id.account_num_layout);

		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nicknameLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(this);

		accountNumText = (TextView) findViewById(R.id.account_num_text);
		nicknameText = (TextView) findViewById(R.id.nickname_text);
		sexText = (TextView) findViewById(R.id.sex_text);

		birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		birthdayLayout.setOnClickListener(this);
		constellationLayout = (RelativeLayout) findViewById(R.id.constellation_layout);
		professionLayout = (RelativeLayout) findViewById(R.id.profession_layout);
		professionLayout.setOnClickListener(this);
		locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
		locationLayout.setOnClickListener(this);
		signatureLayout = (RelativeLayout) findViewById(R.id.signature_layout);
		signatureLayout.setOnClickListener(this);

		readGeneLayout = (RelativeLayout) findViewById(R.id.read_gene_layout);
		readGeneLayout.setOnClickListener(this);

		birthdayText = (TextView) findViewById(R.id.birthday_text);
		constellationText = (TextView) findViewById(R.id.constellation_text);
		professionText = (TextView) findViewById(R.id.profession_text);
		locationText = (TextView) findViewById(R.id.location_text);
		signatureText = (TextView) findViewById(R.id.signature_text);

		readGeneText = (TextView) findViewById(R.id.read_gene_text);
		geneFlowLayout = (TextViewFlowLayout) findViewById(R.id.gene_flowLayout);

		Intent intent = getIntent();
		// The isShowClose extra (default false) shows the close button in the title bar.
		showCloseButton = intent.getBooleanExtra("isShowClose", false);
		if (showCloseButton) {
			setTitleBarPersonalCloseVisibility(View.VISIBLE);
		}
		bitmapFactory = new ImagePicker(this);

		// User info and labels are requested once per creation. Both send the identity id and
		// report to userInfoListener; the key is spelled identityID here and identityId for
		// labels.
		userInfoRequestHolder = new UserInfoRequest(userInfoListener, GetUserInfoRsp.class);
		Bundle param = new Bundle();
		param.putString("identityID", UserAccount.getIdentityId());
		userInfoRequestHolder.sendRequest(param);

		// 初始化用户标签请求
		userInfoRequest = new UserLabelRequest(userInfoListener, GetUserLabel.class);
		Bundle params = new Bundle();
		params.putString("identityId", UserAccount.getIdentityId());
		userInfoRequest.sendRequest(params);

		EventTracker.onEvent(this, "personal_info_page_enter");
	}

	/**
	 * Starts true so the first onResume draws the stored tags. Opening the reading-gene page sets
	 * it again, so returning from that page redraws the tags once.
	 */
	private boolean refreshGeneTagsPending = true;

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		
		// Redraws every text field from UserAccount on each resume.
		refreshUserInfo();

		/** 需要时重新加载一次用户标签 */
		if (refreshGeneTagsPending) {
			refreshGeneTagsPending = false;
			refreshGeneTags();
		}

		// A non-empty stored URL is loaded into headImage; otherwise the default avatar drawable
		// is set.
		if (UserAccount.getAvatarUrl() != null && !"".equals(UserAccount.getAvatarUrl())) {
			if (headImage != null) {
				loadHeadIcon(UserAccount.getAvatarUrl());
			}
		} else {
			headImage.setImageResource(R.drawable.slip_img_userhead);
		}
		// A new head-icon request is sent on every resume, using the same userInfoListener
		// callback as the info and label requests.
		headIconRequest = new HeadIconRequest(userInfoListener, GetUserHeadIconRsp.class);
		Bundle param = new Bundle();
		param.putString("identityID", UserAccount.getIdentityId());
		headIconRequest.sendRequest(param);
	}
	
	/**
	 * Copies sex, nickname, account number, birthday, constellation, location, job and signature
	 * from UserAccount into the text views. Any exception is printed and the fields after it keep
	 * their old text; for example, a call after onDestroy hits the nulled sexText.
	 */
	final void refreshUserInfo() {
		try {
			sexCode = UserAccount.getSex();
			if (sexCode == 1) {
				sexText.setText(getString(com.obletec.web.R.string.male));
			} else if (sexCode == 2) {
				sexText.setText(getString(com.obletec.web.R.string.femail));
			} else {
				sexText.setText(getString(com.obletec.web.R.string.secret_sex));
			}
			String userName = UserAccount.getNickName();
			nicknameText.setText(userName);
			accountNumber = UserAccount.getAccountNumber();
			accountNumText.setText(accountNumber);
			String birthday = UserAccount.getBirthday();
			birthdayText.setText(birthday);

			String constellation = UserAccount.getConstellName();
			constellationText.setText(constellation);
			String Province = UserAccount.getProvinceName();
			String City = UserAccount.getCityName();

			// Location shows "Province-City" only when both parts are non-empty; for example, "A"
			// and "B" give "A-B". Otherwise the text is cleared.
			if (!TextUtils.isEmpty(Province) && !TextUtils.isEmpty(City)) {
				locationText.setText(Province + "-" + City);
			} else {
				locationText.setText("");
			}
			String profession = UserAccount.getJobName();
			professionText.setText(profession);

			String signature = UserAccount.getSignature();
			signatureText.setText(signature);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	/**
	 * Returns the live screen's shared request callback, or null when no screen exists.
	 */
	public static RequestCallback getUserInfoListener() {

		return instance != null ? instance.userInfoListener : null;
	}

	@Override
	public void onClick(View view) {
		// Ignores clicks before the first onResume and between onPause and onResume.
		if(isPaused) {
			return;
		}
		
		switch (view.getId()) {
		case R.id.head_portrait_layout: /* 更换头像 */

			// A new chooser dialog is built on each click, with headIconListener handling its
			// clicks.
			headIconDialog = new AlbumCaptureDialog(this, headIconListener);
			headIconDialog.show();
			break;
		case R.id.nickname_layout:/* 更改昵称 */
			Intent modifyNickNameIntent = new Intent(this, PersonalModifyNickNameActivity.class);
			startActivity(modifyNickNameIntent);
			break;
		case R.id.sex_layout:/* 更改性别 */

			// A new dialog is built on each click, placed at the bottom of the window and closed
			// by a touch outside it; this activity is its listener.
			sexDialog = new SexDialog(this, this);
			sexDialog.getWindow().setGravity(Gravity.BOTTOM);
			sexDialog.setCanceledOnTouchOutside(true);
			sexDialog.show();

			break;
		case R.id.birthday_layout:
			String[] arrays = null;
			// Expects "year-month-day". An empty birthday starts the dialog at 1990-6-15 (year
			// 1990, month 6, day 15). A value that does not split into three parts, or has a
			// non-numeric part, opens no dialog.
			birthday = UserAccount.getBirthday();
			if (TextUtils.isEmpty(birthday)) {
				arrays = "1990-6-15".split("-");
			} else {
				arrays = birthday.split("-");
			}
			if (null == arrays || arrays.length != 3) {
				break;
			}
			try {
				final int year = Integer.parseInt(arrays[0]);
				final int month = Integer.parseInt(arrays[1]);
				final int day = Integer.parseInt(arrays[2]);
				BirthdayDialog birthdayDialog = new BirthdayDialog(this, year, month, day, this);
				birthdayDialog.show();
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
			break;

		case R.id.profession_layout:
			Intent jobSelectIntent = new Intent(this, JobSelectActivity.class);
			startActivity(jobSelectIntent);
			break;

		case R.id.location_layout:
			Intent locationSelectActivity = new Intent(this, LocationSelectActivity.class);
			startActivity(locationSelectActivity);
			break;

		case R.id.signature_layout:
			// Built once and reused on later clicks; onDestroy drops it.
			if (null == signatureDialog) {
				signatureDialog = new SignatureDialog(this);
				signatureDialog.setListener(this);
			}
			signatureDialog.show();
			break;

		case R.id.read_gene_layout:
			// Marks the tags for one redraw at the next onResume, after the web page closes.
			refreshGeneTagsPending = true;
			Intent webPage = new Intent(this, NewCommonWebPage.class);
			webPage.putExtra("URL", readGeneUrl);
			webPage.putExtra("isPrivatePage", true);
			startActivity(webPage);
			break;

		default:
			break;

		}
	}

	/**
	 * With no network, only a toast is shown and nothing is sent. Otherwise a new SubmitRequest
	 * reporting to submitListener posts the names and values arrays, which are read pairwise, with
	 * totalRecordCount equal to names.length. A non-cancelable progress dialog is then shown.
	 */
	private void submitUserInfo(String[] names, String[] values) {

		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			ToastUtils.showToast(this, getString(com.obletec.web.R.string.network_error_hint));
		} else {
			submitRequest = new SubmitRequest(submitListener);
			Bundle params = new Bundle();
			params.putInt("totalRecordCount", names.length);
			params.putStringArray("names", names);
			params.putStringArray("values", values);
			submitRequest.sendRequest(params);

			// prepare and show progressDialog.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(PersonalDataActivity.this, false);
				progressDialog.setMessage(getString(com.obletec.web.R.string.boutique_reserve_progress_info));
				progressDialog.setDialogCancelable(false);
			}

			if (progressDialog != null)
				progressDialog.showDialog();
		}
	}
	
	@Override
	public final void onSexSelected(final int sex) {
		// Records which field and value are being submitted before sending.
		updateField = "sex";
		sexValue = sex;
		String[] names = { "Sex" };
		String[] values = { String.valueOf(sex) };
		submitUserInfo(names, values);
	}
	
	@Override
	public final void onBirthdaySelected(final String aBirthday) {
		updateField = "birthday";
		birthday = aBirthday;
		// The constellation is worked out from the new birthday and sent in the same request, so
		// names and values each hold two entries.
		constellation = PersonalUtils.getConstellation(aBirthday);
		String[] names = { "Birthday", "ConstellName" };
		String[] values = { aBirthday, constellation };
		submitUserInfo(names, values);
	}

	@Override
	public final void onSignatureEntered(final String aSignature) {
		updateField = "signature";
		signature = aSignature;
		String[] names = { "Signature" };
		String[] values = { aSignature };
		submitUserInfo(names, values);
	}

	/** The birthday and signature dialogs tell their choices as a PersonalEditListener. */
	@Override
	public final void onInput(final String str) {
		onSignatureEntered(str);
	}

	@Override
	public final void onSelect(final int i) {
		// A choice given as an int is treated as a sex value.
		onSexSelected(i);
	}

	@Override
	public final void onSelectText(final String str) {
		onBirthdaySelected(str);
	}

	/**
	 * Field initializers run at construction, so these callbacks already exist when onCreate sends
	 * its first request; each one is built with this activity.
	 */
	private RequestCallback submitListener = new SubmitCallback(this);
	private View.OnClickListener headIconListener = new AvatarSourceClickListener(this);
	private RequestCallback userInfoListener = new UserInfoCallback(this);

	/**
	 * Compress bitmap to byte array.
	 * 
	 * @param aBitmap the bitmap to compress
	 * @return JPEG bytes of the bitmap
	 */
	private static byte[] compressBitmap(final Bitmap aBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Encodes as JPEG at quality 100. The finally block closes the stream whether or not
			// compression succeeds.
			aBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		} finally {
			try {
				baos.close();
			} catch (Exception ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Passed to ClipimageActivity as intent_key_request_code and bootType; nothing in this class
	 * changes them from 0.
	 */
	int requestCode;
	int bootType = 0;

	@Override
	protected void onNewIntent(Intent it) {
		it.getIntExtra("intent_key_request_code", 0);
		final byte[] photoArray = it.getByteArrayExtra("intent_key_photo_array");
		new StringBuilder().append(photoArray);
		super.onNewIntent(it);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// For request codes 20 and 21, bitmapFactory turns the result into a file path. A null or
		// empty path ends the handling; otherwise ClipimageActivity is started with request code
		// 1.
		if (20 == requestCode || 21 == requestCode) {
			String mPicFile = bitmapFactory.getBitmapFilePath(requestCode, data);
			new StringBuilder("mCreateBmpFactory.getBitmapFilePath return = ").append(mPicFile).append("，resultCode：").append(resultCode);

			if (mPicFile == null || "".equals(mPicFile))
				return;

			Intent intent = new Intent();
			intent.setClass(this, ClipimageActivity.class);
			intent.putExtra("picPath", mPicFile);
			// This passes the requestCode field, not the method parameter.
			intent.putExtra("intent_key_request_code", this.requestCode);
			intent.putExtra("bootType", bootType);
			startActivityForResult(intent, 1);

		}

		// Request code 1 is the ClipimageActivity result, which cannot also match 20 or 21. With
		// no network only a toast is shown. If isUploading is true, the uploading dialog appears
		// and any cached avatar is shown straight away.
		if (1 == requestCode && data != null) {
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				ToastUtils.showToast(this, getString(com.obletec.web.R.string.network_error_hint));
				return;
			}
			boolean b = data.getBooleanExtra("isUploading", false);

			if (b) {
				uploadDialog = new UploadingDialog(this);
				uploadDialog.setCanceledOnTouchOutside(true);
				uploadDialog.show();
				if (avatarBitmap != null) {
					headImage.setImageBitmap(avatarBitmap);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Modal status dialog for the avatar upload. onCreate starts the loading animation;
	 * onUploadSuccess or onUploadFailed swaps in the result image and text and schedules dismissal
	 * after three seconds. Its views are stored in the outer activity's fields, so those two
	 * methods need onCreate to have run first.
	 */
	final class UploadingDialog extends Dialog {
		public UploadingDialog(final Context aContext) {
			super(aContext, com.obletec.web.R.style.UploadDialog);
		}

		@Override
		protected final void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.uploading_dialog);

			uploadStatusView = (ImageView) findViewById(R.id.upload_status_success_view);
			// The progress drawable is scaled to a square of loading_image_size pixels before the
			// animation starts.
			final int loadingWidth = getResources().getDimensionPixelOffset(com.obletec.web.R.dimen.loading_image_size);
			uploadStatusView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.
					decodeResource(getResources(), R.drawable.upload_progress), loadingWidth, loadingWidth, true));
			uploadStatusText = (TextView) findViewById(R.id.upload_status_text);
			loadingAnimation = AnimationUtils.loadAnimation(PersonalDataActivity.this, R.anim.myspace_mynote_loading);
			uploadStatusView.startAnimation(loadingAnimation);
		}

		public final void onUploadSuccess() {
			loadingAnimation.cancel();
			uploadStatusView.clearAnimation();
			uploadStatusView.setImageBitmap(null);
			uploadStatusView.setImageResource(R.drawable.upload_success);
			uploadStatusText.setText(com.obletec.web.R.string.icon_upload_success);
			dismissLater();
		}

		public final void onUploadFailed() {
			uploadStatusView.clearAnimation();
			uploadStatusView.setImageBitmap(null);
			uploadStatusView.setImageResource(R.drawable.upload_failed);
			uploadStatusText.setText(com.obletec.web.R.string.icon_upload_failed);
			// After a failure, headImage is reloaded from the stored URL, which replaces the
			// preview shown by onActivityResult.
			if (UserAccount.getAvatarUrl() != null
					&& !"".equals(UserAccount.getAvatarUrl())) {
				if (headImage != null) {
					loadHeadIcon(UserAccount.getAvatarUrl());
				}
			}

			dismissLater();
		}

		/**
		 * Schedules a DismissTask after three seconds.
		 */
		private void dismissLater() {
			// A one-shot java.util.Timer runs DismissDialogTask on its own background thread after
			// 3000 ms. The finally block cancels the timer, so its thread ends even if the task
			// throws.
			final Timer timer = new Timer();
			final TimerTask timerTask = new DismissDialogTask(UploadingDialog.this);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						timerTask.run();
					} finally {
						timer.cancel();
					}
				}
			}, 3000);
		}
	}
	/**
	 * Stores the avatar bitmap on the live screen for onActivityResult and onHeadIconUploaded;
	 * ignored when no screen exists.
	 */
	public static void setCachedAvatar(final Bitmap aAvatar) {
		if (instance != null) {
			instance.avatarBitmap = aAvatar;
		}
	}

	/**
	 * Splits the comma-separated gene labels into tags; for example, "a,b" becomes two tags. An
	 * empty value hides the flow layout and shows readGeneText instead.
	 */
	final void refreshGeneTags() {
		if (geneFlowLayout != null) {
			String geneString = UserAccount.getReadGeneLabels();
			if (!TextUtils.isEmpty(geneString)) {
				String geneArray[] = geneString.split(",");
				geneFlowLayout.setLabels(geneArray);
				geneFlowLayout.clearLabels();
				geneFlowLayout.showLabels();
				readGeneText.setVisibility(View.GONE);
				geneFlowLayout.setVisibility(View.VISIBLE);
			} else {
				readGeneText.setVisibility(View.VISIBLE);
				geneFlowLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Page opened by the reading-gene row, taken from AppConfig.
	 */
	private String readGeneUrl = AppConfig.READ_GENE_URL;
	
	@Override
	protected void onDestroy() {
		// Each view is detached and nulled, after which the static handlers skip their work or, in
		// refreshUserInfo, catch the failure. Clearing instance at the end stops static access to
		// this screen.
		super.onDestroy();
		
		if (null != headPortraitLayout) {
			headPortraitLayout.removeAllViews();
			headPortraitLayout.setBackgroundDrawable(null);
			headPortraitLayout = null;
		}
		if (null != accountNumLayout) {
			accountNumLayout.removeAllViews();
			accountNumLayout.setBackgroundDrawable(null);
			accountNumLayout = null;
		}
		if (null != nicknameLayout) {
			nicknameLayout.removeAllViews();
			nicknameLayout.setBackgroundDrawable(null);
			nicknameLayout = null;
		}
		if (null != sexLayout) {
			sexLayout.removeAllViews();
			sexLayout.setBackgroundDrawable(null);
			sexLayout = null;
		}
		if (null != birthdayLayout) {
			birthdayLayout.removeAllViews();
			birthdayLayout.setBackgroundDrawable(null);
			birthdayLayout = null;
		}
		if (null != constellationLayout) {
			constellationLayout.removeAllViews();
			constellationLayout.setBackgroundDrawable(null);
			constellationLayout = null;
		}
		if (null != professionLayout) {
			professionLayout.removeAllViews();
			professionLayout.setBackgroundDrawable(null);
			professionLayout = null;
		}
		if (null != locationLayout) {
			locationLayout.removeAllViews();
			locationLayout.setBackgroundDrawable(null);
			locationLayout = null;
		}
		if (null != signatureLayout) {
			signatureLayout.removeAllViews();
			signatureLayout.setBackgroundDrawable(null);
			signatureLayout = null;
		}
		if (null != geneFlowLayout) {
			geneFlowLayout.removeAllViews();
			geneFlowLayout.setBackgroundDrawable(null);
			geneFlowLayout = null;
		}
		if (null != readGeneLayout) {
			readGeneLayout.removeAllViews();
			readGeneLayout.setBackgroundDrawable(null);
			readGeneLayout = null;
		}
		if (null != headImage) {
			headImage = null;
		}
		if (null != accountNumText) {
			accountNumText = null;
		}
		if (null != nicknameText) {
			nicknameText = null;
		}
		if (null != sexText) {
			sexText = null;
		}
		if (null != headIconRequest) {
			headIconRequest = null;
		}
		if (null != bitmapFactory) {
			bitmapFactory = null;
		}
		if (null != progressDialog) {
			progressDialog.release();
		}
		
		signatureDialog = null;
		instance = null;
	}
	/**
	 * Loads url into headImage, with the default avatar as both placeholder and error image.
	 */
	final void loadHeadIcon(String url) {
		ImageLoader.Builder builder = new ImageLoader.Builder();
		builder.setImageView(headImage);
		builder.setUrl(url);
		builder.setErrorImageRes(R.drawable.slip_img_userhead);
		builder.setDefaultImageRes(R.drawable.slip_img_userhead);
		builder.build().load();
	}
}
