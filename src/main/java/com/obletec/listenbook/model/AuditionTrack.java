package com.obletec.listenbook.model;

/**
 * The play record of a chapter that is heard as an audition: the length of the part that may be
 * heard before the chapter is bought.
 */
public final class AuditionTrack
{
	/** In milliseconds. */
	private final long duration;

	public AuditionTrack(long duration)
	{
		this.duration = duration;
	}

	public final long getDuration()
	{
		return duration;
	}
}
