package com.obletec.bplusc.contacts;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Recommending a book to a friend: the contact picker that the reader and the web pages open on
 * Android 2.0 and later lists the contacts' phone numbers, and the one chosen goes back as name
 * and number.
 */
@RunWith(RobolectricTestRunner.class)
public class PickContactsNew20Test {

    @Test
    public void theChosenNumberGoesBackWithItsName() throws InterruptedException {
        // the phone's numbers: Ann's, and Bob's two
        Robolectric.setupContentProvider(com.android.neusoft.contacts.PickContactsNew20Test.Contacts.class,
                ContactsContract.AUTHORITY);
        PickContactsNew20 activity = Robolectric.buildActivity(PickContactsNew20.class).setup().get();
        activity.loadThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        assertEquals(3, list.getAdapter().getCount());
        View confirm = activity.findViewById(R.id.picker_button_confirm);
        assertFalse(confirm.isEnabled());

        TextView third = (TextView) list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("Bob:\n555-0203", third.getText().toString());
        AppLauncher.tap(third);
        assertTrue(confirm.isEnabled());
        AppLauncher.tap(confirm);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("555-0203", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NUMBER"));
        assertEquals("Bob", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NAME"));
    }

    @Test
    public void leavingWhileTheNumbersAreReadClosesThePicker() throws InterruptedException {
        Robolectric.setupContentProvider(com.android.neusoft.contacts.PickContactsNew20Test.Contacts.class,
                ContactsContract.AUTHORITY);
        ActivityController<PickContactsNew20> controller = Robolectric.buildActivity(PickContactsNew20.class).setup();
        controller.get().loadThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().searchBox.setText("Bob");
        // the numbers found are on their way to the screen when the user goes back
        controller.get().loadThread.join(5000);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isDestroyed());
    }
}
