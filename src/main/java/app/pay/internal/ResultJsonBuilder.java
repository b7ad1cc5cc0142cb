/*
 * Builds the JSON results returned to callers and the diagnostic record that BpLogUploader posts,
 * and also serves as a lazily created process-wide singleton whose public fields hold callbacks,
 * listeners, tokens, maps and flags. Each result builder starts a fresh JSONObject with resultCode
 * and copies selected keys from a Bundle. Each builder logs any JSONException instead of throwing,
 * so that exception never reaches the caller, who gets a possibly partial object. Builders that
 * read a Bundle without a null check throw NullPointerException on a null bundle.
 * buildServerBusyResult chooses a message from the code and, for 102001, also starts a background
 * upload.
 */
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

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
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
    /**
     * Read by buildUploadLog; if longer than six characters, its first six characters are also
     * sent as sourceid.
     */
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

    /**
     * Returns one bracketed, pipe-separated line. With resultCode 102001, user name alice and
     * timestamp T it reads <T|0|alice|10490001|102001|2|null|T|T|null|null|null|{json}>, where the
     * JSON carries the app id, request type, SDK string, device model, OS and memory details.
     */
    static String buildUploadLog(int resultCode, Bundle bundle, JSONObject memoryInfo) {
        // One timestamp fills all three time fields so they match; the formatter is built per call
        // and uses the default time zone.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis()));
        // A null appId leaves the appid key out, since JSONObject.put with a null value removes
        // the key.
        String appId = getInstance().appId;
        int requestType;
        String userName;
        if (bundle != null) {
            userName = bundle.getString("username");
            // An empty or missing username falls back to openID; if both are missing, the
            // concatenation below writes the text null.
            if (TextUtils.isEmpty(userName)) {
                userName = bundle.getString("openID");
            }
            // A missing nextcommandid reads as 0, the same value used for a null bundle.
            requestType = bundle.getInt("nextcommandid");
        } else {
            userName = null;
            requestType = 0;
        }
        JSONObject logJson = new JSONObject();
        try {
            logJson.put("appid", appId);
            // For appId 12345678 sourceid is 123456; an appId of exactly six characters gets no
            // sourceid because the test is strictly greater than six.
            if (!TextUtils.isEmpty(appId) && appId.length() > 6) {
                logJson.put("sourceid", appId.substring(0, 6));
            }
            logJson.put("request_type", requestType);
            logJson.put("sdkversion", "UnionSDK-20AndroidV4.2.2");
            logJson.put("dev_model", Build.MANUFACTURER + " " + Build.MODEL);
            logJson.put("os", "AndroidV-" + Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE + " " + Build.ID);
            logJson.put("memory_info", memoryInfo);
        } catch (JSONException e) {
            // Keys put before the failure stay in logJson and are still sent.
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        // Pipe-separated record wrapped in angle brackets
        return "<" + format + "|0|" + userName + "|10490001|" + resultCode + "|2|null|" + format + "|" + format + "|null|null|null|"
                + NBSJSONObjectInstrumentation.toString(logJson) + ">";
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static ResultJsonBuilder getInstance() {
        if (instance == null) {
            instance = new ResultJsonBuilder();
        }
        return instance;
    }

    /**
     * openID and bindmsg drop out when they are absent from the bundle, because put with a null
     * value removes the key.
     */
    public static JSONObject buildOpenIdResult(int resultCode, Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("openID", bundle.getString("openID"));
            result.put("bindmsg", bundle.getString("bindmsg"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Five codes get a message of the form shown, with the code in parentheses, so 102203 ends in
     * (102203); any other code gets an empty message, and the result then holds only resultCode.
     */
    public static JSONObject buildServerBusyResult(int resultCode, Bundle bundle, Context context) {
        String message = "";
        switch (resultCode) {
            case 102001:
                message = String.format("服务器开小差了，请稍后再试(%d)", new Object[]{Integer.valueOf(resultCode)});
                // Also reports this failure to the log server in the background
                if (context != null && bundle != null) {
                    // Starts a fresh thread per call, so this method returns before the upload
                    // finishes and never learns its outcome.
                    new Thread(new BpLogUploader(context, resultCode, bundle)).start();
                }
                break;
            case 102002:
            case 102202:
            case 102203:
            case 102204:
                message = String.format("服务器开小差了，请稍后再试(%d)", new Object[]{Integer.valueOf(resultCode)});
                break;
            default:
                break;
        }
        return buildResultWithMessage(resultCode, message);
    }

    /**
     * A null or empty message leaves resultString out, so the result carries just the code.
     */
    public static JSONObject buildResultWithMessage(int resultCode, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            if (!TextUtils.isEmpty(message)) {
                result.put("resultString", message);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Heap figures come from Runtime and system figures from ActivityManager, all in bytes; heap
     * in use is totalMemory minus freeMemory, so 64 MB total with 16 MB free means 48 MB used.
     */
    static JSONObject buildMemoryInfo(Context context) {
        JSONObject result = new JSONObject();
        try {
            long maxMemory = Runtime.getRuntime().maxMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();
            long freeMemory = Runtime.getRuntime().freeMemory();
            result.put("maxMemory", maxMemory);
            result.put("totalMemory", totalMemory);
            result.put("freeMemory", freeMemory);
            // A null context throws NullPointerException here, which escapes the JSONException
            // catch.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            result.put("systemAvailMem", memoryInfo.availMem);
            result.put("isLowMemory", memoryInfo.lowMemory);
            result.put("threshold", memoryInfo.threshold);
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * resultCode is read from the bundle and is 0 when absent; resultString and bindAccount appear
     * only when non-empty.
     */
    public static JSONObject buildResultWithAccount(Bundle bundle) {
        JSONObject result = new JSONObject();
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String bindAccount = bundle.getString("bindAccount");
        try {
            result.put("resultCode", resultCode);
            if (!TextUtils.isEmpty(resultString)) {
                result.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(bindAccount)) {
                result.put("bindAccount", bindAccount);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    public static JSONObject buildFlowResult(int resultCode, Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            // A missing flowCode reads as 0, so this key is never dropped, unlike bindmsg.
            result.put("flowCode", bundle.getInt("flowCode"));
            result.put("bindmsg", bundle.getString("bindmsg"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * isEmailAccount is read as a string, so a value of another type under that key reads as null
     * and is left out.
     */
    public static JSONObject buildSmsResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        String isEmailAccount = bundle.getString("isEmailAccount");
        try {
            result.put("resultCode", resultCode);
            if (!TextUtils.isEmpty(resultString)) {
                result.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(smsCode)) {
                result.put("smsCode", smsCode);
            }
            if (!TextUtils.isEmpty(isEmailAccount)) {
                result.put("isEmailAccount", isEmailAccount);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * resultCode comes from the parameter, not the bundle; setpwd is copied as a string and
     * dropped when absent.
     */
    public static JSONObject buildSetPwdResult(int resultCode, Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("setpwd", bundle.getString("setpwd"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Produces the same keys as buildSmsCodeOnlyResult: resultCode, plus resultString and smsCode
     * when non-empty.
     */
    public static JSONObject buildSmsCodeResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        try {
            result.put("resultCode", resultCode);
            if (!TextUtils.isEmpty(resultString)) {
                result.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(smsCode)) {
                result.put("smsCode", smsCode);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * hs_text is dropped when it is absent from the bundle.
     */
    public static JSONObject buildHsTextResult(int resultCode, Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("hs_text", bundle.getString("hs_text"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    public static JSONObject buildSmsCodeOnlyResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String smsCode = bundle.getString("smsCode");
        try {
            result.put("resultCode", resultCode);
            if (!TextUtils.isEmpty(resultString)) {
                result.put("resultString", resultString);
            }
            if (!TextUtils.isEmpty(smsCode)) {
                result.put("smsCode", smsCode);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * A non-empty cancel_text is added as a nested JSON object rather than a string. Because
     * resultString is put afterwards, a JSONException while handling cancel_text leaves
     * resultString out and returns only resultCode.
     */
    public static JSONObject buildCancelResult(int resultCode, Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            String key ="cancel_text";
            String value = bundle.getString(key);
            if (!TextUtils.isEmpty(value)) {
                result.put(key, NBSJSONObjectInstrumentation.init(value));
            }
            result.put("resultString", bundle.getString("resultString"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Optional fields are added only when non-empty, in the order resultString, validtype,
     * sessionid, slidingurl, msisdn.
     */
    public static JSONObject buildSlidingResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        int resultCode = bundle.getInt("resultCode");
        String resultString = bundle.getString("resultString");
        String sessionId = bundle.getString("sessionid");
        String url = bundle.getString("url");
        String msisdn = bundle.getString("msisdn");
        String validType = bundle.getString("validtype");
        String slidingUrl = bundle.getString("slidingurl");
        try {
            result.put("resultCode", resultCode);
            String key = "resultString";
            if (!TextUtils.isEmpty(resultString)) {
                result.put(key, resultString);
            }
            key = "validtype";
            if (!TextUtils.isEmpty(validType)) {
                result.put(key, validType);
            }
            key = "sessionid";
            if (!TextUtils.isEmpty(sessionId)) {
                result.put(key, sessionId);
                // url is added only alongside a non-empty sessionid, so a url without a session id
                // is dropped, and a null url with a session id leaves the key out.
                result.put("url", url);
            }
            if (!TextUtils.isEmpty(slidingUrl)) {
                result.put("slidingurl", slidingUrl);
            }
            if (!TextUtils.isEmpty(msisdn)) {
                result.put("msisdn", msisdn);
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Uses the untyped get, so a missing resultCode leaves the key out instead of reading 0 as
     * getInt would.
     */
    public static JSONObject buildUserListResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", bundle.get("resultCode"));
            // userlist is also taken untyped and is left out when absent.
            result.put("userlist", bundle.get("userlist"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * resultCode is fixed at 102000 whatever the bundle holds; both log lines print key names
     * only, not values.
     */
    public static JSONObject buildAuthnResult(Bundle bundle) {
        LogUtil.info("In AuthnResult, accountRisk = " + bundle.keySet());
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("passid", bundle.getString("passid"));
            result.put("token", bundle.getString("token"));
            result.put("username", bundle.getString("username"));
            result.put("implicit", bundle.getString("implicit"));
            result.put("resultString", bundle.getString("resultString"));
            String value = bundle.getString("password");
            String key = "password";
            // The password key is added only when non-empty, while the other string keys drop out
            // only when absent.
            if (!TextUtils.isEmpty(value)) {
                result.put(key, value);
            }
            result.put("flowCode", bundle.getInt("flowCode"));
            result.put("bindmsg", bundle.getString("bindmsg"));
            LogUtil.info("json keys = " + result.names());

        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * resultCode is fixed at 102000; avatar, nickname, msisdn, email and implicit each drop out
     * when absent.
     */
    public static JSONObject buildAvatarProfileResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("avatar", bundle.getString("avatar"));
            result.put("nickname", bundle.getString("nickname"));
            result.put("msisdn", bundle.getString("msisdn"));
            result.put("email", bundle.getString("email"));
            result.put("implicit", bundle.getString("implicit"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Same fields as buildAvatarProfileResult plus the thirdpartyaccounts string list, which drops
     * out when absent.
     */
    public static JSONObject buildThirdPartyProfileResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("avatar", bundle.getString("avatar"));
            result.put("nickname", bundle.getString("nickname"));
            result.put("msisdn", bundle.getString("msisdn"));
            result.put("email", bundle.getString("email"));
            result.put("thirdpartyaccounts", bundle.getStringArrayList("thirdpartyaccounts"));
            result.put("implicit", bundle.getString("implicit"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Only nickname is copied from the bundle, and resultCode is the fixed 102000.
     */
    public static JSONObject buildNicknameResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("nickname", bundle.getString("nickname"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Each of the three device keys drops out when it is absent from the bundle.
     */
    public static JSONObject buildDeviceResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("deviceid", bundle.getString("deviceid"));
            result.put("deviceidtype", bundle.getString("deviceidtype"));
            result.put("customerid", bundle.getString("customerid"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Copies only avatar, and the key drops out when absent.
     */
    public static JSONObject buildAvatarResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("avatar", bundle.getString("avatar"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * resultCode is fixed at 102000, and only resultString is copied from the bundle.
     */
    public static JSONObject buildResultStringResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("resultString", bundle.getString("resultString"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    public static JSONObject buildMiguPassportResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        // getBoolean and getInt default to false and 0, so both keys are present even when they
        // are missing from the bundle.
        boolean isMiguPassport = bundle.getBoolean("isMiguPassport");
        try {
            result.put("resultCode", 102000);
            result.put("isMiguPassport", isMiguPassport);
            result.put("validcode_length", bundle.getInt("validcode_length"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * setpwd and passportType drop out when absent.
     */
    public static JSONObject buildPassportTypeResult(Bundle bundle) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 102000);
            result.put("setpwd", bundle.getString("setpwd"));
            result.put("passportType", bundle.getString("passportType"));
        } catch (JSONException e) {
            LogUtil.error("JSONException : " + e.getLocalizedMessage(), e);
        }
        return result;
    }
}
