/*
 * Applies the results of the activity's background work to its views on the handler's thread.
 * Messages 1 and 2, posted after an import or a removal, refresh the list. Message 3, after
 * selectAll, and message 4, after invertSelection, swap which selection control is visible, color
 * it blue and redraw the adapter. All four dismiss the progress dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvilia.reader.ui.R;

final class UiUpdateHandler extends Handler {

    final LocalFileActivity activity;

    UiUpdateHandler(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {

        // A null uiHandler on the activity turns off all handling, so messages still queued after
        // the field is cleared change nothing.
        if (activity.uiHandler == null) {
            return;
        }

        switch (message.what) {
        case 1:
        case 2:
            activity.refreshList();
            activity.progressDialog.dismiss(); //dismiss the prompt dialog
            break;

        case 3:
            activity.selectAllText.setVisibility(View.GONE); //hide selectAllText
            activity.inverseSelectText.setVisibility(View.VISIBLE); //show inverse select button
            activity.inverseSelectText.setTextColor(activity.getResources()
                    .getColor(R.color.text_color_blue));
            activity.fileAdapter.notifyDataSetChanged();
            activity.progressDialog.dismiss(); //dismiss loading dialog
            break;

        case 4:
            activity.inverseSelectText.setVisibility(View.GONE); //hide inverse button
            activity.selectAllText.setVisibility(View.VISIBLE);//show select all button
            activity.selectAllText.setTextColor(activity.getResources()
                    .getColor(R.color.text_color_blue));
            activity.fileAdapter.notifyDataSetChanged();
            activity.progressDialog.dismiss(); //dismiss loading dialog
            break;

        // Unknown codes are ignored and leave the dialog showing.
        default:
            break;
        }
    }
}
