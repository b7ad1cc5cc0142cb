/*
 * Tracks the device's connectivity through ConnectivityManager and reacts to changes.
 * startListening2 registers a StateReceiver for connectivity and Wi-Fi state broadcasts. On each
 * broadcast the receiver classifies the network with queryNetType, routes a connected notice, and
 * prepares a pause-all request when airplane mode is on, or an APK delete request when the network
 * is not Wi-Fi. updateNetState refreshes the static netState and currentNetType, and it messages
 * an optional handler when the network is not Wi-Fi. Most state is static and shared, while the
 * handler, the lock and the once-only gate belong to the singleton instance.
 */
package com.obletec.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.presenter.download.ApkDownloadPresenter;
import com.obletec.network.presenter.download2.DownloadPresenter;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.NetworkType;

import java.util.HashMap;
import java.util.Map;

public final class NetworkMonitor {
	/**
	 * Integer codes stored in netState.
	 */
	public final static class ConnectState {
		public final static int IDLE = 1;
		public final static int CONNECTED = 2;
		public final static int DISCONNECTED = 3;
		private final static int[] VALUES = new int[]{IDLE, CONNECTED, DISCONNECTED};
		protected ConnectState() {
		}
	}
	
	/**
	 * Holds a ConnectState code. queryNetType and updateNetState write it, and isConnected reads
	 * it. It is 0, which matches no ConnectState code, until the first update.
	 */
	private static int netState;
	/**
	 * getInstance creates it lazily without locking. stopListening sets it back to null, so the
	 * next getInstance builds a fresh monitor with no handler and a reset gate.
	 */
	private static NetworkMonitor instance;
	private static StateReceiver receiver;
	private static ConnectivityManager connectivityManager;
	private static NetworkInfo networkInfo;
	private static NetworkType currentNetType = NetworkType.UNKNOWN;
	/**
	 * Guards receiver registration, and the receiver ignores broadcasts while it is false.
	 */
	private static boolean listening = false;
	/**
	 * Read and written under lock. While non-null, updateNetState sends it message 11 or 12, and
	 * MonitorHandler sets it back to null after either.
	 */
	private Handler handler = null;
	private Object lock = new Object();
	/**
	 * Built with this monitor, so the messages it handles reset this monitor's handler.
	 */
	private Handler mainHandler = new MonitorHandler(this,Looper.getMainLooper());
	/**
	 * Last "reason" extra read from a connectivity broadcast; only the receiver writes it.
	 */
	private static String reason;
	
    public final void setHandler(Handler handler) {
        synchronized (this.lock) {
            this.handler = handler;
        }
    }
	
	public final Handler getMainHandler() {
		return this.mainHandler;
	}
	
	/**
	 * Inner class so that onReceive can call queryNetType on the monitor that registered it.
	 */
	private final class StateReceiver extends BroadcastReceiver {
        private StateReceiver() {
        }
        
		@Override
		public final void onReceive(Context context, Intent intent) {
			NetworkInfo netInfo = null;
			
			if(!listening || context == null) {
				return;
			}
			// The active network is read from the AppConfig context, not from the broadcast's
			// context or intent.
			ConnectivityManager connectivityManager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if(connectivityManager != null) {
				try {
					netInfo = connectivityManager.getActiveNetworkInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// With no active network, nothing below runs, so currentNetType and reason keep their
			// previous values.
			if(netInfo != null) {
				NetworkType netType = NetworkMonitor.this.queryNetType();
				
				try {
					Context appContext;
	                if (NetworkInfo.State.CONNECTED == netInfo.getState()) {
	                	appContext = AppConfig.getContext();
	                	// The parameter is the NetworkType ordinal as a string, so it depends on
	                	// the enum's declaration order.
	                	String value = String.valueOf(netType.ordinal());
	                	try {
	                		RouterRequest req = RouterRequest.obtain(appContext).provider("provider_main").action("action_login_netstateConnected").param("param_login_netstateConnected", value).data(netInfo);
	                		Router.getInstance(MaApplication.getAppContext()).route(appContext, req);
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	                }
                } catch (Error e) {
                	new StringBuilder("onReceive, ").append(e.getMessage());
                }
				
				// Stored even when the state is not CONNECTED; in that case queryNetType has
				// returned UNKNOWN.
				NetworkMonitor.currentNetType = netType;
				netInfo.toString();
				
				try {
	                NetworkMonitor.reason = intent.getStringExtra("reason");
				} catch (Exception | Error e2) {
					e2.printStackTrace();
				}
				
				if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
					if(netInfo.getType() == 1)  {
					}
				} else if (NetworkMonitor.isAirplaneModeOn(context)) {
					// Reached only when the active network is not connected and the airplane-mode
					// setting is non-zero; the pause-all request gets a null bundle.
					new DownloadPresenter(context, DownloadTypes.DownloadAction.DOWNLOAD_ALL_PAUSE).prepareRequest((Bundle) null);
				}
				
				new StringBuilder("[NetState] NetStateBroadcastReceiver netState = ")
                        .append(netInfo.getState()).append(" , netType = ")
                        .append(netInfo.getType());
				
				// Outside Wi-Fi, pending APK downloads are removed
				if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
					ApkDownloadPresenter apkDownloadPresenter = new ApkDownloadPresenter(DownloadTypes.DownloadAction.DOWNLOAD_MIGU_APK_DELETE, false);
					// The delete request carries a fresh DownloadItem under the key
					// "downloadData".
					DownloadItem apkDownload = new DownloadItem();
					apkDownload.sourceUrl = "";
					Bundle mIntent = new Bundle();
					mIntent.putSerializable("downloadData", apkDownload);
					apkDownloadPresenter.prepareRequest(mIntent);
				}
			}
		}
	}
	
