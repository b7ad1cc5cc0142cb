/*
 * Keeps a per-user, per-book disk cache of downloaded chapters as small XML files and reads them
 * back as ChapterInfo2Rsp objects. Each chapter lives at root + userId + "/" + contentID + "/" +
 * the decimal hash code of chapterID + ".xml". The root is either a fixed internal-storage path or
 * cacheRoot, depending on StorageManager.isPhoneStorage(). saveChapters trims the user's directory
 * to under 5 MiB and prunes the book folder before writing the current, previous and next
 * chapters. readChapterCache2 parses a file back and touches the book folder's time. Changing user
 * deletes other users' folders or, via switchUser, the whole cache.
 */
package com.obletec.reader.cache;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.reader.presenter.xmlparser.ChapterInfo2Rsp_XMLDataParser;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ChapterSource;
import com.obletec.utils.MainRouter;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ChapterCacheManager {
  /**
   * External-storage cache root, computed once when the class is loaded; each user gets a
   * subdirectory beneath it.
   */
  public static final String cacheRoot = StorageManager.computeRootPath() + "Reader/Books/Online/";
  
  /**
   * User whose subdirectory deleteContentCache, readChapterCache2 and saveChapters use;
   * hasChapterCache asks MainRouter for the user id instead.
   */
  public static String userId = null;

  /**
   * Repeating the same non-null id is a no-op. Any other value, null included, is stored and every
   * other user's directory under both roots is deleted.
   */
  public static void setUserId(String userId) {
    if (ChapterCacheManager.userId != null && ChapterCacheManager.userId.equals(userId)){
      return;
    }

    ChapterCacheManager.userId = userId;
    clearOtherUsersCache(userId);
  }
  
  /**
   * Stores the user id in the book-cache-version preference and wipes both cache roots whenever it
   * differs from the stored value. A null id changes nothing.
   */
  public static void switchUser(String newUserId) {
    String dataVersion = AppPreferences.getBookCacheVersion();
    if (newUserId != null) {
      if (dataVersion == null || !dataVersion.equals(newUserId)) {
        AppPreferences.setBookCacheVersion(newUserId);
        clearCache();
      }
    }
  }
  
  /**
   * Reports only whether the hashed chapter file exists; a zero-length file still counts, although
   * readChapterCache2 would skip it. Null or empty IDs return false before any path is built.
   */
  public static boolean hasChapterCache(String contentID, String chapterID) {
    boolean exsited = false;
    final String userId = MainRouter.getUserId(AppConfig.getContext());
    if(contentID == null || contentID.length() == 0){
      return exsited;
    }
    
    if(chapterID == null || chapterID.length() == 0){
      return exsited;
    }
    
    // Same root choice as every other method here, so the reader, writer and this check resolve
    // the same directory.
    String path = StorageManager.isPhoneStorage() ? "/data/data/com.renvilia.reader.ui/Reader/Books/Online/" : cacheRoot;
    path += userId + "/" + contentID;

    String _temp = chapterID + ".xml";
    // The file name is the decimal String.hashCode of chapterID + ".xml". It may be negative, so
    // names such as "-1234" are normal.
    int pos = _temp.hashCode();
    String fileName = "" + pos;

    String chapterPath = path + "/" + fileName;

    File file = new File(chapterPath);
    if (file.exists()) {
      exsited = true;
    }

    return exsited;
  }
  
  /**
   * Removes one book's whole folder for the current userId, all chapter files included; failures
   * are only printed.
   */
  public static void deleteContentCache(String contentID) {
    try {
      String path = StorageManager.isPhoneStorage() ? "/data/data/com.renvilia.reader.ui/Reader/Books/Online/" : cacheRoot;
      path += userId + "/" + contentID;

      File contentFile = new File(path);
      if (contentFile.exists()) {
        deleteRecursively(contentFile);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  } 
  
  /**
   * Returns null when the file is missing or empty, when parsing yields nothing, or when anything
   * throws. On a parsed result it marks the source as cache.
   */
  public static ChapterInfo2Rsp readChapterCache2(final String contentID, final String chapterID) {
    ChapterInfo2Rsp mChapterInfo2Rsp = null;
    try {
      String path = StorageManager.isPhoneStorage() ? "/data/data/com.renvilia.reader.ui/Reader/Books/Online/" : cacheRoot;
      path += userId + "/" + contentID;

      String _temp = chapterID + ".xml";
      int pos = _temp.hashCode();
      String fileName = "" + pos;

      String chapterPath = path + "/" + fileName;

      File file = new File(chapterPath);
      if (file.exists() && file.length() > 0) {
        String fileXMLPath = file.getAbsolutePath();
        mChapterInfo2Rsp = ChapterInfo2Rsp_XMLDataParser.parseChapterInfo(fileXMLPath);
        if (mChapterInfo2Rsp != null) {
          // Lets callers tell a cached chapter from one fetched over the network.
          mChapterInfo2Rsp.mSourceType = ChapterSource.cache_chapter;

          // A finished book, flagged by "1" compared case-insensitively, lets the next-chapter
          // link be treated as confirmed without asking the server.
          if ((mChapterInfo2Rsp.isFinished != null) && mChapterInfo2Rsp.isFinished.equalsIgnoreCase("1")) {
            mChapterInfo2Rsp.mNextChapterConfirmed = true;
          }
        }
        
        // Touches the book directory's modification time on each successful read. trimToSize sorts
        // the entries directly under the current user's directory, which are book directories.
        new File(path).setLastModified(System.currentTimeMillis());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return mChapterInfo2Rsp;
  }
  
  /**
   * Saves the current chapter and its neighbours for one book. A null or empty contentID writes
   * nothing and also skips trimming.
   */
  public static void saveChapters(String contentID, ChapterInfo2Rsp curChapter, ChapterInfo2Rsp preChapter, ChapterInfo2Rsp nextChapter) {
    if(contentID == null || contentID.length() == 0){
      return;
    }
    String path = StorageManager.isPhoneStorage() ? "/data/data/com.renvilia.reader.ui/Reader/Books/Online/" : cacheRoot;
    // Passes the field's own value. When it is already set, setUserId returns at once; a null
    // value still triggers the other-user cleanup.
    setUserId(userId);
    
    // Trimming runs before the null check on curChapter, so even a call with no chapter can evict
    // old books.
    trimToSize(new File(path + userId));
    
    if(curChapter == null){
      return;
    }
    
    String curChapterID = curChapter.getChapterID();
    String preChapterID = curChapter.getPrevChapterID();
    String nextChapterID = curChapter.getNextChapterID();
    path += (userId + "/" + contentID);
    // Prune before writing, so the book folder ends up holding at most the three files named after
    // the current, previous and next IDs.
    pruneChapterFiles(path, curChapterID, preChapterID, nextChapterID);
    
    // With no current chapter ID nothing is written. pruneChapterFiles also returns early for that
    // case, so existing files stay.
    if(curChapterID == null || curChapterID.length() <= 0){
      return;
    }
    
    // Each write checks that the ID matches the chapter object's own ID. A neighbour passed
    // without matching data is skipped rather than stored under the wrong name.
    saveChapterFile(path, curChapterID, curChapter);
    saveChapterFile(path, preChapterID, preChapter);
    saveChapterFile(path, nextChapterID, nextChapter);
  }
  
  /**
   * Hand-builds the XML that ChapterInfo2Rsp_XMLDataParser reads back, so element names and
   * nesting must stay in step with that parser. It returns null only for a null chapter or when
   * memory runs out.
   */
  private static String buildChapterXml(ChapterInfo2Rsp chapter) {
    if (chapter == null) {
      return null;
    }

    String output = null;
    try {

      StringBuffer sb = new StringBuffer();
      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      sb.append("<Response>");
      sb.append("<GetChapterInfo2Rsp>");

      sb.append("<ChapterInfo>");

      // orderNum,章节号
      sb.append("<orderNum>");
      sb.append(chapter.orderNum);
      sb.append("</orderNum>");

      // chapterID,章节 Id
      sb.append("<chapterID>");
      // Text fields go through escapeXml. A null value is written as the literal text "null",
      // because escapeXml uses String.valueOf.
      sb.append(escapeXml(chapter.getChapterID()));
      sb.append("</chapterID>");

      // chapterName,章节名称
      sb.append("<chapterName>");
      sb.append(escapeXml(chapter.getChapterName()));
      sb.append("</chapterName>");

      // fascicleID,卷ID
      if (chapter.getFascicleID() != null) {
        sb.append("<fascicleID>");
        sb.append(escapeXml(chapter.getFascicleID()));
        sb.append("</fascicleID>");
      }

      // totalCount,章节详细信息序列总条数
      sb.append("<totalCount>");
      sb.append(chapter.getTotalCount());
      sb.append("</totalCount>");

      // totalPage 总页数
      sb.append("<totalPage>");
      sb.append(chapter.getTotalPage());
      sb.append("</totalPage>");

      // PageInfo
      sb.append("<PageList>");
      ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList = chapter.getPageInfoList();
      int count = pageInfoList.size();
      for (int i = 0; i < count; i++) {
        ChapterInfo2Rsp_PageInfo pageInfo = (ChapterInfo2Rsp_PageInfo) pageInfoList.get(i);

        int order = pageInfo.getOrder();

        sb.append("<PageInfo>");

        // order, int , 页号
        sb.append("<order>");
        sb.append(order);
        sb.append("</order>");

        // offset, 页内文本段起始位置
        sb.append("<offset>");
        sb.append(pageInfo.getOffset());
        sb.append("</offset>");

        // 页内容
        if (order != chapter.pageOrder) {
          if (pageInfo.getPageContent() != null) {
            sb.append("<pageContent>");
            sb.append("<![CDATA[");
            sb.append(pageInfo.getPageContent());
            sb.append("]]>");
            sb.append("</pageContent>");
          }
        }

        // count, 本页中含有文本段的个数
        sb.append("<count>");
        sb.append(pageInfo.getCount());
        sb.append("</count>");

        sb.append("</PageInfo>");
      }
      sb.append("</PageList>");

      // PreChapter,上一章节
      String preChapterID = chapter.getPrevChapterID();
      if (preChapterID != null && preChapterID.length() > 0) {
        sb.append("<PrevChapter>");
        // chapterId
        sb.append("<chapterID>");
        sb.append(escapeXml(preChapterID));
        sb.append("</chapterID>");
        // ChapterName
        sb.append("<chapterName>");
        sb.append(escapeXml(chapter.getPrevChapterName()));
        sb.append("</chapterName>");
        // ProductId
        if (chapter.getPrevProductID() != null) {
          sb.append("<productId>");
          sb.append(escapeXml(chapter.getPrevProductID()));
          sb.append("</productId>");
        }
        // ChargeMode
        sb.append("<chargeMode>");
        sb.append(chapter.prevChargeMode);
        sb.append("</chargeMode>");

        if (chapter.getPrevFascicleID() != null) {
          sb.append("<fascicleID>");
          sb.append(escapeXml(chapter.getPrevFascicleID()));
          sb.append("</fascicleID>");
        }

        sb.append("<type>");
        sb.append(chapter.prevType);
        sb.append("</type>");

        if (chapter.prevPrice != null) {
          sb.append("<price>");
          sb.append(escapeXml(chapter.prevPrice));
          sb.append("</price>");
        }

        sb.append("</PrevChapter>");
      }

      // Nextchapter,下一章节
      String nextChapterID = chapter.getNextChapterID();
      if (nextChapterID != null && nextChapterID.length() > 0) {
        sb.append("<NextChapter>");
        sb.append("<chapterID>");
        sb.append(escapeXml(nextChapterID));
        sb.append("</chapterID>");

        sb.append("<chapterName>");
        sb.append(escapeXml(chapter.getNextChapterName()));
        sb.append("</chapterName>");

        if (chapter.getNextProductID() != null) {
          sb.append("<productId>");
          sb.append(escapeXml(chapter.getNextProductID()));
          sb.append("</productId>");
        }

        sb.append("<chargeMode>");
        sb.append(chapter.getNextChargeMode());
        sb.append("</chargeMode>");

        if (chapter.getNextFascicleID() != null) {
          sb.append("<fascicleID>");
          sb.append(escapeXml(chapter.getNextFascicleID()));
          sb.append("</fascicleID>");
        }

        sb.append("<type>");
        sb.append(chapter.nextType);
        sb.append("</type>");

        if (chapter.nextPrice != null) {
          sb.append("<price>");
          sb.append(escapeXml(chapter.nextPrice));
          sb.append("</price>");
        }

        sb.append("</NextChapter>");
      }

      // content
      if (chapter.getContent() != null) {
        sb.append("<content>");
        sb.append("<![CDATA[");
        sb.append(chapter.getContent());
        sb.append("]]>");
        sb.append("</content>");
      }
      sb.append("<pageOrder>");
      sb.append(chapter.pageOrder);
      sb.append("</pageOrder>");
      if (chapter.summaryUrl != null) {
        sb.append("<summaryUrl>");
        sb.append("<![CDATA[");
        sb.append(chapter.summaryUrl);
        sb.append("]]>");
        sb.append("</summaryUrl>");
      }

      if (chapter.downloadAttribute != null) {
        sb.append("<downloadAttribute>");
        sb.append(escapeXml(chapter.downloadAttribute));
        sb.append("</downloadAttribute>");
      }
      if (chapter.downloadAttribueByChapters != null) {
        sb.append("<downloadAttributeByChapters>");
        sb.append(escapeXml(chapter.downloadAttribueByChapters));
        sb.append("</downloadAttributeByChapters>");
      }
      sb.append("</ChapterInfo>");

      sb.append("<contentChargeMode>");
      sb.append(chapter.contentChargeMode);
      sb.append("</contentChargeMode>");

      // isFinished
      sb.append("<isFinished>");
      sb.append(chapter.isFinished);
      sb.append("</isFinished>");

      // isSerial
      sb.append("<isSerial>");
      sb.append(chapter.isSerial);
      sb.append("</isSerial>");

      // isMixed
      sb.append("<isMixed>");
      sb.append(chapter.isMixed);
      sb.append("</isMixed>");

      // 弱版本号
      sb.append("<weakVersion>");
      // weakVersion is always written; a null version gives an empty element instead of "null".
      String wv = chapter.getWeakVersion();
      if (wv != null) {
        sb.append(escapeXml(wv));
      }
      sb.append("</weakVersion>");

      if (chapter.getBookLevel() != null) {
        sb.append("<bookLevel>");
        sb.append(escapeXml(chapter.getBookLevel()));
        sb.append("</bookLevel>");
      }
      // Only a positive record count is written; for zero or a negative count the element is
      // omitted.
      if (chapter.getBookTotalRecordCount() > 0) {
        sb.append("<totalRecordCount>");
        sb.append(chapter.getBookTotalRecordCount());
        sb.append("</totalRecordCount>");
      }
      // <nodeFeeUrl>
      if (chapter.mNodeFeeUrl != null) {
        sb.append("<nodeFeeUrl>").append(escapeXml(chapter.mNodeFeeUrl)).append("</nodeFeeUrl>");
      }
      // 是否是广告书 isFreeWithAD
      if(chapter.getIsFreeWithAD() != null) {
        // These values are concatenated without escapeXml.
        sb.append("<client_define_isFreeWithAD>" + chapter.getIsFreeWithAD()
            + "</client_define_isFreeWithAD>");
      }
      if(chapter.mChargeOrAd != null) {
        sb.append("<client_define_chargeOrAd>" + chapter.mChargeOrAd
            + "</client_define_chargeOrAd>");
      }
      if(chapter.isPrePackFinished != null){
        sb.append("<isPrePackFinished>" + chapter.isPrePackFinished
            + "</isPrePackFinished>");
      }

      sb.append("</GetChapterInfo2Rsp>");

      sb.append("</Response>");

      output = sb.toString();
      sb = null;
    } catch (OutOfMemoryError e) {
      output = null;
    }

    return output;
  }
  
  /**
   * Replaces "&" first, so the entities added for "<" and ">" are not escaped twice. For example,
   * "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are.
   */
  private static String escapeXml(Object value) {
    String text = String.valueOf(value);
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Writes one chapter to its hashed file. Offline chapters, null chapters and ID mismatches are
   * skipped without touching the disk.
   */
  private static void saveChapterFile(String path, String chapterID, ChapterInfo2Rsp chapter) {
    if(chapter == null || !chapter.isOnlineChapter()){
      return;
    }
    
    if (chapterID == null || chapterID.length() <= 0 || chapter == null || !chapterID.equals(chapter.getChapterID())) {
      return;
    }

    String _temp = chapterID + ".xml";
    int pos = _temp.hashCode();
    File file = new File(path + "/" + pos);

    FileOutputStream outPutStream = null;
    byte[] output = null;
    try {
      String xmlString = null;
      xmlString = buildChapterXml(chapter);
      // 本地文件
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }

      // Any old file is deleted and recreated, so a failure after createNewFile leaves an empty
      // file that readChapterCache2 ignores.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();

      // 将内容写入文件
      outPutStream = new FileOutputStream(file);
      // getBytes uses the platform default charset, although the header declares UTF-8.
      if (xmlString.getBytes() != null) {
        output = xmlString.getBytes();
        outPutStream.write(output);
      }
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } 
    finally {
      try {
        if (outPutStream != null) {
          outPutStream.flush();
          outPutStream.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Deletes every entry in the book folder, subfolders included, whose name is not the hashed name
   * of the current, previous or next chapter. Does nothing if the folder is missing or
   * curChapterID is empty.
   */
  private static void pruneChapterFiles(String path, String curChapterID, String preChapterID, String nextChapterID) {
    File dir = new File(path);
    if(!dir.exists()){
      return;
    }
    
    if(curChapterID == null || curChapterID.length() == 0){
      return;
    }
    
    try {
      File[] files = dir.listFiles();
      int pos;
      String _temp;
      String name;
      String fileName;
      
      if(curChapterID != null){
        _temp = curChapterID + ".xml";
        pos = _temp.hashCode();
        name = "" + pos;
      }else{
        name = null;
      }
      
      if(preChapterID != null){
        _temp = preChapterID + ".xml";
        pos = _temp.hashCode();
        fileName = "" + pos;
      }else{
        fileName = null;
      }
      
      String nextFileName;
      if(nextChapterID != null){
        _temp = nextChapterID + ".xml";
        pos = _temp.hashCode();
        nextFileName = "" + pos;
      }else{
        nextFileName = null;
      }
      
      String filePath;
      for(File file : files){
        filePath = file.getName();
        // A null neighbour ID leaves its name null, and equals(null) is false, so only the
        // non-null names protect files.
        if(filePath != null && !(filePath.equals(name) || filePath.equals(fileName) || filePath.equals(nextFileName))){
          deleteRecursively(file);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Caps the current user's folder at 5 MiB by deleting whole book folders, least recently
   * modified first. readChapterCache2 touches a book's folder on each read, so recently read books
   * survive.
   */
  private static void trimToSize(File rootDir) {
    try {
      if (rootDir.exists() && rootDir.isDirectory()) {
        File files[] = rootDir.listFiles();

        // Here 5 * 1024 * 1024 = 5,242,880 bytes. Trimming starts at or above this size and stops
        // once the total drops below it.
        long dirSize = computeSize(rootDir);
        // 如果大于5M,清理；
        if (dirSize >= 5 * 1024 * 1024) {
          // 按最后修改顺序排序；
          for (int i = 0; i < files.length; i++) {
            // Exchange sort in ascending lastModified order, so index 0 is the oldest entry. It
            // runs in quadratic time, which is acceptable for the handful of books per user.
            for (int j = i + 1; j <= files.length - 1; j++) {
              if (files[i].lastModified() > files[j].lastModified()) {
                File temp = files[i];
                files[i] = files[j];
                files[j] = temp;
              }
            }
          }

          // Example: at 6 MiB, deleting a 1.5 MiB oldest book leaves 4.5 MiB, which is below the
          // limit, so the loop stops after one deletion.
          for (int i = 0; i < files.length; i++) {

            long fileSize = computeSize(files[i]);

            deleteRecursively(files[i]);

            // The size is measured before deleting, so the running total is subtracted without
            // listing the folder again.
            dirSize = dirSize - fileSize;

            // 清理到5M以下即可；
            if (dirSize < 5 * 1024 * 1024) {
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Deletes a tree depth-first but leaves the except subtree intact. A directory that still
   * contains except is not removed, because File.delete fails on a non-empty directory, so the
   * root survives.
   */
  private static void deleteExcept(File path,File except) {
    try {
      if (path != null && path.exists()) {
        if (except != null && path.equals(except)) {
          return;
        }
        if (path.isDirectory()) {
          File files[] = path.listFiles();
          for (File file : files) {
            deleteExcept(file, except);
          }
          path.delete();
        } else {
          path.delete();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Deletes children before their parent because File.delete only removes empty directories.
   * Errors are printed, and a partial deletion can remain.
   */
  private static void deleteRecursively(File path) {
    try {
      if (path != null && path.exists()) {

        // 文件夹上的操作
        if (path.isDirectory()) {
          File files[] = path.listFiles();
          for (File file : files) {
            deleteRecursively(file);
          }
          path.delete();
        }
        // 文件上的操作
        else {
          path.delete();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Adds up file lengths across the whole tree, ignoring directory entry sizes. A path that does
   * not exist counts as 0.
   */
  private static long computeSize(File path) {
    long size = 0;
    try {

      if (path.exists()) {
        if (path.isDirectory()) {
          File files[] = path.listFiles();
          for (File file : files) {
            if (!file.equals(path)) {// 排除文件夹本身
              size += computeSize(file);
            }
          }
        } else {

          size += path.length();

        }
      }
    } catch (Error e) {
      e.printStackTrace();
    }
    return size;
  }
  
  /**
   * Runs the same cleanup on both roots, keeping only the given user's subdirectory. A root that
   * does not exist is skipped by deleteExcept.
   */
  public static final void clearOtherUsersCache(String userId) {
    try {
      String phonePath = "/data/data/com.renvilia.reader.ui/Reader/Books/Online/";
      final File phoneRootDir = new File(phonePath);
      final File phoneCurrentDir = new File(phonePath + userId);
      deleteExcept(phoneRootDir, phoneCurrentDir);
      
      final File sdCacheDir = new File(cacheRoot);
      final File userSdCacheDir = new File(cacheRoot + userId);
      deleteExcept(sdCacheDir, userSdCacheDir);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Removes both cache roots completely, every user's files included. The next save recreates the
   * folders it needs.
   */
  public static final void clearCache() {
    String phonePath = "/data/data/com.renvilia.reader.ui/Reader/Books/Online/";
    deleteRecursively(new File(phonePath));
    deleteRecursively(new File(cacheRoot));
  }
}
