/*
 * Keeps an encrypted on-disk copy of chapter content, one file per chapter inside a folder per
 * content id. downloadChapter starts a DownloadTask whose reply reaches CacheCallback.
 * CacheCallback hands the bytes to CacheWriteThread and so to writeChapterFile, which trims the
 * cache, writes a temp file and renames it into place. loadChapterInfo reads the file back,
 * decrypts and parses it, and deletes the book's folders when any step fails. Only content type
 * "1" is cached, and every lookup checks both the phone-storage root and CACHE_DIR.
 */
package com.obletec.reader.chapter;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.obletec.reader.presenter.GetChapterInfo2ForCachePresenter;
import com.obletec.reader.presenter.GetChapterInfo2Presenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.xmlparser.ChapterInfo2Rsp_XMLDataParser;
import com.obletec.reader.util.DesCipher;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 章节离线缓存管理器
 * 负责章节数据的下载、加密存储、读取和清理
 */
@SuppressLint({"SdCardPath", "HandlerLeak"})
public final class ChapterCache {
    // Root used when phone storage is not selected; also the second place checked when it is.
    // Computed once when the class loads.
    public static final String CACHE_DIR = StorageManager.computeRootPath() + "Reader/Books/Cache/";

    /**
     * 下载并缓存指定章节
     */
    public static synchronized void downloadChapter(String contentType, String contentId, String chapterId) {
        // The synchronized lock covers only creating and starting the task; the request finishes
        // later through CacheCallback.
        DownloadTask task = new DownloadTask(contentType, contentId, chapterId);
        task.start();
    }

    /** 内部下载任务 */
    static final class DownloadTask {
        /**
         * The request in flight; null before start and after cancel.
         */
        GetChapterInfo2Presenter presenter;
        /**
         * Also acts as a live flag: cancel sets it to null, so a later start sends nothing.
         */
        String contentType;
        String contentId;
        String chapterId;

        DownloadTask(String contentType, String contentId, String chapterId) {
            this.contentType = contentType;
            this.contentId = contentId;
            this.chapterId = chapterId;
            StringBuilder sb = new StringBuilder("zxc DownloadBookChapter");
            sb.append(" mContentType = ").append(this.contentType);
            sb.append(" mContentId = ").append(this.contentId);
            sb.append(" mChapterId = ").append(this.chapterId);
        }

        /**
         * Field initializers run before the constructor body, so the callback holds this task from
         * the start.
         */
        private RequestCallback callback = new CacheCallback(this);

        final void start() {
            // A request is sent only for type "1" chapters that have no non-empty file in either
            // root. Otherwise nothing is sent and no callback follows.
            if (contentType != null && contentType.equalsIgnoreCase("1")
                    && !isChapterCached(contentType, contentId, chapterId)) {
                presenter = new GetChapterInfo2ForCachePresenter(14, callback, null);
                Bundle params = new Bundle();
                params.putString("fetchRemaining", "1");
                params.putString("catalogID", null);
                params.putString("contentId", contentId);
                params.putString("chapterId", chapterId);
                params.putInt("pageOrder", -2);
                params.putInt("offset", 0);
                params.putString("pageId", "-99");
                params.putString("blockId", "-1");
                presenter.sendRequest(params);
            }
        }

        /**
         * A second call finds presenter null and only clears contentType again.
         */
        final void cancel() {
            contentType = null;
            if (presenter != null) {
                presenter.destroy();
                presenter = null;
            }
        }
    }

