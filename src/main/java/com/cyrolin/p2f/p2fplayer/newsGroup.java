package com.cyrolin.p2f.p2fplayer;

/**
 * A group of news pages: its name and the pages it spans.
 */
public class newsGroup {

    private int rangeFrom;
    private int rangeTo;
    private String groupName;

    public int getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(int rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public int getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(int rangeTo) {
        this.rangeTo = rangeTo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
