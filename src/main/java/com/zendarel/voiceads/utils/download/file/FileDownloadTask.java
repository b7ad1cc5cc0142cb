/*
 * Downloads one URL into a file through a FileDownloader that is given this object as its
 * callback. Data is written to a temporary .tmp file and renamed when the transfer ends. start or
 * startWithBytes fixes the target directory and resume offset and asks the downloader to begin.
 * prepare must then run before write, since it chooses the file name, checks free space and opens
 * the output stream; completeDownload or onFailed ends the transfer and closes the stream.
 * tempFilePath, extension, downloadedLength and the canceled flag carry state between these calls,
 * and the listener calls are skipped once canceled is set.
 */
package com.zendarel.voiceads.utils.download.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import com.zendarel.voiceads.utils.download.util.storage.StorageUtils;
import com.zendarel.voiceads.utils.download.file.callback.DownloadCallback;
import com.zendarel.voiceads.utils.download.file.listener.DownloadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileDownloadTask
        implements DownloadTarget,DownloadCallback{

    /**
     * Shared by every task and used only to spread the numeric suffixes tried in
     * generateUniquePath.
     */
    private static Random random = new Random(SystemClock.uptimeMillis());
    private Context context;
    private int type;
    private long createdAt;
    /**
     * Path of the partial file being written. start sets it when resuming an existing file,
     * prepare chooses it otherwise, and closeStream clears it.
     */
    private String tempFilePath;
    /**
     * Bytes already in the temporary file. It starts at the resumed file's length, grows with each
     * successful write, and is the offset handed to the downloader.
     */
    private long downloadedLength;
    /**
     * No method here clears this flag, so after cancel() every later prepare and write on this
     * object returns -2.
     */
    private boolean canceled;
    private String errorMessage;
    private FileOutputStream outputStream;
    private FileDownloader downloader;
    private DownloadListener listener;
    private String extension;
    private long totalLength;
    private String directory;
    /**
     * Final path used by completeDownload when exactPath is true; start sets it only when no
     * fileName is given.
     */
    private String targetPath;
    private boolean exactPath;
    private static final Pattern contentDispositionPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
    /**
     * Progress goes out at most once per progressStep bytes (1% of totalLength) and at most once
     * per 40 ms; these three fields carry that limit from one write to the next.
     */
    private long progressStep;
    private long lastProgressTime;
    private long lastNotifiedLength;
    /**
     * Default task: created now, with type 0 and no Context.
     */
    public FileDownloadTask(){
        this(System.currentTimeMillis(), 0, null);
    }

    public FileDownloadTask(final long createdAt, int type, Context context){
        this.createdAt = createdAt;
        this.type = type;
        this.context = context;
        // The downloader gets this object as its callback.
        this.downloader = new FileDownloader(context, this);
    }

    /**
     * Extracts only a quoted value written as attachment; filename="...". Matching is
     * case-sensitive, so an unquoted or differently cased header gives null and prepare falls back
     * to other name sources.
     */
    private static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = contentDispositionPattern.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
            // Ignore
        }
        return null;
    }

    /**
     * Returns a base path, without extension, for which neither path+extension nor
     * path+tempExtension exists. The given path is tried first, then base-N: N starts at 1 and
     * grows by 1 to i after each taken name, with i stepping through 1, 10, ... 100000000. That is
     * nine tries per step and 81 in all. With /sd/a.apk taken, /sd/a-1 is tried next, and if every
     * try is taken the result is null.
     */
    private static String generateUniquePath(String path, String extension,
                                             String tempExtension) {
        String fullPath = path + extension;
        String tempPath = path + tempExtension;

        if ((new File(fullPath)).exists() || (new File(tempPath)).exists()) {

            String base = path + "-";
            int val = 1;
            for (int i = 1; i < 1000000000; i *= 10) {
                for (int j = 0; j < 9; j++) {
                    path = base + val;
                    fullPath = path + extension;
                    tempPath = path + tempExtension;
                    if ((new File(fullPath)).exists() || (new File(tempPath)).exists()) {
                        val = val + random.nextInt(i) + 1;
                        continue;
                    }
                    return path;
                }
            }
            path = null;
        }

        return path;
    }

    @SuppressLint("DefaultLocale")
    private static String guessExtension(String mimeType, boolean canUseGeneric) {
        String extension = null;
        if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    mimeType);
            if (extension != null) {
                extension = "." + extension;
            }
        }
        if (extension == null) {
            if ((mimeType != null) && mimeType.toLowerCase().startsWith("text/")) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    extension = ".html";
                } else if (canUseGeneric) {
                    extension = ".txt";
                }
            } else if (canUseGeneric) {
                extension = ".bin";
            }
        }
        return extension;
    }

    /**
     * Also forgets tempFilePath, so the next prepare picks a fresh temporary name unless start
     * sets a resume path first. A failed close is ignored.
     */
    private void closeStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                // Ignore
            }
            outputStream = null;
        }
        tempFilePath = null;
    }

    @Override
    public final int write(byte[] bytes, int length) {
        int ret = 0;
        if (canceled) {
            // -2: the task was canceled
            ret = -2;
        } else {
            try {
                outputStream.write(bytes,0,length);
                if (canceled) {
                    ret = -2;
                } else {
                    outputStream.flush();
                    if (canceled) {
                        ret = -2;
                    } else {
                        // Counted only after the flush succeeds, so downloadedLength covers only
                        // bytes that were fully written.
                        downloadedLength += length;
                        if(listener != null && totalLength > 0
                                && downloadedLength - lastNotifiedLength >= progressStep) {
                            long now = SystemClock.elapsedRealtime();
                            if(now - lastProgressTime >= 40) {
                                int progress = (int)(downloadedLength * 100 / totalLength);
                                listener.onDownloadProgress(downloadedLength , progress,  this);
                                lastNotifiedLength = downloadedLength;
                                lastProgressTime = now;

                            }
                        }
                    }
                }
            } catch (IOException ex) {
                ret = 801815;
                errorMessage = ex.getMessage();
            }

        }
        return ret;
    }

    @Override
    public final synchronized void cancel() {
        // The flag is set before the downloader is asked to stop, so callbacks that arrive
        // afterwards see it and skip the listener.
        canceled = true;
        downloader.cancel();
    }

    @Override
    public final void onFailed(int code, String message) {
        // A failure after cancel() is not reported, but the stream is still closed.
        if (!canceled && listener != null) {
            listener.onDownloadFailed(code, message, this);
        }
        closeStream();
    }

    @Override
    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void start(final String url, final String fileName, String path,
                            final boolean exactPath, String cookies) {

        long fileSize = 0;
        errorMessage = null;
        tempFilePath = null;
        // A non-null fileName is treated as a partial file to resume: it replaces path. If that
        // file exists, its length becomes the resume offset and it becomes tempFilePath, so
        // prepare keeps appending to it. targetPath is left untouched in this case.
        if (fileName != null) {
            path = fileName;
        } else {
            targetPath = path;
        }
        File file = new File(path);
        // directory is worked out from the path. An existing directory is used as is, and an
        // existing file gives its parent. A path ending in the separator counts as a directory;
        // otherwise everything before the last separator is used, e.g. /sd/apps/a.apk gives
        // /sd/apps.
        if (file.exists()) {
            if (file.isDirectory()) {
                directory = path;
            } else {
                directory = file.getParentFile().getAbsolutePath();

                if (fileName != null) {//断点续传时
                    fileSize = file.length();
                    tempFilePath = path;
                }
            }
        } else if (path.endsWith(File.separator)) {
            directory = path;
        } else {
            int index = path.lastIndexOf(File.separator);
            directory = path.substring(0, index);
        }

        this.exactPath = exactPath;
        downloadedLength = fileSize;
        // downloadedLength is passed as the byte offset to resume from, 0 for a fresh download.
        downloader.download(url, downloadedLength , cookies);
    }

    @Override
    public final void startWithBytes(String url, byte[] bytes, String path, boolean exactPath) {
        errorMessage = null;
        tempFilePath = null;
        targetPath = path;
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                directory = path;
            } else {
                directory = file.getParentFile().getAbsolutePath();
            }
        } else if (path.endsWith(File.separator)) {
            directory = path;
        } else {
            int index = path.lastIndexOf(File.separator);
            directory = path.substring(0, index);
        }
        this.exactPath = exactPath;
        downloadedLength = 0;
        downloader.downloadWithPostData(url, bytes);
    }

    @Override
    public final long getCreatedAt() {
        return createdAt;
    }

    @Override
    public final void completeDownload() {
        // Picks the final name, moves the temporary file there and reports it, relying on prepare
        // having set tempFilePath and extension. Without exactPath the name is tempFilePath up to
        // its last dot plus extension, e.g. /sd/a-1.tmp with .apk becomes /sd/a-1.apk.
        String newPath = null;

        if (exactPath) {
            newPath = targetPath;
        } else {
            int index = tempFilePath.lastIndexOf('.');
            newPath = tempFilePath.substring(0, index).concat(extension);
        }

        File newFile = new File(newPath);
        if (newFile.exists()) {//不应该走到此处,防止出现有同名文件的情况
            newFile.delete();
        }

        newFile = new File(newPath);
        // renameTo reports failure by returning false rather than throwing.
        if (!(new File(tempFilePath)).renameTo(newFile)) {
            // the data stays in the temporary file when it cannot be moved
            newPath = tempFilePath;
        }

        if(!canceled && listener != null) {
            listener.onDownloadComplete(newPath, this);
        }
        closeStream();
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final void release() {
        closeStream();
    }

    @Override
    public final String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public final int prepare(long totalSize, String mimeType, String url, String filePath,
                             String contentDis, String contentLoction){
        // Receives the response's size, type and headers. Returns 0 once the stream is open, and
        // -2 whenever the task is found canceled. Returns 801816 when no unique name is left,
        // 801802 when free space is short and 801803 when the file cannot be opened, setting
        // errorMessage in those three cases.
        String path;
        if (this.canceled) {
            return -2;
        }

        String fileName = null;
        //先使用从HTTP服务器返回的文件名，如果不可用，再使用HTTP链接中的文件名
        if (contentDis != null) {
            String fname = parseContentDisposition(contentDis);
            if (fname != null) {
                // Keeps only the part after the last slash, so a header value dir/a.apk yields
                // a.apk.
                int index = fname.lastIndexOf('/') + 1;
                if (index > 0) {
                    fname = fname.substring(index);
                }
                fileName = fname;
            }
        }
        if (fileName == null && contentLoction != null) {
            String fname = Uri.decode(contentLoction);
            // Content-Location is used only if, once decoded, it does not end in a slash and has
            // no query string.
            if (fname != null && !fname.endsWith("/") && fname.indexOf('?') < 0) {
                int index = fname.lastIndexOf('/') + 1;
                if (index > 0) {
                    fname = fname.substring(index);
                }
                fileName = fname;
            }
        }

        if (fileName == null) {
            String fname = Uri.decode(url);
            // The URL is used the same way, but only when it contains a slash; a URL without one
            // leaves fileName null.
            if (fname != null && !fname.endsWith("/") && fname.indexOf('?') < 0) {
                int index = fname.lastIndexOf('/') + 1;
                if (index > 0) {
                    fileName = fname.substring(index);
                }
            }
        }
        if (fileName == null) {
            // 获取不到文件名或者扩展名的情况下，使用预置的名字
            fileName = "downloadfile";
        } else {
            // Each run of characters other than letters, digits, dot, hyphen and underscore
            // becomes one underscore: my file (1).apk becomes my_file_1_.apk.
            fileName = fileName.replaceAll("[^a-zA-Z0-9\\.\\-_]+", "_");// 替换不能存储在sdcard上的字符
        }

        int index = fileName.lastIndexOf('.');

        int lastIndexInName;
        String extension;
        String filename;

        // Without a dot, the whole name is the base and the extension comes from the MIME type,
        // with .txt or .bin as the fallback.
        if (index < 0) {
            extension = guessExtension(mimeType, true);
            filename = fileName;
        } else {
            // 文件名后缀和MIME类型不一致的情况
            extension = null;
            // With a dot, the name's own extension is kept unless the MIME type differs from the
            // one mapped to it and itself maps to a known extension. For example, data.xyz served
            // as application/pdf becomes data plus .pdf if MimeTypeMap knows no type for xyz.
            if (mimeType != null) {
                lastIndexInName = fileName.lastIndexOf('.');
                String typeFromExtension = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(fileName.substring(lastIndexInName + 1));
                if (typeFromExtension == null
                        || !typeFromExtension.equalsIgnoreCase(mimeType)) {
                    extension = guessExtension(mimeType, false);
                }
            }
            if (extension == null) {
                extension = fileName.substring(index);
            }
            filename = fileName.substring(0, index);
        }
        path = directory;
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        // Both the final and the .tmp names are checked, so two downloads of the same file get
        // different bases.
        filename = generateUniquePath(path + filename, extension, ".tmp");

        // a resumed download keeps its existing temporary file
        if (tempFilePath == null) {
            tempFilePath = filename;
            if (tempFilePath == null) {
                errorMessage = "file name is null";
                return 801816;
            }
            tempFilePath = tempFilePath.concat(".tmp");
        }

        this.extension = extension;

        // 检测存储空间是否足够


        long availableSpace = 0;
        if (StorageUtils.isExternalStorageMounted()) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs statFs = new StatFs(rootPath);
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Four blocks are held back: with 4096-byte blocks and 1004 free blocks,
            // availableSpace is 1000*4096 = 4,096,000 bytes. The external storage root is measured
            // when mounted, otherwise the data directory.
            availableSpace = (availableBlocks - 4) * blockSize;
        } else {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            availableSpace = (availableBlocks - 4) * blockSize;
        }

        // Only the bytes still to fetch count, so a resumed download subtracts what is already on
        // disk.
        long leftSpace = totalSize - downloadedLength;
        if (availableSpace < leftSpace) {
            errorMessage = "availableSpace is "
                    + availableSpace
                    + ", while left size is " + leftSpace;
            return 801802;
        }

        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // cancel() can set the flag between steps; these checks stop before the file is opened and
        // before the listener is told.
        if (canceled) {
            return -2;
        }


        //初始化相关参数
        totalLength = totalSize;
        // Integer division: totals under 100 bytes give a step of 0, so any write may report
        // progress, subject to the 40 ms limit.
        progressStep = totalLength / 100;
        lastProgressTime = SystemClock.elapsedRealtime();
        // Starting from 0 means a resumed task, whose downloadedLength is already above 0, can
        // report on its first write that passes the time check.
        lastNotifiedLength = 0;
        try {
            // Append mode keeps a resumed file's bytes, which matches downloadedLength having been
            // set from that file's length in start.
            outputStream = new FileOutputStream(tempFilePath, true);
        } catch (FileNotFoundException ex) {
            errorMessage = ex.getMessage();
            return 801803;
        }

        if (canceled) {
            return -2;
        }

        if (listener != null) {
            listener.onDownloadStart(totalSize,mimeType,tempFilePath,filePath,this);
        }
        return 0;
    }

}
