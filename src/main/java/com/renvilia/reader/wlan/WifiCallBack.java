/*
 * Turns Android Wi-Fi broadcasts into calls on the empty hook methods, which a subclass overrides,
 * and can stop listening by itself once an event listed in eventCodes arrives. Call register()
 * first. Every broadcast then goes through onReceive, which picks a hook by action and state. The
 * first enable-state or network-state broadcast after registering is mostly only recorded: its
 * hook runs only when eventCodes is empty, and it never unregisters. Signal-strength broadcasts
 * only update the static CM_Utility.mWeekSignal flag.
 */
package com.renvilia.reader.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.WifiUtils;

import java.util.Arrays;

/**
* 扫描到可用热点，连接上，断开连接时通知的接口。
*/
public abstract class WifiCallBack extends BroadcastReceiver {

	/**
	 * Null is rejected because register() and unregister() both call methods on this context.
	 */
	public WifiCallBack(Context context) {
		if (context == null) {
			throw new NullPointerException();
		}
		this.context = context;		
		Arrays.sort(eventCodes);
	}

	/**
	 * onReceive's own context parameter shadows this field, so unregister() always uses the
	 * context given to the constructor.
	 */
	protected Context context = null;

	/**
	 * 收到其中事件码对应的广播时注销接收器
	 * (0-4 Wifi使能状态, 5 扫描结果, 6-8 网络连接状态)
	 */
	protected int[] eventCodes = new int[] {};

	/**
	 * 是否已收到过Wifi使能状态广播
	 */
	protected boolean wifiStateSeen = false;

	/**
	 * 是否已收到过Wifi网络状态广播
	 */
	protected boolean networkStateSeen = false;

	/**
	 * 首次连接时置true，第2次失去连接时置false
	 */
	protected boolean connected = false;

	/**
	 * 为判断第2次失去连接信号
	 */
	protected int disconnectCount = 0;

	public void onWifiEnabled() {
	}
	
	public void onWifiEnabling() {
	}

	public void onWifiDisabled() {
	}

	public void onWifiDisabling() {
	}

	/** 收到可用热点的扫描结果 */
	public void onScanResults() {
	}

	public void onConnected() {
	}

	public void onObtainingIpAddress() {
	}

	public void onDisconnected() {
	}

	/**
	 * Until this runs, no hook is called; unregister() undoes it on the same context.
	 */
	public final void register() {
		final IntentFilter filter = new IntentFilter();
		// Wifi使能状态
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// 是否有可用热点的扫描结果
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// Network状态
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Network 信号
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		context.registerReceiver(this, filter);
	}

