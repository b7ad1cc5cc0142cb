/*
 * Year picker callback: stores the year, refills the day list for the new year and the dialog's
 * month, sets the day, and gives the list to the day picker.
 */
package com.obletec.bplusc.personal.dialog;

import com.obletec.bplusc.personal.date.DateLists;
import com.obletec.bplusc.personal.widget.MyPickerView;

final class YearListener implements MyPickerView.OnValueSelectedListener {

    final BirthdayDialog dialog;

    YearListener(BirthdayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueSelected(int value) {
        dialog.year = value;
        DateLists.fillDays(dialog.year, dialog.month);
        // The day becomes the middle entry, e.g. index 14 of a 28-entry list.
        dialog.day = (Integer) DateLists.getDays().get(DateLists.getDays().size() / 2);
        dialog.datePicker.setItems(DateLists.getDays());
    }

}
