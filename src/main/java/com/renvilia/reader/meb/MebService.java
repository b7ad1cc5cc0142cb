/*
 * Reads a packaged e-book container file: a 32-byte header points to a META-INF table of named
 * inner files and to a data-segment index whose segments carry the file index of chapter pages.
 * The constructor opens the file through FileService and parses the header and META-INF table,
 * while the chapter list, metadata and covers are parsed lazily from book.ncx, book.opf and
 * cover.xml on first request. Chapter text is found by mapping a page source through datablock.xml
 * to a segment ID, then to an inner-file entry whose bytes are read, decrypted with a key from
 * DRMService when billed, and GZip-decompressed when flagged. Results go to the MebObserver, and
 * the int field status holds a sticky error code shared by the constructor, judgeReserveAvaliable
 * and the chapter loader.
 */
package com.renvilia.reader.meb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.renvilia.reader.drm.Algorithm;
import com.renvilia.reader.drm.DRMService;
import com.renvilia.reader.drm.RegCodeService;
import com.renvilia.reader.drm.TicketService;
import com.renvilia.reader.meb.model.Chapter;
import com.renvilia.reader.meb.model.Cover;
import com.renvilia.reader.meb.model.DataSegment;
import com.renvilia.reader.meb.model.FileTypeDesc;
import com.renvilia.reader.meb.model.MebInnerFile;
import com.renvilia.reader.meb.model.MebMetaInf;
import com.renvilia.reader.meb.observer.MebObserver;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class MebService
{
    /**
     * Loads one chapter's text off the UI thread: doInBackground returns a chapter whose content
     * is already cached, otherwise getInfo builds the content page by page, and onPostExecute
     * passes the chapter and a status code to the observer on the UI thread. Codes set here: 0
     * success, 2 no content key, 8 a page file cannot be located or lies outside the file, 9 no
     * chapter with that ID, or the outer status when it is already non-zero.
     */
    private class ChapterInfoLoader extends AsyncTask<Object, Void, Long>
    {
        private final Long RESULT = Long.valueOf(0L);
        private Chapter mChapter;
        private int mChapterType;
        private int mStatusCode;

        @Override
        protected Long doInBackground(Object[] params){
            // The Object array is built by getChapterInfo: index 0 is the chapter ID string, index
            // 1 the boxed chapter type, which is only passed through to the observer.
            String chapterId = (String)params[0];
            this.mChapterType = (Integer)params[1];
            // A chapter counts as cached only when an earlier load filled its content; a chapter
            // with null content falls through to a full load.
            this.mChapter = MebService.this.getChapterOnTheFly(chapterId);
            if (this.mChapter != null) {
                this.mStatusCode = 0;
                return RESULT;
            } else {
                // The cache lookup returned null, so the bare entry is fetched again; it may
                // itself be null, which getInfo reports as status 9.
                this.mChapter = MebService.this.getChapterByID(chapterId);
                getInfo();
                return 0L;
            }
        }

        @Override
        protected void onPostExecute(Long result){
            super.onPostExecute(result);
            MebService.this.notifyRes(this.mChapter, this.mStatusCode, this.mChapterType);
        }

        private void getInfo() {
            // A non-zero status from construction or judgeReserveAvaliable blocks every uncached
            // load and is reported unchanged.
            if (status != 0) {
                this.mStatusCode = status;
            } else {
                if (this.mChapter != null) {
                    StringBuilder content = new StringBuilder();
                    int i = 0;
                    // Walks the pages in order; each page's src names an inner file that is
                    // located, read, optionally decrypted and decompressed, then appended. Any
                    // page that cannot be located aborts the whole chapter with status 8 and
                    // leaves mChapter.content unset.
                    do {
                        if (i >= this.mChapter.pages.size()) {
                            break;
                        }
                        MebInnerFile contentFile;
                        try {
                            contentFile = findFileFromDataSeg(this.mChapter.pages.elementAt(i).src);
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.mStatusCode = 8;
                            return;
                        }
                        if (contentFile == null || !isInFile(contentFile)) {
                            this.mStatusCode = 8;
                            return;
                        }
                        // The buffer is sized from the index entry; isInFile has already checked
                        // that offset plus length fits inside the container file.
                        byte[] fileContent = new byte[contentFile.length];
                        getData(fileContent, contentFile.offset);
                        // Billing flag 1 marks an encrypted page; its key is requested from
                        // DRMService by the numeric certificate ID, so a certID that is not a
                        // decimal integer makes Integer.parseInt throw.
                        if (contentFile.billing == 1) {
                            String ceKey = DRMService.getInstance(mContext).getCEKey(Integer.parseInt(contentFile.certID), mMebOb);
                            if (ceKey == null) {
                                // Without a key, the stored ticket for this certificate and the
                                // registration-code file are both removed before status 2 is
                                // reported.
                                this.mStatusCode = 2;
                                TicketService.getInstance(mContext).deleteTicket(contentFile.certID);
                                RegCodeService.getInstance(mContext).deleteRegCodeFile();
                                return;
                            }
                            fileContent = decryptData(fileContent, ceKey);
                            // A null result from decryptData removes the ticket and registration
                            // file as in the no-key case.
                            if (fileContent == null) {
                                TicketService.getInstance(mContext).deleteTicket(contentFile.certID);
                                RegCodeService.getInstance(mContext).deleteRegCodeFile();
                            }
                        }
                        // Compress flag 1 means GZip data; any other value is taken as plain text.
                        // Both paths build the String with the platform default charset.
                        if (1 != contentFile.compress) {
                            content.append(new String(fileContent));
                        } else {
                            content.append(new String(Algorithm.getInstance().decompressGZipData(fileContent)));
                        }
                        fileContent = null;
                        ++i;
                    } while (true);
                    // Storing the content here is what lets later requests for this chapter take
                    // the cached path in doInBackground.
                    this.mChapter.content = content.toString().getBytes();
                    this.mStatusCode = 0;
                } else {
                    this.mStatusCode = 9;
                }
            }
        }
    }
    public final String TAG = "MebParser";
    private static final int MAX_BUFFERLENGTH = 1024;
    private FileService mFileService;
    private Vector<Chapter> mChapterList;
    private MebMetaInf mMebMetaInf;
    private MebObserver mMebOb;
    /**
     * Set by close; getResources returns null once it is true.
     */
    private boolean mClosed;
    /**
     * Sticky error code: 102 when opening or header parsing fails, and 100, 102 or 2 from
     * judgeReserveAvaliable. It is read by getInfo, getFileTypeDesc, getMETAINF and
     * parseChapterList, and nothing after construction sets it back to 0.
     */
    private int status;
    private String filePath;
    private FileTypeDesc fileTypeDesc;
    /**
     * META-INF entries with absolute offsets, built once by getMETAINF; null when the header could
     * not be read, which the lazy parsers check before searching.
     */
    private MebInnerFile metaInfFiles[];
    private Context mContext;

    /**
     * Opening and header parsing happen here, so a broken file is reported to the observer's
     * errorHandler with 102 at once; the object still exists, and getInfo and the lazy parsers see
     * the non-zero status.
     */
    public MebService(String filePath, MebObserver mebOb, Context context)
    {
        mContext = context;
        status = 0;
        mMebOb = mebOb;
        this.filePath = filePath;
        mFileService = new FileService();
        try {
            mFileService.open(this.filePath);
            getFileTypeDesc();
            getMETAINF();
        } catch(Exception e) {
            status = 102;
            mMebOb.errorHandler(status);
        }
    }

    /**
     * Marks the service closed, closes the file and empties every cached chapter. Clearing the DRM
     * services' shared state and dropping the context and observer means a ChapterInfoLoader
     * finishing later notifies no one, because notifyRes checks mMebOb for null.
     */
    public void close()
    {
        mClosed = true;
        if(mFileService != null)
            mFileService.close();
        if(mChapterList != null)
        {
            Chapter chapter;
            // The update clause runs after each body, so every chapter has its pages cleared and
            // then its content nulled.
            for(Iterator iterator = mChapterList.iterator(); iterator.hasNext(); chapter.content = null)
            {
                chapter = (Chapter)iterator.next();
                chapter.pages.clear();
            }

            mChapterList.clear();
        }
        RegCodeService.clear();
        TicketService.clear();
        mContext = null;
        mMebOb = null;
    }

    public void setMebObserver(MebObserver mebobserver)
    {
        mMebOb = mebobserver;
    }

    /**
     * Returns a Vector whose first element is a Chapter[] slice of chapCount chapters from chapIdx
     * or, when no slice is built, the whole list (null if no list was parsed); the second element,
     * present only when the list exists, is the total count as a string. Example: with 10
     * chapters, chapIdx 8 and chapCount 5, the count is clipped to 10 - 8 = 2 and chapters 8 and 9
     * are returned.
     */
    public Vector getChapterList(int chapIdx, int chapCount)
    {
        Vector vector = null;
        Chapter achapter[] = (Chapter[])null;
        if(mChapterList == null)
            parseChapterList();
        if(mChapterList != null)
        {
            // When chapIdx is at or past the end, chapCount becomes zero or negative, no slice is
            // built and the whole list is returned instead.
            if(mChapterList.size() - chapIdx < chapCount)
                chapCount = mChapterList.size() - chapIdx;
            if(chapCount > 0)
            {
                achapter = new Chapter[chapCount];
                for(int i = 0; i < chapCount; i++)
                    achapter[i] = mChapterList.elementAt(chapIdx + i);

            }
        }
        vector = new Vector();
        if(achapter != null)
            vector.addElement(achapter);
        else
            vector.addElement(mChapterList);
        if(mChapterList != null)
            vector.addElement(String.valueOf(mChapterList.size()));
        return vector;
    }

    /**
     * Tests whether the last chapter can be read: it locates that chapter's first page and, when
     * billed, fetches the content key and tries a decryption whose result is discarded. The
     * outcome is written into the sticky status field and returned, so a failure here also makes
     * each later uncached chapter load report the same code: 100 no chapters, 102 page not
     * located, 2 no key or failed decryption.
     */
    public int judgeReserveAvaliable()
    {
        Chapter chapter = null;
        if(mChapterList == null)
            parseChapterList();
        if(mChapterList != null && !mChapterList.isEmpty())
            chapter = mChapterList.get(mChapterList.size() - 1);
        if(chapter == null)
            status = 100;
        else
        {
            MebInnerFile fileInfo = null;
            try {
                fileInfo = findFileFromDataSeg(chapter.pages.elementAt(0).src);
            } catch(Exception e) {
                // An exception still falls through to the null check below, which sets the same
                // 102.
                status = 102;
            }
            if(fileInfo == null || !isInFile(fileInfo))
            {
                status = 102;
            } else
            {
                byte chapterContent[] = new byte[fileInfo.length];
                getData(chapterContent, fileInfo.offset);
                if(fileInfo.billing == 1)
                {
                    NLog.d("MebParser", "decrypteContent");
                    String ceKey = DRMService.getInstance(mContext).getCEKey(Integer.parseInt(fileInfo.certID), mMebOb);
                    if(ceKey == null)
                    {
                        TicketService.getInstance(mContext).deleteTicket(fileInfo.certID);
                        RegCodeService.getInstance(mContext).deleteRegCodeFile();
                        status = 2;
                    } else
                    if(decryptData(chapterContent, ceKey) == null)
                    {
                        TicketService.getInstance(mContext).deleteTicket(fileInfo.certID);
                        RegCodeService.getInstance(mContext).deleteRegCodeFile();
                        status = 2;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Linear search by exact chapterId, parsing the chapter list first if needed; returns null
     * when the list is absent or nothing matches.
     */
    private Chapter getChapterByID(String chapterId)
    {
        Chapter chapter = null;
        if(mChapterList == null)
            parseChapterList();
        if(mChapterList != null)
        {
            int chapterSize = mChapterList.size();
            for(int count = 0; count < chapterSize; count++)
            {
                chapter = mChapterList.elementAt(count);
                if(chapter.chapterId.equals(chapterId))
                    return chapter;
                chapter = null;
            }

        }
        return chapter;
    }

    private Chapter getChapterOnTheFly(String chapterId)
    {
        Chapter chapter = getChapterByID(chapterId);
        return chapter != null && chapter.content != null ? chapter : null;
    }

    /**
     * Does not parse the list; it expects mChapterList to exist already and chapIdx to lie within
     * its size.
     */
    public Chapter getChapterByIndex(int chapIdx)
    {
        return mChapterList.elementAt(chapIdx);
    }

    /**
     * The result arrives later through the observer, not as a return value; as an AsyncTask it is
     * meant to be started from the UI thread.
     */
    public void getChapterInfo(String chapterId, int chapterType)
    {
        Object params[] = {
                chapterId, Integer.valueOf(chapterType)
        };
        (new ChapterInfoLoader()).execute(params);
    }

    /**
     * Two-argument form used by requestAllTicket; it reports chapter type 0 on success.
     */
    private void notifyRes(Chapter chapter, int statusCode)
    {
        if(mMebOb != null)
            if(statusCode == 0)
                mMebOb.notifyRes(statusCode, chapter, 0);
            else
                mMebOb.errorHandler(statusCode);
    }

    /**
     * Success goes to notifyRes with the chapter and type, any non-zero code to errorHandler;
     * after close nothing is sent because mMebOb is null.
     */
    private void notifyRes(Chapter chapter, int status, int chapterType)
    {
        if(mMebOb != null)
            if(status == 0)
                mMebOb.notifyRes(status, chapter, chapterType);
            else
                mMebOb.errorHandler(status);
    }

    /**
     * Synchronized so reads from the background loader and from UI-thread callers go through the
     * shared FileService one at a time; with no FileService the buffer is left unchanged.
     */
    private synchronized void getData(byte data[], int offset)
    {
        if(mFileService != null)
            mFileService.getData(data, offset);
    }

    /**
     * Resolves an inner file in three steps: datablock.xml gives the segment ID for fileSrc, the
     * segment index gives that segment's location, and the segment's file index gives the entry
     * whose name equals fileSrc. Segment ID 0 means not found, and any unmatched step yields null.
     */
    private MebInnerFile findFileFromDataSeg(String fileSrc)
        throws Exception
    {
        MebInnerFile fileInfo = null;
        int seq = findDataSegmentID(fileSrc);
        if(seq != 0)
        {
            // The index is read from the file on every call, producing new DataSegment objects,
            // and fillFileIndex fills a segment's file index whenever it is still null.
            DataSegment dataSegmentIndex[] = getDataSegIndex();
            int count;
            // Empty-bodied loop: stops at the first segment with the wanted ID, or at the array
            // length when none matches.
            for(count = 0; count < dataSegmentIndex.length && dataSegmentIndex[count].dataSegID != seq; count++);
            if(count < dataSegmentIndex.length)
            {
                if(dataSegmentIndex[count].fileIndexArr == null)
                    fillFileIndex(dataSegmentIndex[count]);
                MebInnerFile fileIndexArr[] = dataSegmentIndex[count].fileIndexArr;
                if(fileIndexArr != null)
                {
                    count = fileIndexArr.length;
                    for(int i = 0; i < count; i++)
                    {
                        if(!fileIndexArr[i].fileName.equals(fileSrc))
                            continue;
                        fileInfo = fileIndexArr[i];
                        break;
                    }

                }
            }
        }
        return fileInfo;
    }

    /**
     * Returns the raw stored bytes of a data-segment file with no decryption or decompression, or
     * null when closed, not found or outside the file bounds.
     */
    public byte[] getResources(String fileSrc)
    {
        byte data[] = null;
        if(mClosed)
            return null;
        MebInnerFile fileInfo = null;
        try {
            fileInfo = findFileFromDataSeg(fileSrc);
        } catch(Exception e) {
            e.printStackTrace();
        }
        if(fileInfo != null && isInFile(fileInfo))
        {
            data = new byte[fileInfo.length];
            getData(data, fileInfo.offset);
        }
        return data;
    }

    /**
     * Reads little-endian header fields from the first 32 bytes: media type at byte 6, META-INF
     * offset at bytes 16 to 19, data-segment index offset at bytes 20 to 23. A media type other
     * than 1 later stops parseChapterList from building a list.
     */
    private void getFileTypeDesc()
    {
        byte data[] = new byte[32];
        getData(data, 0);
        if(status != 0)
            return;
        fileTypeDesc = new FileTypeDesc();
        fileTypeDesc.mediaType = parseHexStringToInt(data, 6, 1);
        fileTypeDesc.metaInfOffset = parseHexStringToInt(data, 16, 4);
        fileTypeDesc.dataSegIndexOffset = parseHexStringToInt(data, 20, 4);
    }

    /**
     * The META-INF block starts with a 2-byte entry count and a 2-byte table length, then the
     * table. Each entry is 2 skipped bytes, a 4-byte offset relative to the block, a 4-byte
     * length, a 2-byte name length and a GB2312 name. Example: an entry offset of 0x20 with
     * metaInfOffset 0x100 gives absolute offset 0x120.
     */
    private void getMETAINF()
        throws UnsupportedEncodingException
    {
        if(fileTypeDesc == null)
            return;
        byte data[] = new byte[4];
        getData(data, fileTypeDesc.metaInfOffset);
        if(status != 0)
            return;
        int metaInfCount = parseHexStringToInt(data, 0, 2);
        int fileNameStrLength = parseHexStringToInt(data, 2, 2);
        data = new byte[fileNameStrLength];
        getData(data, fileTypeDesc.metaInfOffset + 4);
        int skipByte = 0;
        metaInfFiles = new MebInnerFile[metaInfCount];
        MebInnerFile fileInfo;
        for(int count = 0; count < metaInfCount; count++)
        {
            fileInfo = new MebInnerFile();
            skipByte += 2;
            fileInfo.offset = parseHexStringToInt(data, skipByte, 4);
            fileInfo.offset += fileTypeDesc.metaInfOffset;
            skipByte += 4;
            fileInfo.length = parseHexStringToInt(data, skipByte, 4);
            skipByte += 4;
            fileInfo.nameLength = parseHexStringToInt(data, skipByte, 2);
            skipByte += 2;
            // A name running past the table end makes the String constructor throw, which the
            // constructor's catch turns into status 102.
            fileInfo.fileName = new String(data, skipByte, fileInfo.nameLength, "gb2312");
            skipByte += fileInfo.nameLength;
            metaInfFiles[count] = fileInfo;
        }
    }

    /**
     * Linear scan returning the first entry whose name equals fileSrc exactly, or null; it reads
     * metaInfFiles without a null check, so it relies on getMETAINF having built the table.
     */
    private MebInnerFile findFileFromMetaInf(String fileSrc)
    {
        MebInnerFile fileInfo = null;
        int fileCount=metaInfFiles.length;
        for(int count = 0; count < fileCount; count++)
        {
            if(!metaInfFiles[count].fileName.equals(fileSrc))
                continue;
            fileInfo = metaInfFiles[count];
            break;
        }
        return fileInfo;
    }

    /**
     * The sum is taken as long so offset plus length cannot wrap to a negative int: 2,000,000,000
     * plus 500,000,000 would overflow int, but as a long it correctly exceeds a smaller file
     * length.
     */
    private boolean isInFile(MebInnerFile fileInfo)
    {
        return mFileService != null && fileInfo.offset >= 0 && fileInfo.length >= 0
                && (long)fileInfo.offset + fileInfo.length <= mFileService.getFileLength();
    }

    /**
     * The index starts with a 2-byte segment count and a 2-byte map length; each 10-byte record
     * holds a 2-byte ID, a 4-byte offset and a 4-byte length. Unlike META-INF entries, these
     * offsets are used as absolute file positions with no base added.
     */
    private DataSegment[] getDataSegIndex()
    {
        byte data[] = new byte[4];
        getData(data, fileTypeDesc.dataSegIndexOffset);
        int dataSegCount = parseHexStringToInt(data, 0, 2);
        int segMapLen = parseHexStringToInt(data, 2, 2);
        data = new byte[segMapLen];
        getData(data, fileTypeDesc.dataSegIndexOffset + 4);
        DataSegment dataSegArr[] = new DataSegment[dataSegCount];
        int skipByte = 0;
        for(int count = 0; count < dataSegCount; count++)
        {
            DataSegment dataSeg = new DataSegment();
            dataSeg.dataSegID = parseHexStringToInt(data, skipByte, 2);
            skipByte += 2;
            dataSeg.offset = parseHexStringToInt(data, skipByte, 4);
            skipByte += 4;
            dataSeg.length = parseHexStringToInt(data, skipByte, 4);
            skipByte += 4;
            dataSegArr[count] = dataSeg;
        }

        return dataSegArr;
    }

    // Returns how far the next field runs past the local buffer, or null if it fits
    private Integer needLoading(int localBufferLength, int startPosition, int afterOffset, int stringLength)
    {
        Integer bufferNum = null;
        // Positions are compared with the buffer's last index: with 1024 bytes, start 1022 and
        // afterOffset 2 give 1024 - 1023 = 1, while start 1020, afterOffset 2 and stringLength 1
        // reach 1023 and still fit.
        if(startPosition + afterOffset > localBufferLength - 1) {
            bufferNum = new Integer((startPosition + afterOffset) - (localBufferLength - 1));
        } else if(startPosition + afterOffset + stringLength > localBufferLength - 1) {
            bufferNum = new Integer((startPosition + afterOffset) - (localBufferLength - 1));
        }
        return bufferNum;
    }

    /**
     * Builds a segment's file index through a buffer of at most 1024 bytes. The segment header
     * holds the file count at bytes 2 and 3, and entries begin at byte 6; each is 2 skipped bytes,
     * a compress byte, a billing byte, a 24-byte UTF-8 certificate ID, a 4-byte segment-relative
     * offset, a 4-byte length, a 2-byte name length and a UTF-8 name. Before each field
     * needLoading decides whether to advance within the buffer or refill it from the file and read
     * from position 0.
     */
    private void fillFileIndex(DataSegment dataSeg)
    {
        // A negative length returns without setting fileIndexArr.
        if(dataSeg == null || dataSeg.length < 0)
            return;
        byte data[];
        if(dataSeg.length < 1024)
            data = new byte[dataSeg.length];
        else
            data = new byte[1024];
        getData(data, dataSeg.offset);
        dataSeg.dataFileCount = parseHexStringToInt(data, 2, 2);
        int localBufferSize = data.length;
        int startLocation = 6;
        // Absolute file offset of the current buffer window, starting at the segment start; each
        // refill adds the buffer size plus needLoading's overshoot minus one, so with a 1024-byte
        // buffer and overshoot 1 the window moves forward 1024 bytes.
        int totalReadedBufferSize = dataSeg.offset;
        MebInnerFile dataFileArr[] = new MebInnerFile[dataSeg.dataFileCount];
        MebInnerFile dataFile;
        for(int count = 0; count < dataSeg.dataFileCount; count++)
        {
            try {
                dataFile = new MebInnerFile();
                Integer localBufferInt;
                localBufferInt = needLoading(localBufferSize, startLocation, 2, 1);
                if (null == localBufferInt)
                {
                    startLocation += 2;
                } else
                {
                    int byteByLoading = localBufferInt.intValue();
                    totalReadedBufferSize += localBufferSize + byteByLoading -1;
                    getData(data, totalReadedBufferSize);
                    startLocation = 0;
                }
                dataFile.compress = parseHexStringToInt(data, startLocation, 1);
                localBufferInt = needLoading(localBufferSize, startLocation, 1, 1);
                if (null == localBufferInt)
                {
                    startLocation += 1;
                } else
                {
                    int byteByLoading = localBufferInt.intValue();
                    totalReadedBufferSize +=  (localBufferSize + byteByLoading - 1);
                    getData(data, totalReadedBufferSize);
                    startLocation = 0;
                }
                dataFile.billing = parseHexStringToInt(data, startLocation, 1);
                localBufferInt = needLoading(localBufferSize, startLocation, 1, 24);
                if (null == localBufferInt)
                {
                    startLocation += 1;
                } else
                {
                    int byteByLoading = localBufferInt.intValue();
                    totalReadedBufferSize += localBufferSize  + byteByLoading -1;
                    getData(data, totalReadedBufferSize);
                    startLocation = 0;
                }
                // The certificate ID is trimmed; billed pages later parse it as a decimal integer
                // for DRMService.
                dataFile.certID = (new String(data, startLocation, 24, "utf-8")).trim();
                localBufferInt = needLoading(localBufferSize, startLocation, 24, 4);
                if (null == localBufferInt)
                {
                    startLocation += 24;
                } else
                {
                    int byteByLoading = localBufferInt.intValue();
                    totalReadedBufferSize += localBufferSize + byteByLoading -1;
                    getData(data, totalReadedBufferSize);
                    startLocation = 0;
                }
                dataFile.offset = parseHexStringToInt(data, startLocation, 4);
                // Stored offsets are relative to the segment start, so the segment offset is added
                // to make them absolute.
                dataFile.offset += dataSeg.offset;
                localBufferInt = needLoading(localBufferSize, startLocation, 4 ,4);
                if (null == localBufferInt)
                {
                    startLocation += 4;
                } else
                {
                    int byteByLoading = localBufferInt.intValue();
                    totalReadedBufferSize += localBufferSize + byteByLoading - 1;
                    getData(data, totalReadedBufferSize);
                    startLocation = 0;
                }
                dataFile.length = parseHexStringToInt(data, startLocation, 4);
                localBufferInt = needLoading(localBufferSize, startLocation, 4, 2);
                if (null == localBufferInt)
                {
                    startLocation += 4;
                } else
                {
                    int byteByLoading = localBufferInt.intValue();
                    totalReadedBufferSize += localBufferSize + byteByLoading - 1;
                    getData(data, totalReadedBufferSize);
                    startLocation = 0;
                }
                dataFile.nameLength = parseHexStringToInt(data, startLocation, 2);
                localBufferInt = needLoading(localBufferSize, startLocation, 2, dataFile.nameLength);
                if (null == localBufferInt)
                {
                    startLocation += 2;
                } else
                {
                    int byteByLoading = localBufferInt.intValue();
                    totalReadedBufferSize += localBufferSize + byteByLoading - 1;
                    getData(data, totalReadedBufferSize);
                    startLocation = 0;
                }
                dataFile.fileName = new String(data, startLocation, dataFile.nameLength, "utf-8");
                startLocation += dataFile.nameLength;
                dataFileArr[count] = dataFile;
            } catch(UnsupportedEncodingException e) {
                // An encoding failure is logged, leaves that array slot null and lets the loop go
                // on to the next entry.
                e.printStackTrace();
            }
        }
        // The array is attached to the segment object that findFileFromDataSeg then searches by
        // file name.
        dataSeg.fileIndexArr = dataFileArr;
    }

    // Reads a little-endian unsigned integer of the given byte length
    private int parseHexStringToInt(byte inputData[], int start, int length)
    {
        // Out-of-range input yields 0 instead of throwing. The loop walks from the last byte to
        // the first, shifting left each time, so the last byte ends most significant: bytes 0x34
        // 0x12 give 0x1234 = 4660. A 4-byte value with its top bit set comes out as a negative
        // int.
        int intVal = 0;
        if(start < 0 || start + length > inputData.length)
            return intVal;
        length += start;
        for(int i = start; i < length; i++)
        {
            intVal <<= 8;
            byte tempByte = inputData[(length - i + start) - 1];
            intVal += 0xff & tempByte;
        }

        return intVal;
    }

    /**
     * Reads datablock.xml from META-INF and pull-parses it for the first item start tag whose href
     * equals fileSrc, returning its blockid attribute; event code 1 is END_DOCUMENT and 2 is
     * START_TAG. If no item matches, the loop stops at the document end, reading blockid there
     * fails and the catch returns 0, which findFileFromDataSeg treats as not found. The XML is
     * read and parsed again on every lookup.
     */
    private int findDataSegmentID(String fileSrc)
    {
        MebInnerFile dataSegFile = findFileFromMetaInf("datablock.xml");
        if(dataSegFile == null || !isInFile(dataSegFile))
            return 0;
        byte dataSegInfo[] = new byte[dataSegFile.length];
        getData(dataSegInfo, dataSegFile.offset);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(dataSegInfo);
        XmlPullParser pull = Xml.newPullParser();
        int blockID;
        try {
            InputStreamReader inputReader = new InputStreamReader(inputStream, "utf-8");
            pull.setInput(inputReader);
            int eventCode;
            do {
                if((eventCode = pull.next()) == 1)
                    break;
                String tagName = pull.getName();
                if(eventCode != 2 || tagName == null || !tagName.equals("item"))
                    continue;
                String sourceStr = pull.getAttributeValue(null, "href");
                if(sourceStr != null && sourceStr.equals(fileSrc))
                    break;
            } while(true);
            blockID = Integer.parseInt(pull.getAttributeValue(null, "blockid"));
            inputReader.close();
            inputStream.close();
        } catch(Exception e) {
            e.printStackTrace();
            blockID = 0;
        }
        NLog.d("MebParser", "blockID: " + blockID);
        return blockID;
    }

    /**
     * Builds mChapterList from book.ncx through ChapterParser only when the header media type is
     * 1; otherwise the list stays null and each caller that checks for null tries parsing again.
     */
    private void parseChapterList()
    {
        if(metaInfFiles == null)
            return;
        MebInnerFile ncxFile = findFileFromMetaInf("book.ncx");
        if(ncxFile != null && isInFile(ncxFile))
        {
            byte destFile[] = new byte[ncxFile.length];
            getData(destFile, ncxFile.offset);
            if(status != 0)
                return;
            if(fileTypeDesc.mediaType == 1)
            {
                ChapterParser parse = new ChapterParser();
                mChapterList = parse.readData(destFile);
            }
        }
    }

    // The first 16 bytes of the data are the IV, the rest is the cipher text
    private byte[] decryptData(byte sourceData[], String key)
    {
        byte[] plainText = null;
        // Input shorter than the 16-byte IV, or a blank key, gives null. Example: 48 bytes split
        // into a 16-byte IV and 32 bytes of cipher text, with the key string Base64-decoded into
        // raw key bytes.
        if(key == null || sourceData == null || key.trim().length() == 0 || sourceData.length < 16)
            return null;
        byte[] b_key = Algorithm.getInstance().base64Decode(key);
        byte b_iv[] = new byte[16];
        System.arraycopy(sourceData, 0, b_iv, 0, b_iv.length);
        byte b_content[] = new byte[sourceData.length - b_iv.length];
        System.arraycopy(sourceData, b_iv.length, b_content, 0, b_content.length);
        try {
            plainText = Algorithm.getInstance().decrypt(b_iv, b_key, b_content);
            b_key = null;
        } catch(Exception e) {
            e.printStackTrace();
            plainText = null;
        }

        return plainText;
    }

    /**
     * Returns false at once without a network connection. Otherwise it walks chapters until the
     * first one whose first page is billed, requests that page's content key once and stops: a key
     * gives true, no key sends error 2 through the observer and gives false. With no billed
     * chapter or no chapter list it returns true.
     */
    public boolean requestAllTicket()
    {
        boolean result = true;
        String ceKey = null;
        if(!AirplaneMode.isNetworkAvailable(mContext) ) {
            return false;
        }
        if(mChapterList == null)
            parseChapterList();
        if(mChapterList != null)
        {
            Iterator iterator = mChapterList.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Chapter chapter = (Chapter)iterator.next();
                MebInnerFile mifDesc = null;
                try {
                    mifDesc = findFileFromDataSeg(chapter.pages.elementAt(0).src);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Pages that cannot be located are skipped just like free ones.
                if(mifDesc == null || mifDesc.billing != 1)
                    continue;
                NLog.d("MebParser", "decrypteContent certID: " + mifDesc.certID);
                ceKey = DRMService.getInstance(mContext).getCEKey(Integer.parseInt(mifDesc.certID), mMebOb);
                if(ceKey != null)
                    break;
                result = false;
                notifyRes(chapter, 2);
                break;
            } while(true);
        }
        return result;
    }

    /**
     * book.opf is parsed before cover.xml, so the book name is already set when parseCover logs
     * it.
     */
    private void parseMetaInf()
    {
        if(mMebMetaInf == null)
            mMebMetaInf = new MebMetaInf();
        parseBookOpf();
        parseCover();
    }

    /**
     * Scans book.opf start tags case-insensitively; for each known tag it advances one event and
     * takes the text there. finishflag and chargeflag become true only when the text equals a
     * fixed string, otherwise false, while chargeMode and contentType are set to 1, 2 or 3 on a
     * match and otherwise keep their prior values. Book name and both descriptions pass through
     * convertEscapeSequence; author is stored as read.
     */
    private void parseBookOpf()
    {
        if(metaInfFiles == null)
            return;
        MebInnerFile bookOpf = findFileFromMetaInf("book.opf");
        if(bookOpf != null && isInFile(bookOpf))
        {
            byte cxtData[] = new byte[bookOpf.length];
            getData(cxtData, bookOpf.offset);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(cxtData);
            XmlPullParser pull = Xml.newPullParser();
            try {
                InputStreamReader inputReader = new InputStreamReader(inputStream, "utf-8");
                pull.setInput(inputReader);
                int eventCode;
                do
                {
                    if((eventCode = pull.next()) == 1)
                        break;
                    if(eventCode != 2)
                        continue;
                    String tagName = pull.getName();
                    if(tagName == null)
                        continue;
                    if(tagName.equalsIgnoreCase("bookname"))
                    {
                        pull.next();
                        if(pull.getText() != null)
                            mMebMetaInf.bookname = convertEscapeSequence(pull.getText());
                        continue;
                    }
                    if(tagName.equalsIgnoreCase("author"))
                    {
                        pull.next();
                        mMebMetaInf.author = pull.getText();
                        continue;
                    }
                    if(tagName.equalsIgnoreCase("finishflag"))
                    {
                        pull.next();
                        if(pull.getText() != null)
                            mMebMetaInf.finishflag = pull.getText().equals("\u662F");
                        continue;
                    }
                    if(tagName.equalsIgnoreCase("chargeflag"))
                    {
                        pull.next();
                        if(pull.getText() != null)
                            mMebMetaInf.chargeflag = pull.getText().equals("\u662F");
                        continue;
                    }
                    if(tagName.equalsIgnoreCase("chargeway"))
                    {
                        pull.next();
                        if(pull.getText() != null)
                            if(pull.getText().equals("\u5355\u672C\u6536\u8D39"))
                                mMebMetaInf.chargeMode = 1;
                            else
                            if(pull.getText().equals("\u7AE0\u8282\u6536\u8D39"))
                                mMebMetaInf.chargeMode = 2;
                            else
                            if(pull.getText().equals("\u5355\u7AE0\u6BCF\u5343\u5B57\u6536\u8D39"))
                                mMebMetaInf.chargeMode = 3;
                        continue;
                    }
                    if(tagName.equalsIgnoreCase("sort"))
                    {
                        pull.next();
                        if(pull.getText() != null)
                            if(pull.getText().equals("\u4E66\u7C4D"))
                                mMebMetaInf.contentType = 1;
                            else
                            if(pull.getText().equals("\u6F2B\u753B"))
                                mMebMetaInf.contentType = 2;
                            else
                            if(pull.getText().equals("\u6742\u5FD7"))
                                mMebMetaInf.contentType = 3;
                        continue;
                    }
                    if(tagName.equalsIgnoreCase("longdescription"))
                    {
                        pull.next();
                        if(pull.getText() != null)
                            mMebMetaInf.longdescription = convertEscapeSequence(pull.getText());
                        continue;
                    }
                    if(tagName.equalsIgnoreCase("shortdescription"))
                    {
                        pull.next();
                        if(pull.getText() != null)
                            mMebMetaInf.shortdescription = convertEscapeSequence(pull.getText());
                    }
                } while(true);
                inputReader.close();
            } catch(Exception e) {
                // A parse error is logged and keeps whatever fields were already filled.
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each item start tag in cover.xml, attributes are taken by position: index 1 width, index
     * 2 height, index 3 the image name, which must also exist in META-INF. Height strictly between
     * 100 and 200 makes it the big logo and below 100 the small logo; exactly 100 or 200 and above
     * are ignored, and a later item replaces an earlier one of the same kind. Parse errors are
     * swallowed without logging.
     */
    private void parseCover()
    {
        if(metaInfFiles == null)
            return;
        MebInnerFile coverFile = findFileFromMetaInf("cover.xml");
        if(coverFile != null && isInFile(coverFile))
        {
            byte cxtData[] = new byte[coverFile.length];
            getData(cxtData, coverFile.offset);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(cxtData);
            XmlPullParser pull = Xml.newPullParser();
            try {
                InputStreamReader inputReader = new InputStreamReader(inputStream, "utf-8");
                pull.setInput(inputReader);
                int eventCode;
                do
                {
                    if((eventCode = pull.next()) == 1)
                        break;
                    if(eventCode != 2)
                        continue;
                    String tagName = pull.getName();
                    if(tagName == null || !tagName.equalsIgnoreCase("item"))
                        continue;
                    String src = pull.getAttributeValue(3);
                    if(src == null)
                        continue;
                    coverFile = findFileFromMetaInf(src);
                    if(coverFile == null)
                        continue;
                    Cover cover = new Cover();
                    cover.width = StringUtil.parseInt(pull.getAttributeValue(1), 0);
                    cover.height = StringUtil.parseInt(pull.getAttributeValue(2), 0);
                    cover.herf = src;
                    if(cover.height > 100 && cover.height < 200)
                        mMebMetaInf.bigLogo = cover;
                    else if(cover.height < 100)
                        mMebMetaInf.smallLogo = cover;
                    NLog.d("MebParser", (new StringBuilder(String.valueOf(mMebMetaInf.bookname))).append(": ").append(cover.herf).toString());
                } while(true);
                inputReader.close();
            } catch(Exception e) {
            }
            try {
                inputStream.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the raw bytes of the big and small cover images into files with the given names under
     * a fixed directory, skipping a blank name or a missing logo. It reads mMebMetaInf without a
     * null check, so getMebMetaInf is expected to have run first. The result is false only when
     * writing throws; with no META-INF table it returns true without writing, and the stored
     * filePath is cleared at the end.
     */
    public boolean saveCoverImage(String bigname, String smallname)
    {
        MebInnerFile coverFile = null;
        boolean result = true;
        if(metaInfFiles == null)
            return true;
        String path = "/data/data/com.renvilia.reader.ui/bak_image";
        File dir = new File(path);
        if(!dir.exists())
            dir.mkdirs();
        if(bigname != null && bigname.trim().length() != 0)
        {
            if(mMebMetaInf.bigLogo != null)
            {
                coverFile = findFileFromMetaInf(mMebMetaInf.bigLogo.herf);
                if(coverFile != null && isInFile(coverFile))
                {
                    byte cxtData[] = new byte[coverFile.length];
                    getData(cxtData, coverFile.offset);
                    try {
                        File coverImgFile = new File((new StringBuilder("/data/data/com.renvilia.reader.ui/bak_image")).append("/").append(bigname).toString());
                        // The stream is closed in finally so a failed write does not keep the file
                        // open; either failure ends in the catch setting result to false.
                        FileOutputStream fos = new FileOutputStream(coverImgFile);
                        try {
                            fos.write(cxtData);
                        } finally {
                            fos.close();
                        }
                    } catch(Exception e) {
                        result = false;
                    }
                }
            }
        }
        if(smallname != null && smallname.trim().length() != 0)
        {
            if(mMebMetaInf.smallLogo != null)
            {
                coverFile = findFileFromMetaInf(mMebMetaInf.smallLogo.herf);
                if(coverFile != null && isInFile(coverFile))
                {
                    byte cxtData[] = new byte[coverFile.length];
                    getData(cxtData, coverFile.offset);
                    try {
                        File coverImgFile = new File((new StringBuilder("/data/data/com.renvilia.reader.ui/bak_image")).append("/").append(smallname).toString());
                        FileOutputStream fos = new FileOutputStream(coverImgFile);
                        try {
                            fos.write(cxtData);
                        } finally {
                            fos.close();
                        }
                    } catch(Exception e) {
                        result = false;
                    }
                }
            }
        }
        filePath = null;
        return result;
    }

    /**
     * Metadata is parsed on the first call and the same object is returned afterwards.
     */
    public MebMetaInf getMebMetaInf()
    {
        if(mMebMetaInf == null)
            parseMetaInf();
        return mMebMetaInf;
    }

    /**
     * Uses the FileService created in the constructor; the same length bounds every check in
     * isInFile.
     */
    public long getMebFileLength()
    {
        return mFileService.getFileLength();
    }

    // HTML entities conversion
    public static String convertEscapeSequence(String input)
    {
        // replaceAll treats the first argument as a regex, but these entity names hold no special
        // characters and match literally; other entities stay as they are, and a null input
        // throws.
        input = input.replaceAll("&ldquo;", "\u201C");
        input = input.replaceAll("&rdquo;", "\u201D");
        input = input.replaceAll("&hellip;", "\u2026");
        input = input.replaceAll("&mdash;", "\u2014");
        input = input.replaceAll("&lsquo;", "\u2018");
        input = input.replaceAll("&rsquo;", "\u2019");
        input = input.replaceAll("&middot;", "\u00B7");
        return input;
    }


}
