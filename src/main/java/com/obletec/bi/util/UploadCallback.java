package com.obletec.bi.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

final class UploadCallback
  implements DeviceInfo.PostCallback
{
  final DeviceInfo owner;
  private final File logFile;
  private final File zipFile;

  UploadCallback(DeviceInfo paramDeviceInfo, File paramFile1, File paramFile2)
  {
    this.owner = paramDeviceInfo;
    this.logFile = paramFile1;
    this.zipFile = paramFile2;
  }

  @Override
  public final void onUploadResult(int paramInt)
  {
    if (paramInt == 200)
    {
      Context localContext22 = (Context) this.owner.contextRef.get();
      if (localContext22 != null)
        PreferenceManager.getDefaultSharedPreferences(localContext22).edit().putLong("pref_last_upload_log_time", System.currentTimeMillis()).commit();
      try
      {
        Logger.info("FileManager", "upload log file success");
        if ((this.logFile != null) && (this.logFile.exists()))
        {
          this.logFile.delete();
          this.zipFile.delete();
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    else
    {
      this.zipFile.delete();
      Logger.info("FileManager", "dbg sendCache() failed");
    }
    this.owner.finishUpload();
  }
}
