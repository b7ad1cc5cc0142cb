package com.neusoft.html;

/**
 * The range [start, end) of one laid-out page within its content, relative to the content start;
 * complete once it reaches the end of its body or the pages stop advancing.
 */
public class OffsetRange {

    public int start;

    public int end;

    public boolean complete;

    public OffsetRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
