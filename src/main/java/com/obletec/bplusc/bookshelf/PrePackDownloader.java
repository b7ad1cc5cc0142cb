/*
 * Turns a tapped shelf book into a download request Bundle and hands it to a DownloadCallback.
 * Preset (type 1) and single (type 2) requests go to onPresetBundle; serial (type 5) requests go
 * to onSerialBundle. downloadBook stores the book in currentBook, then picks a path from the
 * stored detail record, the downloading state and the book's string flags, or shows a toast. Each
 * builder fills a map of content fields, either from a stored record whose updateText contains
 * "pre_" or from currentBook. DownloadContentController.createDownloadItem turns that map into the
 * item sent.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to get the information required for prepack downloads
 */
public class PrePackDownloader {

    private static final String  tag = PrePackDownloader.class.getSimpleName();

    /**
     * Set by downloadBook and read by the private builders, so those builders run only after
     * downloadBook has set it.
     */
    private DownloadItem currentBook;
    private DownloadCallback callback;

    /**
     * Receives the finished request; the Bundle's "datas" entry holds a list of DownloadItem
     * objects, and "DownloadType" holds 1, 2 or 5.
     */
    public interface DownloadCallback {
        public void onPresetBundle(Bundle bundle);
        public void onSerialBundle(Bundle bundle);
    }

    public PrePackDownloader(DownloadCallback callback) {
        super();
        this.callback = callback;
    }

