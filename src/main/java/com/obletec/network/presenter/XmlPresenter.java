/*
 * XmlPresenter is the shared base for requests that exchange XML with the portal through
 * RequestManager. Before a request goes out, addDefaultHeader fills mHeaders with login, account,
 * device, network and signing values; it calls addLoginTypeHeader first because later steps read
 * the login type header and the user-id that step may set. Response bytes are gunzipped or decoded
 * as UTF-8 and stripped of the Response wrapper. The resulting text goes to the RequestPresenter
 * callbacks. Volley failures are turned into a tracking code and logged before the UI callback
 * runs. The static recmdVersion and RANDOM are shared by every instance.
 */
package com.obletec.network.presenter;

import com.obletec.utils.text.StringUtils2;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.request2.GzipUtils;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Map;

/**
 * Request-specific values come from getReqName and getProtocol, which this class calls but
 * inherits; they decide the Action header and the host.
 */
public abstract class XmlPresenter extends RequestPresenter {

    private static final String TAG = "ObleTecXmlPresenter";

    /**
     * Wrapper tags for request bodies, kept for subclasses that build XML payloads.
     */
    protected static final String REQUEST_COMMON_HEADER = "<Request>";

    protected static final String REQUEST_COMMON_TAIL = "</Request>";

    /**
     * Used by removeRspHeaderAndTail; replaceFirst treats it as a regex, which matches literally
     * here because the tag holds no metacharacters.
     */
    protected static final String RESPONSE_COMMON_HEADER = "<Response>";

    protected static final String RESPONSE_COMMON_TAIL = "</Response>";

    /**
     * Filled from AppConfig.getVersionName on the first header build that finds it empty, then
     * reused by all presenters for the life of the process.
     */
    private static String recmdVersion;

    /**
     * Charset for both the gzip path and the plain decoding path.
     */
    private static String ENCODING = "UTF-8";

    /**
     * One generator for all instances, used only to draw the four-digit value that goes into cltk
     * and random.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * When true, both String success callbacks strip the Response wrapper before handing the text
     * on.
     */
    private boolean mIsRemoveRspRequest = true;

    /**
     * When true, byte bodies are gunzipped before decoding; setIsUncompress(false) decodes them
     * directly.
     */
    private boolean mIsUncompress = true;

    /**
     * Stays null until getRequestSequence first runs; after that it keeps one value for this
     * instance.
     */
    private String mRequestSequence = null;

    protected static final boolean IS_SUPPORT_RTF = true;

    /**
     * No raw byte body by default; subclasses that post bytes override this.
     */
    public byte[] getPostByteArrayEntity() {
        return null;
    }

    /**
     * Same as the three-argument form with no callback.
     */
    public XmlPresenter(int requestType, Class<?> responseParam) {
        this(requestType, null, responseParam);
    }

    public XmlPresenter(int requestType, RequestCallback requestCallback,
            Class<?> responseParam) {
        super(requestType, requestCallback, responseParam);
    }

    @Override
    public void onSuccessCallBack(Map<String, String> headers, Object result) {
        if (null != mRequestResultListener) {
            String msg = "";
            if (result != null) {
                msg = result.toString();
                if (getIsRemoveRspRequest()) {
                    msg = removeRspHeaderAndTail(msg);
                }
            }
            super.onSuccessCallBack(headers, msg);
        }
    }

    @Override
    public void onSynSuccessCallBack(Map<String, String> headers, Object result) {
        if (null != mRequestResultListener) {
            String msg = "";
            if (result != null) {
                msg = result.toString();
                if (getIsRemoveRspRequest()) {
                    msg = removeRspHeaderAndTail(msg);
                }
            }
            super.onSynSuccessCallBack(headers, msg);
        }
    }

