/*
 * Copies preset books and cover images bundled in the app's assets into the StorageManager book
 * and image folders, then registers them in the bookshelf database. loadPresetBooks compares a
 * guid kept in SharedPreferences with the guid file in the assets and does work only when they
 * differ. It copies book files, then images, and builds DownloadItems from a record file whose
 * names are resolved through the two copy maps. It saves those items and only then stores the new
 * guid. The constructor creates the target folders before any copy. The class implements
 * PageListener so it can pass itself to ImageDownloader.
 */
package com.obletec.bplusc.preset;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.meb.ImageDownloader;
import com.obletec.meb.callback.PageListener;
import com.obletec.meb.model.MebMetaInfo;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

@NBSInstrumented
public final class PresetBookLoader implements PageListener {
    /**
     * Root asset folder. The asset paths below are computed from it when the object is built, so
     * reassigning it later leaves them unchanged.
     */
    private String presetDir = "PresetBooks";

    private final String booksDir = presetDir + "/books";
    private final String imagesDir = presetDir + "/images";
    /**
     * Despite the name, each line of this asset is one JSON object, read line by line in
     * parseSqlBooks.
     */
    private final String sqlFilePath = presetDir + "/db/sql.txt";

    private final String guidPrefsName = "guid";
    private final String guidKey = "preset_book_assets_guid";
    /**
     * The first line of this asset is the version marker compared with the stored guid.
     */
    private final String guidFilePath = presetDir + "/db/guid.txt";

    private Context context;
    private AssetManager assets;

    /**
     * Used as a plain prefix with the file name appended directly, so these paths must end with a
     * separator.
     */
    private String bookStorageDir;
    private String imageStorageDir;

