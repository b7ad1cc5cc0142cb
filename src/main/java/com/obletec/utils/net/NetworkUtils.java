/*
 * Small network helpers that resolve a URL's host to an IP string and find a non-loopback local
 * address. Two nested shims forward to NetworkManager and ScreenBrightnessUtils in the sms
 * package. The exceptions these lookups catch end in a null result.
 */
package com.obletec.utils.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Enumeration;

import com.obletec.utils.text.StringUtils2;

/**
 * 网络工具类
 * 
 */
public final class NetworkUtils {

	/**
	 * 
	 * 解析域名为IP
	 * 
	 */
	public static String resolveHostAddress(String url) {
		String address = null;
		String host = extractHost(url);
		if (!StringUtils2.isEmpty(host)) {
			try {
				// getByName may perform a name lookup and block; an unknown host is caught and
				// leaves address null.
				address = InetAddress.getByName(host).getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return address;
	}

	/**
	 * 
	 * 从URL中提取Host
	 * 
	 */
	private static String extractHost(String url) {
		String host = null;
		if (!StringUtils2.isEmpty(url)) {
			try {
				// A parse error yields null, and so does a string with no authority part, such as
				// a bare host name without a scheme, because getHost is then null.
				host = new URI(url).getHost();
			} catch (Exception e) {
			}
		}
		return host;
	}

	// 得到本地Ip
	public static String getLocalIpAddress() {
		String ip = null;
		try {
			// Scans interfaces and their addresses in enumeration order and returns the first that
			// is neither loopback nor link-local, which may be IPv4 or IPv6; null when none
			// qualifies.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						ip = inetAddress.getHostAddress().toString();
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
			ex.toString();
		}
		return ip;
	}

    /** 网络状态 (sms.NetworkManager) */
    public static final class NetworkManager {

        private NetworkManager() {
        }

        public static com.obletec.utils.sms.NetworkManager getInstance() {
            // Returns whatever getInstance of the sms NetworkManager returns.
            return com.obletec.utils.sms.NetworkManager.getInstance();
        }
    }

    /** 屏幕休眠时间 */
    public static final class TimeoutHelper {

        private TimeoutHelper() {
        }

        public static void applyTimeout(android.app.Activity activity, int timeout) {
            com.obletec.utils.sms.ScreenBrightnessUtils.setScreenOffTimeout(activity, timeout);
        }
    }
}
