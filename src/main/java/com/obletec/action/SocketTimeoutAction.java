/*
 * Records a socket-timeout tracking event with CMTrackLog, wrapping the description from
 * socket_timeout_exceptoin_desc in a new SocketTimeoutException, and echoes that description in a
 * code-0 result.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.net.SocketTimeoutException;
import java.util.HashMap;

public final class SocketTimeoutAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
        return false;
	}

	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		String desc = "";
		// With a null map the description stays empty, while a map without the key makes it null.
		if(parameter != null){
			desc = parameter.get("socket_timeout_exceptoin_desc");
		}
		// 7003: socket timeout error id
		String eventCode = ReturnCodes.EVENT_ID_NETWORK+(ReturnCodes.ERROR_CODE_TRACK_START +7003);
		CMTrackLog trackLog = CMTrackLog.getInstance();
		NetworkConfig.getContext();
		trackLog.logErrorWithThrowable(new TrackEvent("Service",eventCode), null,new SocketTimeoutException(desc));
		// The description is appended with no separator, so desc "read timed out" ends the message
		// in descread timed out, and a null desc appends the text null.
		return new ActionResultBuilder().setCode(0).setMessage("error message: SocketTimeOutExceptionAction desc"+desc).setData(null).setExtra("").build();
	}
}
