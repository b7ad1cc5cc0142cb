package com.obletec.uilib.dialog;

import android.content.Context;

/** ListSelectDialog with ChoiceItems, under the name that these callers use. */
public class OptionDialog extends ListSelectDialog {

    public OptionDialog(Context context, OnSelectListener listener) {
        super(context, listener);
    }

    /** Selects the item with the value (none when no item has it). */
    public void setSelectedId(Integer value) {
        selectByValue(value);
    }
}
