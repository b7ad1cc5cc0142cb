/*
 * Mutable record for one catalog entry, holding descriptive text, a cover, raw data, dimensions
 * and a list of inner index entries. The constructor creates empty files and tags lists, but
 * labels stays null until setLabels is called.
 */
package com.obletec.meb.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class MebEntry implements Comparable
{
    public int sortIndex;

    public String id;

    public String title;

    public String author;

    public String summary;

    public String url;

    public String coverUrl;

    public byte[] data;

    public int width;

    public int height;

    public String version;

    public String language;

    public boolean selected;

    public Vector<MebIndexEntry> files;

    private List<String> labels;

    public MebEntry()
    {
        files = new Vector<MebIndexEntry>();
        tags = new ArrayList<String>();
    }

    public List<String> tags;

    /**
     * A sortIndex of -1 on either side compares equal to anything; otherwise the smaller index
     * sorts first. For example, 3 vs 5 gives -1, 5 vs 3 gives 1, and -1 vs 5 gives 0. A
     * non-MebEntry argument throws ClassCastException at the cast.
     */
    public int compareTo(Object another)
    {
        int flag = 0;
        MebEntry entry = (MebEntry) another;
        if (sortIndex == entry.sortIndex || sortIndex == -1 || entry.sortIndex == -1)
        {
            flag = 0;
        }
        else if (sortIndex > entry.sortIndex)
        {
            flag = 1;
        }
        else
        {
            flag = -1;
        }

        return flag;
    }

    /**
     * @param labels
     *            the labels to set
     */
    public void setLabels(List<String> labels)
    {
        this.labels = labels;
    }

    /**
     * @return the labels
     */
    public List<String> getLabels()
    {
        return labels;
    }
}
