/*
 * Hides the soft keyboard for one EditText once, when scheduled on a java.util.Timer. After
 * running it cancels the timer it was given, so no later tasks run on that timer. A failure while
 * hiding is printed and the timer is still cancelled.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

final class HideKeyboardTask extends TimerTask {

    final Context context;

    final EditText editText;

    final Timer timer;

    HideKeyboardTask(Context context, EditText editText, Timer timer) {
        this.context = context;
        this.editText = editText;
        this.timer = timer;
    }

    @Override
    public final void run() {
        try {
            ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.timer.cancel();
    }
}
