/*
 * Playback contract implemented by PlayerEngineImpl: one current BookInfo, a streaming player and
 * an offline player held side by side, and PlayerControls listeners told of progress and state.
 * Callers set the track and players, then drive playback through play2, pause2, seekTo and
 * release.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.PlayerControls;

public abstract interface PlayerEngine {

	public abstract void addListener(PlayerControls playercontrols);

	public abstract void attach(Context context);

	public abstract void clearListener(PlayerControls playercontrols);

	public abstract void detach(Context context);

	public abstract BookInfo getCurrentTrack();

	public abstract OfflinePlayer getOfflinePlayer();

	public abstract StreamingMediaPlayer getOnlinePlayer();

	public abstract boolean isPlaying();

	public abstract void pause2();

	public abstract void play2();

	public abstract void release();

	public abstract void removeListener(PlayerControls playercontrols);

	public abstract void resume();

	/**
	 * PlayerEngineImpl returns -1 when the player needed for the current track is missing and 0
	 * otherwise.
	 */
	public abstract int seekTo(int i);

	public abstract void setCurrentTrack(BookInfo bookinfo);

	public abstract void setListener(PlayerControls playercontrols);

	public abstract void setOfflinePlayer(OfflinePlayer offlineplayer);

	public abstract void setOnlinePlayer(StreamingMediaPlayer StreamingMediaPlayer);

	public abstract void start3();

	public abstract void stop();
}
