/*
 * Reads chapters and book metadata out of one packaged book file through MebFileService volumes.
 * The constructor opens the volumes. getChapter then resolves a chapter id (or the first chapter)
 * with findChapter, which also links chapters across volume edges, and runs loadChapterContent.
 * That method looks each of the chapter's inner files up in the file's directory tables via
 * readEntry, reads the bytes, decrypts billed files with a DRM key, and either writes them to disk
 * or joins them into the chapter data. getBookInfo lazily parses the metadata and cover XML
 * entries into a cached MebMetaInfo; all byte reads go through readFromVolume to currentVolume,
 * and failures reach the PageListener as integer codes.
 */
package com.obletec.bplusc.bookparse;

import android.util.Xml;

import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.meb.MebFileService;
import com.obletec.meb.ProgressReporter;
import com.obletec.meb.callback.PageListener;
import com.obletec.meb.callback.ProgressListener;
import com.obletec.meb.drm.DrmService;
import com.obletec.meb.drm.TicketService;
import com.obletec.meb.model.MebEntry;
import com.obletec.meb.model.MebFileTable;
import com.obletec.meb.model.MebInnerFile;
import com.obletec.meb.model.MebLogo;
import com.obletec.meb.model.MebMetaInfo;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.crypto.CipherHelper;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.database.repository.BookChapterRepository;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Function： 读取meb文件的服务类
 * 
 */

public final class BookFileParser {
    public final String basePath = "";

    /**
     * Volumes opened so far, in filePaths order; loading stops at the first one that fails to
     * open, keeping those already added.
     */
    private List<MebFileService> volumes;

    /**
     * Volume that every readFromVolume call reads from: the first opened volume at start, volume 0
     * when getChapter gets a blank id, and otherwise whatever findChapter last matched.
     */
    private MebFileService currentVolume;

    /**
     * Volume containing currentChapter; loadChapterContent looks the chapter's inner file names up
     * in it.
     */
    private MebFileService matchedVolume;

    /**
     * Created anew in each getChapter call as a ProgressForwarder and handed to the DRM key
     * request, so that request's progress reaches callback.
     */
    private ProgressListener progressListener;

    /**
     * 是否使用缓存
     */
    private boolean useDatabaseCache = false;

    /**
     * Chapter found by the latest getChapter call; loadChapterContent reads its files and stores
     * the joined content in its data field.
     */
    private MebEntry currentChapter;

    private ProgressReporter chapterListener;

    private final int bufferSize = 1024;

    /** 是否保存解密后文件 */
    private boolean saveDecodedFile = true;

    private String decryptKey;

    /**
     * Holds the single book path from the constructor; it is also used for bounds checks and to
     * name the saved decoded file.
     */
    private String[] filePaths;

    private String chapterId;

    private int chapterOffset;

    /**
     * Set to 100 by loadVolumes when a volume fails to open; from then on loadChapterContent
     * returns it at once for every chapter.
     */
    private int lastError = 0;

    /**
     * Result of the latest load: 0 on success, 102 when the chapter or one of its files is missing
     * or out of bounds, 2 when no content key is available, 8 when decryption fails, 9 when no
     * chapter is current.
     */
    private int errorCode;

    /**
     * Cached by getBookInfo on its first call; loadCoverInfo writes the logo into it, so it must
     * exist before that runs.
     */
    private MebMetaInfo bookInfo;

    /**
     * Package-private so ProgressForwarder can forward progress to it; may be null, and every use
     * here checks that first.
     */
    PageListener callback;

    /**
     * 构造方法
     * 
     * @param filePath
     *            文件路径
     * @param pageListener
     *            监听
     */
    public BookFileParser(String filePath, PageListener pageListener,
            String key) {
        // Assigned before loadVolumes runs, so an open failure during construction can already be
        // reported through it with code 100.
        callback = pageListener;
        filePaths = new String[1];
        filePaths[0] = filePath;
        decryptKey = key;
        loadVolumes();
    }

    /**
     * 方法描述：加载book目录
     * 
     */
    private void loadVolumes() {
        // A fresh list on each call; with no usable paths it stays empty and getChapter later
        // finds nothing.
        volumes = new ArrayList();
        if (filePaths == null || filePaths.length <= 0) {
            return;
        }
        for (int i = 0; i < filePaths.length; i++) {
            // Blank paths are skipped rather than treated as errors.
            if (StringUtils2.isEmpty(filePaths[i])) {
                continue;
            }
            MebFileService volume = new MebFileService();
            // A result of -1 from open marks failure: the code is kept in lastError, reported to
            // callback, and the remaining paths are not opened.
            if (volume.open(filePaths[i]) == -1) {
                lastError = 100;
                if (callback != null) {
                    callback.onPageSelected(lastError);
                }
                return;
            }

            volumes.add(volume);
            // The first volume that opens becomes the read target until getChapter or findChapter
            // changes it.
            if (currentVolume == null) {
                currentVolume = volume;
            }
            volume.nextService = null;
        }
        return;
    }

