package com.obletec.bplusc.websearch;

/**
 * One smart tip under the search box, as the tips answer gives it: the word, its type ("0" a
 * keyword, "1" an author, "2" a category, "3" a label) and the page it opens.
 */
public class SearchTip {

    private String word;
    private String type;
    private String url;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
