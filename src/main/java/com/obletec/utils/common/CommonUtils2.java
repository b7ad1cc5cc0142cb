/*
 * Converts between byte arrays and uppercase hex text, works out and shifts calendar dates written
 * as "yyyy-MM-dd" strings, and checks the app's signing certificate against an expected MD5 value.
 * The date methods and the signature check catch their own exceptions. The date methods return an
 * empty string on failure, and the signature check returns false. Each method is static and keeps
 * no state between calls.
 */
package com.obletec.utils.common;

import android.content.Context;
import android.content.pm.Signature;

import com.obletec.utils.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@NBSInstrumented
public final class CommonUtils2
{
  private static String HEX_DIGITS = "0123456789ABCDEF";

  public static String toHexString(byte[] bytes)
  {
    StringBuilder builder = new StringBuilder(2 * bytes.length);
    int length = bytes.length;
    for (int index = 0; index < length; index++)
    {
      // Masking gives the value 0..255, so a byte of -1 becomes "ff" and not the sign-extended
      // "ffffffff".
      int value = 0xFF & bytes[index];
      // Values below 16 give a single hex digit, so this pads it: 0x0A becomes "0a" and every byte
      // takes exactly two characters.
      if (value < 16)
        builder.append('0');
      builder.append(Integer.toHexString(value));
    }
    // Integer.toHexString produces lowercase, so the result is uppercased with a fixed locale:
    // bytes {10, -1} give "0AFF".
    return builder.toString().toUpperCase(Locale.US);
  }

  public static byte[] fromHexString(String hex)
  {
    int length = hex.length();
    // Two characters make one byte. With odd-length input, the last pass reads past the end and
    // charAt throws.
    byte[] bytes = new byte[length / 2];
    for (int index = 0; index < length; index += 2)
    {
      // For "0AFF", the first pair gives 0*16 + 10 = 10 and the second gives (15 << 4) + 15 = 255,
      // which the cast stores as -1.
      bytes[(index / 2)] = ((byte)((Character.digit(hex.charAt(index), 16) << 4) + Character.digit(hex.charAt(index + 1), 16)));
    }
    return bytes;
  }

  public static String formatCurrentTime(String paramString)
  {
    // The pattern is used as given with the default locale and time zone. An invalid pattern
    // throws, because nothing here catches it.
    return new SimpleDateFormat(paramString).format(new Date(System.currentTimeMillis()));
  }

  /**
   * Returns the whole days from the first date to the second. A second date ten days later gives
   * 864000000 ms / 86400000 = "10".
   */
  public static String daysBetween(String paramString1, String paramString2)
  {
    String localObject = "";
    try
    {
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      Date localDate1 = localSimpleDateFormat.parse(paramString1);
      Date localDate2 = localSimpleDateFormat.parse(paramString2);
      Calendar localCalendar1 = Calendar.getInstance();
      localCalendar1.setTime(localDate1);
      // Fields 11 to 14 are hour of day, minute, second and millisecond, so clearing them leaves
      // only the calendar day in the comparison.
      localCalendar1.set(11, 0);
      localCalendar1.set(12, 0);
      localCalendar1.set(13, 0);
      localCalendar1.set(14, 0);
      Calendar localCalendar2 = Calendar.getInstance();
      localCalendar2.setTime(localDate2);
      localCalendar2.set(11, 0);
      localCalendar2.set(12, 0);
      localCalendar2.set(13, 0);
      localCalendar2.set(14, 0);
      long l1 = localCalendar1.getTime().getTime();
      long l2 = localCalendar2.getTime().getTime();
      // When the second date is earlier, the result stays "" rather than becoming a negative
      // count.
      if (l2 >= l1)
      {
        long l3 = 86400000L;
        localObject = String.valueOf((l2 - l1) / l3);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localObject;
  }

  /**
   * Adds a day count, given as text and possibly negative, to a "yyyy-MM-dd" date. For example,
   * "1" gives the next day in the same format.
   */
  public static String addDaysToDate(String paramString1, String paramString2)
  {
    String localObject = "";
    try
    {
      SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      Date localDate = localSimpleDateFormat.parse(paramString1);
      Calendar localCalendar = Calendar.getInstance();
      localCalendar.setTime(localDate);
      localCalendar.set(11, 0);
      localCalendar.set(12, 0);
      localCalendar.set(13, 0);
      localCalendar.set(14, 0);
      long l1 = localCalendar.getTime().getTime();
      // A count that is not an integer throws NumberFormatException, which the catch below turns
      // into "".
      int i = Integer.parseInt(paramString2);
      // long arithmetic so that more than 24 days do not overflow
      long l2 = 86400000L * i;
      long l3 = l1 + l2;
      localObject = localSimpleDateFormat.format(new Date(l3));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localObject;
  }

  /**
   * Computes the MD5 of the first signing certificate as lowercase hex and compares it with
   * AppConfig.signatureMd5.
   */
  public static boolean verifySignatureMd5(Context paramContext)
  {
    boolean bool = false;
    try
    {
      // Flag 64 asks the package manager for signatures, and only the first entry is hashed.
      Signature localObject = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 64).signatures[0];
      StringBuffer localStringBuffer = new StringBuffer();
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      localMessageDigest.update(localObject.toByteArray());
      byte[] arrayOfByte = localMessageDigest.digest();
      for (int i = 0; i < arrayOfByte.length; i++)
      {
        // Pads to two lowercase digits. The comparison below is case-sensitive, so the expected
        // value must be 32 lowercase hex characters.
        String str = Integer.toHexString(0xFF & arrayOfByte[i]);
        if (str.length() == 1)
          localStringBuffer.append("0").append(Integer.toHexString(0xFF & arrayOfByte[i]));
        else
          localStringBuffer.append(Integer.toHexString(0xFF & arrayOfByte[i]));
      }
      boolean equals = AppConfig.signatureMd5.equals(localStringBuffer.toString());
      bool = equals;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }
}
