package com.obletec.utils.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obletec.utils.AppConfig;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.analytics.EventParams;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.crypto.AesCipher;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

/**
 * 终端信息: 设备号, SIM 卡的 IMSI 和运营商, 短信发送, 以及登录签名所用的计数器.
 */
public final class DeviceInfo {

    /** 短信发送结果广播 */
    static final String ACTION_SMS_SENT = "SMS_SENTcom.ophone.reader.ui";

    private static DeviceInfo instance;

    private static String imsi = null;

    /** 最近一条短信的发送时间 */
    public long sendTimestamp = 0L;

    /** 最近一条短信的接收号码和内容 */
    String targetPhoneNumber;
    String smsMessage;

    /** 短信发送成功后上报的统计参数 */
    EventParams statsReporter = new EventParams();

    /** 最近一条短信的发送状态: -1 未发送, 0 成功, 1 失败 */
    private int smsSendStatus = -1;

    private SmsSentReceiver sentReceiver;

    private PhoneStateListener phoneStateListener;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private static Context context() {
        return AppConfig.getContext();
    }

    /** The application's context, which the device values are read through. */
    public static Context getContext() {
        return context();
    }

    private static TelephonyManager telephony() {
        Context context = context();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** 与上次调用间隔过短 (连续点击) */
    public static boolean isCalledRecently() {
        return ClickThrottle.isRapidClick();
    }

    /** 设备唯一标识 (IMEI, 取不到时为 android_id) */
    public static String getDeviceId() {
        Context context = context();
        return context == null ? AppPreferences.getDeviceId() : DeviceIds.getImei(context);
    }

    public String getDeviceID() {
        return getDeviceId();
    }

    /** 客户端标识: 本次安装生成的编号 */
    public static String getClientId() {
        Context context = context();
        return context == null ? "" : DeviceIds.getInstallationId(context);
    }

    /** SIM 卡的 IMSI; 读不到时为保存的值 */
    public static synchronized String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            String value = SystemInfo.getMainCardImsi(context());
            imsi = value == null ? "" : value;
        }
        return imsi;
    }

    public String getIMSI() {
        return getImsi();
    }

    /** 请求头 x-imsi/IMSI 所用的 SIM 卡标识 */
    public static String getImei() {
        return getImsi();
    }

    public void storeImsi(String value) {
        synchronized (DeviceInfo.class) {
            imsi = value;
        }
    }

    public static String getMacAddress() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public String getIpAddress() {
        return SystemInfo.getLocalIpAddress();
    }

    public static String getPhoneNumber() {
        TelephonyManager tm = telephony();
        try {
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 运营商: 1 移动, 2 联通, 3 电信, 0 其他或无 SIM 卡 */
    public static int getOperatorType() {
        String imsiValue = getImsi();
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator) && imsiValue.length() >= 5) {
            operator = imsiValue.substring(0, 5);
        }
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")
                || operator.equals("46008")) {
            return 1;
        }
        if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return 2;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3;
        }
        return 0;
    }

    private static int simState() {
        TelephonyManager tm = telephony();
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    public boolean hasSimCard() {
        int state = simState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public boolean isSimReady() {
        return simState() == TelephonyManager.SIM_STATE_READY;
    }

    /** SIM 卡所在的卡槽: 0 主卡可用, -1 无可用 SIM 卡 */
    public int getSimSlot() {
        return isSimReady() ? 0 : -1;
    }

    /** 可以发送短信: SIM 卡就绪 */
    public static boolean canSendSms() {
        return simState() == TelephonyManager.SIM_STATE_READY;
    }

    public static SmsManager getSmsManager(Context context) {
        return SmsManager.getDefault();
    }

    public void setSmsSendStatus(int status) {
        smsSendStatus = status;
    }

    public int getSmsSendStatus() {
        return smsSendStatus;
    }

    /** 发送短信; 发送结果由 SmsSentReceiver 接收. */
    public void sendSms(String to, String content, Context context) {
        targetPhoneNumber = to;
        smsMessage = content;
        sendTimestamp = System.currentTimeMillis();
        statsReporter = new EventParams();
        smsSendStatus = -1;
        Context appContext = context.getApplicationContext();
        synchronized (this) {
            if (sentReceiver == null) {
                sentReceiver = new SmsSentReceiver(this, appContext);
                appContext.registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT));
            }
        }
        Intent sent = new Intent(ACTION_SMS_SENT);
        sent.putExtra("to", to);
        sent.putExtra("content", content);
        PendingIntent sentIntent = PendingIntent.getBroadcast(appContext, 0, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        getSmsManager(context).sendTextMessage(to, null, content, sentIntent, null);
    }

    /** 监听服务状态: SIM 卡变化后重新读取 IMSI. */
    public void listenPhoneState() {
        final TelephonyManager tm = telephony();
        if (tm == null || phoneStateListener != null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                synchronized (DeviceInfo.class) {
                    imsi = null;
                }
            }
        };
        try {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        } catch (Exception e) {
            phoneStateListener = null;
        }
    }

    // ---- 登录签名 ----

    /** 签名计数器 (服务器下发, 每次签名请求加一) */
    public static synchronized int getCounter() {
        return StringUtils2.parseInt(AppPreferences.getCounter());
    }

    /** 保存服务器下发的计数器 */
    public synchronized void storeSimState(int counter) {
        AppPreferences.setCounter(String.valueOf(counter));
        AppPreferences.commitEditor();
    }

    public synchronized void updateCounter() {
        storeSimState(getCounter() + 1);
    }

    /** 计数器加一并返回新值 */
    public synchronized int incrementRetryCount() {
        updateCounter();
        return getCounter();
    }

    /** 本地保存的长令牌 (已解密) */
    public String getStoredSecret() {
        return LoginPreferences.getDecryptedLongToken(null);
    }

    /** 以计数器为密钥加密 key, 得到请求的 stoken; 失败时为 "" */
    public String buildSignature(String key, int counter) {
        return sign(key, counter);
    }

    public String buildSignatureWithIndex(String key, int counter) {
        return sign(key, counter);
    }

    public static String createSessionToken(String sessionId, int counter) {
        return sign(sessionId, counter);
    }

    private static String sign(String key, int counter) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return AesCipher.encrypt(key, String.valueOf(counter) + getImsi());
        } catch (Exception e) {
            return "";
        }
    }

    /** 以设备号为密钥加密第三方令牌; 失败时为 "" */
    public static String encryptToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        try {
            return AesCipher.encrypt(token, getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    // ---- SmsSentReceiver 的回调 ----

    /** 记录一次短信事件 */
    static void access$5300(String event, String label) {
        PerformanceTracker.trackEventWithLabel(context(), event, label);
    }

    /** 短信发送成功: 请求登录确认 */
    static void access$5500() {
        Context context = context();
        if (context != null) {
            new Thread(new SendLoginSmsTask(getInstance(), context)).start();
        }
    }

    /** 短信发送失败: 撤销接收器 */
    static void access$5400(DeviceInfo deviceInfo) {
        synchronized (deviceInfo) {
            if (deviceInfo.sentReceiver != null) {
                try {
                    deviceInfo.sentReceiver.mContext.unregisterReceiver(deviceInfo.sentReceiver);
                } catch (Exception ignored) {
                }
                deviceInfo.sentReceiver = null;
            }
        }
    }

    /** 记录短信发送失败的结果码 */
    static void access$5600(String resultCode) {
        PerformanceTracker.trackCustomEvent(context(), resultCode, "send message failed");
    }

    // ---- 客户端信息 ----

    /** 由短信唤醒 (Qxt) 启动 */
    public static boolean fromQxt = false;

    /** 渠道参数 (cm=): 当前渠道号 */
    public static String getCmParam() {
        return com.obletec.utils.AppConfig.getChannelId();
    }

    /** 渠道号 */
    public static String getChannelCode() {
        return com.obletec.utils.AppConfig.getChannelId();
    }

    /** 终端编号 (同 getDeviceId) */
    public static String getDeviceCode() {
        return getDeviceId();
    }

    /** 应用的版本名; 取不到时为客户端版本号 */
    public static String getVersion() {
        Context context = com.obletec.utils.AppConfig.getContext();
        if (context != null) {
            try {
                String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (name != null && name.length() > 0) {
                    return name;
                }
            } catch (Exception e) {
                // fall through
            }
        }
        return com.obletec.utils.AppConfig.getClientVersion();
    }

    /** 构建标签: 客户端版本号的最后一段 (如 "..._181017" 的 "181017") */
    public static String getTagNum() {
        String version = com.obletec.utils.AppConfig.getClientVersion();
        int i = version == null ? -1 : version.lastIndexOf('_');
        return i < 0 ? String.valueOf(version) : version.substring(i + 1);
    }
}
