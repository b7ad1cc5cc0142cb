package com.android.neusoft.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renvilia.reader.ui.R;

import host.DeviceContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickContactsTest {

    @Test
    public void recentContactsOpenLoadAndComeBack() throws InterruptedException {
        Robolectric.setupContentProvider(DeviceContactsProvider.class, "contacts");
        Robolectric.setupContentProvider(DeviceContactsProvider.class, "icc");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickContacts.class)
                .putExtra(PickContacts.OPERATION, PickContacts.MESSAGE_RECENTLY_CONTACTS);
        ActivityController<PickContacts> controller = Robolectric.buildActivity(PickContacts.class, intent).setup();
        assertNotNull(controller.get().findViewById(R.id.phone_list));

        awaitLoaded();

        controller.pause().resume();
        awaitLoaded(); // the second load ends in this test, not in the next one's
    }

    private static void awaitLoaded() throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
    }
}
