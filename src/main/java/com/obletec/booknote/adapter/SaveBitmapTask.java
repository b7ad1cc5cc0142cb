/*
 * Runs on the looper thread and saves one bitmap as a JPEG file in the second-page image cache.
 * The write is skipped once the cache already holds ten or more images.
 */
package com.obletec.booknote.adapter;

import android.graphics.Bitmap;

import com.obletec.booknote.notesmanager.UserNotesCacheManager;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveBitmapTask implements Runnable {
    final Bitmap bitmap;
    final CacheImageLoadListener parent;

    SaveBitmapTask(CacheImageLoadListener cacheImageLoadListener, Bitmap bitmap) {
        this.parent = cacheImageLoadListener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        try {
            // Only cache while fewer than 10 second-page images are stored.
            if (UserNotesCacheManager.getInstance().getSecondImagesNum() < 10) {
                // The cache directory constant and the hashed key are joined with no separator
                // added, so the constant itself decides where the file lands.
                File file = new File(new StringBuilder(String.valueOf(UserNotesCacheManager.CACHE_BODY_SECOND_IMAGES)).append(StorageManager.hashedFileName(this.parent.imageKey)).toString());
                // Opening the stream creates or truncates the file before the null check below, so
                // a null bitmap leaves an empty file.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    if (this.bitmap != null) {
                        // Quality 100 is the highest JPEG setting. The flush pushes any buffered
                        // bytes out before the stream is closed.
                        this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    }
                } finally {
                    // The finally block closes the stream even when compress or flush throws.
                    fileOutputStream.close();
                }
            }
        } catch (IOException e) {
            // I/O failures are only printed, including a missing cache directory, which
            // FileOutputStream reports as FileNotFoundException. In that case the image is just
            // not cached.
            e.printStackTrace();
        }
    }
}
