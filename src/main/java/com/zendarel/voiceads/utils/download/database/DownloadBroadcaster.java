/*
 * Announces download-task lifecycle events by sending broadcasts limited with setPackage to the
 * app's own package. Each send method builds a fresh Intent with a fixed action string and copies
 * the relevant DownloadTask fields into extras under fixed keys; the receiver in DownloadManager
 * registers several of these actions and reads the extras back by the same keys. The error action
 * is shared by sendErrorCode and sendError, so a receiver of it may get either the short or the
 * full set of extras.
 */
package com.zendarel.voiceads.utils.download.database;

import android.content.Context;
import android.content.Intent;

/**
 * 下载信息发送者
 *
 */
public final class DownloadBroadcaster {

	/**
	 * Must be non-null: every send method reads the package name from it and sends through it.
	 */
	private Context context = null;

	public DownloadBroadcaster(Context c) {

		context = c;
	}

	/**
	 * Carries only the task id and the error code, unlike sendError; DownloadManager's receiver
	 * reads error_code with a default of 0.
	 */
	public final void sendErrorCode(int errorCode, long taskID) {

		Intent intent = new Intent();
		intent.setAction("com.zendarel.download.error");
		intent.setPackage(context.getPackageName());
		intent.putExtra("", taskID);
		intent.putExtra("error_code", errorCode);
		context.sendBroadcast(intent);
	}

	/**
	 * Sends the action alone with no extras, so receivers learn nothing about individual tasks
	 * from it.
	 */
	public final void sendAllStopped() {

		Intent intent = new Intent();
		intent.setAction("com.zendarel.download.allstopped");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public final void sendWaiting(DownloadTask task) {

		Intent intent = new Intent();
		intent.setAction("com.zendarel.download.waiting");
		intent.setPackage(context.getPackageName());
		intent.putExtra("", task.getId());
		intent.putExtra("url", task.getUrl());
		intent.putExtra("type", task.getType());
		intent.putExtra("status", task.getStatus());
		intent.putExtra("file_path", task.getFilePath());
		intent.putExtra("visibility", task.isVisible());
		context.sendBroadcast(intent);
	}

	public final void sendPending(DownloadTask task) {

		Intent intent = new Intent();
		// The action text pendding must match exactly what receivers register; DownloadManager's
		// filter uses the same spelling.
		intent.setAction("com.zendarel.download.pendding");
		intent.setPackage(context.getPackageName());
		intent.putExtra("", task.getId());
		intent.putExtra("url", task.getUrl());
		intent.putExtra("type", task.getType());
		intent.putExtra("status", task.getStatus());
		intent.putExtra("file_path", task.getFilePath());
		intent.putExtra("visibility", task.isVisible());
		context.sendBroadcast(intent);
	}

	/**
	 * Sends the largest payload of any method here: error code, both lengths and the range flag
	 * besides the shared id, url, type, status, path and visibility.
	 */
	public final void sendError(DownloadTask task) {

		Intent intent = new Intent();
		intent.setAction("com.zendarel.download.error");
		intent.setPackage(context.getPackageName());
		intent.putExtra("", task.getId());
		intent.putExtra("url", task.getUrl());
		intent.putExtra("type", task.getType());
		intent.putExtra("status", task.getStatus());
		intent.putExtra("error_code", task.getErrorCode());
		intent.putExtra("file_path", task.getFilePath());
		intent.putExtra("total_length", task.getTotalLength());
		intent.putExtra("current_length", task.getCurrentLength());
		intent.putExtra("visibility", task.isVisible());
		// Reads the protected field directly, which compiles because this class is in the same
		// package as DownloadTask.
		intent.putExtra("range", task.range);
		context.sendBroadcast(intent);
	}

	/**
	 * Progress events carry download_percent from getProgress together with both lengths, so
	 * receivers can show the stored percent or compute their own ratio.
	 */
	public final void sendRunning(DownloadTask task) {

		Intent intent = new Intent();
		intent.setAction("com.zendarel.download.running");
		intent.setPackage(context.getPackageName());
		intent.putExtra("", task.getId());
		intent.putExtra("url", task.getUrl());
		intent.putExtra("type", task.getType());
		intent.putExtra("status", task.getStatus());
		intent.putExtra("download_percent", task.getProgress());
		intent.putExtra("total_length", task.getTotalLength());
		intent.putExtra("current_length", task.getCurrentLength());
		intent.putExtra("file_path", task.getFilePath());
		intent.putExtra("visibility", task.isVisible());
		context.sendBroadcast(intent);
	}

	/**
	 * Only this event carries additional_info.
	 */
	public final void sendFinished(DownloadTask task) {

		Intent intent = new Intent();
		intent.setAction("com.zendarel.download.finished");
		intent.setPackage(context.getPackageName());
		intent.putExtra("", task.getId());
		intent.putExtra("url", task.getUrl());
		intent.putExtra("type", task.getType());
		intent.putExtra("additional_info",
				task.getAdditionalInfo());
		intent.putExtra("status", task.getStatus());
		intent.putExtra("file_path", task.getFilePath());
		intent.putExtra("visibility", task.isVisible());
		context.sendBroadcast(intent);
	}

	public final void sendStarted(DownloadTask task) {

		Intent intent = new Intent();
		intent.setAction("com.zendarel.download.started");
		intent.setPackage(context.getPackageName());
		intent.putExtra("", task.getId());
		intent.putExtra("url", task.getUrl());
		intent.putExtra("file_path", task.getFilePath());
		intent.putExtra("status", task.getStatus());
		intent.putExtra("type", task.getType());
		intent.putExtra("visibility", task.isVisible());
		context.sendBroadcast(intent);
	}

}
