package com.fenneLin.http;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds one GET or POST request together with its response state (status code, body, sizes). The
 * underlying HttpRequestBase is built in the constructor and reused by every setter.
 */
public class HttpRequest
{
    public enum HttpMethod
    {
        METHOD_GET(0), METHOD_POST(1);
        
        private final int value;
        
        private HttpMethod(final int t)
        {
            this.value = t;
        }
        
        public final int getValue()
        {
            return this.value;
        }
    }
    
    private HttpMethod method;
    private String url;
    private String saveFilename;
    private HttpCallback httpCallback;// this is the result response callback.
    private int requestId = -1;
    private boolean cancelled = false;
    private boolean flushLast = false;
    private boolean postDataSet = false;
    
    private Hashtable<String, Object> responseValues;
    
    private boolean fixSaveFileType;
    private int completeSize = 0;
    private int totalSize = -1;
    
    protected HttpRequestBase request;
    
    public Object extOutParam = null;
    
    public HttpRequest(int requestId)
    {
        this.requestId = requestId;
    }
    
    public HttpRequest(int requestId, String url, HttpMethod method,
            HttpCallback httpCallback, Object extoutparam)
    {
        this(requestId, url, method, httpCallback);
        extOutParam = extoutparam;
    }
    
    public HttpRequest(int requestId, String url, HttpMethod method,
            HttpCallback httpCallback)
    {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "http://" + url;
        }
        this.fixSaveFileType = false;
        
        this.requestId = requestId;
        this.url = url;
        // Only METHOD_GET and METHOD_POST build a request. Any other value leaves request null,
        // and the null-guarded methods then do nothing.
        this.method = method;
        this.httpCallback = httpCallback;
        // spaces are not allowed in the request URI
        String url_temp = url.replaceAll(" ", "%20");
        if (this.method == HttpRequest.HttpMethod.METHOD_GET)
        {
            this.request = new HttpGet(url_temp);
        }
        else if (this.method == HttpRequest.HttpMethod.METHOD_POST)
        {
            this.request = new HttpPost(url_temp);
        }
        
