package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update notice shows its title and the server's update text (its line ends made plain) whole on
 * its window, with the upgrade buttons and no empty button bar.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Test
    public void updateNoticeShowsTheUpdateText() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.setUpdateMessage("1. faster pages\r\n2. fewer bugs");
        AppPreferences.commitEditor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeDialog.class)
                .putExtra(UpgradeDialog.dialogTypeKey, 1);
        ActivityController<UpgradeDialog> notice = Robolectric.buildActivity(UpgradeDialog.class, intent).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
        assertEquals("1. faster pages\n2. fewer bugs\n", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        for (TextView shown : new TextView[] { (TextView) dialog.findViewById(R.id.title), text }) {
            Rect onWindow = new Rect();
            shown.getGlobalVisibleRect(onWindow);
            assertEquals(shown.getText() + " shows whole", shown.getWidth(), onWindow.width());
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_ok_upgrade).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_cancel_upgrade).getVisibility());
        // and no third, empty button under them
        assertEquals(View.GONE, dialog.findViewById(R.id.single_button_match).getVisibility());
        // a notice left up keeps its "already showing" statics set for later tests' apps
        notice.pause().stop().destroy();
    }

    /** A second notice while one is up closes at once, shows nothing, and leaves the first one's guard on. */
    @Test
    public void aSecondNoticeClosesWithoutAPromptAndKeepsTheFirstOnesGuard() {
        CMActivity.isUpgradeDialogShown = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeDialog.class)
                .putExtra(UpgradeDialog.dialogTypeKey, 1);
        ActivityController<UpgradeDialog> first = Robolectric.buildActivity(UpgradeDialog.class, intent).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();

        ActivityController<UpgradeDialog> second = Robolectric.buildActivity(UpgradeDialog.class, intent).setup();
        assertTrue(second.get().isFinishing());
        assertSame(prompt, ShadowDialog.getLatestDialog());
        second.pause().stop().destroy();
        assertTrue(CMActivity.isUpgradeDialogShown);
        first.pause().stop().destroy();
    }
}
