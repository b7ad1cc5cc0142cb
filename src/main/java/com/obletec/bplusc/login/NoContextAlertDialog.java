/*
 * Shows a retry/cancel dialog in a full-screen activity, built from a static view or a static
 * message text that is set before launch. The static instance field keeps one live copy: onCreate
 * sets up only when no copy is recorded, onDestroy clears the record only for its own copy, and
 * finishInstance closes the current copy from outside.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.reader.ui.CommonDialog;
import com.obletec.bplusc.reader.ui.DialogFactory;
import com.renvilia.reader.ui.R;

public class NoContextAlertDialog extends CMActivity {
    
    private static String contentMessage;
    private static View contentView;
    
    public final String keyTitleView = "title_view";
    public final String keyView = "view";
    public final String keyOnPosiClick = "on_posi_click";
    public final String keyOnNegaClick = "on_nega_click";
    public final String keyMessage = "message";
    
    static Handler handler;
    public static NoContextAlertDialog instance;
    CommonDialog dialog;

    /**
     * Does nothing when no copy is recorded.
     */
    public static void finishInstance() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A duplicate launch while a copy is recorded skips all setup, so it shows no dialog and
        // sets no full-screen flag.
        if (instance == null) {
            instance = NoContextAlertDialog.this;
            
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {

                if (contentView != null) {
                    dialog = DialogFactory.createViewDialog(this,
                            contentView, getString(R.string.button_retry), getString(R.string.button_cancel),
                            new RetryClickListener(this), new CancelClickListener(this), new DismissListener(this));
                }
                
                // This check runs after the view case, so when both statics are set the message
                // dialog replaces the view dialog. When neither is set, dialog stays null and
                // nothing is shown.
                if (contentMessage != null) {
                    dialog = DialogFactory.createMessageDialog(this, null, contentMessage, getString(R.string.button_retry), getString(R.string.button_cancel),
                            new MessageRetryClickListener(this), new MessageCancelClickListener(this), new MessageDismissListener(this));
                }
                
                if (dialog != null) {
                    dialog.show(getSupportFragmentManager());
                }
            } catch (Exception e) {
                // Any failure while building or showing the dialog closes the activity, and then
                // the trace is printed.
                finish();
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a later duplicate from clearing the record that belongs to the live copy.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        new StringBuilder("dispatchKeyEvent event: ").append(event.getAction()).append("#KEYCODE_BACK: 4#KeyCode: ")
                .append(event.getKeyCode());
        // The action is not checked, so both the press and the release of back call finish. The
        // event still reaches super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
