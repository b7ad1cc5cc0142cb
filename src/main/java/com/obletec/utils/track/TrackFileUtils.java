package com.obletec.utils.track;

import java.io.File;

import com.obletec.utils.storage.StorageManager;

public final class TrackFileUtils
{
  /**
   * paramString is relative to the mounted storage path. A missing file is ignored and the delete
   * result is not checked.
   */
  public static void deleteFile(String paramString)
  {
    String str = StorageManager.getMountedPath();
    File localFile = new File(str + "/" + paramString);
    if (localFile.exists())
      localFile.delete();
  }
}
