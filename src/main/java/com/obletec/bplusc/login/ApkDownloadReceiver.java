/*
 * Finishes a downloaded APK once a broadcast reports it done. It acts only on one action string,
 * with a DownloadItem in the extras whose statusIndex is 3. It then checks the MD5 of the file
 * path in updateText and, if the check passes, renames the file without its ".temp" suffix.
 */
package com.obletec.bplusc.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.appcore.FileUtils;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.io.File;

final class ApkDownloadReceiver extends BroadcastReceiver {

    final LoginManager2 model;

    ApkDownloadReceiver(LoginManager2 model) {
        this.model = model;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("MIGU_APK_DOWNLOAD_BROADCASTcom.ophone.reader.ui".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            DownloadItem downloadItem = (DownloadItem) bundle
                    .getSerializable("migu_apk_download_data");

            // Other status values and a missing item are ignored, so the file keeps its temporary
            // name.
            if (downloadItem != null && 3 == downloadItem.statusIndex) {
                String completeFilePath = downloadItem.updateText;//下载后的完整文件
                if(FileUtils.verifyFileMd5(completeFilePath)) {
                    //校验通过后把.temp后缀去掉
                    String normalFilePath = completeFilePath.replace(".temp", "");
                    // replace removes every ".temp" in the whole path, so "/d/a.temp" becomes
                    // "/d/a"; a path without it stays equal and nothing is renamed.
                    if (!completeFilePath.equals(normalFilePath)) {
                        File tempFile = new File(completeFilePath);
                        File normalFile = new File(normalFilePath);
                        // An existing file at the target is kept, and the temporary file then
                        // stays where it is.
                        if (!normalFile.exists()) {
                            tempFile.renameTo(normalFile);
                        }
                    }
                }
            }
        }
    }
}
