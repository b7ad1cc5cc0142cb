package com.obletec.utils.text;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类，与 android.text.TextUtils 互补
 */
public class StringUtils2
{
    /**
     * Shared by every formatTime call, which changes its pattern before each use.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 判断字符串为空值：null 或空字符串
     *
     * @param str 待测字符串
     * @return 字符串为 null 或去首尾空格后为空值则返回 true，否则返回 false
     */
    public static boolean isEmpty(String str)
    {
        // Whitespace-only input counts as empty, unlike TextUtils.isEmpty.
        return str == null || str.trim().length() == 0;
    }

    /** 数字转换工具方法 **/

    /**
     * 使用 {@link Integer#parseInt} 将字符串转换为 int 值，若发生异常则返回给定默认值
     *
     * @param str 原始字符串
     * @param defaultValue 默认值，在转换发生错误时返回
     * @return 字符串表示的 int 值，若发生异常则返回给定默认值
     */
    public static int parseIntOr(String str, int defaultValue)
    {
        int val;
        try
        {
            // Integer.parseInt throws NumberFormatException for null too, so null also yields the
            // default.
            val = Integer.parseInt(str);
        }
        catch (NumberFormatException e)
        {
            val = defaultValue;
        }
        return val;
    }

    /**
     * 使用 {@link Integer#parseInt} 将字符串转换为 int 值，若发生异常则返回默认值 -1
     *
     * @param str 原始字符串
     * @return 字符串表示的 int 值，若发生异常则返回默认值 -1
     * @see {@link #parseIntOr(String, int)}
     */
    public static int parseInt(String str)
    {
        return parseIntOr(str, -1);
    }

    /**
     * 使用 {@link Float#parseFloat}  将字符串转换为 float 值，若发生异常则返回默认值
     *
     * @param fStr 原始浮点小数
     * @return 字符串表示的 float 值，若发生异常则返回默认值 0f
     */
    public static float parseFloat(String fStr)
    {
        // Float.parseFloat throws NullPointerException for null, which is not caught here.
        float value = 0f;
        try
        {
            value = Float.parseFloat(fStr);
        }
        catch (NumberFormatException e)
        {
        }
        return value;
    }

    /**
     * 使用 {@link Long#parseLong} 将字符串转换为 long 值，若发生异常则返回给定默认值
     *
     * @param str 原始字符串
     * @param defaultValue 默认值，在转换发生错误时返回
     * @return 字符串表示的 long 值，若发生异常则返回给定默认值
     */
    public static long parseLongOr(String str, long defaultValue)
    {
        long val;
        try
        {
            // Long.parseLong throws NumberFormatException for null, so null yields the default.
            val = Long.parseLong(str);
        }
        catch (NumberFormatException e)
        {
            val = defaultValue;
        }
        return val;
    }

    /**
     * 使用 {@link Long#parseLong} 将字符串转换为 long 值，若发生异常则返回默认值 -1
     *
     * @param str 原始字符串
     * @return 字符串表示的 long 值，若发生异常则返回默认值 -1
     * @see {@link #parseLongOr(String, long)}
     */
    public static long parseLong(String str)
    {
        return parseLongOr(str, -1);
    }

    /**
     * 使用 {@link Double#parseDouble} 将字符转换为 double 值，若发生异常则返回给定默认值
     *
     * @param str 原始字符串
     * @param defaultValue 默认值，在字符串转换出现异常时返回
     * @return 字符串表示的 double 值，若发生异常则返回给定默认值
     */
    public static double parseDoubleOr(String str, double defaultValue)
    {
        double val;
        try
        {
            // Catching Exception also covers the NullPointerException that Double.parseDouble
            // throws for null.
            val = Double.parseDouble(str);
        }
        catch (Exception e)
        {
            val = defaultValue;
        }
        return val;
    }

    /** 字符串编码工具方法 **/

    /**
     * 转义所有的单引号为 SQL 语句可用的格式
     *
     * @param src 原始待转义字符串
     * @return 转义后的字符串
     */
    public static String escapeQuotes(String src)
    {
        // Null src throws. The indexOf test skips the regex pass when there is no quote, for
        // example "it's" becomes "it''s".
        if (src.indexOf("'") != -1)
        {
            src = src.replaceAll("'", "''");
        }
        return src;
    }

    public static String escapeHtml(String text)
    {
        String retVal;

        // Ampersands go first so the '&' of entities added below is not escaped again.
        retVal = text.replaceAll("&", "&amp;");
        retVal = retVal.replaceAll("<", "&lt;");
        retVal = retVal.replaceAll(">", "&gt;");
        retVal = retVal.replaceAll("'", "&apos;");
        retVal = retVal.replaceAll("\"", "&quot;");

        return retVal;
    }

