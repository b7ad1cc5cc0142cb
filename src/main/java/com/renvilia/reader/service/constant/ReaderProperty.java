/*
 * Holds client configuration as private static fields: the request package name, client and device
 * identifiers, a session token, main and download server hosts with two server addresses, proxy
 * address, port and host, flags for SSL, test mode and logging, and a ConnectivityManager
 * reference.
 */
package com.renvilia.reader.service.constant;

import android.net.ConnectivityManager;

public class ReaderProperty {
  private static String requestPackageName = "com.renvilia.reader.service.request";
  private static String channelId = null;
  private static String imei = null;
  private static String sessionToken = null;
  private static String clientId = "vendor001";
  
  private static boolean sslEnabled = true;
  private static String mainServerHost = "client.service.example";
  private static String downloadServerHost = "dl.service.example";
  private static String mainServerIp = "203.0.113.41";
  private static String backupServerIp = "203.0.113.44";
  
  private static boolean testMode = false;
  
  private static String wapProxyIp = "10.0.0.172";
  private static int proxyPort = 8080;
  private static String proxyHost = null;
  
  private static boolean loggingEnabled = true;
  
  private static android.net.ConnectivityManager connectivityManager = null;
}
