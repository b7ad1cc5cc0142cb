/*
 * Base activity for the reader's screens: each screen adds itself to a shared static stack in
 * onCreate and removes itself in onDestroy, so any screen can finish every live screen at once. On
 * resume it compares the stored process id with the current one. On a mismatch it stops both
 * services, finishes all screens and signals its own process. Otherwise it applies the stored
 * night brightness when the system night status reads 0. It also looks up the preferred APN
 * through the telephony content provider and offers a quit dialog that tears everything down the
 * same way.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.NightSeekbar;
import com.renvilia.reader.ui.common.SendNotificationUtil;

import java.util.List;
import java.util.Stack;

public class ScreenManager extends Activity {

	/**
	 * Shared registry of live screens. The first onCreate creates it and every onCreate appends
	 * its own screen; onDestroy removes the screen again, and the pop methods finish every entry.
	 */
	protected static List<Activity> activityList;

	/**
	 * Shared list of RecipientInfo screens, filled only through addRecipientInfoActivity and
	 * finished together by popAllRecipientInfoExceptOne.
	 */
	protected static List<RecipientInfo> recipientInfoList;

	private static ScreenManager instance;

	/** The screen that set itself as the one in front (the registration agreement does). */
	protected static ScreenManager currentScreen;

	public static int mOldApnId = 0;

	public static final Uri APN_URI = Uri
			.parse("content://telephony/carriers");
	public static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Lazily builds one instance with new. Callers here use it only to reach
	 * popAllActivityExceptOne, which works on the static list.
	 */
	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	Context mContext;

	protected void onCreate(Bundle savedInstanceState) {
		// 在每个Activity的onCreate中首先restore preference设定
		ReaderPreferences.load(this);
		// isScreenOn is cleared only when mIsScreenOff is also false; if the screen is marked off,
		// the flag is left set.
		if (CM_Utility.isScreenOn == true) {
			if (CM_Utility.mIsScreenOff == false) {
				CM_Utility.isScreenOn = false;
			}
		}
		// A Stack serves as a plain List here, so add appends at the end; the list lives for the
		// process and is shared by every subclass.
		if (activityList == null) {
			activityList = new Stack<Activity>();
		}
		activityList.add(this);
		// Kept for the service intents built in onResume and in the quit dialog's listener.
		mContext = this;
		
		if (recipientInfoList == null) {
			recipientInfoList = new Stack<RecipientInfo>();
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Requires activityList to exist, which holds once any screen has run onCreate.
	 */
	protected void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 将RecipientInfo压入栈
	 * 
	 * @param activity
	 */
	protected void addRecipientInfoActivity(RecipientInfo activity) {
		if (recipientInfoList != null) {
			recipientInfoList.add(activity);
		}
	}

	/**
	 * Finishes every non-null entry, not all but one, and removes nothing from the list.
	 */
	public void popAllRecipientInfoExceptOne() {
		if (recipientInfoList != null) {
			int isize = recipientInfoList.size();
			for (int i = 0; i < isize; i++) {
				RecipientInfo act = recipientInfoList.get(i);
				if (act != null) {
					act.finish();
				}
			}
		}
	}

	protected void onDestroy() {
		if (this != null) {

			activityList.remove(this);

			super.onDestroy();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		// A stored id that differs from myPid marks a new process, for example 1200 stored against
		// a current 1350. Screens, services and status are then reset, and the process signals
		// itself before it would resume normally.
		if (ReaderPreferences.getMyProgressId() != android.os.Process.myPid()) {
			NLog.i(
					"ScreenManager",
					"progress has killed, as progress id from '"
							+ ReaderPreferences.getMyProgressId()
							+ "'change to '" + android.os.Process.myPid()
							+ "'");
			stopService(new Intent(mContext, testInnerService.class));
			stopService(new Intent(mContext, CM_Utility.class));
			if (getScreenManager() != null) {
				getScreenManager().popAllActivityExceptOne();
			}
			// 终止对应的所有界面
			SuperAbstractActivity.popAllActivityExcept();

			if (NewMainScreen.Instance_2() != null) {
				NewMainScreen.Instance_2().finish();
			}
			MagzineReader.status = 0;
			android.os.Process.sendSignal(android.os.Process.myPid(), 3);
			android.os.Process.sendSignal(android.os.Process.myPid(), 9);
		}
		// 判断系统夜间模式设置状态
		if (NightSeekbar.getSystemNinghtStatus(this) == 0) {
			NightSeekbar.updateScreenNight(this, ReaderPreferences
					.getNightValue());

		}
		super.onResume();
	}

	public void popAllActivityExceptOne() {
		if (activityList != null) {
			int isize = activityList.size();
			for (int i = 0; i < isize; i++) {
				Activity act = activityList.get(i);
				if (act != null) {
					act.finish();
				}
			}
		}
	}

	/** Finishes every registered screen (popAllActivityExceptOne, for callers without an instance). */
	public static void closeAllScreens() {
		getScreenManager().popAllActivityExceptOne();
	}

	/**
	 * Finishes every registered screen, just as popAllActivityExceptOne does; mChannelID does not
	 * change which screens are finished.
	 */
	public void popActivityClassifyRecommend(String mChannelID) {
		if (activityList != null) {
			int activityListSize = activityList.size();
			for (int i = 0; i < activityListSize; i++) {
				Activity act = activityList.get(i);
				if (act != null) {

					act.finish();

				}
			}
		}
	}

	/**
	 * 获取现在接入点的name
	 * 
	 * @return
	 */
	public String getCurrentApn() {
		String apnName = null;
		Cursor cr = getContentResolver().query(CURRENT_APN_URI, null,
				null, null, null);
		// Only the first row's "apn" column is read. A null or empty cursor yields null, and the
		// cursor is closed on both branches.
		if (null != cr && cr.moveToNext()) {
			apnName = cr.getString(cr.getColumnIndex("apn"));//获取的是apn名
			cr.close();
		} else {
			if (null != cr) {
				cr.close();
			}
		}
		return apnName;
	}

	public void showQuitAlert_ScreenManger() {
		final Context context = this;
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(
				R.layout.alert_dialog_no_title, null);
		TextView mMessage = ((TextView) textEntryView
				.findViewById(R.id.alert_text));
		ImageView mIcon = ((ImageView) textEntryView
				.findViewById(R.id.alert_icon));
		mMessage.setText(getString(R.string.alert_quit_confirm) + "\n "
				+ "wap.reader.example");
		mIcon.setImageResource(R.drawable.cmcc_dialog_question);
		// Confirm cancels notifications, stops both services, finishes every registered screen,
		// asks NewMainScreen to quit, then signals the process. Cancel only closes the dialog, as
		// does backing out, since the dialog is cancelable.
		new AlertDialog.Builder(this).setView(textEntryView)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 取消所有消息
								SendNotificationUtil
										.cancelAllNotification(mContext);
								// 停止服务
								stopService(new Intent(mContext,
										testInnerService.class));
								stopService(new Intent(mContext,
										CM_Utility.class));
								// 终止对应的所有界面
								popAllActivityExceptOne();
								if (NewMainScreen.Instance_2() != null) {
									NewMainScreen.Instance_2().toQuit();
								}
								// 强制进程退出
								android.os.Process.sendSignal(android.os.Process.myPid(), 9);
								android.os.Process.sendSignal(android.os.Process.myPid(), 3);
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).setCancelable(true).show();
	}

	/**
	 * Returns the shared list itself, so changes made by callers change the registry.
	 */
	public List<Activity> getList() {
		return activityList;
	}
}
