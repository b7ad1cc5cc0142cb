package com.obletec.bplusc.reader;

/**
 * An entry of a chapter list: its numeric id and its name.
 */
public class ao
{
    protected int id;

    protected String name;

    public ao()
    {
    }

    public ao(int id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
