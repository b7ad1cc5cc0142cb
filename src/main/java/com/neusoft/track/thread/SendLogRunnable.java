/*
 * Task that carries a log path and a record and, when run, passes both to the log uploader
 * singleton's sendLog. It skips the call when no singleton exists.
 */
package com.neusoft.track.thread;

import com.neusoft.track.record.LogRecord;
import com.neusoft.track.upload.LogUploader;
import com.neusoft.track.util.Logger;

public final class SendLogRunnable implements Runnable {
	String logPath;
	LogRecord logRecord;

	public SendLogRunnable(String logPath, LogRecord logRecord) {
		this.logPath = logPath;
		this.logRecord = logRecord;
	}

	@Override
	public final void run() {
		Logger.info("TrackBase", "zxc SendLogR unnable.run() start");

		if (LogUploader.getInstance() != null) {
			LogUploader.getInstance().sendLog(this.logPath, this.logRecord);
		}

		Logger.info("TrackBase", "zxc SendLogRunnable.run() end");
	}
}
