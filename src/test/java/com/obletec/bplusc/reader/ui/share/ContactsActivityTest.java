package com.obletec.bplusc.reader.ui.share;

import host.AppLauncher;

import static host.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.utils.AppConfig;
import com.renvilia.reader.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import host.Waits;

/**
 * Binding a pay number picked from the address book: the bind page's contact button opens the
 * phone's contacts, the one chosen goes back, and its number fills the bind page's number field.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The phone's address book, as ContactsContract's phone list gives it. */
    public static class Phones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection
                    : new String[] {"display_name", "data1", "photo_id", "raw_contact_id", "sort_key"});
            c.addRow(new Object[] {"Ann", "+86 138 0013 8000", null, "1", "Ann"});
            c.addRow(new Object[] {"Bob", "139-0013-9000", null, "2", "Bob"});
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

    /** An address book of nine, more than the picker's window shows. */
    public static class NinePhones extends Phones {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = (MatrixCursor) super.query(uri, projection, selection, args, sort);
            for (int i = 3; i <= 9; i++) {
                c.addRow(new Object[] {"Friend " + i, "1390000000" + i, null, "" + i, "Friend " + i});
            }
            return c;
        }
    }

    /** Ann's number entered twice. */
    public static class AnnTwice extends Phones {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"Ann", "+86 138 0013 8000", null, "1", "Ann"});
            c.addRow(new Object[] {"Ann", "+86 138 0013 8000", null, "1", "Ann"});
            return c;
        }
    }

    /** Ann with a photo: her phone row names the photo's data row (photo_id 3), after two rows without one. */
    public static class PhonesWithPhoto extends Phones {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!ContactsContract.Data.CONTENT_URI.equals(uri)) {
                MatrixCursor c = new MatrixCursor(projection);
                c.addRow(new Object[] {"Ann", "+86 138 0013 8000", "3", "1", "Ann"});
                return c;
            }
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, data15 BLOB)");
            db.execSQL("INSERT INTO data VALUES (1, 1, NULL), (2, 1, NULL)");
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(6, 6, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            ContentValues photo = new ContentValues();
            photo.put("_id", 3);
            photo.put("raw_contact_id", 1);
            photo.put("data15", png.toByteArray());
            db.insert("data", null, photo);
            return db.query("data", projection, selection, args, null, null, sort);
        }
    }

    @After
    public void clearServer() {
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void theContactChosenFillsTheNumberToBind() throws Exception {
        // the check of which contacts read with the app goes to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:1");
        AppConfig.applyEnvironmentConfig();
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        ActivityController<BindPaymentNumber> bindController = Robolectric.buildActivity(BindPaymentNumber.class).setup();
        BindPaymentNumber bind = bindController.get();
        AppLauncher.tap(bind.findViewById(R.id.select_contact));
        Intent pick = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, pick).setup();
        ContactsActivity contacts = controller.get();
        waitFor(() -> contacts.matchAdapter != null);
        assertEquals(2, contacts.matchAdapter.getCount());
        // a number begun in the search box goes with a finger on the clear button beside it
        EditText search = (EditText) contacts.findViewById(R.id.search);
        search.setText("13");
        AppLauncher.tap(contacts.findViewById(R.id.search_clear_icon));
        assertEquals("", search.getText().toString());
        // Bob's row, below the list's header
        AppLauncher.tap(contacts.matchListView.getChildAt(2));
        // the list takes a row's tap once the row has shown pressed
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
        AppLauncher.tap(contacts.findViewById(R.id.confirm));

        assertTrue(contacts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        Intent chosen = shadowOf(contacts).getResultIntent();
        assertEquals("139-0013-9000", chosen.getStringExtra("select"));
        controller.pause().stop().destroy();

        shadowOf(bind).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals("13900139000", ((EditText) bind.findViewById(R.id.payout_number_value)).getText().toString());
        bindController.pause().stop().destroy();
    }

    @Test
    public void theContactsOfShareBySmsShowNoEmptyWordsOverTheirListAndEachNameOverItsNumber() throws Exception {
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareSMSActivity.class)
                .putExtra(com.obletec.utils.IntentExtraKeys.SHARE_OBJ, "10").putExtra("contentID", "42");
        ActivityController<ShareSMSActivity> sms = Robolectric.buildActivity(ShareSMSActivity.class, share).setup();
        AppLauncher.tap(host.SsoPages.findByText(sms.get().getWindow().getDecorView(), "Contacts"));
        Intent pick = shadowOf(sms.get()).getNextStartedActivityForResult().intent;

        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, pick).setup();
        ContactsActivity contacts = controller.get();
        waitFor(() -> contacts.matchAdapter != null);
        assertTrue(contacts.matchListView.isShown());
        // neither "No contact matches" nor the search's own list, before anything is searched
        assertFalse(contacts.resultEmptyView.isShown());
        assertFalse(contacts.searchResultListView.isShown());
        // Ann's row: her name, then her number on the line under it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = contacts.matchListView.getChildAt(1);
        View name = row.findViewById(R.id.name);
        View phone = row.findViewById(R.id.phone);
        int[] nameAt = new int[2];
        int[] phoneAt = new int[2];
        name.getLocationInWindow(nameAt);
        phone.getLocationInWindow(phoneAt);
        assertTrue(nameAt[1] + name.getHeight() <= phoneAt[1]);
        controller.pause().stop().destroy();
        sms.pause().stop().destroy();
    }

    @Test
    public void aNumberEnteredTwiceIsListedOnce() {
        Robolectric.setupContentProvider(AnnTwice.class, ContactsContract.AUTHORITY);

        assertEquals(1, ContactsLoader.loadPhoneContacts(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void aContactsPhotoIsTheOneHerRowNames() {
        Robolectric.setupContentProvider(PhonesWithPhoto.class, ContactsContract.AUTHORITY);
        AddressInfo ann = ContactsLoader.loadPhoneContacts(RuntimeEnvironment.getApplication()).get(0);

        android.graphics.Bitmap photo = ann.getPhoto();
        assertTrue(photo != null && photo.getWidth() == 6);
    }

    /**
     * A finger's drag, the first thing done on the picker, scrolls the list; the ninth person is picked
     * (native graphics: the window opens in touch mode, as a finger opens it).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFingersFirstDragScrollsTheContactsAndTheNinthIsPicked() throws Exception {
        Robolectric.setupContentProvider(NinePhones.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareSMSActivity.class)
                .putExtra(com.obletec.utils.IntentExtraKeys.SHARE_OBJ, "10").putExtra("contentID", "42");
        ActivityController<ShareSMSActivity> sms = Robolectric.buildActivity(ShareSMSActivity.class, share).setup();
        AppLauncher.tap(host.SsoPages.findByText(sms.get().getWindow().getDecorView(), "Contacts"));
        Intent pick = shadowOf(sms.get()).getNextStartedActivityForResult().intent;
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, pick).setup();
        ContactsActivity contacts = controller.get();
        waitFor(() -> contacts.matchAdapter != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View window = contacts.getWindow().getDecorView();
        assertTrue(host.SsoPages.findByText(window, "Friend 9") == null);

        int[] at = new int[2];
        contacts.matchListView.getLocationInWindow(at);
        float x = at[0] + contacts.matchListView.getWidth() / 2f;
        AppLauncher.drag(window, x, at[1] + contacts.matchListView.getHeight() - 5, x, at[1] + 5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View ninth = host.SsoPages.findByText(window, "Friend 9");
        assertTrue(ninth != null && ninth.isShown());
        AppLauncher.tap(ninth);
        // Confirm and Cancel side by side in one row, both in the window
        View confirm = contacts.findViewById(R.id.confirm);
        View cancel = contacts.findViewById(R.id.cancel);
        int[] confirmAt = new int[2];
        cancel.getLocationInWindow(at);
        confirm.getLocationInWindow(confirmAt);
        assertEquals(confirmAt[1], at[1]);
        assertTrue(confirmAt[0] + confirm.getWidth() <= at[0] && at[0] + cancel.getWidth() <= window.getWidth()
                && at[1] + cancel.getHeight() <= window.getHeight());
        AppLauncher.tap(confirm);

        java.util.ArrayList<AddressInfo> picked = shadowOf(contacts).getResultIntent().getParcelableArrayListExtra("result");
        assertEquals(1, picked.size());
        assertEquals("Friend 9", picked.get(0).getName());
        controller.pause().stop().destroy();
        sms.pause().stop().destroy();
    }
}
