/*
 * An EditText that sends the soft keyboard's delete key to an optional listener.
 * onCreateInputConnection wraps the platform connection. The wrapper turns a one-character
 * backward deleteSurroundingText into a DEL key down/up pair through its own sendKeyEvent. If a
 * listener is set, sendKeyEvent calls it on key down and consumes the event; otherwise the event
 * goes to the wrapped connection.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class ImeDelBugFixedEditText extends EditText {
    private OnDelKeyEventListener delKeyEventListener;

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }

    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is built as mutable around whatever connection the superclass creates for
        // outAttrs.
        return new ZanyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN of DEL fires the listener, so one press calls onDeleteClick once;
            // the matching ACTION_UP falls through to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyEventListener != null) {
                    delKeyEventListener.onDeleteClick();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean result;
            // Only the (1, 0) case becomes key events; for example (2, 0) or (1, 1) goes straight
            // to the wrapped connection. With a listener set, the down event returns true, so the
            // && also sends the up event.
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                result = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return result;
        }

    }
}
