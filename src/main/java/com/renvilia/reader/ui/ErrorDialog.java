/*
 * Turns network error codes into messages shown as dialogs or toasts, and on a lost connection
 * decides whether the reader can switch network route and log in again. showDisconnectDialog picks
 * a message and a target proxy type from the current proxy type, the Wi-Fi state, the preferred
 * APN and the server status; if no switch is possible it shows a toast and calls
 * resendRequest(false). Confirming the dialog runs showReAuthenticateDialog, which shows a
 * progress dialog, applies the new proxy type and posts an authenticate request; handleResult
 * later closes that dialog and reports the outcome through the callback. The context, callback,
 * dialogs, flags and chosen proxy type are static, so they are shared by every instance, and the
 * latest constructor or call overwrites them.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.ApnOperationUtil;
import com.renvilia.reader.wlan.CM_Wlan;
import com.renvilia.reader.wlan.ErrorDialogCallback;

/**
 * 错误提示框
 *
 */
public class ErrorDialog {
	/**
	 * 上下文对象
	 */
	private static Context mContext = null;
	/**
	 * 错误代码
	 */
	private int mCode;
	
	/**
	 * Set by each showDisconnectDialog call; the cancel actions and handleResult report through
	 * whichever callback was stored last.
	 */
	private static ErrorDialogCallback mCallback;
	/**
	 * While true, handleResult ignores results. It starts true, is cleared only when
	 * re-authentication begins, and is set again by the progress dialog's cancel action.
	 */
	private static boolean mIsCancel = true;
	/**
	 * These two flags feed isDisconnectDialogShowing: the first covers the confirm dialog and the
	 * second the re-authentication progress dialog.
	 */
	private static boolean mIsDisconnectDialogShowing = false;
	private static boolean mIsProgressDialogShowing = false;
	private static ProgressAlertDialog mProgressDialog = null;
	private static CMAlertDialog mAlertDialog = null;
	/**
	 * The route chosen by showDisconnectDialog and applied by showReAuthenticateDialog; it keeps
	 * the last chosen value between calls.
	 */
	private static CM_ConstDef.CM_ProxyType mNewProxyType = CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP;//默认是WAP登陆
	/**
	 * mContext is static, so this drops the context for every instance.
	 */
	public void clear() {
		mContext = null;
	}
	
	/**
	 * 带上下文对象的构造函数
	 * @param context 上下文对象
	 */
	public ErrorDialog(Context context) {
		// Writing the static context here replaces it for all existing instances; with no code
		// given, 406 is used.
		mContext = context;
		mCode = 406;
	}
	
	/**
	 * 带上下文对象和错误代码的构造函数
	 * @param context 上下文对象
	 * @param errorCode 错误代码
	 */
	public ErrorDialog(Context context, int errorCode) {
		mContext = context;
		mCode = errorCode;
	}
	
	/**
	 * 获取错误详细信息
	 * @param errorCode 错误代码
	 * @return 详细信息
	 */
	private String getErrorMessage(int errorCode) {
		// Codes 406, 401 and 600 have their own strings; any other code gets the generic text with
		// the number appended, so 500 gives the generic message followed by "500".
		String errorMsg = null;
		switch (errorCode) {
		case 406:
			errorMsg = mContext.getString(R.string.error_dialog_msg_406);
			break;
		case 401:
			errorMsg = mContext.getString(R.string.error_dialog_msg_401);
			break;
		case 600:
			errorMsg = mContext.getString(R.string.error_dialog_msg_600);
			break;
		default:
			errorMsg = mContext.getString(R.string.error_dialog_msg_other) + errorCode;
			break;
		}
		return errorMsg;
	}
	
	/**
	 * True while either the disconnect dialog or the re-authentication progress dialog is showing.
	 */
	public static boolean isDisconnectDialogShowing() {
    	NLog.i("zzh", "AlertDialogShowing: " + mIsDisconnectDialogShowing);
    	NLog.i("zzh", "ProgressDialogShowing: " + mIsProgressDialogShowing);
    	return (mIsDisconnectDialogShowing || mIsProgressDialogShowing);
    }
	
