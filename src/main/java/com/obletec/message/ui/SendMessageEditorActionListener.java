/*
 * Sends the chat input's text when the keyboard's send action fires, or shows an empty message
 * toast when the text is blank.
 */
package com.obletec.message.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obletec.utils.ToastUtil;
import com.renvilia.reader.ui.R;

/**
 * onEditorAction监听器
 */
final class SendMessageEditorActionListener implements TextView.OnEditorActionListener {
    
    final ChatActivity activity;

    SendMessageEditorActionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the send action is consumed, and other actions return false so their default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (activity.msgInput != null) {
                /* 非空校验 */
                if (!TextUtils.isEmpty(activity.msgInput.getText()) && !TextUtils.isEmpty(activity.msgInput.getText().toString().trim())) {
                    // The raw text is sent, not the trimmed one, so "  hi " passes the check and
                    // is sent with its spaces.
                    ChatActivity.sendMessage(activity, activity.msgInput.getText().toString());
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.message_is_empty));
                }
            }
            // The action counts as handled even when the input is null or blank, so the keyboard
            // takes no default step of its own.
            handled = true;
        }
        return handled;
    }
    
}
