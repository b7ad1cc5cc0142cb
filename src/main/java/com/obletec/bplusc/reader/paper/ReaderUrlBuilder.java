package com.obletec.bplusc.reader.paper;

/**
 * The readers' web pages by type (1 to 9, see PaperUtils), with the parameters appended.
 */
public final class ReaderUrlBuilder
{
    private ReaderUrlBuilder()
    {
    }

    public static String build(int type, String params)
    {
        return PaperUtils.buildUrl(type, params);
    }
}
