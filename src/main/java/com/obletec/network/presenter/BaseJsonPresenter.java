/*
 * Builds and sends JSON requests for one host, with two separate kinds of header: HTTP headers in
 * mHeaders, and a JSON envelope built from headerObject and bodyObject. A caller either sets the
 * raw body string through setmBodyJson, which getParamsBody returns, or fills the envelope through
 * addHeaderObject and addBodyObject and reads it back through getJsonObjectBody. The send methods
 * all pass this instance to RequestManager. Responses come back through parseResponseResult and
 * the success and failure callbacks, and cookies go both ways: they are attached to requests in
 * addDefaultHeader and stored again in onSuccessCallBack.
 */
package com.obletec.network.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.request2.RequestManager;
import com.obletec.network.request2.ResultHolder;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.AppConfig;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.text.StringUtils2;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseJsonPresenter extends RequestPresenter
{
    private static final String TAG = "ObleTecJsonPresenter";

    private static final String REQUEST_HOST = "wap.example";
    
    private static String URL = "http://wap.example";

    /**
     * 请求的JSON 串
     * */
    protected String mBodyJson = "";

    /**
     * Json对象
     * */
    protected JSONObject mBodyJsonObject;

    protected JSONObject headerObject;

    protected JSONObject bodyObject;

    public BaseJsonPresenter(int requestType, Class<?> genericClazz)
    {
        super(requestType, genericClazz);
    };

    public BaseJsonPresenter(int requestType, RequestCallback requestResultListener, Class<?> genericClazz)
    {
        super(requestType, requestResultListener, genericClazz);
    }

    @Override
    public String getParamsBody()
    {
        return mBodyJson;
    }

    @Override
    public void sendRequest(Bundle params)
    {
        // Parameters are stored before RequestManager reads them back from this instance.
        setRequestParams(params);

        RequestManager.getInstance().sendJsonRequest(getRequestType(), this);
    }

    @Override
    public boolean sendSynRequest(Bundle params) {
        setRequestParams(params);

    	// Same flow as sendRequest, but the caller blocks and gets RequestManager's boolean
    	// result.
    	return RequestManager.getInstance().sendSyncJsonRequest(getRequestType(), this);
	}
    
    /**
     * 添加默认Header参数
     * */
    @Override
    public void addDefaultHeader()
    {
        mHeaders.put("User-Agent", AppConfig.buildUserAgent());
        mHeaders.put("client_version", AppConfig.getClientVersion());
        mHeaders.put("terminalUniqueId", DeviceInfo.getInstance().getDeviceID());
        mHeaders.put("x-sourceid", "204001");
        mHeaders.put("x-apptype", "3");
        mHeaders.put("x-imsi", DeviceInfo.getInstance().getIMSI());
        mHeaders.put("x-macaddress", DeviceInfo.getInstance().getMacAddress());

        // The cast yields 0 to 8999 and the +1000 shifts it, so the key is always four digits from
        // 1000 to 9999; a draw of 0.5 gives 4500 + 1000 = 5500.
        String cltkKey = String.valueOf((int)(Math.random() * 9000) + 1000);

        // The three login headers are added together, only when a token exists for this key, and
        // x-random carries the same key used to fetch it.
        if(!StringUtils2.isEmpty(LoginPreferences.getLtk(cltkKey))){
            mHeaders.put("cltk", LoginPreferences.getLtk(cltkKey));
            mHeaders.put("x-random",  cltkKey);
            mHeaders.put("x-user-id", AppPreferences.getUserId());
        }

        // Cookies are looked up by this request's URL, the same key onSuccessCallBack uses when it
        // stores Set-Cookie values.
        String cookies = SessionCookieHelper.getInstance().getCookiesForRequest(getURL());
        if (!TextUtils.isEmpty(cookies))
        {
            mHeaders.put("Cookie", cookies);
        }
    }

    @Override
    public String getHost()
    {
        // An empty protocol makes the whole host empty instead of a bare host name; otherwise the
        // two strings are joined with nothing between them.
        if (StringUtils2.isEmpty(getProtocol()))
        {
            return "";
        }
        return getProtocol() + REQUEST_HOST;
    }

    @Override
    public ResultHolder parseResponseResult(Object response)
    {
        ResultHolder rh = new ResultHolder();

        if (response != null)
        {
            try
            {
                JSONObject responseObject = (JSONObject) response;
                // getJSONObject throws when "result" is missing or not an object, and the catch
                // below then returns the holder with its fields left unset.
                JSONObject resultObject = responseObject.getJSONObject("result");
                if (resultObject != null)
                {
                    // A missing code becomes "-2", so it falls into the error branch; for
                    // {"result":{"code":"0"},"body":{...}} the body object becomes the value.
                    rh.name = resultObject.optString("code", "-2");
                    if ("0".equals(rh.name))
                    {
                        rh.value = responseObject.getJSONObject("body");
                    }
                    else
                    {
                        rh.tag = resultObject.optString("error_msg");
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return rh;
    }

    @Override
    public void onSuccessCallBack(Map<String, String> responseHeaders, Object statusCode)
    {
        // SUCCESS回调时给RequestCallback加上请求结果的属性
        responseHeaders.put("result-code", "0");

        if (responseHeaders != null && responseHeaders.get("Set-Cookie") != null)
        {
            // Stores the server's cookies under this request's URL so addDefaultHeader sends them
            // on later requests.
            SessionCookieHelper.getInstance().updateSetCookieToLocal(responseHeaders.get("Set-Cookie"), getURL());
        }

        // The parent callback runs only when a listener was supplied, so presenters built without
        // one get no success callback.
        if (mRequestResultListener != null)
        {
            super.onSuccessCallBack(responseHeaders, statusCode);
        }
    }

    @Override
    public Object parseSuccessResult(Map<String, String> responseHeaders, String response)
    {
        return super.parseSuccessResult(responseHeaders, response);
    }

    @Override
    protected Object parseResultToBean(String response, Class<?> beanClazz)
    {
        // Bean parsing is handed to RequestManager with this presenter, rather than being done in
        // the parent class.
        return RequestManager.getInstance().parseJsonResult(response, beanClazz, this);
    }

    @Override
    public void onFailureCallBack(String errorResult, Object extradata)
    {
        // The false flag marks this as a failed result when it is passed to callBackToUI.
        callBackToUI(errorResult, extradata, false);
    }

    protected void addDefaultHeaderObject()
    {
        // Lazy creation keeps any keys added earlier through addHeaderObject; the defaults below
        // overwrite those keys if they share a name.
        if(headerObject == null)
        {
            headerObject = new JSONObject();
        }
        try
        {
            headerObject.put("ClientHash", NetworkConfig.buildSignature());
            headerObject.put("Client-Agent", AppConfig.getClientVersion() + "'/"
                    + DisplayUtils.getScreenInfo() + "'/xxxxxxxx");
            headerObject.put("APIVersion", "1.0.0");
            headerObject.put("Content-Type", "application/xml");
            headerObject.put("encoding-type", "gzip");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    protected void addDefaultBodyObject()
    {
        // As with the header object, earlier addBodyObject entries survive, and the two default
        // keys are written again on every call.
        if(bodyObject == null)
        {
            bodyObject = new JSONObject();
        }
        try
        {
            bodyObject.put("x-sourceid", "204001");
            bodyObject.put("x-apptype", "3");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObjectBody()
    {
        if (mBodyJsonObject == null)
        {
            mBodyJsonObject = new JSONObject();
        }
        JSONObject headerJson = getHeaderJsonObject();
        if (headerJson != null)
        {
            try
            {
                // A JSONException here skips only "head", and "body" is still attempted below.
                mBodyJsonObject.put("head", headerJson);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        JSONObject bodyJson = getBodyJsonObject();
        if (bodyJson != null)
        {
            try
            {
                mBodyJsonObject.put("body", bodyJson);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return mBodyJsonObject;
    }

    public JSONObject getHeaderJsonObject()
    {
        // Calling this method adds the defaults as a side effect, so the header object is never
        // returned without them.
        addDefaultHeaderObject();
        return headerObject;
    }

    public JSONObject getBodyJsonObject()
    {
        addDefaultBodyObject();
        return bodyObject;
    }

    public void setUrl(String URLValue) {
        // URL is static, so this value is shared by every presenter of this class rather than held
        // per instance.
        this.URL = URLValue;
    }

    @Override
    public void reSendRequest()
    {
        // setRequestParams is not called, so the parameters stored by the last send are sent
        // again.
        RequestManager.getInstance().sendJsonRequest(getRequestType(), this);
    }

    /**
     * 延迟发送请求
     * 
     * @param params 请求参数
     */
    @Override
    public void sendDelayedRequest(Bundle params)
    {
        // The LOW priority is set before dispatch and is not reset here, so a later send from this
        // instance keeps it.
        this.setPriority(Request.Priority.LOW);
        setRequestParams(params);
        RequestManager.getInstance().sendJsonRequest(getRequestType(), this);
    }

    /**
     * 向body对象添加参数
     */
    public void addBodyObject(String key, String value)
    {
        // Entries added here appear in the "body" key only when getJsonObjectBody is called
        // afterwards; they do not change mBodyJson.
        if(bodyObject == null)
        {
            bodyObject = new JSONObject();
        }
        try
        {
            bodyObject.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void addHeaderParameters(HashMap<String, String> header)
    {
        // These entries become HTTP headers, not part of the JSON "head" object built from
        // headerObject.
        if (mHeaders == null)
        {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.putAll(header);
    }
    
    public void addHeaderParameter(String key, String value)
    {
        if (mHeaders == null)
        {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.put(key, value);
    }

    public void addHeaderObject(String key, String value)
    {
        if(headerObject == null)
        {
            headerObject = new JSONObject();
        }
        try
        {
            headerObject.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 参数序列化处理
     * */
    public void setmBodyJson(Object bqdgOBean)
    {
        // Serializes with RequestManager's shared Gson instance so the body uses the same settings
        // as response parsing.
        Gson gson = RequestManager.getInstance().getGson();
        setmBodyJson(gson.toJson(bqdgOBean));
    }

    public void setmBodyJson(JSONObject bqdgOBean)
    {
        // A null object maps to the empty string, the same value mBodyJson starts with.
        if(bqdgOBean == null) {
            setmBodyJson("");
        } else {
            setmBodyJson(bqdgOBean.toString());
        }
    }
    
    public void setmBodyJson(String mBodyJson)
    {
        try
        {
            this.mBodyJson = mBodyJson;
        }
        catch (Exception e)
        {
            new StringBuilder("setmBodyJsonObject error:").append(e.toString());
        }
    }
}
