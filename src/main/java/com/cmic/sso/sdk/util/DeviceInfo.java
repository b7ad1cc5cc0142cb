/*
 * Static helpers that read device and network identifiers from Android system services and return
 * them as strings. Each call fetches the service from the given Context anew, and no state is kept
 * between calls. The two cell helpers return an empty string when coarse location permission is
 * missing or any lookup step throws. The others have no try block. getWifiIpAddress relies on
 * intToIp to turn the DHCP integer into dotted form.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.obletec.uilib.permission.PermissionHelper;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 获取wifi mac地址
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取sim卡序列号
     */
    public static String getSimSerialNumber2(Context context) {
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyMgr.getSimSerialNumber();
    }

    /**
     * 获取wifi的IP地址
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // DhcpInfo holds the address with the first octet in the lowest byte, which is the byte
        // intToIp prints first.
        int ipAddress = wifiManager.getDhcpInfo().ipAddress;
        return intToIp(ipAddress);
    }

    /**
     * 获取CID(Cell ID，基站编号)
     */
    public static String getCellId(Context context) {
        String info = "";
        // Without the permission the method returns the empty string at once instead of querying
        // the telephony service.
        if (!PermissionHelper.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return info;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            // These parses throw when the operator string is empty, shorter than three characters
            // or not numeric. That lands in the catch and leaves the result empty.
            int mcc = Integer.parseInt(operator.substring(0, 3));
            int mnc = Integer.parseInt(operator.substring(3));
            // The cast throws on a non-GSM cell location, and a null location throws on the next
            // line. Both are swallowed, so callers see an empty string.
            GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

            info = info + location.getCid();
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 获取LAC(位置区码)
     */
    public static String getLac(Context context) {
        String info = "";
        if (!PermissionHelper.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return info;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            // Same checks as getCellId: a bad operator string, a non-GSM location or a null
            // location all end in the catch and an empty result.
            int mcc = Integer.parseInt(operator.substring(0, 3));
            int mnc = Integer.parseInt(operator.substring(3));
            GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

            info = info + location.getLac();
        } catch (Exception e) {
        }

        return info;
    }

    /**
     * 获取Android SDK编译的版本id
     */
    public static String getBuildId() {
        return android.os.Build.ID;
    }

    /**
     * 获取卡槽1的设备ID，API 23以下返回空字符串
     */
    public static String getDeviceId(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String result = "";
        // getDeviceId(int) exists only from API 23, so older devices get the empty string.
        if (Build.VERSION.SDK_INT >= 23) {
            result = phoneMgr.getDeviceId(0);
        }
        return result;
    }

    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
