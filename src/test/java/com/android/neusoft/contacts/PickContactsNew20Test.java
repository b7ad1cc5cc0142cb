package com.android.neusoft.contacts;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The contact picker that the old book-recommend and present screens open on Android 2.0 and
 * later: it lists the phone numbers of the contacts (ContactsContract), a search narrows them by
 * name, and the one chosen goes back as name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class PickContactsNew20Test {

    /** The phone numbers of the contacts as the contacts provider's data table gives them. */
    public static class Contacts extends ContentProvider {
        private static final String[][] PHONES = {{"555-0101", "Ann"}, {"555-0202", "Bob"}, {"555-0203", "Bob"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            String part = args[0].replace("%", "");
            for (int i = 0; i < PHONES.length; i++) {
                if (PHONES[i][1].contains(part)) {
                    c.addRow(new Object[] {PHONES[i][0], PHONES[i][1], i + 1});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ListView listAfterQuery(PickContactsNew20 activity, int expected) throws InterruptedException {
        ListView list = activity.getListView();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getCount() == expected) {
                break;
            }
            Thread.sleep(10);
        }
        return list;
    }

    @Test
    public void aSearchNarrowsTheNumbersAndTheChosenOneGoesBack() throws InterruptedException {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PickContactsNew20 activity = Robolectric.buildActivity(PickContactsNew20.class).setup().get();

        ListView list = listAfterQuery(activity, 3);
        assertEquals(3, list.getAdapter().getCount());
        Button confirm = (Button) activity.findViewById(R.id.picker_button_confirm);
        assertFalse(confirm.isEnabled());

        ((EditText) activity.findViewById(R.id.picker_search)).setText("Bob");
        list = listAfterQuery(activity, 2);
        assertEquals(2, list.getAdapter().getCount());
        TextView second = (TextView) list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("Bob:\n555-0203", second.getText().toString());

        AppLauncher.tap(second);
        assertTrue(confirm.isEnabled());
        AppLauncher.tap(confirm);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("555-0203", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NUMBER"));
        assertEquals("Bob", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NAME"));
    }

    @Test
    public void leavingWhileASearchIsAnsweredClosesThePicker() throws InterruptedException {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityController<PickContactsNew20> controller = Robolectric.buildActivity(PickContactsNew20.class).setup();
        listAfterQuery(controller.get(), 3);
        ((EditText) controller.get().findViewById(R.id.picker_search)).setText("Bob");
        // the search's answer is on its way to the screen when the user goes back
        ((Thread) ReflectionHelpers.getField(controller.get(), "thread")).join();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isDestroyed());
    }
}
