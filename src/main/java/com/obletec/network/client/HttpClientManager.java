/*
 * Wraps an Apache HttpClient that trusts two bundled CA certificates and sends one GET or POST at
 * a time, with a fixed set of client, device and login headers, retries and tracking logs. A
 * caller sets headers and body, then calls sendRequest with a type that NetworkSwitchMap.typeMap
 * turns into GET or POST. sendRequest reads the current network type, picks a proxy and runs
 * executeGet or executePost, which build the request, execute it and keep the HttpResponse. The
 * response accessors then read that stored response until the next sendRequest clears it. Headers,
 * body and proxy settings are reset after each request, while timeouts stay on the instance; the
 * request and response fields are shared mutable state with no locking, so calls on one instance
 * must not overlap.
 */
package com.obletec.network.client;

import android.os.Build;

import com.android.volley.DNSUtil;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.sms.NetworkType;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.ErrorInfo;
import com.obletec.utils.track.TrackEvent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@NBSInstrumented
public final class HttpClientManager {
    /**
     * Static tags appended to every action log line in reportAction; all instances share them.
     */
    private static String clientTag;
    private static String sessionTag;
    /**
     * reportSource, reportTarget and reportDetail form the ErrorInfo for final-attempt failure
     * logs; that logging is skipped if any of the three is null.
     */
    private static String reportSource = "unknown";
    private static String reportTarget = "unknown";
    private static String reportDetail = "unknown";
    /**
     * Null if construction failed; otherwise built once per instance and reused for every request,
     * so its cookie store carries over between requests.
     */
    private DefaultHttpClient httpClient;
    /**
     * Last response received; cleared at the start of each sendRequest and read by
     * getResponseStream, getHeaderValue and getStatusCode2.
     */
    private HttpResponse response;
    /**
     * Caller headers for the next request only; they are added after the built-in ones, and this
     * map may be written to by the msisdn rule in addRequestHeaders.
     */
    private Map<String, String> requestHeaders;
    private Object requestBody;
    /**
     * bodyType and requestType are 1-based: they index NetworkSwitchMap.modeMap and typeMap at
     * value minus 1, so 0 would index -1.
     */
    private int bodyType;
    private int requestType;
    private HttpGet getRequest;
    private HttpPost postRequest;
    /**
     * Read from NetworkMonitor on each sendRequest; chooses the bearer-type header and whether the
     * proxy route is set.
     */
    private NetworkType networkType;
    /**
     * Used as the request's default route only when networkType is MOBILE_WAP.
     */
    private HttpHost proxyHost;
    private HttpParams httpParams;
    /**
     * Set true by sendRequest before each request; gates all built-in headers, but not the
     * caller's headers.
     */
    private boolean headersEnabled;
    private String proxyHostName;
    /**
     * 0 means the 12000 ms default is used when params are built; the same rule holds for
     * socketTimeout.
     */
    private int connectTimeout = 0;
    private int socketTimeout = 0;
    /**
     * With proxyHostName null and proxyPort 0, sendRequest uses NetworkConfig's test host on port
     * 80; both are reset after each request.
     */
    private int proxyPort;

    /**
     * A failure while loading certificates or building the client is printed or dropped, leaving
     * httpClient null. A request on a null client then throws NullPointerException in
     * applyHttpParams, which sendRequest catches, returning false.
     */
    public HttpClientManager() {
        try {
            this.httpClient = createHttpClient();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
        } catch (Error e) {
            (new StringBuilder("CM_ClientManager, ")).append(e.getMessage());
        }

    }

