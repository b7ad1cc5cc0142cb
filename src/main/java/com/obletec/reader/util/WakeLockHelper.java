/*
 * Keeps the CPU awake and Wi-Fi at full performance while held. The held flag pairs acquire with
 * release, so a repeated call of either has no further effect.
 */
package com.obletec.reader.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

/** 朗读时保持CPU与WiFi唤醒 */
public final class WakeLockHelper {
	Context context;

	boolean held = false;

	PowerManager.WakeLock wakeLock;

	WifiManager.WifiLock wifiLock;

	public WakeLockHelper(final Context context){
		this.context = context;
	}

	public final void acquire(){
		if (!held) {
			// held is set before the locks are taken, and any Exception or Error while taking them
			// is swallowed. held can therefore be true with one or both locks missing, which is
			// why release null-checks each lock.
			held = true;
			try{
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// A partial wake lock keeps the CPU running even when the screen turns off.
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tts");
				wakeLock.acquire();
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "tts");
				wifiLock.acquire();
			} catch (Exception | Error e){}
		}
	}

	public final void release(){
		if (held) {
			held = false;
			try{
				if(wakeLock != null){
					wakeLock.release();
					wakeLock = null;
				}
				if(wifiLock != null){
					wifiLock.release();
					wifiLock = null;
				}
			} catch (Exception | Error e){}
		}
	}

	public final void destroy(){
		release();
		context = null;
	}
}
