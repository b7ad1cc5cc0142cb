/*
 * Keeps one process-wide connectivity object that asks the system to bring up the mobile WAP
 * feature, waits briefly for a data connection, and works out which proxy type requests should
 * use. getInstance creates the single instance lazily under the class lock. connect delegates to
 * connectForMust, which calls startUsingNetworkFeature and, unless that returns 0, polls the
 * connected flag for at most two one-second sleeps. The message handler sets that flag and
 * proxyType from network events. refreshProxyType recomputes proxyType directly from the active
 * network and, for an unrecognised mobile APN on operator type 3, reads the preferred APN's proxy.
 */
package com.renvilia.reader.service.http.connect;

import network.monitor.ConnectivityListener;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.renvilia.reader.service.constant.ServiceConst;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.service.wlan.CM_Wlan2;

import java.util.Date;

public class CM_HttpConnectivity
{
    static final boolean logEnabled = ServiceConst.LOG_ENABLED;
	static final String TAG = "CM_HttpConnectivity";

    private static CM_HttpConnectivity instance = null;

	/**
	 * Feature name passed with TYPE_MOBILE to startUsingNetworkFeature.
	 */
	private final String featureName = "enableWAP";

	/**
	 * Result of the last startUsingNetworkFeature call; only 0 is treated as immediate success.
	 */
	private int featureResult;

	/**
	 * Volatile because the message handler writes it while connectForMust reads it in its sleep
	 * loop on another thread.
	 */
	volatile boolean connected = false;

	/**
	 * Set true on creation and cleared on each connectForMust call; connect only writes it to the
	 * log.
	 */
	private boolean mustConnect = true;// 请求netWork时,是否必须保证netWork已经确保连通

	private ConnectivityManager connectivityManager;

	/**
	 * Read by the message handler for the current NetworkInfo; a null listener makes the handler
	 * return without changes.
	 */
	ConnectivityListener connectivityListener;

	private Context context = null;

	// 当前的代理模式,类型定义在CM_ProxyType中
	CM_ProxyType proxyType = CM_ProxyType.PROXY_MOBILE_WAP;

    private CM_HttpConnectivity(Context context) {
        if (logEnabled)
            NLog.verbose(TAG, "create CM_HttpConnectivity Begin");

        this.context = context;
        mustConnect = true;

        if (connectivityManager == null)
        	connectivityManager = (ConnectivityManager) this.context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (logEnabled) {
            NLog.verbose(TAG, "create CM_HttpConnectivity End");
        }
        
    
        instance = this;
    }
    
    /**
     * Synchronized on the class so concurrent first calls build only one instance; the context
     * argument matters only on the first call and is ignored afterwards.
     */
    public static synchronized CM_HttpConnectivity getInstance(Context context)
    {
        if (logEnabled)
            NLog.verbose(TAG, "create Instance Begin");

        if(instance == null)
        {
            instance = new CM_HttpConnectivity(context);
        }
        
        if (logEnabled)
            NLog.verbose(TAG, "create Instance End");

        return instance;
    }
	/**
	 * 用于内部开启CMWAP网络连接，判断CMWAP是否开启成功
	 */
	private synchronized boolean connectForMust() {
		if (logEnabled)
			NLog.verbose(TAG, "connectForMust Begin");

		boolean ret = false;

		// Clearing connected first means the loop below waits for a fresh connect event rather
		// than a stale one.
		mustConnect = false;
		connected = false;

		featureResult = connectivityManager.startUsingNetworkFeature(
				ConnectivityManager.TYPE_MOBILE, featureName);
		if (featureResult == 0) {
			if (logEnabled) {
				NLog.verbose(TAG, "==================");
				NLog.verbose(TAG, "Network : CMWAP Opened OK, Send out request!");
				NLog.verbose(TAG, "==================");
			}
			connected = true;
			ret = true;
		} else {
			// Trace: timeToWait 0 → check, becomes 1, sleep 1 s; becomes 2, sleep 1 s; then the
			// loop stops. That is at most two sleeps of about 2 s in total. Because the method is
			// synchronized, other connect callers wait for the whole sleep.
			int timeToWait = 0;
			try {
				while ((!connected) && (timeToWait < 2)) {
					timeToWait++;
					if (logEnabled) {
						NLog.verbose(TAG, "==================");
						NLog
								.verbose(TAG, "Network : CMWAP not ready, wait "
										+ "CMWAP Opened for " + timeToWait
										+ " seconds");
						NLog.verbose(TAG, "==================");
					}
					Thread.sleep(1000);
				}
				if (connected) {
					ret = true;   
					NLog.info("tracking_connection",
									"connectForMust wait connection. "
											+ DateFormat.format("hh:mm:ss", new Date()));
				}
			} catch (InterruptedException e) {
				NLog.info(TAG, "CMWAP Open fail,error : " + e.toString());
			}
		}
		if (logEnabled)
			NLog.verbose(TAG, "connectForMust End");

		return ret;
	}
    /**
     * 得到当前的网络代理类型
     * 
     * @return 当前的网络类型,类型定义在CM_ProxyType中
     */
    public final CM_ProxyType getProxyType() {
        return proxyType;
    }
    

