package com.cyrolin.p2f.p2fplayer;

/**
 * One file of a p2f package, as its header lists it: the name and where its bytes stand.
 */
public class P2fConfigEntry {

    public int nameLength;
    public String fileName;
    public int offset;
    public int length;
}
