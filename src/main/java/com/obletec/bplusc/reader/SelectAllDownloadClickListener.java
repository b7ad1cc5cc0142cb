/*
 * Click handler for the select-all download toggle, where the current button label decides the
 * action. On the select-all label it walks every group of the adapter's item lists, builds
 * download parameters for each undownloaded chapter, hands them to chapterSelector and switches
 * the label to cancel-all. On any other label it unselects everything and switches back. With
 * nothing undownloaded it only shows a toast.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
final class SelectAllDownloadClickListener
        implements android.view.View.OnClickListener {
    final BookChapterList chapterList;
    

    SelectAllDownloadClickListener(final BookChapterList bookchapterlist) {
        chapterList = bookchapterlist;
    }

    @Override
    public final void onClick(View view) {
    	NBSEventTraceEngine.onClickEventEnter(view, this);
        // This check reads undownloadedCount, which is a separate field from the
        // pendingDownloadCount used by the download button.
        if (this.chapterList.undownloadedCount == 0) {
            ToastUtil.showToast(BookChapterList.sContext, this.chapterList
                    .getString(R.string.preset_book_full_downloaded));
            NBSEventTraceEngine.onClickEventExit();
        } else {
            // The label text itself holds the toggle state: only an exact match with the localized
            // select-all string selects, and any other text takes the unselect branch.
            if (chapterList.selectAllButton.getText().toString().equals(chapterList.getResources().getString(R.string.chapterlist_download_select_all))){
                if (chapterList.listAdapter != null) {
                    ArrayList<ItemList> allmArry = chapterList.listAdapter.getItemLists();
                    if (allmArry != null) {
                        int size = allmArry.size();

                        for (int position = 0; position < size; position++) {
                            // Only content types 2 and 5 are expanded. For other types no chapter
                            // is selected, yet access$5800 still runs with true and the label
                            // still switches to cancel-all.
                            if ((chapterList.contentType.equals("2"))||(chapterList.contentType.equals("5"))){
                                chapterList.chapterItems = ((ItemList) allmArry
                                        .get(position)).getGroupItems();
                                // Each group's items pass through access$5500 before use, and the
                                // returned list replaces chapterItems.
                                chapterList.chapterItems = BookChapterList.access$5500(
                                		chapterList,
                                        chapterList.chapterItems);

                                for (int count = 0; count < chapterList.chapterItems.size(); count++) {
                                    BaseItem dbook = chapterList.chapterItems.get(count);
                                    if (!dbook.isDownloaded()) {
                                        ChapterDownloadParams downloadparams = new ChapterDownloadParams();
                                        downloadparams.feeType = dbook.getFeeType();
                                        // Each entry is a normal-list download of type 1 with
                                        // autoStart off, and with an empty file path and empty
                                        // extra info.
                                        downloadparams.downloadType = 1;
                                        downloadparams.autoStart = false;
                                        downloadparams.author = chapterList.author;
                                        downloadparams.coverUrl = chapterList.coverUrl;
                                        downloadparams.chapterId = dbook.getChapterId();
                                        // The list's chapterOrder field is overwritten for each
                                        // chapter, so after the loops it holds the order of the
                                        // last undownloaded chapter.
                                        chapterList.chapterOrder = String.valueOf(dbook.getOrder());
                                        downloadparams.chapterOrder = chapterList.chapterOrder;
                                        downloadparams.contentId = chapterList.contentId;
                                        downloadparams.contentName = chapterList.contentName;
                                        downloadparams.chapterName = dbook.getChapterName();
                                        downloadparams.filePath = "";
                                        downloadparams.extraInfo = "";
                                        downloadparams.listMode = ReadingItemList.ListMode.NORMAL;
                                        chapterList.chapterSelector.select(downloadparams);
                                    }
                                }
                            }
                        }
                    }

                    // Runs once after all groups have been walked, and only when listAdapter is
                    // set.
                    BookChapterList.access$5800(chapterList, true);
                }
                chapterList.selectAllButton.setText(R.string.chapterlist_download_cacel_all);
            }else {
                chapterList.chapterSelector.unselectAll();
                BookChapterList.access$5800(chapterList, false);
                chapterList.selectAllButton.setText(R.string.chapterlist_download_select_all);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
