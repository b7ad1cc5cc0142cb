/*
 * Converts between Date values or epoch milliseconds and fourteen-digit yyyyMMddHHmmss strings
 * through one shared SimpleDateFormat in the default time zone. The pattern drops milliseconds, so
 * formatMillis(1500) and formatMillis(1000) give the same text, and parseToMillis of that text
 * returns a whole second.
 */
package com.obletec.bi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter
{
        private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        
        /**
         * 格式化出日期，格式为yyyyMMddHHmmss类型
         */
        public static String formatDate(Date date)
        {
                return FORMATTER.format(date); 
        }
        
        /**
         * 将以毫秒为单位的时间转为格式化好的日期，格式为yyyyMMddHHmmss类型
         */
        public static String formatMillis(long currentTimeMillis)
        {
                return FORMATTER.format(new Date(currentTimeMillis)); 
        }
        
        /**
         * 将格式化的日期，格式为yyyyMMddHHmmss类型转为以毫秒为单位的时间
         */
        public static long parseToMillis(String dateString)
        {
                long time = 0;
                try
                {
                        time = FORMATTER.parse(dateString).getTime();
                }
                catch (ParseException e)
                {
                        e.printStackTrace();
                }
               // A string that does not parse leaves time at 0, so the caller gets the epoch
               // rather than an exception.
               return time;  
        }
}
