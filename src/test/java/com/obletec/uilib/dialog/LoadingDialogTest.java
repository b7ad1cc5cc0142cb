package com.obletec.uilib.dialog;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading dialog over a plain screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void backClosesACancelableLoadingOverAPlainActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = LoadingDialog.createProgressDialog(activity, "Loading", true, false);

        // as the window hands the keys over on a device, with its tracking state
        KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(dialog, keys, dialog);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(dialog, keys, dialog);

        assertFalse(dialog.isShowing());
    }
}
