package app.pay.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.auth.QrResultListener;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class ResultJsonBuilder {

    private static ResultJsonBuilder instance;

    public ICallBack iCallBack;
    public JSONCallBack jsonCallBack;
    public BoolCallBack boolCallBack;
    public QrResultListener qrResultListener;
    public TokenListener tokenListener;
    public int state;
    public String userToken;
    public TokenProcess tokenProcess;
    public int step;
    public boolean ready;
    /** Set once the sign-in SDK's native library has been loaded in this process. */
    public boolean soLoaded;
    JSONCallBack pendingJsonCallBack;
    public String appId;
    public boolean enabled = true;
    int pendingCode;
    public HashMap<String, Object> infoMap;
    public HashMap<String, Object> paramsMap;
    public Map<Integer, SpHelper> resultMap;
    public boolean flag = false;
    public String userMessage;
    public BoolCallBack pendingBoolCallBack;
    String sessionId;
    public String accountName;
    public ICallBack secondaryCallBack;
    public JSONCallBack secondJsonCallBack;
    public boolean loggedIn;
    public boolean pending = false;
    private boolean debugMode = false;
    public ICallBack thirdCallBack;
    public boolean autoLogin = false;
    public HashMap<String, Object> extraMap;
    private boolean tracing = true;
    private boolean sslVerify = true;

    static String buildUploadLog(int i, Bundle bundle, JSONObject jSONObject) {
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis()));
        String appId = getInstance().appId;
        int requestType;
        String userName;
        if (bundle != null) {
            userName = bundle.getString("username");
            if (TextUtils.isEmpty(userName)) {
                userName = bundle.getString("openID");
            }
            requestType = bundle.getInt("nextcommandid");
        } else {
            userName = null;
            requestType = 0;
        }
        JSONObject logJson = new JSONObject();
        try {
            logJson.put("appid", appId);
            if (!TextUtils.isEmpty(appId) && appId.length() > 6) {
                logJson.put("sourceid", appId.substring(0, 6));
            }
            logJson.put("request_type", requestType);
            logJson.put("sdkversion", "UnionSDK-20AndroidV4.2.2");
            logJson.put("dev_model", Build.MANUFACTURER + " " + Build.MODEL);
            logJson.put("os", "AndroidV-" + Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE + " " + Build.ID);
            logJson.put("memory_info", jSONObject);
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        // Pipe-separated record wrapped in angle brackets
        return "<" + format + "|0|" + userName + "|10490001|" + i + "|2|null|" + format + "|" + format + "|null|null|null|"
                + NBSJSONObjectInstrumentation.toString(logJson) + ">";
    }

    public static ResultJsonBuilder getInstance() {
        if (instance == null) {
            instance = new ResultJsonBuilder();
        }
        return instance;
    }

    public static JSONObject buildOpenIdResult(int i, Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", i);
            jSONObject.put("openID", bundle.getString("openID"));
            jSONObject.put("bindmsg", bundle.getString("bindmsg"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildServerBusyResult(int i, Bundle bundle, Context context) {
        String str = "";
        switch (i) {
            case 102001:
                str = String.format("服务器开小差了，请稍后再试(%d)", new Object[]{Integer.valueOf(i)});
                // Also reports this failure to the log server in the background
                if (context != null && bundle != null) {
                    new Thread(new BpLogUploader(context, i, bundle)).start();
                }
                break;
            case 102002:
            case 102202:
            case 102203:
            case 102204:
                str = String.format("服务器开小差了，请稍后再试(%d)", new Object[]{Integer.valueOf(i)});
                break;
            default:
                break;
        }
        return buildResultWithMessage(i, str);
    }

    public static JSONObject buildResultWithMessage(int i, String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", i);
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("resultString", str);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    static JSONObject buildMemoryInfo(Context context) {
        JSONObject jSONObject = new JSONObject();
        try {
            long maxMemory = Runtime.getRuntime().maxMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();
            jSONObject.put("maxMemory", maxMemory);
            jSONObject.put("totalMemory", totalMemory);
            jSONObject.put("freeMemory", freeMemory);
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            jSONObject.put("systemAvailMem", memoryInfo.availMem);
            jSONObject.put("isLowMemory", memoryInfo.lowMemory);
            jSONObject.put("threshold", memoryInfo.threshold);
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildResultWithAccount(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        int i = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String bindAccount = bundle.getString("bindAccount");
        try {
            jSONObject.put("resultCode", i);
            if (!TextUtils.isEmpty(resultString)) {
                jSONObject.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(bindAccount)) {
                jSONObject.put("bindAccount", bindAccount);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildFlowResult(int i, Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", i);
            jSONObject.put("flowCode", bundle.getInt("flowCode"));
            jSONObject.put("bindmsg", bundle.getString("bindmsg"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildSmsResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        int i = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        String isEmailAccount = bundle.getString("isEmailAccount");
        try {
            jSONObject.put("resultCode", i);
            if (!TextUtils.isEmpty(resultString)) {
                jSONObject.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(smsCode)) {
                jSONObject.put("smsCode", smsCode);
            }
            if (!TextUtils.isEmpty(isEmailAccount)) {
                jSONObject.put("isEmailAccount", isEmailAccount);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildSetPwdResult(int i, Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", i);
            jSONObject.put("setpwd", bundle.getString("setpwd"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildSmsCodeResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        int i = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        try {
            jSONObject.put("resultCode", i);
            if (!TextUtils.isEmpty(resultString)) {
                jSONObject.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(smsCode)) {
                jSONObject.put("smsCode", smsCode);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildHsTextResult(int i, Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", i);
            jSONObject.put("hs_text", bundle.getString("hs_text"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildSmsCodeOnlyResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        int i = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        try {
            jSONObject.put("resultCode", i);
            if (!TextUtils.isEmpty(resultString)) {
                jSONObject.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(smsCode)) {
                jSONObject.put("smsCode", smsCode);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildCancelResult(int i, Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", i);
            String str ="cancel_text";
            String string = bundle.getString(str);
            if (!TextUtils.isEmpty(string)) {
                jSONObject.put(str, NBSJSONObjectInstrumentation.init(string));
            }
            jSONObject.put("resultString", bundle.getString("resultString"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildSlidingResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        int i = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String sessionId = bundle.getString("sessionid");
        String url = bundle.getString("url");
        String msisdn = bundle.getString("msisdn");
        String validType = bundle.getString("validtype");
        String slidingUrl = bundle.getString("slidingurl");
        try {
            jSONObject.put("resultCode", i);
            String str = "resultString";
            if (!TextUtils.isEmpty(resultString)) {
                jSONObject.put(str, resultString);
            }
            str = "validtype";
            if (!TextUtils.isEmpty(validType)) {
                jSONObject.put(str, validType);
            }
            str = "sessionid";
            if (!TextUtils.isEmpty(sessionId)) {
                jSONObject.put(str, sessionId);
                jSONObject.put("url", url);
            }
            if (!TextUtils.isEmpty(slidingUrl)) {
                jSONObject.put("slidingurl", slidingUrl);
            }
            if (!TextUtils.isEmpty(msisdn)) {
                jSONObject.put("msisdn", msisdn);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildUserListResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", bundle.get("resultCode"));
            jSONObject.put("userlist", bundle.get("userlist"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildAuthnResult(Bundle bundle) {
        LogUtil.info("In AuthnResult, accountRisk = " + bundle.keySet());
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("passid", bundle.getString("passid"));
            jSONObject.put("token", bundle.getString("token"));
            jSONObject.put("username", bundle.getString("username"));
            jSONObject.put("implicit", bundle.getString("implicit"));
            jSONObject.put("resultString", bundle.getString("resultString"));
            String string = bundle.getString("password");
            String str = "password";
            if (!TextUtils.isEmpty(string)) {
                jSONObject.put(str, string);
            }
            jSONObject.put("flowCode", bundle.getInt("flowCode"));
            jSONObject.put("bindmsg", bundle.getString("bindmsg"));
            LogUtil.info("json keys = " + jSONObject.names());

        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildAvatarProfileResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("avatar", bundle.getString("avatar"));
            jSONObject.put("nickname", bundle.getString("nickname"));
            jSONObject.put("msisdn", bundle.getString("msisdn"));
            jSONObject.put("email", bundle.getString("email"));
            jSONObject.put("implicit", bundle.getString("implicit"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildThirdPartyProfileResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("avatar", bundle.getString("avatar"));
            jSONObject.put("nickname", bundle.getString("nickname"));
            jSONObject.put("msisdn", bundle.getString("msisdn"));
            jSONObject.put("email", bundle.getString("email"));
            jSONObject.put("thirdpartyaccounts", bundle.getStringArrayList("thirdpartyaccounts"));
            jSONObject.put("implicit", bundle.getString("implicit"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildNicknameResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("nickname", bundle.getString("nickname"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildDeviceResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("deviceid", bundle.getString("deviceid"));
            jSONObject.put("deviceidtype", bundle.getString("deviceidtype"));
            jSONObject.put("customerid", bundle.getString("customerid"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildAvatarResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("avatar", bundle.getString("avatar"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildResultStringResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("resultString", bundle.getString("resultString"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildMiguPassportResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        boolean isMiguPassport = bundle.getBoolean("isMiguPassport");
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("isMiguPassport", isMiguPassport);
            jSONObject.put("validcode_length", bundle.getInt("validcode_length"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }

    public static JSONObject buildPassportTypeResult(Bundle bundle) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("resultCode", 102000);
            jSONObject.put("setpwd", bundle.getString("setpwd"));
            jSONObject.put("passportType", bundle.getString("passportType"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return jSONObject;
    }
}
