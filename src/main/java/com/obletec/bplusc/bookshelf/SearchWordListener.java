package com.obletec.bplusc.bookshelf;

import java.util.ArrayList;

/** Told the keyword to search for, with the history or suggestion entries to show under it. */
public interface SearchWordListener {

    void applySearchKeyword(String keyWord, ArrayList<CharSequence> historyOrSearchTip);
}
