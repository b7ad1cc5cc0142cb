/*
 * Receives each service answer for one presenter. For some error codes it shows an error dialog
 * instead of passing the answer on, and it stops a running service on success. All other answers
 * go to the presenter's onResponse.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.activity.CMActivity;

final class ServiceResponseCallback implements DownloadListener2 {
	final AbsPresenter presenter;

	ServiceResponseCallback(AbsPresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public final void deliverResult(String errorId, Bundle result) {
		// result must not be null, because its interface name is read before anything else.
		final String reqInterfaceName = result
				.getString("reqInterfaceName");
		// Example: error 6000 from any interface outside the five listed, with an activity on
		// screen, shows a dialog and ends here, while the same code from getToken goes on to the
		// presenter. Two of the names match in any letter case.
		if (!"authenticate4".equals(reqInterfaceName)
				&& !"installSoftAck".equals(reqInterfaceName)
				&& !"getDescriptions"
						.equalsIgnoreCase(reqInterfaceName)
				&& !"uploadTerminalInfo"
						.equalsIgnoreCase(reqInterfaceName)
				&& !"getToken".equals(reqInterfaceName)
				&& ("2005".equals(errorId) || "6000".equals(errorId) || "9011".equals(errorId))) {
			// Without a current activity, the answer falls through to the presenter instead.
			if(ActivityStack.getInstance().getCurrentActivity() != null) {
				CMActivity context = ActivityStack.getInstance()
						.getCurrentActivity();
				ErrorDialogManager errorManager = new ErrorDialogManager(
						context);
				errorManager.handleErrorStatus(errorId, null);
				return;
			}
		}
		
		
		// Error id 0 cancels the service's running work before the presenter is told.
		if (AbsPresenter.service != null && AbsPresenter.service.isRunning()
				&& ("0".equals(errorId))) {
			AbsPresenter.service.cancel();
		}
		
		try {
			presenter.onResponse(errorId, result);
		} catch (Exception|Error e) {
			e.printStackTrace();
		}
	}

}
