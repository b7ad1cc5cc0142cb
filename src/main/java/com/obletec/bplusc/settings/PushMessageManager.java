/*
 * Shows and edits push-notification switches for system messages, book updates, interaction
 * messages and do-not-disturb. onCreate fills the four on/off ints from locally saved settings, or
 * sets all of them to 1 when none are saved, and draws them with refreshViews. It then asks the
 * server for the current values through the query presenter. Each switch click flips a pending
 * State value and sends all four flags through the save presenter, and both presenters report to
 * one shared RequestCallback. A loading dialog covers each request, and onDestroy releases the
 * presenters, the views and the dialog.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.presenter.PushPresenter;
import com.obletec.bplusc.presenter.SetRemindPresenter;
import com.obletec.bplusc.presenter.model.GetPushRsp;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.stat.EventTracker;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

/**
 * 消息推送管理
 */
public class PushMessageManager extends SupportActivity implements View.OnClickListener {
	Context context;

	private CheckBox systemMessageButton;
	private LinearLayout systemMessageSetting;
	/**
	 * Each setting keeps two ints: the Remind value is the one last drawn by refreshViews, and the
	 * State value is what a click wants to send; 1 means on and any other value is drawn as off.
	 */
	int systemMessageRemind;
	int systemMessageRemindState;

	TextView notifyText;
	private LinearLayout bookUpdateSetting;
	int bookUpdateRemind;
	int bookUpdateRemindState;

	private CheckBox interactMessageButton;
	private LinearLayout interactMessageSetting;
	int interactMessageRemind;
	int interactMessageRemindState;

	private CheckBox avoidDisturbButton;
	private LinearLayout avoidDisturbSetting;
	int avoidDisturbRemind;
	int avoidDisturbRemindState;
	/**
	 * Do-not-disturb window texts; they stay null when nothing was saved locally, and the
	 * explanation text is set only when both are non-empty.
	 */
	String avoidDisturbStartTime;
	String avoidDisturbEndTime;

	private final String defaultFlag = "0";

	private String identifyId;

	LoadingDialog loadingDialog;
	private TextView avoidDisturbExplain;
	
	private PushPresenter pushQueryPresenter;
	private SetRemindPresenter pushSavePresenter;

	/**
	 * The book update row gets its own listener instead of onClick, so onClick never changes
	 * bookUpdateRemindState and always sends it as it stands.
	 */
	private View.OnClickListener bookUpdateClickListener = new PushMessageOpenClickListener(this);

	/**
	 * One callback is shared by the query presenter and the save presenter, so it receives both
	 * kinds of reply.
	 */
	private RequestCallback requestCallback = new PushRequestCallback(this);

	/**
	 * 清除加载对话框的引用
	 */
	static LoadingDialog clearLoadingDialog(PushMessageManager manager) {
		// Only drops the reference, without dismissing the dialog, and always returns null.
		manager.loadingDialog = null;
		return null;
	}

