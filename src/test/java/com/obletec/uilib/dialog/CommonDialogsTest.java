package com.obletec.uilib.dialog;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.uilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's question dialog: it shows its title, message and buttons; the confirm button hands
 * the dialog to the caller's listener, and a button without a listener closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    @Test
    public void theConfirmButtonReachesTheCallerAndTheOtherClosesTheDialog() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final CommonReaderDialog[] confirmed = new CommonReaderDialog[1];
        CommonReaderDialog dialog = CommonDialogs.showFullDialog(activity, "Delete book",
                "Delete this book from the shelf?", "Delete", "Keep",
                new CommonReaderDialog.DialogClickListener() {
                    @Override
                    public void onClick(CommonReaderDialog d) {
                        confirmed[0] = d;
                    }
                }, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        TextView title = (TextView) dialog.getDialog().findViewById(R.id.title);
        assertEquals("Delete book", title.getText().toString());
        assertEquals("Delete this book from the shelf?",
                ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        Button ok = (Button) dialog.getDialog().findViewById(R.id.button_ok);
        Button cancel = (Button) dialog.getDialog().findViewById(R.id.button_cancel);
        assertEquals("Delete", ok.getText().toString());
        assertEquals("Keep", cancel.getText().toString());

        AppLauncher.tap(ok);
        assertSame(dialog, confirmed[0]);

        AppLauncher.tap(cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
