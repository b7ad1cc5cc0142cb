/*
 * Coordinates lyric (lrc) display for the listening screen. For an id it looks up LrcInfo in
 * AppState's cache, then shows the cached file in the description fragment or downloads it. It
 * also separately prefetches a second lrc file without showing it. Results of the shown download
 * come back through LrcHandler, which reads lrcUrl and either calls showLrcFile or shows a retry
 * message. release drops the handler, fragments and pending messages.
 */
package com.obletec.bplusc.reader.listeningbook.lrc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.bplusc.reader.listeningbook.AppState;
import com.obletec.bplusc.reader.listeningbook.ListeningDiskFragment;
import com.obletec.listenbook.ListeningDescriptionFragment;
import com.obletec.listenbook.lrc.LrcInfo;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.download.FileDownloadPresenter;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.FileUtils;
import com.obletec.utils.storage.StorageManager;
import com.obletec.web.R;

import java.io.File;

public final class LrcController implements ListeningDescriptionFragment.LrcReloadListener {
	
	/**
	 * Receives results only from lrcDownloader; the prefetch downloader is built without it.
	 */
	private Handler handler = new LrcHandler(this);
	
	Context context;
	private ListeningDiskFragment diskFragment;
	ListeningDescriptionFragment descriptionFragment;
	private FileDownloadPresenter lrcDownloader;
	private FileDownloadPresenter prefetchDownloader;
	/**
	 * Id last passed to loadLrcById; setLrc compares against it to skip reloading the same lyrics.
	 */
	private String currentLrcId;
	/**
	 * URL of the latest shown download. LrcHandler reads it to locate the file when a result
	 * arrives, and a newer download overwrites it.
	 */
	String lrcUrl;
	
	public LrcController(final Context context,
			final ListeningDiskFragment diskFragment,
			final ListeningDescriptionFragment descriptionFragment) {
		this.context = context;
		this.diskFragment = diskFragment;
		this.descriptionFragment = descriptionFragment;
		if (this.descriptionFragment != null) {
			this.descriptionFragment.setLrcReloadListener(this);
		}
	}
	
	/**
	 * Check if lrc file is locally cached
	 *
	 * @param lrc
	 *            local path of the lrc file
	 */
	static boolean isCached(final String lrc) {
		// An empty path counts as not cached, with no file check.
		return TextUtils.isEmpty(lrc) ? false : FileUtils.fileExists(lrc);
	}
	
	/**
	 * Get lrc file path
	 */
	static String buildLrcPath(final String lrcUrlHash) {
		return TextUtils.isEmpty(lrcUrlHash) ? ""
				: StorageManager.getLrcDir()
						+ NetworkConfig.lrcFileName(lrcUrlHash);
	}
	
	public final void setLrc(String lrcId, final boolean refresh) {
		// A null id always reloads and a new id loads. A repeated id only redraws, and only when
		// refresh is set.
		if (lrcId == null || !lrcId.equals(currentLrcId)) {
			loadLrcById(lrcId);
		} else if (refresh) {
			refresh();
		}
	}
	
	/**
	 * Download lrc file, show if cached
	 *
	 * @param lrcId
	 *            lrc id
	 */
	private void loadLrcById(final String lrcId) {
		// Stored before the checks, so an id without usable lyrics still becomes current. A repeat
		// setLrc then does not retry; reloadCurrentLrc does.
		currentLrcId = lrcId;
		
		LrcInfo lrc = (LrcInfo) AppState.getInstance()
				.getLrcCache().get(lrcId);
		
		// Only state "1" with a non-empty URL counts as available; otherwise nothing is shown or
		// cleared.
		if (lrc == null || !"1".equals(lrc.getLrcState())
				|| TextUtils.isEmpty(lrc.getLrcUrl())) {
			return;
		}
		
		// The disk fragment is told lyrics exist before the file is shown or fetched.
		diskFragment.onLrcAvailable();
		
		String path = buildLrcPath(lrc.getLrcUrl());
		if (isCached(path)) {
			showLrcFile(path);
		} else {
			if (descriptionFragment != null) {
				descriptionFragment.showMessage(context
						.getString(R.string.file_loading),
						false);
			}
			downloadLrc(true, lrc.getLrcUrl());
		}
		
		// The prefetch URL is fetched only when its state is "1", its URL is set and its file is
		// not already on disk.
		if ("1".equals(lrc.getPrefetchLrcState()) && !TextUtils.isEmpty(lrc.getPrefetchLrcUrl())
				&& !isCached(buildLrcPath(lrc.getPrefetchLrcUrl()))) {
			downloadLrc(false, lrc.getPrefetchLrcUrl());
		}
	}
	
	@Override
	public final void reloadCurrentLrc() {
		loadLrcById(currentLrcId);
	}
	
	/**
	 * Download the lrc file
	 *
	 * @param refresh
	 *            whether the downloaded file is shown when done
	 * @param url
	 *            lrc file url
	 */
	private void downloadLrc(final boolean refresh, final String url) {
		// Offline requests are dropped with no message, so a loading message already shown stays
		// until a reload.
		if (!NetworkMonitor.getInstance().isConnected()) {
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		if (refresh) {
			// Set before the request so that LrcHandler builds the path for this URL.
			this.lrcUrl = url;
			if (this.lrcDownloader == null) {
				this.lrcDownloader = new FileDownloadPresenter(handler,
						DownloadTypes.DownloadAction.DOWNLOAD_FILE_HTTP, "", "lrc");
			}
			this.lrcDownloader.prepareRequest(bundle);
		} else {
			if (this.prefetchDownloader == null) {
				// Created without a handler, so no result from this download reaches LrcHandler;
				// the file only serves a later cache hit.
				this.prefetchDownloader = new FileDownloadPresenter(null,
						DownloadTypes.DownloadAction.DOWNLOAD_FILE_HTTP, "", "lrc");
			}
			this.prefetchDownloader.prepareRequest(bundle);
		}
	}
	
	/**
	 * Package-private so LrcHandler can show a finished download.
	 */
	final void showLrcFile(final String path) {
		if (this.descriptionFragment != null
				&& !TextUtils.isEmpty(path)) {
			this.descriptionFragment.loadLrc(new File(path));
		}
	}
	
	/**
	 * Refresh the lrc view
	 */
	public final void refresh() {
		if (this.descriptionFragment != null) {
			descriptionFragment.refreshLrc();
		}
	}
	
	/**
	 * Clear lrc
	 */
	public final void clearLrc() {
		if (descriptionFragment != null) {
			descriptionFragment.clearLrc();
		}
	}
	
	public final void release() {
		if (handler != null) {
			// Pending download results are removed before the handler is dropped, so none is
			// handled after release.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		diskFragment = null;
		descriptionFragment = null;
		currentLrcId = null;
		lrcUrl = null;
	}

	/**
	 * Shows the lyrics of the chapter; refresh shows them again when they are loaded already.
	 */
	public final void show(String chapterId, final boolean refresh) {
		setLrc(chapterId, refresh);
	}

	/** Stops the lyrics moving with the paused chapter. */
	public final void pause() {
		if (descriptionFragment != null) {
			descriptionFragment.pauseLrc();
		}
	}

	/** Lets the lyrics move on with the chapter again. */
	public final void resume() {
		if (descriptionFragment != null) {
			descriptionFragment.restartLrc();
		}
	}
}