    /**
     * 获取章节信息并加载章节内容
     * 
     * @param chapterId
     * @return
     */
    public MebEntry getChapter(String chapterId) {
        // A null or blank id selects the first chapter of the first volume; trimming makes an
        // all-space id count as blank.
        if (chapterId == null || chapterId.trim().length() == 0) {

            // 未指定章节时取第一集的第一章
            if (volumes.size() > 0) {
                // Chapters are loaded here because the first chapter id is needed before
                // findChapter runs its own loading search.
                MebFileService firstVolume = volumes.get(0);
                // 载入第一集的章节信息
                firstVolume.loadChapters();
                // 如果有第二集
                if (volumes.size() > 1) {
                    // 获得第二集
                    MebFileService secondVolume = volumes.get(1);
                    // 载入第二集的章节信息
                    secondVolume.loadChapters();
                    // When both of the first two volumes have chapters, their edge chapters are
                    // linked both ways: the second volume's first chapter gets the first volume's
                    // last id in url, and that last chapter gets the second's first id in
                    // language.
                    int chapterCount = firstVolume.chapters.size();
                    int secondChapCount = secondVolume.chapters.size();
                    // 两集的章节都不能是空的
                    if (chapterCount > 0 && secondChapCount > 0) {
                        // 得到第二集的第一章
                        MebEntry secondChapter = secondVolume.chapters.get(0);
                        // 第二集第一章与第一集最后一章互相连接
                        secondChapter.url = firstVolume.chapters.lastElement().id;
                        firstVolume.chapters.lastElement().language = secondChapter.id;
                    }
                }
            }

            // The first volume becomes the read target; if it has no chapters, chapterId keeps the
            // value it was given.
            if (volumes.size() > 0) {
                currentVolume = volumes.get(0);
                if (currentVolume.chapters.size() > 0) {
                    chapterId = currentVolume.chapters.get(0).id;
                }
            }
        }

        // Reached only when no id was given and no first chapter could be found; the event is
        // logged and code 101 reported.
        if (chapterId == null) {
            String tag = ReturnCodes.codePrefix
                    + (ReturnCodes.codeBase + 4);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getInstance();
            trackLog.logEvent(
                    new TrackEvent("Service", tag),
                    null, "MebService.getChapterInfo() entered:chapterID=null");
            if (callback != null) {
                callback.onPageSelected(101);
            }
            return null;
        }

        // Only the id comes from the caller; the chapter offset is fixed at 0.
        Object[] arrayResult = {chapterId, Integer.valueOf(0)};

        this.chapterId = (String) arrayResult[0];
        chapterOffset = ((Integer) arrayResult[1]).intValue();

        // Besides returning the chapter, findChapter repoints currentVolume and matchedVolume and
        // may link the chapter to neighbouring volumes.
        currentChapter = findChapter(this.chapterId);

        progressListener = new ProgressForwarder(this);

        if (currentChapter != null) {

            // On any nonzero code null is returned, and the code stays in errorCode.
            errorCode = loadChapterContent();
            if (errorCode == 0) {
                chapterId = this.chapterId;
                MebEntry chapterInfo = currentChapter;
                int errCode = errorCode;
                String whichChapterId = chapterId;
                if (callback != null) {
                    if (errCode == 0) {
                        if (chapterListener != null) {
                            chapterListener.notifyObject(chapterInfo,
                                    whichChapterId);
                        }
                    }
                    else {
                        if (chapterListener != null) {
                            chapterListener.notifyString(chapterId,
                                    String.valueOf(errCode));

                        }
                        if (callback != null) {
                            callback.onPageSelected(errCode);
                        }
                    }
                }

                return currentChapter;

            }
            else {
                return null;

            }
        }
        else {
            // An id that matches no chapter in any volume is reported as 102.
            errorCode = 102;
            if (callback != null) {
                callback.onPageSelected(errorCode);
            }
            return null;

        }
    }

