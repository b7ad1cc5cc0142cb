package com.obletec.bplusc.personal.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The values of the birthday pickers: the years from 1900 to this year, the months, and the
 * days of the month chosen (fillDays).
 */
public final class DateLists {

    static final int FIRST_YEAR = 1900;

    private static final List<Integer> DAYS = new ArrayList<Integer>();

    private DateLists() {
    }

    public static List<Integer> getYears() {
        List<Integer> years = new ArrayList<Integer>();
        int last = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = FIRST_YEAR; year <= last; year++) {
            years.add(year);
        }
        return years;
    }

    public static List<Integer> getMonths() {
        List<Integer> months = new ArrayList<Integer>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        return months;
    }

    /** Fills the day list with the days of the month (1 to 12) of the year. */
    public static void fillDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, Math.max(0, Math.min(11, month - 1)));
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        DAYS.clear();
        for (int day = 1; day <= count; day++) {
            DAYS.add(day);
        }
    }

    public static List<Integer> getDays() {
        return DAYS;
    }
}
