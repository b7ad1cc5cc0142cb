/*
 * Builds a book's chapter list from local sources on a background thread and hands it to the
 * owning loader. It asks ChapterLoader first, and otherwise turns the downloader's entries into
 * volumes of chapters. Either way the loader's fields are set, and a message with out code 6
 * reports success or failure.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Message;

import com.obletec.meb.ImageDownloader;
import com.obletec.meb.model.MebEntry;
import com.obletec.reader.chapter.ChapterLoader;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;

import java.util.List;
import java.util.Vector;

final class ChapterListFetchThread extends Thread {
    final ChapterListLoader owner;
    final ImageDownloader dataSource;
    ChapterListFetchThread (ChapterListLoader source, ImageDownloader str) {
        owner = source;
        dataSource = str;
    }

    public final void run() {
        // A missing ChapterLoader instance is treated the same as a missing local file.
        ResponseInfo mResponseInfo = ChapterLoader.getInstance() != null ?
                ChapterLoader.getInstance().getChapterList(owner.contentId) : null;
                
        // mResponseInfo为空则本地文件不存在
        if (null == mResponseInfo) {
            try {
                Vector vt = dataSource.loadEntries();
                // Element 0 must be the entry list and element 1 an Integer that becomes the
                // list's code. Any other size leaves the result null and reports failure.
                if (vt.size() == 2) {
                    ResponseInfo ri = new ResponseInfo();
                    mResponseInfo = ri;
                    ri.success = true;
                    ri.setCode(((Integer) vt.elementAt(1)).intValue());

                    List tmp = (List) vt.elementAt(0);
                    String lastCoverUrl = null;
                    final int size = tmp.size();
                    ItemList currentVolume = new ItemList();

                    for (int i = 0; i < size; i++) {
                        BaseItem sli = new BaseItem();
                        sli.setEnabled(true);
                        // Each entry becomes one enabled chapter item with level 100, its id in
                        // image and its title as identifier.
                        sli.image = ((MebEntry) tmp.get(i)).id;
                        sli.setIdentifier(((MebEntry) tmp.get(i)).title);
                        sli.setLevel(100);
                        
                        if (lastCoverUrl == null) {
                            lastCoverUrl = ((MebEntry) tmp.get(i)).coverUrl;
                        }
                        
                        // A change of coverUrl, compared ignoring case, closes the current volume
                        // and names it after the previous entry's author. For example, cover URLs
                        // A, A, B give volumes [0, 1], named after entry 1's author, and [2],
                        // named after entry 2's.
                        if (!((MebEntry) tmp.get(i)).coverUrl.equalsIgnoreCase(lastCoverUrl)) {
                            lastCoverUrl = ((MebEntry) tmp.get(i)).coverUrl;
                            currentVolume.setGroupName(((MebEntry) tmp.get(i - 1)).author);
                            ri.addItemList(currentVolume);
                            currentVolume = new ItemList();
                        }
                        currentVolume.addGroupItem(sli);
                    }
                    // With no entries, get(-1) throws and the catch reports failure.
                    currentVolume.setGroupName(((MebEntry) tmp.get(size - 1)).author);
                    ri.addItemList(currentVolume);
                }
            } catch (Exception e) {
                // Any exception, such as a null coverUrl or a bad cast, drops the partial list.
                mResponseInfo = null;
                e.printStackTrace();
            }
        }
        
        owner.chapterList = mResponseInfo;
        if (owner.chapterList != null) {
            owner.loaded = true;
            owner.requesting = false;
            // Both totals take the counted chapters, not the list's code.
            int total = ChapterListLoader.countChapters(owner.chapterList);
            owner.loadedOffset = total;
            owner.totalCount = total;
            Message msg = new Message();
            msg.what = 1;
            msg.obj = owner.chapterList;
            msg.arg1 = 6;
            owner.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 6;
            owner.handler.sendMessage(msg);
        }
    }

}
