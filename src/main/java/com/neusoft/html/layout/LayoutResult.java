package com.neusoft.html.layout;

/**
 * What a layout pass reports about a node that did not simply fit: a status (0 fits, 1 reported
 * by a block for its children, 2 and 3 for lines that run past the page) and the text range
 * [start, end) of the node concerned.
 */
public class LayoutResult {

    public int status;

    public int start;

    public int end;

    public LayoutResult(int status, int start, int end) {
        this.status = status;
        this.start = start;
        this.end = end;
    }
}
