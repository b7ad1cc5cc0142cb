/*
 * Records the result of an SMS send. On RESULT_OK it marks the session's SMS record "0" and logs a
 * success event with the recipient and text from the intent extras. It then sets the device status
 * to 0 and reports statistics event 210001 with the phone number, port and message. Any other
 * result code is stored as the send result, a failure event is logged, and the status is set to 1.
 */
package com.obletec.utils.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.AppConfig;
import com.obletec.utils.UserSession;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

final class SmsSentReceiver extends BroadcastReceiver {
    SmsSentReceiver(DeviceInfo deviceInfo, Context context){
		this.deviceInfo = deviceInfo;
		mContext = context;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
            case Activity.RESULT_OK: {
                // "0" marks success; on failure the numeric result code is stored as text instead,
                // for example "1".
                UserSession.getInstance().getSmsRecord().setSendResult("0");
                DeviceInfo.access$5300("rate_messDL_sendMeS", "");
                // Success uses rangeStart1 + 8 and failure rangeStart1 + 9, so the two outcomes
                // get neighbouring service codes.
                String uniCode = ReturnCodes.serviceCodePrefix + (ReturnCodes.rangeStart1 + 8);
                String desc = "send message Success,info, to :" + intent.getStringExtra("to") + " #text :"
                        + intent.getStringExtra("content") + " #resultCode" + getResultCode();
                CMTrackLog trackLog = CMTrackLog.getInstance();
                AppConfig.getContext();
                trackLog.logInfoEvent(new TrackEvent("Service", uniCode), desc);
                deviceInfo.setSmsSendStatus(0);
                DeviceInfo.access$5500();
    			// The report is built on the shared statsReporter held by deviceInfo and carries
    			// the number, target port and message text of this send.
    			deviceInfo.statsReporter.put("phone_number", DeviceInfo.getPhoneNumber());
    			deviceInfo.statsReporter.put("port", deviceInfo.targetPhoneNumber);
    			deviceInfo.statsReporter.put("sms_content", deviceInfo.smsMessage);
                StatisticsReporter.reportEventWithContext(mContext, 210001, deviceInfo.statsReporter);
                break;
            }
            default:
            	UserSession.getInstance().getSmsRecord().setSendResult(getResultCode() + "");
                new StringBuilder("send message failed!").append(getResultCode());
                new StringBuilder("send message Failure,info, to :").append(intent.getStringExtra("to"))
                        .append(" #text :").append(intent.getStringExtra("content"));
                DeviceInfo.access$5400(deviceInfo);
                String code = ReturnCodes.serviceCodePrefix + (ReturnCodes.rangeStart1 + 9);
                String payload = "send message Failure,info, to :" + intent.getStringExtra("to") + " #text :"
                        + intent.getStringExtra("content") + " #resultCode" + getResultCode();
                CMTrackLog failureTrackLog = CMTrackLog.getInstance();
                AppConfig.getContext();
                failureTrackLog.logInfoEvent(new TrackEvent("Service", code), payload);
                DeviceInfo.access$5600(getResultCode() + "");
                // Status 1 marks a failed send, matching the 0 set on success.
                deviceInfo.setSmsSendStatus(1);
                break;
        }
    }

	final DeviceInfo deviceInfo;
	final Context mContext;
    
}
