/*
 * Shows a screen where the user writes a share of a book or a piece of text to one social
 * platform, chosen by a code passed in the launching intent. onCreate reads the intent extras,
 * picks the logo and description for that platform code, and fills the edit box with a hint or
 * with text. sendShare shows a non-cancellable progress dialog and sends the request with result
 * code 98. handleResult later receives results: it dismisses the progress dialog and, depending on
 * the status, shows a success toast and closes, offers to bind the platform, or shows a message.
 * Result 8 refreshes the stored bound-platform flags in DataManager. A static instance field holds
 * the newest live screen, which getInstance returns and handleResult uses as the dialog context.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;

import java.util.ArrayList;
import java.util.Hashtable;

public class ShareWeiboActivity extends ScreenManager {
	/**
	 * 微博绑定类型 2：新浪 3：腾讯 4：开心网 5: 人人网
	 */
	String weiboList = "2";
	/**
	 * 书名
	 */
	String bookName;
	
	/**
	 * 书籍ID
	 */
	String contentId;
	
	/**
	 * 分享的内容(优先级低于bookName)
	 */
	String content;
	
	/**
	 * 分享内容的显示样式
	 */
	int style;
	
	private ImageView logoView;
	
	private TextView descView;
	
	EditText contentEdit;
	
	private Button sendButton;

	Dialog progressDialog;
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to that screen, so at
	 * most one live screen is referenced.
	 */
	private static ShareWeiboActivity instance = null;

	public static ShareWeiboActivity getInstance() {
		return instance;
	}
	/**
	 * Codes are compared case-insensitively; any code outside 2 to 5 yields an empty string, and
	 * type must not be null because it is dereferenced.
	 */
	public static String getPlatformName(Context context, String type) {
		String name = "";
		if (type.equalsIgnoreCase("2")) {
			name = context.getString(R.string.platform_sina_wibo);
		} else if (type.equalsIgnoreCase("3")) {
			name = context.getString(R.string.platform_tencent_wibo);
		} else if (type.equalsIgnoreCase("4")) {
			name = context.getString(R.string.platform_kaixin_web);
		} else if (type.equalsIgnoreCase("5")) {
			name = context.getString(R.string.platform_renren_web);
		}
		return name;
	}

	
	/**
	 * Each Parameter node under the user-info path gives a name from its first "name" child and a
	 * value from its first "value" child, for example name bindWeiboList with value "3;5". Pairs
	 * with a null name or value are skipped, and a repeated name overwrites the earlier value. Any
	 * exception, such as a node without a name child, shows the server-busy toast and returns the
	 * pairs gathered so far.
	 */
	private Hashtable parseUserInfo(Response response) {
		Hashtable returnInfo = new Hashtable();
		try {
			ArrayList paraList = response
					.getNodeList("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
			if (paraList != null && paraList.size() > 0) {
				ResponseNode tempNode = null;
				String name = null;
				String value = null;
				ArrayList list = null;

				for (int i = 0; i < paraList.size(); i++) {
					tempNode = (ResponseNode) paraList.get(i);

					if (tempNode != null) {
						list = tempNode.getChildNodes("name");
						name = ((ResponseNode) list.get(0)).getValue();

						list = tempNode.getChildNodes("value");
						value = ((ResponseNode) list.get(0)).getValue();

						if (name != null && value != null) {
							returnInfo.put(name, value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ShareWeiboActivity.this,
					getString(R.string.server_busy), Toast.LENGTH_LONG).show();
		}
		return returnInfo;
	}

	/**
	 * Clearing the field makes repeated calls harmless, since every status branch below may call
	 * this.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	// Shows a progress dialog and sends the share request
	static void sendShare(ShareWeiboActivity activity) {
		// The dialog stays up until handleResult dismisses it, because it cannot be cancelled; the
		// request sends the content field from the intent together with contentId and weiboList.
		activity.progressDialog = ProgressDialogFactory.create(activity,
				activity.getString(R.string.boutique_reserve_progress_info), true, false);
		activity.progressDialog.setCancelable(false);
		RequestBuilder.getInstance();
		CM_Utility.sendRequest(98, RequestBuilder.buildShareWeiboRequest(
				activity.contentId, activity.content, activity.weiboList),
				RequestType.SHARE_CONTENT_WIBO);
	}

	/**
	 * Result 0 is ignored, and every path returns true.
	 */
	public final boolean handleResult(int result) {
		if (result == 0) {
			
		} else {
			String status = CM_Utility.getStatus(result);
			// A result with no status only closes the progress dialog.
			if (status == null) {
				dismissProgress();
			} else {
				NLog.i("sn", "ShareWeiboActivity handleResult status: "
						+ status);

				// The ErrorDialogHelper check keeps a second error dialog from stacking on one
				// already shown.
				if (status.equals("-1")
						|| status.equalsIgnoreCase("7071")
						) {
					dismissProgress();
					if (!ErrorDialogHelper.isShowing(this)) {
						ErrorDialogHelper helper = new ErrorDialogHelper(this);
						helper.show(status, new BindResultCallback(this));
					}
				} else if (status
						.equals("-2")) {
					dismissProgress();
					String str = CM_Utility.getStatusMessage(status);
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// 98 is the result code sendShare sends with, so this branch handles the share
					// reply.
					if (result == 98) {
						dismissProgress();
						if (status.equalsIgnoreCase("0")) {
							Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
							finish();
							return true;
						} else if (status.equalsIgnoreCase("9006")) {
							LayoutInflater inflater = LayoutInflater.from(instance);
							View openLoginLayout = inflater
									.inflate(
											R.layout.alert_dialog_no_title,
											null);
							TextView openStrTextView = (TextView) openLoginLayout
									.findViewById(R.id.alert_text);
							ImageView openStatusImageView = (ImageView) openLoginLayout
									.findViewById(R.id.alert_icon);
							openStrTextView
									.setText(getString(R.string.platform_bind_affirm1)
											+ ShareWeiboActivity
													.getPlatformName(instance,
															weiboList)
											+ getString(R.string.platform_bind_affirm2));
							openStatusImageView
									.setImageResource(R.drawable.cmcc_dialog_question);
							AlertDialog.Builder dialog = new AlertDialog.Builder(instance)
									.setView(openLoginLayout);
							dialog.setPositiveButton(
									R.string.button_confirm,
									new ConfirmBindListener(this));
							dialog.setNegativeButton(
									R.string.button_cancel,
									new CancelBindListener(this));
							dialog.show();
						} else {
							String str = CM_Utility.getStatusMessage(status);
							// A message is shown only when it has text and is not the literal
							// "null".
							if (str != null && !"".equals(str.trim()) && !"null".equalsIgnoreCase(str)) {
								Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
							}
							
						}
					}
					
					// Checked separately from 98 because both tests use the same result value, so
					// at most one of them runs.
					if (result == 8) {
						dismissProgress();
						try {
							Response response = CM_Utility.getResponse(result, "null");
							if (response != null) {
								final Hashtable userInfos = parseUserInfo(response);
								String tmpBindWeiboList = "";
								if(userInfos.get("bindWeiboList") != null) {
									tmpBindWeiboList = (String)userInfos.get("bindWeiboList");
									NLog.d("sn", "ShareWeiboActivity getUserInfo|bindWeiboList: " + tmpBindWeiboList);
									// All four flags are reset first, and then each known code in
									// the list is set again. For "3;5", Tencent and Renren end up
									// bound while Sina and Kaixin end up unbound. Unknown codes
									// are ignored.
									String[] tmps = tmpBindWeiboList.split(";");
									DataManager.setSinaBound(false);
									DataManager.setTencentBound(false);
									DataManager.setKaixinBound(false);
									DataManager.setRenrenBound(false);
									for (String tmp : tmps) {
										if("2".equals(tmp)) {
											DataManager.setSinaBound(true);
										} else if("3".equals(tmp)) {
											DataManager.setTencentBound(true);
										} else if("4".equals(tmp)) {
											DataManager.setKaixinBound(true);
										}else if("5".equals(tmp)) {
											DataManager.setRenrenBound(true);
										}
									}
								} else {
									DataManager.setSinaBound(false);
									DataManager.setTencentBound(false);
									DataManager.setKaixinBound(false);
									DataManager.setRenrenBound(false);
								}
								// The list is stored exactly as received, or as an empty string
								// when the key was absent.
								DataManager.setBindWeiboList(tmpBindWeiboList);
								DataManager.save();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		}
		return true;
	}

	public final int getRunning() {
		// 1 from onCreate until onDestroy, otherwise 0.
		return this.running;
	}

	private int running = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// A different earlier screen is finished, so only the newest one stays registered.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}
		instance = this;
		running = 1;

		bookName = getIntent().getStringExtra("BOOKNAME_TAG");
		contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
		content = getIntent().getStringExtra("CONTENT_TAG");
		weiboList = getIntent().getStringExtra("WEIBO_LIST_TAG");
		style = getIntent().getIntExtra("style", 0);
		NLog.d("sn", "ShareWeiboActivity mWeiboList = " + weiboList);

		NLog.d("sn", "ShareWeiboActivity initView() here !");
		setContentView(R.layout.share_sina_wibo);

		// logo
		logoView = (ImageView) this.findViewById(R.id.share_wibo_logo);
		descView = (TextView) this.findViewById(R.id.share_wibo_desc);
		// Code "1" and any unknown code keep the layout's default logo and description.
		if (!"1".equals(weiboList)) {
			if ("2".equals(weiboList)) {
				logoView.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.share_weibo_sina));
				descView.setText(this.getString(R.string.share_wibo_sina_desc));
			} else if ("3".equals(weiboList)) {
				logoView.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.share_weibo_tencent));
				descView.setText(this
						.getString(R.string.share_wibo_tencent_desc));
			} else if ("5".equals(weiboList)) {
				logoView.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.share_weibo_renren));
				descView.setText(this
						.getString(R.string.share_wibo_renren_desc));
			} else if ("4".equals(weiboList)) {
				logoView.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.share_weibo_kaixin));
				descView.setText(this
						.getString(R.string.share_wibo_kaixin_desc));
			}
		}

		// Content EditText
		contentEdit = (EditText) this.findViewById(R.id.share_wibo_content);
		
		// A book name takes priority and becomes a hint with a suffix. Otherwise content becomes a
		// hint when style is 1, and editable text for any other style.
		if (bookName != null && !"".equals(bookName)) {
			NLog.d("sn", "ShareWeiboActivity initView() mBookName: "
					+ bookName);
			contentEdit.setHint(bookName
								+ this.getResources()
										.getString(R.string.share_wibo_hint));
			
		} else if(content != null && !"".equals(content)){
			NLog.d("sn", "ShareWeiboActivity initView() mContent: "
					+ content);
			if(style == 1) {
				contentEdit.setHint(content);
			} else {
				contentEdit.setText(content);
			}
			
		}
		
		// Puts the cursor after any prefilled text.
		contentEdit.setSelection(contentEdit.getText().length());

		// Send button
		sendButton = (Button) this.findViewById(R.id.share_wibo_send);
		sendButton.setOnClickListener(sendListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = 0;
		// The check stops an older screen that is destroyed late from unregistering a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	private View.OnClickListener sendListener = new SendClickListener(this);

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back with non-blank text asks for confirmation first; blank text closes the screen
			// at once.
			String temp = contentEdit.getText().toString().trim();
			if (temp != null && temp.length() > 0) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View openLoginLayout = inflater.inflate(
						R.layout.alert_dialog_no_title, null);
				TextView openStrTextView = (TextView) openLoginLayout
						.findViewById(R.id.alert_text);
				ImageView openStatusImageView = (ImageView) openLoginLayout
						.findViewById(R.id.alert_icon);
				openStrTextView.setText(getResources().getString(
						R.string.alert_quit_sharewibo));
				openStatusImageView
						.setImageResource(R.drawable.cmcc_dialog_question);
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
						.setView(openLoginLayout);
				dialog.setPositiveButton(R.string.button_confirm,
										new QuitConfirmListener(this)
										);
				dialog.setNegativeButton(R.string.button_cancel,
						new QuitCancelListener(this)
						);
				dialog.show();
				r = true;
			} else {
				finish();
				r = true;
			}
			break;
		}

		default:
			r = super.onKeyDown(keyCode, event);
			break;
		}
		return r;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard when the screen loses focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(
	            Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),
	            InputMethodManager.HIDE_NOT_ALWAYS);
	    imm.hideSoftInputFromInputMethod(contentEdit.getWindowToken(),
	            InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
