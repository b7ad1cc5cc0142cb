package com.obletec.meb;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.obletec.meb.callback.PageListener;
import com.obletec.meb.drm.DrmService;
import com.obletec.meb.drm.TicketService;
import com.obletec.meb.model.MebEntry;
import com.obletec.meb.model.MebIndexEntry;
import com.obletec.meb.model.MebInnerFile;
import com.obletec.meb.model.MebLogo;
import com.obletec.meb.model.MebMetaInfo;
import com.obletec.utils.crypto.CipherHelper;
import com.obletec.utils.database.framework.entity.BookChapter;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a downloaded book package (meb): its volumes, the chapter list of each (book.ncx), the
 * book's description (book.opf) and cover (cover.xml), and the chapters' text and images, which
 * lie in data blocks and may be compressed and encrypted (the content key comes from DrmService).
 * Errors are told to the PageListener as codes: 100 the package cannot be opened, 101 no chapter
 * id, 102 a file of the chapter is missing, 2 no content key, 8 the content cannot be decrypted,
 * 9 no such chapter.
 */
public final class ImageDownloader {

    PageListener pageListener;

    /** The package files: one for a single package, one per fascicle for a downloaded book. */
    private final List<MebFileService> volumes = new ArrayList<MebFileService>();

    /** The single chapters kept as packages of their own (the chapter cache of a book). */
    private final List<BookChapter> cachedChapters = new ArrayList<BookChapter>();

    private MebMetaInfo metaInfo;

    private Vector<List<MebEntry>> entryGroups;

    private String outputPath;

    private int errorCode;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDownloader(String path, PageListener listener) {
        pageListener = listener;
        openVolume(path);
    }

    public ImageDownloader(DownloadItem item, PageListener listener) {
        pageListener = listener;
        if (item.chapterFileList != null) {
            for (ChapterInfo file : item.chapterFileList) {
                openVolume(file.path);
            }
        }
        if (item.mebFileList != null) {
            for (BookChapter file : item.mebFileList) {
                openVolume(file.getLocalPath());
            }
        }
        if (item.chapterCacheList != null) {
            cachedChapters.addAll(item.chapterCacheList);
        }
    }

    private void openVolume(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        MebFileService volume = new MebFileService();
        if (volume.open(path) == -1 || volume.entries == null) {
            volume.close();
            fail(100);
            return;
        }
        volumes.add(volume);
    }

    private void fail(int code) {
        errorCode = code;
        if (pageListener != null) {
            pageListener.onPageSelected(code);
        }
    }

    /** The size of the first package file in bytes, 0 without one. */
    public long getFileSize() {
        return volumes.isEmpty() ? 0 : volumes.get(0).getFileSize();
    }

    public long getSize() {
        return getFileSize();
    }

    /** The chapter lists of the volumes, in order; the last chapter of a volume links to the next. */
    public synchronized Vector<List<MebEntry>> getEntryGroups() {
        if (entryGroups == null) {
            entryGroups = new Vector<List<MebEntry>>();
            MebEntry last = null;
            for (MebFileService volume : volumes) {
                volume.loadChapters();
                List<MebEntry> chapters = volume.chapters;
                if (last != null && chapters.size() > 0) {
                    MebEntry first = chapters.get(0);
                    last.language = first.id;
                    last.version = first.title;
                    first.url = last.id;
                    first.summary = last.title;
                }
                if (chapters.size() > 0) {
                    last = chapters.get(chapters.size() - 1);
                }
                entryGroups.add(chapters);
            }
            if (entryGroups.isEmpty()) {
                entryGroups.add(new ArrayList<MebEntry>());
            }
        }
        return entryGroups;
    }

    /** All chapters of the book and the result code (0, or the last error). */
    public Vector<Object> loadEntries() {
        List<MebEntry> all = new ArrayList<MebEntry>();
        for (List<MebEntry> group : getEntryGroups()) {
            all.addAll(group);
        }
        Vector<Object> result = new Vector<Object>();
        result.add(all);
        result.add(Integer.valueOf(all.isEmpty() && errorCode == 0 ? 9 : errorCode));
        return result;
    }

