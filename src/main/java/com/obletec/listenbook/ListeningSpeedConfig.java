package com.obletec.listenbook;

/**
 * How many bytes of audio one millisecond of a listening chapter takes at the quality being
 * played (4 at 32 kbit/s, 8 at 64, 16 at 128). The listening screen sets it whenever the quality
 * changes and estimates an online chapter's length as its size divided by it.
 */
public final class ListeningSpeedConfig
{
    public static double bitrateFactor = 4.0;

    private ListeningSpeedConfig()
    {
    }
}
