/*
 * Asks a remote order-status service about one book. It builds a POST URL from the configured
 * host, the user's identity and token, and sends it with 30-second timeouts. It then turns the
 * JSON reply into an OrderStatus. The result is null when the network call fails or when the
 * reply's status is not accepted.
 */
package com.obletec.bplusc.order;

import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class OrderClient {

    /**
     * Runs blocking network I/O on the calling thread and returns only once the reply is read or
     * the call fails.
     */
    public static OrderStatus queryOrderStatus(String bookId) {
        String host = AppConfig.getFcodeUrl();
        StringBuilder urlBuilder = new StringBuilder().append(host);
        String identity = LoginPreferences.getIdentityId();
        // Uses the MSISDN as the user id when no identity id is stored, whether it is null or
        // empty.
        String curId = TextUtils.isEmpty(identity) ? LoginPreferences.getMsisdn() : identity;
        urlBuilder.append("?userID=" + curId);
        urlBuilder.append("&bookID=" + bookId);
        urlBuilder.append("&token=" + AppConfig.getTokenId());
        String url = urlBuilder.toString();
        HttpClient client = null;
        try {
            HttpPost httpRequest = new HttpPost(url);
            HttpParams params = new BasicHttpParams();
            // The connect timeout and the socket read timeout are each 30 000 ms.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            client = new DefaultHttpClient(params);
            HttpResponse httpResponse = NBSInstrumentation.execute(client,httpRequest);
            String strResult = EntityUtils.toString(httpResponse.getEntity());
            return parseOrderStatus(strResult);
        } catch (IOException e) {
            e.printStackTrace();
            new StringBuilder("IOException e: ").append(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder("IOException e: ").append(e.getMessage());
        } finally {
            // Shutting down the connection manager here releases the client's connections whether
            // the request returned, threw, or parsed to null.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Returns null when the text is not JSON, a required key is missing, or the status is not
     * accepted, because every parse error is caught inside.
     */
    private static OrderStatus parseOrderStatus(String jsonStr) throws JSONException,
            Exception {
        OrderStatus status = null;
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(jsonStr);
            int nStatus = obj.getInt("status");
            // Only statuses 0 and 2 give a result. For example, {"status":1} returns null, and
            // {"status":0} without an "FCode" key throws inside and also returns null.
            if (nStatus == 0 || nStatus == 2) {
                OrderStatus parsed = new OrderStatus();
                parsed.setStatus(nStatus);
                parsed.setFcode(obj.getString("FCode"));
                parsed.setProductId(obj.getString("productID"));
                status = parsed;
            }
        } catch (Exception e) {
        }
        return status;
    }

}