	private NetworkMonitor() {
	}
	
	public static NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	/**
	 * Synchronized on the monitor. It caches the ConnectivityManager in a static field and
	 * overwrites the shared networkInfo that updateNetState also uses. As a side effect it sets
	 * netState, so a call changes what isConnected would report before its own refresh.
	 */
	public final synchronized NetworkType queryNetType() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        try {
        	// If this throws, networkInfo keeps the last stored value, so the result can reflect
        	// an earlier network.
        	networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
        
        NetworkType netType = NetworkType.UNKNOWN;
        
        if (networkInfo != null && networkInfo.isConnected()) {
            netState = ConnectState.CONNECTED;
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE: {
                    DeviceInfo.getInstance();
                    int operatorType = DeviceInfo.getOperatorType();
                    String extraInf = networkInfo.getExtraInfo();
                    // Operator type 1 gives MOBILE_NET, or MOBILE_WAP when the extra info equals
                    // "cmwap"; 0, 2 and 3 give OTHER_NETWORKS; any other value leaves UNKNOWN.
                    switch (operatorType) {
                        case 0:
                            netType = NetworkType.OTHER_NETWORKS;;
                            break;
                        case 1:
                            netType = NetworkType.MOBILE_NET;
                            if ("cmwap".equals(extraInf)) {
                                netType = NetworkType.MOBILE_WAP;
                            }
                            break;
                        case 2:
                            netType = NetworkType.OTHER_NETWORKS;
                            break;
                        case 3:
                            netType = NetworkType.OTHER_NETWORKS;
                            break;

                        default:
                            break;
                    }
                    break;
                }
                case ConnectivityManager.TYPE_WIFI: {
                    netType = NetworkType.WIFI;                       
                  break;
                }
                    default:
                        netType = NetworkType.UNKNOWN;;
                        break;
            }
        } else {
            netState = ConnectState.DISCONNECTED;
            netType = NetworkType.UNKNOWN;
        }
        return netType;
		
	}
	
