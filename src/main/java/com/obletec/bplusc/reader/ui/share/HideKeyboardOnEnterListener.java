/*
 * Hides the soft keyboard of the activity's searchEdit when Enter is pressed, and consumes that
 * key.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnEnterListener implements OnKeyListener {
    final ContactsActivity activity;
    
    HideKeyboardOnEnterListener( ContactsActivity input ){
        activity = input;
    }
    
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            InputMethodManager inputmanger = (InputMethodManager) activity.searchEdit.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The flag 0x00002 is InputMethodManager.HIDE_NOT_ALWAYS. Nothing checks the key
            // action, so both the down and the up event of Enter reach this call.
            inputmanger.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0x00002);
            // Returning true stops Enter from being handled further. Returning false lets every
            // other key through.
            return true;
        }
        else
            return false;
    }
}
