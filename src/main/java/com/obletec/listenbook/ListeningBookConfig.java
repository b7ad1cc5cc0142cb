/*
 * Process-wide static settings: the storage folder, the current speaker, and the speed
 * ReadDurationTracker divides reported lengths by.
 */
package com.obletec.listenbook;

import com.obletec.utils.storage.StorageManager;

public final class ListeningBookConfig
{
	public static final String		rootDir			= StorageManager.rootPath
															+ "Reader/ListeningBook/";
	public static String			currentSpeaker	= null;
	public static double			playbackSpeed	= 4.0d;
}
