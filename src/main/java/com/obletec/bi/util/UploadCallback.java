/*
 * Handles the result of one log upload for DeviceInfo. On status 200 it stores the upload time in
 * the default shared preferences and deletes the log and its compressed copy. On any other status
 * it deletes only the compressed copy and keeps the log file. Both paths then call finishUpload on
 * the owner.
 */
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

  UploadCallback(DeviceInfo owner, File logFile, File zipFile)
  {
    this.owner = owner;
    this.logFile = logFile;
    this.zipFile = zipFile;
  }

  @Override
  public final void onUploadResult(int statusCode)
  {
    if (statusCode == 200)
    {
      Context context = this.owner.contextRef.get();
      if (context != null)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_last_upload_log_time", System.currentTimeMillis()).commit();
      try
      {
        Logger.info("FileManager", "upload log file success");
        // The compressed copy is deleted here only if the log file still exists.
        if ((this.logFile != null) && (this.logFile.exists()))
        {
          this.logFile.delete();
          this.zipFile.delete();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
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
