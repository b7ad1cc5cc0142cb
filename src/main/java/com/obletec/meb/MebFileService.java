package com.obletec.meb;

import android.util.Xml;

import com.obletec.meb.model.MebEntry;
import com.obletec.meb.model.MebInnerFile;
import com.obletec.meb.model.MebSection;
import com.obletec.meb.model.MebStringPair;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>
 * Title: MebFileService
 * </p>
 * <p>
 * Description: Service of file analysis
 * </p>
 */
public final class MebFileService {
    private final String logTag = "MEB-FileService";
    // File
    private RandomAccessFile file = null;
    // FileSize
    private long fileSize;

    // The Chapter of the document
    public Vector<MebEntry> chapters;

    // The file header
    public MebSection header;

    // The inner file list
    public MebInnerFile[] entries;

    // Error status
    public int errorCode;

    public MebFileService nextService = null;

    // The data block info in the file
    private HashMap<String, MebStringPair> dataBlocks = new HashMap<String, MebStringPair>();

    /**
     * <p>
     * Constructor
     * </p>
     */
    public MebFileService() {
    };

    /**
     * <p>
     * Open the file
     * </p>
     * 
     * @param filename
     *            the file name of the opened file
     * @return the status result
     */
    public int open(String filename) {
        int flag = 0;
        File cbFile = new File(filename);
        if (!cbFile.exists()) {
            new StringBuilder().append(filename).append("doesn't exsit");
            flag = -1;
        } else {
            fileSize = cbFile.length();
            cbFile.setReadOnly();
            try {
                file = new RandomAccessFile(cbFile, "r");
            } catch (Exception e) {
                e.toString();
                errorCode = 103;
                return -1;
            }
            // Read the file header
            try {
                byte[] headbuf = new byte[32];
                readAt(headbuf, 0);
                header = new MebSection();
                header.offset = readBigEndianInt(headbuf, 6, 1);
                header.length = readBigEndianInt(headbuf, 16, 4);
                header.flags = readBigEndianInt(headbuf, 20, 4);
                // Parse entries
                loadEntries();
            } catch (Exception e) {
                errorCode = 103;
                String errorId = ReturnCodes.code11
                        + (ReturnCodes.rangeStart1 + 1);
                CMTrackLog logger = CMTrackLog.getInstance();
                logger.logMessageAlt(errorId, "FileService.open() error, file = " + filename);
            }
        }
        return flag;
    }

    /**
     * <p>
     * Read the file at the position of given offset
     * </p>
     * 
     * @param buf
     *            the data to be read
     * @param offset
     *            the position of the given offset
     * @return the size of read data
     */
    public int readAt(byte[] buf, int offset) {
        int readLength = 0;
        if (file != null) {
            try {
                file.seek(offset);
                readLength = file.read(buf);
            } catch (Exception e) {
                e.toString();
                errorCode = 103;
            }
        }
        return readLength;
    }

    /**
     * <p>
     * To get the integer value stored in the given bytes, the last byte being the most significant
     * </p>
     * 
     * @param src
     *            source data
     * @param offset
     *            the position of the given offset
     * @param len
     *            the number of byte
     * @return the integer value, or 0 if the range is outside the data
     */
    private static int readBigEndianInt(byte[] src, int offset, int len) {
        int v = 0;
        int b = 0;
        if (offset >= 0 && (offset + len) <= src.length) {
            int i = 0;
            while (i < len) {
                b = src[offset + len - i - 1];
                if (b < 0) {
                    b = b & 0xff;
                }
                v = (v << 8) + b;
                i++;
            }
        }
        return v;
    }