    /**
     * 将数据写入缓存文件（加密存储）
     */
    static boolean writeChapterFile(String contentId, String chapterId, byte[] data) {
        boolean success = false;
        // Returns false without touching the disk when data is null or empty or either id is null
        // or empty. Otherwise the file path is root/contentId/chapterId.
        if (data != null && data.length > 0 && contentId != null && contentId.length() > 0
                && chapterId != null && chapterId.length() > 0) {
            new StringBuilder("zxc cacheChapter contentId = ").append(contentId)
                    .append(" chapterId = ").append(chapterId);
            StringBuilder sb = new StringBuilder();
            sb.append(contentId).append(chapterId);
            byte[] encryptedData = DesCipher.encrypt(data);
            // The root depends on the storage setting at write time. Readers check both roots, so
            // a file written under either one is found.
            String rootDir = StorageManager.isPhoneStorage()
                    ? "/data/data/com.renvilia.reader.ui/Reader/Boosk/Cache/"
                    : CACHE_DIR;
            File rootFolder = new File(rootDir);
            // Trimming runs before this write, so the size check does not include the chapter
            // being added.
            trimCache(rootFolder);
            // Bytes go to a .temp file first, and only a completed write is renamed to the
            // chapter's own name.
            String tempPath = rootDir + contentId + "/" + chapterId + ".temp";
            File contentFolder = new File(rootDir + contentId + "/");
            try {
                File finalFile = new File(tempPath);
                if (finalFile.exists()) {
                    finalFile.delete();
                }
                if (!contentFolder.exists()) {
                    contentFolder.mkdirs();
                }
                finalFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(finalFile);
                boolean written = false;
                try {
                    fos.write(encryptedData);
                    fos.flush();
                    written = true;
                } finally {
                    fos.close();
                    // After a failed write the partial temp file is removed. The exception then
                    // reaches the outer catch, so the method returns false.
                    if (!written) {
                        finalFile.delete();
                    }
                }
                File targetFile = new File(rootDir + contentId + "/" + chapterId);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                finalFile.renameTo(targetFile);
                success = true;
                new StringBuilder("zxc cacheChapter success file = ").append(targetFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    // A null type or any type other than "1" returns false. The root chosen by the storage setting
    // is checked first, then the other one. A zero-length file counts as absent.
    public static boolean isChapterCached(String contentType, String contentId, String chapterId) {
        if (contentType != null) {
            boolean cached = false;
            if (contentType.equalsIgnoreCase("1")) {
                String rootDir;
                boolean usingPhoneStorage = false;
                if (StorageManager.isPhoneStorage()) {
                    rootDir = "/data/data/com.renvilia.reader.ui/Reader/Boosk/Cache/";
                    usingPhoneStorage = true;
                } else {
                    rootDir = CACHE_DIR;
                }
                String filePath = rootDir + contentId + "/" + chapterId;
                File file = new File(filePath);
                if (file.exists() && file.length() > 0) {
                    cached = true;
                } else if (usingPhoneStorage) {
                    String sdCardPath = CACHE_DIR + contentId + "/" + chapterId;
                    file = new File(sdCardPath);
                    if (file.exists() && file.length() > 0) {
                        cached = true;
                    }
                } else {
                    String phonePath = "/data/data/com.renvilia.reader.ui/Reader/Boosk/Cache/"
                            + contentId + "/" + chapterId;
                    file = new File(phonePath);
                    if (file.exists() && file.length() > 0) {
                        cached = true;
                    }
                }
            }
            return cached;
        }
        return false;
    }

    /**
     * 删除指定书籍在手机存储和 SD 卡上的缓存目录
     */
    private static synchronized boolean deleteBookCache(String contentId, String chapterId) {
        boolean success = false;
        // Both ids must be non-empty, yet only contentId decides what is removed: the whole book
        // folder under each root, not a single chapter.
        if (contentId != null && contentId.length() > 0 && chapterId != null && chapterId.length() > 0) {
            try {
                String phoneDirPath = "/data/data/com.renvilia.reader.ui/Reader/Boosk/Cache/"
                        + contentId + "/";
                File f = new File(phoneDirPath);
                deleteRecursively(f);
                String sdCardPath = CACHE_DIR + contentId + "/";
                f = new File(sdCardPath);
                deleteRecursively(f);
            } catch (Exception e) {
                e.printStackTrace();
                success = true;
                return success;
            }
            success = true;
        }
        return success;
    }

    /**
     * 清理缓存空间，当总大小达到 12MB 时删除最旧的缓存文件
     */
    private static synchronized void trimCache(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            long totalSize = computeSize(dir);
            // Sizes are summed recursively over the whole root, covering every book; the limit is
            // 1024 × 1024 × 12 = 12582912 bytes.
            if (totalSize >= 1024L * 1024 * 12) {
                // 按最后修改时间排序
                for (int i = 0; i < files.length; i++) {
                    for (int j = i + 1; j <= files.length - 1; j++) {
                        if (files[i].lastModified() > files[j].lastModified()) {
                            File temp = files[i];
                            files[i] = files[j];
                            files[j] = temp;
                        }
                    }
                }
                // 从最旧的开始删除
                for (int i = 0; i < files.length; i++) {
                    long fileSize = computeSize(files[i]);
                    deleteRecursively(files[i]);
                    totalSize -= fileSize;
                    if (totalSize < 1024L * 1024 * 12) {
                        break;
                    }
                }
            }
        }
    }

    private static long computeSize(File path) {
        // Recursive byte total of a file or folder tree; a missing path counts as 0.
        long size = 0;
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                for (File f : files) {
                    size += computeSize(f);
                }
            } else {
                size += path.length();
            }
        }
        return size;
    }

    private static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            try {
                // Children are removed before the folder itself, because File.delete does not
                // remove a non-empty directory.
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                    file.delete();
                } else {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Returns null when the chapter is not cached in either root. If reading, decrypting or
    // parsing yields nothing, the book's cache folders are deleted and null is returned.
    public static ChapterInfo2Rsp loadChapterInfo(String contentType, String contentId, String chapterId) {
        if (!isChapterCached(contentType, contentId, chapterId)) {
            return null;
        }
        // Past the isChapterCached check, contentType is known to be non-null and "1", so the
        // branch below always runs.
        ChapterInfo2Rsp chapterInfo = null;
        byte[] data = null;

        // 从缓存文件读取章节数据
        if (contentType.equalsIgnoreCase("1")) {
            String rootDir;
            boolean usingPhoneStorage = false;
            if (StorageManager.isPhoneStorage()) {
                rootDir = "/data/data/com.renvilia.reader.ui/Reader/Boosk/Cache/";
                usingPhoneStorage = true;
            } else {
                rootDir = CACHE_DIR;
            }
            String filePath = rootDir + contentId + "/" + chapterId;
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                data = readFileBytes(file);
            }
            // 尝试备用路径
            if (data == null) {
                // Reached when the preferred root had no non-empty file or readFileBytes returned
                // null; the other root is tried next.
                if (usingPhoneStorage) {
                    String sdPath = CACHE_DIR + contentId + "/" + chapterId;
                    File altFile = new File(sdPath);
                    if (altFile.exists() && altFile.length() > 0) {
                        data = readFileBytes(altFile);
                    }
                } else {
                    String phonePath = "/data/data/com.renvilia.reader.ui/Reader/Boosk/Cache/"
                            + contentId + "/" + chapterId;
                    File altFile = new File(phonePath);
                    if (altFile.exists() && altFile.length() > 0) {
                        data = readFileBytes(altFile);
                    }
                }
            }
            // 解密数据
            if (data != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(contentId).append(chapterId);
                // Reverses the DesCipher.encrypt step in writeChapterFile. A null or empty result
                // skips parsing and triggers the cleanup below.
                data = DesCipher.decrypt(data);
            }
        }

        // 解析章节内容
        if (data != null && data.length > 0) {
            chapterInfo = ChapterInfo2Rsp_XMLDataParser.parseChapterInfoContent(data);
        }

        // 缓存校验失败，清除缓存
        if (chapterInfo == null || data == null) {
            // Removes this content id's folder under both roots, so every cached chapter of the
            // book goes, not only this one.
            deleteBookCache(contentId, chapterId);
        }

        return chapterInfo;
    }

    /**
     * 读取缓存文件字节数据
     */
    private static byte[] readFileBytes(File file) {
        if (!file.exists()) {
            return null;
        }
        // The whole file goes into one array. read may return fewer bytes than asked, so the loop
        // advances pos until the array is full or the stream ends.
        int fileLen = (int) file.length();
        byte[] data = new byte[fileLen];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int pos = 0;
            int bytesRead = 0;
            while ((pos < fileLen)
                    && ((bytesRead = fis.read(data, pos, fileLen - pos)) != -1)) {
                pos += bytesRead;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read error returns null, which makes loadChapterInfo try the other root.
            data = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 更新文件时间戳
        touchFile(file);
        return data;
    }

    /**
     * 更新文件最后修改时间
     */
    private static synchronized void touchFile(File file) {
        // Sets the modification time to now. readFileBytes calls this after each read attempt,
        // whether or not the read succeeded.
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * 清除全部缓存
     */
    public static void clearAll() {
        // Removes both cache roots, including the root folders themselves. writeChapterFile
        // recreates the book folder with mkdirs on the next write.
        deleteRecursively(new File("/data/data/com.renvilia.reader.ui/Reader/Boosk/Cache/"));
        deleteRecursively(new File(CACHE_DIR));
    }
}
