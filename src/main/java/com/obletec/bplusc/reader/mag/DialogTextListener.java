/*
 * Prepares the message dialog once it is created. It writes the window attributes back and sets
 * the width to 87.5% of the screen. It then shows the reader's chapter title in the view's text
 * field.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.renvilia.reader.ui.R;

/**
 * 对话框文本初始化事件监听
 *
 */
final class DialogTextListener implements CommonReaderDialog.DialogCreatedListener {
    final View view;
    final MagazineReader reader;
    DialogTextListener(MagazineReader reader, View view) {
        this.reader = reader;
        this.view = view;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        WindowManager.LayoutParams displayLayoutParams = reader.messageDialog.getDialog().getWindow().getAttributes();
        reader.messageDialog.getDialog().getWindow().setAttributes(displayLayoutParams);

        // With a 1080 px screen, 1080 × 0.875 = 945 px wide.
        int mWindowWidth = (int)(MagazineReader.getScreenWidth(reader.context) * 0.875);
        reader.messageDialog.setWidth(mWindowWidth);

        // The lookup can return null if the view lacks that id, so the text is set only when both
        // the title and the TextView exist; otherwise the text is left as it is.
        TextView textView = (TextView) view.findViewById(R.id.DialogText);
        if (reader.chapterTitle != null) {
            if (textView != null) {
                textView.setText(reader.chapterTitle);
            }
        }
    }
}