    /**
     * <p>
     * Close the file
     * </p>
     */
    public void close() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (Exception e) {
                e.toString();
                file = null;
            }
        }
        if (null != chapters) {
            // delete all nodes in the chapters vector
            for (MebEntry item : chapters) {
                item.files.clear();
                item.data = null;
            }
            // Release the chapters
            chapters.clear();
        }

        dataBlocks.clear();
    }

    /**
     * <p>
     * Returns the size of the opened file
     * </p>
     * 
     * @return long
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * <p>
     * Load the table of inner files
     * </p>
     */
    private void loadEntries() throws UnsupportedEncodingException {
        if (header != null) {
            byte[] buf = new byte[4];
            readAt(buf, header.length);
            if (errorCode == 0) {
                int total = readBigEndianInt(buf, 0, 2);
                int buflen = readBigEndianInt(buf, 2, 2);
                byte[] tmpbuf = new byte[buflen];
                readAt(tmpbuf, header.length + 2 + 2);
                entries = new MebInnerFile[total];
                int offset = 0;
                for (int i = 0; i < total; i++) {
                    MebInnerFile item = new MebInnerFile();
                    offset = offset + 2;
                    item.offset = readBigEndianInt(tmpbuf, offset, 4);
                    item.offset = item.offset + header.length;
                    offset = offset + 4;
                    item.length = readBigEndianInt(tmpbuf, offset, 4);
                    offset = offset + 4;
                    item.nameLength = readBigEndianInt(tmpbuf, offset, 2);
                    offset = offset + 2;
                    item.fileName = new String(tmpbuf, offset, item.nameLength, "gb2312");
                    offset = offset + item.nameLength;
                    entries[i] = item;
                }
            }
        }
    }

    /**
     * <p>
     * Loading of the list of chapters
     * </p>
     */
    public void loadChapters() {
        if (chapters == null) {
            chapters = new Vector<MebEntry>();
            if (entries != null) {
                // Parse book.ncx to get the Chapter
                MebInnerFile bookncx = findEntry("book.ncx");
                if (bookncx != null && isWithinFile(bookncx)) {
                    byte[] buf = new byte[bookncx.length];
                    readAt(buf, bookncx.offset);
                    if (errorCode == 0 && header.offset == 1) {
                        NcxParser util = new NcxParser();
                        chapters = util.parse(buf);
                    }
                }
            }
            // No chapters parsed: write an error log
            if (chapters == null || chapters.size() == 0) {
                String errorId = ReturnCodes.code11
                        + (ReturnCodes.rangeStart1 + 3);
                CMTrackLog logger = CMTrackLog.getInstance();
                NetworkConfig.getInstance();
                logger.logEvent(new TrackEvent("Service", errorId),
                        null,
                        "MebService.getChapterInfo() parseChapterList() error");
            }
        }
    }

    private boolean isWithinFile(MebInnerFile entry) {
        return entry != null && entry.offset >= 0 && entry.length >= 0
                && (long) entry.offset + entry.length <= fileSize;
    }

    /**
     * <p>
     * Find the inner file
     * </p>
     * 
     * @param filename
     *            the name of inner file
     * @return the info of the inner file
     */
    public MebInnerFile findEntry(String filename) {
        if (filename != null) {
            int count = entries.length;
            for (int i = 0; i < count; i++) {
                if (entries[i] != null) {
                    if (filename.equals(entries[i].fileName)) {
                        return entries[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * To get the block ID in the file by href
     * </p>
     * 
     * @param href
     *            the href of the given file
     * @return the block ID of the file. Returns 0 for non-existent files
     */
    public int findBlockId(String href) {
        if (dataBlocks.size() == 0) {
            MebInnerFile file = findEntry("datablock.xml");
            byte[] buf = new byte[isWithinFile(file) ? file.length : 0];
            if (buf.length > 0) {
                readAt(buf, file.offset);
            }
            ByteArrayInputStream array = new ByteArrayInputStream(buf);
            XmlPullParser parser = Xml.newPullParser();
            try {
                InputStreamReader input = new InputStreamReader(array, "utf-8");
                parser.setInput(input);
                int eventType;
                while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    String name = parser.getName();
                    if (eventType == XmlPullParser.START_TAG && name != null) {
                        if (name.equals("item")) {
                            MebStringPair pair = new MebStringPair();
                            pair.key = parser.getAttributeValue(null, "href");
                            pair.value = parser.getAttributeValue(null, "blockid");
                            dataBlocks.put(pair.key, pair);
                        }
                    }
                }
                input.close();
                array.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MebStringPair pair = dataBlocks.get(href);
        int blockId = 0;
        if (pair != null) {
            blockId = StringUtils2.parseIntOr(pair.value, 0);
        }
        return blockId;
    }
}
