/*
 * Callback that receives a result string and the chosen items as a list of CharSequence.
 */
package com.obletec.bplusc.bookshelf;

import java.util.ArrayList;

public interface ItemChoiceCallback {
    void onItemsChosen(String strReturn, ArrayList<CharSequence> selchapters);
}
