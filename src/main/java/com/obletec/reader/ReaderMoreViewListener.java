package com.obletec.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.action.ReaderAction;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.ui.ReaderMoreView;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.NetworkManager;

/**
 * The buttons of the reader's more panel (as the first-commit ReaderMoreListener: each closes the
 * panel): bookmark, shelf, share, the download of chapters picked from the book's chapter list,
 * the book's detail and comment pages, and the notes shown or hidden.
 */
final class ReaderMoreViewListener implements ReaderMoreView.ButtonClickListener {
    final BookReader reader;

    ReaderMoreViewListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(ReaderAction action) {
        reader.toolsBar.dismissPopupAndProgress();
        switch (action) {
            case ADDBOOKMARK:
                if (reader.currentPage != null) {
                    if (reader.currentPage.isBookmarked()) {
                        BookReader.deleteBookmark(reader);
                    } else {
                        BookReader.addBookmark(reader);
                    }
                }
                break;
            case ADDTOBOOKSHELF:
                BookReader.addToBookShelf(reader);
                break;
            case SHAREBUTTON:
                BookReader.shareBook(reader);
                break;
            case DOWNLOAD:
                // once logged in, the chapters to download are picked from the book's chapter list
                // (the app's serial download, BookReader.4's startSerialDownload)
                if (isOnline() && reader.currentChapter != null) {
                    reader.readerService.registerListener(reader, new ReaderTask() {
                        @Override
                        public void execute() {
                            reader.readerService.addToShelfExtended(reader, null, reader.contentId, null,
                                    reader.contentName, reader.bigLogo, reader.chargeModeText,
                                    reader.currentChapter.getChapterID(), reader.currentChapter.orderNum,
                                    reader.currentChapter.isSerial, reader.currentChapter.isPrePackFinished);
                        }
                    });
                }
                break;
            case DETAILBUTTON:
                // the book's page, as the chapter list opens it (ChapterListViewBook.onNetworkBackClicked)
                if (isOnline()) {
                    reader.readerService.showMessage(reader, "1", reader.contentId);
                    reader.finish();
                }
                break;
            case COMMENTBUTTON:
                // once logged in, the book's comments (the reader service's page of type 2)
                if (isOnline()) {
                    reader.readerService.registerListener(reader, new ReaderTask() {
                        @Override
                        public void execute() {
                            reader.startActivity(new Intent(reader, CommonWebPage.class)
                                    .putExtra("URL", reader.readerService.getText(2, reader.contentId))
                                    .putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE));
                        }
                    });
                }
                break;
            case SWITCH_NOTES:
                AppPreferences.setShowNotesOrNot(!AppPreferences.isShowNotesOrNot());
                reader.moreView.setSwitchNotesText(AppPreferences.isShowNotesOrNot());
                break;
            default:
                break;
        }
    }

    /** The pages are the app's: with no network only a toast is shown. */
    private boolean isOnline() {
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            return false;
        }
        return reader.readerService != null;
    }
}
