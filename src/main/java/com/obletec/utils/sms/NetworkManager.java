/*
 * Tracks connectivity through static state that every method shares: a lazily fetched
 * ConnectivityManager, the last active NetworkInfo, a state code and a NetworkType. updateNetState
 * refreshes that state, and isConnected and getNetworkType call it first. getNetType,
 * getNetworkLabel and the non-WiFi branch of getNetworkName read whatever the last refresh left.
 * The other static getters query ConnectivityManager directly and return strings.
 */
package com.obletec.utils.sms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obletec.utils.AppConfig;

public final class NetworkManager
{
  private static NetworkInfo activeNetworkInfo;
  private static ConnectivityManager connectivityManager;
  private static NetworkManager instance;
  private static int netState;
  private static NetworkType netType = NetworkType.UNKNOWN;

  private NetworkManager() {}

  /**
   * Lazily creates the single instance, which carries no state of its own because every field is
   * static.
   */
  public static NetworkManager getInstance()
  {
    if (instance == null) {
      instance = new NetworkManager();
    }
    return instance;
  }

  public synchronized void updateNetState()
  {
    if (connectivityManager == null)
    {
      connectivityManager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    try {
      // If this throws, activeNetworkInfo keeps the snapshot from the previous call, and the
      // checks below use that snapshot.
      activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    }
    catch (Exception e) {
      StringBuilder builder = new StringBuilder();
      builder.append("updateNetState, ").append(e.getMessage());
    }

    if ((activeNetworkInfo == null) || (!activeNetworkInfo.isConnected())) {
      netState = StateCodes.STATE_DISCONNECTED;
      netType = NetworkType.UNKNOWN;
      return;
    }

    netState = StateCodes.STATE_CONNECTED;
    // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; any other type maps to
    // UNKNOWN.
    switch (activeNetworkInfo.getType())
    {
      case 1:
        netType = NetworkType.WIFI;
        break;

      case 0:
        // For mobile networks the operator type from DeviceInfo decides the result, and only
        // operator type 1 is split further, by the extra info of the active network.
        int gt = DeviceInfo.getInstance().getOperatorType();

        String netd = activeNetworkInfo.getExtraInfo();
        switch (gt) {
          case 1:
            netType = NetworkType.MOBILE_NET;
            // Example: operator type 1 with extra info cmwap gives MOBILE_WAP, while any other
            // extra info, null included, gives MOBILE_NET.
            if ("cmwap".equals(netd))
              netType = NetworkType.MOBILE_WAP;
            break;

          case 0:
            netType = NetworkType.OTHER_NETWORKS;
            break;

          case 3:
            netType = NetworkType.OTHER_NETWORKS;
            break;

          case 2:
             netType = NetworkType.OTHER_NETWORKS;
        }
        break;
      default:
        netType = NetworkType.UNKNOWN;
    }
  }

  /**
   * The state is refreshed on every call, so the result reflects the current network rather than
   * the last snapshot.
   */
  public boolean isConnected()
  {
    updateNetState();
    return netState == StateCodes.STATE_CONNECTED;
  }

   /**
    * Returns null when there is no context, no active network or an unlisted mobile subtype. For
    * example, subtype 13 yields 4G and subtype 3 yields 3G.
    */
   public static String getNetworkGeneration()
   {
     String generation;
     if (AppConfig.getContext() == null) {
       generation = null;
     } else {
       if (connectivityManager == null)
       {
         connectivityManager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
       }
       NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
       if (activeNetInfo == null)
       {
         generation = null;
       } else if (activeNetInfo.getType() == 1)
       {
         generation = "WIFI";
       } else {
         // subtype values as defined by TelephonyManager.NETWORK_TYPE_*
         switch (activeNetInfo.getSubtype())
         {
           case 4:
           case 1:
           case 2:
           case 11:
             generation = "2G"; break;
           case 3:
           case 9:
           case 5:
           case 6:
           case 10:
           case 7:
           case 8:
           case 12:
             generation = "3G"; break;
           case 13:
           case 14:
           case 15:
           case 17:
             generation = "4G"; break;

           default:
             generation = null;
         }
       }
     }
     return  generation;
   }

     public static NetworkType getNetType()
   {
       return netType;
   }

   /**
    * For non-WiFi networks this returns the name of the cached netType, which is not refreshed
    * here. For WiFi it returns the SSID, and if reading it throws, the type name is returned
    * unchanged.
    */
   public static String getNetworkName() {
       String netName = null;
       if (connectivityManager == null) {
           connectivityManager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
       }
       NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
       if (activeNetInfo == null) {
           netName = null;
       } else {
           netName = activeNetInfo.getTypeName();
           if (!netName.equalsIgnoreCase("WIFI")) {
               netName = netType.toString();
           } else {
               try {
                   WifiManager wifiManager = (WifiManager)AppConfig.getContext().getSystemService(Context.WIFI_SERVICE);
                   WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                   netName = connectionInfo.getSSID();
               } catch (Exception e) {
                   e.getMessage();
               }
           }
       }
       return  netName;
   }

  /**
   * Unlike the other getters, this fetches a fresh ConnectivityManager into a local variable and
   * leaves the shared field untouched; mobile networks are described by their subtype name.
   */
  public static String getNetworkDescription() {
       String description = null;
       if (AppConfig.getContext() == null) {
           description = null;
       } else {
           ConnectivityManager connectivityManager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
           if (ni == null) {
               description = null;
           } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
               description = "WIFI";
           } else {
               description = ni.getSubtypeName();
           }
       }
       return  description;
   }

  /**
   * Maps the cached netType to a label, and both OTHER_NETWORKS and UNKNOWN give UNKNOWN.
   */
  public static String getNetworkLabel()
   {
      String m_label = "UNKNOWN"; 
      switch (netType) {
          case WIFI:
              m_label = "WLAN";
              break;
          case MOBILE_WAP:
              m_label = "CMWAP";
              break;
          case MOBILE_NET:
              m_label = "CMNET";
              break;
      }
      return  m_label;
   }

   /**
    * Int codes held in netState; updateNetState only ever sets CONNECTED or DISCONNECTED.
    */
   public static final class StateCodes
   {
     public static final int STATE_IDLE = 1;
     public static final int STATE_CONNECTED = 2;
     public static final int STATE_DISCONNECTED = 3;
     private static final int[] VALUES = { STATE_IDLE, STATE_CONNECTED, STATE_DISCONNECTED };

     protected StateCodes() {}
   }

  /** The connection check and network type under the names some callers use. */
  public boolean isNetworkAvailable()
  {
    return isConnected();
  }

  /**
   * Refreshes the state before returning, whereas the static getNetType returns the last cached
   * value.
   */
  public NetworkType getNetworkType()
  {
    updateNetState();
    return netType;
  }
}