    public PresetBookLoader(Context context) {
        this.context = context;

        bookStorageDir = StorageManager.getBooksDir();
        imageStorageDir = StorageManager.getImagesDir();

        // ensure that the storage directories exist
        File dir = new File(bookStorageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(imageStorageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Fixed folder where saveBooksToDatabase writes covers it extracts from book files.
        dir = new File("/data/data/com.renvilia.reader.ui/bak_image");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        assets = this.context.getAssets();
    }

    public final void loadPresetBooks() {
        try {
            // check the guid
            SharedPreferences prefs = context.getSharedPreferences(guidPrefsName, Context.MODE_PRIVATE);
            // The default "-1" makes a first run differ from any guid read from the assets, unless
            // that guid is itself "-1".
            String oldGuid = prefs.getString(guidKey, "-1");
            String newGuid = readGuidFile();
            // When the guid asset is missing, unreadable or empty, newGuid is null and the null
            // check below skips all copying.
            if (oldGuid != null && newGuid != null && oldGuid.equals(newGuid)) {    // the preset assets have not been updated
                return;
            }
            // The new guid is committed only after copying finishes, so a failed copy is
            // tried again on a later start.
            if (newGuid != null) {
                HashMap<String, String> bookFilePathMap = new HashMap<String, String>();
                String[] files = assets.list(booksDir);
                for (String fileName : files) {
                    // Only names ending in .meb, .dmh, .vmag or .mp3 pass. For example, "a.meb"
                    // matches, while "a.meb.bak" does not, and neither does a bare ".meb", since
                    // at least one character must come before the extension.
                    if (!fileName.matches("^.+(\\.meb$|\\.dmh$|\\.vmag$|\\.mp3$)")) {   // not the transferable type of files
                        continue;
                    }
                    String savePath = bookStorageDir + fileName;
                    copyAssetFile(savePath, booksDir + "/" + fileName);
                    // Keyed by the bare file name, which is how each record's "Path" field looks
                    // it up.
                    bookFilePathMap.put(fileName, savePath);
                }
                HashMap<String, String> imageFilePathMap = copyPresetImages();
                // Records whose Path or CoverPath names a file that was not copied get null paths,
                // because map lookups for unknown names return null.
                saveBooksToDatabase(parseSqlBooks(bookFilePathMap, imageFilePathMap));

                // save the new guid
                prefs = context.getSharedPreferences(guidPrefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(guidKey, newGuid);
                // commit writes synchronously, so the guid is stored before the method returns.
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first line of the guid asset, or null if the asset cannot be opened or is empty.
     */
    private String readGuidFile() {
        InputStream inputStream = null;
        String guid = null;
        try {
            inputStream = assets.open(guidFilePath);
            if (inputStream != null) {
                BufferedReader fileReader = new BufferedReader(
                        new InputStreamReader(inputStream, "utf-8"));
                guid = fileReader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return guid;
    }

    /**
     * Copies only .png and .jpg names and maps each asset file name to its saved path. A failed
     * copy throws out of the loop, and images copied before it stay on disk.
     */
    private HashMap<String, String> copyPresetImages() throws IOException {
        HashMap<String, String> imageFilePathMap = new HashMap<String, String>();
        // copy pictures and store their paths
        String[] files = assets.list(imagesDir);
        for (String fileName : files) {
            if (!fileName.matches("^.+(\\.png$|\\.jpg$)")) {    // not an image
                continue;
            }
            String savePath = imageStorageDir + fileName;
            copyAssetFile(savePath, imagesDir + "/" + fileName);
            imageFilePathMap.put(fileName, savePath);
        }
        return imageFilePathMap;
    }

    /**
     * Replaces any existing file at path. A failure to open the asset or to copy it throws and
     * aborts loadPresetBooks.
     */
    private void copyAssetFile(String path, String assetsPath) throws IOException {
        // Opened outside the try, so a missing asset throws its own IOException without reaching
        // the catch below.
        InputStream inputStream = assets.open(assetsPath);
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // Opened with append set to false, so any content is overwritten from the start.
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readCount = 0;
            while ((readCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readCount);
            }

            // Closing here and clearing the reference keeps the finally from closing twice. A
            // close failure is rethrown as an IOException like any copy error.
            outputStream.close();
            outputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps every exception, runtime ones included, as an IOException so that the
            // IOException catch in loadPresetBooks handles it.
            throw new IOException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one DownloadItem per ContentId, and later records with the same ContentId add
     * chapters to that item. The first bad line or missing key ends the loop, and the items built
     * so far are still returned.
     */
    private HashMap<String, DownloadItem> parseSqlBooks(HashMap<String, String> bookFilePathMap,
            HashMap<String, String> imageFilePathMap) {
        HashMap<String, DownloadItem> books = new HashMap<String, DownloadItem>();
        DownloadItem item = null;

        InputStream inputStream = null;
        BufferedReader sqlReader = null;

        try {
            inputStream = assets.open(sqlFilePath);
            sqlReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

            String jsonStr = null;
            while ((jsonStr = sqlReader.readLine()) != null) {
                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonStr);

                // The map is keyed by ContentId, which is stored in item.name. ContentName goes
                // into localId, ChapterId into keyword and ChapterName into sortKey.
                item = books.get(jsonObj.getString("ContentId"));
                if (item == null) {
                    item = new DownloadItem();
                    item.localId = jsonObj.getString("ContentName");
                    item.name = jsonObj.getString("ContentId");
                    item.keyword = jsonObj.getString("ChapterId");
                    item.sortKey = jsonObj.getString("ChapterName");
                    item.subtitle = jsonObj.getString("Desc");
                    item.groupId = jsonObj.getString("ContentType");
                    // makeup for name2
                    String name = item.localId;
                    // Example: ContentName "T", ChapterName "V1" and Author "A" give name2 "T V1
                    // ( A )". When ContentName is empty, name2 is left unset.
                    if (!StringUtils2.isEmpty(name)) {
                        if (!StringUtils2.isEmpty(item.sortKey)) {
                            name += " " + item.sortKey;
                        }
                        String authorName = jsonObj.getString("Author");
                        if (!StringUtils2.isEmpty(authorName)) {
                            name += "  ( " + authorName + " )";
                        }
                        item.name2 = name;
                    }
                    // The cover path is found by CoverPath in the copied-image map and stored in
                    // both uploader and title.
                    item.uploader = imageFilePathMap.get(jsonObj.getString("CoverPath"));
                    item.title = item.uploader;
                    // For a book with a single file, updateText holds the copied file's path.
                    item.updateText = bookFilePathMap.get(jsonObj.getString("Path"));
                    item.chapterId = jsonObj.getString("Initial");
                    item.startTime = new Date().getTime();
                    item.statusIndex = 3;
                    item.sourceUrl = "preset";
                    // update book type name
                    if (item.groupId.equals("2")) {
                        item.typeName = "dmh";
                    }
                    String fascicleId = jsonObj.getString("FascicleId");
                    // A non-blank FascicleId turns the record into a chapter: updateText is
                    // cleared and the copied path goes into a new ChapterInfo.
                    if (fascicleId != null && fascicleId.trim().length() != 0) {
                        item.updateText = null;
                        ChapterInfo chapter = new ChapterInfo();
                        chapter.fascicleId = fascicleId;
                        chapter.contentId = item.name;
                        chapter.path = bookFilePathMap.get(jsonObj.getString("Path"));
                        chapter.sourceType = "preset";
                        chapter.status = 3;
                        item.chapters.add(chapter);
                    }
                    books.put(item.name, item);
                } else {
                    String fascicleId = jsonObj.getString("FascicleId");
                    if (fascicleId != null && fascicleId.trim().length() != 0) {
                        item.updateText = null;
                        ChapterInfo chapter = new ChapterInfo();
                        chapter.fascicleId = fascicleId;
                        chapter.contentId = item.name;
                        chapter.path = bookFilePathMap.get(jsonObj.getString("Path"));
                        chapter.sourceType = "preset";
                        chapter.status = 3;
                        item.chapters.add(chapter);
                    } else {
                        // A later record with a blank FascicleId puts its path back into
                        // updateText, even if chapters were added earlier, so the result depends
                        // on line order.
                        item.updateText = bookFilePathMap.get(jsonObj.getString("Path"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return books;
    }

    private void saveBooksToDatabase(HashMap<String, DownloadItem> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        BookDatabaseManager.getInstance();
        for (DownloadItem item : map.values()) {
            String contentId = item.name;
            String chapterId = item.keyword;
            boolean existed = false;
            // groupId comes from ContentType. Types 1 and 3 are checked by content id alone, and
            // types 2 and 5 by content and chapter id. Any other type counts as new each time.
            int groupId = StringUtils2.parseInt(item.groupId);
            switch (groupId) {
            case 1:
            case 3:
                existed = DownloadRepository.getInstance().hasDownload(contentId);
                break;
            case 2:
            case 5:
                existed = DownloadRepository.getInstance().hasDownloadByBookAndChapter(contentId, chapterId);
                break;
            default:
                break;
            }
            if (!existed) {
                // Items without chapters are inserted, and the long that insertBook returns is
                // narrowed into pageCount.
                if (item.chapters.size() == 0) {
                    item.pageCount = (int) BookShelfManager2.getInstance().insertBook(item);
                    continue;
                }
                // read name, author and cover from the first fascicle's file
                if (item.groupId.equals("1") && StringUtils2.isEmpty(item.localId)) {
                    ImageDownloader downloader = new ImageDownloader(item.chapters.get(0).path, this);
                    MebMetaInfo metaInfo = downloader.getMetaInfo();
                    item.name2 = metaInfo.bookName + "(" + metaInfo.author + ")";
                    item.localId = metaInfo.bookName;
                    item.progress = metaInfo.chargeMode;
                    // path holds the file size as text here, not a file path.
                    item.path = String.valueOf(downloader.getFileSize());
                    item.fileStatus = (int) downloader.getFileSize();
                    item.uploader = "/data/data/com.renvilia.reader.ui/bak_image/pre_cover_" + item.name;
                    downloader.setOutputPath(item.uploader);
                    downloader.start();
                }
                // Items with chapters go through updateBook instead of insertBook, and its int
                // result is stored in pageCount.
                item.pageCount = BookShelfManager2.getInstance().updateBook(item);
            }
        }
    }

    /**
     * Required by PageListener; page events from ImageDownloader are ignored.
     */
    @Override
    public final void onPageSelected(int current) {
    }
}