	/**
	 * Same classification as queryNetType, but written into the static currentNetType, and
	 * preceded by the handler notification.
	 */
	private synchronized void updateNetState() {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager)AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		try {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			new StringBuilder("updateNetState, ").append(e.getMessage());
		}
		 synchronized (this.lock) {
	        	 // The notification runs before classification and also when networkInfo is null,
	        	 // so losing the network counts as "not Wi-Fi".
	        	 if (this.handler != null && (networkInfo == null || ConnectivityManager.TYPE_WIFI != networkInfo.getType())) {
	              // With neither upgrade flag set, the handler gets 11. Otherwise it gets 12, and
	              // a tracking event and a stop-download broadcast are also issued.
	              if(!(AppPreferences.isUpgradeStatusOfMale() || AppPreferences.isUpgradeStatusOfFemale())){
	            	  this.handler.sendEmptyMessage(11);
	            	}else{
	                        Intent intent = new Intent("stop_download_ttscom.ophone.reader.ui");
	                        Map<String, String> eventParams = new HashMap<String, String>();
	                        this.handler.sendEmptyMessage(12);
	                        eventParams.put("update_tts_fail", "update_tts_notwifi_stopdownload");
	                        PerformanceTracker.trackEventWithParamsAndValue(NetworkConfig.getContext(), "update_tts_plugin", eventParams, 0);
	                        if(AppConfig.getContext() != null) {
	                        	AppConfig.getContext().sendBroadcast(intent);
	                        }
	                 }
	         }
	      }
		// Unlike queryNetType, a mobile network whose operator type is outside 0 to 3 leaves
		// currentNetType at its previous value instead of UNKNOWN.
		if (networkInfo != null && networkInfo.isConnected()) {
            netState = ConnectState.CONNECTED;
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE: 
                    DeviceInfo.getInstance();
                    int netiWorkTypeStringWap = DeviceInfo.getOperatorType();
                    String extraInfoStringWap = networkInfo.getExtraInfo();
                    switch (netiWorkTypeStringWap) {
                        case 0:
                        	currentNetType = NetworkType.OTHER_NETWORKS;
                            break;
                        case 1:
                              currentNetType = NetworkType.MOBILE_NET;
                              if ("cmwap".equals(extraInfoStringWap)) {
                                  currentNetType = NetworkType.MOBILE_WAP;
                              }                       
                            break;
                        case 2:
                        	currentNetType = NetworkType.OTHER_NETWORKS;
                            break;
                        case 3:
                        	currentNetType = NetworkType.OTHER_NETWORKS;
                            break;

                        default:
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI: 
                    currentNetType = NetworkType.WIFI;                       
                  break;
                    default:
                    	currentNetType = NetworkType.UNKNOWN;
                        break;
            }
        } else {
            netState = ConnectState.DISCONNECTED;
            currentNetType = NetworkType.UNKNOWN;
        }
	}

	public static NetworkType getCurrentNetType() {
		return currentNetType;
	}

	/**
	 * Refreshes state on every call, so each check queries the system and may message the handler.
	 */
	public final boolean isConnected() {
        this.updateNetState();
        if (netState == ConnectState.CONNECTED) {
            return true;
        }
        return false;
    }

	/**
	 * Registers the receiver once; later calls do nothing until stopListening clears listening.
	 * listening becomes true whether or not registerReceiver succeeded.
	 */
	@SuppressWarnings("deprecation")
	public final synchronized void startListening2() {
		new StringBuilder("NetState::startListening(),mListening:").append(listening);
		if(!listening) {
			receiver = new StateReceiver();
			connectivityManager = (ConnectivityManager)AppConfig.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Runs before registration, so netState and currentNetType are set before the first
			// broadcast arrives.
			this.updateNetState();
			IntentFilter filter = null;
			filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("android.net.wifi.STATE_CHANGE");
			try {
				// Registered through the ResourceHelper context; stopListening must unregister
				// through that same context.
				ResourceHelper.getContext().registerReceiver(receiver, filter);
			} catch (Exception e) {
			}
			listening = true;
		}
	}
	
	/**
	 * Clears the singleton even when it was not listening. The static receiver field keeps the old
	 * receiver object.
	 */
	public final synchronized void stopListening() {
		if(listening) {
			try {
				ResourceHelper.getContext().unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			listening = false;
		}
		instance = null;
	}
	
    /**
     * Reads the "airplane_mode_on" system setting with a default of 0. A null context, or any
     * exception while reading, gives false.
     */
    public static boolean isAirplaneModeOn(final Context context) {
        boolean on = false;
        if (context != null) {
            try {
                if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0) {
                    on = true;
                }
            } catch (final Exception ignored) { }
        }
        return on;
    }
    
    /**
     * Uses NetworkConfig's context and a local ConnectivityManager, separate from the cached
     * static fields. It returns null when there is no context, no active network, or an unlisted
     * subtype. Wi-Fi gives "WIFI" whatever its subtype; for any other type the subtype decides,
     * for example LTE gives "4G" and UMTS gives "3G".
     */
    public static String getNetworkGeneration() {
        final Context context = NetworkConfig.getContext();
        if (context == null) {
            return null;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return null;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else {
            switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "4G";
                default:
                    return null;
            }
        }
    }

    // True only for the first call after enabling; every call inside the lock marks it as triggered
    public final Boolean acquireOnce() {
        // The unlocked check skips locking once triggered; the locked expression decides the
        // result.
        if (this.triggered) {
            return false;
        }
        boolean result;
        Object holder = this.lock;
        synchronized (holder) {
            // A call made while disabled returns false but still sets triggered, so a later
            // setEnabled("1") makes no call return true on this instance.
            result = this.enabled.booleanValue() && !this.triggered.booleanValue();
            this.triggered = true;
        }
        return result;
    }

    /**
     * Only "1" and "0" change the flag; any other string, including null, leaves it as it was, and
     * triggered is never reset here.
     */
    public final void setEnabled(String key) {
    	Object holder = this.lock;
        synchronized (holder) {
            if ("1".equals(key)) {
                this.enabled = true;
            } else if ("0".equals(key)) {
                this.enabled = false;
            }
        }
    }

    /**
     * Both start false; only a new instance from getInstance, after stopListening, starts the gate
     * over.
     */
    private Boolean enabled = false;
    private Boolean triggered = false;

}
