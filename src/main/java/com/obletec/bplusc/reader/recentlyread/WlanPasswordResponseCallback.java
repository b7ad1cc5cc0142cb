/*
 * Handles the reply to a password change request. Successful replies are sorted by response code:
 * -1 and 7071 open an error dialog with a retry listener, and other non-zero codes show a toast
 * and return. A code of 0 stores the new password when remembering is on, broadcasts a user-change
 * refresh, shows a success toast and finishes the activity. Failed requests go to the error dialog
 * with a finish listener. Every path except code 0 closes the progress dialog first.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

final class WlanPasswordResponseCallback extends RequestCallback {
	final WlanModifyPassword activity;

	WlanPasswordResponseCallback(final WlanModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final int requestType, final String responseCode, final Object object, final Bundle bd) {
		// A screen state of 0 ends handling right after closing the dialog, so no toast, retry or
		// finish follows for any code.
		if (activity.screenState == 0) {
			activity.dismissDialog();
			return;
		}
		if (null == responseCode) {
			activity.dismissDialog();
			return;
		}

		if (responseCode != null
				&& (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071"))) {
			activity.dismissDialog();
			// When dismissDialogs returns true, the reply ends here with no new dialog and no
			// retry listener.
			if (!ErrorDialogManager.dismissDialogs(activity)) {
				new ErrorDialogManager(activity).handleErrorStatus(responseCode, new RetryPasswordListener(this));
			}
			return;
		}

		// Codes -1 and 7071 have already returned, so only they keep the request parameters; every
		// other code clears them here.
		WlanModifyPassword.clearRequestParams(activity);
		if (!responseCode.equals("0")) {
			activity.dismissDialog();
			// For 7074 and 4008 a long toast is shown here and then another toast below, so those
			// codes show two toasts, plus a posted clear of the password field or title views.
			if (responseCode.equalsIgnoreCase("7074")) {
				ToastUtil.showToastWithDuration(activity, AppConfig.getStringByName(responseCode),
						Toast.LENGTH_LONG);
				activity.resultHandler.post(new ClearPasswordRunnable(this));
			}
			else if ("4008".equals(responseCode)) {
			    ToastUtil.showToastWithDuration(activity, AppConfig.getStringByName(responseCode),
			            Toast.LENGTH_LONG);
                activity.resultHandler.post(new ClearTitleViewsRunnable(this));
            }
			// If AppConfig has no text for the code, the generic failure string is shown instead
			// of an empty toast.
			if (TextUtils.isEmpty(AppConfig.getStringByName(responseCode))) {
                ToastUtil.showToastWithDuration(
                        activity, activity
                        .getString(R.string.personal_modify_password_failed), Toast.LENGTH_LONG);
            }
			else {
				ToastUtil.showToast(activity, AppConfig.getStringByName(responseCode));
            }
			return;
		}
		else if (AppPreferences.isRememberPassword()) {
			// Only a code of 0 reaches here; the new password is saved and committed only if
			// remembering the password is enabled.
			AppPreferences.setEptPassword(activity.newPassword);
			AppPreferences.commitEditor();
		}
		// With no app context the broadcast is skipped, but the success toast and finish still
		// happen.
		if (null != AppConfig.getAppContext()) {
			Intent appStartIntent = new Intent("AUTHENTICATE_SUCCESS_REFRESHcom.ophone.reader.ui");
			appStartIntent.putExtra("isChangeUser", true);
			AppConfig.getAppContext().sendBroadcast(appStartIntent);
		}
        ToastUtil.showToastWithDuration(
        		activity, activity.getString(R.string.personal_modify_password_success), Toast.LENGTH_LONG);
        activity.finish();
	}

	@Override
	public final void onFailure(final int requestType, final String responseCode, final Object object, final Bundle bd) {
	    super.onFailure(requestType, responseCode, object, bd);
	    activity.dismissDialog();
	    // Unlike the success path, failures offer ResendFinishListener rather than
	    // RetryPasswordListener.
	    if (!ErrorDialogManager.dismissDialogs(activity)) {
	        new ErrorDialogManager(activity).handleErrorStatus(
	                responseCode, new ResendFinishListener(this));
	    }
	}
}