        // The stored url keeps its spaces; only the request URI carries "%20", so "a b" is sent as
        // "a%20b".
        this.responseValues = new Hashtable<String, Object>();
        // add some header fields to the request
        this.initHeaders();
    }
    
    public HttpRequest(int requestId, String url, HttpCallback httpCallback)
    {
        this(requestId, url, HttpMethod.METHOD_GET, // the HTTP request method
                                                    // is default to GET
                httpCallback);
    }
    
    public HttpRequest(String url, HttpCallback httpCallback)
    {
        this(-1, url, HttpMethod.METHOD_GET, httpCallback);
    }
    
    /**
     * Every call uses setHeader, which replaces an existing header of the same name. This runs
     * from the constructor, so a subclass override sees its own fields still unset.
     */
    protected void initHeaders()
    {
        if (this.request != null)
        {
            this.request.setHeader("Accept-Encoding", "gzip, deflate");
            this.request.setHeader("Accept-Language",
                    "en-us,zh-cn,zh-tw,en-gb,en;q=0.7,*;q=0.3");
            this.request.setHeader("Accept-Charset",
                    "big5,gb2312,gbk,utf-8,ISO-8859-1;q=0.7,*;q=0.7");
            this.request
                    .setHeader("Accept",
                            "text/html,application/xml;q=0.9,application/xhtml+xml,"
                                    + "text/xml;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
            this.request.setHeader("info-imei",
                    com.fenneLin.ad2.DeviceInfo.GetImei());
            this.request.setHeader("info-channel", "kaijuan");
            this.request.setHeader("info-mac",
                    com.fenneLin.ad2.DeviceInfo.GetMacAddress());
            this.request.setHeader("info-imsi",
                    com.fenneLin.ad2.DeviceInfo.GetImsi());
            this.request.setHeader("info-androiid",
                    com.fenneLin.ad2.DeviceInfo.GetAndroidId());
            this.request.setHeader("info-version",
                    com.fenneLin.adconfig.AdSdk.version);
            this.request.setHeader("info-subversion", "0");
            this.request.setHeader("info-model", android.os.Build.MODEL);
            this.request
                    .setHeader("info-os", android.os.Build.VERSION.RELEASE);
            this.request.setHeader("info-manufacturer",
                    android.os.Build.MANUFACTURER);
            this.request.setHeader("info-brand", android.os.Build.BRAND);
            this.request.setHeader("info-vendor", android.os.Build.PRODUCT);
            this.request.setHeader("info-device", android.os.Build.DEVICE);
            this.request.setHeader("info-board", android.os.Build.BOARD);
            this.request.setHeader("info-hardware", android.os.Build.HARDWARE);
            this.request.setHeader("info-totalRam", String
                    .valueOf(com.fenneLin.ad2.DeviceInfo.GetTotalRamSize()));
            this.request.setHeader("info-totalRom", String
                    .valueOf(com.fenneLin.ad2.DeviceInfo.GetTotalRomSize()));
            this.request.setHeader("info-display", android.os.Build.DISPLAY);
            this.request.setHeader("info-platform", "android");
            this.request.setHeader("info-dt", "phone");
            this.request.setHeader("info-adversion", "1.0");
            // info-time and info-vcode share this one nowTime string, so the two headers always
            // describe the same instant.
            Time time = new Time();
            time.setToNow();
            String nowTime = String.valueOf(time.toMillis(true));
            this.request.setHeader("info-time", nowTime);
            
            // info-vcode is the lowercase MD5 hex of nowTime followed by the version string. For
            // example, nowTime "1000" and version "2.0" hash "10002.0".
            String vcodeString = com.fenneLin.adconfig.AdSdk.version;
            vcodeString = Md5Util.encode(nowTime + vcodeString);
            this.request.setHeader("info-vcode", vcodeString);
            
            this.request.setHeader("info-sv", "7513");
            this.request.setHeader("info-network",
                    String.valueOf(com.fenneLin.ad2.DeviceUtils
                            .GetNetworkState()));
            
            this.request.setHeader("screen-width", String
                    .valueOf(com.fenneLin.ad2.DeviceInfo.GetRealSize().x));
            this.request.setHeader("screen-height", String
                    .valueOf(com.fenneLin.ad2.DeviceInfo.GetRealSize().y));
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            this.request.setHeader(
                    "screen-inches",
                    String.format("%.1f",
                            com.fenneLin.ad2.DeviceInfo.GetScreenInches()));
            
            android.location.Location loc = com.fenneLin.ad2.LocationHelper
                    .getLocation();
            
            // The location headers are sent only when a location is available, rounded to two
            // decimals.
            if (loc != null)
            {
                this.request
                        .setHeader("info-lon",
                                String.format("%.2f", loc.getLongitude()));
                this.request
                        .setHeader("info-lat",
                                String.format("%.2f", loc.getLatitude()));
            }
            
        }
    }
    
    /**
     * This replaces any header of the same name, including those set in initHeaders, rather than
     * adding a second one.
     */
    public void addHeaderField(String name, String value)
    {
        if (this.request != null)
        {
            this.request.setHeader(name, value);
        }
    }
    
    public void addHttpParams(String name, Object value)
    {
        if (this.request != null)
        {
            this.request.getParams().setParameter(name, value);
        }
    }
    
    /***
     * call the doCancel to cancel the request running, it is not always
     * succeed.
     */
    public void doCancel()
    {
        // cancelled is set before abort so that code woken by the abort already sees isCancel()
        // true. With no request, nothing happens.
        if (this.request != null)
        {
            this.cancelled = true;
            this.request.abort();
        }
    }
    
    /***
     * call this method to set this request has been canceled, it would't 'kill'
     * the request, it would just be excused! notice the route is not 'killed'
     * immediately!!
     */
    public void doCancelFlag()
    {
        // This only marks the request; the connection keeps running. flushLast is also set so the
        // caller can tell this case apart from doCancel.
        if (this.request != null)
        {
            this.cancelled = true;
            this.flushLast = true;
        }
    }
    
    public int getCompeleteSize()
    {
        return this.completeSize;
    }
    
    public HttpCallback getHttpCallback()
    {
        return this.httpCallback;
    }
    
    public int getHttpStatusCode()
    {
        // Returns -1 until setHttpStatusCode has been called.
        if (this.responseValues != null
                && this.responseValues.containsKey("status_code"))
        {
            return (Integer) (this.responseValues.get("status_code"));
        }
        return -1;
    }
    
    public HttpMethod getMethod()
    {
        return this.method;
    }
    
    public int getRequestId()
    {
        return this.requestId;
    }
    
    public HttpRequestBase getRequestMethod()
    {
        return this.request;
    }
    
    /***
     * if the response was not saved in some where, you could get your object
     * from here.
     */
    public Object getResponseBody()
    {
        if (this.responseValues != null
                && this.responseValues.containsKey("body_obj"))
        {
            return this.responseValues.get("body_obj");
        }
        return null;
    }
    
    public String getSaveFilename()
    {
        return this.saveFilename;
    }
    
    public int getTotalSize()
    {
        return this.totalSize;
    }
    
    public String getUrl()
    {
        return this.url;
    }
    
    public boolean isCancel()
    {
        return this.cancelled;
    }
    
    public boolean isFixSaveFileType()
    {
        return this.fixSaveFileType;
    }
    
    public boolean isFrushLast()
    {
        return this.flushLast;
    }
    
    /***
     * set the complete size, and means that set the value to the http request.
     * range
     * 
     * @param completeSize
     */
    public void setCompeleteSize(int completeSize, boolean addRange)
    {
        // With addRange, 2048 yields "Range: bytes=2048-", asking for byte 2048 through the end.
        // request must be non-null here, since there is no guard.
        this.completeSize = completeSize;
        if (addRange)
        {
            this.request.setHeader("Range", "bytes=" + this.completeSize + "-");
        }
    }
    
    public void setExtOutParam(Object param)
    {
        this.extOutParam = param;
    }
    
    public void setFixSaveFileType(boolean fixSaveFileType)
    {
        this.fixSaveFileType = fixSaveFileType;
    }
    
    public void setHttpCallback(HttpCallback httpCallback)
    {
        this.httpCallback = httpCallback;
    }
    
    public void setHttpStatusCode(int code)
    {
        if (this.responseValues != null)
        {
            this.responseValues.put("status_code", code);
        }
    }
    
    /***
     * only available for HTTPMethod.METHOD_POST
     * 
     * @param params
     */
    public void setPostData(Map<String, String> params)
    {
        try
        {
            // A null map returns without marking post data as set, so a later call may still set
            // it.
            if (params == null)
            {
                return;
            }
            // Post data may be set once, and only on a POST. The checked Exception escapes
            // unchecked through sneakyThrow.
            if (this.method != HttpMethod.METHOD_POST || this.postDataSet)
            {
                throw new Exception(
                        "the method should be METHOD.METHOD_POST or is already set post data");
            }
            
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                paramList.add(new BasicNameValuePair(entry.getKey(), entry
                        .getValue()));
            }
            UrlEncodedFormEntity postParam;
            // Form fields are URL-encoded as UTF-8.
            postParam = new UrlEncodedFormEntity(paramList, "UTF-8");
            
            ((HttpPost) request).setEntity(postParam);
            
            this.postDataSet = true;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }
    
    /***
     * only available for HttpMethod.METHOD_POST
     * 
     * @param entity
     */
    public void setPostData(HttpEntity entity)
    {
        try
        {
            if (entity == null)
            {
                return;
            }
            if (this.method != HttpMethod.METHOD_POST || this.postDataSet)
            {
                throw new Exception(
                        "the method should be METHOD.METHOD_POST or is already set post data");
            }
            
            ((HttpPost) request).setEntity(entity);
            
            this.postDataSet = true;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }
    
    /***
     * set the post data, this request must be a METHOD_POST request.
     * 
     * @param data
     */
    public void setPostData(byte[] data)
    {
        try
        {
            // Unlike the other overloads, the method and once-only check runs before the null
            // check, so null data on a GET request still throws.
            if (this.method != HttpMethod.METHOD_POST || this.postDataSet)
            {
                throw new Exception(
                        "the method should be METHOD.METHOD_POST or is already set post data");
            }
            if (data == null)
            {
                return;
            }
            ByteArrayEntity entity = new ByteArrayEntity(data);
            ((HttpPost) request).setEntity(entity);
            
            this.postDataSet = true;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }
    
    public void setRequestId(int requestId)
    {
        this.requestId = requestId;
    }
    
    public void setResponseBody(Object body)
    {
        if (this.responseValues != null)
        {
            this.responseValues.put("body_obj", body);
        }
    }
    
    public void setSaveFilename(String filename)
    {
        this.saveFilename = filename;
    }
    
    public void setTotalSize(int totalSize)
    {
        this.totalSize = totalSize;
    }
    
    public void setUrl(String url)
    {
        // Unlike the constructor, this neither adds a scheme nor encodes spaces. URI.create throws
        // IllegalArgumentException for a string it cannot parse.
        this.url = url;
        this.request.setURI(java.net.URI.create(this.url));
    }
    
    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
