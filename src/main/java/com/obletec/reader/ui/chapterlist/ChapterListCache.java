/*
 * Stores chapter-list responses as XML files and reads them back. One layout keeps
 * <bookId>_chapterlist.xml files in a shared Chapterlist directory that is capped by trimCache;
 * the other keeps chapterlist.xml inside a per-book folder under Books, which is not trimmed.
 * StorageManager.isPhoneStorage picks internal or SD paths: saves write only to that location,
 * while existence checks, loads and timestamps fall back to the other one. Saves serialise through
 * buildChapterListXml into a .temp file that is then renamed over the target. Loads parse with
 * ChapterListRsp_XMLDataParser and then refresh the file's modification time, which is the age
 * that trimCache evicts by.
 */
package com.obletec.reader.ui.chapterlist;

import android.text.TextUtils;

import com.obletec.common.presenter.xmlparser.ChapterListRsp_XMLDataParser;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.DetailItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * 章节列表缓存管理类<br>
 */
public final class ChapterListCache {

    /**
     * 单例类
     */
    private static ChapterListCache instance = null;

    /**
     * 章节列表缓存容量，单位字节
     */
    private final int maxCacheSize = 24 * 1024 * 1024; // 24MB

    /**
     * 手机章节列表存放路径
     */
    private static String offlineChapterListDir = "/data/data/com.renvilia.reader.ui/Reader/Online/Chapterlist/";

    /**
     * sdcard章节列表存放路径
     */
    private static final String sdChapterListDir = StorageManager.computeRootPath() + "Reader/Online/Chapterlist/";
    
    /**
     * Root for per-book folders on the storage root; the book save and load methods use
     * <bookId>/chapterlist.xml beneath it.
     */
    private static final String sdBooksDir = StorageManager.computeRootPath() + "Reader/Books/";
    
    /**
     * Internal-storage counterpart of sdBooksDir, used when phone storage is selected or as the
     * fallback location.
     */
    private static String offlineBooksDir = "/data/data/com.renvilia.reader.ui/Reader/Books/";

    /**
     * 构造函数
     */
    public ChapterListCache() {
        // Every construction replaces the shared instance, so getInstance returns the most
        // recently built object.
        instance = this;
    }

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls get a single
     * object.
     */
    public static synchronized ChapterListCache getInstance() {
        if ( instance == null ) {
            instance = new ChapterListCache();
        }
        return instance;
    }

