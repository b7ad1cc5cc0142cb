/*
 * An EditText that gives the soft keyboard its own input connection and changes how two keys
 * behave. A new connection is created on each onCreateInputConnection call and kept in the public
 * inputConnection field. Most keyboard calls are passed straight to the view. Committed text and
 * its cursor position are recorded on the connection. The delete key clears the whole text, and
 * the enter key hides the keyboard through the InputMethodManager fetched in the constructor. Only
 * the constructor that takes attributes exists.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 自定义可获取删除状态的EditText
 *
 */
public class CMEditText extends EditText {

    /**
     * This is replaced every time the keyboard asks for a connection, so readers only ever see the
     * latest one.
     */
    public EditorInputConnection inputConnection;
    public InputMethodManager inputMethodManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so that
     * thread must have one.
     */
    public ResultReceiver resultReceiver = new ResultReceiver(new android.os.Handler());

    public CMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        inputConnection = new EditorInputConnection(this);
        return inputConnection;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

    }

    /**
     * 继承BaseInputConnection类，对软键盘动作和输入的字符进行监听
     */
    final class EditorInputConnection extends BaseInputConnection {
        private final TextView targetView;
        private final boolean disabled = false;
        public String lastCommittedText = "";
        public int newCursorPosition = 0;
        private final String marker = "wzx";

        public EditorInputConnection(TextView targetView) {
            // Passing true makes BaseInputConnection treat this as a full editor working on the
            // real Editable returned by getEditable.
            super(targetView, true);
            this.targetView = targetView;
        }

        @Override
        public final Editable getEditable() {
            TextView tv = targetView;
            if (tv != null) {
                return tv.getEditableText();
            }
            return null;
        }

        @Override
        public final boolean beginBatchEdit() {
            targetView.beginBatchEdit();
            return true;
        }

        @Override
        public final boolean endBatchEdit() {
            targetView.endBatchEdit();
            return true;
        }

        @Override
        public final boolean clearMetaKeyStates(int states) {

            Editable content = getEditable();

            // The method returns false only when there is no editable text. Otherwise it returns
            // true even if no key listener is set.
            if (content == null) {
                return false;
            } else {
                KeyListener kl = targetView.getKeyListener();

                if (kl != null) {
                    try {
                        // An AbstractMethodError from a listener that does not implement this
                        // method is swallowed, and the call still counts as handled.
                        kl.clearMetaKeyState(targetView, content, states);
                    } catch (AbstractMethodError e) {
                    }
                }
                return true;
            }
        }

        @Override
        public final boolean commitCompletion(CompletionInfo text) {
            // Wrapping the call in a batch lets the view treat any text changes from the
            // completion as one edit.
            targetView.beginBatchEdit();
            targetView.onCommitCompletion(text);
            targetView.endBatchEdit();
            return true;
        }

        @Override
        public final boolean performEditorAction(int actionCode) {
            targetView.onEditorAction(actionCode);
            return true;
        }

        @Override
        public final boolean performContextMenuAction(int id) {
            targetView.beginBatchEdit();
            targetView.onTextContextMenuItem(id);
            targetView.endBatchEdit();
            return true;
        }

        @Override
        public final ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {

            if (targetView != null) {
                ExtractedText et = new ExtractedText();

                // The method returns null when the view cannot extract text for the request.
                if (targetView.extractText(request, et)) {
                    return et;
                }
            }
            return null;
        }

        @Override
        public final boolean performPrivateCommand(String actionCode, Bundle data) {
            targetView.onPrivateIMECommand(actionCode, data);
            return true;
        }

        @Override
        public final boolean commitText(CharSequence text, int newCursorPosition) {
            // A null text would throw here. Both recorded fields are overwritten on every commit,
            // and the field name shadows the parameter, so this.newCursorPosition is needed.
            lastCommittedText = text.toString();
            new StringBuilder("commitText->tx |").append(lastCommittedText);
            this.newCursorPosition = newCursorPosition;

            if (targetView == null) {
                return super.commitText(text, newCursorPosition);
            } else {
                // The error is captured before the commit. The check below compares object
                // references, so an error that the commit replaced with a new object is kept. An
                // unchanged error is cleared, so typing one character hides an error shown before.
                CharSequence error = targetView.getError();

                boolean result = super.commitText(text, newCursorPosition);

                // Clear an error that the commit left unchanged
                if (error != null && error == targetView.getError()) {
                    targetView.setError(null, null);
                }

                return result;
            }
        }

        @Override
        public final boolean sendKeyEvent(KeyEvent event) {

            boolean sendSuccess = true;

            // Delete wipes the entire text, not one character. Because both the key-down and
            // key-up events arrive here, each of them clears it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                targetView.setText("");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter is not forwarded as a key event, so the view never sees it. The keyboard
                // is hidden and the method reports success.
                inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // All other keys go through the default BaseInputConnection dispatch, and its
                // result is returned.
                sendSuccess = super.sendKeyEvent(event);
            }
            return sendSuccess;
        }
    }
}
