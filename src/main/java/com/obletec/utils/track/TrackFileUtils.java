package com.obletec.utils.track;

import java.io.File;

import com.obletec.utils.storage.StorageManager;

public final class TrackFileUtils
{
  /**
   * relativePath is relative to the mounted storage path. A missing file is ignored and the delete
   * result is not checked.
   */
  public static void deleteFile(String relativePath)
  {
    String mountedPath = StorageManager.getMountedPath();
    File file = new File(mountedPath + "/" + relativePath);
    if (file.exists())
      file.delete();
  }
}
