/*
 * Tracks how much preview playback was used in the current calendar month, capped at 30 minutes,
 * and persists it under a per-key preference as "yyyyMMdd:millis". The constructor loads or
 * initialises the record and zeroes it when the stored month is not the current one. tick() is
 * called repeatedly during playback and adds the uptime that passed since the last tick. reset()
 * makes the next tick restart the measuring window, and restore() reloads a saved value unless it
 * belongs to another month.
 */
package com.obletec.reader.tts;

import android.os.SystemClock;
import android.text.TextUtils;

import com.obletec.utils.preferences.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 限制器
 *
 */
public final class TtsPlayTimeLimiter
{
    /**
     * Preview time used this month, in milliseconds; tick clamps it to 1,800,000 (30 minutes).
     */
    private long elapsedMillis = 0;
    private long baseMillis = 0;
    private long tickStart = 0;
    /**
     * Starts true, so the first tick after construction only records tickStart and adds no time.
     */
    private boolean needsReset = true;
    private String prefKey = null;
    /**
     * The yyyyMM prefix of dateTime, compared with the current month to detect a new month.
     */
    private String dateKey = null;
    private String dateTime = null;
    /**
     * Copy of the preference's first-time flag, cleared once any time has been recorded.
     */
    private boolean needMigrate = false;

    public TtsPlayTimeLimiter(String key)
    {
        super();

        prefKey = key;
        needMigrate = AppPreferences.isTtsPreviewFirstTime(prefKey);

        String prevValue = AppPreferences.getTtsPreviewMonthlyTime(prefKey);

        String curDateTime = null;
        String curMonth = null;

        {
            curDateTime = formatDate(System.currentTimeMillis());
            if (curDateTime != null && curDateTime.length() >= 6)
            {
                curMonth = curDateTime.substring(0, 6);
            }
        }

        if (TextUtils.isEmpty(prevValue))
        {
            elapsedMillis = 0;
            dateTime = curDateTime;
            dateKey = curMonth;
            save();
        }
        else
        {
            try
            {
                // The record is split at its last colon, so "yyyyMMdd:90000" gives elapsedMillis
                // 90000. A value with no colon makes substring throw. The catch then leaves
                // dateKey null, so the first tick resets the record and saves it.
                int separatorIdx = prevValue.lastIndexOf(":");
                dateTime = prevValue.substring(0, separatorIdx);
                if (dateTime != null && dateTime.length() >= 6)
                {
                    dateKey = dateTime.substring(0, 6);
                }

                elapsedMillis = Long.parseLong(prevValue.substring(separatorIdx + 1));

                // 是否跨月
                if (curMonth != null && !curMonth.equals(dateKey))
                {
                    elapsedMillis = 0;
                    dateTime = curDateTime;
                    dateKey = curMonth;
                    dateTime = curDateTime;
                    save();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // 是否已体验过
            if (elapsedMillis > 0 && needMigrate)
            {
                needMigrate = false;
                AppPreferences.clearTtsPreviewFirstTime(prefKey);
            }
        }
    }

    private static String formatDate(long millis)
    {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        return format.format(date);
    }

    public boolean isWithinLimit()
    {
        return elapsedMillis < 1000 * 60 * 30;
    }

    public void reset()
    {
        needsReset = true;

        save();
    }

    public boolean tick()
    {
        long currentMillis = -1;

        // 按月份重置
        String curDateTime = formatDate(System.currentTimeMillis());
        String curMonth = null;
        if (curDateTime != null && curDateTime.length() >= 6)
        {
            curMonth = curDateTime.substring(0, 6);
        }

        // 隔月的统计重置
        if (curMonth != null && !curMonth.equals(dateKey))
        {
            elapsedMillis = 0;
            dateTime = curDateTime;
            dateKey = curMonth;
            dateTime = curDateTime;
            save();
        }

        // 取当前系统时间
        currentMillis = SystemClock.uptimeMillis();

        if (needsReset)
        {
            // 重置状态，避免暂停后恢复播放计算过长时间
            tickStart = currentMillis;
            needsReset = false;

            return true;
        }
        else
        {
            // Example: ticks at uptime 5,000 and 7,500 ms add 2,500 ms, and every such tick saves.
            elapsedMillis += (currentMillis - tickStart);
            tickStart = currentMillis;

            // 已体验过
            if (elapsedMillis > 0 && needMigrate)
            {
                needMigrate = false;
                AppPreferences.clearTtsPreviewFirstTime(prefKey);
            }

            // 是否已到体验时限
            if (elapsedMillis >= 1000 * 60 * 30)
            {
                elapsedMillis = 1000 * 60 * 30;
                save();
                return false;
            }
            else
            {
                save();
                return true;
            }
        }
    }

    public void save()
    {
        if (prefKey != null)
        {
            AppPreferences.setTtsPreviewMonthlyTime(prefKey, dateTime + ":" + elapsedMillis);
        }
    }

    public long remainingMillis()
    {
        // restore does not clamp, so a restored value above the cap makes this result negative.
        return 1000 * 60 * 30 - elapsedMillis;
    }

    public void restore(String prevValue)
    {
        if (null != prevValue)
        {
            try
            {
                int separatorIdx = prevValue.lastIndexOf(":");
                String prevDate = prevValue.substring(0, separatorIdx);
                String prevMonth = null;

                if (prevDate != null && prevDate.length() >= 6)
                {
                    prevMonth = prevDate.substring(0, 6);
                }

                long prevTime = Long.parseLong(prevValue.substring(separatorIdx + 1));

                // 隔月的不补偿
                if (prevMonth != null && !prevMonth.equals(dateKey))
                {
                    elapsedMillis = 0;
                }
                else
                {
                    elapsedMillis = prevTime;
                }
                save();
            }
            catch (Exception | Error e)
            {
                e.printStackTrace();
            }
        }
    }
}
