package com.obletec.bplusc.websearch;

/**
 * 搜索页的一个热词, 由服务器的 hotWordsList 解析而来 (WebSearchActivity.parseHotWords).
 */
public class HotWord {

    /** 热词文字 */
    public String wordName;

    /** "1" 时标签高亮显示 */
    public String isHot;
}
