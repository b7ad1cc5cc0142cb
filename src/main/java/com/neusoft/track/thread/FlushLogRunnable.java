/*
 * Task for a worker thread that asks the log uploader singleton to flush, skipping the call when
 * that singleton is absent, and logs start and end.
 */
package com.neusoft.track.thread;

import com.neusoft.track.upload.LogUploader;
import com.neusoft.track.util.Logger;

public final class FlushLogRunnable implements Runnable {

	@Override
	public final void run() {
		Logger.info("TrackBase", "zxc SendLogR unnable.run() start");

		if (LogUploader.getInstance() != null) {
			LogUploader.getInstance().flush();
		}

		Logger.info("TrackBase", "zxc SendLogRunnable.run() end");
	}
}