    /** The id of the book's first chapter, or null. */
    public String getStartChapterId() {
        for (List<MebEntry> group : getEntryGroups()) {
            if (group.size() > 0) {
                return group.get(0).id;
            }
        }
        return null;
    }

    public String getWeakVersion() {
        return getMetaInfo().weakVersion;
    }

    /** The description of the book (book.opf) and its cover (cover.xml) in the first volume. */
    public synchronized MebMetaInfo getMetaInfo() {
        if (metaInfo == null) {
            metaInfo = new MebMetaInfo();
            if (!volumes.isEmpty()) {
                byte[] opf = readMetaFile(volumes.get(0), "book.opf");
                if (opf != null) {
                    parseBookOpf(opf);
                }
                byte[] cover = readMetaFile(volumes.get(0), "cover.xml");
                if (cover != null) {
                    parseCover(volumes.get(0), cover);
                }
            }
        }
        return metaInfo;
    }

    private static byte[] readMetaFile(MebFileService volume, String name) {
        MebInnerFile file = volume.findEntry(name);
        if (file == null || file.offset < 0 || file.length < 0
                || (long) file.offset + file.length > volume.getFileSize()) {
            return null;
        }
        byte[] data = new byte[file.length];
        volume.readAt(data, file.offset);
        return data;
    }

