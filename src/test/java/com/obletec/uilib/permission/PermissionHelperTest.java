package com.obletec.uilib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** Remembers which of the three answers it heard. */
    static final class Answer implements PermissionCallback {
        String heard = "";

        @Override
        public void onDenied() {
            heard += "denied";
        }

        @Override
        public void onGranted() {
            heard += "granted";
        }

        @Override
        public void onNeverAsk() {
            heard += "never";
        }
    }

    private static final String CONTACTS = "android.permission.READ_CONTACTS";

    /**
     * Requests that earlier tests' screens made and nobody answered stay in the process's list, and
     * one drawn with the same random code as this test's would take its answer.
     */
    @Before
    public void noRequestIsPending() {
        ((List<?>) ReflectionHelpers.getStaticField(PermissionUtils.class, "pendingRequests")).clear();
    }

    @Test
    public void aRequestIsAskedOnceAndItsAnswerReachesTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer answer = new Answer();
        PermissionHelper.requestPermissions(activity, answer, CONTACTS);

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CONTACTS, asked.requestedPermissions[0]);
        assertEquals("", answer.heard);

        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        PermissionHelper.handleRequestPermissionsResult(activity, asked.requestCode,
                asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", answer.heard);
        assertTrue(PermissionHelper.hasPermission(activity, CONTACTS));
    }

    @Test
    public void aRefusalThatMayNotBeAskedAgainSaysNeverAsk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer answer = new Answer();
        PermissionHelper.requestPermissions(activity, answer, CONTACTS);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        PermissionHelper.handleResult(activity, asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("never", answer.heard);
        assertFalse(PermissionHelper.hasPermission(activity, CONTACTS));
    }
}
