package com.obletec.bplusc.reader.listeningbook;

/**
 * Play positions and lengths of listening books as "mm:ss".
 */
public final class TimeFormatter
{
    private TimeFormatter()
    {
    }

    /**
     * Seconds as "mm:ss"; minutes go on past 59, so 3725 gives "62:05".
     */
    public static String formatSeconds(long seconds)
    {
        return com.obletec.utils.TimeFormatter.formatClock(seconds);
    }
}
