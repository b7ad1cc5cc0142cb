/*
 * Carries one download progress event: the command, feedback and activity handled by
 * CM_FeedBackBase, plus a CM_DownloadInfo with the URL, file name, byte counts and speed text.
 */
package com.renvilia.reader.midlayer;

public class CM_FeedBackDownload extends CM_FeedBackBase{
	public CM_DownloadInfo info;

	public CM_FeedBackDownload(CM_ConstDef.CM_CommandDef command,
						CM_ConstDef.CM_FeedBack feedback,
						CM_ActivityList activity,
						String url,
						String filename,
						long downloadedsize,
						long totalsize,
						String speed) {
		super(command, feedback, activity);
		// Both counts are plain longs with no range check, so downloadedSize can exceed totalSize
		// if the caller passes such values.
		info = new CM_DownloadInfo(url, filename, downloadedsize, totalsize, speed);
	}
	public CM_FeedBackDownload(CM_ConstDef.CM_CommandDef command,
						CM_ConstDef.CM_FeedBack feedback,
						CM_ActivityList activity,
						String url) {
		super(command, feedback, activity);
		info = new CM_DownloadInfo(url);
	}

	public static class CM_DownloadInfo {
		public String url;
		public String filename;
		public long downloadedSize;
		public long totalSize;
		public String speed;

		public CM_DownloadInfo(String _url, String _filename, long _downloadedsize, long _totalsize, String _speed) {
			url = _url;
			filename = _filename;
			downloadedSize = _downloadedsize;
			totalSize = _totalsize;
			speed = _speed;
		}
		/**
		 * URL-only form for an event before any progress is known: no file name, 0 of 0 bytes, and
		 * speed as the text "0.00" rather than null.
		 */
		public CM_DownloadInfo(String _url) {
			url = _url;
			filename = null;
			downloadedSize = 0L;
			totalSize = 0L;
			speed = "0.00";
		}
	}
}
