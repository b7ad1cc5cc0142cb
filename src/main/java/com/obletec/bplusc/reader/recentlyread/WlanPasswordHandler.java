/*
 * Handles messages for WlanModifyPassword's change-password request. A what of 777 only shows the
 * registering dialog; every other message carries the result code in arg1. A canceled request just
 * closes the dialog. Codes -1 and 7071 open an error dialog with ResendRetryListener. Code 0 saves
 * the new password when remember-password is on, shows a success toast and finishes. Every other
 * code ends in a toast of AppConfig's text, or a generic failure text when no text is mapped.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

final class WlanPasswordHandler extends Handler {

    final WlanModifyPassword activity;

    WlanPasswordHandler(WlanModifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 777) {
        	// Messages with this code skip the super call and all result handling.
        	WlanModifyPassword.showRegisteringDialog(activity);
        } else {
            super.handleMessage(message);
            String str = String.valueOf(message.arg1);
            // requestCanceled takes priority over any result code: the reply is dropped once the
            // dialog is closed.
            if (activity.requestCanceled) {
            	activity.dismissDialog();
                return;
            }
            //结束progress
            if (str == null) {
            	activity.dismissDialog();
            } else {
                // Codes -1 and 7071 go to the error dialog with retry. Every other code goes
                // through dismissDialog first.
                if ((str == null) || (!(str.equalsIgnoreCase("-1"))
                        && !(str.equalsIgnoreCase("7071"))
                        )) {
                	activity.dismissDialog();
                    	if ((str.equals("0"))) {
                            // The new password is written only when remember-password is on, and
                            // that happens before the toast and finish.
                            if (AppPreferences.isRememberPassword()) {
                                AppPreferences.setEptPassword(activity.newPassword);
                                AppPreferences.commitEditor();
                            }
                            //用toast显示密码修改成功后再finish当前页面
                            ToastUtil.showToastWithDuration(activity, activity.getString(R.string.personal_modify_password_success),Toast.LENGTH_LONG);
                            activity.finish();
                            return;
                    }
                } else {
                	activity.dismissDialog();
                    // A new error dialog is built only when dismissDialogs returns false. The
                    // return below keeps these codes away from the toasts that follow.
                    if (!(ErrorDialogManager.dismissDialogs(activity))) {
                        new ErrorDialogManager(activity)
                                .handleErrorStatus(str, new ResendRetryListener(this));
                    }
                    return;
                }
                activity.dismissDialog();
                // Code 7074 clears the old-password field and code 4008 clears both new-password
                // fields, each through resultHandler. Both codes then also reach the final toast
                // below.
                if (str.equalsIgnoreCase("7074")) {
                    //下面这句是显示toast
                    ToastUtil.showToastWithDuration(activity,AppConfig.getStringByName(str),Toast.LENGTH_LONG);
                    activity.resultHandler.post(new ClearFieldRunnable(this));
                } else if ("4008".equals(str)) {
                    String infoString = AppConfig.getStringByName(str);
                    ToastUtil.showToastWithDuration(activity, infoString,Toast.LENGTH_LONG);
                    activity.resultHandler.post(new ClearTwoFieldsRunnable(this));
                } 
                if (TextUtils.isEmpty(AppConfig.getStringByName(str))) {
                    //返回的ErrorCode不在存储列表中会到这个判断，也要给用户一个失败的提示
                    ToastUtil.showToastWithDuration(activity,activity.getString(R.string.personal_modify_password_failed),Toast.LENGTH_LONG);
                }else{
                    ToastUtil.showToast(activity, AppConfig.getStringByName(str));
                }
            }
        }

    }
}
