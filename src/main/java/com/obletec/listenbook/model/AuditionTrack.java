package com.obletec.listenbook.model;

import java.io.Serializable;

/**
 * The audition stream of a chapter that is heard before it is bought: its code rate and URL, the
 * size of the audition part, the length of the whole chapter and of the audition part (seconds),
 * and the estimated size of the whole stream.
 */
public final class AuditionTrack implements Serializable
{
	private final String codeRate;

	private final String url;

	private final long size;

	/** The whole chapter, in seconds. */
	private final long totalDuration;

	/** The part that may be heard, in seconds. */
	private final long auditionDuration;

	private final long totalSize;

	public AuditionTrack(String codeRate, String url, long size, long totalDuration, long auditionDuration,
			long totalSize)
	{
		this.codeRate = codeRate;
		this.url = url;
		this.size = size;
		this.totalDuration = totalDuration;
		this.auditionDuration = auditionDuration;
		this.totalSize = totalSize;
	}

	public final String getBitRate()
	{
		return codeRate;
	}

	public final String getUrl()
	{
		return url;
	}

	/** The part that may be heard, in milliseconds. */
	public final long getDuration()
	{
		return auditionDuration * 1000L;
	}

	/** The part that may be heard, in seconds. */
	public final long getAuditionDuration()
	{
		return auditionDuration;
	}

	/** Bytes of the audition part. */
	public final long getAuditionLength()
	{
		return size;
	}

	/** Estimated bytes of the whole stream. */
	public final long getTotalLength()
	{
		return totalSize;
	}

	/** The whole chapter, in seconds. */
	public final long getDurationSeconds()
	{
		return totalDuration;
	}

	/** Milliseconds of the whole chapter per thousandth of its length. */
	public final float getProgressUnit()
	{
		return totalDuration > 0 ? totalDuration : 1;
	}
}
