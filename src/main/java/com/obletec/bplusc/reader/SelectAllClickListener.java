package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.model.BaseItem;
import com.obletec.web.R;

/**
 * "Select all" / "cancel all" of the chapter list's batch download bar: selecting puts every
 * chapter of the page that is not downloaded yet into the download selection (built as a
 * chapter checkbox does, ButtonClickHandler) and checks the boxes; cancelling empties both.
 */
final class SelectAllClickListener implements View.OnClickListener {
    final BookChapterList chapterList;

    SelectAllClickListener(BookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public final void onClick(View view) {
        if (chapterList.pendingDownloadCount == 0) {
            ToastUtil.showToast(chapterList, chapterList.getString(R.string.preset_book_full_downloaded));
            return;
        }
        String selectAll = chapterList.getString(R.string.chapterlist_download_select_all);
        ChapterListLayoutCommon layout = chapterList.chapterLayout;
        if (selectAll.equals(String.valueOf(chapterList.selectAllText.getText()))) {
            if (layout != null && layout.chapterItems != null && chapterList.downloadController != null) {
                for (BaseItem item : layout.chapterItems) {
                    if (item.getLabel() == null || item.isEnabled()) {
                        continue;
                    }
                    ChapterDownloadParams params = new ChapterDownloadParams();
                    params.subtitle = item.getLabel();
                    params.setStatusReady();
                    params.resetPaid();
                    params.setStartRange(layout.authorName);
                    params.setStartPage(layout.bigLogoUrl);
                    params.chapterTitle = item.getText();
                    params.setExtraInfo(item.getIdentifier());
                    params.setOrderId(layout.bookType);
                    String level = String.valueOf(item.getLevel());
                    params.setEndPage(!"".equals(level) && !"null".equalsIgnoreCase(level) ? level : "1");
                    params.setBookId(layout.contentId);
                    params.setTitle(layout.bookName);
                    params.setChapterId("");
                    params.setMode(ReadingItemList.ListMode.DEFAULT);
                    chapterList.downloadController.add(params);
                }
            }
            chapterList.checkAllChapters(true);
            chapterList.selectAllText.setText(R.string.chapterlist_download_cacel_all);
        } else {
            chapterList.checkAllChapters(false);
            if (chapterList.downloadController != null) {
                chapterList.downloadController.clear();
            }
            chapterList.selectAllText.setText(R.string.chapterlist_download_select_all);
        }
    }
}