	/**
	 * 将当前的推送设置保存到本地
	 */
	static void savePushSettings(PushMessageManager manager) {
		// onCreate reads these values back only when the saved flag equals "1"; otherwise it falls
		// back to all switches on.
		ReaderSettings.markPushSettingSaved();
		ReaderSettings.setSystemMessageRemind(manager.systemMessageRemind);
		ReaderSettings.setBookUpdateRemind(manager.bookUpdateRemind);
		ReaderSettings.setInteractMessageRemind(manager.interactMessageRemind);
		ReaderSettings.setAvoidDisturbRemind(manager.avoidDisturbRemind);
		ReaderSettings.setAvoidDisturbStartTime(manager.avoidDisturbStartTime);
		ReaderSettings.setAvoidDisturbEndTime(manager.avoidDisturbEndTime);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderSettings.init(this);
		UserAccount.init(this);

		setContentView(R.layout.activity_push_message_manager);

		context = this;
		systemMessageSetting = (LinearLayout) findViewById(R.id.system_message_remind_setting);
		systemMessageButton = (CheckBox) findViewById(R.id.system_message_remind_btn);
		systemMessageButton.setOnClickListener(this);
		bookUpdateSetting = (LinearLayout) findViewById(R.id.book_update_remind_setting_item);
		notifyText = (TextView) findViewById(R.id.notify_text);
		bookUpdateSetting.setOnClickListener(bookUpdateClickListener);
		interactMessageSetting = (LinearLayout) findViewById(R.id.interact_message_remind_setting);
		interactMessageButton = (CheckBox) findViewById(R.id.interact_message_remind_btn);
		interactMessageButton.setOnClickListener(this);
		avoidDisturbSetting = (LinearLayout) findViewById(R.id.avoid_disturb_switch_setting);
		avoidDisturbButton = (CheckBox) findViewById(R.id.avoid_disturb_switch_btn);
		avoidDisturbExplain = (TextView)findViewById(R.id.avoid_disturb_text_explain);
		avoidDisturbButton.setOnClickListener(this);

		// Example: with no saved settings the else branch sets all four switches to 1 and leaves
		// both times null, so refreshViews draws every switch open and leaves the explanation text
		// as laid out.
		if ("1".equals(ReaderSettings.getPushSettingSavedFlag())) {
			systemMessageRemind = ReaderSettings.getSystemMessageRemind();
			bookUpdateRemind = ReaderSettings.getBookUpdateRemind();
			interactMessageRemind = ReaderSettings.getInteractMessageRemind();
			avoidDisturbRemind = ReaderSettings.getAvoidDisturbRemind();
			avoidDisturbStartTime = ReaderSettings.getAvoidDisturbStartTime();
			avoidDisturbEndTime = ReaderSettings.getAvoidDisturbEndTime();
			refreshViews();
		} else {
			systemMessageRemind = 1;
			bookUpdateRemind = 1;
			interactMessageRemind = 1;
			avoidDisturbRemind = 1;
			refreshViews();
		}

		pushQueryPresenter = new PushPresenter(requestCallback, GetPushRsp.class);
		pushSavePresenter = new SetRemindPresenter(requestCallback);
		
		identifyId = UserAccount.getIdentifyId();
		
		// refreshViews has just copied each Remind value into its State field, so these copies
		// leave both fields of each pair equal.
		systemMessageRemind = systemMessageRemindState;
		bookUpdateRemind = bookUpdateRemindState;
		interactMessageRemind = interactMessageRemindState;
		avoidDisturbRemind = avoidDisturbRemindState;
		
		// Without a network no query is sent, and the locally read or default values stay on
		// screen.
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			Bundle b = new Bundle();
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-msisdn", LoginHelper.getMsisdn());
			b.putSerializable("hesders", headers);
			b.putString("identifyId", identifyId);
			pushQueryPresenter.sendRequest(b);
			showLoadingDialog();
		} else {
			ToastUtils.showToast(context, getString(com.obletec.web.R.string.network_error_hint));
		}
	}

	/**
	 * 刷新界面显示
	 */
	final void refreshViews() {
		// Every Remind value is copied into its State field first, so any pending click state is
		// replaced by the value being drawn.
		systemMessageRemindState = systemMessageRemind;
		bookUpdateRemindState = bookUpdateRemind;
		interactMessageRemindState = interactMessageRemind;
		avoidDisturbRemindState = avoidDisturbRemind;

		// The view fields are nulled in onDestroy, so each check skips a view that has already
		// been released.
		if (null != systemMessageButton) {
			if (systemMessageRemindState == 1) {
				systemMessageButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(R.drawable.open_button));
			} else {
				systemMessageButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(com.obletec.settings.R.drawable.offline_close_background));
			}
		}
		
		if (null != notifyText) {
			if (bookUpdateRemindState == 1) {
				notifyText.setText(com.obletec.web.R.string.notify_open);
			} else {
				notifyText.setText(com.obletec.web.R.string.notify_close);
			}
		}
		
		if (null != interactMessageButton) {
			if (interactMessageRemindState == 1) {
				interactMessageButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(R.drawable.open_button));
			} else {
				interactMessageButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(com.obletec.settings.R.drawable.offline_close_background));
			}
		}
		
		if (null != avoidDisturbButton) {
			if (avoidDisturbRemindState == 1) {
				avoidDisturbButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(R.drawable.open_button));
			} else {
				avoidDisturbButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(com.obletec.settings.R.drawable.offline_close_background));
			}
		}

		if (null != avoidDisturbExplain) {
			// When either time is empty the text is left unchanged rather than cleared.
			if (!TextUtils.isEmpty(avoidDisturbStartTime)
					&& !TextUtils.isEmpty(avoidDisturbEndTime)) {
				avoidDisturbExplain
						.setText(context
								.getResources()
								.getString(
										com.obletec.web.R.string.avoid_disturb_switch_explains,
										avoidDisturbStartTime,
										avoidDisturbEndTime));
			}
		}
	}

	private void showLoadingDialog() {
		// Dismissing first means that at most one showing dialog stays referenced before the new
		// one replaces the field.
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(context, false);
		loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
		// The user may back out of the wait, and the cancel listener then handles it.
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	final void dismissLoadingDialog() {
		// The reference is cleared only when the dialog is showing, so a dialog that was dismissed
		// another way stays referenced.
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_message_remind_btn:
			EventTracker.onEvent(PushMessageManager.this,
					"system_message_remind_click");
			// The new state is derived from the Remind value, not from the old State, so clicking
			// twice before refreshViews runs sends the same flag twice; for example, with
			// systemMessageRemind at 1 both clicks send sysMsgRemindFlag "0".
			if (systemMessageRemind == 1) {
				systemMessageRemindState = 0;
			} else {
				systemMessageRemindState = 1;
			}
			break;
		case R.id.interact_message_remind_btn:
			EventTracker.onEvent(PushMessageManager.this,
					"interact_message_remind_click");
			if (interactMessageRemind == 1) {
				interactMessageRemindState = 0;
			} else {
				interactMessageRemindState = 1;
			}
			break;
		case R.id.avoid_disturb_switch_btn:
			EventTracker.onEvent(PushMessageManager.this,
					"avoid_disturb_switch_click");
			if (avoidDisturbRemind == 1) {
				avoidDisturbRemindState = 0;
			} else {
				avoidDisturbRemindState = 1;
			}
			break;
		}

		// All four flags are sent on every click, including the ones that did not change; with no
		// network nothing is sent, and the pending State stays set until refreshViews overwrites
		// it.
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			Bundle b = new Bundle();
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-msisdn", LoginHelper.getMsisdn());
			b.putSerializable("hesders", headers);
			b.putString("identifyId", identifyId);
			b.putString("sysMsgRemindFlag", String.valueOf(systemMessageRemindState));
			b.putString("snsMsgRemindFlag", String.valueOf(interactMessageRemindState));
			b.putString("bookUpdateRemindFlag", String.valueOf(bookUpdateRemindState));
			b.putString("undisturbFlag", String.valueOf(avoidDisturbRemindState));
			pushSavePresenter.sendRequest(b);
			showLoadingDialog();
		} else {
			ToastUtils.showToast(context, getString(com.obletec.web.R.string.network_error_hint));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only the book update value from local settings on each resume, so a value saved
		// elsewhere shows when the user returns; the other switches are not reread.
		bookUpdateRemind = ReaderSettings.getBookUpdateRemind();
		bookUpdateRemindState = bookUpdateRemind;
		// Any exception from setting the text is printed, and the resume continues.
		try {
			if (bookUpdateRemindState == 1) {
				notifyText.setText(com.obletec.web.R.string.notify_open);
			} else {
				notifyText.setText(com.obletec.web.R.string.notify_close);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// refreshViews reads resources through context, so it must not run after this point while
		// both times are set.
		context = null;
		// Each presenter is destroyed and then nulled, so the null checks make a repeated call
		// skip it.
		if (pushQueryPresenter != null) {
			pushQueryPresenter.destroy();
			pushQueryPresenter = null;
		}
		if (pushSavePresenter != null) {
			pushSavePresenter.destroy();
			pushSavePresenter = null;
		}
		if(systemMessageButton!=null){
			systemMessageButton.setBackgroundDrawable(null);
			systemMessageButton = null;
		}
		if(systemMessageSetting!=null){
			systemMessageSetting.removeAllViews();
			systemMessageSetting = null;
		}
		if(notifyText!=null){
			notifyText = null;
		}
		if(bookUpdateSetting!=null){
			bookUpdateSetting.removeAllViews();
			bookUpdateSetting = null;
		}
		if(interactMessageButton!=null){
			interactMessageButton.setBackgroundDrawable(null);
			interactMessageButton = null;
		}
		if(interactMessageSetting!=null){
			interactMessageSetting.removeAllViews();
			interactMessageSetting = null;
		}
		if(avoidDisturbButton!=null){
			avoidDisturbButton.setBackgroundDrawable(null);
			avoidDisturbButton = null;
		}
		if(avoidDisturbSetting!=null){
			avoidDisturbSetting.removeAllViews();
			avoidDisturbSetting = null;
		}
		
		// Dismisses the dialog whether or not it is showing, unlike dismissLoadingDialog.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
