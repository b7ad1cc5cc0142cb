package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Hides the soft keyboard of a field (run from a Timer after leaving the screen) and stops the
 * timer.
 */
class HideInputTask extends TimerTask {

    private final Context context;
    private final EditText editText;
    private final Timer timer;

    HideInputTask(Context context, EditText editText, Timer timer) {
        this.context = context.getApplicationContext();
        this.editText = editText;
        this.timer = timer;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        timer.cancel();
    }
}
