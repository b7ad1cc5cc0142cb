/*
 * Rewrites request URLs so that a known server host name is replaced by a backup IP address. Each
 * `ServerType` holds a host name, and a static map built at class load gives each type its list of
 * `BackupIpAddress` entries. `replaceDnsWithIPAddress` finds the first type whose host occurs in
 * the URL and swaps in the first valid address from that list. It then sets the shared `isUseIp`
 * flag, which stays set until `reset` is called.
 */
package com.android.volley;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DNSUtil {

    public static enum ServerType {
        C_PORTAL("client.books.example"), DRM("dl.books.example"), B_WEB("wap.books.example");

        /**
         * This is matched as a plain substring of the URL and is also the exact text that gets
         * replaced.
         */
        public String dns;

        private ServerType(String dns) {
            this.dns = dns;
        }
    }

    public static class BackupIpAddress {
        /**
         * `replaceIpFromArray` skips entries whose flag is false. The field is public, so callers
         * may switch an address off.
         */
        public boolean isValid = true;
        public String ipAddress = "";

        public BackupIpAddress(String ipAddr) {
            this.ipAddress = ipAddr;
        }
    }

    /**
     * One flag shared by all callers; it records that at least one URL was rewritten since the
     * last `reset`.
     */
    private static boolean isUseIp = false;

    // the setting "reader.server" (host:port), when set, stands in for every backup address
    private static final String[] C_PORTAL_IPS = {System.getProperty("reader.server", "203.0.113.83")};
    private static final String[] DRM_IPS = {System.getProperty("reader.server", "203.0.113.85")};
    private static final String[] B_IPS = {System.getProperty("reader.server", "203.0.113.81")};
    /**
     * Filled once by the static block below, with one single-entry list per server type.
     */
    private static Map<ServerType, List<BackupIpAddress>> serverIPs = new HashMap<DNSUtil.ServerType, List<BackupIpAddress>>();
    static {
        serverIPs.put(ServerType.C_PORTAL, getBackupIpAddresses(C_PORTAL_IPS));
        serverIPs.put(ServerType.DRM, getBackupIpAddresses(DRM_IPS));
        serverIPs.put(ServerType.B_WEB, getBackupIpAddresses(B_IPS));
    }

    public static void reset() {
        isUseIp = false;
    }

    public static boolean isUseIp() {
        return isUseIp;
    }

    private static List<BackupIpAddress> getBackupIpAddresses(String[] ips) {
        List<BackupIpAddress> list = new ArrayList<BackupIpAddress>();
        for (String ip : ips) {
            BackupIpAddress addr = new BackupIpAddress(ip);
            list.add(addr);
        }
        return list;
    }

    public static String replaceDnsWithIPAddress(String url) {
        // A null or empty URL is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            for (ServerType type : ServerType.values()) {
                // Types are tried in declaration order: C_PORTAL, then DRM, then B_WEB.
                if (url.contains(type.dns)) {
                    boolean replaceSuccess = false;
                    switch (type) {
                    case C_PORTAL:
                        url = replaceIpFromArray(url, type.dns, serverIPs.get(ServerType.C_PORTAL));
                        replaceSuccess = true;
                        break;
                    case DRM:
                        url = replaceIpFromArray(url, type.dns, serverIPs.get(ServerType.DRM));
                        replaceSuccess = true;
                        break;
                    case B_WEB:
                        url = replaceIpFromArray(url, type.dns, serverIPs.get(ServerType.B_WEB));
                        replaceSuccess = true;
                        break;
                    }
                    if (replaceSuccess) {
                        isUseIp = true;
                        // Stops after the first matching type, so each call rewrites at most one
                        // host name.
                        break;
                    }//replaceSuccess
                }//url.contains(type.dns)
            }
        }
        return url;
    }

    /**
     * Returns null when the list is empty or holds no valid entry.
     */
    public static String replaceIpFromArray(String url, String type, List<BackupIpAddress> list) {
        for (BackupIpAddress addr : list) {
            if (addr.isValid) { return url.replace(type, addr.ipAddress); }
        }
        return null;
    }

}
