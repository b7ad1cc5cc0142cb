/*
 * Plays the end-of-listening tone from a local mp3 whose path is derived once, at construction,
 * from the URL in AppPreferences. play uses the file when present and otherwise downloads it when
 * online. ToneHandler then plays the file or broadcasts an error, but only while autoPlay is set.
 * Playback goes through the TonePlayer singleton. release clears pending messages, destroys the
 * downloader and stops the tone.
 */
package com.obletec.bplusc.reader.listeningbook.tone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.download.FileDownloadPresenter;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.FileUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;

/**
 * 收听结束提示音控制器
 */
public final class ToneController {
	/**
	 * 提示音本地存储路径
	 */
	private String toneFilePath;
	
	private Context context;
	private FileDownloadPresenter downloader;
	
	public ToneController(final Context context) {
		this.context = context;
		
		String toneUrl = AppPreferences.getListeningEndToneUrl();
		// The path is empty when no tone URL is configured, and play then treats the tone as
		// unavailable.
		this.toneFilePath = TextUtils.isEmpty(toneUrl) ? "" : StorageManager
				.getAuditionDir()
				+ NetworkConfig.hashedName(toneUrl, "mp3");
	}
	
	/**
	 * Read by ToneHandler when a download finishes. play(false) still downloads a missing file,
	 * but nothing plays or is broadcast when it arrives.
	 */
	boolean autoPlay;
	
	public final void play(final boolean start) {
		autoPlay = start;
		if (TextUtils.isEmpty(this.toneFilePath)) {
			// With no configured tone, an error is broadcast only if playback was asked for.
			if (start)
				sendBroadcastAction("action_end_tone_play_errorcom.ophone.reader.ui");
		} else if (FileUtils.fileExists(this.toneFilePath)) {
			if (autoPlay) {
				playFile();
			}
		} else if (NetworkMonitor.getInstance().isConnected()) {
			String url = AppPreferences.getListeningEndToneUrl();
			if (!TextUtils.isEmpty(url)) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				// The handler field initializer runs before the constructor body, so the handler
				// is ready here. The downloader is created once and reused for later calls.
				if (this.downloader == null) {
					this.downloader = new FileDownloadPresenter(this.handler,
							DownloadTypes.DownloadAction.DOWNLOAD_FILE_HTTP, "", "mp3");
				}
				downloader.prepareRequest(bundle);
			}
		}
	}
	
	void playFile() {
		if (!TextUtils.isEmpty(this.toneFilePath)) {
			TonePlayer.getInstance(this.context).play(this.toneFilePath);
		}
	}
	
	public final void stop() {
		// Checks the static instance first so stopping never creates a TonePlayer through
		// getInstance.
		if (null != TonePlayer.instance) {
			TonePlayer.getInstance(this.context).stop();
		}
	}
	
	private Handler handler = new ToneHandler(this);
	
	void sendBroadcastAction(final String action) {
		Intent intent = new Intent(action);
		if (this.context != null) {
			this.context.sendBroadcast(intent);
		}
	}
	
	public final void release() {
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		if (this.downloader != null) {
			this.downloader.destroy();
			this.downloader = null;
		}
		if (null != TonePlayer.instance) {
			TonePlayer.getInstance(this.context).stop();
		}
	}
}