	/**
	 * Reads the "apn" column from the first row of the telephony preferred-APN provider; returns
	 * null when the cursor is null or empty, and closes the cursor in both branches.
	 */
	private static String getCurrentApn(Context context) {
    	String currentApn = null;
    	Cursor cr = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
    	if (cr != null && cr.moveToNext()){
    		currentApn = cr.getString(cr.getColumnIndex("apn"));
    		cr.close();
    	} else {
    		if (cr != null) {
    			cr.close();
    		}
    	}

    	return currentApn;
    }
	
	/**
	 * 显示错误对话框
	 * @param isDialog true 使用对话框形式 false 使用浮动框形式
	 */
	public void showDisconnectDialog(final boolean isDialog, final String status, ErrorDialogCallback callback) {
		// Stored before any branch, so even the early toast-and-return paths report to this
		// callback.
		mCallback = callback;
		final Context context = mContext;
		String msg = getErrorMessage(mCode);
		// With isDialog false nothing is shown.
		if (isDialog) {

			// Each case either returns after a toast, or breaks with msg and mNewProxyType set so
			// the confirm dialog below is built.
			switch (CM_Utility.getProxyType()) {
			case PROXY_MOBILE_WAP:
				// On the WAP route, an attached Wi-Fi connection means no switch is offered.
				if (CM_Wlan.Instance(mContext).getWifiEnabled() && CM_Wlan.Instance(mContext).isAttachedToAnyAPs()) {
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
					if (mCallback != null) {
						mCallback.resendRequest(false);
					}
					return;
				}
				 
				// With a WAP APN selected, only status "7071" leads to the dialog, keeping the WAP
				// route; any other status toasts the code's error message. status must be non-null
				// on this path.
				if (getCurrentApn(mContext) != null) {
					if (ApnOperationUtil.checkSelectWapApn(mContext)) {
						if (status.equalsIgnoreCase("7071")) {//7071 need re-login
							msg = mContext.getString(R.string.wlan_error_message_7071_session_timeout);
						} else {
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							if (mCallback != null) {
								mCallback.resendRequest(false);
							}
							return;
						}

						mNewProxyType = CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP;
					} else {
						Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
						if (mCallback != null) {
							mCallback.resendRequest(false);
						}
						return;
					}
				} else {
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
					if (mCallback != null) {
						mCallback.resendRequest(false);
					}
					return;
				}
				break;
			case PROXY_WIFI:
				// Still attached to Wi-Fi with status "7071": offer to log in again over Wi-Fi;
				// otherwise fall through to the APN check.
				if (CM_Wlan.Instance(mContext).getWifiEnabled() && CM_Wlan.Instance(mContext).isAttachedToAnyAPs()) {
					if (status.equalsIgnoreCase("7071")) {//7071 need re-login
						msg = mContext.getString(R.string.wlan_error_message_7071_session_timeout);
						mNewProxyType = CM_ConstDef.CM_ProxyType.PROXY_WIFI;
						break;
					}
				}
				// Example: Wi-Fi has dropped and a preferred APN exists; if a WAP APN is selected
				// the WAP message and route are chosen, otherwise the NET ones.
				if (getCurrentApn(mContext) != null) {
					if (ApnOperationUtil.checkSelectWapApn(mContext)) {//change from wlan to WAP
						msg = mContext.getString(R.string.wlan_disconnect_try_cmwap);
						mNewProxyType = CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP;
					} else {//change from wlan to NET
						msg = mContext.getString(R.string.wlan_disconnect_try_cmnet);
						mNewProxyType = CM_ConstDef.CM_ProxyType.PROXY_NET;
					}
				} else {
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
					if (mCallback != null) {
						mCallback.resendRequest(false);
					}
					return;
				}
				break;
			case PROXY_NET:
				// The NET route, like the WAP route, gives up while Wi-Fi is attached.
				if (CM_Wlan.Instance(mContext).getWifiEnabled() && CM_Wlan.Instance(mContext).isAttachedToAnyAPs()) {
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
					if (mCallback != null) {
						mCallback.resendRequest(false);
					}
					return;
				}
				// A WAP APN now selected moves the route to WAP; otherwise only status "7071"
				// offers a login again on NET.
				if (getCurrentApn(mContext) != null) {
					if (ApnOperationUtil.checkSelectWapApn(mContext)) {//change from NET to WAP
						msg = mContext.getString(R.string.wlan_apn_changed_try_cmwap);
						mNewProxyType = CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP;
					} else {
						if (status.equalsIgnoreCase("7071")) {//7071 need re-login
							msg = mContext.getString(R.string.wlan_error_message_7071_session_timeout);
							mNewProxyType = CM_ConstDef.CM_ProxyType.PROXY_NET;
							break;
						}
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						if (mCallback != null) {
							mCallback.resendRequest(false);
						}
						return;
					}
				} else {
					Toast.makeText(context, R.string.sendRequest_Error, Toast.LENGTH_LONG).show();
					if (mCallback != null) {
						mCallback.resendRequest(false);
					}
					return;
				}
				break;
			// Any other proxy type only toasts the error message.
			default:
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				return;
			}
			
			// Kept in a static field so the cancel action can dismiss it.
			mAlertDialog = new CMAlertDialog(context);
			View dialogView = LayoutInflater.from(context)
					.inflate(R.layout.error_dialog, null);
			TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
			tv.setText(msg);
			mAlertDialog.setView(dialogView);
			String buttonText = context.getString(R.string.wlan_error_dialog_confirm_button);
			DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cleared before showReAuthenticateDialog sets its own flag, so
					// isDisconnectDialogShowing stays true across the handover.
					mIsDisconnectDialogShowing = false;
					showReAuthenticateDialog(context);
				}
			};
			mAlertDialog.setButton(buttonText, buttonListener);
			mAlertDialog.setCancelable(true);
			// Cancelling closes the dialog without re-authenticating and reports a failed resend.
			mAlertDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

