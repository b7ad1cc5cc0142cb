/*
 * Handles two plugin broadcasts: an install request passes an APK path to AppConfig.installApk,
 * and an unzip request starts UnzipTask to extract a downloaded plugin zip. The broadcast's extras
 * are kept in instance fields that UnzipTask reads on both the main and background threads.
 * UnzipTask runs in this order: it first checks the zip's size against the stored "totalSize"
 * config, then extracts it in the background, and finally reports back. Voice plugins "0406" and
 * "0407" with a pending update are extracted into a temporary folder and then renamed into place.
 * The result is sent as a PLUGIN_UNZIP_COMPLETED broadcast.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.utils.stat.EventTracker;
import com.obletec.web.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PluginInstallReceiver extends BroadcastReceiver {

   /**
    * Path from the broadcast: the APK for an install request, or the zip for an unzip request.
    */
   private String mPath;

   /**
    * Target directory for extraction; installPlugin joins entry names onto it directly, so it must
    * end with a separator.
    */
   private String mUnzipPath;

   private Context mContext;

   private String mPluginId;

   /**
    * Result flag shared between installPlugin and onPostExecute: 0 means extraction reached the
    * end of the zip, 1 means an IOException occurred.
    */
   private int mInstallMsg;

   /**
    * Resets mInstallMsg to 0 on every broadcast, so a failure left over from an earlier run does
    * not carry into this one.
    */
   @Override
   public void onReceive(final Context context, Intent intent) {
      String action = intent.getAction();
      this.mContext = context;
      mInstallMsg = 0;
      if ("PLUGIN_INSTALL_ACTIONcom.ophone.reader.ui".equalsIgnoreCase(action)) {
         mPath = intent.getStringExtra("APK_PATH");
         AppConfig.installApk(mContext, mPath);
      } else if ("PLUGIN_UNZIP_ACTIONcom.ophone.reader.ui".equalsIgnoreCase(action)) {
         mPath = intent.getStringExtra("ZIP_PATH");
         mUnzipPath = intent.getStringExtra("UNZIP_PATH");
         mPluginId = intent.getStringExtra("PLUGIN_ID_TAG");

         new StringBuilder("installPlinginZipTask-mPath:").append(mPath).append(",mUnzipPath=").append(mUnzipPath).append(",mPluginId=").append(mPluginId);

         new UnzipTask().execute();
      }
   }

   /**
    * 
    * @param zipFileStr zip文件
    * @param outPutDir  解压到的目录
    * 解压文件，如果有文件覆盖文件，外部确保
    */
   private void installPlugin(String zipFileStr, String outPutDir) {

      new StringBuilder("installPlugin----filePath=").append(zipFileStr).append(",unzipPath=").append(outPutDir);
      // Streams each zip entry to outPutDir plus its entry name. For example, "/x/tmpMale/" plus
      // "Male/a.dat" gives "/x/tmpMale/Male/a.dat". The zip is deleted in the finally block
      // whether extraction succeeds or fails.
      ZipInputStream zipInputStream = null;
      FileOutputStream fos = null;
      byte[] buf = new byte[4 * 1024];// 缓冲区
      int len = 0;
      String outPutFile = null;//解压的文件路径
      try {
         zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileStr)));

         while (true) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            if (zipEntry == null) {
               mInstallMsg = 0;
               break;
            } else {
               String fileName = zipEntry.getName();
               // Entries whose names contain "../" are skipped and never written.
               if (fileName != null && fileName.contains("../")) {
                  continue;
               }
               outPutFile = outPutDir + fileName;
               File outFile = new File(outPutFile);// 创建文件对象，到时将解压内容存到该文件中

               if (zipEntry.isDirectory()) {
                  outFile.mkdirs();
               } else {
                  // Parent folders are created here because a zip may list a file without first
                  // listing its folder as an entry.
                  File parent = outFile.getParentFile();//获取文件上级目录，因为zip中不一定包含文件夹，不判断一下会报错
                  if (!parent.exists()) {
                     parent.mkdirs();//新建上级目录
                  }

                  fos = new FileOutputStream(outFile);// 解压文件的输出流
                  // Copies the entry in chunks of up to 4 KB until read returns a non-positive
                  // count, which marks the end of this entry.
                  while ((len = zipInputStream.read(buf)) > 0) {
                     fos.write(buf, 0, len);
                  }
                  fos.close();
               }
               zipInputStream.closeEntry();
            }
         }

      } catch (IOException e) {
         e.printStackTrace();
         // On failure, only the most recently targeted output file is deleted, which is the one
         // that may be partly written. Files extracted earlier stay on disk.
         mInstallMsg = 1;
         if (outPutFile != null) {
            File targetFile = new File(outPutFile);
            if (targetFile.exists()) {
               targetFile.delete();
            }
         }
      } finally {
         try {
            if (zipInputStream != null) {
               zipInputStream.close();
            }
            if (fos != null) {
               fos.close();
            }
            // Deleting the source zip here means a second extraction needs the zip to be
            // downloaded again.
            File targetFile = new File(zipFileStr);
            if (targetFile.exists()) {
               targetFile.delete();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Moves an extracted folder to its final location, for example "/u/tmpMale/Male" to "/u/Male".
    * Any existing target is passed to deletePath first. The return value of renameTo is ignored,
    * and oldName is passed to deletePath afterwards either way.
    */
   private void renamePlugin(String oldName, String newName) {
      // When a plugin id and zip path are known, the download config is cleared and the zip path
      // is passed to deletePath before the move.
      if (mPluginId != null && !mPluginId.equals("") && mPath != null && !mPath.equals("")) {
         NetworkConfig.clearPluginConfig(mPluginId);
         PluginManager.deletePath(mPath);
      }

      PluginManager.deletePath(newName);
      File oldfile = new File(oldName);
      File newfile = new File(newName);
      oldfile.renameTo(newfile);
      PluginManager.deletePath(oldName);
   }

   /**
    * Runs extraction off the main thread. onPreExecute and onPostExecute read and write the
    * receiver's shared fields on the main thread.
    */
   private class UnzipTask extends AsyncTask<Void, Void, Void> {

      /**
       * Validates the download before extraction. If the file length differs from the stored
       * "totalSize" string, for example 1048576 against "1048570", the config is cleared and the
       * zip is deleted. FileInputStream then fails in installPlugin, which makes the result 1.
       */
      @Override
      protected void onPreExecute() {
         if (mPluginId != null && !mPluginId.equals("") && mPath != null && !mPath.equals("")) {

            new StringBuilder("PluginSize=").append(getFileSize(mPath));

            new StringBuilder("totalSize=").append(NetworkConfig.getPluginConfig(mPluginId, "totalSize"));
            // Compares as strings, so the stored value must be the plain decimal byte count to
            // match.
            if (!String.valueOf(getFileSize(mPath)).equals(NetworkConfig.getPluginConfig(mPluginId, "totalSize"))) {
               NetworkConfig.clearPluginConfig(mPluginId);
               File file = new File(mPath);
               if (file.exists()) {
                  file.delete();
               }
            }
         }
         super.onPreExecute();
      }

      /**
       * Does nothing, and leaves mInstallMsg at 0, when the context or any path or id field is
       * null or empty.
       */
      @Override
      protected Void doInBackground(Void... params) {

         if (mContext != null && mPath != null && !mPath.equals("") && mUnzipPath != null && !mUnzipPath.equals("") && mPluginId != null && !mPluginId.equals("")) {

            // Because && binds tighter than ||, this reads as id "0406" together with either male
            // update flag. The same holds for "0407" and the female flags below.
            if (mPluginId.equals("0406") && ReaderSettings.hasMaleVoiceUpdate() || mPluginId.equals("0406") && ReaderSettings.hasPendingMaleVoiceUpdate()) {
               //TTS男音标示开启
               installPlugin(mPath, mUnzipPath + "tmpMale/");
            } else if (mPluginId.equals("0407") && ReaderSettings.hasFemaleVoiceUpdate() || mPluginId.equals("0407") && ReaderSettings.hasPendingFemaleVoiceUpdate()) {
               //TTS女音标示开启
               installPlugin(mPath, mUnzipPath + "tmpFemale/");
            } else {
               installPlugin(mPath, mUnzipPath);
            }
         }
         return null;
      }

      /**
       * Always sends the completion broadcast and tracks the event, even when the map is empty.
       * PLUGIN_IS_SUCCESS is set only when the plugin id is non-empty or when extraction failed.
       */
      @Override
      protected void onPostExecute(Void result) {
         Map<String, String> eventMsgParams = new HashMap<String, String>();
         Intent intent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui");
         if (mPluginId != null && !mPluginId.equals("")) {
            NetworkConfig.clearPluginConfig(mPluginId);
            intent.putExtra("PLUGIN_ID_TAG", mPluginId);
         }
         new StringBuilder("onPostExecute---->mInstallMsg:").append(mInstallMsg).append(",mPluginId=").append(mPluginId);

         switch (mInstallMsg) {
            case 0:
               if (mPluginId != null && !mPluginId.equals("")) {
                  // These flag checks repeat the ones in doInBackground, so the rename source
                  // matches the tmp folder used there as long as the flags did not change in
                  // between.
                  if (mPluginId.equals("0406") && ReaderSettings.hasMaleVoiceUpdate() || mPluginId.equals("0406") && ReaderSettings.hasPendingMaleVoiceUpdate()) {
                     ReaderSettings.setMaleVoiceUpdate(false);
                     ReaderSettings.setPendingMaleVoiceUpdate(false);
                     ReaderSettings.setMaleVoiceNewLabel(false);
                     ReaderSettings.setTtsNewLabel(false);
                     // Flags are cleared before the rename, so a later run extracts straight into
                     // mUnzipPath.
                     renamePlugin(mUnzipPath + "tmpMale/" + "Male", mUnzipPath + "Male");
                     intent.putExtra("PLUGIN_IS_SUCCESS", "true");
                     eventMsgParams.put("update_tts_success", "update_tts_success");
                  } else if (mPluginId.equals("0407") && ReaderSettings.hasFemaleVoiceUpdate() || mPluginId.equals("0407") && ReaderSettings.hasPendingFemaleVoiceUpdate()) {
                     ReaderSettings.setFemaleVoiceUpdate(false);
                     ReaderSettings.setPendingFemaleVoiceUpdate(false);
                     ReaderSettings.setFemaleVoiceNewLabel(false);
                     ReaderSettings.setTtsNewLabel(false);
                     renamePlugin(mUnzipPath + "tmpFemale/" + "Female", mUnzipPath + "Female");
                     intent.putExtra("PLUGIN_IS_SUCCESS", "true");
                     eventMsgParams.put("update_tts_success", "update_tts_success");
                  }
                  //----解压成功字体插件
                  else if (mPluginId.equals("0301") && PluginManager.isPlugin0301Installed() || mPluginId.equals("0302") && PluginManager.isPlugin0302Installed()
                        || mPluginId.equals("0303") && PluginManager.isPlugin0303Installed() || mPluginId.equals("0304") && PluginManager.isPlugin0304Installed()
                        || mPluginId.equals("0202") && PluginManager.isVideoPluginInstalled()
                        || //PDF插件安装后会使用到
                        mPluginId.equals("0406") && PluginManager.isPlugin0406Installed() || mPluginId.equals("0407") && PluginManager.isPlugin0407Installed()
                        || //TTS插件安装后会使用到
                        mPluginId.equals("0307") && PluginManager.isPlugin0307Installed() || mPluginId.equals("0310") && PluginManager.isPlugin0310Installed()
                        || //华康字体
                        mPluginId.equals("0308") && PluginManager.isPlugin0308Installed() || mPluginId.equals("0309") && PluginManager.isPlugin0309Installed()
                        || mPluginId.equals("0305") && PluginManager.isPlugin0305Installed() || mPluginId.equals("0306") && PluginManager.isPlugin0306Installed()) {
                     // For the remaining plugins, success is judged by PluginManager's installed
                     // check for that id, not by mInstallMsg alone.
                     if (mPluginId.equals("0406") && PluginManager.isPlugin0406Installed() || mPluginId.equals("0407") && PluginManager.isPlugin0407Installed()) {
                        ReaderSettings.setTtsNewLabel(false);
                     }
                     intent.putExtra("PLUGIN_IS_SUCCESS", "true");
                  } else {
                     ToastUtils.showToast(mContext, mContext.getString(R.string.plug_in_manage_status_install_failed));
                     intent.putExtra("PLUGIN_IS_SUCCESS", "false");
                     eventMsgParams.put("update_tts_fail", "update_tts_fail");
                  }

               }

               break;
            case 1:
               ToastUtils.showToast(mContext, mContext.getString(R.string.plug_in_manage_status_install_failed)); //解压失败
               intent.putExtra("PLUGIN_IS_SUCCESS", "false");
               break;
         }
         mContext.sendBroadcast(intent);//发送广播
         EventTracker.onEvent(NetworkConfig.getContext(), "update_tts_plugin", eventMsgParams, 0);
         super.onPostExecute(result);
      }
   }

   /**
    * Returns 0 for a null path. File.length also returns 0 for a file that does not exist.
    */
   public static long getFileSize(String path) {
      if (path == null)
         return 0;
      return new File(path).length();
   }
}
