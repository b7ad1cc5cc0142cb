/*
 * Plays the current listening-book chapter through one of two players: a free track goes to the
 * streaming player, any other to the offline player's local file. Before playing or seeking it
 * pulls the current track and both players from the shared controller, so the controller holds
 * them and this engine mirrors that choice. A one-second ProgressTask posted on the handler
 * reports positions to the single listener and periodically saves progress. ProgressTask,
 * ProgressRestartTask and OfflinePlayerCallback read the package-private fields directly.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.PlayerControls;
import com.obletec.listenbook.ReadDurationTracker;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.analytics.PerformanceTracker;

public final class PlayerEngineImpl implements PlayerEngine {

	Handler handler;

	BookInfo currentTrack;

	StreamingMediaPlayer onlinePlayer;

	OfflinePlayer offlinePlayer;

	/**
	 * The only listener: setListener replaces it, while addListener, removeListener and
	 * clearListener leave it as is.
	 */
	PlayerControls listener;

	Runnable progressTask;

	/**
	 * Set in play2 from currentTrack.isFree(); isPlaying, pause2 and ProgressTask use it to choose
	 * which player to consult.
	 */
	boolean isOnline = false;

	/**
	 * Set by syncWithEngine when the controller's track is a different object; a changed track
	 * makes play2 restart streaming instead of toggling it.
	 */
	private boolean trackChanged = false;

	private String tag = "PlayerEngineImpl";

	/**
	 * Position at the last progress save, kept by syncPlaybackIfNeeded.
	 */
	int lastReportPosition = 0;

	public PlayerEngineImpl() {
		progressTask = new ProgressTask(this);
		// new Handler() binds to the constructing thread's looper, so that thread must have one;
		// progress ticks run there even when ProgressRestartTask queues them from a worker thread.
		handler = new Handler();
	}

	/**
	 * Works as a play/pause toggle: on the same track with an active or loaded player it flips
	 * playback, otherwise it resets both players and starts the track from scratch. Every call
	 * ends by starting a thread that reschedules the progress tick.
	 */
	@Override
	public final void play2() {
		new Throwable();
		// Must come first, because the toggle-or-restart choice below depends on trackChanged and
		// on the players pulled from the controller.
		syncWithEngine();
		ListeningBookController.getInstance();
		ListeningBookController.stopOtherPlayers();
		if (currentTrack != null)
			isOnline = currentTrack.isFree();
		if (currentTrack != null) {
			if (currentTrack.isFree()) {
				if (AppConfig.getAppContext() != null)
					PerformanceTracker.trackEvent(AppConfig.getAppContext(),
							"listen_bookOnline");
				if (onlinePlayer != null) {
					StreamingMediaPlayer streamingmediaplayer = onlinePlayer;
					boolean flag;
					// An active streaming session includes the paused and buffering states, not
					// only playing.
					if (streamingmediaplayer.state == StreamingMediaPlayer.PlayerState.PLAYING
							|| streamingmediaplayer.state == StreamingMediaPlayer.PlayerState.BUFFERING
							|| streamingmediaplayer.state == StreamingMediaPlayer.PlayerState.PAUSE
							|| streamingmediaplayer.state == StreamingMediaPlayer.PlayerState.CONTINUE_BUFFERING)
						flag = true;
					else
						flag = false;
					if (flag && !trackChanged) {
						onlinePlayer.togglePlayback();
						if (listener != null)
							listener.isPlaying();
					} else {
						// Both players are reset so that only one source plays; streaming starts
						// only with a non-empty source URL, otherwise the player stays reset.
						if (onlinePlayer != null)
							onlinePlayer.reset();
						if (offlinePlayer != null)
							offlinePlayer.stop();
						onlinePlayer.resetSeek();
						if (listener != null)
							listener.setCurrentItem(currentTrack);
						new StringBuilder(
								"dev.user -- play url online =")
								.append(currentTrack.getSourceUrl());
						if (!TextUtils.isEmpty(currentTrack.getSourceUrl()))
							onlinePlayer.startStreaming2(
									currentTrack.getSourceUrl(),
									currentTrack.getPlayState(), currentTrack);
						
				       //track log-------start
				
						String eventCode = ReturnCodes.code14 + (ReturnCodes.rangeStart1 + 6);
						String eventlogInfo = "PlayerEngineImpl.play() entered: play url online =" + currentTrack.getSourceUrl()+
						" play speed online = " + currentTrack.getSortIndex() + " play size online = " + currentTrack.getRealLength();
						CMTrackLog.getInstance().logMessageAlt(eventCode, eventlogInfo);
						
					}
				}
			} else if (offlinePlayer != null) {
				if (AppConfig.getAppContext() != null)
					PerformanceTracker.trackEvent(AppConfig.getAppContext(),
							"listen_bookOffline");
				// A loaded offline file toggles between pause and start; an unloaded one is
				// stopped and then played with a callback that records the duration on completion.
				if (offlinePlayer.isLoaded()) {
					if (offlinePlayer.isPlaying())
						offlinePlayer.pause();
					else
						offlinePlayer.start();
					if (listener != null)
						listener.isPlaying();
				} else {
					if (onlinePlayer != null)
						onlinePlayer.reset();
					if (offlinePlayer != null) {
						offlinePlayer.stop();
						// the downloaded chapter's file, where the listening controller sets it
						offlinePlayer
								.play(currentTrack.getLocalPath(),
										currentTrack.getPlayState(),
										new OfflinePlayerCallback(this));
					}
				}
			}
			// Called for any non-null track, including when the toggle above has just paused
			// playback.
			ReadDurationTracker.tick();
		}
		(new Thread(new ProgressRestartTask(this))).start();
	}

	@Override
	public final boolean isPlaying() {
		// Online playback counts only the PLAYING state, so buffering or paused streaming reports
		// false.
		boolean flag = false;
		if (isOnline) {
			if (onlinePlayer != null
					&& onlinePlayer.state == StreamingMediaPlayer.PlayerState.PLAYING)
				flag = true;
		} else if (offlinePlayer != null)
			flag = offlinePlayer.isPlaying();
		return flag;
	}

	@Override
	public final void release() {
		// Stops the ticks, then resets both players and clears them here and in the controller, so
		// the next syncWithEngine does not bring them back; listener.play() then resets the mini
		// player view.
		if (progressTask != null)
			handler.removeCallbacks(progressTask);
		if (onlinePlayer != null)
			onlinePlayer.reset();
		onlinePlayer = null;
		ListeningBookManager.getInstance().getController()
				.setOnlinePlayer(onlinePlayer);
		if (offlinePlayer != null)
			offlinePlayer.stop();
		offlinePlayer = null;
		ListeningBookManager.getInstance().getController()
				.setOfflinePlayer(offlinePlayer);
		if (listener != null)
			listener.play();
	}

	public final void stopProgressTimer() {
		if (handler != null && progressTask != null)
			handler.removeCallbacks(progressTask);
	}

	@Override
	public final void pause2() {
		// Pauses only the source chosen by the last play2; the listener's release call shows the
		// paused look.
		if (isOnline) {
			if (onlinePlayer != null)
				onlinePlayer.pause();
		} else if (offlinePlayer != null)
			offlinePlayer.pause();
		if (listener != null)
			listener.release();
		ReadDurationTracker.pause();
	}

	@Override
	public final void attach(Context context) {
	}

	/**
	 * start3 and resume follow play2's toggle rule, so an offline track that is already playing
	 * gets paused.
	 */
	@Override
	public final void start3() {
		play2();
	}

	@Override
	public final void resume() {
		play2();
	}

	@Override
	public final void stop() {
	}

	@Override
	public final void detach(Context context) {
	}

	@Override
	public final void setListener(PlayerControls playercontrols) {
		listener = playercontrols;
	}

	@Override
	public final void addListener(PlayerControls playercontrols) {
	}

	@Override
	public final void removeListener(PlayerControls playercontrols) {
	}

	@Override
	public final void clearListener(PlayerControls playercontrols) {
	}

	@Override
	public final int seekTo(int i) {
		// Returns -1 when the needed player is missing and 0 otherwise, including when the
		// audition limit blocks the seek.
		int j = -1;
		syncWithEngine();
		// For the streaming player i is a per mille value, since the audition limit below compares
		// it with a fraction times 1000.
		if (currentTrack != null && currentTrack.isFree()) {
			if (onlinePlayer == null)
				return j;
			if (onlinePlayer != null) {
				if (currentTrack.isFavorite()) {
					com.obletec.listenbook.model.AuditionTrack audiolite = currentTrack
							.getPlayRecord();
					// seeking past the audition part only reports the position
					if (audiolite != null
							&& i > (int) (audiolite.getAuditionLength()
									/ (audiolite.getTotalLength() * 1.0) * 1000D)) {
						// Example: 30000 ms of audition in a 120000 ms total gives a limit of 250,
						// so i = 300 ends here; at position 45000, k = (int) (45000 / 120000.0) =
						// 0.
						int k = (int) ((double) onlinePlayer
								.getCurrentPosition() / audiolite.getTotalLength());
						listener.setRepeatMode(k);
						return 0;
					}
				}
				// The listener gets the new position at once rather than waiting for the next
				// progress tick.
				onlinePlayer.seekToProgress(i);
				listener.setItemAt((int) onlinePlayer.getCurrentPosition(),
						currentTrack);
			}
		} else {
			if (offlinePlayer == null)
				return j;
			if (offlinePlayer != null) {
				offlinePlayer.seekTo(i);
				if (currentTrack != null)
					listener.setItemAt(
							(int) offlinePlayer.getCurrentPosition(),
							currentTrack);
			}

		}

		j = 0;
		return j;
	}

	@Override
	public final void setCurrentTrack(BookInfo bookinfo) {
		currentTrack = bookinfo;
	}

	@Override
	public final BookInfo getCurrentTrack() {
		return currentTrack;
	}

	@Override
	public final OfflinePlayer getOfflinePlayer() {
		return offlinePlayer;
	}

	@Override
	public final void setOfflinePlayer(OfflinePlayer offlineplayer) {
		// Passing null stops and releases the held player before clearing it; passing a new player
		// replaces the old one without stopping it.
		if (offlineplayer == null && offlinePlayer != null) {
			offlinePlayer.stop();
			offlinePlayer.release();
			offlinePlayer = null;
		}
		offlinePlayer = offlineplayer;
	}

	@Override
	public final void setOnlinePlayer(
			StreamingMediaPlayer streamingmediaplayer) {
		if (streamingmediaplayer == null && onlinePlayer != null) {
			onlinePlayer.reset();
			onlinePlayer.release();
			onlinePlayer = null;
		}
		onlinePlayer = streamingmediaplayer;
	}

	@Override
	public final StreamingMediaPlayer getOnlinePlayer() {
		return onlinePlayer;
	}

	private void syncWithEngine() {
		// Comparisons are by reference, so an equal but distinct BookInfo still counts as a change
		// and forces a restart in play2.
		if (ListeningBookManager.getInstance().getController()
				.getCurrentTrack() != currentTrack) {
			trackChanged = true;
			currentTrack = ListeningBookManager.getInstance().getController()
					.getCurrentTrack();
		} else {
			trackChanged = false;
		}
		if (ListeningBookManager.getInstance().getController()
				.getOfflinePlayer() != offlinePlayer)
			offlinePlayer = ListeningBookManager.getInstance()
					.getController().getOfflinePlayer();
		if (ListeningBookManager.getInstance().getController()
				.getOnlinePlayer() != onlinePlayer)
			onlinePlayer = ListeningBookManager.getInstance()
					.getController().getOnlinePlayer();
	}

	// Syncs the playback once per further minute played, unless less than a minute is left.
	static void syncPlaybackIfNeeded(PlayerEngineImpl engine, int position, int length) {
		// Example with length 600000: from last 0, position 61000 saves and stores 61000; position
		// 90000 is only 29000 ahead and saves nothing; a seek back to 20000, or coming within
		// 60000 of the end, resets the mark to 0.
		if (position > engine.lastReportPosition && length - position >= 60000) {
			if (position - engine.lastReportPosition >= 60000) {
				engine.lastReportPosition = position;
				ListeningBookController.getInstance().saveLocalProgress();
			}
		} else {
			engine.lastReportPosition = 0;
		}
	}
}
