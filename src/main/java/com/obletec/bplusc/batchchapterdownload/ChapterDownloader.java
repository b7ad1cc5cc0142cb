/*
 * Streams a batch of book chapters from one server response into per-chapter files under the
 * book's folder and records each chapter's outcome on the shared DownloadItem. init must run
 * first: it binds the input stream and the item and creates the folder. readChapters then loops,
 * with readHeadInfo parsing each chapter's head and saveChapterData writing its body. The loop
 * runs until the stream ends, a socket error aborts it, or another thread pauses, suspends or
 * deletes the task through the volatile flags. Each saved chapter is marked in the item's picture
 * list and reported to the ResultCallback, and close releases the stream and the item afterwards.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.text.TextUtils;

import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.network.api.ResultCallback;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

public final class ChapterDownloader {
    private InputStream chapterStream;
    private File chapterFile;
    private String chapterId;
    /**
     * Byte count of the current chapter, parsed as hexadecimal from its head; it includes
     * prefixByte, so the body loop reads one byte less.
     */
    private int chapterLength;
    private int chapterCount;
    private int chapterIndex;
    private DownloadItem chapter;
    private List<BookChapter> chapterItems;
    /**
     * Set when the stream is exhausted or a head of "0" arrives; nothing clears it, so it ends the
     * read loop for good on this instance.
     */
    private boolean endOfData = false;
    /**
     * Set only by a socket error in saveChapterData; it ends the read loop and skips the final
     * failure count.
     */
    private boolean aborted = false;
    /**
     * Set when the output file cannot be opened, which turns a failed chapter's result into
     * CREATE_FILE_FAILED instead of FAILED.
     */
    private boolean createFileFailed = false;

    // First byte of the chapter data, already consumed while reading the head
    private int prefixByte = 0;
    /**
     * Both counts are tallied only by countFailedChapters and never reset, so repeated
     * readChapters calls on one instance keep adding to them.
     */
    private int successCount = 0;
    private int failedCount = 0;
    private String chapterFilePath;
    private String headInfo;
    /**
     * Written by other threads through the setters and read only at the top of each loop pass, so
     * a pause or delete takes effect between chapters, never in the middle of one.
     */
    private volatile boolean paused;
    private volatile boolean suspended;
    private volatile boolean deleteRequested;

    //下载结果回调接口
    private ResultCallback resultListener;

    public ChapterDownloader(ResultCallback listener) {
        super();
        resultListener = listener;
    }

    public final DownloadItem getChapter() {
        return chapter;
    }

    public final void setPaused(final boolean pause) {
        paused = pause;
    }

    public final void setSuspended(final boolean suspend) {
        suspended = suspend;
    }

    public final void setDeleteRequested(boolean flag) {
        deleteRequested = flag;
    }

    /**
     * item.pictures must be non-null, because its size fixes chapterCount; chapterItems refers to
     * that same list, not a copy.
     */
    public final void init(final InputStream stream, final DownloadItem item) {
        chapterStream = stream;
        chapter = item;
        chapterItems = item.pictures;
        chapterIndex = 0;
        chapterCount = chapterItems.size();

        chapterFile = new File(StorageManager.getBooksDir() + chapter.name);
        // updateText is set to the folder path plus "/" only when the folder exists or was just
        // created; otherwise it keeps its previous value.
        if (chapterFile.exists() || chapterFile.mkdirs()) {
            chapter.updateText = chapterFile + "/";
        }
    }

    /**
     * The item and list references are dropped before the stream is closed, and an IOException on
     * close is swallowed.
     */
    public final void close() {
        this.chapter = null;
        this.chapterItems = null;

        try {
            if (null != chapterStream) {
                chapterStream.close();
            }
        } catch (IOException e) {
            new StringBuilder("finish, error close stream ").append(e.getMessage());
        }
    }

    // 尝试读取服务器返回的所有章节内容
    public final DownloadResult readChapters() {
        new StringBuilder("readChapters, total number = ").append(chapterCount);

        // A single failed chapter switches this to FAILED or CREATE_FILE_FAILED, and a later
        // success does not switch it back; only the end-of-data check below can.
        DownloadResult ret = DownloadResult.SUCCESSFUL;

        // chapterIndex is not advanced in this class, so the loop ends through its breaks: pause
        // or suspend, delete, end of data, or a socket abort. A chapterCount of zero skips the
        // loop entirely.
        while (chapterIndex < chapterCount) {
            // 先判断当前下载任务是否暂停或者已删除
            if (suspended || paused) {
                chapter.statusIndex = 1;
                chapter.isLocked = true;
                //主动暂停，则处理去除提示的逻辑
                if (paused) {
                    chapter.isNotified = false;
                }
                ret = DownloadResult.PAUSED;
                break;
            } else if (deleteRequested) {
                // The delete flag is consumed here, so a later readChapters call on the same
                // instance does not see it again.
                deleteRequested = false;
                new StringBuilder("isDelete method FLAG is true  ").append(chapter.pageCount);
                chapter.statusIndex = 1;
                ret = DownloadResult.DELETED;
                break;
            }

            boolean isSuccess = true;
            // Per-chapter state is cleared so that a head which fails to parse cannot reuse the
            // previous chapter's id or length.
            headInfo = "";
            chapterId = "";
            chapterLength = 0;
            prefixByte = 0;

            // readHeadInfo returns false only after it has set endOfData, so the check at the
            // bottom ends the loop.
            if (!readHeadInfo()) {
                // No more data from the server; not counted as a failure
            } else if (TextUtils.isEmpty(chapterId)) {
                isSuccess = false;
                DownloadContentService.reportSuccessRate(null, chapter.groupId, "illegal_chapter_head:" + chapter.name
                        + "," + chapterId);
                new StringBuilder("readOneChapter, illegal format head info is ").append(truncateHead(headInfo));
            } else if (chapterLength <= 0) {
                isSuccess = false;
                DownloadContentService.reportSuccessRate(null, chapter.groupId, "illegal_chapter_head:" + chapter.name
                        + "," + chapterId + "," + chapterLength);
                new StringBuilder("readOneChapter, illegal format head info is ").append(truncateHead(headInfo));
            } else if (saveChapterData()) {
                // The length is recorded as both the chapter size and the downloaded size, because
                // saveChapterData returns true only after reading the full length.
                markChapterDownloaded(chapterId, chapterLength, chapterLength, chapterFilePath);

                chapter.keyword = chapterId;
                chapter.fileStatus += 1; // 增加已下载的数目
                // The listener is called once per saved chapter, with the same DownloadItem each
                // time.
                resultListener.onResult(chapter);
            } else {
                isSuccess = false;
            }

            if (!isSuccess) {
                if (createFileFailed) {
                    ret = DownloadResult.CREATE_FILE_FAILED;
                } else {
                    ret = DownloadResult.FAILED;
                }
            }

            // 如果服务器发送完毕，或者网络异常，中止
            if (endOfData || aborted) {
                break;
            }
        }

        // The && chain stops before countFailedChapters after a pause, delete or abort. That call
        // is the only place where successCount grows.
        if (ret != DownloadResult.PAUSED && ret != DownloadResult.DELETED && !aborted && !countFailedChapters()) {
            new StringBuilder("failed download chapters number is ").append(failedCount);
        }

        // Reaching end of data with more than one picture marked "1" overrides an earlier FAILED.
        // For example, 5 entries marked "1" and 2 marked "0" still return SUCCESSFUL.
        if (endOfData && successCount > 1) {
            ret = DownloadResult.SUCCESSFUL;
        }

        new StringBuilder("readChapters finish with ").append(ret).append(", downloaded = ").append(chapterIndex);

        return ret;
    }

    /**
     * Returns true only when the picture list is non-empty and no entry is marked "0"; a null or
     * empty list returns false. Entries with no status are written back as "0", so they count as
     * failures and stay that way on the entity.
     */
    private boolean countFailedChapters() {
        boolean isSuccess = false;
        if (null != chapter && null != chapter.pictures && 0 < chapter.pictures.size()) {
            // Inside the loop, chapter names the BookChapter, which shadows the DownloadItem field
            // used in the for header.
            for (BookChapter chapter : chapter.pictures) {
                if (null == chapter.getFileStatus()) {
                    chapter.setFileStatus("0"); // default as failed
                }

                if ("0".equals(chapter.getFileStatus())) {
                    failedCount++;

                    if (failedCount < 10) {// 只记录前10个失败的章节
                        new StringBuilder("failed download id = ").append(chapter.getChapterId());
                    }
                } else if ("1".equals(chapter.getFileStatus())) {
                    successCount++;
                }
            }

            if (0 == failedCount) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Gives the first 20 characters of the head, or "" for a null or empty head.
     */
    private static String truncateHead(final String info) {
        if (TextUtils.isEmpty(info)) {
            return "";
        }

        return TextUtils.substring(info, 0, 20);
    }

    /**
     * Marks every picture whose id matches, so duplicate ids are all updated. A size of 0 leaves
     * the stored chapter size unchanged, and an empty id or an empty list does nothing.
     */
    private void markChapterDownloaded(final String id, final int size, final int byteReadNumber, final String file) {
        if (null == id || "".equals(id) || null == chapter.pictures || 0 >= chapter.pictures.size()) {
            return;
        }

        for (BookChapter chapter : chapter.pictures) {
            if (id.equals(chapter.getChapterId())) {
                chapter.setFileStatus("1");

                if (0 != size) {
                    chapter.setChapterSize(size);
                }

                chapter.setDownloadedSize(byteReadNumber);
                chapter.setFilePath(file);
            }
        }
    }

    private boolean saveChapterData() {
        FileOutputStream fos = null;

        chapterFilePath = chapterFile + "/" + chapterId + ".meb";
        File outputFile = new File(chapterFilePath);
        // Canonical paths catch ids such as "../x" that would place the file outside the book
        // folder. Such a chapter ends as FAILED, not CREATE_FILE_FAILED.
        if (!isInsideDir(chapterFile, outputFile)) {
            createFileFailed = false;
            return false;
        }
        // The older copy is deleted because the stream below opens in append mode; without this, a
        // retried chapter would be appended to its earlier partial data.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        createFileFailed = false;
        try {
            fos = new FileOutputStream(outputFile, true);
        } catch (FileNotFoundException e) {
            createFileFailed = true;
            return false;
        }

        boolean result = false;
        try {
            int byteReadNumber = 0;
            // The head reader already took the first body byte. Example: for a length of 0x1A2B =
            // 6699, the loop expects 6698 more bytes after the prefix byte.
            int length = chapterLength - 1;
            byte[] buffer = new byte[length];
            int byteLeftNumber = length;
            int byteRead = 0;

            // offset stays 0, so each read fills the buffer from its start, and the chunk is
            // written out before the next read overwrites it.
            int offset = 0;
            long startTime = System.currentTimeMillis();

            fos.write(prefixByte); // the first data byte was already consumed by readHeadInfo()

            // Each read asks only for the bytes still missing, so it does not run past this
            // chapter's body into the next head.
            while ((byteRead = chapterStream.read(buffer, offset, byteLeftNumber)) != -1) {
                fos.write(buffer, 0, byteRead);
                byteReadNumber += byteRead;
                byteLeftNumber = length - byteReadNumber;

                // The numerator is zero, so the reported speed stays 0.0 (NaN when no time has passed)
                double downloadSpeed = 0.0 / (System.currentTimeMillis() - startTime);
                if (downloadSpeed > 0) {
                    if (Double.isNaN(downloadSpeed) || Double.isInfinite(downloadSpeed)) {
                        downloadSpeed = 0;
                    } else {
                        BigDecimal b = new BigDecimal(downloadSpeed);
                        downloadSpeed = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                }

                String strDownloadSpeed = String.valueOf(downloadSpeed);
                chapter.label = strDownloadSpeed;

                if (byteReadNumber >= length) {
                    break;
                }
            }

            // A stream that ends early leaves result false; the partial file stays on disk until a
            // later attempt deletes it.
            result = byteReadNumber >= length;
        } catch (SocketTimeoutException | SocketException e) {
            new StringBuilder("saveChapterData2File, SocketException ").append(e.getMessage());
            this.aborted = true;
            result = false;
        } catch (Exception e) {
            new StringBuilder("saveChapterData2File, Exception ").append(e.getMessage());
            result = false;
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static boolean isInsideDir(final File dir, final File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator to the base keeps a sibling such as /books/ab from matching
            // the base /books/a. A path that cannot be resolved counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the head one byte at a time up to a CR (0x0D), skipping the byte after each CR, and
     * keeps the first byte after the head's CR as prefixByte. Returns false only when the stream
     * is exhausted or the head is "0"; otherwise it returns true, even when parsing failed, and
     * leaves chapterId or chapterLength empty for readChapters to reject.
     */
    private boolean readHeadInfo() {
        int curByteToRead = -1;
        int charNumber = 0;
        boolean nextIsPrefix = false;

        final int MAX_HEAD_LENGTH = 1028;
        byte[] b = new byte[MAX_HEAD_LENGTH];

        // Up to three end-of-stream reads are tolerated, 200 ms apart, before the stream counts as
        // finished; a read that returns data does not restore the retries.
        int retry = 3;

        while (retry > 0) {
            try {
                // 读1个字符
                curByteToRead = chapterStream.read();
                if (curByteToRead == -1) {
                    retry--;
                    Thread.sleep(200);
                } else if (curByteToRead == 0x0D) {
                    chapterStream.skip(1);
                    // A CR that comes before any head byte does not end the head, so CR bytes
                    // ahead of the head text are passed over.
                    if (charNumber > 0) {
                        nextIsPrefix = true;
                    }
                } else if (nextIsPrefix) {
                    prefixByte = curByteToRead;
                    break;
                } else {
                    b[charNumber++] = (byte) curByteToRead;
                    if (charNumber >= MAX_HEAD_LENGTH) {
                        break;
                    }
                }
            } catch (Exception e) {
                // If the exception comes before any byte was read, curByteToRead is still -1, and
                // the code below treats it as end of data.
                new StringBuilder("readHeadInfo, Exception").append(e.getMessage());
                break;
            }
        }

        boolean ret = false;
        if (curByteToRead == -1) {
            // 已经数据发送完毕
            this.endOfData = true;
            new StringBuilder("readHeadInfo, read data finish, head info is ").append(new String(b));
        } else {
            // 此处为读头部分
            try {
                headInfo = new String(b);
                if ("0".equals(headInfo)) {
                    endOfData = true;
                } else {
                    if (headInfo != null) {
                        if (headInfo.contains("chapterId=")) {
                            int chapterStartIdx = headInfo.indexOf(";");
                            // Example: "1a2b;chapterId=77" gives chapterLength 0x1a2b = 6699 from
                            // the text before the first ';', and chapterId "77" from the text
                            // after the first '='. trim also strips the zero bytes from the unused
                            // part of the buffer.
                            String strSize = headInfo.substring(0, chapterStartIdx);
                            chapterLength = Integer.parseInt(strSize, 16);
                            chapterId = headInfo.substring(headInfo.indexOf("=") + 1).trim();
                        }
                    }

                    ret = true;
                }
            } catch (Exception e) {
                new StringBuilder("readHeadInfo, parse head info failed, ").append(e.getMessage());
                // A parse failure still returns true, so readChapters counts a failed chapter
                // instead of ending the stream.
                ret = true;
            } catch (Error err) {
                new StringBuilder("readHeadInfo, parse head info failed, ").append(err.getMessage());
                ret = true;
            }
        }

        return ret;
    }

    public enum DownloadResult {
        SUCCESSFUL,
        FAILED,
        PAUSED,
        DELETED,
        CREATE_FILE_FAILED
    }
}
