package com.obletec.bplusc.reader.fm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.obletec.utils.database.entity.RadioProgram;

/**
 * Schedule checks of radio programmes. A programme's start and end are "yyyy-MM-dd HH:mm:ss"
 * (or "yyyyMMddHHmmss"; a bare "HH:mm" or "HH:mm:ss" means today); its schedule date is
 * "yyyy-MM-dd" (or "yyyyMMdd"). A time that cannot be read counts as not reached.
 */
public final class RadioUtils {
    private static RadioUtils instance;

    private static final String[] DATE_TIME_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss"};
    private static final String[] TIME_FORMATS = {"HH:mm:ss", "HH:mm"};
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd", "yyyyMMdd"};

    private RadioUtils() {
    }

    public static synchronized RadioUtils getInstance() {
        if (instance == null) {
            instance = new RadioUtils();
        }
        return instance;
    }

    /** On air now: started and not yet ended. */
    public static boolean isLive(String startTime, String endTime) {
        long now = System.currentTimeMillis();
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        return start > 0 && end > 0 && start <= now && now < end;
    }

    /** The programme has started (it is on air or over). */
    public static boolean hasStarted(String startTime, String endTime) {
        long start = parseTime(startTime);
        return start > 0 && start <= System.currentTimeMillis();
    }

    /** The schedule is of an earlier day than today, so its list is out of date. */
    public static boolean isExpired(String scheduleDate) {
        Date date = parse(scheduleDate, DATE_FORMATS);
        if (date == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return date.getTime() < today.getTimeInMillis();
    }

    /** The programme can be listened to: it has started (live, or over and replayable). */
    public static boolean isAvailable(RadioProgram program) {
        return program != null && hasStarted(program.getStartTime(), program.getEndTime());
    }

    /** The time in milliseconds, 0 when it cannot be read. */
    static long parseTime(String time) {
        Date date = parse(time, DATE_TIME_FORMATS);
        if (date != null) {
            return date.getTime();
        }
        date = parse(time, TIME_FORMATS);
        if (date == null) {
            return 0L;
        }
        Calendar of = Calendar.getInstance();
        of.setTime(date);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, of.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, of.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, of.get(Calendar.SECOND));
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    private static Date parse(String text, String[] formats) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        for (String format : formats) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setLenient(false);
            try {
                return parser.parse(text.trim());
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }
}
