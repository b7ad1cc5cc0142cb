/*
 * Edit text that passes the back key to a registered listener before the input method handles it,
 * which lets a screen react while the soft keyboard is still open.
 */
package com.obletec.booknote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class NoteReplyEditText extends EditText {  
		
    public NoteReplyEditText(Context context) {  
        super(context);  
    }  
  
    public NoteReplyEditText(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public NoteReplyEditText(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    public void setBackListener(BackListener listener) {  
        this.listener = listener;  
    }  
  
    private BackListener listener;  
  
    public interface BackListener {  
        public void back();  
  
    }  
  
    @Override  
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {  
        // onKeyPreIme receives both the key-down and the key-up event, so the listener can run
        // twice for a single press.
        if (keyCode == KeyEvent.KEYCODE_BACK&&listener != null) {  
            listener.back();
        }  
        // Returning false lets the input method and the view still handle the back key, for
        // example by closing the keyboard.
        return false;  
    }  
}
