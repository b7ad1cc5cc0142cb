package com.obletec.bplusc.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.obletec.bplusc.layout.ResetPasswordMain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The account pages (password reset and the like) listen while they show: an account operation
 * that succeeded closes them, one that failed leaves them open.
 */
@RunWith(RobolectricTestRunner.class)
public class CMAccountActivityTest {

    @Test
    public void aSucceededOperationClosesTheAccountPageAFailedOneDoesNot() {
        ActivityController<ResetPasswordMain> controller = Robolectric.buildActivity(ResetPasswordMain.class).setup();
        ResetPasswordMain page = controller.get();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("operation failed").putExtra("isPasswordIssue", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("operation success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }
}
