package com.obletec.listenbook;

import android.content.Context;

/**
 * Which of the app's audio players holds the audio (the radio sets 2 when it starts) and the
 * context it plays in.
 */
public final class ListenPlayerState
{
	private static Context	context;

	private static int		playerType;

	private ListenPlayerState()
	{
	}

	public static void setContext(Context ctx)
	{
		context = ctx;
	}

	public static void setPlayerType(int type)
	{
		playerType = type;
	}
}
