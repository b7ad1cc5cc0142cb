/*
 * Picker callback that stores the chosen day in BirthdayDialog.day, which OK later reads to build
 * the date string.
 */
package com.obletec.bplusc.personal.dialog;

import com.obletec.bplusc.personal.widget.MyPickerView;

final class DateListener implements MyPickerView.OnValueSelectedListener {

    final BirthdayDialog dialog;

    DateListener(BirthdayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueSelected(int value) {
        dialog.day = value;
    }

}
