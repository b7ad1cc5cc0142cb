package com.obletec.bplusc.websearch;

/**
 * One default search of the search box, as the search parameters answer gives it: its type, the
 * word shown in the box (searchTitle) and the address that searches it.
 */
public class SearchDefaults {

    public String type;

    public String title;

    public String url;

    public String getType() {
        return type;
    }

    public String getSearchType() {
        return type;
    }

    public String getWord() {
        return title;
    }

    public String getSearchWord() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSearchUrl() {
        return url;
    }
}