    /**
     * 删除章节列表缓存<br>
     */
    public void clearChapterLists() {
        // Removes both Chapterlist directories, including the directories themselves; per-book
        // folders under Books are untouched, and a failure is only printed.
        try {
            String path = offlineChapterListDir;
            File dbRootDir = new File(path);
            deleteRecursively(dbRootDir);

            path = sdChapterListDir;
            dbRootDir = new File(path);
            deleteRecursively(dbRootDir);
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件或目录<br>
     * 
     * @param path 文件或目录
     */
    private void deleteRecursively( final File path ) {
        // Children are deleted before their directory because File.delete does not remove a
        // non-empty directory.
        try {
            if ( path.exists() ) {
                if ( path.isDirectory() ) {
                    File[] file = path.listFiles();
                    for ( int i = 0; i < file.length; i++ ) {
                        deleteRecursively(file[i]);
                    }
                    path.delete();
                }
                else {
                    path.delete();
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * 判断章节列表文件是否存在<br>
     * 
     * @param bookId
     *            图书ID
     * @return true 存在， false 不存在
     */
    public static boolean hasChapterList(final String bookId) {
        // Reports true if the file exists with a non-zero length in either location, checking the
        // preferred one first; a zero-byte file counts as missing. For example, with phone
        // storage, an absent internal file and a 2 KB SD file give true.
        boolean isExist = false;
        if ( bookId == null || bookId.length() <= 0 ) {
            return false;
        }

        String filePath = null;
        boolean isInternalStorage = false;
        if ( StorageManager.isPhoneStorage() ) {
            filePath = offlineChapterListDir;
            isInternalStorage = true;
        }
        else {
            filePath = sdChapterListDir;
            isInternalStorage = false;
        }

        // The file name is the book ID plus a fixed suffix, so the same ID maps to the same name
        // on both roots.
        filePath = filePath + bookId + "_chapterlist.xml";

        File file = new File(filePath);

        // Falls back to the other root only when the preferred file is absent or empty.
        if ( !file.exists() || (file.length() <= 0) ) {
            if ( isInternalStorage ) {
                filePath = sdChapterListDir + bookId + "_chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return isExist;
                }
            }
            else {
                filePath = offlineChapterListDir + bookId + "_chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return isExist;
                }
            }
        }

        isExist = true;

        return isExist;
    }

    /**
     * 加载章节列表缓存<br>
     * 
     * @param bookId
     *            图书ID
     * @return ResponseInfo 响应数据模型
     */
    public synchronized ResponseInfo loadChapterList(final String bookId) {
        // Returns null for an empty ID or when neither location has a non-empty file; otherwise it
        // returns whatever the parser builds from the file.
        ResponseInfo rspItem = null;
        if ( bookId == null || bookId.length() <= 0 ) {
            return rspItem;
        }

        String filePath = null;
        boolean isInternalStorage = false;
        if ( StorageManager.isPhoneStorage() ) {
            isInternalStorage = true;
            filePath = offlineChapterListDir;
        }
        else {
            isInternalStorage = false;
            filePath = sdChapterListDir;
        }

        filePath = filePath + bookId + "_chapterlist.xml";

        File file = new File(filePath);

        if ( !file.exists() || (file.length() <= 0) ) {
            if ( isInternalStorage ) {
                filePath = sdChapterListDir + bookId + "_chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return rspItem;
                }
            }
            else {
                filePath = offlineChapterListDir + bookId + "_chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return rspItem;
                }
            }
        }

        ChapterListRsp_XMLDataParser xmlDataParser = ChapterListRsp_XMLDataParser.getInstance();
        rspItem = xmlDataParser.getChapterListRspCache(filePath);
        // Refreshing the modification time after a read marks the file as recently used, so
        // trimCache evicts it later than files that were not read.
        touchFile(filePath);
        return rspItem;
    }

    /**
     * 保存章节列表缓存
     */
    public synchronized boolean saveChapterList(final ResponseInfo rspItem, final String bookId) {
        // Returns true only if the XML was built, written and renamed into place.
        boolean isSuccess = false;

        long start = System.currentTimeMillis();
        if ( rspItem == null || bookId == null || bookId.length() <= 0 ) {
            return isSuccess;
        }

        String dir = null;
        if ( StorageManager.isPhoneStorage() ) {
            dir = offlineChapterListDir;
        }
        else {
            dir = sdChapterListDir;
        }
        // Trimming runs before the new file is written and only in the preferred directory, so the
        // directory can end up above the cap by the size of the file just saved.
        trimCache(new File(dir));
        // The data goes to a .temp file first; the existing list is deleted only after the write
        // finishes, so a failed write leaves the previous list in place.
        String tmpPath = dir + bookId + "_chapterlist.xml.temp";

        File saveFileDir = new File(dir);
        File file = new File(tmpPath);
        try {
            String xmlData = buildChapterListXml(rspItem);
            if ( xmlData == null ) {
                return isSuccess;
            }

            // &hellip替换成....
            xmlData = xmlData.replaceAll("&hellip;", "....");

            if ( file.exists() ) {
                file.delete();
            }

            if ( !saveFileDir.exists() ) {
                saveFileDir.mkdirs();
            }

            file.createNewFile();
            FileWriter fw = new FileWriter(file);
            try {
                fw.write(xmlData);
                fw.flush();
            }
            finally {
                fw.close();
            }

            String fileName = dir + bookId + "_chapterlist.xml";
            File dstFile = new File(fileName);
            if ( dstFile.exists() ) {
                dstFile.delete();
            }
            // The rename result becomes the return value; if it fails, the .temp file stays and no
            // list remains under the final name.
            isSuccess = file.renameTo(dstFile);

        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        long end = System.currentTimeMillis();
        new StringBuilder("zxc cacheChapterList() time = ").append(end - start);
        return isSuccess;
    }

    /**
     * 删除章节列表缓存
     * 
     * @param bookId
     *            String
     * @return boolean
     */
    public synchronized boolean deleteChapterList(final String bookId) {
        // Any non-empty ID returns true, even if neither file existed or a delete failed; only a
        // null or empty ID gives false.
        boolean isSuccess = true;
        if ( bookId == null || bookId.length() <= 0 ) {
            isSuccess = false;
        }
        else {
            try {
                // Both locations are cleared regardless of the current storage setting.
                String filePath = offlineChapterListDir + bookId + "_chapterlist.xml";
                File file = new File(filePath);
                if ( file.exists() ) {
                    file.delete();
                }

                filePath = sdChapterListDir + bookId + "_chapterlist.xml";
                file = new File(filePath);
                if ( file.exists() ) {
                    file.delete();
                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * 清除缓存<br>
     * 
     * @param picLoaderRootDir
     *            缓存
     */
    private synchronized void trimCache( final File picLoaderRootDir ) {
        // Does nothing unless the argument is an existing directory.
        if ( !picLoaderRootDir.exists() || !picLoaderRootDir.isDirectory() ) {
            return;
        }
        File[] files = picLoaderRootDir.listFiles();
        long curSize = calculateSize(picLoaderRootDir);
        // The limit is inclusive, so a directory of exactly 24 MB is trimmed too.
        if ( curSize >= maxCacheSize ) {

            // sort by last modified time, oldest first
            for ( int i = 0; i < files.length; i++ ) {
                for ( int j = i + 1; j <= files.length - 1; j++ ) {
                    // Pairwise swaps leave the array in ascending lastModified order, so index 0
                    // is the least recently written or loaded entry.
                    if ( files[i].lastModified() > files[j].lastModified() ) {
                        File tmp;
                        tmp = files[i];
                        files[i] = files[j];
                        files[j] = tmp;
                    }
                }
            }

            // delete oldest entries until the size drops below the limit
            for ( int i = 0; i < files.length; i++ ) {
                long fileSize = calculateSize(files[i]);
                files[i].delete();
                curSize = curSize - fileSize;
                // For example, at 25 MB, deleting a 0.5 MB oldest file leaves 24.5 MB and the loop
                // continues; deleting a 1 MB second file leaves 23.5 MB and trimming stops.
                if ( curSize < maxCacheSize ) {
                    return;
                }
            }

        }

    }

    /**
     * 计算目录所占空间大小
     * 
     * @param dirPath
     *            目录
     * @return 目录所占空间大小
     */
    private long calculateSize( final File dirPath ) {
        // Sums file lengths recursively; a missing path counts as 0, and on a caught error the sum
        // gathered so far is returned.
        long size = 0L;
        try {
            if ( dirPath.exists() ) {
                if ( dirPath.isDirectory() ) {
                    File[] files = dirPath.listFiles();
                    if ( files != null ) {
                        for ( File file : files ) {
                            size += calculateSize(file);
                        }
                    }
                }
                else {
                    size += dirPath.length();
                }
            }
        }
        catch ( OutOfMemoryError e ) {
            e.printStackTrace();
        }
        catch ( Exception e ) {
        }
        catch ( StackOverflowError e ) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 构建xml数据<br>
     * 
     * @param rspItem
     *            图书解析数据
     * @return xml数据
     */
    private static String buildChapterListXml( final ResponseInfo rspItem ) {
        // Values are appended verbatim, without escaping, and the result is null only when an
        // OutOfMemoryError is caught, which both save methods treat as failure.
        String xmlData = null;
        try {
            StringBuilder xmlBuf = new StringBuilder();
            xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
            xmlBuf.append("<Response>");
            xmlBuf.append("<GetChapterListRsp>");

            // LastestChapter
            DetailItem detailItem = rspItem.getDetailItem();
            // The LastestChapter block is written only when the detail item and its detailTitle
            // exist. detailTitle, detailImage, detailSubtitle, detailText and detailLink fill
            // chapterId, volumnName, chapterName, chapterSize and updateTime, and each null
            // optional tag is left out.
            if ( detailItem != null ) {
                String chapterID = detailItem.detailTitle;
                if ( chapterID != null && chapterID != null ) {
                    xmlBuf.append("<LastestChapter>");

                    xmlBuf.append("<chapterId>");
                    xmlBuf.append(chapterID);
                    xmlBuf.append("</chapterId>");

                    String volumnName = detailItem.detailImage;
                    if ( volumnName != null ) {
                        xmlBuf.append("<volumnName>");
                        xmlBuf.append(volumnName);
                        xmlBuf.append("</volumnName>");
                    }

                    String chapterName = detailItem.detailSubtitle;
                    if ( chapterName != null ) {
                        xmlBuf.append("<chapterName>");
                        xmlBuf.append(chapterName);
                        xmlBuf.append("</chapterName>");
                    }

                    String chapterSize = detailItem.detailText;
                    if ( chapterSize != null ) {
                        xmlBuf.append("<chapterSize>");
                        xmlBuf.append(chapterSize);
                        xmlBuf.append("</chapterSize>");
                    }

                    String updateTime = detailItem.detailLink;
                    if ( updateTime != null ) {
                        xmlBuf.append("<updateTime>");
                        xmlBuf.append(updateTime);
                        xmlBuf.append("</updateTime>");
                    }

                    xmlBuf.append("</LastestChapter>");
                }
            }

            // total chapter count
            int code = rspItem.getCode();
            // These three counters are always written, so a missing value appears as 0 or false
            // rather than being omitted.
            xmlBuf.append("<totalRecordCount>");
            xmlBuf.append(code);
            xmlBuf.append("</totalRecordCount>");

            // download count
            int total = rspItem.getTotal();
            xmlBuf.append("<downloadRecordCount>");
            xmlBuf.append(total);
            xmlBuf.append("</downloadRecordCount>");

            // download supported
            boolean isSupportDownload = rspItem.isFinished();
            xmlBuf.append("<isSupportDownload>");
            xmlBuf.append(isSupportDownload);
            xmlBuf.append("</isSupportDownload>");

            // VolumnInfoList
            ArrayList<ItemList> groupList = rspItem.getItemLists();
            appendVolumeInfo(xmlBuf, groupList);

            // version
            String version = rspItem.getExtra();
            // StringBuilder writes a null extra as the text "null" inside chapterVersion.
            xmlBuf.append("<chapterVersion>").append(version).append("</chapterVersion>");

            xmlBuf.append("</GetChapterListRsp>");
            xmlBuf.append("</Response>");

            xmlData = xmlBuf.toString();
            return xmlData;

        }
        catch ( java.lang.OutOfMemoryError e ) {
            e.printStackTrace();
        }
        return xmlData;
    }

    /**
     * 构建卷信息XML数据<br>
     * 
     * @param xmlBuf
     *            卷信息可缓存字符数组
     * @param groupList
     *            卷列表
     */
    private static void appendVolumeInfo( StringBuilder xmlBuf, final ArrayList<ItemList> groupList ) {
        // VolumnInfoList 是否有分卷信息
        if ( groupList != null && groupList.size() > 0 ) {
            // The volume list is written only for a non-empty group list, and null groups are
            // skipped.
            xmlBuf.append("<VolumnInfoList>");
            for ( ItemList groupItem : groupList ) {
                if ( groupItem == null ) {
                    continue;
                }

                xmlBuf.append("<VolumnInfo>");

                // VolumnName
                String volumnName = groupItem.getGroupName();
                if ( volumnName != null ) {
                    xmlBuf.append("<volumnName>");
                    xmlBuf.append(volumnName);
                    xmlBuf.append("</volumnName>");
                }

                // ChapterInfoList
                xmlBuf.append("<ChapterInfoList>");
                // 处理具体章节列表
                ArrayList<BaseItem> itemList = groupItem.getGroupItems();
                // getText, getIdentifier, getLabel, getRank, getLevel and isVisible fill
                // chapterID, chapterName, chapterSize, orderNum, type and hasAuditionResource;
                // every tag is always written, and a null string becomes the text "null".
                for ( BaseItem item : itemList ) {
                    // 构建ChapterInfo
                    xmlBuf.append("<ChapterInfo>");

                    String chapterid = item.getText(); // 章节ID
                    xmlBuf.append("<chapterID>");
                    xmlBuf.append(chapterid);
                    xmlBuf.append("</chapterID>");

                    String chaptername = item.getIdentifier(); // 章节名称
                    xmlBuf.append("<chapterName>");
                    xmlBuf.append(chaptername);
                    xmlBuf.append("</chapterName>");

                    String chaptersize = item.getLabel(); // 章节大小
                    xmlBuf.append("<chapterSize>");
                    xmlBuf.append(chaptersize);
                    xmlBuf.append("</chapterSize>");

                    int ordernum = item.getRank(); // 章节排序号
                    xmlBuf.append("<orderNum>");
                    xmlBuf.append(ordernum);
                    xmlBuf.append("</orderNum>");

                    int type = item.getLevel(); // 章节类型
                    xmlBuf.append("<type>");
                    xmlBuf.append(type);
                    xmlBuf.append("</type>");

                    boolean isTrial = item.isVisible(); // 是否试读
                    xmlBuf.append("<hasAuditionResource>");
                    xmlBuf.append(isTrial);
                    xmlBuf.append("</hasAuditionResource>");

                    xmlBuf.append("</ChapterInfo>");
                }

                xmlBuf.append("</ChapterInfoList>");

                xmlBuf.append("</VolumnInfo>");
            }
            xmlBuf.append("</VolumnInfoList>");
        }
    }

    /**
     * 刷新文件修改日期
     * 
     * @param filePath
     *            String
     */
    private synchronized void touchFile( final String filePath ) {
        // Sets the modification time to now, ignoring whether the change succeeded.
        File file = new File(filePath);
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * 获取章节列表时间戳
     * 
     * @param bookId
     *            图书ID
     * @return 缓存文件的最后修改时间，不存在时为null
     */
    public synchronized String getChapterListTimestamp( final String bookId ) {
        // Uses the same preferred-then-fallback lookup and returns lastModified in milliseconds as
        // a decimal string, or null. Because loadChapterList touches the file, after a load this
        // value reflects the read time rather than the save time.
        String filePath = null;
        boolean isInternalStorage = false;
        if ( StorageManager.isPhoneStorage() ) {
            isInternalStorage = true;
            filePath = offlineChapterListDir;
        }
        else {
            isInternalStorage = false;
            filePath = sdChapterListDir;
        }

        filePath = filePath + bookId + "_chapterlist.xml";

        File file = new File(filePath);

        if ( !file.exists() || (file.length() <= 0) ) {
            if ( isInternalStorage ) {
                filePath = sdChapterListDir + bookId + "_chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    filePath = null;
                }
            }
            else {
                filePath = offlineChapterListDir + bookId + "_chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    filePath = null;
                }
            }
        }
        if ( !TextUtils.isEmpty(filePath) ) {
        	file = new File(filePath);
        	if ( file.exists() ) {
        		return String.valueOf(file.lastModified());
        	}
        }
        return null;
    }
    
    /**
     * Same temp-then-rename save as saveChapterList, but into Books/<bookId>/chapterlist.xml and
     * with no size trimming.
     */
    public synchronized boolean saveBookChapterList(final ResponseInfo rspItem, final String bookId) {
        boolean isSuccess = false;

        long start = System.currentTimeMillis();
        if ( rspItem == null || bookId == null || bookId.length() <= 0 ) {
            return isSuccess;
        }

        String dir = null;
        if ( StorageManager.isPhoneStorage() ) {
            dir = offlineBooksDir;
        }
        else {
            dir = sdBooksDir;
        }
        String tmpPath = dir + bookId + "/chapterlist.xml.temp";

        File file = new File(tmpPath);
        try {
            String xmlData = buildChapterListXml(rspItem);
            if ( xmlData == null ) {
                return isSuccess;
            }

            // &hellip替换成....
            xmlData = xmlData.replaceAll("&hellip;", "....");

            if ( file.exists() ) {
                file.delete();
            }

            // The per-book folder may not exist yet, so the parent directory is created before the
            // temp file.
            if ( !file.getParentFile().exists() ) {
                file.getParentFile().mkdirs();
            }

            file.createNewFile();
            FileWriter fw = new FileWriter(file);
            try {
                fw.write(xmlData);
                fw.flush();
            }
            finally {
                fw.close();
            }

            String fileName = dir + bookId + "/chapterlist.xml";
            File dstFile = new File(fileName);
            if ( dstFile.exists() ) {
                dstFile.delete();
            }
            isSuccess = file.renameTo(dstFile);

        }
        catch ( Exception e ) {
            e.printStackTrace();
        }

        long end = System.currentTimeMillis();
        new StringBuilder("zxc cacheChapterList() time = ").append(end - start);
        return isSuccess;
    }
    
    /**
     * Mirrors loadChapterList for the per-book folder layout, including the fallback location and
     * the modification-time refresh.
     */
    public synchronized ResponseInfo loadBookChapterList(final String bookId) {
        ResponseInfo rspItem = null;
        if ( bookId == null || bookId.length() <= 0 ) {
            return rspItem;
        }

        String filePath = null;
        boolean isInternalStorage = false;
        if ( StorageManager.isPhoneStorage() ) {
            isInternalStorage = true;
            filePath = offlineBooksDir;
        }
        else {
            isInternalStorage = false;
            filePath = sdBooksDir;
        }

        filePath = filePath + bookId + "/chapterlist.xml";

        File file = new File(filePath);

        if ( !file.exists() || (file.length() <= 0) ) {
            if ( isInternalStorage ) {
                filePath = sdBooksDir + bookId + "/chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return rspItem;
                }
            }
            else {
                filePath = offlineBooksDir + bookId + "/chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return rspItem;
                }
            }
        }

        ChapterListRsp_XMLDataParser xmlDataParser = ChapterListRsp_XMLDataParser.getInstance();
        rspItem = xmlDataParser.getChapterListRspCache(filePath);
        touchFile(filePath);
        return rspItem;
    }
    
    /**
     * Mirrors hasChapterList for Books/<bookId>/chapterlist.xml, again treating a zero-byte file
     * as missing.
     */
    public static boolean hasBookChapterList(final String bookId) {
        boolean isExist = false;
        if ( bookId == null || bookId.length() <= 0 ) {
            return false;
        }

        String filePath = null;
        boolean isInternalStorage = false;
        if ( StorageManager.isPhoneStorage() ) {
            filePath = offlineBooksDir;
            isInternalStorage = true;
        }
        else {
            filePath = sdBooksDir;
            isInternalStorage = false;
        }

        filePath = filePath + bookId + "/chapterlist.xml";

        File file = new File(filePath);

        if ( !file.exists() || (file.length() <= 0) ) {
            if ( isInternalStorage ) {
                filePath = sdBooksDir + bookId + "/chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return isExist;
                }
            }
            else {
                filePath = offlineBooksDir + bookId + "/chapterlist.xml";
                file = new File(filePath);
                if ( !file.exists() || (file.length() <= 0) ) {
                    return isExist;
                }
            }
        }

        isExist = true;

        return isExist;
    }

}
