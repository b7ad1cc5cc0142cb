/*
 * Supplies two device identifiers and caches them. getInstallationId reads a file holding a random
 * UUID, creating that file on first use, and keeps the value in a static field. getImei prefers
 * the value stored in AppPreferences and asks the platform only when that value is empty or the
 * fifteen-digit zero string, then saves whatever it settles on. Both methods are synchronized on
 * the class.
 */
package com.obletec.utils.sms;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.utils.AppConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceIds {
  private static String installationId = null;

  public static synchronized String getInstallationId(Context context)
  {
    if (installationId == null) {
      RandomAccessFile reader;
      byte[] bytes;
      // The file sits in the app's private files directory, so the ID lasts until app data is
      // cleared or the app is removed.
      File file = new File(context.getFilesDir(), "INSTALLATION");
      try {
        if (!file.exists()) {
          FileOutputStream out = new FileOutputStream(file);
          try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
          } finally {
            out.close();
          }
        }
        reader = new RandomAccessFile(file, "r");
        try {
          bytes = new byte[(int)reader.length()];
          reader.readFully(bytes);
        } finally {
          reader.close();
        }
        // The bytes are decoded with the platform default charset, the same charset getBytes used
        // when it wrote them.
        installationId = new String(bytes);
      }
      catch (Exception e) {
        StringBuilder builder = new StringBuilder();
        builder.append("id, ").append(e.getMessage());
        // On failure the cache holds an empty string rather than null, so later calls return it
        // without trying again.
        installationId = "";
      }
    }
    return installationId;
  }

  public static synchronized String getImei(Context context)
  {
    String imei = AppPreferences.getDeviceId();

    // Any other stored value is returned as is, without asking the platform.
    if (("".equals(imei)) || ("000000000000000".equals(imei))) {
      try {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if ((deviceId == null) || ("".equals(deviceId))) {
          String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
          if ((androidId == null) || ("9774d56d682e549c".equals(androidId)) || ("".equals(androidId))) {
            // missing, known placeholder or empty android_id: keep the stored value
            androidId = imei;
          }
          imei = androidId;
        }
        else
        {
          // The event id is the decimal string of code02 followed by the decimal string of
          // rangeStart3 + 8.
          String eventId = String.valueOf(ReturnCodes.code02) + String.valueOf(ReturnCodes.rangeStart3 + 8);
          AppConfig.getContext();
          CMTrackLog.getInstance().logInfoEvent(new TrackEvent("Service", eventId), "get imei success");
          imei = deviceId;
        }

      }
      catch (Exception ex)
      {
        // Any exception stores an empty ID, which the check above treats as unset, so the next
        // call queries the platform again.
        imei = "";
        String eventId = String.valueOf(ReturnCodes.code02) + String.valueOf(ReturnCodes.rangeStart3 + 9);
        AppConfig.getContext();
        CMTrackLog.getInstance().logInfoEvent(new TrackEvent("Service", eventId), "get imei failed");
        new StringBuilder("getIMEI, ").append(ex.getMessage());
      }
      AppPreferences.setDeviceId(imei);
    }
    return imei;
  }
}
