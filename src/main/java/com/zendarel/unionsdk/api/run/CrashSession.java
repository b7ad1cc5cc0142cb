/*
 * Wraps CrashAgent event reporting. init records whether CrashAgent started, and only after that
 * does beginEvent send an id-begin event with a fresh random token, which endEvent reuses for the
 * matching id-end event. The token is a single static field, so a second beginEvent before
 * endEvent replaces it.
 */
package com.zendarel.unionsdk.api.run;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zendarel.uem.crash.CrashAgent;
import com.zendarel.unionsdk.api.InitMonkeySdk;

import java.util.UUID;

public final class CrashSession {
	
	public static String EVENT_BEGIN = "MonkeyC001";
	
	public static String EVENT_END = "MonkeyC002";
	
	private static boolean enabled = false;
	
	private static String eventId = "";

	public static void beginEvent(Context context, String eventId_i) {
		if(enabled) {
			eventId = UUID.randomUUID().toString().replaceAll("-", "");
			CrashAgent.onEvent(eventId_i + "-begin", eventId, context);
		}
	}
	
	public static void endEvent(Context context, String eventId_i) {
		if(enabled) {
			if (!TextUtils.isEmpty(eventId)) {
				CrashAgent.onEvent(eventId_i + "-end", eventId, context);
			}
		}
		// The token is cleared even when reporting is off, so an endEvent without a new beginEvent
		// sends nothing.
		eventId = "";
	}
	
	public static void init(Context context, String ambarKey) {
        try {
            enabled = CrashAgent.init((Application)context, ambarKey);
		} catch (Exception e) {
        	SdkLog.log(InitMonkeySdk.UNION_TAG,"initParams Exception:" + e.getMessage());
        	enabled = false;
		}
	}

}