    /**
     * Errors opening or parsing the asset certificates propagate to the constructor. Errors while
     * building the socket factory or client return null instead.
     */
    private DefaultHttpClient createHttpClient() throws Exception {
        // Both timeout fields are still 0 during construction, so this builds 12000 ms for each;
        // applyHttpParams builds fresh params for every request.
        this.httpParams = new BasicHttpParams();
        if (this.connectTimeout != 0) {
            HttpConnectionParams.setConnectionTimeout(this.httpParams, this.connectTimeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(this.httpParams, 12000);
        }

        if (this.socketTimeout != 0) {
            HttpConnectionParams.setSoTimeout(this.httpParams, this.socketTimeout);
        } else {
            HttpConnectionParams.setSoTimeout(this.httpParams, 12000);
        }

        // trust only the two bundled CA certificates
        InputStream sdStream = AppConfig.getContext().getAssets().open("CLIENT_SD_CA.crt");
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        Certificate sdCertificate = factory.generateCertificate(sdStream);
        sdStream.close();
        InputStream bjStream = AppConfig.getContext().getAssets().open("CLIENT_BJ_CA.crt");
        factory = CertificateFactory.getInstance("X.509");
        Certificate bjCertificate = factory.generateCertificate(bjStream);
        bjStream.close();
        // An empty PKCS12 store from the BC provider; load(null, null) initialises it empty, and
        // it holds only the two certificates as trusted entries, with no private keys.
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("trust2", bjCertificate);
        keyStore.setCertificateEntry("trust1", sdCertificate);

        try {
            // The store is used as the trust store, so a server chain must lead to one of the two
            // certificates, and the host name must match strictly.
            SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
            socketFactory.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            Scheme httpsScheme = new Scheme("https", socketFactory, 443);
            Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
            // The instrumented client is cast to DefaultHttpClient. If it were another type, the
            // ClassCastException would reach the Exception catch and null would be returned.
            HttpClient client = NBSInstrumentation.initDefaultHttpClient();
            // Registering https on 443 and plain http on 80 replaces any existing entries with
            // those scheme names.
            client.getConnectionManager().getSchemeRegistry().register(httpsScheme);
            client.getConnectionManager().getSchemeRegistry().register(httpScheme);
            return (DefaultHttpClient)client;
        } catch (Exception e) {
            e.getMessage();
            return null;
        } catch (Error e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Stored by reference for the next sendRequest only. When the login-type header is "4", this
     * map gets a new entry, so it must be mutable.
     */
    public final void setRequestHeaders(Map<String, String> headers) {
        this.requestHeaders = headers;
    }

    /**
     * Turns requestBody into a byte entity on postRequest, so postRequest must already exist.
     * modeMap case 1 sends toString() bytes in the platform default charset. Case 2 casts the body
     * to byte[], so the body must be one. A null body leaves the request without an entity.
     */
    private void attachRequestBody() {
        if (this.requestBody != null) {
            byte[] body = null;
            switch(NetworkSwitchMap.modeMap[this.bodyType - 1]) {
                case 1:
                    this.requestBody.toString();
                    body = this.requestBody.toString().getBytes();
                    break;
                case 2:
                    body = (byte[])this.requestBody;
                    break;
                default:
                    break;
            }

            // A new entity is made on each call, so calling this again on a retry replaces the
            // previous one.
            ByteArrayEntity entity = new ByteArrayEntity(body);
            this.postRequest.setEntity(entity);
        }

    }

    /**
     * Adds built-in headers to getRequest or postRequest, chosen by requestType, then the caller's
     * headers. addHeader appends, so a caller header with a built-in name is sent twice. The
     * exceptions are user-id and, on POST, Content-Type: the built-ins skip these when the caller
     * supplies them.
     */
    private void addRequestHeaders() {
        switch(NetworkSwitchMap.typeMap[this.requestType - 1]) {
            case 1:
                if (this.headersEnabled) {
                    // Only networkTypeMap cases 1 and 3 produce a bearer-type header; any other
                    // network type sends none.
                    switch(NetworkSwitchMap.networkTypeMap[this.networkType.ordinal()]) {
                        case 1:
                            this.getRequest.addHeader("x-up-bear-type", "CMNET");
                            break;
                        default:
                            break;
                        case 3:
                            this.getRequest.addHeader("x-up-bear-type", "WLAN");
                    }

                    this.getRequest.addHeader("ClientHash", NetworkConfig.buildSignature());
                    // Client version, display info and a fixed last part, joined with slashes.
                    this.getRequest.addHeader("Client-Agent", AppConfig.getClientVersion() + "/" + DisplayUtils.getDisplayInfo() + "/" + "xxxxxxxx");
                    this.getRequest.addHeader("X-Channel-Code", AppConfig.getChannelId());
                    this.getRequest.addHeader("APIVersion", "1.0.0");
                    this.getRequest.addHeader("Content-Type", "application/xml");
                    this.getRequest.addHeader("encoding-type", "gzip");
                    this.getRequest.addHeader("isSupportGuest", "1");
                    this.getRequest.addHeader("x-obletec-visit-ft-id", AppPreferences.getGuestId());
                    this.getRequest.addHeader("x-sourceid", "204001");
                    this.getRequest.addHeader("x-apptype", "3");
                    this.getRequest.addHeader("x-osVersion", "Android " + Build.VERSION.RELEASE);
                    this.getRequest.addHeader("x-brand", Build.MANUFACTURER);
                    this.getRequest.addHeader("x-model", Build.MODEL);
                    HttpGet request = this.getRequest;
                    DeviceInfo.getInstance();
                    request.addHeader("IMSI", DeviceInfo.getImei());
                    request = this.getRequest;
                    DeviceInfo.getInstance();
                    request.addHeader("macAddress", DeviceInfo.getMacAddress());
                    request = this.getRequest;
                    DeviceInfo.getInstance();
                    request.addHeader("terminalUniqueId", DeviceInfo.getDeviceId());

                    if (AppConfig.isInitialized()) {
                        this.getRequest.addHeader("miguVersionFlag", "1");
                    }

                    // Gives a four-digit number from 1000 to 9999; for example, Math.random() of
                    // 0.5 gives 4500 + 1000 = 5500. The same value feeds getLtk and, only when
                    // that token is non-empty, the random header.
                    String random = String.valueOf((int)(Math.random() * 9000.0D) + 1000);
                    this.getRequest.addHeader("cltk", LoginPreferences.getLtk(random));
                    if (!StringUtils2.isEmpty(LoginPreferences.getLtk(random))) {
                        this.getRequest.addHeader("random", random);
                    }

                    // A user-id from the caller wins. Otherwise the MainRouter permission check
                    // decides between the stored user id and the router's user id.
                    if (this.requestHeaders == null || !this.requestHeaders.containsKey("user-id")) {
                        if (MainRouter.getUserPermission(AppConfig.getContext())) {
                            this.getRequest.addHeader("user-id", AppPreferences.getUserId());
                        } else {
                            this.getRequest.addHeader("user-id", MainRouter.getUserId(AppConfig.getContext()));
                        }
                    }
                }

                // Runs even when headersEnabled is false. It writes the guest id into the caller's
                // map, so it goes out through addHeadersToRequest just below as the msisdn header.
                if (this.requestHeaders != null && "4".equals(this.requestHeaders.get("x-obletec-login-type"))) {
                    this.requestHeaders.put("x-obletec-msisdn", AppPreferences.getGuestId());
                }

                if (this.requestHeaders != null) {
                    this.addHeadersToRequest(this.requestHeaders);
                }
                break;
            case 2:
                if (this.headersEnabled) {
                    // The cookie value comes from NetworkConfig. It is sent only alongside a
                    // bearer-type header, and only when non-null and non-empty.
                    String cookie = NetworkConfig.getCachedPath();
                    switch(NetworkSwitchMap.networkTypeMap[this.networkType.ordinal()]) {
                        // Case 1 has no break but falls into default, which breaks, so it never
                        // reaches case 3.
                        case 1:
                            this.postRequest.addHeader("x-up-bear-type", "CMNET");
                            if (cookie != null && !"".equals(cookie)) {
                                this.postRequest.addHeader("Cookie", cookie);
                            }
                        default:
                            break;
                        case 3:
                            this.postRequest.addHeader("x-up-bear-type", "WLAN");
                            if (cookie != null && !"".equals(cookie)) {
                                this.postRequest.addHeader("Cookie", cookie);
                            }
                    }

                    this.postRequest.addHeader("ClientHash", NetworkConfig.buildSignature());
                    this.postRequest.addHeader("Client-Agent", AppConfig.getClientVersion() + "/" + DisplayUtils.getDisplayInfo() + "/" + "xxxxxxxx");
                    this.postRequest.addHeader("X-Channel-Code", AppConfig.getChannelId());
                    this.postRequest.addHeader("APIVersion", "1.0.0");
                    // POST keeps a caller-supplied Content-Type instead of adding application/xml;
                    // GET always adds application/xml.
                    if (this.requestHeaders == null || !this.requestHeaders.containsKey("Content-Type")) {
                        this.postRequest.addHeader("Content-Type", "application/xml");
                    }

                    this.postRequest.addHeader("encoding-type", "gzip");
                    this.postRequest.addHeader("isSupportGuest", "1");
                    this.postRequest.addHeader("x-obletec-visit-ft-id", AppPreferences.getGuestId());
                    this.postRequest.addHeader("x-sourceid", "204001");
                    this.postRequest.addHeader("x-apptype", "3");
                    this.postRequest.addHeader("x-osVersion", "Android " + Build.VERSION.RELEASE);
                    this.postRequest.addHeader("x-brand", Build.MANUFACTURER);
                    this.postRequest.addHeader("x-model", Build.MODEL);
                    HttpPost request = this.postRequest;
                    DeviceInfo.getInstance();
                    request.addHeader("macAddress", DeviceInfo.getMacAddress());
                    request = this.postRequest;
                    DeviceInfo.getInstance();
                    request.addHeader("IMSI", DeviceInfo.getImei());
                    request = this.postRequest;
                    DeviceInfo.getInstance();
                    request.addHeader("terminalUniqueId", DeviceInfo.getDeviceId());

                    if (AppConfig.isInitialized()) {
                        this.postRequest.addHeader("miguVersionFlag", "1");
                    }

                    if (this.requestHeaders == null || !this.requestHeaders.containsKey("user-id")) {
                        if (MainRouter.getUserPermission(AppConfig.getContext())) {
                            this.postRequest.addHeader("user-id", AppPreferences.getUserId());
                        } else {
                            this.postRequest.addHeader("user-id", MainRouter.getUserId(AppConfig.getContext()));
                        }
                    }

                    String random = String.valueOf((int)(Math.random() * 9000.0D) + 1000);
                    // For authenticate4, cltk is sent empty and the client's cookie store is
                    // cleared first, so no cookie from an earlier session goes with it. The lookup
                    // on the caller map is case-sensitive on "Action".
                    if (this.requestHeaders != null && "authenticate4".equals(this.requestHeaders.get("Action"))) {
                        this.postRequest.addHeader("cltk", "");
                        this.httpClient.getCookieStore().clear();
                    } else {
                        this.postRequest.addHeader("cltk", LoginPreferences.getLtk(random));
                    }

                    // getLtk is called again with the same random, and random is added only if
                    // that token is non-empty, even for authenticate4 where cltk was sent empty.
                    if (!StringUtils2.isEmpty(LoginPreferences.getLtk(random))) {
                        this.postRequest.addHeader("random", random);
                    }

                    // Same guest-id rule as for GET, except that getSMSVerifyCode requests keep
                    // the caller's x-obletec-msisdn.
                    if (this.requestHeaders != null && "4".equals(this.requestHeaders.get("x-obletec-login-type")) && !"getSMSVerifyCode".equals(this.requestHeaders.get("Action"))) {
                        this.requestHeaders.put("x-obletec-msisdn", AppPreferences.getGuestId());
                    }
                }

                // Caller headers are added last and outside the headersEnabled check, so they are
                // sent on every request.
                if (this.requestHeaders != null) {
                    this.addHeadersToRequest(this.requestHeaders);
                }
        }

    }

    /**
     * Rebuilds params from the current timeout fields and installs them on the shared client. A
     * timeout changed since the last request, including the 200000 ms upload case, takes effect
     * here.
     */
    private void applyHttpParams() {
        this.httpParams = new BasicHttpParams();
        if (this.connectTimeout != 0) {
            HttpConnectionParams.setConnectionTimeout(this.httpParams, this.connectTimeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(this.httpParams, 12000);
        }

        if (this.socketTimeout != 0) {
            HttpConnectionParams.setSoTimeout(this.httpParams, this.socketTimeout);
        } else {
            HttpConnectionParams.setSoTimeout(this.httpParams, 12000);
        }

        this.httpClient.setParams(this.httpParams);
    }

    /**
     * Always ends with a new HttpGet for url; a previous request that is still live is aborted
     * first. Params are applied before headers, and on MOBILE_WAP the proxy becomes the request's
     * default route.
     */
    private void prepareGetRequest(String url) {
        if (this.getRequest != null && !this.getRequest.isAborted()) {
            this.getRequest.abort();
            this.getRequest.setURI(URI.create(url));
        }

        this.getRequest = new HttpGet(url);
        this.applyHttpParams();
        this.addRequestHeaders();
        if (this.networkType == NetworkType.MOBILE_WAP) {
            this.getRequest.getParams().setParameter("http.route.default-proxy", this.proxyHost);
        }

    }

    /**
     * Returns true once any response arrives, whatever its status code; failures are reported and
     * retried. When DNSUtil says to use IPs, the host is replaced before the first attempt.
     */
    private boolean executeGet(String url) {
        boolean succeeded = false;
        boolean needRetry;
        if (DNSUtil.isUseIp()) {
            url = DNSUtil.replaceDnsWithIPAddress(url);
        }

        this.prepareGetRequest(url);

        // up to three attempts, six seconds apart
        for(int attempt = 0; attempt < 3; ++attempt) {
            // Reset on each pass, so only a failure caught below leads to another attempt.
            needRetry = false;

            try {
                HttpResponse result;
                DefaultHttpClient client = this.httpClient;
                HttpGet request = this.getRequest;
                // A non-null DefaultHttpClient is always an HttpClient, so it goes through
                // NBSInstrumentation.execute. A null client fails the test, and its execute call
                // throws NullPointerException, which is caught below.
                if (!(client instanceof HttpClient)) {
                    result = client.execute(request);
                } else {
                    result = NBSInstrumentation.execute((HttpClient)client, request);
                }

                this.response = result;
                succeeded = true;
                // The tracking event for a known action is logged only after a response is
                // received.
                if (this.getRequest.getHeaders("action") != null && this.getRequest.getHeaders("action").length > 0 && this.getRequest.getHeaders("action")[0] != null) {
                    this.reportAction(getActionHeader(this.getRequest), false);
                }

                needRetry = false;
            } catch (UnknownHostException e) {
                PerformanceTracker.logDnsException(url, "network_exception_track_c");
                this.prepareGetRequest(DNSUtil.replaceDnsWithIPAddress(url));
                reportException(this.getRequest, e);
                e.printStackTrace();
                needRetry = true;
            } catch (ClientProtocolException e) {
                reportException(this.getRequest, e);
                e.printStackTrace();
                // Only the third failure (attempt index 2) writes the service error log; earlier
                // failures are logged only through reportException.
                if (2 == attempt) {
                    String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7017);
                    if (reportSource != null && reportTarget != null && reportDetail != null) {
                        CMTrackLog trackLog = CMTrackLog.getInstance();
                        NetworkConfig.getContext();
                        trackLog.logErrorWithThrowable(new TrackEvent("Service", code), new ErrorInfo(reportSource, reportTarget, reportDetail), e);
                    }
                }

                needRetry = true;
            } catch (IOException e) {
                reportException(this.getRequest, e);
                e.printStackTrace();
                // Same final-attempt rule as for ClientProtocolException, with a different code
                // offset.
                if (2 == attempt) {
                    String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
                    if (reportSource != null && reportTarget != null && reportDetail != null) {
                        CMTrackLog trackLog = CMTrackLog.getInstance();
                        NetworkConfig.getContext();
                        trackLog.logErrorWithThrowable(new TrackEvent("Service", code), new ErrorInfo(reportSource, reportTarget, reportDetail), e);
                    }
                }

                needRetry = true;
            } catch (NullPointerException e) {
                // A NullPointerException is retried without any tracking report.
                e.printStackTrace();
                needRetry = true;
            }

            if (!needRetry) {
                break;
            }

            // The sleep also runs after the third failure, before the loop ends. Three failures
            // therefore add 18 s of waiting on top of the timeouts.
            try {
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // True when any attempt returned a response.
        return succeeded;
    }

    /**
     * Headers go on before applyHttpParams so that an uploadAddressList action can raise
     * socketTimeout to 200000 ms in time; the body is attached last. The raised timeout stays in
     * the field for later requests on this instance.
     */
    private void preparePostRequest(String url) {
        if (this.postRequest != null && !this.postRequest.isAborted()) {
            this.postRequest.abort();
            this.postRequest.setURI(URI.create(url));
        }

        this.postRequest = new HttpPost(url);
        this.addRequestHeaders();
        // HttpClient header lookup ignores case, so a caller header named "Action" matches
        // "action" here.
        if (this.postRequest.getHeaders("action") != null && this.postRequest.getHeaders("action").length > 0 && this.postRequest.getHeaders("action")[0] != null) {
            String action = getActionHeader(this.postRequest);
            if ("uploadAddressList".equalsIgnoreCase(action)) {
                this.socketTimeout = 200000;
            }
        }

        this.applyHttpParams();
        this.attachRequestBody();
        if (this.networkType == NetworkType.MOBILE_WAP) {
            this.postRequest.getParams().setParameter("http.route.default-proxy", this.proxyHost);
        }

    }

    /**
     * Follows the same retry flow as executeGet, with two differences: after a failure the body is
     * attached again before the next attempt, and any other Exception ends the loop without a
     * retry.
     */
    private boolean executePost(String url) {
        boolean succeeded = false;
        if (DNSUtil.isUseIp()) {
            url = DNSUtil.replaceDnsWithIPAddress(url);
        }

        this.preparePostRequest(url);
        boolean needRetry = false;

        // up to three attempts, six seconds apart
        for(int attempt = 0; attempt < 3; ++attempt) {
            try {
                // Replaces the entity used by the failed attempt with a new one built from
                // requestBody.
                if (needRetry) {
                    this.attachRequestBody();
                    needRetry = false;
                }

                HttpResponse result;
                DefaultHttpClient client = this.httpClient;
                HttpPost request = this.postRequest;
                if (!(client instanceof HttpClient)) {
                    result = client.execute(request);
                } else {
                    result = NBSInstrumentation.execute((HttpClient)client, request);
                }

                this.response = result;
                succeeded = true;
                if (this.postRequest.getHeaders("action") != null && this.postRequest.getHeaders("action").length > 0 && this.postRequest.getHeaders("action")[0] != null) {
                    this.reportAction(getActionHeader(this.postRequest), true);
                }

            } catch (UnknownHostException e) {
                PerformanceTracker.logDnsException(url, "network_exception_track_c");
                // Rebuilding the request already attaches the body; the retry flag then attaches
                // it once more at the top of the next pass.
                this.preparePostRequest(DNSUtil.replaceDnsWithIPAddress(url));
                reportException(this.postRequest, e);
                e.printStackTrace();
                needRetry = true;
            } catch (ClientProtocolException e) {
                reportException(this.postRequest, e);
                e.printStackTrace();
                if (2 == attempt) {
                    (new StringBuilder("sendPostRequest method exception message is ")).append(e.toString());
                    String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7017);
                    if (reportSource != null && reportTarget != null && reportDetail != null) {
                        CMTrackLog trackLog = CMTrackLog.getInstance();
                        NetworkConfig.getContext();
                        trackLog.logErrorWithThrowable(new TrackEvent("Service", code), new ErrorInfo(reportSource, reportTarget, reportDetail), e);
                    }
                }

                needRetry = true;
            } catch (IOException e) {
                reportException(this.postRequest, e);
                e.printStackTrace();
                if (2 == attempt) {
                    (new StringBuilder("sendPostRequest method exception message is ")).append(e.toString());
                    String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
                    if (reportSource != null && reportTarget != null && reportDetail != null) {
                        CMTrackLog trackLog = CMTrackLog.getInstance();
                        NetworkConfig.getContext();
                        trackLog.logErrorWithThrowable(new TrackEvent("Service", code), new ErrorInfo(reportSource, reportTarget, reportDetail), e);
                    }
                }

                needRetry = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
                needRetry = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!needRetry) {
                break;
            }

            try {
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return succeeded;
    }

    /**
     * Maps known action names, ignoring case, to service tracking codes. Unknown actions log
     * nothing. For POST the log line also includes requestBody.toString(), except for the
     * register, password and login actions.
     */
    private void reportAction(String action, boolean withBody) {
        // Stays empty for any action not listed in the chain below, and an empty code logs
        // nothing.
        String code = "";
        if ("register".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 22);
        } else if ("modifyPassword".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 23);
        } else if ("resetPassword".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 24);
        } else if ("validateMySecurityQuestion".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 25);
        } else if ("setMySecurityQuestion".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 26);
        } else if ("checkReaderUser".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 27);
        } else if ("chkAccountInUse".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 28);
        } else if ("getVerifications".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 29);
        } else if ("getSMSVerifyCode".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 30);
        } else if ("getMySecurityQuestion".equalsIgnoreCase(action)) {
            code = ReturnCodes.code21 + (ReturnCodes.rangeStart1 + 31);
        } else if ("getToken".equalsIgnoreCase(action)) {
            code = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 10);
        } else if ("authenticate4".equalsIgnoreCase(action)) {
            code = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 11);
        } else if ("regUserByThirdParty".equalsIgnoreCase(action)) {
            code = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 12);
        } else if ("getDescriptions".equalsIgnoreCase(action)) {
            code = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 13);
        } else if ("getNewBookMark".equalsIgnoreCase(action)) {
            code = ReturnCodes.code01 + (ReturnCodes.rangeStart1 + 21);
        } else if ("getChapterInfo2".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 5);
        } else if ("addSystemBookMark".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 6);
        } else if ("getReloadChapterInfo".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 7);
        } else if ("subscribeContent2".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 8);
        } else if ("getChapterList".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 9);
        } else if ("getContentBookmark".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 10);
        } else if ("getContentNotes".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 11);
        } else if ("addUserBookmark".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 12);
        } else if ("addUserNotes".equalsIgnoreCase(action)) {
            code = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 13);
        } else if ("downloadContent".equalsIgnoreCase(action)) {
            code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9001);
        } else if ("batchDownloadChapter".equalsIgnoreCase(action)) {
            code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9002);
        } else if ("batchDownloadFascicle".equalsIgnoreCase(action)) {
            code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9003);
        } else if ("getPluginList".equalsIgnoreCase(action)) {
            code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 9100);
        } else if ("PartDownloadContent".equalsIgnoreCase(action)) {
            code = ReturnCodes.code14 + (ReturnCodes.rangeStart1 + 9);
        } else if ("bakCloudBookShelf".equalsIgnoreCase(action)) {
            code = ReturnCodes.code01 + (ReturnCodes.rangeStart1 + 30);
        } else if ("syncCloudBookShelf".equalsIgnoreCase(action)) {
            code = ReturnCodes.code01 + (ReturnCodes.rangeStart1 + 31);
        } else if ("getUserInfo".equalsIgnoreCase(action)) {
            code = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 17);
        } else if ("modifyUserInfo".equalsIgnoreCase(action)) {
            code = ReturnCodes.code02 + (ReturnCodes.rangeStart3 + 18);
        }

        if (!code.equals("")) {
            boolean credentials = "register".equalsIgnoreCase(action) || "modifyPassword".equalsIgnoreCase(action) || "resetPassword".equalsIgnoreCase(action) || "authenticate4".equalsIgnoreCase(action);
            // withBody is true only when called from executePost, so GET logs never include a
            // body.
            if (withBody && this.requestBody != null && !credentials) {
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getContext();
                trackLog.logEvent(new TrackEvent("Service", code), null, "Action : " + action + "---" + clientTag + "   ---" + sessionTag + "---  Request Entity : " + this.requestBody.toString());
            } else {
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getContext();
                trackLog.logEvent(new TrackEvent("Service", code), null, "Action : " + action + "---" + clientTag + "   ---" + sessionTag);
            }
        }

    }

    /**
     * Returns true if a response was received, and false on failure or any caught exception; the
     * caller then reads the response accessors. type must be at least 1 because it indexes typeMap
     * at type - 1. A typeMap value other than 1 or 2 sends nothing and returns false.
     */
    public final boolean sendRequest(int type, String url) {
        boolean result = false;

        try {
            NetworkMonitor.getInstance();
            this.networkType = NetworkMonitor.getCurrentNetType();
            this.headersEnabled = true;
            this.requestType = type;
            // With no explicit proxy, the test host from NetworkConfig on port 80 is used; the
            // proxy is only applied on MOBILE_WAP.
            if (this.proxyHostName == null && this.proxyPort == 0) {
                this.proxyHost = new HttpHost(NetworkConfig.getTestHost(), 80);
            } else {
                this.proxyHost = new HttpHost(this.proxyHostName, this.proxyPort);
            }

            // The old response is cleared first, so after a failed request the accessors return
            // null or 0 instead of stale data.
            if (this.response != null) {
                this.response = null;
            }

            switch(NetworkSwitchMap.typeMap[this.requestType - 1]) {
                case 1:
                    result = this.executeGet(url);
                    break;
                case 2:
                    result = this.executePost(url);
            }

            // These per-request inputs are reset only when no exception escapes. After a caught
            // exception they remain set for the next call.
            this.requestHeaders = null;
            this.requestBody = null;
            this.proxyHostName = null;
            this.proxyPort = 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            (new StringBuilder("[CM_ClientManager] sendRequest Error = ")).append(e.toString());
        }

        return result;
    }

    /**
     * Adds every map entry to the current request; requestType picks GET or POST the same way
     * sendRequest does.
     */
    private void addHeadersToRequest(Map<String, String> headers) {
        for (String name : headers.keySet()) {
            String value = headers.get(name);
            switch(NetworkSwitchMap.typeMap[this.requestType - 1]) {
                case 1:
                    this.getRequest.addHeader(name, value);
                    break;
                case 2:
                    this.postRequest.addHeader(name, value);
            }
        }
    }

    /**
     * type is 1-based for modeMap, and the body must be a byte[] when its mode is case 2. Both are
     * cleared after each sendRequest.
     */
    public final void setRequestBody(int type, Object body) {
        this.bodyType = type;
        this.requestBody = body;
    }

    /**
     * 12000 ms, the same value used when the field is 0; setDefaultSocketTimeout does the same for
     * socketTimeout.
     */
    public final void setDefaultConnectTimeout() {
        this.connectTimeout = 12000;
    }

    public final void setDefaultSocketTimeout() {
        this.socketTimeout = 12000;
    }

    /**
     * Returns the entity's content stream, or null when there is no response or reading fails.
     * Only an IOException is tracked; other exceptions are dropped. A response with no entity
     * throws NullPointerException, caught as Exception, so the result is null.
     */
    public final InputStream getResponseStream() {
        InputStream stream = null;
        if (this.response != null) {
            try {
                stream = this.response.getEntity().getContent();
            } catch (IllegalStateException e) {
            } catch (IOException e) {
                String code = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getContext();
                trackLog.logErrorWithThrowable(new TrackEvent("Service", code), null, e);
            } catch (Exception e) {
            }
        }

        return stream;
    }

    /**
     * Value of the first response header with that name, or null when there is no such header or
     * no response.
     */
    public final String getHeaderValue(String name) {
        String value = null;
        if (this.response != null && this.response.getFirstHeader(name) != null) {
            value = this.response.getFirstHeader(name).getValue();
        }

        return value;
    }

    /**
     * 0 stands for no response, since HTTP status codes are never 0.
     */
    public final int getStatusCode2() {
        return this.response != null ? this.response.getStatusLine().getStatusCode() : 0;
    }

    /**
     * Value of the first action header, matched ignoring case. It is an empty string when the
     * message is null, or when it has no such header, in which case the index error is printed.
     */
    private static String getActionHeader(HttpMessage message) {
        String action = "";

        try {
            if (message != null) {
                action = message.getHeaders("action")[0].getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return action;
    }

    /**
     * Logs one error event per failed attempt, with the action header and the request URL; does
     * nothing when request is null. A URI that cannot become a URL leaves url empty.
     */
    private static void reportException(HttpRequestBase request, Throwable error) {
        if (request != null) {
            String action = "";
            String url = "";
            if (request.getHeaders("action") != null && request.getHeaders("action").length > 0 && request.getHeaders("action")[0] != null) {
                action = getActionHeader(request);
            }

            try {
                url = request.getURI().toURL().toString();
            } catch (MalformedURLException e) {
            }

            String code = ReturnCodes.code25 + (ReturnCodes.rangeStart1 + 1);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getContext();
            trackLog.logErrorWithThrowable(new TrackEvent("Service", code), new ErrorInfo(action, url, null), error);
        }

    }
}
