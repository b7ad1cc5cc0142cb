package com.obletec.bplusc.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QR sign-in page: the server's confirmation closes it, a refusal leaves it open. */
@RunWith(RobolectricTestRunner.class)
public class QRLoginActivityTest {

    private static QRLoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRLoginActivity.class)
                .putExtra("scan_random_string", "r1").putExtra("scan_deviceId_string", "d1")
                .putExtra("scan_creatTime_string", "20261215");
        return Robolectric.buildActivity(QRLoginActivity.class, intent).setup().get();
    }

    @Test
    public void confirmationClosesThePageAndRefusalKeepsIt() {
        QRLoginActivity activity = open();
        activity.handleLoginResult(183, "0");
        assertTrue(activity.isFinishing());

        activity = open();
        activity.handleLoginResult(183, "5000");
        assertFalse(activity.isFinishing());
    }
}
