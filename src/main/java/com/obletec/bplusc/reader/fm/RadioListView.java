package com.obletec.bplusc.reader.fm;

import android.content.Context;

/**
 * The live radio screen ("6"): the station's name, the programme on air, the buttons and the
 * day's programme list.
 */
public class RadioListView extends RadioPanelView {

    public RadioListView(Context context) {
        super(context);
        programSubtitle.setVisibility(GONE);
        addControls();
    }
}
