package com.obletec.bplusc.layout;

import host.AppLauncher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Resetting a password: an account name that cannot be one is refused before the portal is asked. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordMainTest {

    private ActivityController<ResetPasswordMain> controller;
    private ResetPasswordMain page;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ResetPasswordMain.class).setup();
        page = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void confirm(String account) {
        ((EditText) page.findViewById(R.id.account_name_edittext)).setText(account);
        AppLauncher.tap(page.findViewById(R.id.confirm_button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShortNumberOrAMailAddressIsRefusedWithoutAskingThePortal() {
        confirm("1380013800");
        assertTrue(shows(ShadowDialog.getLatestDialog(), page.getString(R.string.account_name_wrong)));
        ShadowDialog.getLatestDialog().dismiss();

        confirm("reader@example.com");
        assertTrue(shows(ShadowDialog.getLatestDialog(), page.getString(R.string.account_name_not_support_mail_address)));
        // no lookup was sent
        assertNull(page.presenter);
    }

    private static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