    /**
     * Returns the chapter with the given id and makes its volume current. With the database cache
     * on, a recorded chapter file is opened as its own volume and its first chapter is returned,
     * marked selected. Otherwise volumes are searched in order, loading chapters as it goes, and
     * the first id match wins. If that chapter sits at a volume edge, it is linked both ways to
     * the neighbouring volume's edge chapter: ids go in url and language, titles in summary and
     * version. Any exception yields null.
     */
    private MebEntry findChapter(String theChapterId) {
        // 使用缓存
        if (useDatabaseCache) {
            // 找到数据库里记录的章节
            BookChapter bookChapter = BookChapterRepository.getInstance()
                    .findChapter(theChapterId);
            // Only a recorded path to an existing file that opens and has at least one chapter is
            // used; any other case falls through to the normal search.
            if (bookChapter != null && bookChapter.getFilePath() != null) {
                String chapterPath = bookChapter.getFilePath(); // 读到对应文件的路径
                File chapterFile = new File(chapterPath);
                if (chapterFile.exists()) {
                    MebFileService chapterObj = new MebFileService();
                    if (chapterObj.open(chapterPath) != -1) {
                        chapterObj.loadChapters();

                        if (chapterObj.chapters != null
                                && chapterObj.chapters.size() > 0) {
                            matchedVolume = chapterObj;
                            currentVolume = matchedVolume;
                            MebEntry chapter = chapterObj.chapters.get(0);
                            chapter.selected = true;
                            return chapter;
                        }
                    }
                }
            }
        }
        if (volumes == null || volumes.size() <= 0) {
            return null;
        }
        int sizeOfVolumes = volumes.size();
        try {
            MebFileService currentVolumeTemp = null;
            MebEntry currentChapterTemp = null;
            for (int i = 0; i < sizeOfVolumes; i++) {
                // 获取当前集
                currentVolumeTemp = volumes.get(i);
                currentVolumeTemp.loadChapters();
                // 遍历当前集的章节
                boolean foundChapter = false;
                for (MebEntry chapter : currentVolumeTemp.chapters) {
                    if (chapter.id.equals(theChapterId)) {
                        currentChapterTemp = chapter;
                        foundChapter = true;
                        break;
                    }
                }
                if (foundChapter) {
                    break;
                }
            }

            // currentVolumeTemp is the volume where the match was found, because both loops break
            // as soon as the id matches.
            if (currentChapterTemp != null) {
                matchedVolume = currentVolumeTemp;
                currentVolume = matchedVolume;
                int currentChapterPos = currentVolumeTemp.chapters
                        .indexOf(currentChapterTemp);
                // Positions decide linking. For example, chapter position 0 in volume index 1 with
                // no url gets linked to the last chapter of volume index 0.
                int currentVolumeIndex = volumes.indexOf(currentVolume);
                // 当前章节没有上一章、是本集第一章，并且当前集不是第一集
                if (currentChapterTemp.url == null && currentChapterPos == 0
                        && currentVolumeIndex > 0) {
                    // 获得上一集
                    MebFileService preveVolume = volumes
                            .get(currentVolumeIndex - 1);

                    // 获得上一集的章节数
                    int sizeOfPreveChapters = preveVolume.chapters.size();

                    // 必须要结果大于0
                    if (sizeOfPreveChapters > 0) {
                        // 把当前集这一章的前一章指向上一集最后一章
                        int lastChapterPos = sizeOfPreveChapters - 1;
                        MebEntry lastChapterOfPreveVolume = preveVolume.chapters
                                .get(lastChapterPos);

                        // 上一章的下一章指向当前章节
                        lastChapterOfPreveVolume.language = currentChapterTemp.id;
                        lastChapterOfPreveVolume.version = currentChapterTemp.title;

                        // 当前章节的上一章指向上一集的最后一章
                        currentChapterTemp.url = lastChapterOfPreveVolume.id;
                        currentChapterTemp.summary = lastChapterOfPreveVolume.title;
                    }
                }

                // The mirror case: a volume's last chapter with no language link, in any volume
                // but the last, is linked to the next volume's first chapter.
                if (currentChapterTemp.language == null
                        && currentChapterPos == currentVolumeTemp.chapters
                                .size() - 1
                        && currentVolumeIndex < volumes.size() - 1) {
                    // 获得下一集
                    MebFileService nextVolume = volumes
                            .get(currentVolumeIndex + 1);
                    // Loaded here because the search may have stopped before reaching this volume.
                    nextVolume.loadChapters();
                    int sizeOfNextVolumeChapters = nextVolume.chapters.size();
                    if (sizeOfNextVolumeChapters > 0) {
                        MebEntry firstChapterOfNextVolume = nextVolume.chapters
                                .get(0);
                        firstChapterOfNextVolume.url = currentChapterTemp.id;
                        firstChapterOfNextVolume.summary = currentChapterTemp.title;
                        currentChapterTemp.language = firstChapterOfNextVolume.id;
                        currentChapterTemp.version = firstChapterOfNextVolume.title;

                    }
                }
                return currentChapterTemp;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * Reads every inner file listed for currentChapter from matchedVolume's directory and returns
     * a result code, also kept in errorCode; a stored open failure is returned first. Billed files
     * are decrypted with a content key from the DRM cache or a DRM request, and one key is reused
     * for the chapter's remaining files. With saveDecodedFile set, the first file's bytes are
     * written next to the book file and 0 is returned. Otherwise each file is unzipped when
     * flagged, appended as text, and the joined text becomes the chapter's data.
     */
    private int loadChapterContent() {
        if (lastError != 0) {
            errorCode = lastError;
            return errorCode;
        }

        if (currentChapter != null) {
            StringBuilder strChapterContent = new StringBuilder();
            String ceKey = null;
            for (int i = 0; i < currentChapter.files.size(); i++) {
                MebInnerFile innerFile = null;
                byte[] buffer = null;
                try {
                    // Any lookup exception ends the load with -1, which is returned without being
                    // stored in errorCode.
                    innerFile = readEntry(matchedVolume, currentChapter.files
                            .elementAt(i).name);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                // Entries that point past the end of the book file are rejected with 102 before a
                // buffer of their length is allocated.
                if (innerFile == null
                        || !isWithinVolume(innerFile.offset, innerFile.length)) {
                    errorCode = 102;
                    return errorCode;
                }
                buffer = new byte[innerFile.length];
                readFromVolume(buffer, innerFile.offset);

                // billing 1 marks an encrypted entry; its certId selects the content key.
                if (innerFile.billing == 1) {
                    if (ceKey == null) {
                        ceKey = DrmService.getInstance()
                                .getCachedCEKey(innerFile.certId);
                    }
                    // The DRM service is asked only when its cache has no key, and the listener
                    // passes that request's progress on to callback.
                    if (ceKey == null) {
                        ceKey = DrmService.getInstance().getCEKey(
                                innerFile.certId, progressListener, true);
                    }
                    if (ceKey == null) {
                        errorCode = 2;
                        return errorCode;
                    }

                    buffer = decryptData(buffer, ceKey);
                    // A failed decryption deletes the ticket for this certId and returns 8.
                    if (buffer == null) {
                        errorCode = 8;
                        TicketService.deleteTicket(innerFile.certId);
                        return errorCode;
                    }
                }

                if (saveDecodedFile) {
                    String fileName = innerFile.fileName;

                    // The saved file takes the book path with its last extension replaced, so
                    // /books/a.bk becomes /books/a.comicgz; filePaths[0] must contain a dot.
                    if (filePaths != null && filePaths.length > 0) {
                        // 取得文件完整路径
                        String zipFileTempPath = filePaths[0];
                        // 取得不带有后缀的路径
                        int indexLast = zipFileTempPath.lastIndexOf(".");
                        fileName = zipFileTempPath.substring(0, indexLast);
                    }

                    try {
                        String filePath = fileName + ".comicgz";
                        File fileIn = new File(filePath);
                        // A failed createNewFile is only printed; the FileOutputStream below then
                        // creates the file or fails on its own.
                        if (!fileIn.exists()) {
                            try {
                                fileIn.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // An existing file is overwritten; write errors are caught below and the
                        // method still returns 0.
                        FileOutputStream fos = new FileOutputStream(fileIn);
                        fos.write(buffer);
                        fos.close();
                        return 0;
                    } catch (Exception e) {
                        e.toString();
                    }
                    return 0;
                } else {
                    String theMessage = null;
                    // compress 1 marks a gzip-compressed entry, which is unpacked before it is
                    // decoded as text.
                    if (1 == innerFile.compress) {
                        CipherHelper util = CipherHelper.getInstance();
                        buffer = util.gunzip(buffer);// 解压

                    }
                    // Decoded with the platform default charset; the joined text is later encoded
                    // back the same way.
                    theMessage = new String(buffer);
                    strChapterContent.append(theMessage); // 字符串拼接
                }
            }

            currentChapter.data = strChapterContent.toString().getBytes();
            errorCode = 0;
            return errorCode;
        }

        // No current chapter yields 9.
        errorCode = 9;
        return errorCode;
    }

    /**
     * 方法描述：在文件目录表中查找指定文件
     * 
     * @param volume
     *            所在的集
     * @param fileName
     *            文件名
     * @return 找不到时返回null
     */
    private MebInnerFile readEntry(MebFileService volume, String fileName)
            throws Exception {

        // The name is first mapped to a block id; a block id of 0 ends the lookup with null.
        int blockOffset = volume.findBlockId(fileName);

        if (blockOffset == 0) {
            return null;
        }

        // The directory follows the volume header: 2 bytes of table count, 2 bytes giving the
        // record area's size, then 10 bytes per table, all little-endian. Each table record holds
        // 2 bytes kept in version and matched against the block id, then a 4-byte offset and a
        // 4-byte size.
        byte[] dirHeader = new byte[4];
        readFromVolume(dirHeader, currentVolume.header.length);
        int numDir = readLittleEndian(dirHeader, 0, 2);
        int dirSize = readLittleEndian(dirHeader, 2, 2);

        // dirSize should cover numDir * 10 bytes; fields past the end of dirData come back from
        // readLittleEndian as 0.
        byte[] dirData = new byte[dirSize];
        readFromVolume(dirData, currentVolume.header.length
                + dirHeader.length);
        int idx = 0;
        MebFileTable[] tables = new MebFileTable[numDir];
        for (int i = 0; i < tables.length; i++) {
            MebFileTable table = new MebFileTable();
            table.version = readLittleEndian(dirData, idx, 2);
            idx += 2;
            table.offset = readLittleEndian(dirData, idx, 4);
            idx += 4;
            table.size = readLittleEndian(dirData, idx, 4);
            idx += 4;
            tables[i] = table;
        }

        int id = 0;
        for (id = 0; id < tables.length; id++) {
            if (tables[id].version == blockOffset) {
                break;
            }
        }

        // No table with that block id means the file is not found.
        if (id >= tables.length) {
            return null;
        }

        if (tables[id].innerFiles == null) {
            MebFileTable table = tables[id];
            if (table != null) {
                // At most 1024 bytes of the table are held at once; records that cross the
                // buffer's end are reached by reloading it further on.
                int bufSize = 1024;
                if (table.size < bufSize) {
                    bufSize = table.size;
                }
                byte[] tmpBuf = new byte[bufSize];
                readFromVolume(tmpBuf, table.offset);
                // The record count sits at bytes 2-3 of the table, and records start at byte 6.
                table.count = readLittleEndian(tmpBuf, 2, 2);
                MebInnerFile[] files = new MebInnerFile[table.count];
                idx = 6;
                int pos = table.offset;
                // Each record holds 2 skipped bytes, compress (1), billing (1), certId (24, UTF-8,
                // trimmed), offset (4, relative to the table), length (4), nameLength (2), and
                // then the name in UTF-8.
                for (int i = 0; i < table.count; i++) {
                    try {
                        MebInnerFile entry = new MebInnerFile();
                        // 每个字段读取前检查是否越过缓冲区，越过则从文件重新加载
                        Integer loadSize = computeWrapOffset(tmpBuf.length,
                                idx, 2, 1);
                        // Before each field, computeWrapOffset checks that the previous field plus
                        // this one still fit. If they do not, the buffer is reloaded from the file
                        // position just after the previous field, and idx restarts at 0.
                        if (loadSize == null) {
                            idx += 2;
                        } else {
                            // pos tracks the file position of tmpBuf[0], and loadSize + length - 1
                            // equals begin + size. With a 1024-byte buffer, idx 1020 and a 2-byte
                            // field, loadSize is -1 and pos moves on by 1022.
                            pos += loadSize.intValue() + tmpBuf.length - 1;
                            readFromVolume(tmpBuf, pos);
                            idx = 0;
                        }
                        entry.compress = readLittleEndian(tmpBuf, idx, 1);

                        loadSize = computeWrapOffset(tmpBuf.length, idx, 1, 1);
                        if (loadSize == null) {
                            idx++;
                        } else {
                            pos += loadSize.intValue() + tmpBuf.length - 1;
                            readFromVolume(tmpBuf, pos);
                            idx = 0;
                        }
                        entry.billing = readLittleEndian(tmpBuf, idx, 1);

                        loadSize = computeWrapOffset(tmpBuf.length, idx, 1, 24);
                        if (loadSize == null) {
                            idx++;
                        } else {
                            pos += loadSize.intValue() + tmpBuf.length - 1;
                            readFromVolume(tmpBuf, pos);
                            idx = 0;
                        }
                        entry.certId = new String(tmpBuf, idx, 24, "utf-8")
                                .trim();

                        loadSize = computeWrapOffset(tmpBuf.length, idx, 24, 4);
                        if (loadSize == null) {
                            idx += 24;
                        } else {
                            pos += loadSize.intValue() + tmpBuf.length - 1;
                            readFromVolume(tmpBuf, pos);
                            idx = 0;
                        }
                        entry.offset = readLittleEndian(tmpBuf, idx, 4);
                        // Stored offsets are relative to the table start and are made absolute
                        // here.
                        entry.offset += table.offset;

                        loadSize = computeWrapOffset(tmpBuf.length, idx, 4, 4);
                        if (loadSize == null) {
                            idx += 4;
                        } else {
                            pos += loadSize.intValue() + tmpBuf.length - 1;
                            readFromVolume(tmpBuf, pos);
                            idx = 0;
                        }
                        entry.length = readLittleEndian(tmpBuf, idx, 4);

                        loadSize = computeWrapOffset(tmpBuf.length, idx, 4, 2);
                        if (loadSize == null) {
                            idx += 4;
                        } else {
                            pos += loadSize.intValue() + tmpBuf.length - 1;
                            readFromVolume(tmpBuf, pos);
                            idx = 0;
                        }
                        entry.nameLength = readLittleEndian(tmpBuf, idx, 2);

                        loadSize = computeWrapOffset(tmpBuf.length, idx, 2,
                                entry.nameLength);
                        if (loadSize == null) {
                            idx += 2;
                        } else {
                            pos += loadSize.intValue() + tmpBuf.length - 1;
                            readFromVolume(tmpBuf, pos);
                            idx = 0;
                        }
                        entry.fileName = new String(tmpBuf, idx,
                                entry.nameLength, "utf-8");
                        // idx ends just past the name, where the next record's skipped bytes
                        // begin.
                        idx = entry.nameLength + idx;

                        files[i] = entry;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                table.innerFiles = files;
            }
        }

        // Names are matched exactly with equals; the first match is returned, or null if none
        // matches.
        MebInnerFile[] files = tables[id].innerFiles;

        if (files != null) {
            for (MebInnerFile file : files) {
                if (file.fileName.equals(fileName)) {
                    return file;
                }
            }
        }
        return null;

    }

    /**
     * <p>
     * 方法描述：检查当前字段与下一个字段是否越过缓冲区末尾
     * 
     * @param bufferLength
     *            ：buffer数组长度
     * @param begin
     *            ：操作开始位置
     * @param size
     *            ：当前字段大小
     * @param unpassedSize
     *            ：下一个字段大小
     * @return 未越界返回null，否则返回重新加载所需的偏移
     */
    private static Integer computeWrapOffset(int bufferLength, int begin,
            int size, int unpassedSize) {
        // Returns null while begin + size + unpassedSize stays within bufferLength - 1; otherwise
        // it returns begin + size - (bufferLength - 1). For example, length 1024, begin 1000, size
        // 20 and next 4 give 1024 > 1023, so -3 is returned, and the caller moves pos on by -3 +
        // 1023 = 1020.
        Integer loadSize = null;
        int bufferEnd = bufferLength - 1;
        if (begin + size > bufferEnd) {
            loadSize = Integer.valueOf(begin + size - bufferEnd);
        }
        else {
            if (begin + size + unpassedSize > bufferEnd) {
                loadSize = Integer.valueOf(begin + size - bufferEnd);
            }
        }
        return loadSize;
    }

    /**
     * True when offset + length fits in the book file on disk, summed as a long so large ints
     * cannot overflow; offset 100 and length 50 in a 120-byte file give false. Negative values are
     * rejected. With no path, or a file length of 0 (as File.length reports for a missing file),
     * the check passes.
     */
    private boolean isWithinVolume(int offset, int length) {
        if (offset < 0 || length < 0) {
            return false;
        }
        if (filePaths == null || filePaths.length == 0 || filePaths[0] == null) {
            return true;
        }
        long fileLength = new File(filePaths[0]).length();
        return fileLength <= 0 || (long) offset + length <= fileLength;
    }

    /**
     * Reads len bytes as an unsigned little-endian value, starting from the last byte, so bytes
     * 0x34 0x12 give 0x1234; 4 bytes with the top bit set come out negative. A range outside the
     * array yields 0 instead of throwing.
     */
    private static int readLittleEndian(byte[] data, int offset, int len) {
        int result = 0;
        if (offset < 0 || offset + len > data.length) {
            return result;
        }
        for (int idx = 0; idx < len; idx++) {
            result = (result << 8) + (data[offset + len - idx - 1] & 0xFF);
        }
        return result;
    }

    /**
     * Takes the first 16 bytes of data as the AES-CBC IV and the rest as ciphertext, with the key
     * string decoded by CipherHelper. Returns null for a blank key, data shorter than 16 bytes, or
     * a decryption exception, which is logged; an empty result is logged but still returned.
     */
    private byte[] decryptData(byte[] data, String keyAsStr) {
        if (keyAsStr == null || keyAsStr.trim().length() == 0) {
            return null;
        }

        CipherHelper util = CipherHelper.getInstance();
        byte[] key = util.decodeHexOrBytes(keyAsStr);

        byte[] iv = new byte[16];
        if (data == null || data.length < iv.length) {
            return null;
        }
        System.arraycopy(data, 0, iv, 0, iv.length);
        byte[] encryptedContent = new byte[data.length - iv.length];
        System.arraycopy(data, iv.length, encryptedContent, 0,
                encryptedContent.length);

        byte[] decryptedContent = null;
        try {
            CipherHelper util2 = CipherHelper.getInstance();
            decryptedContent = util2.aesCbcDecrypt(iv, key, encryptedContent);
            if (decryptedContent == null || decryptedContent.length == 0) {
                String tag = ReturnCodes.codePrefix
                        + (ReturnCodes.codeBase + 6);
                CMTrackLog.getInstance().logMessage(
                        tag, "MebService.decryptData() decryptedContent in empty! filePath = "
                                + filePaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String tag = ReturnCodes.codePrefix
                    + (ReturnCodes.codeBase + 6);
            CMTrackLog.getInstance().logMessage(tag,
                    "MebService.decryptData() error! filePath = " + filePaths);
            return null;
        }
        return decryptedContent;
    }

    /**
     * Picks the cover image from the cover.xml entry. Among item tags it keeps the highest
     * resolution (attribute 1) whose path (attribute 3) exists in the volume, takes the height
     * from attribute 2, and stores a MebLogo with width set to that resolution. Requires bookInfo
     * to be set, so it is called only from getBookInfo; parse errors end the loop silently and
     * keep whatever was found.
     */
    private void loadCoverInfo() {
        if (currentVolume == null || currentVolume.entries == null) {
            return;
        }

        MebInnerFile entry = currentVolume.findEntry("cover.xml");
        if (entry == null || !isWithinVolume(entry.offset, entry.length)) {
            return;
        }

        byte[] buffer = new byte[entry.length];
        MebLogo logo = null;
        readFromVolume(buffer, entry.offset);
        ByteArrayInputStream in = null;
        InputStreamReader reader = null;

        XmlPullParser parser;

        String eventName;

        int resolution = 0;

        String logoPath = null;

        int logoHeight = 0;

        // 在开始解析之前释放内存
        PaperUtils.release();

        parser = Xml.newPullParser();

        try {

            in = new ByteArrayInputStream(buffer);

            reader = new InputStreamReader(in, "utf-8");

            parser.setInput(reader);

            while (true) {

                int eventType = parser.next();

                if (eventType == XmlPullParser.END_DOCUMENT) { // end of file
                    break;
                }

                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    eventName = parser.getName();

                    if (eventName == null) {
                        continue;
                    }

                    // Attributes are read by position, so the item attribute order must stay
                    // fixed.
                    if (eventName.equalsIgnoreCase("item")) {
                        String attrRes = parser.getAttributeValue(1);

                        // Since resolution starts at 0, only a positive value can win, and ties
                        // keep the earlier item.
                        int currentRes = StringUtils2.parseIntOr(attrRes, 0);
                        // 取分辨率最高且文件存在的封面
                        if (currentRes > resolution) {
                            attrRes = parser.getAttributeValue(3);
                            if (attrRes != null) {
                                if (currentVolume.findEntry(attrRes) != null) {
                                    resolution = currentRes;

                                    logoHeight = StringUtils2.parseIntOr(
                                            parser.getAttributeValue(2), 0);

                                    logoPath = attrRes;
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
            }

        } catch (Exception e) {
            // do nothing
        } finally {
            try {
                in.close();
                reader.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        if (logoPath != null) {
            logo = new MebLogo();
            logo.height = logoHeight;
            logo.width = resolution;
            logo.path = logoPath;
            bookInfo.logo = logo;

        }
    }

    /**
     * 方法描述：获取（提取）mebv信息
     * 
     */
    public MebMetaInfo getBookInfo() {
        // Built only on the first call; later calls return the cached object even if parsing
        // failed.
        if (bookInfo == null) {
            if (bookInfo == null) {
                bookInfo = new MebMetaInfo();
            }
            // With no open volume or entry table the result is an empty MebMetaInfo, and
            // loadCoverInfo then returns at once.
            if (currentVolume != null && currentVolume.entries != null) {
                MebInnerFile entry = currentVolume.findEntry("");
                if (entry != null && isWithinVolume(entry.offset, entry.length)) {

                    byte[] buffer = new byte[entry.length];
                    readFromVolume(buffer, entry.offset); // 把文件里的数据读到buffer
                    ByteArrayInputStream in;
                    InputStreamReader reader;
                    XmlPullParser parser;
                    String eventName;
                    in = new ByteArrayInputStream(buffer); // 输入流里读取，copy到缓冲区
                    parser = Xml.newPullParser();

                    try {
                        reader = new InputStreamReader(in, "utf-8");
                        parser.setInput(reader); // 给解析器设置输入源。

                        /*
                         * 在开始解析之前释放内存
                         */
                        PaperUtils.release();

                        while (true) {

                            int eventType = parser.next();
                            if (eventType == XmlPullParser.END_DOCUMENT) { // end of file
                                break;
                            }
                            switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;

                            case XmlPullParser.START_TAG:
                                eventName = parser.getName();
                                if (eventName == null) {
                                    continue;
                                }
                                // Each recognized start tag advances one event and takes that
                                // event's text as the value, so the text must follow the tag
                                // directly.
                                if (eventName.equalsIgnoreCase("bookname")) {
                                    parser.next();
                                    bookInfo.bookName = StringUtils2
                                            .unescapeTypography(parser.getText());
                                }
                                else if (eventName.equalsIgnoreCase("author")) {
                                    parser.next();
                                    bookInfo.author = parser.getText();
                                }
                                else if (eventName.equalsIgnoreCase("finishflag")) { // 完本标记
                                    parser.next();
                                    if (parser.getText() != null) {
                                        bookInfo.finished = parser.getText().equals("");
                                    }
                                }
                                else if (eventName.equalsIgnoreCase("chargeflag")) { // 收费标记
                                    parser.next();
                                    if (parser.getText() != null) {
                                        bookInfo.charged = parser.getText().equals("");
                                    }
                                }
                                else if (eventName.equalsIgnoreCase("chargeway")) { // 收费方式
                                    parser.next();
                                    if (parser.getText() != null) {
                                        if (parser.getText().equals("")) {
                                            bookInfo.chargeMode = 1;
                                        }
                                        else if (parser.getText().equals("")) {
                                            bookInfo.chargeMode = 2;
                                        }
                                        else if (parser.getText().equals("")) {
                                            bookInfo.chargeMode = 3;
                                        }
                                    }
                                }
                                else if (eventName.equalsIgnoreCase("sort")) { // 分类
                                    parser.next();
                                    if (parser.getText() != null) {
                                        if (parser.getText().equals("")) {
                                            bookInfo.contentType = 1;
                                        }
                                        else if (parser.getText().equals("")) {
                                            bookInfo.contentType = 2;
                                        }
                                        else if (parser.getText().equals("")) {
                                            bookInfo.contentType = 3;
                                        }
                                    }
                                }
                                else if (eventName.equalsIgnoreCase("longdescription")) {
                                    parser.next();
                                    bookInfo.longDescription = StringUtils2
                                            .unescapeTypography(parser.getText());
                                }
                                else if (eventName.equalsIgnoreCase("shortdescription")) {
                                    parser.next();
                                    bookInfo.shortDescription = StringUtils2
                                            .unescapeTypography(parser.getText());
                                }
                                else if (eventName.equalsIgnoreCase("publisherdate")) {
                                    parser.next();
                                    bookInfo.publishDate = StringUtils2
                                            .unescapeTypography(parser.getText());
                                }
                                else if (eventName.equalsIgnoreCase("creator")) {
                                    parser.next();
                                    bookInfo.creator = StringUtils2
                                            .unescapeTypography(parser.getText());
                                }
                                else if (eventName.equalsIgnoreCase("WeakVersion")) {
                                    parser.next();
                                    String val = StringUtils2.unescapeTypography(parser
                                            .getText());
                                    if (val == null) {
                                        val = "";
                                    }
                                    bookInfo.weakVersion = val;
                                }
                                break;

                            case XmlPullParser.END_TAG:
                                break;
                            }
                        }

                        reader.close();
                    } catch (Exception e) {
                        // Parse failures are logged, and the partly filled bookInfo is kept.
                        String tag = ReturnCodes.codePrefix
                                + (ReturnCodes.codeBase + 2);
                        CMTrackLog.getInstance()
                                .logMessageAlt(
                                        tag, "MebService.parseBookOpf() error, filePath = "
                                                + filePaths);
                        e.printStackTrace();
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The cover is read after the metadata, so bookInfo exists when loadCoverInfo writes
            // the logo into it.
            loadCoverInfo();
        }

        return bookInfo;
    }

    /**
     * Every read in this class comes through here, synchronized on the parser, to whichever volume
     * is current; with none, dst is left as zeros.
     */
    private synchronized void readFromVolume(byte[] dst, int offset) {
        if (currentVolume != null) {
            currentVolume.readAt(dst, offset);
        }
    }
}
