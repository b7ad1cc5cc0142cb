package com.obletec.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.utils.AppConfig;

/** 当前网络状态的文字 ("wifi", "mobile", "none"), update 时刷新. */
public final class NetworkStateUtils {

    private static String netState = "none";

    private NetworkStateUtils() {
    }

    public static synchronized void update() {
        Context context = AppConfig.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            netState = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netState = "wifi";
        } else {
            netState = "mobile";
        }
    }

    public static synchronized String getNetState() {
        return netState;
    }
}