    private void parseBookOpf(byte[] data) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(data), "utf-8"));
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || parser.getName() == null) {
                    continue;
                }
                String tag = parser.getName();
                parser.next();
                String text = parser.getText();
                if (tag.equalsIgnoreCase("bookname")) {
                    metaInfo.bookName = unescape(text);
                } else if (tag.equalsIgnoreCase("author")) {
                    metaInfo.author = text;
                } else if (tag.equalsIgnoreCase("finishflag")) {
                    metaInfo.finished = "\u662F".equals(text);
                } else if (tag.equalsIgnoreCase("chargeflag")) {
                    metaInfo.charged = "\u662F".equals(text);
                } else if (tag.equalsIgnoreCase("chargeway")) {
                    if ("\u5355\u672C\u6536\u8D39".equals(text)) {
                        metaInfo.chargeMode = 1;
                    } else if ("\u7AE0\u8282\u6536\u8D39".equals(text)) {
                        metaInfo.chargeMode = 2;
                    } else if ("\u5355\u7AE0\u6BCF\u5343\u5B57\u6536\u8D39".equals(text)) {
                        metaInfo.chargeMode = 3;
                    }
                } else if (tag.equalsIgnoreCase("sort")) {
                    if ("\u4E66\u7C4D".equals(text)) {
                        metaInfo.contentType = 1;
                    } else if ("\u6F2B\u753B".equals(text)) {
                        metaInfo.contentType = 2;
                    } else if ("\u6742\u5FD7".equals(text)) {
                        metaInfo.contentType = 3;
                    }
                } else if (tag.equalsIgnoreCase("longdescription")) {
                    metaInfo.longDescription = unescape(text);
                } else if (tag.equalsIgnoreCase("shortdescription")) {
                    metaInfo.shortDescription = unescape(text);
                } else if (tag.equalsIgnoreCase("publisherdate")) {
                    metaInfo.publishDate = unescape(text);
                } else if (tag.equalsIgnoreCase("creator")) {
                    metaInfo.creator = unescape(text);
                } else if (tag.equalsIgnoreCase("WeakVersion")) {
                    metaInfo.weakVersion = text == null ? "" : unescape(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps the largest cover (item: width, height, src) that the package holds. */
    private void parseCover(MebFileService volume, byte[] data) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(data), "utf-8"));
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"item".equalsIgnoreCase(parser.getName())
                        || parser.getAttributeCount() < 4) {
                    continue;
                }
                String src = parser.getAttributeValue(3);
                int width = parseInt(parser.getAttributeValue(1));
                if (src == null || volume.findEntry(src) == null
                        || (metaInfo.logo != null && metaInfo.logo.width >= width)) {
                    continue;
                }
                MebLogo logo = new MebLogo();
                logo.path = src;
                logo.width = width;
                logo.height = parseInt(parser.getAttributeValue(2));
                metaInfo.logo = logo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String unescape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&ldquo;", "\u201C").replace("&rdquo;", "\u201D")
                .replace("&hellip;", "\u2026").replace("&mdash;", "\u2014")
                .replace("&lsquo;", "\u2018").replace("&rsquo;", "\u2019")
                .replace("&middot;", "\u00B7");
    }

    /** Writes the book's cover to the path now. */
    public void setCoverPath(String path) {
        outputPath = path;
        saveCover();
    }

    /** Where start() writes the book's cover. */
    public void setOutputPath(String path) {
        outputPath = path;
    }

    /** Writes the book's cover to the output path in the background. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveCover();
            }
        }).start();
    }

    private boolean saveCover() {
        MebLogo logo = getMetaInfo().logo;
        if (outputPath == null || logo == null) {
            return false;
        }
        byte[] image = readMetaFile(volumes.get(0), logo.path);
        if (image == null) {
            return false;
        }
        try {
            File file = new File(outputPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(image);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the chapter in the background and hands it (a MebEntry whose data is the text) to the
     * reporter on the main thread, or the chapter id and an error code.
     */
    public void readChapter(String chapterId, int offset, ProgressReporter reporter) {
        new DownloadTask(this, chapterId, offset, reporter).start();
    }

    /** The bytes of a file of the package (an image of a chapter), decrypted and unpacked; null if missing. */
    public byte[] download(String src) {
        for (MebFileService volume : new ArrayList<MebFileService>(volumes)) {
            MebInnerFile file = findDataFile(volume, src);
            if (file != null) {
                return readDataFile(volume, file, new DownloadTask(this, src, 0, null));
            }
        }
        return null;
    }

    /** The chapter with the id, and the volume that holds it, or null. */
    private Object[] findChapter(String chapterId) {
        for (int i = 0; i < getEntryGroups().size() && i < volumes.size(); i++) {
            for (MebEntry chapter : entryGroups.get(i)) {
                if (chapterId.equals(chapter.id)) {
                    return new Object[] {chapter, volumes.get(i)};
                }
            }
        }
        for (BookChapter cached : cachedChapters) {
            if (chapterId.equals(cached.getChapterId()) && cached.getLocalPath() != null
                    && new File(cached.getLocalPath()).exists()) {
                MebFileService volume = new MebFileService();
                if (volume.open(cached.getLocalPath()) != -1 && volume.entries != null) {
                    volume.loadChapters();
                    if (volume.chapters.size() > 0) {
                        MebEntry chapter = volume.chapters.get(0);
                        chapter.selected = true;
                        volumes.add(volume);
                        return new Object[] {chapter, volume};
                    }
                }
                volume.close();
            }
        }
        return null;
    }

    /** Fills chapter.data with the chapter's text; returns 0 or an error code. */
    int loadChapter(MebEntry chapter, MebFileService volume, DownloadTask task) {
        StringBuilder text = new StringBuilder();
        for (MebIndexEntry part : chapter.files) {
            MebInnerFile file = findDataFile(volume, part.name);
            if (file == null) {
                return 102;
            }
            byte[] data = readDataFile(volume, file, task);
            if (data == null) {
                return file.billing == 1 ? errorCode : 102;
            }
            text.append(new String(data));
        }
        chapter.data = text.toString().getBytes();
        return 0;
    }

    /** The inner file in the data block that datablock.xml names for the href, or null. */
    private static MebInnerFile findDataFile(MebFileService volume, String href) {
        int blockId = volume.findBlockId(href);
        if (blockId == 0 || volume.header == null) {
            return null;
        }
        int indexOffset = volume.header.flags;
        byte[] head = new byte[4];
        volume.readAt(head, indexOffset);
        int blocks = readInt(head, 0, 2);
        byte[] table = new byte[readInt(head, 2, 2)];
        volume.readAt(table, indexOffset + 4);
        for (int i = 0; i < blocks; i++) {
            int pos = i * 10;
            if (readInt(table, pos, 2) != blockId) {
                continue;
            }
            int blockOffset = readInt(table, pos + 2, 4);
            byte[] count = new byte[4];
            volume.readAt(count, blockOffset);
            int files = readInt(count, 2, 2);
            long filePos = blockOffset + 6;
            for (int f = 0; f < files; f++) {
                byte[] entry = new byte[38];
                volume.readAt(entry, (int) filePos);
                int nameLength = readInt(entry, 36, 2);
                byte[] name = new byte[nameLength];
                volume.readAt(name, (int) filePos + 38);
                String fileName = new String(name, java.nio.charset.Charset.forName("utf-8"));
                if (fileName.equals(href)) {
                    MebInnerFile file = new MebInnerFile();
                    file.compress = readInt(entry, 2, 1);
                    file.billing = readInt(entry, 3, 1);
                    file.certId = new String(entry, 4, 24, java.nio.charset.Charset.forName("utf-8")).trim();
                    file.offset = readInt(entry, 28, 4) + blockOffset;
                    file.length = readInt(entry, 32, 4);
                    file.nameLength = nameLength;
                    file.fileName = fileName;
                    return file;
                }
                filePos += 38 + nameLength;
            }
            return null;
        }
        return null;
    }

    /** The file's bytes, decrypted when it is charged for and unpacked when compressed; null on failure. */
    private byte[] readDataFile(MebFileService volume, MebInnerFile file, DownloadTask task) {
        if (file.offset < 0 || file.length < 0 || (long) file.offset + file.length > volume.getFileSize()) {
            return null;
        }
        byte[] data = new byte[file.length];
        volume.readAt(data, file.offset);
        if (file.billing == 1) {
            String key = DrmService.getInstance().getCachedCEKey(file.certId);
            if (key == null) {
                key = DrmService.getInstance().getCEKey(file.certId, new ProgressRelay(task), true);
            }
            if (key == null) {
                errorCode = 2;
                return null;
            }
            data = decrypt(data, key);
            if (data == null) {
                errorCode = 8;
                TicketService.deleteTicket(file.certId);
                return null;
            }
        }
        if (file.compress == 1) {
            data = CipherHelper.gunzip(data);
        }
        return data;
    }

    /** AES-CBC: the first 16 bytes are the IV, the rest the cipher text. */
    private static byte[] decrypt(byte[] data, String key) {
        if (key.trim().length() == 0 || data.length < 16) {
            return null;
        }
        byte[] iv = new byte[16];
        System.arraycopy(data, 0, iv, 0, iv.length);
        byte[] content = new byte[data.length - iv.length];
        System.arraycopy(data, iv.length, content, 0, content.length);
        try {
            byte[] plain = CipherHelper.aesCbcDecrypt(iv, CipherHelper.decodeHexOrBytes(key), content);
            return plain == null || plain.length == 0 ? null : plain;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads a little-endian unsigned number of len bytes; 0 outside the data. */
    private static int readInt(byte[] data, int offset, int len) {
        int value = 0;
        if (offset < 0 || offset + len > data.length) {
            return 0;
        }
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) + (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Closes the package files. */
    public synchronized void close() {
        for (MebFileService volume : volumes) {
            volume.close();
        }
        volumes.clear();
        entryGroups = null;
    }

    public void release() {
        close();
        pageListener = null;
    }

    /** Reads one chapter off the main thread; the content key's progress goes to the PageListener. */
    final class DownloadTask extends Thread {
        final ImageDownloader imageDownloader;
        final int index;
        final String name;
        private final ProgressReporter reporter;

        DownloadTask(ImageDownloader imageDownloader, String chapterId, int offset, ProgressReporter reporter) {
            this.imageDownloader = imageDownloader;
            this.name = chapterId;
            this.index = offset;
            this.reporter = reporter;
        }

        @Override
        public void run() {
            final MebEntry chapter;
            int code;
            if (name == null || name.length() == 0) {
                chapter = null;
                code = 101;
            } else {
                Object[] found = findChapter(name);
                if (found == null) {
                    chapter = null;
                    code = 9;
                } else {
                    chapter = (MebEntry) found[0];
                    code = loadChapter(chapter, (MebFileService) found[1], this);
                }
            }
            final int result = code;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (reporter == null) {
                        return;
                    }
                    if (result == 0) {
                        reporter.notifyObject(chapter, name);
                    } else {
                        reporter.notifyString(name, String.valueOf(result));
                        fail(result);
                    }
                }
            });
        }
    }
}
