/*
 * Handles message code 1 by reading the current network info from the owning connectivity object's
 * listener. It then records whether a data connection is up and which proxy type applies. A
 * CONNECTED state sets proxyType from the network type name and, for mobile, from the extra info
 * string, then sets connected and calls HttpUtils.markInitialized. DISCONNECTED and every other
 * state clear connected. The connected flag written here is the one connectForMust polls while it
 * sleeps, so a connect event delivered during that wait ends the wait early.
 */
package com.renvilia.reader.service.http.connect;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.ui.NLog;

class CM_HttpConnectivity$MsgHandler extends Handler {

    /**
     * Must be assigned before any message arrives, because handleMessage dereferences it without a
     * null check.
     */
    CM_HttpConnectivity connectivity;

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {

        if (CM_HttpConnectivity.logEnabled)
            NLog.verbose(CM_HttpConnectivity.TAG, "handleMessage() ---> Enter");

        // Only what == 1 is acted on; any other code falls to default and just reaches the exit
        // log.
        switch (msg.what) {
        case 1:
            // 获取当前的网络信息
            if (connectivity.connectivityListener == null) {
                if (CM_HttpConnectivity.logEnabled)
                    NLog.verbose(CM_HttpConnectivity.TAG, "ConnectivityListenter is null,return");
                return;
            }
            // A missing listener or null network info returns early and leaves connected and
            // proxyType as they were.
            NetworkInfo networkInfo = connectivity.connectivityListener.getNetworkInfo();
            if (networkInfo == null) {
                if (CM_HttpConnectivity.logEnabled)
                    NLog.verbose(CM_HttpConnectivity.TAG, "Network Info is null ,return ");
                return;
            }
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                // 判断连到WIFI还是CMWAP，更新对应的代理类型
                if ("WIFI".equals(networkInfo.getTypeName()))
                    connectivity.proxyType = CM_ProxyType.PROXY_WIFI;
                else if ("mobile".equals(networkInfo.getTypeName())) {
                    // The extra info holds the mobile access point name; only the exact lowercase
                    // values below change proxyType.
                    String extra = networkInfo.getExtraInfo();
                    // 判断是连接CMNET还是CMWAP
                    if ("cmnet".equals(extra))
                        connectivity.proxyType = CM_ProxyType.PROXY_MOBILE_NET;
                    // This is not an else branch, but the two string checks are exclusive; when
                    // neither matches, proxyType keeps its previous value.
                    if ("cmwap".equals(extra))
                        connectivity.proxyType = CM_ProxyType.PROXY_MOBILE_WAP;
                }
                if (CM_HttpConnectivity.logEnabled) {
                    NLog.verbose(CM_HttpConnectivity.TAG, "==================");
                    NLog.verbose(CM_HttpConnectivity.TAG, "CMWAP Connected, Save interface!");
                    NLog.verbose(CM_HttpConnectivity.TAG, "==================");
                }
                // connected is volatile in CM_HttpConnectivity, so a thread sleeping in
                // connectForMust sees this write on its next loop check.
                connectivity.connected = true;
                HttpUtils.markInitialized();
            } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                connectivity.connected = false;
                if (CM_HttpConnectivity.logEnabled)
                    NLog.verbose(CM_HttpConnectivity.TAG, "Data Connection closed !");
            } else {
                connectivity.connected = false;
                if (CM_HttpConnectivity.logEnabled)
                    NLog.verbose(CM_HttpConnectivity.TAG, "UnHandle state: " + networkInfo.getState());
            }
            break;
        default:
            break;
        }

        NLog.verbose(CM_HttpConnectivity.TAG, "handleMessage() ---> Exit");
    }

}
