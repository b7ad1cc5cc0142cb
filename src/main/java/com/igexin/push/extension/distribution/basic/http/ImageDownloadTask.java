/*
 * Turns a downloaded image into a local PNG file and records it. onResponse decodes the bytes as a
 * bitmap and writes it to a per-task folder under StoragePaths.imageDir. It then stores the path
 * on the action field chosen by imageType, inserts a row into the image table and reports the
 * action to the callback. Decode failures and HTTP errors reach callback.onError instead. The
 * callback may be null, and then results are kept only in the action and the table.
 */
package com.igexin.push.extension.distribution.basic.http;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.igexin.push.core.bean.BaseAction;
import com.igexin.push.extension.distribution.basic.bean.DownloadAction;
import com.igexin.push.extension.distribution.basic.bean.DownloadNotifyInfo;
import com.igexin.push.extension.distribution.basic.bean.ImageAction;
import com.igexin.push.extension.distribution.basic.data.DatabaseHolder;
import com.igexin.push.extension.distribution.basic.data.StoragePaths;
import com.igexin.push.extension.distribution.basic.action.shortcut.ShortcutBean;
import com.igexin.push.network.http.BaseTask;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class ImageDownloadTask extends BaseTask {
    private final String logTag = "EXT-DownloadRealImageHttpPlugin";
    private BaseAction action;
    private String taskId;
    private int imageType;
    private DownloadCallback callback;
    private String imageUrl;

    public ImageDownloadTask(String url, String imageUrl, String taskId, BaseAction action, int imageType, DownloadCallback callback) {
        super(url);
        this.action = action;
        this.taskId = taskId;
        this.imageType = imageType;
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    private void ensureTaskDir(String taskId) {
        File task = new File(StoragePaths.imageDir);
        if (!task.exists()) {
            task.mkdirs();
        }

        File taskDir = new File(StoragePaths.imageDir + taskId + "/");
        if (!taskDir.exists()) {
            taskDir.mkdirs();
        }
    }

    /**
     * imageType picks both the class that action is cast to and which path it gets. Types 1 and 7
     * are an ImageAction's icon and big image; 2, 3 and 6 are a DownloadAction's icon, big image
     * and banner; 4 is a DownloadNotifyInfo's icon; 5 is a ShortcutBean's icon. A type not listed
     * leaves action unchanged, and a mismatched class throws ClassCastException.
     */
    private void dispatchAction(String path) {
        switch (imageType) {
            case 1:
                ((ImageAction) action).setIconPath(path);
                break;
            case 2:
                ((DownloadAction) action).setIconPath(path);
                break;
            case 3:
                ((DownloadAction) action).setBigImagePath(path);
                break;
            case 4:
                ((DownloadNotifyInfo) action).setIconPath(path);
                break;
            case 5:
                ((ShortcutBean) action).setIconPath(path);
                break;
            case 7:
                ((ImageAction) action).setBigImagePath(path);
                break;
            case 6:
                ((DownloadAction) action).setBannerPath(path);
        }
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onResponse(byte[] content) throws IOException {
        // success starts false and turns true only once the bitmap has been written and
        // dispatched.
        success = false;
        // A non-numeric action id throws NumberFormatException before any file is touched.
        int actionId = Integer.parseInt(action.getActionId());
        ensureTaskDir(taskId);
        // Example: taskId "t1", action id 3 and imageType 2 give imageDir + "t1/3_2.bin"; a later
        // download for the same task, action and type overwrites the same file.
        String resPath = StoragePaths.imageDir + taskId + "/" + actionId + "_" + imageType + ".bin";
        FileOutputStream fos = new FileOutputStream(resPath);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        Bitmap bm = null;
        try {
            bm = NBSBitmapFactoryInstrumentation.decodeByteArray(content, 0, content.length);
            if (bm != null) {
                // Whatever format the image arrived in, it is stored as PNG at quality 100.
                bm.compress(format, 100, fos);
            }
        } finally {
            fos.close();
        }
        if (bm != null) {
            fos.close();
            bm.recycle();
            dispatchAction(resPath);
            success = true;
            ContentValues values = new ContentValues();
            values.put("imageurl", imageUrl);
            values.put("imagesrc", resPath);
            values.put("taskid", taskId);
            // createtime is in milliseconds since the epoch.
            values.put("createtime", System.currentTimeMillis());
            DatabaseHolder.getInstance().getDatabase().insert("image", values);
        } else {
            fos.close();
            success = false;
        }

        if (callback != null) {
            if (success) {
                callback.onResult(action);
            } else {
                callback.onError(new Exception("no target existed or downloading bitmap failed!"));
            }
        }
    }

    @Override
    public final int getType() {
        return 65557;
    }
}