    public static String unescapeHtml(String text)
    {
        String retVal;

        retVal = text.replaceAll("&lt;", "<");
        retVal = retVal.replaceAll("&gt;", ">");
        retVal = retVal.replaceAll("&apos;", "'");
        retVal = retVal.replaceAll("&quot;", "\"");
        retVal = retVal.replaceAll("&nbsp;", " ");
        // &amp; is decoded last so "&amp;lt;" becomes the text "&lt;" rather than "<".
        retVal = retVal.replaceAll("&amp;", "&");

        return retVal;
    }

    public static String stripTags(String text)
    {
        // Non-greedy, so "<b>x</b>" gives "x" instead of removing from the first '<' to the last
        // '>'.
        return text.replaceAll("<(.*?)>", "");
    }

    /**
     * 转换 &xxx; 为标准字符
     * @param text 原始字符串
     * @return 转换后的字符串
     */
    public static String unescapeTypography(String text)
    {
        String retVal = text;

        // Null input is returned as null, not as an empty string.
        if (retVal != null)
        {
            retVal = retVal.replaceAll("&ldquo;", "“");
            retVal = retVal.replaceAll("&rdquo;", "”");
            retVal = retVal.replaceAll("&hellip;", "…");
            retVal = retVal.replaceAll("&mdash;", "—");
            retVal = retVal.replaceAll("&lsquo;", "‘");
            retVal = retVal.replaceAll("&rsquo;", "’");
            retVal = retVal.replaceAll("&middot;", "·");
        }

        return retVal;
    }

    /**
     * 给出地址，检查是否为图片地址，只检查图片文件扩展名，不检查是否合法现有地址
     *
     * @param url 图片地址
     * @return 判断是否为图片地址
     */
    public static boolean isImageFile(String url)
    {
        String end = "";
        try
        {
            // Only the last four characters are compared, without regard to case, so only ".jpg"
            // and ".png" match. Null url throws NullPointerException, which is not caught.
            if (url.length() >= 4)
            {
                end = url.substring(url.length() - 4);
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            // do nothing
        }
        return (".jpg".equalsIgnoreCase(end) || ".png".equalsIgnoreCase(end));
    }

    /** 字符串信息查询工具方法 **/

    /**
     * 使用正则匹配提取出字符串中的数字字符串
     *
     * @param text 原始字符串
     * @return 数字字符串，若匹配不到则返回空字符串
     */
    public static String extractDigits(String text)
    {
        String result = "";
        // "\d*" also matches empty strings between characters, so empty matches are skipped below.
        Pattern pattern = Pattern.compile("\\d*");
        Matcher matcher = pattern.matcher(text);
        // Returns only the first digit run, for example "ab12c34" gives "12". Null text throws.
        while (matcher.find())
        {
            if (!"".equals(matcher.group()))
            {
                result = matcher.group();
                break;
            }
        }
        return result;
    }

    /**
     * 判断字符串是否全部为数字字符组成
     *
     * @param str 原始字符串
     * @return 字符串是指为数字对应的字符则返回 true，否则返回 false
     */
    public static boolean isDigits(String str)
    {
        // "*" allows zero characters, so an empty string returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 格式化时间格式
     *
     * @param timeInMillis 待格式化的时间，单位毫秒数
     * @return 格式化后的字符串
     */
    public static String formatTime(long timeInMillis)
    {
        long currentTime = System.currentTimeMillis();

        Calendar curDate = Calendar.getInstance();
        Calendar argDate = Calendar.getInstance();
        argDate.setTimeInMillis(timeInMillis);
        int dayDiff = curDate.get(Calendar.DATE) - argDate.get(Calendar.DATE);
        int monthDiff = curDate.get(Calendar.MONTH) - argDate.get(Calendar.MONTH);
        int yearDiff = curDate.get(Calendar.YEAR) - argDate.get(Calendar.YEAR);

        String curTime;
        // A future time or a time of 0 gives an empty string.
        if (timeInMillis - currentTime > 0)
        {
            curTime = "";
        }
        else if (timeInMillis == 0)
        {
            curTime = "";
        }
        else
        {
            // The year, month and day fields are each subtracted as calendar fields, not as
            // elapsed time.
            synchronized (dateFormat)
            {
            if (yearDiff > 0)
            {
                dateFormat.applyPattern("yyyy-MM-dd");
            }
            else
            {
                if (monthDiff > 0 || dayDiff > 0)
                {
                    dateFormat.applyPattern("MM-dd HH:mm");
                }
                else
                {
                    // "今天" is literal text; SimpleDateFormat only interprets ASCII letters as
                    // pattern fields.
                    dateFormat.applyPattern("今天 HH:mm");
                }
            }

            curTime = dateFormat.format(timeInMillis);
            }
        }

        return curTime;
    }

    /** 其他字符串工具方法 **/

    /**
     * 将空字符串值 null 转换为空值
     *
     * @param str 原始字符串
     * @return 若字符串值为 null 则返回空值，否则返回原字符串
     */
    public static String nullToEmpty(String str)
    {
        // The literal text "null" is also mapped to an empty string.
        return str == null || "null".equals(str) ? "" : str;
    }

    /**
     * 验证是否为手机号码
     */
    public static boolean isMobileNumber(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return false;
        }
        // The whole string must match, so there are exactly 11 characters and the first is '1'.
        Pattern p = Pattern.compile("^[1][34578][0-9]{9}$");  // 验证手机号
        Matcher m = p.matcher(str);

        return m.matches();
    }

    /**
     * 验证是否为11位的数字
     */
    public static boolean isElevenDigits(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return false;
        }
        // Exactly 11 ASCII digits, with no other characters.
        Pattern p = Pattern.compile("^[0-9]{11}$");  //验证11位数字
        Matcher m = p.matcher(str);

        return m.matches();
    }

