package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One chapter of a magazine issue in the getContentInfo answer: its title, where it starts,
 * its number, how many pages it has and whether it costs (text, as sent).
 */
@Root(name = "MagazineChapterInfo", strict = false)
public class MagazineChapterInfo {

    @Element(required = false)
    private String title;

    @Element(required = false)
    private String start;

    @Element(required = false)
    private String index;

    @Element(required = false)
    private String count;

    @Element(required = false)
    private String charge;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
