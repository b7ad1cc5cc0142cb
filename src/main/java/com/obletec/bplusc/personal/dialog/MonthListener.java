/*
 * Month picker callback: stores the month, refills the day list for the dialog's year and the new
 * month, and gives the list to the day picker.
 */
package com.obletec.bplusc.personal.dialog;

import com.obletec.bplusc.personal.date.DateLists;
import com.obletec.bplusc.personal.widget.MyPickerView;

final class MonthListener implements MyPickerView.OnValueSelectedListener {

    final BirthdayDialog dialog;

    MonthListener(BirthdayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueSelected(int value) {
        dialog.month = value;
        DateLists.fillDays(dialog.year, dialog.month);
        dialog.datePicker.setItems(DateLists.getDays());
        // The day becomes the middle entry, e.g. index 15 of a 31-entry list.
        dialog.day = (Integer) DateLists.getDays().get(DateLists.getDays().size() / 2);
    }

}
