/*
 * Shows a centered dialog with three MyPickerView wheels for year, month and day, seeded from the
 * values given to the constructor. Field-initialized helper listeners write each wheel's choice
 * back into the year, month and day fields. Changes of year or month also refill the day wheel
 * through DateLists. A click on OK joins the three fields into a dash-separated string for
 * PersonalEditListener.onSelectText, and every click closes the dialog.
 */
package com.obletec.bplusc.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.personal.PersonalEditListener;
import com.obletec.bplusc.personal.date.DateLists;
import com.obletec.bplusc.personal.widget.MyPickerView;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class BirthdayDialog extends Dialog implements View.OnClickListener {

    TextView cancelButton;

    TextView okButton;

    MyPickerView yearPicker;

    MyPickerView monthPicker;

    MyPickerView datePicker;

    /**
     * Current selection, seeded by the constructor and overwritten by YearListener, MonthListener
     * and DateListener; onClick reads all three.
     */
    int year;
    int month;
    int day;

    Context context;

    private PersonalEditListener listener;

    /**
     * Created at field initialization with this dialog, and they reach into its package-visible
     * fields, so the fields must stay non-private.
     */
    MyPickerView.OnValueSelectedListener yearListener = new YearListener(this);
    MyPickerView.OnValueSelectedListener monthListener = new MonthListener(this);
    MyPickerView.OnValueSelectedListener dateListener = new DateListener(this);

    public BirthdayDialog(Context context, int year, int month, int day, PersonalEditListener listener) {
        super(context, R.style.birthday_select_dialog);
        this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.renvilia.reader.ui.R.layout.dialog_birthday_select);
        yearPicker = (MyPickerView)findViewById(com.renvilia.reader.ui.R.id.lv_year);
        monthPicker = (MyPickerView)findViewById(com.renvilia.reader.ui.R.id.lv_month);
        datePicker = (MyPickerView)findViewById(com.renvilia.reader.ui.R.id.lv_date);

        okButton = (TextView)findViewById(R.id.button_ok);
        cancelButton = (TextView)findViewById(R.id.button_cancel);

        getWindow().getAttributes().gravity = Gravity.CENTER;

        // Each picker is handed the decimal string of its starting value, e.g. month 3 becomes
        // "3".
        yearPicker.setItems(DateLists.getYears());
        yearPicker.select(String.valueOf(year));

        monthPicker.setItems(DateLists.getMonths());
        monthPicker.select(String.valueOf(month));

        // fillDays runs before getDays so the day list handed to the picker matches the starting
        // year and month.
        DateLists.fillDays(year, month);
        datePicker.setItems(DateLists.getDays());
        datePicker.select(String.valueOf(day));

        yearPicker.setOnValueSelectedListener(yearListener);
        monthPicker.setOnValueSelectedListener(monthListener);
        datePicker.setOnValueSelectedListener(dateListener);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.button_ok:
                // No zero padding is applied: year 2001, month 3, day 7 gives "2001-3-7".
                String date = year + "-" + month + "-" + day;
                listener.onSelectText(date);
                break;
            case R.id.button_cancel:
                dismiss();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, so OK also closes the dialog.
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

}