	/**
	 * onReceive calls this itself when a listed event code arrives. Android throws
	 * IllegalArgumentException if the receiver is not registered at that point.
	 */
	public final void unregister() {
		context.unregisterReceiver(this);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 发出的广播动作
		String action = intent.getAction();
		WifiManager wm = WifiUtils.getInstance(context).getWifiManager();
		// Wifi使能状态
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// With no extra present the default 0 is used, which equals WIFI_STATE_DISABLING, so
			// that case is handled as disabling.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			if (state == WifiManager.WIFI_STATE_ENABLED) {// 3
				// The first broadcast after registering only marks the state as seen. It reaches
				// the hook only when eventCodes is empty, so code waiting for a change is not set
				// off by the state already in place.
				if (!wifiStateSeen) {
					wifiStateSeen = true;
					if (eventCodes.length == 0) {
						onWifiEnabled();
					}
				} else {
					// binarySearch needs eventCodes sorted in ascending order. Codes 0-4 follow
					// this branch order, not WifiManager's values: state 3 (enabled) looks up code
					// 0. The receiver is removed before the hook runs.
					if (Arrays.binarySearch(eventCodes, 0) >= 0) {
						unregister();
					}
					onWifiEnabled();
				}
			} else if (state == WifiManager.WIFI_STATE_ENABLING) {// 2
				if (!wifiStateSeen) {
					wifiStateSeen = true;
					if (eventCodes.length == 0) {
						onWifiEnabling();
					}
				} else {
					if (Arrays.binarySearch(eventCodes, 1) >= 0) {
						unregister();
					}
					onWifiEnabling();
				}
			} else if (state == WifiManager.WIFI_STATE_DISABLED) {// 1
				if (!wifiStateSeen) {
					wifiStateSeen = true;
					if (eventCodes.length == 0) {
						onWifiDisabled();
					}
				} else {
					if (Arrays.binarySearch(eventCodes, 2) >= 0) {
						unregister();
					}
					onWifiDisabled();
				}
			} else if (state == WifiManager.WIFI_STATE_DISABLING) {// 0
				if (!wifiStateSeen) {
					wifiStateSeen = true;
					if (eventCodes.length == 0) {
						onWifiDisabling();
					}
				} else {
					if (Arrays.binarySearch(eventCodes, 3) >= 0) {
						unregister();
					}
					onWifiDisabling();
				}
			} else if (state == WifiManager.WIFI_STATE_UNKNOWN) {// 4
				if (!wifiStateSeen) {
					wifiStateSeen = true;
				} else {
					if (Arrays.binarySearch(eventCodes, 4) >= 0) {
						unregister();
					}
				}
			}
		} else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			wm.getScanResults();
			if (Arrays.binarySearch(eventCodes, 5) >= 0) {
				unregister();
			}
			onScanResults();
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Network-state broadcasts for types other than Wi-Fi are ignored.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
				if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
					// Unlike the other states, a first CONNECTED always calls onConnected and sets
					// connected, whatever eventCodes holds.
					if (!networkStateSeen) {
						networkStateSeen = true;
						connected = true;
						wm.getConnectionInfo();
						onConnected();
					} else {
						if (Arrays.binarySearch(eventCodes, 6) >= 0) {
							unregister();
						}
						wm.getConnectionInfo();
						onConnected();
					}
				} else if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
					if (!networkStateSeen) {
						networkStateSeen = true;
						if (eventCodes.length == 0) {
							wm.getConnectionInfo();
							onObtainingIpAddress();
						}
					} else {
						if (Arrays.binarySearch(eventCodes, 7) >= 0) {
							unregister();
						}
						wm.getConnectionInfo();
						onObtainingIpAddress();
					}
				} else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
					if (!networkStateSeen) {
						networkStateSeen = true;
						if (eventCodes.length == 0) {
							wm.getConnectionInfo();
							onDisconnected();
						}
					} else {
						// Counts DISCONNECTED broadcasts after the first network-state broadcast,
						// whether or not code 8 is listed.
						++disconnectCount;
						if (Arrays.binarySearch(eventCodes, 8) >= 0) {
							// Example with code 8 listed and connected true: the first later
							// DISCONNECTED makes disconnectCount 1 and nothing happens. The second
							// makes it 2, so connected and the count are reset, the receiver is
							// removed and onDisconnected runs.
							if (connected) {
								if (disconnectCount >= 2) {
									connected = false;
									disconnectCount = 0;
									unregister();
									wm.getConnectionInfo();
									onDisconnected();
								}
							} else {
								// When no connection was recorded, one later disconnect is enough
								// to unregister and notify.
								disconnectCount = 0;
								unregister();
								wm.getConnectionInfo();
								onDisconnected();
							}
						} else {
							// Without code 8, every later disconnect is reported and the receiver
							// stays registered.
							wm.getConnectionInfo();
							onDisconnected();
						}
					}
				}
			}

		} else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
			// The threshold -70 is inclusive. A value of -70 sets the weak-signal flag and -69
			// clears it. The flag is a static field shared by all instances.
			int rssi = wm.getConnectionInfo().getRssi();
			if (rssi <= -70) {
				CM_Utility.mWeekSignal = true;
			} else {
				CM_Utility.mWeekSignal = false;
			}
		}
	}
}
