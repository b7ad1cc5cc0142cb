/*
 * Tracks whether any headset, wired or Bluetooth, is connected, and reports each change to a
 * listener as 1 (connected) or 0 (none). The constructor registers this receiver for headset-plug
 * and Bluetooth headset connection broadcasts, then reads the current state so that later
 * broadcasts are compared against a real baseline. When one kind of headset reports a disconnect,
 * onReceive checks the other kind before deciding, and it notifies only when the result differs
 * from the stored state. Call unregister to detach the receiver; it also clears the context and
 * listener.
 */
package com.obletec.reader.tts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class HeadSetPlugListener extends BroadcastReceiver {
	private Context context;
	private HeadSetStateListener listener;
	/**
	 * Last known state: 1 when a headset is connected, 0 when none is.
	 */
	private int state;
	
	public interface HeadSetStateListener {
		public void onStateChanged(int state);
	}
	
	public HeadSetPlugListener(Context context, HeadSetStateListener listener) {
		super();
		// 2 until the current headset state has been read
		this.state = 2;
		this.context = context;
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		this.context.registerReceiver(this, filter);
		// The wired headset is checked first. The Bluetooth headset profile is queried only when
		// no wired headset is plugged in and the device has a Bluetooth adapter.
		boolean on = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
		if (!on) {
			BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
			if (ba != null) {
				on = BluetoothHeadset.STATE_CONNECTED == ba.getProfileConnectionState(BluetoothHeadset.HEADSET);
			}
		}
		state = on ? 1 : 0;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int newState = state;
		if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
			// If the Bluetooth headset profile is not connected, this falls back to the wired
			// check, so dropping Bluetooth while a wired headset is plugged in keeps the state at
			// 1.
			boolean on = BluetoothHeadset.STATE_CONNECTED == BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET);
			if (!on) {
				on = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
			}
			newState = on ? 1 : 0;
		} else if (intent.hasExtra("state")) {
			// The extra is known to be present here, so the default of 2 is never used. Any other
			// value is stored as it stands.
			newState = intent.getIntExtra("state", 2);
			if (newState == 0) {
				// a wired headset was unplugged, a bluetooth headset may still be connected
				BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
				if (ba != null) {
					boolean on = BluetoothHeadset.STATE_CONNECTED == ba.getProfileConnectionState(BluetoothHeadset.HEADSET);
					newState = on ? 1 : 0;
				}
			}
		}
		// Example: the stored state is 1 and a plug broadcast arrives with state 0 while no
		// Bluetooth headset is connected. newState becomes 0, the listener gets 0, and 0 is
		// stored. Any stored value other than 1 is reported as 0.
		if (newState != this.state) {
			if (listener != null) {
				listener.onStateChanged(1 == newState ? 1 : 0);
			}
			this.state = newState;
		}
	}
	
	/**
	 * A second call does not throw. The null context makes the call inside the try fail, and that
	 * exception is caught and printed.
	 */
	public final void unregister() {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context = null;
		listener = null;
	}
}