    /**
     * 刷新网络代理类型
     */
    public final void refreshProxyType() {

        // A null manager leaves proxyType unchanged and only logs.
        if (connectivityManager!=null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one not yet CONNECTED, also leaves proxyType unchanged.
            if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                // The WIFI name is compared case-sensitively and the mobile name
                // case-insensitively.
                if ("WIFI".equals(networkInfo.getTypeName())) {
                    proxyType = CM_ProxyType.PROXY_WIFI;
                } else if ("mobile".equalsIgnoreCase(networkInfo.getTypeName())) {
                    String extraInfo = networkInfo.getExtraInfo();
                    if ("cmnet".equals(extraInfo)) {
                        proxyType = CM_ProxyType.PROXY_MOBILE_NET;
                    } else if ("cmwap".equals(extraInfo)) {
                        proxyType = CM_ProxyType.PROXY_MOBILE_WAP;
                    } else {
                        
                     // 通过判断卡类型设置代理
                            proxyType = CM_ProxyType.PROXY_NONE;
                            int operatorType = CM_Wlan2.getOperatorType(context);
                            // Only operator type 3 reads the preferred APN from the telephony
                            // content provider; any other type keeps PROXY_NONE with no proxy
                            // address.
                            if (operatorType == 3) {
                                Cursor cursor = null;
                                try {
                                    ContentResolver pContentResolver = context.getContentResolver();
                                    Uri uri = Uri.parse("content://telephony/carriers/preferapn");
                                    cursor = pContentResolver.query(uri, null, null, null, null);
                                    if (cursor != null) {
                                        String proxyServerIp = null;
                                        // Only the first row is read. An empty user column skips
                                        // proxy lookup, and the proxy is recorded only when it
                                        // equals the literal address compared below.
                                        cursor.moveToFirst();
                                        int userIndex = cursor.getColumnIndex("user");
                                        if (TextUtils.isEmpty(cursor.getString(userIndex))) {
                                        } else {
                                            int proxyIndex = cursor.getColumnIndex("proxy");
                                            String proxyStr = cursor.getString(proxyIndex);
                                            if (proxyStr.equals("10.0.0.200")) {
                                                proxyServerIp = "10.0.0.200";
                                                HttpUtils.setProxyServerIp(proxyServerIp);
                                            }
                                        }
                                        cursor.close();
                                    }
                                }catch(Exception e) {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    
                                }                                
                            }
                        }
                    }
                }
        }else{
            NLog.verbose(TAG, "connectivityManager is NULL");
        }

    }

	/**
	 * 用于开启CMWAP连接,判断当前是否是CMWAP可用状态
	 */
	public final boolean connect() {
		if (logEnabled)
			NLog.verbose(TAG, "connect Begin");

		if (logEnabled)
			NLog.verbose(TAG, "connect Begin mMustConnect : " + mustConnect);

		boolean ret = false;
		ret = connectForMust();

		if (logEnabled)
			NLog.verbose(TAG, "connect End");
		return ret;
	}
}
