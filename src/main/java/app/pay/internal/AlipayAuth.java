/*
 * Builds signed query strings for an account authorization link and for trading an authorization
 * code for an access token. Both public methods fill a parameter map, URL-encode it into the
 * request query with buildQuery, and add a sign parameter from buildSignedQuery. That signature
 * covers the same pairs, unencoded and in sorted key order, signed with a key that loadSecret
 * assembles. fetchToken then sends the whole string with httpGet and returns the response body, or
 * null on any failure.
 */
package app.pay.internal;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.util.LogUtil;
import com.cmcc.util.RSAUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class AlipayAuth {

    private static final String TAG = AlipayAuth.class.getSimpleName();

    public static final String buildAuthUrl() {
        //构造授权链接
        Map<String, String> authParams = new HashMap<String, String>();
        authParams.put("app_id", getAppId()); //开放平台 app id
        authParams.put("pid", "YOUR_ALIPAY_PID");
        authParams.put("apiname", "com.alipay.account.auth");
        authParams.put("app_name", "mc");
        authParams.put("biz_type", "openservice");
        authParams.put("product_id", "APP_FAST_LOGIN");
        authParams.put("scope", "kuaijie");
        authParams.put("target_id", "merchant@payments.example");
        authParams.put("auth_type", "AUTHACCOUNT");
        authParams.put("sign_type", "RSA2");

        // The query half keeps HashMap iteration order, which is not fixed. Only the signed text
        // is sorted, so the order of pairs in the query does not change the signature.
        return buildQuery(authParams) + "&" + buildSignedQuery(authParams, loadSecret());
    }

    public static final String fetchToken(String authCode) {

        // The timestamp has second precision in the device's default time zone. A new
        // SimpleDateFormat is made per call because that class is not thread-safe.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        //用授权码换取 access_token
        Map<String, String> tokenParams = new HashMap<String, String>();
        tokenParams.put("app_id", getAppId());
        tokenParams.put("method", "alipay.system.oauth.token");
        tokenParams.put("format", "JSON");
        tokenParams.put("charset", "utf-8");
        tokenParams.put("sign_type", "RSA2");
        tokenParams.put("timestamp", timestamp);
        tokenParams.put("version", "1.0");
        tokenParams.put("grant_type", "authorization_code");
        tokenParams.put("code", authCode);
        //签名
        String query = buildQuery(tokenParams);
        // The signature must be built from the same map as the query so the signed pairs match the
        // sent ones. The sign pair itself is not in the map, so it is not signed.
        String sign = buildSignedQuery(tokenParams, loadSecret());

        // Returns null when the request throws or the server answers with any status other than
        // 200.
        return httpGet(query + "&" + sign);
    }

    /**
     * Formats one key=value pair. Only the value is URL-encoded, and only when urlencode is true.
     * For example, ("scope", "a b", true) gives scope=a+b, because URLEncoder turns a space into a
     * plus sign.
     */
    private static String buildParam(String key, String value, boolean urlencode) {
        StringBuilder b = new StringBuilder();
        b.append(key);
        b.append("=");
        if(urlencode) {
            try {
                b.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // should never occur
                b.append(value);
            }
        } else {
            b.append(value);
        }
        return b.toString();
    }

    // 由原生层的密钥片段 41 至 53 拼接出签名密钥
    private static String loadSecret() {
        // The key is the pieces joined in ascending index order. A different order gives a
        // different key and signatures that do not match.
        StringBuffer secretBuf = new StringBuffer()
                .append(KeyHandlerNative.getSecret(41))
                .append(KeyHandlerNative.getSecret(42))
                .append(KeyHandlerNative.getSecret(43))
                .append(KeyHandlerNative.getSecret(44))
                .append(KeyHandlerNative.getSecret(45))
                .append(KeyHandlerNative.getSecret(46))
                .append(KeyHandlerNative.getSecret(47))
                .append(KeyHandlerNative.getSecret(48))
                .append(KeyHandlerNative.getSecret(49))
                .append(KeyHandlerNative.getSecret(50))
                .append(KeyHandlerNative.getSecret(51))
                .append(KeyHandlerNative.getSecret(52))
                .append(KeyHandlerNative.getSecret(53));

        return secretBuf.toString();
    }

    /**
     * Joins every pair as URL-encoded key=value, separated by &, in key-set order. The map must
     * have at least one entry: on an empty map keys.get(-1) throws IndexOutOfBoundsException.
     */
    private static String buildQuery(Map<String, String> queryParams) {
        List<String> keys = new ArrayList<String>(queryParams.keySet());
        StringBuilder b = new StringBuilder();
        // The loop stops one short of the end so the last pair is added after it with no trailing
        // &. For example, keys a, b, c give a=..&b=..&c=..
        for(int i = 0; i < keys.size() - 1; ++i) {
            String key = keys.get(i);
            b.append(buildParam(key, queryParams.get(key), true));
            b.append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        b.append(buildParam(lastKey, queryParams.get(lastKey), true));
        return b.toString();
    }

    /**
     * Returns sign=<signature>. The pairs are joined unencoded in ascending key order, that text
     * is signed by RSAUtil with secret, and the result is URL-encoded for the query. Like
     * buildQuery, it needs a non-empty map.
     */
    private static String buildSignedQuery(Map<String, String> signedParams, String secret) {
        List<String> keys = new ArrayList<String>(signedParams.keySet());
        Collections.sort(keys);  // sign 的时候先参数名排序

        StringBuilder b = new StringBuilder();
        for(int i = 0; i < keys.size() - 1; ++i) {
            String key = keys.get(i);
            b.append(buildParam(key, signedParams.get(key), false));
            b.append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        b.append(buildParam(lastKey, signedParams.get(lastKey), false));

        String sign = RSAUtil.sign(b.toString(), secret, true);
        // Stays empty if encoding fails, in which case the query carries sign= with no value.
        String signedString = "";
        try {
            // The signature is URL-encoded so that any reserved characters in it survive inside a
            // query string.
            signedString = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return "sign=" + signedString;
    }

    public static String getAppId() {
        return "YOUR_ALIPAY_APP_ID";
    }

    /**
     * Sends a GET to the gateway from HostConfig with body as the query string, using a 5 s
     * connect timeout and an 8 s read timeout. On status 200 it returns the response lines joined
     * together. Any other status, or any exception, is logged and gives null.
     */
    private static String httpGet(String body) {
        HttpURLConnection connection = null;
        BufferedReader buffReader = null;

        String result = null;
        try {
            URL url = new URL(HostConfig.getAlipayGateway() + "?" + body);
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            connection.setRequestMethod("GET");
            connection.setDefaultUseCaches(false);
            connection.setDoInput(true);
            connection.setChunkedStreamingMode(0);
            connection.setConnectTimeout(5*1000);
            connection.setReadTimeout(8*1000);
            int code = connection.getResponseCode();
            if(code == 200) {
                InputStream input = connection.getInputStream();
                // InputStreamReader with no charset decodes using the platform default charset.
                buffReader = new BufferedReader(new InputStreamReader(input));
                StringBuilder b = new StringBuilder();
                String line = null;
                while ((line = buffReader.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line body comes back as one
                    // joined line.
                    b.append(line);
                }
                result = b.toString();
            } else {
                LogUtil.error(TAG, "token validate return http " + connection.getResponseCode());
                return null;
            }
        } catch (Exception tr) {
            LogUtil.error(TAG, tr.getLocalizedMessage(), tr);
            return null;
        } finally {
            // The finally block also runs on the early null returns, so the connection is always
            // disconnected and the reader is closed if it was opened.
            if(connection != null) {
                connection.disconnect();
            }
            if(buffReader != null) {
                try {
                    buffReader.close();
                } catch (IOException e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }
            }
        }

        return result;
    }
}
