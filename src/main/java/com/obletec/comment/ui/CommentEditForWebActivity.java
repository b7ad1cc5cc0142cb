package com.obletec.comment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obletec.comment.view.ConfirmDialog;
import com.obletec.emoticonkeyboard.MiguEmoticonsKeyBoard;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.web.R;

/**
 * 网页的评论输入 (type 3 和记下的评论): 一个输入框和表情键盘. 至少五个字才能发送; 发送时把文字交回网页,
 * 有未发送的文字时返回先确认. extras hint, contentOfRecorded (上次没发出的文字); 结果 RESULT_OK, 文字在
 * "comment".
 */
public class CommentEditForWebActivity extends SupportActivity {

    MiguEmoticonsKeyBoard emoticonsLayout;
    EditText commentEdit;
    ImageView sendButton;
    ConfirmDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.comment_edit_for_web);
        emoticonsLayout = (MiguEmoticonsKeyBoard) findViewById(com.renvilia.reader.ui.R.id.comment_web_keyboard);
        commentEdit = (EditText) findViewById(com.renvilia.reader.ui.R.id.comment_web_edit);
        sendButton = (ImageView) findViewById(com.renvilia.reader.ui.R.id.comment_web_send);
        String hint = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hint)) {
            commentEdit.setHint(hint);
        }
        commentEdit.addTextChangedListener(new WebCommentTextWatcher(this));
        String recorded = getIntent().getStringExtra("contentOfRecorded");
        if (!TextUtils.isEmpty(recorded)) {
            commentEdit.setText(recorded);
            commentEdit.setSelection(recorded.length());
        } else {
            sendButton.setImageResource(com.renvilia.reader.ui.R.drawable.send_comment_unclickalbe);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = commentEdit.getText().toString().trim();
                if (text.length() >= 5) {
                    Intent intent = new Intent();
                    intent.putExtra("comment", text);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            if (exitDialog == null) {
                exitDialog = new ConfirmDialog(this, getString(R.string.comment_exit_confirm));
                exitDialog.setListener(new WebCommentDialogListener(this));
            }
            exitDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
