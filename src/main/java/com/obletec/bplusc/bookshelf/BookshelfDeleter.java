/*
 * Builds the bookshelf delete confirmation dialogs and runs the deletions they confirm.
 * confirmDelete handles one item, showDeleteDialog handles a list, and confirmDeleteDownloading
 * shows a plain prompt; each installs a Runnable task as the positive action. The store work runs
 * on a new thread (SingleDeleteTask or BatchDeleteTask). Completion comes back through the
 * DeleteHandler built in the constructor, which calls dismissProgress to close the shared progress
 * dialog and notify the folder callback. showProgress has to run before a delete thread starts,
 * and dismissProgress runs after that thread finishes.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.folder.Callback2;
import com.obletec.bookshelf.layout.LoadingDialog;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.uilib.dialog.ReaderDialogController;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.List;

public final class BookshelfDeleter {
    /**
     * Static, so every deleter shares one progress dialog; showProgress sets it, dismissProgress
     * clears it, and isProgressShowing reads it.
     */
    private static LoadingDialog progressDialog;
    /**
     * Package-visible so the tasks can use it for strings, toasts, notifications and display
     * width.
     */
    Context context;
    /**
     * Set in the constructor; the tasks still check it for null and otherwise call dismissProgress
     * on their own thread.
     */
    Handler handler;
    /**
     * May be null; gets onComplete after removeUserGuide and on every dismissProgress.
     */
    private Callback2 folder;
    
    public BookshelfDeleter(Context ctx, Callback2 folder) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // dismissProgress runs on whichever thread built this deleter.
        handler = new DeleteHandler(this);
        context = ctx;
        this.folder = folder;
    }
    
    /**
     * Single-item dialog; the delete-file checkbox row is shown only for bookType 4, the only type
     * whose removal reads that flag, and confirming runs ConfirmDeleteTask.
     */
    public final void confirmDelete(BookItem book) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View typeView = inflater.inflate(com.renvilia.reader.ui.R.layout.bookstore_dialog, null);
        ((TextView)typeView.findViewById(com.obletec.reader.R.id.TitleText)).setVisibility(View.GONE);
        ((LinearLayout)typeView.findViewById(R.id.line_layout)).setVisibility(View.GONE);
        TextView text = (TextView)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogText);
        text.setTextColor(ResourceHelper.getResourceColor(R.color.content_text_color));
        RelativeLayout checkBoxLayout = (RelativeLayout)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogLinearLayout_checkbox);
        LinearLayout messageLayout = (LinearLayout)typeView.findViewById(R.id.DialogLinearLayout);
        ((TextView)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogText_checkbox)).setTextColor(ResourceHelper.getResourceColor(R.color.cmalertdialog_cancelbtn_text_color));
        CheckBox checkBox = (CheckBox)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogImage_checkbox);
        // The same message string is used whatever the item's type.
        String message = context.getString(R.string.delete_current_downloading);
        text.setText(message);
        if (4 == book.bookType) {
            checkBoxLayout.setVisibility(View.VISIBLE);
            // The message margins are reset only when the checkbox row is visible, to space the
            // text around it.
            LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageLayoutParams.topMargin = (int)context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom);
            messageLayoutParams.bottomMargin = (int)context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom_2);
            messageLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.content_text_margin_left);
            messageLayoutParams.rightMargin = (int)context.getResources().getDimension(R.dimen.content_text_margin_left);
            messageLayout.setLayoutParams(messageLayoutParams);
            // Tapping anywhere on the row toggles the box; with the row hidden, no listener is
            // set.
            checkBoxLayout.setOnClickListener(new CheckBoxToggleListener(this, checkBox));
        } else {
            checkBoxLayout.setVisibility(View.GONE);
        }
        
        // The checkbox is passed by reference, so its state at the moment of confirming decides
        // whether files are deleted.
        ReaderDialogController dialog = new ReaderDialogController(context, typeView).setPositiveAction(new ConfirmDeleteTask(this, book, checkBox));
        // DialogWindowSetup turns the dialog into a full-width bottom sheet.
        dialog.getDialog().setOnCreatedListener(new DialogWindowSetup(this));
        dialog.show();
    }

    /**
     * Removes the user guide entry from the shelf: the guide is no longer shown, and the folder
     * callback refreshes the shelf.
     */
    public final void removeUserGuide() {
        com.obletec.bookshelf.UserGuide.disableGuide();
        if (folder != null) folder.onComplete();
    }

    /**
     * Prompt with no title, divider or checkbox; confirming runs CancelDownloadTask, which
     * disables the user guide and signals completion.
     */
    public final void confirmDeleteDownloading() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View typeView = inflater.inflate(com.renvilia.reader.ui.R.layout.bookstore_dialog, null);
        typeView.findViewById(com.obletec.reader.R.id.TitleText).setVisibility(View.GONE);
        typeView.findViewById(R.id.line_layout).setVisibility(View.GONE);
        typeView.findViewById(com.renvilia.reader.ui.R.id.DialogLinearLayout_checkbox).setVisibility(View.GONE);
        TextView text = (TextView)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogText);
        text.setTextColor(ResourceHelper.getResourceColor(R.color.content_text_color));
        text.setText(R.string.delete_current_downloading);
        
        ReaderDialogController dialog = new ReaderDialogController(context, typeView).setPositiveAction(new CancelDownloadTask(this));
        dialog.getDialog().setOnCreatedListener(new DeleteDialogWindowSetup(this));
        dialog.show();
    }
    
    /**
     * List dialog with a caller-given message; the checkbox row is shown if at least one item is
     * bookType 4, and the scan stops at the first match, so types [2, 4, 3] stop at index 1.
     */
    public final void showDeleteDialog(List<BookShelfItem> items, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View typeView = inflater.inflate(com.renvilia.reader.ui.R.layout.bookstore_dialog, null);
        TextView text = (TextView)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogText);
        text.setTextColor(ResourceHelper.getResourceColor(R.color.content_text_color));
        RelativeLayout checkBoxLayout = (RelativeLayout)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogLinearLayout_checkbox);
        LinearLayout messageLayout = (LinearLayout)typeView.findViewById(R.id.DialogLinearLayout);
        ((TextView)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogText_checkbox)).setTextColor(ResourceHelper.getResourceColor(R.color.cmalertdialog_cancelbtn_text_color));
        CheckBox checkBox = (CheckBox)typeView.findViewById(com.renvilia.reader.ui.R.id.DialogImage_checkbox);
        text.setText(message);
        
        boolean hasDownload = false;
        int size = items.size();
        for (int i=0; i<size; i++) {
            // Items are cast to BookItem even though the list is declared as BookShelfItem.
            if (4 == ((BookItem)items.get(i)).bookType) {
                hasDownload = true;
                break;
            }
        }
        
        if (hasDownload) {
            checkBoxLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageLayoutParams.topMargin = (int)context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom);
            messageLayoutParams.bottomMargin = (int)context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom_2);
            messageLayoutParams.leftMargin = (int)context.getResources().getDimension(R.dimen.content_text_margin_left);
            messageLayoutParams.rightMargin = (int)context.getResources().getDimension(R.dimen.content_text_margin_left);
            messageLayout.setLayoutParams(messageLayoutParams);
        } else {
            checkBoxLayout.setVisibility(View.GONE);
        }
        
        // The toggle listener is attached whether or not the row is visible.
        checkBoxLayout.setOnClickListener(new ListCheckBoxToggleListener(this, checkBox));        
        ReaderDialogController dialog = new ReaderDialogController(context, typeView).setPositiveAction(new ListDeleteTask(this, items, checkBox));
        // Only cancel-on-touch-outside is set here, so this dialog keeps its default window
        // layout.
        dialog.getDialog().setOnCreatedListener(new DialogCancelOnTouchOutside(this));
        dialog.show();
    } 
    
    /**
     * Returns without effect on null. Otherwise it shows progress first, then removes bookmarks
     * for type 2 and 3 items by contentId in one call on the calling thread, then starts the
     * thread. An empty list still shows progress, and the thread signals completion at once.
     */
    public final void deleteBooks(List<BookShelfItem> items, boolean deleteFolder) {
        if (items == null) return;
        showProgress();
        ArrayList<String> bookIds = new ArrayList<String>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BookItem item = (BookItem) items.get(i);
            if (item.bookType == 2 || item.bookType == 3) bookIds.add(item.book.contentId);
        }
        BookmarkManager bookmark = new BookmarkManager(context);
        bookmark.deleteBookmarks(bookIds);
        Thread t = new Thread(new BatchDeleteTask(this, items, deleteFolder));
        t.start();
    }
    
    /**
     * Stops the current downloading before cancelling this item's download.
     */
    static void cancelDownloadChapter(DownloadItem item) {
        DownloadContentController.stopDownloading();
        DownloadContentController.cancelDownload(item);
    }
    
    final void showProgress() {
        // Each call creates a new dialog and stores it in the shared static field.
        progressDialog = new LoadingDialog(context);
        progressDialog.showMessage(5);
    }
    
    /**
     * Notifies the callback first, then dismisses and clears the stored dialog so
     * isProgressShowing returns false; with no stored dialog, only the callback runs.
     */
    final void dismissProgress() {
        if (folder != null) folder.onComplete();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    public static boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
