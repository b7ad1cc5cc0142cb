package com.obletec.uilib.dialog;

import java.util.ArrayList;
import java.util.List;

/** NameValuePair (an option of an OptionDialog) under the name that these callers use. */
public class ChoiceItem extends NameValuePair {

    public ChoiceItem(String label, Object value) {
        super(label, value);
    }

    /** The label of the first item with the value, or null. */
    public static String getNameByValue(List<ChoiceItem> items, Object value) {
        return items == null ? null : findLabelByValue(new ArrayList<NameValuePair>(items), value);
    }
}
