/*
 * Handles server replies for the security-question screen; arg1 carries the result code and what
 * carries the request kind. A pending timeout flag swallows one message. Codes -1 and 7071 open an
 * error dialog whose retry resubmits through SecurityResendListener. For what 80, code 0 or 7155
 * marks the question as set. For what 81, code 0 shows the completed view, and other codes show
 * AppConfig's text for the code.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class SecurityQuestionHandler extends Handler {

	final MySpaceSetSecurityQuestionActivity activity;

	SecurityQuestionHandler(MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		int what = message.what;
		// The loading view is hidden and the flag is reset before returning, so exactly this one
		// message is dropped whatever its code.
		if (activity.hasPendingError) {
			// 处理超时弹出框确定后的逻辑
			activity.hideLoading();
			activity.hasPendingError = false;
			return;
		}

		// For example, an arg1 of -1 becomes "-1" and takes the error-dialog branch below.
		String str = String.valueOf(message.arg1);

		if (str != null && (str.equalsIgnoreCase("-1") || str.equalsIgnoreCase("7071"))) {
			//结束正在进行中Progress
			activity.hideLoading();
			// A new error dialog is built only when dismissDialogs returns false.
			if (!(ErrorDialogManager.dismissDialogs(activity))) {
				new ErrorDialogManager(activity).handleErrorStatus(str, new SecurityResendListener(this));
			}
		} else {
			//结束正在进行中的Progress
			activity.hideLoading();

			switch (what) {
			case 80:
				if (str.equals("0")) {
					MySpaceSetSecurityQuestionActivity.markQuestionSet(activity);
					ToastUtil.showToastWithDuration(activity, activity.getResources()
							.getString(R.string.already_set_security_question), Toast.LENGTH_LONG);
					activity.finish();
					break;
				}
				if (str.equals("7155")) {
					MySpaceSetSecurityQuestionActivity.markQuestionSet(activity);
					// Posting ShowViewRunnable makes the question row visible again instead of
					// closing the screen.
					activity.handler.post(new ShowViewRunnable(this));
					break;
				}
				// For any other code under what 80, the mapped text is shown and the activity
				// finishes right afterwards.
				activity.showConfirmDialog("", AppConfig.getStringByName(str));
				// 关闭设置页面
				activity.finish();
				break;
			case 81:
				if ("0".equals(str)) {
					activity.handler.post(new SetContentViewRunnable(this));
					break;
				}
				activity.showConfirmDialog("", AppConfig.getStringByName(str));
				break;

			default:
				break;
			}
		}
	}

}
