package com.obletec.emoticonkeyboard.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of emoticon pages: the emoticon codes cut into pages of a fixed number, each page laid
 * out in a grid of that many columns with a delete key in its last cell.
 */
public class PageSetEntity {
    private final List<List<String>> pages = new ArrayList<List<String>>();
    private final int columns;

    /** Cuts codes into pages of perPage codes (the delete key comes after them on each page). */
    public PageSetEntity(List<String> codes, int perPage, int columns) {
        this.columns = columns;
        for (int start = 0; start < codes.size(); start += perPage) {
            pages.add(new ArrayList<String>(codes.subList(start, Math.min(codes.size(), start + perPage))));
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The codes of the page. */
    public List<String> getPage(int index) {
        return pages.get(index);
    }

    public int getColumns() {
        return columns;
    }
}