    /**
     * 验证是否为虚拟号
     */
    public static boolean isVirtualNumber(String phone)
    {
        if (TextUtils.isEmpty(phone))
        {
            return false;
        }
        // 11 digits that begin with "170" or "171".
        Pattern p = Pattern.compile("^1(7[01])\\d{8}$");
        Matcher m = p.matcher(phone);

        return m.matches();
    }

    /**
     * 判断是否为IP地址
     */
    public static boolean isIpAddress(String info)
    {
        // Each group is 1 to 3 digits with no range check on the value.
        String reg = "(\\d{1,3}\\.){3}\\d{1,3}";
        final Pattern p = java.util.regex.Pattern.compile(reg);  //编译正则表达式  
        final Matcher m = p.matcher(info);

        return m.find();
    }

    /**
     * 获取异常堆栈概要信息（最多 80 个字符）
     *
     * @param e 异常对象
     * @return 异常堆栈概要信息（最多 80 个字符），异常为 null 或堆栈日志为空字符串则返回空字符串
     */
    public static String getStackSummary(Exception e)
    {
        // Log.getStackTraceString returns an empty string for a null exception.
        String retInfo = Log.getStackTraceString(e);
        if (StringUtils2.isEmpty(retInfo))
        {
            retInfo = "";
        }
        else if (retInfo.length() > 80)
        {
            // Keeps the first 80 characters, which is usually the exception class, the message and
            // the start of the first frame.
            retInfo = retInfo.substring(0, 80);
        }

        return retInfo;
    }

    /***
     * 对敏感信息做掩码处理
     */
    public static String maskPhoneNumber(String mobileNum)
    {
        if (TextUtils.isEmpty(mobileNum))
        {
            return "";
        }
        else
        {
            try
            {
                // 正则表达式
                return mobileNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            catch (Exception err)
            {
                // 生成脱敏信息
                StringBuilder maskPhone = new StringBuilder();
                // Replaces the characters at indexes 3 to 6 whatever they are, and keeps the rest.
                for (int i = 0; i < mobileNum.length(); i++)
                {
                    char mixchar = mobileNum.charAt(i);
                    if(i >= 3 && i <= 6)
                    {
                        maskPhone.append('*');
                    }
                    else
                    {
                        maskPhone.append(mixchar);
                    }
                }
                return maskPhone.toString();
            }
        }
    }

    // ---- the same helpers under the names other callers use

    protected StringUtils2()
    {
    }

    /** 同 parseInt: 转换失败时为 -1 */
    public static int toInt(String str)
    {
        return parseInt(str);
    }

    public static double parseDouble(String str, double defaultValue)
    {
        return parseDoubleOr(str, defaultValue);
    }

    public static double toDoubleOrDefault(String str, double defaultValue)
    {
        return parseDoubleOr(str, defaultValue);
    }

    /** 为写入数据库转义单引号; null 原样返回 */
    public static String encode(String src)
    {
        return src == null ? null : escapeQuotes(src);
    }

    /** 去掉首尾空白的名称; null 原样返回 */
    public static String trimName(String name)
    {
        return name == null ? null : name.trim();
    }

    /** null, 空串或只有空白 */
    public static boolean isBlank(String str)
    {
        return str == null || str.trim().length() == 0;
    }

    /** 显示用的手机号 (中间四位掩码) */
    public static String formatPhone(String phone)
    {
        return maskPhoneNumber(phone);
    }

    public static boolean isValidPhone(String phone)
    {
        return isMobileNumber(phone);
    }

    public static boolean isEmailValid(String email)
    {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}