				@Override
				public void cacel() {
					NLog.i("zzh", "ErrorDialog showDisconnectDialog Cancel Action");
					mIsDisconnectDialogShowing = false;
					mAlertDialog.dismiss();
					if (mCallback != null) {
						mCallback.resendRequest(false);
					}
				}
			});
			// Set just before show so callers polling isDisconnectDialogShowing see the dialog at
			// once.
			mIsDisconnectDialogShowing = true;
			mAlertDialog.show();
		}
	}
	
	private void showReAuthenticateDialog(final Context context) {
		// Cleared so that handleResult processes the response to the request posted below.
		mIsCancel = false;
		mProgressDialog = new ProgressAlertDialog(context);
		mProgressDialog.setMessage(context.getString(R.string.alert_connect_netwrok));
		AlertDialog dialog = mProgressDialog.getDialog();
		// Stops the back key from cancelling the underlying AlertDialog.
		dialog.setCancelable(false);
		
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

			@Override
			public void cacel() {
				NLog.i("zzh", "ErrorDialog showReauthenticateDialog Cancel Action");
				// Marks the attempt cancelled so handleResult discards its later result.
				mIsProgressDialogShowing = false;
				mIsCancel = true;
			}
		});
		mIsProgressDialogShowing = true;
		mProgressDialog.show();
		
		// new String(byte[]) decodes the digest with the platform default charset.
		String clientHash = new String(RegCodeService.getInstance(mContext).getRegReqDigest());
		String password = CM_Utility.buildPassword();
		NLog.i("zzh", "ErrorDialog newProxyType: " + mNewProxyType);
		
		// The new route is set before the authenticate request is posted. WAP also sets the
		// change-to-WAP login flag, NET shows a hint toast, and Wi-Fi does neither.
		CM_Utility.setProxyType(mNewProxyType);						
		if (mNewProxyType == CM_ConstDef.CM_ProxyType.PROXY_MOBILE_WAP) {//change wap login flag
			CM_Utility.setChangeToWapLoginFlag();
		} else if (mNewProxyType == CM_ConstDef.CM_ProxyType.PROXY_NET) { // 添加提示
			Toast.makeText(mContext, R.string.wlan_disconnect_try_cmnet_hint, Toast.LENGTH_LONG)
					.show();
		} 
		
		// When moving to a non-Wi-Fi route while still attached to Wi-Fi, the attached access
		// points are dropped.
		if ((mNewProxyType != CM_ConstDef.CM_ProxyType.PROXY_WIFI)
				&& CM_Wlan.Instance(mContext).getWifiEnabled()
				&& CM_Wlan.Instance(mContext).isAttachedToAnyAPs()) {
			CM_Wlan.Instance(mContext).dismantleAttachedAPs();
		} 
		// Marks the network access as changed before the authenticate request is posted.
		CM_Utility.setNetworkAccessChangedFlag();
		// re-authentication request
		CM_Utility.Post(90,
				CM_Utility.buildAuthenticate4Param(clientHash, true, true,
						ReaderPreferences.getTimestamp(), false, password),
				CM_ActivityList.WLAN_ERROR_DIALOG);
	}
	
	/**
	 * Always returns true. If no re-authentication is pending, or it was cancelled, the result is
	 * ignored; otherwise the progress dialog is closed and the response code for the given request
	 * decides the callback value and the toast.
	 */
	public static boolean handleResult(int request) {
		NLog.i("zzh", "ErrorDialog handleResult request: " + request);
		if (mIsCancel) {
			NLog.i("zzh", "ErrorDialog handleResult Cancel");
			return true;
		}
		mIsProgressDialogShowing = false;
		// The reference is cleared after dismiss so a later call does not dismiss it again.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		String status = CM_Utility.getResponseCode(request);
		NLog.i("zzh", "ErrorDialog handleResult status: " + status);
		// Only the exact code "0" (case ignored) counts as success; a null status is a failure.
		if (status != null && status.equalsIgnoreCase("0")) {
			if (mCallback != null) {
				mCallback.resendRequest(true);
			}
			Toast.makeText(mContext, R.string.toast_connected, Toast.LENGTH_LONG).show();
		} else {
			if (mCallback != null) {
				mCallback.resendRequest(false);
			}
			// Example: status "7088" reports resendRequest(false) and shows the account-anomaly
			// toast; unknown codes get the generic failure toast.
			if ("7073".equalsIgnoreCase(status)) {//Not registered
				Toast.makeText(mContext, R.string.wlan_error_message_7073_registered_notyet, Toast.LENGTH_LONG).show();
			} else if ("7075".equalsIgnoreCase(status)) {//Account locked
				Toast.makeText(mContext, R.string.wlan_error_message_7075_accountnumber_locked, Toast.LENGTH_LONG).show();
			} else if ("7076".equalsIgnoreCase(status)) {//Wrong password
				Toast.makeText(mContext, R.string.wlan_error_message_7076_password_verified_no_pass_reauthenticate, Toast.LENGTH_LONG).show();
			} else if ("7087".equalsIgnoreCase(status)
					|| "7088".equalsIgnoreCase(status)
					|| "7089".equalsIgnoreCase(status)
					|| "7090".equalsIgnoreCase(status)) { //account number anomal
				Toast.makeText(mContext, R.string.wlan_error_message_accountnumber_anomal, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, R.string.toast_connected_failed, Toast.LENGTH_LONG).show();
			}
		}
		
		return true;
	}

	/**
	 * 显示错误对话框
	 * 
	 * @param isDialog
	 *            true 使用对话框形式 false 使用浮动框形式
	 */
	public void showErrorDialog(boolean isDialog) {
		// Both buttons have empty handlers, so either one just closes the dialog; with isDialog
		// false the message is shown as a toast instead.
		Context context = mContext;
		String msg = getErrorMessage(mCode);
		if (isDialog) {
			View dialogView = LayoutInflater.from(context)
					.inflate(R.layout.error_dialog, null);
			TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
			tv.setText(msg);
			new AlertDialog.Builder(context)
					.setView(dialogView)
					.setPositiveButton(R.string.bookstore_reserve_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.setNegativeButton(R.string.bookstore_reserve_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示错误对话框
	 * 
	 * @param isDialog
	 *            true 使用对话框形式 false 使用浮动框形式
	 */
	public void showErrorDialog2(boolean isDialog) {
		// The same as showErrorDialog, but with a notice image and only a confirm button.
		Context context = mContext;
		String msg = getErrorMessage(mCode);
		if (isDialog) {
			View dialogView = LayoutInflater.from(context)
					.inflate(R.layout.error_dialog, null);
			TextView tv = (TextView) dialogView.findViewById(R.id.DialogText);
			tv.setText(msg);
			ImageView image = (ImageView) dialogView
					.findViewById(R.id.DialogImage);
			image.setImageResource(R.drawable.cmcc_dialog_notice);
			new AlertDialog.Builder(context)
					.setView(dialogView)
					.setPositiveButton(R.string.bookstore_reserve_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