    /**
     * A VolleyError result is mapped to a tracking code and logged. Any other result, including
     * null, skips that step. The UI is always told of the failure through callBackToUISync, with
     * null data.
     */
    public void onSynFailureCallBack(String resultCode, Object result) {
        if (null != result && result instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) result;
            String errorMsg = volleyError.getMessage();
            String errorCodeInfo = "";
            // Timeouts and protocol errors each get their own offset, and the five general network
            // and server types share one. Any other type leaves errorCodeInfo empty, so the event
            // is logged with an empty code.
            switch (volleyError.volleyErrorType) {
                case CONNECTION_TIMEOUT_EXCEPTION:
                    // The parentheses group rangeStart3 with the offset before the result is
                    // appended to the code03 prefix.
                    errorCodeInfo = ReturnCodes.code03
                            + (ReturnCodes.rangeStart3 + 7004);
                    break;
                case CLIENT_PROTOCOL_EXCEPTION:
                    errorCodeInfo = ReturnCodes.code03
                            + (ReturnCodes.rangeStart3 + 7017);
                    break;
                case VOLLEY_ERROR:
                case NETWORK_ERROR:
                case CLIENT_ERROR:
                case SERVER_ERROR:
                case NO_CONNECTION_ERROR:

                    errorCodeInfo = ReturnCodes.code03
                            + (ReturnCodes.rangeStart3 + 7005);
                    break;
            }


            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getInstance();
            // Logs under the "Service" category with the mapped code and the original error
            // attached as the throwable.
            trackLog.logErrorWithThrowable(
                    new TrackEvent("Service", errorCodeInfo), null, volleyError);

            String requestName = "requestType=" + mRequestType
                    + " resultCode:" + resultCode + " errMsg:" + errorMsg;
        }
        callBackToUISync(resultCode, null, true);
    }

    /**
     * Decodes the raw body, gunzipping first unless setIsUncompress(false) was called. new String
     * with a charset name can throw UnsupportedEncodingException, which is an IOException. On any
     * IOException the failure callback is invoked.
     */
    public void onSynSuccessCallBack(Map<String, String> headers, byte[] body) {
        try {
            if (mIsUncompress == true) {
                // decompressGzip yields a String, which can only match the Object overload, so
                // this does not recurse into the byte[] version.
                onSynSuccessCallBack(headers,
                        GzipUtils.decompressGzip(body, ENCODING));
            } else {
                onSynSuccessCallBack(headers,
                        new String(body, ENCODING));
            }
        } catch (IOException e) {
            String aLogString = "onSynSuccessCallBack is exception:"
                    + e.getMessage();
            // The exception goes to RequestManager on its synchronous error path instead of
            // reaching onSynSuccessCallBack.
            RequestManager.reportSyncError(this, e);
        }
    }

    /**
     * Asynchronous form of the byte decoding above; a gzip or charset IOException is passed to
     * RequestManager.reportAsyncError.
     */
    public void onSuccessCallBack(Map<String, String> headers, byte[] body) {
        try {
            if (mIsUncompress == true) {
                // A String argument resolves to the Object overload, which applies the listener
                // check and stripping.
                onSuccessCallBack(headers,
                        GzipUtils.decompressGzip(body, ENCODING));
            } else {
                onSuccessCallBack(headers, new String(body, ENCODING));
            }
        } catch (IOException e) {
            String aLogString = "onSuccessCallBack is exception:"
                    + e.getMessage();
            RequestManager.reportAsyncError(this, e);
        }
    }

    /**
     * Removes the first "<Response>" wherever it occurs, and every "</Response>". Nested wrappers
     * are handled unevenly: "<Response><Response>x</Response></Response>" becomes "<Response>x".
     */
    protected String removeRspHeaderAndTail(String response) {
        String result = response.replaceFirst(RESPONSE_COMMON_HEADER, "");
        result = result.replace(RESPONSE_COMMON_TAIL, "");
        return result;
    }

    @Override
    public void onFailureCallBack(String resultCode, Object result) {
        if (null != result && result instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) result;
            String errorMsg = volleyError.getMessage();
            String errorCodeInfo = "";
            switch (volleyError.volleyErrorType) {
                case CONNECTION_TIMEOUT_EXCEPTION:
                    errorCodeInfo = ReturnCodes.code03
                            + (ReturnCodes.rangeStart3 + 7004);
                    break;
                case CLIENT_PROTOCOL_EXCEPTION:
                    errorCodeInfo = ReturnCodes.code03
                            + (ReturnCodes.rangeStart3 + 7017);
                    break;
                case VOLLEY_ERROR:
                case NETWORK_ERROR:
                case CLIENT_ERROR:
                case SERVER_ERROR:
                case NO_CONNECTION_ERROR:

                    errorCodeInfo = ReturnCodes.code03
                            + (ReturnCodes.rangeStart3 + 7005);
                    break;
            }


            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getInstance();
            trackLog.logErrorWithThrowable(
                    new TrackEvent("Service", errorCodeInfo), null, volleyError);

            String requestName = "requestType=" + mRequestType
                    + " resultCode:" + resultCode + " errMsg:" + errorMsg;
        }
        callBackToUI(resultCode, null, true);
    }

    @Override
    public Object parseSuccessResult(Map<String, String> header,
                                     String result) {
        // Adds nothing to the superclass parsing.
        return super.parseSuccessResult(header, result);
    }

    @Override
    public Object parseResultToBean(String result, Class<?> className) {
        // XML-to-bean conversion is done by RequestManager, which receives this presenter along
        // with the text and the target class.
        return RequestManager.getInstance().parseXmlResult(result, className,
                this);
    }

    @Override
    public void addDefaultHeader() {
        String actionName = getReqName();
        // Receives mHeaders itself, and also writes identityId into mHeaders directly, so both
        // writes land in one map.
        addLoginTypeHeader(mHeaders, actionName);
        // Later checks compare this value against "authenticate4" and "getSMSVerifyCode".
        mHeaders.put("Action", actionName);

        mHeaders.put("magazineVersion", NetworkConfig.apiVersion);

        if (StringUtils2.isEmpty(recmdVersion)) {
            recmdVersion = AppConfig.getVersionName();
        }
        mHeaders.put("recmd_version", recmdVersion);

        mHeaders.put("feeType", "3");

        // Fills the number from the stored account only when the login type step left it empty.
        if (!StringUtils2.isEmpty(LoginPreferences.getAccountName())
                && StringUtils2.isEmpty(mHeaders.get("x-obletec-msisdn"))) {
            mHeaders.put("x-obletec-msisdn", LoginPreferences.getAccountName());
        }

        NetworkType networkType = NetworkMonitor.getInstance()
                .getCurrentNetType();
        // WIFI maps to WLAN and MOBILE_NET to CMNET; any other network type leaves x-up-bear-type
        // as it was.
        switch (networkType) {
            case WIFI:
                mHeaders.put("x-up-bear-type", "WLAN");
                break;
            case MOBILE_NET:
                mHeaders.put("x-up-bear-type", "CMNET");
                break;
        }

        mHeaders.put("ClientHash", NetworkConfig.buildSignature());
        // Three parts joined by slashes: client version, screen info, then a fixed literal.
        mHeaders.put("Client-Agent",
                AppConfig.getClientVersion() + "/"
                        + DisplayUtils.getScreenInfo() + "/" + "xxxxxxxx");

        mHeaders.put("X-Channel-Code", AppConfig.getChannelId());
        mHeaders.put("APIVersion", "1.0.0");
        mHeaders.put("encoding-type", "gzip");
        mHeaders.put("isSupportGuest", "" + 1);
        mHeaders.put("x-obletec-visit-ft-id", AppPreferences.getGuestId());
        mHeaders.put("x-sourceid", "204001");

        mHeaders.put("x-apptype", "" + 3);

        mHeaders.put("x-osVersion", "Android" + " " + Build.VERSION.RELEASE);
        mHeaders.put("x-brand", Build.MANUFACTURER);
        mHeaders.put("x-model", Build.MODEL);
        mHeaders.put("IMSI", DeviceInfo.getInstance().getImsi());

        mHeaders.put("macAddress", DeviceInfo.getInstance().getMacAddress());
        mHeaders.put("terminalUniqueId", DeviceInfo.getInstance().getDeviceId());

        if (AppConfig.isInitialized()) {
            mHeaders.put("miguVersionFlag", "1");
        }
        // A user-id already in the map is kept. Otherwise the MainRouter permission check picks
        // whether it comes from AppPreferences or from MainRouter.
        if (!mHeaders.containsKey("user-id")) {
            if (MainRouter.getUserPermission(AppConfig.getContext())) {
                mHeaders.put("user-id", AppPreferences.getUserId());
            } else {
                mHeaders.put("user-id", MainRouter.getUserId(AppConfig.getContext()));
            }
        }
        // nextInt(9000) gives 0 to 8999, so nRand is always 1000 to 9999, for example 0 gives
        // "1000".
        int nRand = RANDOM.nextInt(9000) + 1000;
        String sRandom = String.valueOf(nRand);
        // Authentication sends an empty cltk and clears the RequestManager cache. Under login type
        // 6 it also blanks the number.
        if ("authenticate4".equals(mHeaders.get("Action"))) {
            if ("6".equals(mHeaders.get("x-obletec-login-type"))) {
                mHeaders.put("x-obletec-msisdn", "");
            }
            mHeaders.put("cltk", "");
            RequestManager.getInstance().clearCache();
        } else {
            // The same sRandom is passed to getLtk here and may also be sent in the random header
            // below.
            mHeaders.put("cltk", LoginPreferences.getLtk(String.valueOf(sRandom)));
        }
        // random is added only when it is empty and getLtk returns a value. This can also happen
        // on authenticate4, where cltk is sent empty.
        if (TextUtils.isEmpty(mHeaders.get("random"))
                && !StringUtils2.isEmpty(LoginPreferences.getLtk(String.valueOf(sRandom)))) {
            mHeaders.put("random", sRandom);
        }
        // Under guest login type 4 the guest id replaces the number for every action except
        // getSMSVerifyCode, overriding anything set earlier.
        if ("4".equals(mHeaders.get("x-obletec-login-type"))
                && !("getSMSVerifyCode").equals(mHeaders.get("Action"))) {
            mHeaders.put("x-obletec-msisdn", AppPreferences.getGuestId());
        }

    }

    /**
     * Three stages. The login type header gets a default if absent: 6 for SDK login, else the
     * stored type, else 4 when the stored type is -1. Then an existing user-id is rewritten for
     * authenticate4. Last come per-action overrides.
     */
    private void addLoginTypeHeader(Map<String, String> headers,
                                    String actionName) {
        int loginType = MainRouter.getLoginType(AppConfig
                .getContext());
        if (!headers.containsKey("x-obletec-login-type")) {
            if (MainRouter
                    .isUserMiguSdkLogin(AppConfig.getContext())) {
                headers.put("x-obletec-login-type", "" + 6);
            } else if (loginType != -1) {
                headers.put("x-obletec-login-type", "" + loginType);
            } else {
                headers.put("x-obletec-login-type", "" + 4);
            }
        }
        // addDefaultHeader adds user-id only after this method returns, so this branch acts only
        // on a user-id already present before the header build.
        if (headers.containsKey("user-id")) {
            if ("authenticate4".equalsIgnoreCase(actionName)) {
                if (loginType == 4) {
                    headers.put("user-id", "00001");
                } else {
                    headers.put("user-id", "00000");
                }
            }
        }

        // Read once and reused by every action branch below.
        boolean isMiguSdkLogin = MainRouter.isUserMiguSdkLogin(AppConfig.getContext());

        // The three security-question actions always send login type 3, whatever the default above
        // chose.
        if ("getMySecurityQuestion".equalsIgnoreCase(actionName)) {
            headers.put("x-obletec-login-type", "3");
        } else if ("validateMySecurityQuestion".equalsIgnoreCase(actionName)) {
            headers.put("x-obletec-login-type", "3");
        } else if ("setMySecurityQuestion".equalsIgnoreCase(actionName)) {
            headers.put("x-obletec-login-type", "3");
        } else if ("modifyPassword".equalsIgnoreCase(actionName)) {
            if (isMiguSdkLogin) {
                headers.put("x-obletec-login-type", "6");
            } else {
                headers.put("x-obletec-login-type", "3");
            }

            // The account name is URL-encoded here. If encoding throws any exception, the raw
            // account name is sent instead.
            try {
                headers.put("x-obletec-msisdn",
                        URLEncoder.encode(LoginPreferences.getAccountName(), "UTF-8"));
            } catch (Exception e) {
                headers.put("x-obletec-msisdn", LoginPreferences.getAccountName());
            }
        } else if ("getSMSVerifyCode".equalsIgnoreCase(actionName)) {
            // headers stay as they are for this action
        } else if ("resetPassword".equalsIgnoreCase(actionName)) {
            if (isMiguSdkLogin) {
                headers.put("x-obletec-login-type", "6");
            } else {
                headers.put("x-obletec-login-type", "3");
            }
        } else if ("getTouristInfo".equalsIgnoreCase(actionName)) {
            // Tourist info always goes out as guest type 4.
            headers.put("x-obletec-login-type", "" + 4);
        } else if ("uploadUserHeadIcon".equalsIgnoreCase(actionName)) {
            // Uses the identity id as the number only when one is stored; otherwise the header
            // stays as set earlier.
            if (!StringUtils2.isEmpty(LoginPreferences.getIdentityId())) {
                headers.put("x-obletec-msisdn", LoginPreferences.getIdentityId());
            }
        } else if ("uploadAppActive".equalsIgnoreCase(actionName)) {
            // Type 6 needs both a stored login type other than -1 and SDK login; anything else
            // sends 4.
            if (MainRouter.getLoginType(AppConfig
                    .getContext()) != -1 && isMiguSdkLogin) {
                headers.put("x-obletec-login-type", "6");
            } else {
                headers.put("x-obletec-login-type", "" + 4);
            }
        } else {
            // Stored type -1 or 5 blanks an existing number, SDK login replaces it with the
            // account name, and an absent one is filled from a non-empty account name.
            if (headers.containsKey("x-obletec-msisdn")) {
                if (loginType == -1
                        || loginType == 5) {
                    headers.put("x-obletec-msisdn", "");
                } else {
                    if (isMiguSdkLogin) {
                        headers.put("x-obletec-msisdn", LoginPreferences.getAccountName());
                    }
                }
            } else {
                if (!TextUtils.isEmpty(LoginPreferences.getAccountName())) {
                    headers.put("x-obletec-msisdn", LoginPreferences.getAccountName());
                }
            }
            // Steps run in order and later ones win. A guest header sets the guest id, but stored
            // type 3 with dynamic-password login, or stored type 1 or 2, then puts the account
            // name back.
            if ("4".equals(headers.get("x-obletec-login-type"))) {
                headers.put("x-obletec-msisdn", AppPreferences.getGuestId());
            }

            if (loginType == 3 && AppPreferences.isDymPwdLogin()) {
                if (!TextUtils.isEmpty(LoginPreferences.getAccountName())) {
                    headers.put("x-obletec-msisdn", LoginPreferences.getAccountName());
                }
            }

            if (loginType == 1
                    || loginType == 2) {
                if (!TextUtils.isEmpty(LoginPreferences.getAccountName())) {
                    headers.put("x-obletec-msisdn", LoginPreferences.getAccountName());
                }
            }

            // identityId is added only for actions reaching this generic branch, and only if
            // absent.
            if (!mHeaders.containsKey("identityId")) {
                mHeaders.put("identityId",
                        LoginPreferences.getIdentityId());
            }

        }
    }

    @Override
    public void sendRequest(Bundle params) {
        // Parameters are stored before dispatch so RequestManager sees them when it builds the
        // request.
        setRequestParams(params);
        RequestManager.getInstance().sendRequest(getRequestType(), this);
    }

    @Override
    public boolean sendSynRequest(Bundle params) {
        setRequestParams(params);
        // Returns whatever RequestManager reports for the blocking send.
        return RequestManager.getInstance().sendSyncRequest(getRequestType(),
                this);
    }

    @Override
    public String getHost() {
        String hostString = "";
        // An empty protocol yields an empty host. Otherwise an empty portalUrl triggers
        // applyEnvironmentConfig first, then the protocol is joined directly to portalUrl with no
        // separator added.
        if (StringUtils2.isEmpty(getProtocol())) {
            hostString = "";
        } else {
            if(TextUtils.isEmpty(AppConfig.portalUrl)){
                AppConfig.applyEnvironmentConfig();
            }

            hostString = getProtocol()
                    + AppConfig.portalUrl;
        }
        return hostString;
    }

    @Override
    public Object parseResponseResult(Object resultObject) {
        // No extra response conversion at this level; subclasses may override.
        return null;
    }

    @Override
    public void reSendRequest() {
        // Reuses the parameters stored by the earlier send; nothing is reset.
        RequestManager.getInstance().sendRequest(getRequestType(), this);
    }

    @Override
    public void sendDelayedRequest(Bundle params) {
        // The request is sent at once and then registered with RequestManager as pending, in that
        // order.
        sendRequest(params);
        RequestManager.getInstance().addPendingRequest(this);

    }

    public void sendSynDelayedRequest(Bundle params) {
        // Sends through the asynchronous sendRequest, then registers this presenter through
        // addPendingDownload.
        sendRequest(params);
        RequestManager.getInstance().addPendingDownload(this);
    }

    public boolean getIsRemoveRspRequest() {
        return mIsRemoveRspRequest;
    }

    public void setRemoveRspRequest(boolean _isRemoveRspRequest) {
        mIsRemoveRspRequest = _isRemoveRspRequest;
    }

    protected String getRequestSequence() {
        if (mRequestSequence == null) {
            // The millisecond time of the first call, returned unchanged by every later call on
            // this instance.
            mRequestSequence = String.valueOf(Calendar.getInstance()
                    .getTimeInMillis());
        }
        return mRequestSequence;
    }


    /**
     * Pass false for servers that return uncompressed bodies; both byte callbacks read this flag.
     */
    public void setIsUncompress(boolean is) {
        mIsUncompress = is;
    }

    /**
     * Parses the XML file at cloudPath with XmlParser, also giving it the path. A null path, a
     * missing file or any parse exception yields null. The stream is closed in finally whether
     * parsing worked or not.
     */
    protected XmlParser.XmlDocument getSaxData(String cloudPath) {
        StringBuilder sb = null;
        FileInputStream inStream = null;
        XmlParser.XmlDocument getDoc = null;

        if (cloudPath != null) {
            sb = new StringBuilder(cloudPath);
        }
        if (sb != null) {
            try {
                inStream = new FileInputStream(new File(sb.toString()));
                getDoc = new XmlParser().parse(inStream, sb.toString());
            } catch (Exception e) {
                String aLogString = "get doc from filename error : "
                        + e.toString();
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return getDoc;
    }

}
