/*
 * Installs files staged in the update folder under the app's files directory. Matching files are
 * copied into the files directory and the staged copy is removed, and each zip is unpacked into a
 * res subfolder whose path comes from the zip's file name. SdkLoader calls installPendingUpdates
 * in the main process before it checks the installed version.
 */
package com.zendarel.unionsdk.api.run;

import static com.zendarel.unionsdk.api.run.Const.SO_NAME_SHELL;
import static com.zendarel.unionsdk.api.run.Const.UPDATE_DIR;

import android.content.Context;

import java.io.File;

public class Update {
    private static String TAG = Update.class.getName();
	
	public static void installPendingUpdates(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir() + File.separator + UPDATE_DIR);
        // A missing folder, an empty one, or one where listFiles returns null leaves everything
        // unchanged.
        if (dir.exists()) {
        	File[] updateFiles = dir.listFiles();
            if (updateFiles != null && updateFiles.length != 0) {
            	for (File updateFile : updateFiles) {
            		String updateName = updateFile.getName();
            		SdkLog.log(TAG, "" + updateName);
                    if (updateName.endsWith(SO_NAME_SHELL)) {
                    	FileCopier.copyFile(updateFile, new File(context.getApplicationContext().getFilesDir() + File.separator + updateName));
						updateFile.delete();
						
						SdkLog.log(TAG, "" + updateName + "");
                    }

                    if (updateName.endsWith(SO_NAME_SHELL) && "".equals(updateName)) {
						dir = new File(context.getApplicationContext().getFilesDir() + File.separator + "armeabi");
                        if (!dir.exists()) {
							dir.mkdirs();
                        }

						FileCopier.copyFile(updateFile, new File(dir, updateName));
						updateFile.delete();

						SdkLog.log(TAG, "" + updateName + "");
                    }

                    // Zip files are unpacked by validateRes, which also deletes the zip
                    // afterwards.
                    if (updateName.endsWith(".zip")) {
						validateRes(context, updateFile);
						
						SdkLog.log(TAG, "" + updateName + "");
                    }
                }
            }
        }

    }
	
	public static boolean validateRes(Context context, File file) {
        boolean f = true;
        // The name is split on underscores. The first piece, cut at its first dot, names the
        // resource folder, and the second piece names a subfolder, so the name must contain at
        // least one underscore. For example, skin.a_2_x.zip unpacks into res/skin/2.
        String[] resInfos = file.getName().split("_");
        String resPackPath = context.getApplicationContext().getFilesDir() + File.separator + "res/" + resInfos[0].split("\\.")[0];
        File plugindir = new File(resPackPath);
        if(plugindir.exists()) {
			plugindir.delete();
		}

        plugindir = new File(resPackPath + File.separator + resInfos[1]);
        plugindir.mkdirs();

        FileCopier.unzip(plugindir.getPath(), file);
        file.delete();

        // f is never changed, so the method returns true whenever it returns normally.
        return f;
    }
}
