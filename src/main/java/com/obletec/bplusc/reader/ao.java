package com.obletec.bplusc.reader;

/**
 * An entry of a chapter list: its numeric id and its name.
 */
public class ao
{
    protected int id;

    protected String name;

    /** The kind of entry: 1 for the latest chapter, 0 for any other. */
    protected int mChapterInfo_Type;

    public ao()
    {
    }

    public ao(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getChapterInfoType()
    {
        return mChapterInfo_Type;
    }
}
