/*
 * Routes download requests that arrive as the "download_req" extra of a Message to the service's
 * database, the book shelf, the UI and the HttpDownloadQueue returned by getNextPendingUrl. A
 * downloadContent payload is dispatched by its request type. Fascicle pause, fascicle resume,
 * fascicle batch start and batch chapter start go to the queue early. Other types first prepare
 * their DownloadItem (lookup, insert or merge, UI notice, sendNotice) in a switch, then are
 * submitted with the service's handler. A bare DownloadAction payload triggers pause-all or one of
 * two bulk deletions. Every path returns false, so no message is ever reported as handled.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bplusc.download.ChapterDownloadManager;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.reader.chapter.ChapterListCacheManager;
import com.obletec.reader.chapter.ChapterLoader;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.framework.entity.FascicleEntity;
import com.obletec.utils.database.repository.BatchDownloadRepository;
import com.obletec.utils.database.repository.BookChapterRepository;
import com.obletec.utils.database.repository.FascicleStore;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.text.StringUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.List;

final class DownloadMessageHandler implements Handler.Callback {
    /**
     * Source of everything the handler touches: the database, serviceHandler, chapterList and the
     * notifyUi and sendNotice methods. The handler keeps no state of its own.
     */
    final DownloadContentService service;

    DownloadMessageHandler(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // A null message, a message without a data bundle, or a missing extra falls through to the
        // final return false and does nothing.
        if (!(message == null || message.getData() == null)) {
            Serializable serializable = message.getData().getSerializable("download_req");
            if (serializable != null) {
                if (serializable instanceof downloadContent) {
                    DownloadItem downloadData = ((downloadContent) serializable).getmDownloadData();
                    DownloadAction action = ((downloadContent) serializable).getRequestMsgType();
                    // The nested negated checks peel off the four fascicle and batch actions
                    // first, each with its own early return further down. Only the remaining
                    // actions reach the record lookup and the switch.
                    if (action != DownloadAction.DOWNLOAD_PAUSE_FASCICLE) {
                        if (action != DownloadAction.DOWNLOAD_RESUME_FASCICLE) {
                            if (action != DownloadAction.DOWNLOAD_START_FASCICLE_BATCH) {
                                if (action != DownloadAction.DOWNLOAD_START_BATCH_CHAPTERS) {
                                    DownloadItem item = null;
                                    // Update, pause-all, fascicle start and serial start skip the
                                    // lookup, so item stays null for them. DOWNLOAD_START,
                                    // DOWNLOAD_PAUSE and any other action look up the stored
                                    // record.
                                    if (!(action == DownloadAction.DOWNLOAD_UPDATE || action == DownloadAction.DOWNLOAD_ALL_PAUSE || action == DownloadAction.DOWNLOAD_START_FASCICLE || action == DownloadAction.DOWNLOAD_START_SERIAL)) {
                                        // Records in group "1" are looked up by name alone. Every
                                        // other group, including a null group, is looked up by
                                        // name plus keyword.
                                        if (downloadData.groupId == null || !downloadData.groupId.equals("1")) {
                                            item = this.service.database.getBookByKey(downloadData.name, downloadData.keyword);
                                        } else {
                                            item = this.service.database.getBookByKey(downloadData.name, (String) null);
                                        }
                                        // an already finished download is only reported back to the UI
                                        if (item != null && item.updateText != null && new File(item.updateText).exists() && item.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                                            // The stored item is sent visible under
                                            // DOWNLOAD_START, not the request's copy. Returning
                                            // here keeps the request off the queue.
                                            Bundle bundle = new Bundle();
                                            item.isVisible = true;
                                            bundle.putSerializable("downloadData", item);
                                            this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_START);
                                            return false;
                                        }
                                    }
                                    DownloadItem findFascicleBook;
                                    List<ChapterInfo> newChapters;
                                    List<ChapterInfo> fasciChapters;
                                    Bundle bundle;
                                    // The switch reads the request type again, which is the same
                                    // value as action. Types with no case, such as
                                    // DOWNLOAD_ALL_PAUSE, skip straight to the queue submission
                                    // after the switch.
                                    switch (((downloadContent) serializable).getRequestMsgType()) {
                                        case DOWNLOAD_START:
                                            // This starting status is temporary; it is overwritten
                                            // with 0 later in this case, before the notice is
                                            // sent.
                                            downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                                            // Only an item with startTime 0 is stamped, and fsize
                                            // copies the stamp. For groups "5", "2" and "6", the
                                            // first start only sets isAutoDownload and leaves
                                            // startTime at 0. A later start of the same item, now
                                            // with isAutoDownload true, takes the else branch and
                                            // gets the timestamp.
                                            if (downloadData.startTime == 0) {
                                                if (downloadData.groupId != null && (downloadData.groupId.equalsIgnoreCase("5") || downloadData.groupId.equalsIgnoreCase("2") || downloadData.groupId.equalsIgnoreCase("6")) && !downloadData.isAutoDownload) {
                                                    downloadData.isAutoDownload = true;
                                                } else {
                                                    downloadData.startTime = System.currentTimeMillis();
                                                    downloadData.fsize = downloadData.startTime;
                                                }
                                            }
                                            new StringBuilder("download start ! download status is ").append(downloadData.statusIndex).append("contentName is ").append(downloadData.localId).append(" chapterName is ").append(downloadData.sortKey);
                                            // With a stored record, the request inherits its
                                            // pageCount, and the record is rewritten only if it
                                            // was hidden.
                                            if (item != null) {
                                                if (!item.isVisible) {
                                                    item.isVisible = true;
                                                    this.service.database.updateBook(item);
                                                }
                                                downloadData.pageCount = item.pageCount;
                                            } else {
                                                // isNewBook is read before insertBook runs, so it
                                                // reflects whether the book existed before this
                                                // request.
                                                boolean isNewBook = this.service.database.getBook(downloadData.name) == null;
                                                downloadData.isVisible = true;
                                                new StringBuilder("download insert db   contentname is :").append(downloadData.localId).append("   chapter name is :").append(downloadData.sortKey);
                                                BookShelfManager2 instance = BookShelfManager2.getInstance();
                                                // The long returned by insertBook is cast to int and
                                                // kept in pageCount, as the fascicle and serial
                                                // branches do with their update results.
                                                downloadData.pageCount = (int) instance.insertBook(downloadData);
                                                bundle = new Bundle();
                                                bundle.putInt("db_type", 1);
                                                bundle.putSerializable("downloadData", downloadData);
                                                new StringBuilder("insert DB ! download status is ").append(downloadData.statusIndex).append(" chapterName is ").append(downloadData.sortKey);
                                                // The UI hears of the insert only for flexible
                                                // requests or for books absent before. Re-inserting
                                                // a book already known by name stays silent.
                                                if (((downloadContent) serializable).getIsFlexible() || isNewBook) {
                                                    this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_START);
                                                }
                                            }
                                            // The notice and the queued request both carry
                                            // statusIndex 0, not the starting ordinal set at the
                                            // top of this case.
                                            downloadData.statusIndex = 0;
                                            ((downloadContent) serializable).setmDownloadData(downloadData);
                                            this.service.sendNotice(downloadData);
                                            break;
                                        case DOWNLOAD_PAUSE:
                                            // Pause only marks the item paused and posts a notice.
                                            // The request still reaches submitRequest after the
                                            // switch.
                                            downloadData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                                            this.service.sendNotice(downloadData);
                                            break;
                                        case DOWNLOAD_UPDATE:
                                            downloadData.statusIndex = 0;
                                            // Update resets the status to 0 and stores a fixed
                                            // value derived from the hash of the string "update"
                                            // in pageCount. The item is then written back into the
                                            // request before it is queued.
                                            downloadData.pageCount = -"update".hashCode();
                                            ((downloadContent) serializable).setmDownloadData(downloadData);
                                            break;
                                        case DOWNLOAD_START_FASCICLE:
                                            // For a hidden request, the book's fascicle rows are
                                            // deleted by name before the stored book is read.
                                            if (!downloadData.isVisible) {
                                                FascicleStore.getInstance().deleteByBookId(downloadData.name);
                                            }
                                            findFascicleBook = this.service.database.getBookDetail(downloadData.name);
                                            if (findFascicleBook != null) {
                                                newChapters = downloadData.chapters;
                                                fasciChapters = findFascicleBook.chapters;
                                                // merge the requested chapters into the stored fascicle book
                                                for (ChapterInfo newChapter : newChapters) {
                                                    String chapterId = newChapter.chapterId;
                                                    boolean isExist = false;
                                                    // Each requested chapter is matched by chapterId
                                                    // against the stored list. A match with a non-empty
                                                    // sortKey is kept as it is. A match whose sortKey is
                                                    // empty or null takes the request's sortKey, title
                                                    // and sizeText and is written out as a new
                                                    // FascicleEntity.
                                                    for (ChapterInfo fc : fasciChapters) {
                                                        if (fc.chapterId.equals(chapterId)) {
                                                            // The null case still reaches the else branch
                                                            // because "".equals(null) is false and the second
                                                            // test then catches it.
                                                            if (!("".equals(fc.sortKey) || fc.sortKey == null)) {
                                                                isExist = true;
                                                            } else {
                                                                fc.sortKey = newChapter.sortKey;
                                                                fc.title = newChapter.title;
                                                                fc.sizeText = newChapter.sizeText;
                                                                FascicleEntity fe = new FascicleEntity();
                                                                fe.setName(fc.name);
                                                                fe.setChapterId(fc.chapterId);
                                                                fe.setTitle(fc.title);
                                                                fe.setPath(fc.path);
                                                                fe.setSortKey(fc.sortKey);
                                                                fe.setEndTime(Long.valueOf(fc.endTime));
                                                                // sizeText is parsed only when it is non-empty. A
                                                                // non-numeric value such as "12a" throws inside the
                                                                // try; the exception is printed, the size stays
                                                                // unset, and the row is still inserted.
                                                                if (!StringUtils2.isEmpty(fc.sizeText)) {
                                                                    try {
                                                                        fe.setSize(Long.valueOf(fc.sizeText));
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                fe.setStartTime(Long.valueOf(fc.startTime));
                                                                fe.setIndex(String.valueOf(fc.index));
                                                                fe.setUrl(fc.url);
                                                                FascicleStore.getInstance().insertFascicle(fe);
                                                                isExist = true;
                                                            }
                                                            // only the first matching chapter is used
                                                            break;
                                                        }
                                                    }
                                                    // A chapter with no id match is tagged with the book
                                                    // name, inserted through BookShelfManager2 and
                                                    // appended to the stored list, so the merged book
                                                    // includes it.
                                                    if (!isExist) {
                                                        newChapter.name = downloadData.name;
                                                        BookShelfManager2.getInstance();
                                                        BookShelfManager2.insertChapter(newChapter);
                                                        fasciChapters.add(newChapter);
                                                    }
                                                }
                                                // The merged stored book replaces the request's item
                                                // and takes over the request's chapterIndex, keyword
                                                // and sortKey.
                                                findFascicleBook.chapters = fasciChapters;
                                                findFascicleBook.chapterIndex = downloadData.chapterIndex;
                                                findFascicleBook.keyword = downloadData.keyword;
                                                findFascicleBook.sortKey = downloadData.sortKey;
                                                ((downloadContent) serializable).setmDownloadData(findFascicleBook);
                                            } else {
                                                // With no stored book, the request itself becomes
                                                // the record. It gets a start time, a source URL
                                                // from getFirstPartId and visibility, and the UI is
                                                // notified.
                                                if (downloadData.startTime == 0) {
                                                    downloadData.startTime = System.currentTimeMillis();
                                                    downloadData.fsize = downloadData.startTime;
                                                }
                                                downloadData.sourceUrl = DownloadContentService.getFirstPartId(downloadData);
                                                downloadData.isVisible = true;
                                                downloadData.pageCount = (int) (long) BookShelfManager2.getInstance().updateBook(downloadData);
                                                ((downloadContent) serializable).setmDownloadData(downloadData);
                                                bundle = new Bundle();
                                                bundle.putInt("db_type", 1);
                                                bundle.putSerializable("downloadData", downloadData);
                                                new StringBuilder("insert DB ! download status is ").append(downloadData.statusIndex).append(" chapterName is ").append(downloadData.sortKey);
                                                this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_START_FASCICLE);
                                            }
                                            // In the merge branch this marks and notices the
                                            // request's own item, not the stored book the request
                                            // now carries.
                                            downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                                            this.service.sendNotice(downloadData);
                                            break;
                                        case DOWNLOAD_START_SERIAL:
                                            // For a hidden request, the batch rows for the book
                                            // name are deleted before the stored book is read.
                                            if (!downloadData.isVisible) {
                                                BatchDownloadRepository.getInstance().deleteByBatchId(downloadData.name);
                                            }
                                            findFascicleBook = this.service.database.getBookDetail(downloadData.name);
                                            // Without a stored book, the request is stamped on its
                                            // first start, made visible and written through
                                            // updateBookRecord. The UI is told only after the
                                            // chapter handling below.
                                            if (findFascicleBook == null) {
                                                if (downloadData.startTime == 0) {
                                                    downloadData.startTime = System.currentTimeMillis();
                                                    downloadData.fsize = downloadData.startTime;
                                                }
                                                downloadData.isVisible = true;
                                                downloadData.pageCount = (int) BookShelfManager2.getInstance().updateBookRecord(downloadData);
                                                new StringBuilder("insert DB ! download status is ").append(downloadData.statusIndex).append(" chapterName is ").append(downloadData.sortKey);
                                            }
                                            int size;
                                            // Unless the request is hot, the request's pictures
                                            // replace the stored chapter rows.
                                            if (downloadData.pictures != null && !downloadData.isHot) {
                                                BookChapterRepository.getInstance().replaceChapters(downloadData.pictures);
                                            }
                                            // A missing stored book, or a stored book with no
                                            // pictures, gets the same treatment: a cache refresh
                                            // when a ChapterLoader exists, then a chapter list
                                            // load with true.
                                            if (findFascicleBook == null) {
                                                if (ChapterLoader.getInstance() != null) {
                                                    ChapterLoader.getInstance().refreshChapterCache(downloadData.name);
                                                }
                                                ChapterListCacheManager.getInstance().loadChapterList(downloadData.name, true);
                                            } else {
                                                size = findFascicleBook.pictures.size();
                                                if (size == 0) {
                                                    if (ChapterLoader.getInstance() != null) {
                                                        ChapterLoader.getInstance().refreshChapterCache(downloadData.name);
                                                    }
                                                    ChapterListCacheManager.getInstance().loadChapterList(downloadData.name, true);
                                                } else {
                                                    // sortkey comes from the first stored picture before
                                                    // any entry is removed, so it names the original
                                                    // first chapter.
                                                    String sortkey = findFascicleBook.pictures.get(0).getChapterName();
                                                    if (downloadData.isHot) {
                                                        // drop the entries whose status is "0"
                                                        for (int i = 0; i < size; i++) {
                                                            // After each removal, i and size both step back, so
                                                            // the entry shifted into slot i is checked next. For
                                                            // statuses [0,0,1], both zeros are removed and size
                                                            // ends at 1.
                                                            if ("0".equals(findFascicleBook.pictures.get(i).getChapterStatus())) {
                                                                findFascicleBook.pictures.remove(i);
                                                                size--;
                                                                i--;
                                                            }
                                                        }
                                                    }
                                                    // The non-hot merge runs only when the queue's
                                                    // existing-file list does not contain that first
                                                    // chapter name.
                                                    if (!downloadData.isHot && !HttpDownloadQueue.getNextPendingUrl().findExistingFile().contains(sortkey)) {
                                                        // walk backwards so removals do not shift unchecked entries
                                                        for (int i = 0; i < size; i++) {
                                                            // index runs from size-1 down to 0. size is not
                                                            // reduced here, and it needs no reduction because
                                                            // each removal shifts only entries already checked.
                                                            // For statuses [1,0,0], indexes 2 and 1 are removed
                                                            // and index 0 is kept.
                                                            int index = size - 1 - i;
                                                            if ("0".equals(findFascicleBook.pictures.get(index).getChapterStatus())) {
                                                                findFascicleBook.pictures.remove(index);
                                                            }
                                                        }
                                                        if (!findFascicleBook.pictures.isEmpty()) {
                                                            // A request with no pictures of its own adopts the
                                                            // filtered stored list and loads the chapter list
                                                            // with false. Otherwise the stored entries are
                                                            // appended after the request's own, the cache is
                                                            // refreshed and the list is loaded with true.
                                                            if (downloadData.pictures == null) {
                                                                downloadData.pictures = findFascicleBook.pictures;
                                                                ChapterListCacheManager.getInstance().loadChapterList(downloadData.name, false);
                                                            } else {
                                                                downloadData.pictures.addAll(findFascicleBook.pictures);
                                                                if (ChapterLoader.getInstance() != null) {
                                                                    ChapterLoader.getInstance().refreshChapterCache(downloadData.name);
                                                                }
                                                                ChapterListCacheManager.getInstance().loadChapterList(downloadData.name, true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Only a newly recorded serial book is set back on the
                                            // request and announced to the UI. A book already
                                            // stored is not announced.
                                            if (findFascicleBook == null) {
                                                ((downloadContent) serializable).setmDownloadData(downloadData);
                                                bundle = new Bundle();
                                                bundle.putInt("db_type", 1);
                                                bundle.putSerializable("downloadData", downloadData);
                                                this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_START_SERIAL);
                                            }
                                            downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                                            this.service.sendNotice(downloadData);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Every action that reached the switch is submitted here,
                                    // including those without a case. Where a case replaced the
                                    // request's item, the replacement is what gets queued.
                                    HttpDownloadQueue.getNextPendingUrl().submitRequest((NativeRequest) serializable, this.service.serviceHandler, this.service);
                                } else {
                                    // Batch chapter start: ChapterDownloadManager re-requests the
                                    // payload's chapter info if its stored row lacks the content
                                    // name, and the payload is passed to
                                    // writeDownloadChaptersToDatabase before the queue starts it.
                                    ChapterDownloadManager.getInstance().resumeIfNeeded(((downloadContent) serializable).mDownloadData);
                                    this.service.writeDownloadChaptersToDatabase(((downloadContent) serializable).mDownloadData);
                                    // The queue gets the whole request only after its item has
                                    // gone through resumeIfNeeded and the database write.
                                    HttpDownloadQueue.getNextPendingUrl().startFascicleBook((downloadContent) serializable, this.service.serviceHandler);
                                }
                                return false;
                            }
                            // Fascicle batch start: the service's chapterList goes to the queue
                            // and is cleared after the call returns. A null list is passed through
                            // as it is.
                            this.service.insertBatchChapters(((downloadContent) serializable).mDownloadData);
                            HttpDownloadQueue.getNextPendingUrl().startFascicleBookWithList((downloadContent) serializable, this.service.chapterList, this.service.serviceHandler);
                            if (this.service.chapterList != null) {
                                // Clearing after the call leaves chapterList empty for the next
                                // batch start.
                                this.service.chapterList.clear();
                            }
                            return false;
                        }
                        // Resume leaves the item and the database untouched and hands the request
                        // unchanged to the queue.
                        HttpDownloadQueue.getNextPendingUrl().resumeFascicleBook((downloadContent) serializable, this.service.serviceHandler);
                        return false;
                    }
                    // Pause marks the item paused, then passes pauseFascicleBook only the item,
                    // not the request.
                    downloadData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    HttpDownloadQueue.getNextPendingUrl().pauseFascicleBook(downloadData, this.service.serviceHandler);
                    return false;
                } else if (serializable instanceof DownloadAction) {
                    if (DownloadAction.DOWNLOAD_ALL_PAUSE.equals(serializable)) {
                        // Pause-all is carried out through the queue's handleFailure.
                        HttpDownloadQueue.getNextPendingUrl().handleFailure();
                    } else if (DownloadAction.DOWNLOAD_DELETE_BATCH_CHAPTERS.equals(serializable)) {
                        // The finish flag is sent to the UI only after deleteDownloadTasks returns for the
                        // pending tasks.
                        this.service.deleteDownloadTasks(DownloadContentController.getInstance().getPendingTasks());
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("BATCH_DELETE_CHAPTERS_FINISH", true);
                        this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_DELETE_BATCH_CHAPTERS);
                    } else if (DownloadAction.DOWNLOAD_DELETE_CHAPTERS_OF_BOOK.equals(serializable)) {
                        // The same order holds for whole-book deletion: deleteDownloadTasks runs on the
                        // book tasks, then the finish flag goes to the UI.
                        this.service.deleteDownloadTasks(DownloadContentController.getInstance().getBookTasks());
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("FLAG_CLEAR_ALL_BOOK_CHAPTERS_FINISH", true);
                        this.service.notifyUi(bundle, DownloadAction.DOWNLOAD_DELETE_CHAPTERS_OF_BOOK);
                    }
                }
            }
        }
        // Reached for empty messages, payloads of any other type, and every bare action.
        return false;
    }
}
