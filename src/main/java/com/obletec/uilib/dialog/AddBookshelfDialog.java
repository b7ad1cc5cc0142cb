/*
 * Builds and shows a two-button prompt that asks whether to add the current book to the shelf. The
 * static method inflates the body, fills in the message and wires the checkbox row to
 * CheckBoxToggleListener. It then hands a confirm listener and a cancel listener to CommonDialogs.
 * All three listeners share one CheckBox instance, so whatever state the row toggles to is what
 * the button listeners read on click. The caller learns the outcome only through ResultCallback:
 * true for add, false for decline.
 */
package com.obletec.uilib.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obletec.uilib.R;
import com.obletec.utils.analytics.PerformanceTracker;

public final class AddBookshelfDialog
{

    public AddBookshelfDialog()
    {
        
    }

    /**
     * 是否需要加入书架弹框
     * 
     * @param context
     * @param message
     * @param callback
     */
    public static void showAddBookshelfDialog(Context context, String message, AddBookshelfDialog.ResultCallback callback)
    {
        // The dialog-shown event is recorded before any view work, so it counts even if inflation
        // below fails.
        PerformanceTracker.trackEvent(context, "bookReader_backReaderPage_dialog");

        LayoutInflater inflater = LayoutInflater.from(context);
        View noticeSettingView = inflater.inflate(R.layout.add_bookshelf_dialog_layout, null);
        TextView contentText = (TextView) noticeSettingView.findViewById(R.id.add_bookshelf_tips_text);

        // A null or "" message falls back to the bundled string resource.
        if (TextUtils.isEmpty(message))
        {
            contentText.setText(context.getText(R.string.like_book_add_booksheft));
        }
        else
        {
            contentText.setText(message);
        }

        CheckBox checkBox = (CheckBox) noticeSettingView.findViewById(R.id.check_notice_no_more);
        // The box starts unticked on every show, so the back-read preference changes only if the
        // user ticks it in this dialog.
        checkBox.setChecked(false);
        View checkBoxLayout = noticeSettingView.findViewById(R.id.notice_or_not_layout);
        // Clicks on the whole row go through this listener, which flips the box and swaps its
        // background drawable.
        checkBoxLayout.setOnClickListener(new CheckBoxToggleListener(checkBox));

        // The confirm listener goes first and the cancel listener second, matching the order of
        // the two button labels before them.
        CommonDialogs.showTwoButtonViewDialog(context,
                                              noticeSettingView,
                                              context.getResources().getString(R.string.add_to_bookshelf),
                                              context.getResources().getString(R.string.no_add_bookshelf),
                                              new AddBookshelfConfirmListener(checkBox, context, callback),
                                              new AddBookshelfCancelListener(checkBox, callback),
                                              null);
    }

    /**
     * 点击回调接口
     */
    public interface ResultCallback
    {
        /**
         * 选择结果回调
         * 
         * @param selected
         *            ：true 添加到书架；false 不添加书架
         */
        void onChoice(boolean selected);

    }
}
