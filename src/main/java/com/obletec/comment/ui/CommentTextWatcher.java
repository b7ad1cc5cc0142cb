/*
 * Watches the comment text to toggle the publish button and warn on long input. Five or more
 * characters enable the button; it is disabled only when the text is shorter and no pictures are
 * attached, the same rule ThumbnailChangeListener applies, so a comment with pictures but short
 * text stays publishable.
 */
package com.obletec.comment.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.obletec.utils.ToastUtil;
import com.renvilia.reader.ui.R;

final class CommentTextWatcher implements TextWatcher {
    final CommentEditActivity activity;


    CommentTextWatcher(CommentEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void afterTextChanged(Editable editable) {
    	// Three characters with a picture attached skip both branches, leaving the button as it
    	// was.
    	if (activity.commentEdit != null && activity.commentEdit.getText().length() >= 5) {
            activity.publishButton.setEnabled(true);
            activity.publishButton.setBackgroundResource(R.drawable.send_comment);
        } else if (activity.thumbnailLayout != null && !activity.thumbnailLayout.hasImages()) {
            activity.publishButton.setEnabled(false);
            activity.publishButton.setBackgroundResource(R.drawable.send_comment_unclickalbe);
        }
    	// Runs on every edit, so the toast repeats for each change while the text has 500 or more
    	// characters.
    	if(activity.commentEdit.getText().length() >= 500){
    	    ToastUtil.showToast(activity, activity.getString(com.obletec.web.R.string.comment_words_too_long));
    	}
    }

    /**
     * Only afterTextChanged does work; this and onTextChanged are required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        
    }
}
