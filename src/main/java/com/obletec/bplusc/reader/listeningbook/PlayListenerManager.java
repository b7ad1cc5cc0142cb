package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.reader.fm.ProgramChangeListener;
import com.obletec.listenbook.PlayStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of the app's audio players: those told when a player takes over, plays or pauses,
 * and those told when the radio's programme changes.
 */
public final class PlayListenerManager
{
	private static PlayListenerManager instance;

	private final List<PlayStateListener> playStateListeners = new ArrayList<PlayStateListener>();

	private final ArrayList<ProgramChangeListener> programChangeListeners = new ArrayList<ProgramChangeListener>();

	private PlayListenerManager()
	{
	}

	public static synchronized PlayListenerManager getInstance()
	{
		if (instance == null)
		{
			instance = new PlayListenerManager();
		}
		return instance;
	}

	public List<PlayStateListener> getPlayStateListeners()
	{
		return playStateListeners;
	}

	public ArrayList<ProgramChangeListener> getProgramChangeListeners()
	{
		return programChangeListeners;
	}

	public void addStateListener(PlayStateListener listener)
	{
		playStateListeners.add(listener);
	}

	public void removeStateListener(PlayStateListener listener)
	{
		playStateListeners.remove(listener);
	}

	public void addPlaylistListener(ProgramChangeListener listener)
	{
		programChangeListeners.add(listener);
	}

	public void removePlaylistListener(ProgramChangeListener listener)
	{
		programChangeListeners.remove(listener);
	}
}
