/*
 * Scans the device's JPEG and PNG images in the MediaStore, newest first, and groups them by
 * parent folder into the activity's shared fields. Each folder is handled once, at its first row:
 * selectedPaths remembers folders already seen, dirItems collects one ImageFolder per folder,
 * totalCount adds up the file counts, and maxCount with imageDir track the largest folder. When
 * the cursor is used up, run clears selectedPaths and sends message 272 to the activity's handler,
 * so the activity must not read these fields as final before that message.
 */
package com.obletec.comment.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obletec.comment.bean.ImageFolder;

import java.io.File;

/**
 * 图片扫描任务类
 */
final class ImageScanTask implements Runnable {
    
    /**
     * 代表的Activity
     */
    final PhotoSelectActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    ImageScanTask(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = activity.getContentResolver();
        // Rows are sorted by DATE_ADDED descending, so the first row seen for a folder is its most
        // recently added JPEG or PNG image, which becomes that folder's first image path.
        Cursor cursor = cr.query(u, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=?",
            new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_ADDED + " desc");

        try {
        // A null cursor skips the loop, but the completion message is still sent; if the loop
        // throws, the finally block closes the cursor and the message is not sent.
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File imageFile = new File(path);
            File parent = imageFile.getParentFile();
            if (parent == null) {
                continue;
            }
            String dir = parent.getAbsolutePath();
            // The folder goes into selectedPaths before its files are listed, so a folder whose
            // list() returns null is still marked as seen and is skipped on later rows.
            if (!activity.selectedPaths.contains(dir)) {
                activity.selectedPaths.add(dir);
                ImageFolder i = new ImageFolder();
                i.setDir(dir);
                i.setFirstImagePath(path);
                // The count comes from listing the folder through ScanImageNameFilter, not from
                // the MediaStore rows, so it can differ from the number of rows for that folder.
                String[] strs = parent.list(new ScanImageNameFilter(activity));
                if (strs != null) {
                    int count = strs.length;
                    activity.totalCount += count;
                    i.setCount(count);
                    activity.dirItems.add(i);
                    // The strict comparison keeps the earlier folder on a tie: if folder A lists 5
                    // files and a later folder B also lists 5, imageDir stays A.
                    if (count > activity.maxCount) {
                        activity.maxCount = count;
                        activity.imageDir = parent;
                    }
                }
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        PhotoSelectActivity.clearSelectedPaths(activity);
        // 通知扫描完成
        activity.handler.sendEmptyMessage(272);
    }
}
