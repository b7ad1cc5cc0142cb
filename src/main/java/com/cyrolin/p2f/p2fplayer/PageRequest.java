package com.cyrolin.p2f.p2fplayer;

/**
 * A page whose file is being fetched: its index and the file's name.
 */
public class PageRequest {

    public int pageIndex;
    public String fileName;

    public PageRequest(int pageIndex, String fileName) {
        this.pageIndex = pageIndex;
        this.fileName = fileName;
    }
}
