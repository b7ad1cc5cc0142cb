/*
 * Updates the publish button when thumbnails change: any image enables it, and it is disabled only
 * when no image remains and the text is under 5 characters.
 */
package com.obletec.comment.ui;

import com.obletec.comment.view.ThumbnailLayout;
import com.renvilia.reader.ui.R;

final class ThumbnailChangeListener implements ThumbnailLayout.ChangeListener {
    final CommentEditActivity activity;


    ThumbnailChangeListener(CommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ThumbnailLayout instance) {
        if (instance.hasImages()) {
            activity.publishButton.setEnabled(true);
            activity.publishButton.setBackgroundResource(R.drawable.send_comment);
        } else if (activity.commentEdit != null && activity.commentEdit.getText().length() < 5) {
            activity.publishButton.setEnabled(false);
            activity.publishButton.setBackgroundResource(R.drawable.send_comment_unclickalbe);
        }
    }
}
