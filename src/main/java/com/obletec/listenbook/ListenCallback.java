package com.obletec.listenbook;

/**
 * What the listening screen last reported to the player service about the chapter it shows: the
 * content, the chapter id and name, and its length in seconds.
 */
public final class ListenCallback
{
	public final String contentId;

	public final String chapterId;

	public final String chapterName;

	public final long duration;

	public ListenCallback(String contentId, String chapterId, String chapterName, long duration)
	{
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.duration = duration;
	}
}