    /**
     * The first match wins. A stored detail with chapters, statusIndex other than 3 and an empty
     * related list goes single. A stored detail with statusIndex other than 3, non-empty
     * updateText and an empty related list goes preset. A book already downloading gets a toast.
     * Anything else goes through the free and flag checks. The item must be a BookItem, or the
     * cast fails with ClassCastException.
     */
    public final void downloadBook(BookShelfItem bookShelfItem) {
        String isPrepack;

        currentBook = ((BookItem) bookShelfItem).book;

        // isPrepack starts as checksum and is forced to "2" for read books, so a read book that
        // matches no earlier branch ends in the preset path.
        isPrepack = currentBook.checksum;
        DownloadItem preDownloadedBook = null;

        if (currentBook.isRead) {
            isPrepack = "2";
        } else {
            // Only unread books look for a "pre_" record; read books pass null, so the builders
            // use currentBook.
            preDownloadedBook = findPreDownloadedBook(currentBook.name);
        }

        DownloadItem book = BookDatabaseManager.getInstance().getBookDetail(currentBook.name);
        if (book != null && book.chapters.size() != 0 && book.statusIndex != 3 && book.relatedBooks != null && book.relatedBooks.size() == 0) {
            downloadSingle(preDownloadedBook);
        } else if (book != null && book.statusIndex != 3 && !StringUtils2.isEmpty(book.updateText) && book.relatedBooks != null && book.relatedBooks.size() == 0) {
            downloadPreset(preDownloadedBook);
        } else if (BookDatabaseManager.isBookDownloading(currentBook.name)) {
            // The toast text is the book's localId followed by the shared downloading message.
            ToastUtil.showAppToastWithDuration(currentBook.localId + " " + ToastUtil.getBookDownloadingText(), Toast.LENGTH_SHORT);
        } else {
            boolean result = false;

            String prepackChecksum = currentBook.freeFlag;
            new StringBuilder("---downloadPrePackBook--isPrePackFinished=").append(prepackChecksum)
            .append(",mDisplayedPageRsp.downloadAttribueByChapters=").append(currentBook.expireTime);

            // Free books always take the serial path, whatever freeFlag and expireTime hold.
            if (currentBook.isFree()) {
                result = true;

                new StringBuilder("---downloadPrePackBook--mMiguBookChapterProvider.isSerialBook()=")
                .append(currentBook.isFree());
                downloadSerial(preDownloadedBook);
            } else {
                // Only a freeFlag of "1" reads expireTime. For example, "1" with expireTime "2"
                // goes preset and "1" goes serial. "0" sets result without sending anything, so
                // neither the fallback nor a toast follows. Any other expireTime leaves result
                // false.
                if ("1".equalsIgnoreCase(prepackChecksum)) {
                    String downloadAttribute = currentBook.expireTime;
                    if ("0".equalsIgnoreCase(downloadAttribute)) {
                        result = true;
                    } else if ("1".equalsIgnoreCase(downloadAttribute)) {
                        result = true;
                        downloadSerial(preDownloadedBook);
                    } else if ("2".equalsIgnoreCase(downloadAttribute)) {
                        result = true;
                        downloadPreset(preDownloadedBook);
                    }
                }
            }
            // Check for other options then show Toast
            if (!result) {
                // The fallback keys on isPrepack: "2" goes preset and "1" goes single. Any other
                // value shows book_downloading when freeFlag is "0" and checksum is "1", and
                // no_download_chapter otherwise.
                if ("2".equals(isPrepack)) {
                    downloadPreset(preDownloadedBook);
                } else if ("1".equals(isPrepack)) {
                    downloadSingle(preDownloadedBook);
                } else {
                    // An exception from showing the toast is caught here and does not leave
                    // downloadBook.
                    try {
                        if ("0".equals(currentBook.freeFlag)
                                && "1".equals(currentBook.checksum)) {
                            ToastUtil.showAppToastResource(R.string.book_downloading, Toast.LENGTH_LONG);
                        } else {
                            ToastUtil.showAppToastResource(R.string.no_download_chapter, Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        new StringBuilder("startDownload, Show Toast error ").append(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The map is filled from the "pre_" record when one is given, else from currentBook. Fields
     * map as follows: name to contentID, bookNumber to catalogId, localId to contentName, ownerId
     * to bigLogo, progress to chargeMode, rank to isSerial, freeFlag to isPrePackFinished and
     * keyword to chapterID. contentType is always "1" and authorName is empty.
     */
    private void downloadSerial(DownloadItem dbgbi) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (dbgbi != null) {
            hashMap.put("contentID", dbgbi.name);
            hashMap.put("authorName", "");
            hashMap.put("catalogId", dbgbi.bookNumber);
            hashMap.put("contentName", dbgbi.localId);
            hashMap.put("bigLogo", dbgbi.ownerId);
            hashMap.put("chargeMode", String.valueOf(dbgbi.progress));
            hashMap.put("contentType", "1");
            hashMap.put("isSerial", dbgbi.rank);
            hashMap.put("isPrePackFinished", dbgbi.freeFlag);
            hashMap.put("chapterID", dbgbi.keyword);
        } else {
            hashMap.put("contentID", currentBook.name);
            hashMap.put("authorName", "");
            hashMap.put("catalogId", currentBook.bookNumber);
            hashMap.put("contentName", currentBook.localId);
            hashMap.put("bigLogo", currentBook.ownerId);
            hashMap.put("chargeMode", String.valueOf(currentBook.progress));
            hashMap.put("contentType", "1");
            hashMap.put("isSerial", currentBook.rank);
            hashMap.put("isPrePackFinished", currentBook.freeFlag);
            hashMap.put("chapterID", currentBook.keyword);
        }

        ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
        Bundle bundle = new Bundle();
        // Exactly one type-5 item goes under "datas", and the image URL is taken from the map's
        // bigLogo.
        downloadItems.add(DownloadContentController.createDownloadItem(hashMap, 5));
        bundle.putSerializable("datas", downloadItems);
        bundle.putInt("DownloadType", 5);
        bundle.putString("imageUrl", hashMap.get("bigLogo"));
        bundle.putString("contentType", hashMap.get("contentType"));
        bundle.putBoolean("isFromBookReader", false);
        if ("0".equalsIgnoreCase(hashMap.get("is_have_ordered"))) {
            bundle.putBoolean("is_have_ordered", false);
        }

        callback.onSerialBundle(bundle);
    }

    /**
     * Returns the stored detail only when its updateText contains "pre_". For example, updateText
     * "pre_x" returns the record, while a missing record or a null updateText returns null.
     */
    private static DownloadItem findPreDownloadedBook(String bookId) {
        DownloadItem dbgbi = BookDatabaseManager.getInstance().getBookDetail(bookId);
        if (dbgbi != null && dbgbi.updateText != null && dbgbi.updateText.contains("pre_")) {
            return dbgbi;
        } else {
            return null;
        }
    }

    /**
     * Sends the stored "pre_" record itself when given, otherwise a type-1 item built from
     * currentBook. The image URL always comes from currentBook's ownerId, and IS_PRESET carries
     * currentBook.isRead.
     */
    private void downloadPreset(DownloadItem dbgbi) {
        ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
        if (dbgbi != null) {
            // keyword, which becomes chapterID in the maps, is cleared on the reused record before
            // it is sent.
            dbgbi.keyword = null;
            downloadItems.add(dbgbi);
        } else {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("contentID", currentBook.name);
            hashMap.put("authorName", "");
            hashMap.put("catalogId", currentBook.bookNumber);
            hashMap.put("contentName", currentBook.localId);
            hashMap.put("bigLogo", currentBook.ownerId);
            hashMap.put("chargeMode", String.valueOf(currentBook.progress));
            hashMap.put("contentType", "1");
            hashMap.put("chapterID", currentBook.keyword);

            downloadItems.add(DownloadContentController.createDownloadItem(hashMap, 1));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", downloadItems);
        bundle.putString("imageUrl", currentBook.ownerId);
        bundle.putInt("DownloadType", 1);

        bundle.putBoolean("IS_PRESET", currentBook.isRead);

        callback.onPresetBundle(bundle);

    }

    /**
     * Fills the map from the given record or from currentBook, but chapterID always comes from
     * currentBook.keyword. The request is sent as type 2 through onPresetBundle.
     */
    private void downloadSingle(DownloadItem dbgbi) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (dbgbi != null) {
            hashMap.put("contentID", dbgbi.name);
            hashMap.put("authorName", "");
            hashMap.put("catalogId", dbgbi.bookNumber);
            hashMap.put("contentName", dbgbi.localId);
            hashMap.put("bigLogo", dbgbi.ownerId);
            hashMap.put("chargeMode", String.valueOf(dbgbi.progress));
            hashMap.put("contentType", "1");
            hashMap.put("chapterID", currentBook.keyword);
        } else {
            hashMap.put("contentID", currentBook.name);
            hashMap.put("authorName", "");
            hashMap.put("catalogId", currentBook.bookNumber);
            hashMap.put("contentName", currentBook.localId);
            hashMap.put("bigLogo", currentBook.ownerId);
            hashMap.put("chargeMode", String.valueOf(currentBook.progress));
            hashMap.put("contentType", "1");
            hashMap.put("chapterID", currentBook.keyword);
        }

        ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();

        // A second lookup by currentBook.name, independent of the argument, decides what is sent:
        // a "pre_" record with keyword cleared, or else the type-2 item built from the map.
        DownloadItem downloadItem = findPreDownloadedBook(currentBook.name);
        if (downloadItem != null) {
            downloadItem.keyword = null;
            downloadItems.add(downloadItem);
        } else {
            downloadItems.add(DownloadContentController.createDownloadItem(hashMap, 2));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", downloadItems);
        bundle.putInt("DownloadType", 2);
        bundle.putString("imageUrl", hashMap.get("bigLogo"));
        bundle.putString("contentType", hashMap.get("contentType"));
        if ("0".equalsIgnoreCase(hashMap.get("is_have_ordered"))) {
            bundle.putBoolean("is_have_ordered", false);
        }

        callback.onPresetBundle(bundle);
    }

}
