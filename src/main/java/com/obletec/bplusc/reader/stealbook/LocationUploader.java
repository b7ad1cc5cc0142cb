/*
 * Coordinates a one-off location fix and the actions that follow it, all through static state.
 * checkAndUpload calls requestLocation unless the last upload succeeded and the day of month is
 * unchanged; requestLocation creates a LocationHelper and asks for the coarse location permission.
 * Before the fix arrives, callers can mark a server upload or a broadcast as pending, or register
 * a JS callback. onLocationResult then performs each pending action once and clears it, and upload
 * replies go to one shared response handler.
 */
package com.obletec.bplusc.reader.stealbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.UploadLocationPresenter;
import com.obletec.bplusc.reader.stealbook.location.LocationHelper;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;
import com.obletec.web.hybride.BridgeCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationUploader {
	/**
	 * The last fix's coordinates, read by uploadLocation and the JS payload; both stay 0.0 until
	 * something assigns them.
	 */
	static double longitude;

	static double latitude;

	/**
	 * Status of the latest locate attempt; it is sent to the JS callback as resultCode.
	 */
	static int resultCode;

	/**
	 * Gets exactly one JSON reply and is then set to null, so each registration is answered once.
	 */
	static BridgeCallback jsCallback;

	static LocationHelper locator;

	/**
	 * Set by requestServerUpload and cleared by onLocationResult just before it uploads.
	 */
	static boolean serverUploadPending;

	/**
	 * Set by requestBroadcastUpload and cleared by onLocationResult just before it broadcasts.
	 */
	static boolean broadcastPending;

	/**
	 * While true, requestLocation does nothing, so no second locator or permission request starts.
	 */
	static boolean locating;

	/**
	 * One shared handler instance that receives every upload reply.
	 */
	private static RequestCallback uploadCallback = new StealBookResponseHandler();

	/**
	 * Uses the application context; a new error dialog with UploadRetryListener as its retry
	 * action appears only when dismissDialogs closes none.
	 */
	static void showErrorDialog(String code) {
		if (!ErrorDialogManager.dismissDialogs(AppConfig.getAppContext())) {
			new ErrorDialogManager(AppConfig.getAppContext()).handleErrorStatus(String.valueOf(code),
					new UploadRetryListener());
		}
	}

	/**
	 * Shows the location permission explanation dialog, with the location permission name filled
	 * into the message template, and logs a tracking event; for a LocalMainActivity context
	 * nothing is shown or logged.
	 */
	static void showLocationPermissionDialog(Context context) {
		if (!(context instanceof LocalMainActivity)) {
			ReaderAlertDialog dialog = new ReaderAlertDialog(context, (byte) 0);
			dialog.setTitleRes(R.string.permission_dialog_title);
			dialog.setMessage(String.format(AppConfig.getAppContext().getResources().getString(R.string.permission_dialog_message),
					AppConfig.getAppContext().getResources()
					.getString(R.string.permission_dialog_message_location_permission)));
			dialog.setPositiveButton(R.string.permission_dialog_positive_button, new PermissionPositiveListener(context, dialog));
			dialog.setNegativeButton(R.string.permission_dialog_negative_button, new PermissionNegativeListener(context, dialog));
			dialog.setBackListener(new PermissionCancelListener(context, dialog));
			dialog.show();
			EventTracker.onEvent(context, "CMReaderAlertDialog_onClick_ACCESS_COARSE_LOCATION");
		}
	}

	/**
	 * Clears the static locator reference and always returns null.
	 */
	static LocationHelper releaseLocator() {
		locator = null;
		return null;
	}

	/**
	 * Without the coarse location permission this returns at once and neither locates nor requests
	 * anything.
	 */
	public static void checkAndUpload(final Context context) {
	    if (!PermissionUtils.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION")) return;
		// 如果上传结果为成功，那么只有天数变了才会再次上传
		if (AppPreferences.isUploadLocationSuccess()) {
			// 比较上次上传成功的日期与当前日期
			final String lastUploadSucDay = AppPreferences.getLoginDay().substring(6, 8);
			// Characters 6 to 7 of a yyyyMMddHHmmss string are the day of month, so only that day
			// number is compared, and the same number in another month counts as unchanged. The
			// stored login day must hold at least 8 characters in the same layout, or substring
			// throws.
			final String currentDay = getTimestamp().substring(6, 8);
			new StringBuilder("[LocationUtil] getLocationAndUpload IsUpLoadLocationSuc true ")
					.append(", lastUploadSucDay = ").append(lastUploadSucDay).append(" , currentDay = ")
					.append(currentDay);
			// A new day clears the success flag before locating, so later calls keep locating
			// until the flag is set again.
			if (!lastUploadSucDay.equals(currentDay)) {
				AppPreferences.setUploadLocationSuccess(false);
				LocationUploader.requestLocation(context);
			}

		}
		else {
			LocationUploader.requestLocation(context);
		}
	}

	/**
	 * Builds a fresh LocationHelper that reports to StealBookLocationCallback, then requests the
	 * permission; the context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void requestLocation(final Context context) {
		if (!locating) {
		    locator = new LocationHelper(context, new StealBookLocationCallback());
		    PermissionUtils.requestPermissions(
		            (Activity) context, new LocationPermissionCallback(context),
		            "android.permission.ACCESS_COARSE_LOCATION");
		}
	}

	/**
	 * Sends the cached coordinates as decimal strings (0.0 if no fix set them), the current
	 * timestamp, and the user's msisdn as a header through UploadLocationPresenter; replies go to
	 * uploadCallback.
	 */
	static void uploadLocation() {
		final Bundle params = new Bundle();
		final HashMap<String, String> hesders = new HashMap<String, String>();
		hesders.put("x-obletec-msisdn", LoginManager2.getMsisdn());
		params.putSerializable("hesders", hesders);
		params.putString("latitude", String.valueOf(latitude));
		params.putString("longitude", String.valueOf(longitude));
		params.putString("uploadTime", getTimestamp());
		final UploadLocationPresenter wlanPresenter = new UploadLocationPresenter(uploadCallback);
		wlanPresenter.sendRequest(params);
	}

	/**
	 * Returns local time as 14 digits in yyyyMMddHHmmss; a new formatter is built on every call.
	 */
	public static String getTimestamp() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
	}
	
	/**
	 * 获取纬度
	 * @return
	 */
	public static double getLatitude() {
		return latitude;
	}

	/**
	 * 获取经度
	 * @return
	 */
	public static double getLongitude() {
		return longitude;
	}
	
	/**
	 * 获取最近定位的状态码
	 * @return
	 */
	public static int getResultCode() {
		return resultCode;
	}
	
	/**
	 * 定位完成后需要发送上传定位的广播
	 */
	public static void requestBroadcastUpload() {
		broadcastPending = true;
	}
	
	/**
	 * 定位完成后需要上传定位信息至服务器
	 */
	public static void requestServerUpload() {
		serverUploadPending = true;
	}

	/**
	 * JS回调的方法
	 * @param callback
	 */
	public static void setJsCallback(BridgeCallback callback) {
		jsCallback = callback;
	}

	// Handles the pending upload, broadcast and JS callback once a location result is available
	static void onLocationResult() {
		// Each flag is cleared before its action runs, so a later result does not repeat the
		// upload or broadcast unless it is requested again.
		if (serverUploadPending) {
			serverUploadPending = false;
			uploadLocation();
		}
		if (broadcastPending) {
			broadcastPending = false;
			Intent intent = new Intent();
			intent.setAction("upload_location_to_b");
			AppConfig.getAppContext().sendBroadcast(intent);
		}
		// If building the JSON throws, the callback is neither sent nor cleared and stays
		// registered for the next result.
		try {
			if (jsCallback != null) {
				JSONObject object = new JSONObject();
				object.put("resultCode", resultCode);
				object.put("longitude", longitude);
				object.put("latitude", latitude);
				jsCallback.sendJsData(object);
				jsCallback = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
