/*
 * Handles push SDK callbacks. A pass-through payload is decoded to text and saved as a token
 * through GexinManager. A client ID is stored, and the send-success flag is cleared when it
 * differs from the stored one. A non-empty ID is logged for tracking, and the token is reported
 * through GexinManager when the user is authenticated with a non-empty token; the static flags
 * expose that outcome.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GexinSdkMsgIntentService extends GTIntentService {

    private final String payloadKey = "payload";// 透传消息中包含消息字符串的key

    private final String clientIdKey = "clientid";// 广播消息中包含cid的key

    private final String logTag = "GexinSdkMsgReceiver";// 日志tag

    /**
     * Set back to true whenever a client ID arrives for a signed-in user; it starts as true.
     */
    public static boolean pendingRefresh = true;

    /** 是否认证通过 */
    public static boolean authPassed = false;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // Each callback initialises preferences first, so the static AppPreferences calls work
        // whichever callback runs first.
        AppPreferences.init(context);
    }

    /**
     * 当接收到透传消息时回调此方法
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        AppPreferences.init(context);
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decoded with the platform default charset.
            String message = new String(payload);
            GexinManager.getInstance(context).saveToken(message);
        }

    }

    /**
     * 当收到客户端状态变更消息时回调此方法
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean onLine) {
        AppPreferences.init(context);
    }

    /**
     * 当操作命令时回调此方法
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        AppPreferences.init(context);
    }

    /**
     * 当SDK接受到客户端ID时,回调方法
     */
    @Override
    public void onReceiveClientId(Context context, String appid) {
        AppPreferences.init(context);
        // A different client ID clears the send-success flag, so the stored state never carries a
        // success over to the new ID.
        if (!AppPreferences.getGexinCid().equals(appid)) {
            AppPreferences.setGexinCid(appid);
            AppPreferences.setSendAoiTokenSuccessed(false);
        }

        // Read after the possible reset above, so a changed ID always reads false here.
        boolean needRefress = AppPreferences.isSendAoiTokenSuccessed();
        AppPreferences.getUserId();
        String gexinCid = AppPreferences.getGexinCid();
        // Cleared on every client ID and set true again only by the login check at the end.
        authPassed = false;

        new StringBuilder("AUTHENTICATE ").append(LoginManager2.isAuthenticated()
                ? "PASS"
                : "NOT PASS");
        new StringBuilder("STATUE ").append(needRefress
                ? "NEED SEND IN REFRESH"
                : "NOT NEED SEND IN REFRESH");

        // Logged only for a non-empty stored ID; the trace key is code06 followed by rangeStart1 +
        // 1 as text.
        if (!StringUtils2.isEmpty(gexinCid)) {
            String traceKey = ReturnCodes.code06
                    + (ReturnCodes.rangeStart1 + 1);
            String traceData = "Type =1 UID = " + AppPreferences.getUserId() + " CID = " + AppPreferences.getGexinCid();

            final CMTrackLog trackLog = CMTrackLog.getInstance();

            if (null != trackLog) {
                TrackEvent trackEvent = new TrackEvent("Service", traceKey);
                trackLog.logInfoEvent(trackEvent, traceData);
            }
        }

        // Both flags are set before reportToken runs, so they are already true during the report.
        if (LoginManager2.isAuthenticated() && !TextUtils.isEmpty(LoginManager2.getAuthToken())) {
            pendingRefresh = true;
            authPassed = true;
            GexinManager.getInstance(context).reportToken();
        }
    }

}
