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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renvilia.reader.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking a contact to recommend a book to: the phone's contacts are listed one entry per
 * number, a search narrows them by name, and the one chosen goes back as name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class PickContactsNewTest {

    /** The phone's contacts as the old contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        private static final String[][] PEOPLE = {{"1", "Ann"}, {"2", "Bob"}, {"3", "Carol"}};
        private static final String[][] PHONES = {{"1", "555-0101"}, {"2", "555-0202"}, {"2", "555-0203"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().startsWith("/people")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "name", "number", "type", "label", "primary_phone"});
                String part = args[0].replace("%", "");
                for (String[] p : PEOPLE) {
                    if (p[1].contains(part)) {
                        c.addRow(new Object[] {p[0], p[1], null, null, null, null});
                    }
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {"person", "number"});
            String person = selection.replace("person = ", "").trim();
            for (String[] p : PHONES) {
                if (p[0].equals(person)) {
                    c.addRow(new Object[] {p[0], p[1]});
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

    private ActivityController<PickContactsNew> controller;
    private PickContactsNew activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Contacts.class, "contacts");
        controller = Robolectric.buildActivity(PickContactsNew.class).setup();
        activity = controller.get();
    }

    private ListView listAfterQuery(int expected) throws InterruptedException {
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
    public void contactChosenGoesBackAsNameAndNumber() throws InterruptedException {
        // one entry a number: Bob has two, Carol none
        ListView list = listAfterQuery(3);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ann:\n555-0101", list.getAdapter().getItem(0));
        assertEquals("Bob:\n555-0203", list.getAdapter().getItem(2));
        Button confirm = (Button) activity.findViewById(R.id.picker_button_confirm);
        assertFalse(confirm.isEnabled());

        AppLauncher.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        assertTrue(confirm.isEnabled());
        AppLauncher.tap(confirm);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("555-0202", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NUMBER"));
        assertEquals("Bob", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NAME"));
    }

    @Test
    public void searchNarrowsTheListAndAFullNamePicksIt() throws InterruptedException {
        listAfterQuery(3);
        EditText search = (EditText) activity.findViewById(R.id.picker_search);
        search.setText("Ann");
        ListView list = listAfterQuery(1);
        assertEquals(1, list.getAdapter().getCount());
        Button confirm = (Button) activity.findViewById(R.id.picker_button_confirm);
        assertTrue(confirm.isEnabled());
        AppLauncher.tap(confirm);
        assertEquals("555-0101", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NUMBER"));
        assertEquals("Ann", shadowOf(activity).getResultIntent().getStringExtra("PICKER_CONTACT_NAME"));
    }
}
