/*
 * Runnable that flushes the DeviceInfo singleton, skipping the call when getInstance returns null.
 */
package com.obletec.bi.thread;

import com.obletec.bi.util.DeviceInfo;

public final class FlushTask implements Runnable {

	@Override
	public final void run() {
		if (DeviceInfo.getInstance() != null)
			DeviceInfo.getInstance().flush();
	}

}
