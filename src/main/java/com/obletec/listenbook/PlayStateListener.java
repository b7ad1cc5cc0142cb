package com.obletec.listenbook;

/**
 * Told when the app's audio player changes hands or state: another player (the radio is 2) takes
 * over, or the player plays or pauses.
 */
public interface PlayStateListener
{
	void onPlayerSwitched(int playerType);

	void onPlay();

	void onPause();
}
